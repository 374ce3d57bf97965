/*
 * Exposes HTTP endpoints under /calvitec for macro-economy records and news details. Most handlers
 * parse a JSON body with fastjson into a map, hand that map to MacroEconomyService, and wrap what
 * comes back in a map for the client. Spreadsheet import goes through DataExcelParser, which
 * parses the rows first and then builds daily data only when at least one row was read. The four
 * paged listing endpoints share one pattern: they turn a 1-based page into a row offset, lift
 * search fields out of the nested data object, run a service query and then call getTotal.
 * Approval through pass also asks QingtuiService to notify subscribers of the approved id.
 */
package com.calvitec.macroEconomy.controller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.amisbook.util.ResponseUtil;
import com.calvitec.macroEconomy.model.MeDaily;
import com.calvitec.macroEconomy.service.DataExcelParser;
import com.calvitec.macroEconomy.service.MacroEconomyService;
import com.calvitec.macroEconomy.service.QingtuiService;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/calvitec")
public class CalvitecController {
	
	/**
	 * Backs nearly every endpoint; most handlers skip their work when it is null and return null
	 * or an empty result instead of failing.
	 */
	@Autowired
	protected MacroEconomyService macroEconomyService;
	@Autowired
	protected DataExcelParser dataExcelParser;
	/**
	 * Used only by pass, after the service has recorded the approval.
	 */
	@Autowired
	protected QingtuiService qingtuiService;

	//导入数据
    @RequestMapping(value = "/importExcelData")
    public Object importExcelData(
            @RequestParam(required = false) MultipartFile file,HttpServletRequest req,HttpServletResponse response) {
        ResponseUtil.setResp(response);
        try {
            // Try-with-resources closes the upload stream whether parsing returns or throws; with
            // no file part, file is null and the resulting NullPointerException is returned as a
            // fail map.
            try(InputStream in = file.getInputStream()){
                // The flag is true only when the upper-cased original name ends in XLS, so
                // report.xls gives true and report.xlsx gives false; n is sent back as
                // successCount.
                int n = dataExcelParser.parse(in,file.getOriginalFilename().toUpperCase().endsWith("XLS"));
                // Daily data is rebuilt only after a non-empty import, so an empty sheet does not
                // trigger generateDailyData.
                if(n>0){
                	dataExcelParser.generateDailyData();
                }
                Map<String,Object> ok = ok();
                ok.put("successCount",n);
                return ok;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return fail(e);
        }
    }

    /**
     * Success envelope holding suc true; callers add their own keys such as successCount or data.
     */
    public static Map<String, Object> ok(){
        Map<String,Object> r = new HashMap<>();
        r.put("suc",true);
        return r;
    }

    /**
     * Failure envelope with suc false and the exception's toString, class name plus message, under
     * reason; CisdiViewController uses it as well.
     */
    public static Map<String, Object> fail(Exception e){
        Map<String,Object> r = new HashMap<>();
        r.put("suc",false);
        r.put("reason",e+"");
        return r;
    }

    /**
     * Rebuilds daily data without importing, running the same parser step that importExcelData
     * runs after a non-empty import.
     */
    @RequestMapping(value="/generateDaily")
    public Object generateDaily( HttpServletResponse response)
    {
    	try {
    		dataExcelParser.generateDailyData();
			return ok();
		} catch (Exception e) {
			e.printStackTrace();
			return fail(e);
		}
    }
	
	/**
	 * Prints the injected service and every MeDaily row through BeanUtils.describe to standard
	 * output and swallows any error, so the reply is the timestamped text in every case.
	 */
	@RequestMapping(value="/echo")
	public Object echo(HttpServletResponse response)
	{
		System.out.println(macroEconomyService);
		try
		{
			if(macroEconomyService != null)
			{
				List<MeDaily> list = macroEconomyService.getAll();
		
				for(Iterator it = list.iterator(); it.hasNext();)
				{
					MeDaily meDaily = (MeDaily)it.next();
					   
					System.out.println("getMeDailyMapper: " + BeanUtils.describe(meDaily));
				}
				
		      	System.out.println("getMeDailyMapper: " + list);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	    return "Test "+System.currentTimeMillis();

	}
	
	
	@RequestMapping(value="/getCalvitecMapLeader")
	public Object getCalvitecMapLeader(@RequestBody String data)
	{
	 	
		// Feature.DisableSpecialKeyDetect stops fastjson from treating keys such as $ref as
		// references, so every key is read as plain data.
		Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		  
		// The parsed body goes to the service unchanged, and no catch surrounds the call, so
		// errors reach Spring's own handling.
		List<Map> list = macroEconomyService.getMapLeader(params);
		Map<String,Object> ok = ok();
        ok.put("data",list);
        return ok;
	}
	
	@RequestMapping(value="/exportPdf")
	public Object exportPdf(HttpServletRequest req,HttpServletResponse response) throws Exception 
	{
		req.getParameter("id");
 
		ServletOutputStream out = null;
		try 
		{ 
			// The service writes the PDF into the response itself, and returning null leaves
			// Spring with no body of its own to add.
			macroEconomyService.exportPdf(req,response);
		} 
		finally{
			if(out!=null){
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
			}
		}
        return null;
	}
	
	@RequestMapping(value="/get", method = RequestMethod.POST)
	public Object getCisdiData(@RequestBody String data) 
	{
		// The body carries current as a 1-based page, pageSize, and an optional data object
		// holding DailyName and DataTime filters.
		Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		 
		System.out.println("=="+"参数=="+params);
		 
		
		List<Map> list = null;
		Map m = new HashMap();
		Map Searchdata=null;
		try
		{
			if(macroEconomyService != null)
			{			
				// Both paging values must arrive as JSON integers: a string fails the cast and a
				// missing key fails unboxing, and either exception becomes a fail map.
				int pageNo = (int)params.get("current");
				int pageSize = (int)params.get("pageSize");
				// A missing data key concatenates to the text null, which is not empty, so the
				// cast below gives null and no filters are copied; a non-empty string here fails
				// the cast.
				String dataText=params.get("data")+"";
				if(dataText.equals("")==false){
					Searchdata=(Map) params.get("data");
				}
				// The filters are lifted to top-level keys so the service finds them beside the
				// paging values.
				if(Searchdata!=null){
					params.put("DailyName", Searchdata.get("DailyName"));
					params.put("DataTime", Searchdata.get("DataTime"));
				}

				// Turns the page into a row offset: current 3 with pageSize 10 gives 20, while
				// page 1 or lower gives zero or less and is clamped to 0.
				pageNo=(pageNo-1)*pageSize;
				if(pageNo <=0 )
				{
					pageNo = 0;
				}
				// The default of 15 is applied after the offset is computed, so pageSize 0 on page
				// 3 gives offset 0 followed by 15 rows.
				if(pageSize <=0 )
				{
					pageSize = 15;
				}				
				// current now holds the offset instead of the page, overwriting the client's value
				// in the same map.
				params.put("current", pageNo);
				params.put("pageSize", pageSize);				
             	params.remove("data");
				list = macroEconomyService.get(params);
				

				// getTotal takes no parameters, so the filters and paging in params never reach
				// it.
				int i=macroEconomyService.getTotal();
				m.put("total", i);
				m.put("data", list);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return fail(e);
		}

		// Without a service the caller gets an empty map, not a fail envelope.
		return m;
	}
	
	/**
	 * Same paging and filter handling as getCisdiData, with rows from getOK.
	 */
	@RequestMapping(value="/getOK", method = RequestMethod.POST)
	public Object getOK(@RequestBody String data) 
	{
		Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		 
		System.out.println("=="+"参数=="+params);
		 
		
		List<Map> list = null;
		Map m = new HashMap();
		Map Searchdata=null;
		try
		{
			if(macroEconomyService != null)
			{			
				int pageNo = (int)params.get("current");
				int pageSize = (int)params.get("pageSize");
				String dataText=params.get("data")+"";
				if(dataText.equals("")==false){
					Searchdata=(Map) params.get("data");
				}
				if(Searchdata!=null){
					params.put("DailyName", Searchdata.get("DailyName"));
					params.put("DataTime", Searchdata.get("DataTime"));
				}

				pageNo=(pageNo-1)*pageSize;
				if(pageNo <=0 )
				{
					pageNo = 0;
				}
				if(pageSize <=0 )
				{
					pageSize = 15;
				}				
				params.put("current", pageNo);
				params.put("pageSize", pageSize);				
             	params.remove("data");
				list = macroEconomyService.getOK(params);
 
				int i=macroEconomyService.getTotal();
				m.put("total", i);
				m.put("data", list);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return fail(e);
		}

		return m;
	}
	
	/**
	 * Same paging and filter handling as getCisdiData, with rows from Examineget.
	 */
	@RequestMapping(value="/Examineget", method = RequestMethod.POST)
	public Object Examineget(@RequestBody String data) 
	{
		Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		 
		System.out.println("=="+"参数=="+params);
		 
		
		List<Map> list = null;
		Map m = new HashMap();
		try
		{
			if(macroEconomyService != null)
			{			
				int pageNo = (int)params.get("current");
				int pageSize = (int)params.get("pageSize");
				Map Searchdata=null;
				String dataText=params.get("data")+"";
				if(dataText.equals("")==false){
					Searchdata=(Map) params.get("data");
				}
				if(Searchdata!=null){
					params.put("DailyName", Searchdata.get("DailyName"));
					params.put("DataTime", Searchdata.get("DataTime"));
				}

				pageNo=(pageNo-1)*pageSize;
				if(pageNo <=0 )
				{
					pageNo = 0;
				}
				if(pageSize <=0 )
				{
					pageSize = 15;
				}				
				params.put("current", pageNo);
				params.put("pageSize", pageSize);				
             	params.remove("data");
				list = macroEconomyService.Examineget(params);
 
				int i=macroEconomyService.getTotal();
				m.put("total", i);
				m.put("data", list);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return fail(e);
		}

		return m;
	}
	
	/**
	 * Same paging and filter handling as getCisdiData, with rows from SearchData.
	 */
	@RequestMapping(value="/SearchData", method = RequestMethod.POST)
	public Object SearchData(@RequestBody String data) 
	{
		Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		 
		System.out.println("=="+"参数=="+params);
		 
		
		List<Map> list = null;
		Map m = new HashMap();
		try
		{
			if(macroEconomyService != null)
			{			
				if(macroEconomyService != null)
				{			
					int pageNo = (int)params.get("current");
					int pageSize = (int)params.get("pageSize");
					Map Searchdata=null;
					String dataText=params.get("data")+"";
					if(dataText.equals("")==false){
						Searchdata=(Map) params.get("data");
					}
					if(Searchdata!=null){
						params.put("DailyName", Searchdata.get("DailyName"));
						params.put("DataTime", Searchdata.get("DataTime"));
					}

					pageNo=(pageNo-1)*pageSize;
					if(pageNo <=0 )
					{
						pageNo = 0;
					}
					if(pageSize <=0 )
					{
						pageSize = 15;
					}				
					params.put("current", pageNo);
					params.put("pageSize", pageSize);				
	             	params.remove("data");
					list = macroEconomyService.SearchData(params);
	 
					int i=macroEconomyService.getTotal();
					m.put("total", i);
					m.put("data", list);
				}				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return fail(e);
		}

		return m;
	}
	
	//获取新闻详情
	@RequestMapping(value="/getdetail")
	public Object getdetail(String id) 
	{
		Map m=null;
		if(macroEconomyService != null)
		{		
			m=macroEconomyService.getdetail(id);
			// Both columns are cast to Date, and each is rewritten only when present.
			Date d=(Date)m.get("publish_day");
			Date d2=(Date) m.get("modify_date");
			if(d!=null){
				// Output reads as year年month月day日 with zero-padded month and day; each request
				// builds its own formatter because SimpleDateFormat is not thread-safe.
				SimpleDateFormat formatter=new SimpleDateFormat("yyyy年MM月dd日");
				String dateString = formatter.format(d);
				m.put("publish_day", dateString);
			}
			if(d2!=null){
				SimpleDateFormat formatter=new SimpleDateFormat("yyyy年MM月dd日");
				String dateString2 = formatter.format(d2);
				m.put("modify_date", dateString2);
			}
		}		 
		return m;
	}
	
	//获取折线图数据
	@RequestMapping(value="/getLinedata",method = RequestMethod.GET)
	public List<Map> getLinedata(String id) 
	{
		List<Map> m=null;
		if(macroEconomyService != null)
		{		
			m=macroEconomyService.getLinedata(id);
		}		 
		return m;
	}
	
	//获取折线图最大值和最小值
	@RequestMapping(value="/getMaxMin",method = RequestMethod.GET)
	public Map getMaxMin(String id) 
	{
		Map m=null;
		if(macroEconomyService != null)
		{		
			m=macroEconomyService.getMaxMin(id);
			// max is rounded up and min rounded down so the chart axis encloses every point: 12.3
			// and 4.7 become 13 and 4; both must be Double or the cast throws.
			int i=(int) Math.ceil((double) m.get("max"));
			m.put("max", i);
			int j=(int) Math.floor((double) m.get("min"));
			m.put("min", j);
		}		 
		return m;
	}
	
	//获取相关新闻详情
	@RequestMapping(value="/getdetailnews")
	public Object getdetailnews(String id) 
	{
		List<Map> m=null;
		if(macroEconomyService != null)
		{		
			m=macroEconomyService.getdetailnews(id);
		}		 
		return m;
	}
	
	//获取单位模板表格
	@RequestMapping(value="/getdetailmtable")
	public Object getdetailmtable(String id) 
	{
		List<Map> m=null;
		if(macroEconomyService != null)
		{		
			m=macroEconomyService.getdetailmtable(id);
			// Rows are changed in place in the list the service returned, and that same list is
			// sent back.
			for (Map map : m) {
				Date d = (Date) map.get("info_date");
				if(d!=null){
					SimpleDateFormat formatter=new SimpleDateFormat("yyyy年MM月dd日");
					String dateString = formatter.format(d);
					map.put("info_date", dateString);
				}
				Double num=(Double) map.get("change_percent");
				// Appends a percent sign, so 2.5 becomes 2.5%; a null value becomes the text null%
				// because concatenation does not check.
				String numStr=num+"%";
				map.put("change_percent", numStr);
			}
		}		 
		return m;
	}
	
	//获取添加后颜色模板表格的最新数据
	@RequestMapping(value="/getdetailftable")
	public Object getdetailftable(String id) 
	{
		List<Map> m=null;
		if(macroEconomyService != null)
		{		
			m=macroEconomyService.getdetailftable(id);
			for (Map map : m) {
				Date d = (Date) map.get("info_date");
				if(d!=null){
					SimpleDateFormat formatter=new SimpleDateFormat("yyyy年MM月dd日");
					String dateString = formatter.format(d);
					map.put("info_date", dateString);
				}
				Double num=(Double) map.get("change_percent");
				String numStr=num+"%";
				map.put("change_percent", numStr);
			}
		}		 
		return m;
	}
	
	//获取添加模板后的时间
	@RequestMapping(value="/getTime",method = RequestMethod.GET)
	public Object getTime(String id) 
	{
		List<Map> m=null;
		if(macroEconomyService != null)
		{		
			// Reuses getdetailftable's rows but formats only info_date, leaving change_percent
			// numeric.
			m=macroEconomyService.getdetailftable(id);
			for (Map map : m) {
				Date d = (Date) map.get("info_date");
				if(d!=null){
					SimpleDateFormat formatter=new SimpleDateFormat("yyyy年MM月dd日");
					String dateString = formatter.format(d);
					map.put("info_date", dateString);
				}
			}
		}		 
		return m;
	}
	
	//获取移动端显示的数据
	@RequestMapping(value="/getMobileEx",method = RequestMethod.GET)
	public Object getMobileEx(String key) 
	{
		List<Map> m=null;
		if(macroEconomyService != null)
		{		
			m=macroEconomyService.getMobileEx(key);
		}		 
		return m;
	}
	
	//保存相关资讯和配表
	@RequestMapping(value="/saveNewAndTable", method = RequestMethod.POST)
	public Map saveNewAndTable(@RequestBody String data) 
	{
		Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		System.out.println("=="+"参数=="+params);
		Map m=new HashMap();
		try
		{
			if(macroEconomyService != null)
			{		
				macroEconomyService.saveNewAndTable(params);
			}
			// 0 means no exception was thrown, -1 that the service threw; with no service present
			// the reply is still 0.
			m.put("result", 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			m.put("result", -1);
		}
		return m;
	}
	
	//移动端获取所有数据
	@RequestMapping(value="/getmobiledata",method = RequestMethod.GET)
	public List<Map> getmobiledata() 
	{
		List<Map> list = null;
		if(macroEconomyService != null)
		{	
			list = macroEconomyService.getmobiledata();
		}		 		 
		return list;
	}
	
	@RequestMapping(value="/goback", method = RequestMethod.POST)
	public Map goback(@RequestBody String data) 
	{
		Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		 
		System.out.println("=="+"参数=="+params);
		Map m=new HashMap();
		try
		{
			if(macroEconomyService != null)
			{		
				macroEconomyService.goback(params);
			}
			m.put("result", 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			m.put("result", -1);
		}
		return m;
	}
	
	@RequestMapping(value="/reject", method = RequestMethod.POST)
	public Map reject(@RequestBody String data) 
	{
		Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		 
		System.out.println("=="+"参数=="+params);
		Map m=new HashMap();
		try
		{
			if(macroEconomyService != null)
			{		
				macroEconomyService.reject(params);
			}
			m.put("result", 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			m.put("result", -1);
		}
		return m;
	}
	
	@RequestMapping(value="/pass", method = RequestMethod.POST)
	public Map pass(@RequestBody String data) {
		Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		System.out.println("==参数=="+params);
		Map m=new HashMap();
		try{
			if(macroEconomyService != null){
				macroEconomyService.pass(params);
				// The id must be a JSON string or the cast throws; if sending the notice fails,
				// the reply is -1 even though pass has already run.
				String id=(String) params.get("id");
				qingtuiService.sendMessage2Subscriber( id );
			}
			m.put("result", 0);
		}catch(Exception e){
			e.printStackTrace();
			m.put("result", -1);
		}
		return m;
	}
	
	/**
	 * Returns nothing, so an exception from the service reaches Spring instead of a result code.
	 */
	@RequestMapping(value="/addreason", method = RequestMethod.POST)
	public void addreason(@RequestBody String data) 
	{
		Map params = (Map) JSON.parse(data, Feature.DisableSpecialKeyDetect);
		 
		System.out.println("=="+"参数=="+params);
		if(macroEconomyService != null)
		{		
			macroEconomyService.addreason(params);
		}		
	}
	
	@RequestMapping(value="/keyword",method = RequestMethod.GET)
	public List<Map> keyword() 
	{
		List<Map> m=null;
		if(macroEconomyService != null)
		{		
			m=macroEconomyService.keyword();
		}		 
		return m;
	}
	/**
	 * Takes the keyword as a GET parameter and replies 0 or -1 like the POST save endpoints.
	 */
	@RequestMapping(value="/savekeyword",method = RequestMethod.GET)
	public Map savekeyword(String key) 
	{
		Map m=new HashMap();
		try
		{
			if(macroEconomyService != null)
			{		
				macroEconomyService.savekeyword(key);
			}
			m.put("result", 0);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			m.put("result", -1);
		}
		return m;
	}
}
