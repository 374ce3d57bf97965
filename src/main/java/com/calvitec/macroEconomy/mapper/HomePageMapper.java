/*
 * Declares five read-only list queries that return rows as untyped maps. With no annotations, they
 * bind by method name, and only getIncrementDataList takes arguments, passed in a Map.
 */
package com.calvitec.macroEconomy.mapper;

import java.util.List;
import java.util.Map;

/**
 * 
 *几大价格
 *几大波动
 */
public interface HomePageMapper {

	List<Map> getBrentDataList();
	List<Map> getIncrementDataList(Map params);
	List<Map> getStellPrices();
	List<Map> getStellTrend();
	List<Map> getInflationIndex();

}
