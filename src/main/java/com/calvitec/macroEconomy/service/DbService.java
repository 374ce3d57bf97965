/*
 * Inserts a live data record and deletes live data by a day count, returning the counts reported
 * by the mappers.
 */
package com.calvitec.macroEconomy.service;

import com.calvitec.macroEconomy.mapper.CalvitecDataLiveMapper;
import com.calvitec.macroEconomy.mapper.MeDailyMapper;
import com.calvitec.macroEconomy.model.CalvitecDataLive;
import com.x3platform.data.DataSourceName;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Both calls run against iobportDataSource; the live-data delete goes through MeDailyMapper, not
 * the live mapper.
 */
@Service
public class DbService  {
	@Autowired
	protected CalvitecDataLiveMapper calvitecDataLiveMapper;
	@Autowired
	protected MeDailyMapper meDailyMapper; 
	
	@DataSourceName("iobportDataSource")
	public int addCalvitecDataLive(CalvitecDataLive d){
		return calvitecDataLiveMapper.insertSelective(d);
	}
	
	@DataSourceName("iobportDataSource")
	public int deleteCalvitecDataLive(int days){
		return meDailyMapper.deleteCalvitecDataLive(days);
	}
}
