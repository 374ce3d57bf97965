/*
 * Serves a macro-economy daily report: reading and searching reports, exporting one as a PDF
 * download, saving edited report content, and moving reports through review states. Most methods
 * pass their parameters straight to MeDailyMapper, while the other mappers serve only the
 * example-based queries in getCalvitecMapLeader and exportPdf. exportPdf gathers a report, its two
 * kinds of table rows and its news into a MeDailyWrap, checks that each part is present, then
 * streams a PDF built by PdfHelper. saveNewAndTable writes table rows, then the report, then
 * per-news title or summary edits, in that order. pass assigns running and per-year numbers before
 * copying them into ConfigService.
 */
package com.calvitec.macroEconomy.service;

import com.calvitec.macroEconomy.mapper.CalvitecMapLeaderMapper;
import com.calvitec.macroEconomy.mapper.MeDailyMapper;
import com.calvitec.macroEconomy.mapper.MeDailyNewsMapper;
import com.calvitec.macroEconomy.mapper.MeDailyTableMapper;
import com.calvitec.macroEconomy.model.CalvitecMapLeader;
import com.calvitec.macroEconomy.model.CalvitecMapLeaderExample;
import com.calvitec.macroEconomy.model.MeDaily;
import com.calvitec.macroEconomy.model.MeDailyExample;
import com.calvitec.macroEconomy.model.MeDailyNewsExample;
import com.calvitec.macroEconomy.model.MeDailyTableExample;
import com.calvitec.macroEconomy.model.MeDailyWrap;
import com.calvitec.macroEconomy.util.MEUtil;
import com.calvitec.macroEconomy.util.PdfHelper;
import com.x3platform.data.DataSourceName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MacroEconomyService{
	
	
	/**
	 * Injected by Spring; serves nearly every read and write, including the hand-written queries
	 * that return maps.
	 */
	@Autowired
	protected MeDailyMapper meDailyMapper;
	
	@Autowired
	protected MeDailyTableMapper meDailyTableMapper;
	
	@Autowired
	protected MeDailyNewsMapper meDailyNewsMapper;
	
	@Autowired
	protected CalvitecMapLeaderMapper calvitecMapLeaderMapper;
	
	
	
	/**
	 * Used only by pass, to store the latest year and total numbers once a report is approved.
	 */
	@Autowired
	protected ConfigService configService;
	
	@DataSourceName("iobportDataSource")
	public List<MeDaily> getAll(){
		return this.meDailyMapper.selectByExample(new MeDailyExample());
		
	}
	
	@DataSourceName("iobportDataSource")
	public List<CalvitecMapLeader> getCalvitecMapLeader(Map params){
		CalvitecMapLeaderExample example = new CalvitecMapLeaderExample();
		// Only rows with both coordinates set are returned, so every item can be placed on a map.
		example.createCriteria().andLatitudeIsNotNull().andLongitudeIsNotNull().andLatitudeIsNotNull();
		List<CalvitecMapLeader> list = this.calvitecMapLeaderMapper.selectByExample(example);
		return list;
		
	}
	@DataSourceName("iobportDataSource")
	public List<Map> getMapLeader(Map params){
		
		return this.meDailyMapper.getCalvitecMapLeader();
		
	}
	
	@DataSourceName("iobportDataSource")
	public String exportPdf(HttpServletRequest req,HttpServletResponse response) throws Exception{
		// Both parameters come straight from the request; fileName is optional and overrides the
		// report name.
		String id = req.getParameter("id");
		
		String reqFileName = req.getParameter("fileName");
		
		MeDailyWrap  wrap = new  MeDailyWrap();
		
		wrap.setMeDaily(this.meDailyMapper.selectByPrimaryKey(id));
		
		MeDailyTableExample tableExample = new MeDailyTableExample();
		// Rows with info type "m" become the table list and rows with "f" the stock list, each
		// ordered by seq.
		tableExample.createCriteria().andDailyIdEqualTo(id).andInfoTypeEqualTo("m");
		tableExample.setOrderByClause(" seq ");
		wrap.setMeDailyTableList(this.meDailyTableMapper.selectByExample(tableExample));
		
		MeDailyTableExample stockExample = new MeDailyTableExample();
		stockExample.createCriteria().andDailyIdEqualTo(id).andInfoTypeEqualTo("f");
		stockExample.setOrderByClause(" seq ");
		
		wrap.setMeDailyStockList(this.meDailyTableMapper.selectByExample(stockExample));
		
		MeDailyNewsExample newsExample = new MeDailyNewsExample();
		newsExample.createCriteria().andDailyIdEqualTo(id);
		newsExample.setOrderByClause(" seq ");
		
		wrap.setMeDailyNewsList(this.meDailyNewsMapper.selectByExample(newsExample));
		
		// The export needs the report plus at least one news item, stock row and table row; if any
		// part is missing it stops before headers are set or bytes are written.
		if(wrap.getMeDaily()==null || CollectionUtils.isEmpty(wrap.getMeDailyNewsList())
				|| CollectionUtils.isEmpty(wrap.getMeDailyStockList()) || CollectionUtils.isEmpty(wrap.getMeDailyTableList())){
			throw new Exception("数据不全，请检查id是否正确："+id);
		}
		
		
		String name = wrap.getMeDaily().getName()+".pdf";

		String charset = "ISO-8859-1";
		// A fileName request parameter wins; otherwise the report name with ".pdf" is used.
		String fileName = (reqFileName!=null?reqFileName:
			(name!=null?name:
			"macroEconomy"+MEUtil.getTimeString()+".pdf"));

		// Turns each UTF-8 byte into one ISO-8859-1 char, so the header carries those raw bytes; a
		// two-byte character becomes two header chars.
		fileName = new String(fileName.toString().getBytes("utf-8"), charset);
		// Headers are set before PdfHelper writes to the output stream, because they cannot change
		// once the response body has begun.
		response.setContentType("application/pdf");
		response.setHeader("Content-disposition", "attachment; filename=" + fileName);

		
		PdfHelper pdfHelper = new PdfHelper(wrap);
		pdfHelper.buildPdf(response.getOutputStream());
		
		// The returned value is the stored report name, not the download file name.
		return wrap.getMeDaily().getName();
		
		
		
	}
	
	public MeDailyMapper getMeDailyMapper() {
		return meDailyMapper;
	}
	public void setMeDailyMapper(MeDailyMapper meDailyMapper) {
		this.meDailyMapper = meDailyMapper;
	}
	@DataSourceName("iobportDataSource")
	public List<Map> get(Map params){
		return meDailyMapper.get(params);
	}
	
	@DataSourceName("iobportDataSource")
	public List<Map> getOK(Map params){
		return meDailyMapper.getOK(params);
	}
	
	@DataSourceName("iobportDataSource")
	public List<Map> Examineget(Map params){
		return meDailyMapper.Examineget(params);
	}
	
	@DataSourceName("iobportDataSource")
	public List<Map> SearchData(Map params){
		return meDailyMapper.SearchData(params);
	}
	
	@DataSourceName("iobportDataSource")
	public Map getdetail(String id){
		return meDailyMapper.getdetail(id);
	}
	
	@DataSourceName("iobportDataSource")
	public List<Map> getLinedata(String id){
		return meDailyMapper.getLinedata(id);
	}
	@DataSourceName("iobportDataSource")
	public Map getMaxMin(String id){
		return meDailyMapper.getMaxMin(id);
	}
	
	@DataSourceName("iobportDataSource")
	public List<Map> getdetailnews(String id){
		return meDailyMapper.getdetailnews(id);
	}
	
	@DataSourceName("iobportDataSource")
	public int getTotal(){
		return meDailyMapper.getTotal();
	}
	
	@DataSourceName("iobportDataSource")
	public List<Map> getdetailmtable(String id){
		return meDailyMapper.getdetailmtable(id);
	}
	
	@DataSourceName("iobportDataSource")
	public List<Map> getdetailftable(String id){
		return meDailyMapper.getdetailftable(id);
	}
	
	@DataSourceName("iobportDataSource")
	public List<Map> getMobileEx(String key){
		// Key "3" switches to a separate query; key must not be null, or equals throws.
		if(key.equals("3")){
			return meDailyMapper.getMobileEx2(key);
		}
		return meDailyMapper.getMobileEx(key);
	}
	
	@DataSourceName("iobportDataSource")
	public List<Map> saveNewAndTable(Map params){
		// params must hold mtable and ftable lists and a data map, and may hold name and examine.
		List<Map> mtable = (List)params.get("mtable");
		List<Map> ftable = (List)params.get("ftable");
		Map data = (Map)params.get("data");
		// String concatenation stores "null" when no name was sent.
		data.put("checkor_name", params.get("name")+"");
		System.out.println(data);
		for(Map map:mtable){
			// The last character is cut before parsing, so "2.35%" is stored as 2.35; a value that
			// does not parse throws NumberFormatException and stops the save part-way, after
			// earlier rows were already written.
			String mapStr = map.get("change_percent")+"";
			String str = mapStr.substring(0,mapStr.length()-1);
			float percent = Float.parseFloat(str);
			map.put("change_percent", percent);
			meDailyMapper.saveNewAndMtable(map);
		}
		// Same conversion as above, but these rows are saved through the f-table statement.
		for(Map map:ftable){
			String mapStr = map.get("change_percent")+"";
			String str = mapStr.substring(0,mapStr.length()-1);
			float percent = Float.parseFloat(str);
			map.put("change_percent", percent);
			meDailyMapper.saveNewAndFtable(map);
		}
		meDailyMapper.savedaily(data);
		// The titles are removed only after savedaily has used them.
		data.remove("title1");
		data.remove("title11");
		data.remove("title12");
		data.remove("title2");
		for(Object key:data.keySet()){
			Map m = new HashMap<>();
			// Keys look like "<newsId>_title": the text after the last '_' picks the field and the
			// text before it is the news id. Keys without '_', such as "id", pick no field.
			String id = key+"";
			int cut = id.lastIndexOf('_');
			String str = id.substring(cut + 1);
			// For "a_b_title" the cut falls at the last '_', giving field "title" and id "a_b";
			// "123_summary" updates the summary of news 123.
			String str2 = cut < 0 ? id : id.substring(0, cut);
			if(str.equals("title")){
				m.put("newtitle", data.get(key));
				m.put("id", str2);
				meDailyMapper.updateTitle(m);
			}
			if(str.equals("summary")){
				m.put("newsummary", data.get(key));
				m.put("id", str2);
				meDailyMapper.updateSummary(m);
			}
			
		}
		// Only a present, non-empty examine submits the report for review.
		Object examine = params.get("examine");
		if(examine!=null && !examine.equals("")){
			meDailyMapper.examine(data);
		}
		// Always returns null, so callers get no rows back.
		return null;
	}
	
	@DataSourceName("iobportDataSource")
	public List<Map> getmobiledata(){
		return meDailyMapper.getmobiledata();
	}
	
	@DataSourceName("iobportDataSource")
	public void goback(Map params){
		meDailyMapper.goback(params);
		
	}
	@DataSourceName("iobportDataSource")
	public void reject(Map params){
		meDailyMapper.reject(params);
		
	}
	
	/**
	 * State value that pass writes onto an approved report.
	 */
	public static int DAILY_STATE_PASS = 2;//审核通过
	@DataSourceName("iobportDataSource")
	public void pass(Map params){
		// params needs "id" and "name"; when no report matches, the mapper's own pass statement
		// runs instead of the numbering below.
		MeDaily md = this.meDailyMapper.selectByPrimaryKey((String)params.get("id"));
		if(md!=null){
			// Numbers continue from the current maxima: with a max total of 41 and a max of 7 in
			// the report's publish year, the report gets total 42 and year number 8.
			int maxTotalNum =  this.meDailyMapper.getMaxTotalNum();
			// Date.getYear counts from 1900, so adding 1900 gives the calendar year used for the
			// per-year query and config key.
			int year = md.getPublishDay().getYear() + 1900;
			Integer maxYearNum = this.meDailyMapper.getMaxYearNum(year);
			md.setTotalNum(maxTotalNum+1);
			md.setYearNum(maxYearNum+1);
			md.setState(DAILY_STATE_PASS);
			md.setApproverName((String)params.get("name"));
			this.meDailyMapper.updateByPrimaryKeySelective(md);
			
			// Config saving runs after the row update, and its exceptions are printed and
			// swallowed, so the approval and numbers stay stored even if the config write fails.
			try {
				this.configService.saveConfigIfExist(ConfigService.getYearKey(year), ""+md.getYearNum(), false);
				this.configService.saveTotalNum(md.getTotalNum());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			this.meDailyMapper.pass(params);
		}
		
		
	}
	@DataSourceName("iobportDataSource")
	public void addreason(Map params){
		meDailyMapper.addreason(params);
	}
	@DataSourceName("iobportDataSource")
	public List<Map> keyword(){
		return meDailyMapper.keyword();
	}
	@DataSourceName("iobportDataSource")
	public void savekeyword(String key){
		meDailyMapper.savekeyword(key);
	}
	
}
