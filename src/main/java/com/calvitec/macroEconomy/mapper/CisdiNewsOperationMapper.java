/*
 * Declares the news data operations: writes return counts, and queries take a parameter map and
 * return row maps.
 */
package com.calvitec.macroEconomy.mapper;

import java.util.List;
import java.util.Map;

public interface CisdiNewsOperationMapper{

    int addListNews(Map map);

    int addNews(Map map);

    int updateNews(Map map);

    int deleteNews(Map map);

    List<Map> getNewsList (Map map);

    List<Map> getDetailnewsList(Map map);

    int getMinSeq();

    List<Map>  getExistList(Map map);
}
