/*
 * Moves raw scraped results from two source tables into structured data rows and records how many
 * rows one run produced. run walks the tables in order through buildKbMainList. That method reads
 * the pending results, parses each JSON payload into one or more CalvitecData beans with
 * parseCalvitecData, inserts them and marks each result processed. The summed insert count is then
 * logged by flush2db, and dataExcelParser.updateChange runs last. setConfig must be called before
 * run, since run and flush2db both read the stored config.
 */
package com.calvitec.macroEconomy.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;
import com.amisbook.util.UuidUtil;
import com.fenratra.model.spideretl.PyspiderResult;
import com.fenratra.model.spideretl.SpiderEtlConfig;
import com.fenratra.model.spideretl.SpiderEtlLog;
import com.fenratra.spider.processor.Processor;
import com.calvitec.macroEconomy.mapper.CisdiSpiderEtlMapper;
import com.calvitec.macroEconomy.model.CalvitecData;
import com.x3platform.data.DataSourceName;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CalvitecProcessor implements Processor {
	/**
	 * Processed in array order; each name is passed to the mapper both as the table to read and
	 * the table to mark.
	 */
	protected String[] tables = { "calvitec_cnoil", "calvitec_stock" };
	protected SpiderEtlConfig spiderEtlConfig;

	@Autowired
	protected CisdiSpiderEtlMapper spiderEtlMapper;
	@Autowired
	protected DataExcelParser dataExcelParser;
	@Autowired
	protected DicService dicService;

	public void info(String msg) {
		System.out.println(msg);
	};

	/**
	 * The config lookup sits outside the try, so a missing config throws out of run; a failure
	 * inside the try stops the remaining steps, so an error in a table skips flush2db and
	 * updateChange.
	 */
	public void run() {
		String name = spiderEtlConfig.getName();
		info(name + ": 开始处理");
		try {
			int count = 0;

			for (int i = 0; i < tables.length; i++) {
				count += buildKbMainList(tables[i]);
			}
			// A log row is written even when count is zero.
			flush2db(count);
			dataExcelParser.updateChange();
			info(name + ": 处理完成");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Subtracts a fixed 86,400,000 ms, which is 24 hours, not a calendar day.
	 */
	public static Date yesterday(java.util.Date d) {
		return new Date(d.getTime() - 86400000);
	}

	protected List<PyspiderResult> getRawList(String table) {
		return spiderEtlMapper.getPyspiderResultListHour22(table);
	}

	// one per thread: this processor and CisdiInvestingProcessor run side by side in CisdiETL
	public static final ThreadLocal<SimpleDateFormat> sdf = ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd"));

	/**
	 * Returns null for null input and for text the yyyy-MM-dd format cannot parse, after printing
	 * the trace, so callers get a null date instead of an exception.
	 */
	Date parseDate(Object o) {
		if (o == null) {
			return null;
		}
		try {
			return new Date(sdf.get().parse(o.toString()).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * change_percent and change are copied only when their keys exist; dimId is looked up from the
	 * name, so the name must be set first.
	 */
	public CalvitecData parseCalvitecData(JSONObject jo) {
		CalvitecData bean = new CalvitecData();
		if (jo.containsKey("change_percent")) {
			bean.setChangePercent(TypeUtils.castToFloat(jo.get("change_percent")));
		}
		bean.setData(TypeUtils.castToFloat(jo.get("data")));
		if (jo.containsKey("change")) {
			bean.setDataChange(TypeUtils.castToFloat(jo.get("change")));
		}

		bean.setInfoDate(parseDate(jo.get("info_date")));
		bean.setInfoType(jo.getString("info_type"));
		bean.setName(jo.getString("name"));
		bean.setDimId(dicService.getCodeByName(bean.getName()));

		return bean;
	}

	/**
	 * The cast sits inside the try, so a payload that parses to an array or a plain value instead
	 * of an object is also printed and returned as null.
	 */
	public static Map getJson(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}

		try {
			return (Map) JSON.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(str);
		}
		return null;
	}

	public static Object getJsonObject(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}

		try {
			return JSON.parse(str);
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println(str);
		}
		return null;
	}

	@Transactional
	public int buildKbMainList(String table) {
		List<PyspiderResult> list = getRawList(table);
		if (list == null || list.size() <= 0) {
			return 0;
		}
		int n = 0;
		try {
			Iterator i = list.iterator();
			while (i.hasNext()) {
				try {
					PyspiderResult result = (PyspiderResult) i.next();
					
					Object jo = getJsonObject(result.getStrResult());
					// A null payload is skipped without marking the result, so it stays pending.
					if (jo == null) {
						continue;
					}

					// Payloads that are neither object nor array insert nothing but still reach
					// the state update below.
					if (jo instanceof JSONObject) {
						n += spiderEtlMapper.insertCalvitecData(parseCalvitecData((JSONObject) jo));
					} else if (jo instanceof JSONArray) {
						JSONArray ja = (JSONArray) jo;
						Iterator j = ja.iterator();
						while (j.hasNext()) {
							// An element that is not an object throws here; the per-result catch
							// then skips the rest of that array and leaves the result unmarked,
							// while rows already inserted stay counted.
							JSONObject object = (JSONObject) j.next();
							n += spiderEtlMapper.insertCalvitecData(parseCalvitecData(object));
						}
					}
					// Reached only when every row of this result was inserted without error.
					spiderEtlMapper.updatePyspiderResultState(table, result.getTaskid());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			info(table + ": 处理完成,插入" + n + "条数据");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return n;

	}

	@DataSourceName("defaultDataSource")
	@Transactional
	protected void flush2db(int n) {
		SpiderEtlLog sel = new SpiderEtlLog();
		sel.setEtlid(spiderEtlConfig.getId());
		sel.setId(UuidUtil.get32UUID());
		sel.setSucCount(n);

		try {
			spiderEtlMapper.insertSpiderEtlLog(sel);
		} catch (Exception e) {
			System.err.println("failed insertSpiderEtlLog" + e);
		}
	}

	@Override
	public void setConfig(SpiderEtlConfig sec) {
		this.spiderEtlConfig = sec;
	}

}
