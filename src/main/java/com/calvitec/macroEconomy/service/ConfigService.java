/*
 * Serves key-value settings from a config table through a lazily loaded in-memory map, and writes
 * single settings back. getValue loads the whole table through queryConfig on first use and
 * answers later calls from that map. The save methods write to the table without touching the map,
 * so getValue sees a saved value only after setConfigMap(null) forces a reload.
 */
package com.calvitec.macroEconomy.service;

import com.calvitec.macroEconomy.mapper.MeConfigMapper;
import com.calvitec.macroEconomy.model.MeConfig;
import com.calvitec.macroEconomy.model.MeConfigExample;
import com.x3platform.data.DataSourceName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigService {
	/**
	 * Names of config rows, used as keys for getValue and the save methods.
	 */
	public static final String keyWordsExpr1 = "keyWordsExpr1";
	public static final String keyWordsExpr2 = "keyWordsExpr2";
	public static final String total_num = "total_num";
	public static final String reportTitle = "reportTitle";
	public static final String title1 = "title1";
	public static final String title11 = "title11";
	public static final String title12 = "title12";
	public static final String title2 = "title2";
	public static final String sso2url = "sso2url";
	public static final String rstcfgpwd = "rstcfgpwd";
	public static final String pushMsgImg = "pushMsgImg";
	public static final String readMore = "readMore";
	public static final String serverHostPrefix = "serverHostPrefix";
	@Autowired
	protected MeConfigMapper meConfigMapper;

	protected Map<String, String> configMap;

	@DataSourceName("iobportDataSource")
	public String getValue(String key) {
		// read once, as setConfigMap(null) may clear the field meanwhile
		Map<String, String> map = configMap;
		if (map == null) {
			configMap = map = queryConfig();
		}
		return map.get(key);
	}
	@DataSourceName("iobportDataSource")
	public String getValue(String key,  String defaultValue) {
		String s = getValue(key);
		return s == null ? defaultValue : s;
	}
	public static String getYearKey(int year) {
		return "year_num_" + year;
	}

	@DataSourceName("iobportDataSource")
	public void saveConfigIfExist(String key, String value, boolean update) {
		MeConfig mc = new MeConfig();
		mc.setName(key);
		mc.setValue(value);
		if (update) {
			meConfigMapper.updateByPrimaryKey(mc);
		} else {
			MeConfig m = meConfigMapper.selectByPrimaryKey(key);
			if (m == null) {
				meConfigMapper.insertSelective(mc);
			} else {
				meConfigMapper.updateByPrimaryKey(mc);
			}
		}
	}

	@DataSourceName("iobportDataSource")
	public void saveTotalNum(int num) {
		saveConfigIfExist(ConfigService.total_num, "" + num, true);
	}

	@DataSourceName("iobportDataSource")
	public Map<String, String> queryConfig() {
		// An empty table yields an empty but non-null map, which getValue caches and does not
		// query again; a repeated name keeps the last value read.
		List<MeConfig> config = meConfigMapper.selectByExample(new MeConfigExample());
		Map<String, String> map = new HashMap<String, String>(config.size());
		Iterator it = config.iterator();
		while (it.hasNext()) {
			MeConfig meConfig = (MeConfig) it.next();
			map.put(meConfig.getName(), meConfig.getValue());
		}
		return map;
	}

	public Map<String, String> getConfigMap() {
		return configMap;
	}

	/**
	 * Passing null makes the next getValue reload from the table.
	 */
	public void setConfigMap(Map<String, String> configMap) {
		this.configMap = configMap;
	}
}
