/*
 * Turns scraped news results into stored news rows, dropping titles already seen and giving each
 * row an id and a sort value. run first has buildKbMainList gather every parsed item of each table
 * into one shared list and mark the source results processed. storeNewsList then filters, tidies,
 * deduplicates, scores and inserts those items, and flush2db logs the collected count. The title
 * set and both patterns load lazily on first use and stay on the instance, while lastIdMillis is
 * static and shared by all instances; setConfig must be called before run.
 */
package com.calvitec.macroEconomy.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amisbook.util.UuidUtil;
import com.fenratra.model.spideretl.PyspiderResult;
import com.fenratra.model.spideretl.SpiderEtlConfig;
import com.fenratra.model.spideretl.SpiderEtlLog;
import com.fenratra.spider.processor.Processor;
import com.calvitec.macroEconomy.mapper.CisdiSpiderEtlMapper;
import com.calvitec.macroEconomy.model.CalvitecDataNews;
import com.calvitec.macroEconomy.util.MEUtil;
import com.x3platform.data.DataSourceName;

import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

@Service
public class CisdiNewsProcessor implements Processor {
	protected String[] tables = { "mysteel_focus" };
	protected SpiderEtlConfig spiderEtlConfig;

	@Autowired
	protected CisdiSpiderEtlMapper spiderEtlMapper;
	@Autowired
	protected DataExcelParser dataExcelParser;
	@Autowired
	protected DicService dicService;
	@Autowired
	protected ConfigService configService;

	/**
	 * Null until containTitle first loads all stored titles; afterwards it also holds every title
	 * checked since, for as long as this instance lives.
	 */
	protected Set<String> titleSet;
	// The last millisecond value an id was built from, shared by every processor of this program.
	protected static final AtomicLong lastIdMillis = new AtomicLong();

	@DataSourceName("iobportDataSource")
	public boolean containTitle(String title) {
		if (titleSet == null) {
			List<Map> list = spiderEtlMapper.getNewsTitle();
			titleSet = new HashSet<String>(list.size());
			for (Map m : list) {
				titleSet.add((String) m.get("title"));
			}
		}
		boolean b = titleSet.contains(title);
		titleSet.add(title);
		return b;
	}

	public void info(String msg) {
		System.out.println(msg);
	};

	public void run() {
		String name = spiderEtlConfig.getName();
		info(name + ": 开始处理");
		try {
			int count = 0;
			// Items from all tables gather here; the counts returned are items collected, not rows
			// stored.
			List<CalvitecDataNews> newsMatchList = new ArrayList<CalvitecDataNews>();

			for (int i = 0; i < tables.length; i++) {
				count += buildKbMainList(tables[i], newsMatchList);
			}
			storeNewsList(newsMatchList);
			flush2db(count);
			info(name + ": 处理完成");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@DataSourceName("iobportDataSource")
	public void storeNewsList(List<CalvitecDataNews> newsMatchList) {
		// Math.max keeps the value strictly increasing even when two calls fall in the same
		// millisecond or the clock steps back.
		String s = lastIdMillis.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())) + "";
		int natureLength = 5;
		// ord is 10,000,000 and ord1 is 100,000, so the score, hour and index parts of seq stay
		// apart while the index is below 100,000.
		int ord = (int) Math.pow(10, 2 + natureLength);
		int ord1 = (int) Math.pow(10, natureLength);
		Calendar now = Calendar.getInstance();
		// seq orders by score first, then by the hour of storage, then by list position
		int hourord = (25 - now.get(Calendar.HOUR_OF_DAY)) * ord1;
		int count = 0;
		System.out.println("开始保存" + newsMatchList.size() + "条新闻");
		for (int i = 0; i < newsMatchList.size(); i++) {
			CalvitecDataNews calvitecDataNews = newsMatchList.get(i);
			// The summary check runs on the untidied text, before tidyNews may shorten it.
			if (!StringUtils.isEmpty(calvitecDataNews.getTitle()) && !StringUtils.isEmpty(calvitecDataNews.getLink())
					&& !StringUtils.isEmpty(calvitecDataNews.getSummary())) {
				try {
					tidyNews(calvitecDataNews);
					// Checked after tidyNews, so titles that differ only in surrounding spaces
					// count as the same.
					if (containTitle(calvitecDataNews.getTitle())) {
						continue;
					}
					// The id is the 13-digit millisecond string plus the list index; each call takes a
					// millisecond no other call took. From index 1000 onward it has 17 or more chars,
					// so only the last 16 are kept.
					String id = s + i;
					if (id.length() > 16) {
						id = id.substring(id.length() - 16);
					}
					calvitecDataNews.setId(id);
					int score = score(calvitecDataNews);
					// For example, score 1, hour 14 and index 3 give 10,000,000 + 1,100,000 + 3 =
					// 11,100,003; a score of 5 starts at 50,000,000.
					calvitecDataNews.setSeq(score * ord + hourord + i);
					// The index i also counts skipped items, so ids and seq values can have gaps.
					count += spiderEtlMapper.insertCalvitecDataNews(calvitecDataNews);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		System.out.println("产生" + count + "条新闻");
	}

	/**
	 * The single ellipsis character is stripped first, then three dots.
	 */
	protected String[] dot3 = { "…", "..." };

	/**
	 * Assumes a non-null title; any failure is printed and can leave the item partly tidied.
	 */
	public void tidyNews(CalvitecDataNews calvitecDataNews) {
		try {
			calvitecDataNews.setTitle(calvitecDataNews.getTitle().trim());
			String ct = calvitecDataNews.getSummary();
			if (!StringUtils.isEmpty(ct)) {
				ct = ct.trim();

				for (int i = 0; i < dot3.length; i++) {
					ct = cutSuffix(ct, dot3[i]);
				}
				calvitecDataNews.setSummary(ct);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	protected String interpunction = "，,。.；;、？?！!【】[]:：";

	// drops a trailing ellipsis together with the unfinished sentence before it
	public String cutSuffix(String text, String suffix) {
		// For example, "Prices rose, then fell…" loses the ellipsis, then the last comma and all
		// after it, giving "Prices rose"; with no punctuation found, only the suffix goes.
		if (text.endsWith(suffix)) {
			text = text.substring(0, text.length() - suffix.length()).trim();
			if (text.length() > 0) {
				for (int i = text.length() - 1; i >= 0; i--) {
					if (interpunction.indexOf(text.charAt(i)) >= 0) {
						text = text.substring(0, i);
						break;
					}
				}
			}
		}
		return text;
	}

	public static Date yesterday(java.util.Date d) {
		return new Date(d.getTime() - 86400000);
	}

	protected List<PyspiderResult> getRawList(String table) {
		return spiderEtlMapper.getPyspiderResultList(table);
	}

	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	protected Pattern pattern1;
	protected Pattern pattern2;

	/**
	 * Returns null for null input or text the yyyy-MM-dd format cannot parse, after printing the
	 * trace.
	 */
	public Date parseDate(Object o) {
		if (o == null) {
			return null;
		}
		try {
			return new Date(sdf.parse(o.toString()).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public CalvitecDataNews parseCalvitecData(JSONObject jo) {
		CalvitecDataNews bean = new CalvitecDataNews();
		// storeNewsList overwrites this id for every item it inserts.
		bean.setId(MEUtil.get16UUID());

		bean.setLink(jo.getString("url"));

		bean.setSummary(replaceString(jo.getString("abstract")));

		bean.setTitle(jo.getString("title"));
		// A null date here is filled in by buildKbMainList from the result's update time.
		bean.setInfoDate(MEUtil.parseDateTime(jo.getString("date")));

		return bean;
	}

	public String replaceString(String s) {
		if (StringUtils.isEmpty(s)) {
			return s;
		}
		// Removes both bracketed detail markers wherever they occur; null or empty text is
		// returned unchanged.
		return s.replace("[详情]", "").replace("【详情】", "");
	}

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
	public int buildKbMainList(String table, List<CalvitecDataNews> newsMatchList) {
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
					// The update time is multiplied by 1000, so it is read as seconds; it is used
					// only when the payload gives no date.
					Date today = new Date((long) (result.getUpdatetime() * 1000));
					Object jo = getJsonObject(result.getStrResult());
					if (jo == null) {
						continue;
					}

					if (jo instanceof JSONObject) {
						CalvitecDataNews news = parseCalvitecData((JSONObject) jo);
						if (news.getInfoDate() == null) {
							news.setInfoDate(today);
						}
						newsMatchList.add(news);
						n++;
					} else if (jo instanceof JSONArray) {
						JSONArray ja = (JSONArray) jo;
						Iterator j = ja.iterator();
						while (j.hasNext()) {
							JSONObject object = (JSONObject) j.next();
							CalvitecDataNews news = parseCalvitecData(object);
							if (news.getInfoDate() == null) {
								news.setInfoDate(today);
							}
							newsMatchList.add(news);
							n++;
						}
					}
					// Results are marked before storeNewsList runs, so items it later rejects are
					// not read again.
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

	/**
	 * Compiles both configured expressions once; the early return checks pattern1 only.
	 */
	public void initExpress() {
		if (pattern1 != null) return;
		String exp1 = configService.getValue(ConfigService.keyWordsExpr1);
		String exp2 = configService.getValue(ConfigService.keyWordsExpr2);
		pattern1 = Pattern.compile(exp1);
		pattern2 = Pattern.compile(exp2);
	}
	/**
	 * Returns 1 when pattern1 finds a match in the title or summary and 5 otherwise; the lower
	 * score yields the lower seq.
	 */
	protected int score(CalvitecDataNews news) {
		initExpress();
		if (pattern1.matcher(news.getTitle()).find() || pattern1.matcher(news.getSummary()).find()) {
			return 1;
		}
		return 5;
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

	public Pattern getPattern1() {
		return pattern1;
	}

	/**
	 * A non-null pattern1 set here makes initExpress skip loading from config.
	 */
	public void setPattern1(Pattern pattern1) {
		this.pattern1 = pattern1;
	}

	public Pattern getPattern2() {
		return pattern2;
	}

	public void setPattern2(Pattern pattern2) {
		this.pattern2 = pattern2;
	}


}
