/*
 * Maintains the news items attached to a daily report. Every method carries
 * @DataSourceName("iobportDataSource") and works through CisdiNewsOperationMapper. addListNews
 * inserts a crawled batch only when none of its ids already exists, and tags each summary with a
 * source name taken from its link. addNews inserts one manual item whose seq is one lower than the
 * current minimum, or 20 when there are no items. getNewsList reads the report's publish day to
 * pick a one-day or three-day look-back, then splits an optional keyword into at most two search
 * terms before querying. updateNews and deleteNews pass their maps straight to the mapper.
 */
package com.calvitec.macroEconomy.service;

import com.alibaba.fastjson.JSONObject;
import com.calvitec.macroEconomy.mapper.CisdiNewsOperationMapper;
import com.calvitec.macroEconomy.mapper.MeDailyMapper;
import com.calvitec.macroEconomy.model.MeDaily;
import com.calvitec.macroEconomy.util.MEUtil;
import com.x3platform.data.DataSourceName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 处理研报删除、修改、增加、查询、最新研报的接口。
 * 
 */
@Service
public class CisdiNewsOperation {

	@Autowired
	protected CisdiNewsOperationMapper cisdiNewsOperationMapper;
	@Autowired
	protected MeDailyMapper meDailyMapper;

	/**
	 * 批量添加
	 * 
	 * @param data
	 * @return
	 */
	@DataSourceName("iobportDataSource")
	public int addListNews(String data) {
		JSONObject messageInfo = JSONObject.parseObject(data);
		// "list" must be a JSON array of objects; fastjson represents it as a List of Map.
		List<Map<String, Object>> listInfo = (List<Map<String, Object>>) messageInfo.get("list");
		// dailyId
		String id = messageInfo.get("id").toString();
		boolean isExist = false;
		int count = 0;
		// Every id is checked before any insert, so a batch with a known id inserts nothing.
		for (Map<String, Object> mapParams : listInfo) {
			String newsId = mapParams.get("id").toString();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("newsId", newsId);
			List<Map> existResult = cisdiNewsOperationMapper.getExistList(params);
			// The flag is set only when the lookup returns exactly one row.
			if (existResult.size() == 1) {
				isExist = true;
			}
		}
		if (isExist) {
			// -8 tells the caller the batch was rejected as a duplicate.
			return -8;
		} else {
			for (Map<String, Object> mapParams : listInfo) {
				mapParams.put("daily_id", id);
				mapParams.put("info_from", "爬取");
				// 根绝link判断
				// 1:我的钢铁2:新浪财经3:华尔街见闻
				String linkName = "";
				String name = "";
				if (mapParams.get("link") != null && !"".equals(mapParams.get("link"))) {
					name = mapParams.get("link").toString();
				}
				if (!"".equals(name) && name != null) {
					if (name.indexOf("http://news.mysteel.com") != -1) {
						linkName = "(来源:我的钢铁)";
					} else if (name.indexOf("http://finance.sina.com.cn") != -1) {
						linkName = "(来源:新浪财经)";
					} else if (name.indexOf("https://wallstreetcn.com") != -1) {
						linkName = "(来源:华尔街见闻)";
					}
				}
				// Each item must carry "summary", or toString throws a NullPointerException.
				String summary = mapParams.get("summary").toString();
				String summaryNew = summary + linkName;
				mapParams.put("summary", summaryNew);
				// count is overwritten on each pass, so the method returns the last insert's
				// result, or 0 for an empty list.
				count = cisdiNewsOperationMapper.addNews(mapParams);
			}

		}
		return count;
	}

	/**
	 * 获取资讯信息
	 * 
	 * @param params
	 * @return
	 */
	@DataSourceName("iobportDataSource")
	public List<Map> getDetailnewsList(Map params) {
		List<Map> result = cisdiNewsOperationMapper.getDetailnewsList(params);
        System.out.println("===来源来源来源==linkName====="+result);
		return result;
	}

	/**
	 * 增加研报
	 * 
	 * @param params
	 * @return
	 */
	@DataSourceName("iobportDataSource")
	public int addNews(Map params) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = df.format(calendar.getTime());
		// 已有资讯时seq取当前最小seq减一；否则seq为20
		Map<String, Object> existParams = new HashMap<String, Object>();
		existParams.put("time", "time");
		existParams.put("newsId", "");
		List<Map> list = cisdiNewsOperationMapper.getExistList(existParams);
		// With a smallest existing seq of 15, the new item gets seq 14.
		if (list.size() > 0) {
			int seqMin = cisdiNewsOperationMapper.getMinSeq();
			params.put("seq", seqMin - 1);
		} else {
			params.put("seq", 20);
		}
		params.put("id", MEUtil.get16UUID());
		params.put("info_date", time);
		// Manual items are marked "赛迪分析", while batch items from addListNews are marked "爬取".
		params.put("info_from", "赛迪分析");
		int count = cisdiNewsOperationMapper.addNews(params);
		return count;
	}

	/**
	 * 修改研报
	 * 
	 * @param params
	 * @return
	 */
	@DataSourceName("iobportDataSource")
	public int updateNews(Map params) {
		int count = cisdiNewsOperationMapper.updateNews(params);
		return count;
	}

	/**
	 * 删除研报
	 * 
	 * @param params
	 * @return
	 */
	@DataSourceName("iobportDataSource")
	public int deleteNews(Map params) {
		int count = cisdiNewsOperationMapper.deleteNews(params);
		return count;
	}

	/**
	 * 检索研报
	 * 
	 * @param params
	 * @return
	 */
	@DataSourceName("iobportDataSource")
	public List<Map> getNewsList(Map params) {

		String dailyId = (String) params.get("dailyId");
		MeDaily md = meDailyMapper.selectByPrimaryKey(dailyId);
		Calendar rightNow = Calendar.getInstance();
		// If no report matches, or it has no publish day, the weekday is taken from today.
		if (md != null && md.getPublishDay() != null) {
			rightNow.setTime(md.getPublishDay());
		}
		// 获取时间是星期几
		int day = rightNow.get(Calendar.DAY_OF_WEEK);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String startTime = "";
		String endTime = "";
		// 如果是星期一，开始时间为三天前；否则为一天前
		if (day == Calendar.MONDAY) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, -3);
			startTime = df.format(calendar.getTime());
			System.out.println("开始时间===" + startTime);
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, -1);
			startTime = df.format(calendar.getTime());
			System.out.println(startTime);
		}
		params.put("startTime", startTime);
		// endTime is always sent as an empty string.
		params.put("endTime", endTime);

		// 处理资讯的检索
		if (params.get("newsKeyName") != null && !"".equals(params.get("newsKeyName"))) {
			String keyWord = params.get("newsKeyName").toString().trim();
			// "steel price" sets newsKeyName1 "steel" and newsKeyName2 "price" and clears
			// newsKeyName. Words after the second are dropped, and a double space leaves
			// newsKeyName2 empty.
			if (keyWord.indexOf(" ") != -1) {
				String[] keyWordParams = keyWord.split(" ");
				params.put("newsKeyName1", keyWordParams[0]);
				params.put("newsKeyName2", keyWordParams[1]);
				params.put("newsKeyName", "");
			} else {
				params.put("newsKeyName", keyWord);
				params.put("newsKeyName1", "");
				params.put("newsKeyName2", "");
			}
		}
		System.out.println("===新闻信息筛选===" + params);
		List<Map> list = cisdiNewsOperationMapper.getNewsList(params);
		return list;
	}

}
