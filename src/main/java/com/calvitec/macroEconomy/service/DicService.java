/*
 * Looks up economic indicator dictionary rows by id, mysteelid or name from maps loaded on first
 * use. Every lookup calls init first; init loads all rows once and later returns at once because
 * codeMap is no longer null. Lookups return null for unknown keys. When two rows share a key, the
 * row read last stays in that map. The setters replace the maps directly.
 */
package com.calvitec.macroEconomy.service;

import com.calvitec.macroEconomy.mapper.DimEconomicDataMapper;
import com.calvitec.macroEconomy.model.DimEconomicData;
import com.calvitec.macroEconomy.model.DimEconomicDataExample;
import com.x3platform.data.DataSourceName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DicService {
	protected Map<String,DimEconomicData> codeMap;
	protected Map<String,DimEconomicData> mysteelidMap;
	protected Map<String,DimEconomicData> nameMap;//名称与数据对应
	
	@Autowired
	protected DimEconomicDataMapper dimEconomicDataMapper;
	
	@DataSourceName("iobportDataSource")
	public synchronized void init(){
		if(codeMap!=null){
			return;
		}
		
		List<DimEconomicData> l=dimEconomicDataMapper.selectByExample(new DimEconomicDataExample());
		
		codeMap = new HashMap<>(l.size());
		mysteelidMap = new HashMap<>(l.size());
		nameMap = new HashMap<>(l.size());
		
		for(DimEconomicData d:l){
			codeMap.put(d.getId(), d);
			mysteelidMap.put(d.getMysteelid(), d);
			nameMap.put(d.getName(), d);
		}
	}
	
	@DataSourceName("iobportDataSource")
	public String getCodeByMysteelid(String mysteelid){
		init();
		DimEconomicData d=mysteelidMap.get(mysteelid);
		return d==null?null:d.getId();
	}
	
	@DataSourceName("iobportDataSource")
	public String getNameByMysteelid(String mysteelid){
		init();
		DimEconomicData d=mysteelidMap.get(mysteelid);
		return d==null?null:d.getName();
	}
	
	@DataSourceName("iobportDataSource")
	public String getNameByDimid(String dim_id){
		init();
		DimEconomicData d=codeMap.get(dim_id);
		return d==null?null:d.getName();
	}
	
	@DataSourceName("iobportDataSource")
	public String getCodeByName(String name){
		init();
		DimEconomicData d=nameMap.get(name);
		return d==null?null:d.getId();
	}
	
	
	/**
	 * Returns null, not a default, for an unknown code.
	 */
	@DataSourceName("iobportDataSource")
	public Integer getSeqBycode(String code){
		init();
		DimEconomicData d=codeMap.get(code);
		return d==null?null:d.getSeq();
	}

	public Map<String, DimEconomicData> getCodeMap() {
		return codeMap;
	}

	/**
	 * Setting a non-null map here makes init skip loading, leaving the other maps as they are.
	 */
	public void setCodeMap(Map<String, DimEconomicData> codeMap) {
		this.codeMap = codeMap;
	}

	public Map<String, DimEconomicData> getMysteelidMap() {
		return mysteelidMap;
	}

	public void setMysteelidMap(Map<String, DimEconomicData> mysteelidMap) {
		this.mysteelidMap = mysteelidMap;
	}

	public Map<String, DimEconomicData> getNameMap() {
		return nameMap;
	}

	public void setNameMap(Map<String, DimEconomicData> nameMap) {
		this.nameMap = nameMap;
	}

	public DimEconomicDataMapper getDimEconomicDataMapper() {
		return dimEconomicDataMapper;
	}

	public void setDimEconomicDataMapper(DimEconomicDataMapper dimEconomicDataMapper) {
		this.dimEconomicDataMapper = dimEconomicDataMapper;
	}
}
