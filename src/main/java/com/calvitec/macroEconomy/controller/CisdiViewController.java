/*
 * Serves visualization indicator lists and values under /cisdiView by querying a MySQL database
 * directly through ConnectDB and DaoUtil rather than through a service. Each endpoint builds the
 * same connection map, with the host read from the visualization.db.host property, then runs SQL
 * strings assembled from request fields. The listing endpoints group cisdi_visualization_config
 * rows by index_type_code, and getIndexData runs the query text stored in a config row's
 * sql_config column. Exceptions come back as CalvitecController's fail envelope.
 */
package com.calvitec.macroEconomy.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.calvitec.macroEconomy.util.db.ConnectDB;
import com.calvitec.macroEconomy.util.db.DaoUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cisdiView")
public class CisdiViewController
{		
	@Autowired
	private Environment env;

	// only plain integers go into the SQL text, anything else compares against null
	private static String sqlNumber(Object value)
	{
		// A null value becomes the text null, which fails the pattern; 42 and -7 pass, 4.5 and 1e3
		// become null, and comparing to null in SQL matches no row.
		String text = value + "";
		return text.matches("-?\\d+") ? text : "null";
	}

	@RequestMapping(value = "/getIndexNameOld", method = RequestMethod.POST)
	public Object getIndexNameOld(@RequestBody String data) 
	{
		 
		Map map = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		
		Map connMap = new HashMap();
		// Only the host is configurable, with a built-in fallback; port, account and schema are
		// fixed.
		connMap.put("SERVER", env.getProperty("visualization.db.host", "10.73.1.51"));
		connMap.put("PORT", "3306");
		connMap.put("USERNAME","DB_USER");
		connMap.put("PWD", "DB_PASSWORD");
		connMap.put("SERVICE", "cisdi");
		List resultTypes = null;
		try
		{
			Connection con = ConnectDB.getMysqlConnection(connMap);
			DaoUtil daoUtil = new DaoUtil();
			String visualization_type_code=(String)map.get("visualization_type_code");
			// One row per distinct type code and name for the requested visualization type,
			// ordered by code.
			String indexTypeSql = "select * from (select distinct index_type_code,index_type_name from cisdi_visualization_config where visualization_type_code = "+sqlNumber(visualization_type_code)+" ) m order by index_type_code ";
			resultTypes = daoUtil.executeQueryForMapList(indexTypeSql, con);
		 
			// Each type then gets its own query, on a newly opened connection, for its active
			// indexes with state 1 in orderid order, stored under indexs.
			for(int i=0;i<resultTypes.size();i++)
			{
				Connection con1 = ConnectDB.getMysqlConnection(connMap);
		 
				Map m = (Map) resultTypes.get(i);			
				String indexSql = "select index_id,index_name from cisdi_visualization_config where state=1 and index_type_code = "+m.get("index_type_code")+" order by orderid ";
				List resultIndexs = daoUtil.executeQueryForMapList(indexSql, con1);
				m.put("indexs", resultIndexs);			
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return CalvitecController.fail(e);
		}
		return resultTypes;
	}
	
	@RequestMapping(value = "/getIndexName", method = RequestMethod.POST)
	public Object getIndexName(@RequestBody String data) 
	{
		 
		Map map = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		
		Map connMap = new HashMap();
		connMap.put("SERVER", env.getProperty("visualization.db.host", "db.example"));
		connMap.put("PORT", "3306");
		connMap.put("USERNAME","DB_USER");
		connMap.put("PWD", "DB_PASSWORD");
		connMap.put("SERVICE", "cisdi");
		List resultTypes = null;
		List lst = new ArrayList();
		try
		{
			Connection con = ConnectDB.getMysqlConnection(connMap);
			DaoUtil daoUtil = new DaoUtil();
			String visualization_type_code=(String)map.get("visualization_type_code");
			String indexTypeSql = "select * from cisdi_visualization_config where visualization_type_code = "+sqlNumber(visualization_type_code)+" order by index_type_code ";
			resultTypes = daoUtil.executeQueryForMapList(indexTypeSql, con);
			// Keyed by type code, so rows sharing a code collapse to one group whose name comes
			// from the last such row; HashMap iteration gives the groups no set order.
			Map m = new HashMap();
			for(int i=0;i<resultTypes.size();i++)
			{
				Map row = (Map) resultTypes.get(i);
				m.put(row.get("index_type_code"), row.get("index_type_name"));
			}
			System.out.println(m);
			
			Iterator it = m.entrySet().iterator();
		 
			while(it.hasNext()) 
			{
				 Map.Entry entry=(Map.Entry) it.next();
				 Object key=entry.getKey();
				 Object value=entry.getValue();
				 
				 Map m1 = new HashMap();
				 m1.put("index_type_code", key);
				 m1.put("index_type_name", value);
				 lst.add(m1);
				 System.out.println("key="+key+" value="+value);
		    }
		 
			System.out.println(lst);
			
			for(int i=0;i<lst.size();i++)
			{
				Map m2 = (Map) lst.get(i);
				// Every config row whose code parses to the same number is attached under indexs;
				// a non-numeric code throws NumberFormatException and the request returns a fail
				// map.
				int index_type_code= Integer.parseInt(m2.get("index_type_code")+"");
				
				List lst1 = new ArrayList();
				for(int j=0;j<resultTypes.size();j++)
				{
					Map m3 = (Map)resultTypes.get(j);
					if(index_type_code == Integer.parseInt(m3.get("index_type_code")+"") )
					  lst1.add(m3);
				}
				m2.put("indexs", lst1);
			 	 
			}		
			
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return CalvitecController.fail(e);
		}
		return lst;
	}	

	/*业务指标值获取*/
	@RequestMapping(value = "/getIndexData", method = RequestMethod.POST)
	public Object getIndexData(@RequestBody String data) 
	{
		Map connMap = new HashMap();
		connMap.put("SERVER", env.getProperty("visualization.db.host", "db.example"));
		connMap.put("PORT", "3306");
		connMap.put("USERNAME","DB_USER");
		connMap.put("PWD", "DB_PASSWORD");
		connMap.put("SERVICE", "cisdi");
		
		Map reMap = new HashMap();
		
		Map map = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		String index_id=(String)map.get("index_id");
		try
		{
			Connection con = ConnectDB.getMysqlConnection(connMap);
			DaoUtil daoUtil = new DaoUtil();
			 
			// Only the first matching config row is used.
			String indexTypeSql = "select * from cisdi_visualization_config where index_id = "+sqlNumber(index_id);
			List<Map<String, Object>> resultTypes  = daoUtil.executeQueryForMapList(indexTypeSql, con);
				
			List<Map<String, Object>> resultData = null;
			String indexSql = "";String indexName = "";
			String indexId = "";
			if(resultTypes!=null && resultTypes.size()>0)
			{			
				Connection con1 = ConnectDB.getMysqlConnection(connMap);
				Map m = (Map)resultTypes.get(0);
				// The row's sql_config text is run as stored on a fresh connection, and its rows
				// become resultData.
				indexSql = (String) m.get("sql_config");	
				indexName = (String) m.get("index_name");
				indexId = m.get("index_id")+"";
				resultData = daoUtil.executeQueryForMapList(indexSql, con1);
			}	
			// With no matching row, resultData is null and indexName and indexId stay empty
			// strings, yet a normal map is still returned.
			reMap.put("resultData", resultData);	
			reMap.put("indexName", indexName);
			reMap.put("indexId", indexId);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return CalvitecController.fail(e);
		}
		return reMap;
	}		

}
