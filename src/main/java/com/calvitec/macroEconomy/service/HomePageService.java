/*
 * Each method runs one HomePageMapper query on iobportDataSource and returns its rows, one map per
 * row, without changing them.
 */
package com.calvitec.macroEconomy.service;

import com.calvitec.macroEconomy.mapper.HomePageMapper;
import com.x3platform.data.DataSourceName;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HomePageService {


    @Autowired
    private HomePageMapper homePageMapper;

    /**
     * 获取原油价格数据
     */

    @DataSourceName("iobportDataSource")
    public List<Map> getBrentDataList(){
        List<Map> list = homePageMapper.getBrentDataList();
        return list;
    }

    /**
     * 获取数据增长趋势
     * @return
     */
    @DataSourceName("iobportDataSource")
    public List<Map> getIncrementDataList(Map params){
        List<Map> list = homePageMapper.getIncrementDataList(params);
        return list;
    }

    /**
     * 获取钢材价格
     * @return
     */
    @DataSourceName("iobportDataSource")
    public List<Map> getStellPrices(){
        List<Map> list = homePageMapper.getStellPrices();
        return list;
    }

    /**
     * 获取钢材报价走势
     * @return
     */

    @DataSourceName("iobportDataSource")
    public List<Map> getStellTrend(){
        List<Map> list = homePageMapper.getStellTrend();
        return list;
    }

    /**
     * 获取通胀指数
     * @return
     */

    @DataSourceName("iobportDataSource")
    public List<Map> getInflationIndex(){
        List<Map> list = homePageMapper.getInflationIndex();
        return list;
    }

}
