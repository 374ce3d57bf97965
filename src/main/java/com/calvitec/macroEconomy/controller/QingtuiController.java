/*
 * Handles single sign-on, plus maintenance endpoints gated by a code. sso exchanges the qt_code
 * parameter through QingtuiService for a user. responseSso then returns an HTML page whose script
 * stores the user's nickname, id and role code in localStorage and redirects the browser. The
 * redirect target comes from configuration, selected by the f parameter, with every incoming
 * request parameter appended. Each other endpoint compares its id parameter with a value read from
 * ConfigService, which has a default, and acts only on a match. resetConfig, sendMessage,
 * regendaily and etl always return an empty string. getEtlResult also always returns one and
 * discards the service's result. getAppid is the only one that can return a value.
 */
package com.calvitec.macroEconomy.controller;

import com.amisbook.model.TSysUser;
import com.calvitec.macroEconomy.model.MethodResult;
import com.calvitec.macroEconomy.service.ConfigService;
import com.calvitec.macroEconomy.service.DataExcelParser;
import com.calvitec.macroEconomy.service.QingtuiService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value="/qingtui")
/**
 * 单点登录
 * The request's query string is passed on to the target page (f)
 */
public class QingtuiController {
	@Autowired
	protected QingtuiService qingtuiService;
	@Autowired
	protected ConfigService configService;
	@Autowired
	protected DataExcelParser dataExcelParser;

	/**
	 * Separators shared by appendQueryString and buildQueryString.
	 */
	public static final char qst = '?';
	public static final char and = '&';


	@RequestMapping(value = "/sso", method = RequestMethod.GET)
	public Object sso(HttpServletRequest req,HttpServletResponse response) throws Exception{		
		String qt_code = req.getParameter("qt_code");
		System.out.println("sso :" + (StringUtils.isEmpty(qt_code) ? "no code" : "code received"));

		String toPageCode = req.getParameter("f");
		// The service result must carry a TSysUser, because responseSso reads the user's fields
		// directly.
		MethodResult result = qingtuiService.sso(qt_code);
		return responseSso(req,(TSysUser) result.getResult(),toPageCode);
	}
	
	public String responseSso(HttpServletRequest req,TSysUser user,String toPageCode){
		// f is a configuration key, not a URL. When it is absent or resolves to nothing, sso2url
		// is used, with "/#/view/cisdiTable1" as its default.
		String toPage = StringUtils.isEmpty(toPageCode) ? null : configService.getValue(toPageCode);
		if(StringUtils.isEmpty(toPage)){
			toPage = configService.getValue("sso2url","/#/view/cisdiTable1");
		}
		// p02 overrides any configured page with a mobile view URL. That URL joins
		// serverHostPrefix and the raw did parameter.
		if("p02".equals(toPageCode))
			toPage = configService.getValue("serverHostPrefix","http://portal.example") + "/#/view/cisdiTable/mobile1/"+req.getParameter("did");
		// Every value goes through jsString, so a quote or backslash in a name, id or URL stays
		// inside its single-quoted literal.
		return "<meta charset=\"UTF-8\"><script language='javascript'>"
				+"localStorage.setItem('nickname', '"+jsString(user.getNickName())+"');"
				+"localStorage.setItem('user_id','"+ jsString(user.getUserId()) +"');"
				+"localStorage.setItem('roleCode','"+jsString(user.getCode()) + "');"
				+"location.href='"+jsString(appendQueryString(req,toPage))+"'</script>";
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String jsString(Object value){
		// String.valueOf turns a null field into the text "null", and that text is what gets
		// stored.
		return StringEscapeUtils.escapeJavaScript(String.valueOf(value));
	}

	public static String appendQueryString(HttpServletRequest req,String page){
		// The query string always starts with '&'. If page already has a '?', it is appended as
		// is; otherwise its leading '&' becomes '?'. For example, page "/a" with parameters f=p01
		// and did=7 gives "/a?f=p01&did=7", and "/a?x=1" gives "/a?x=1&f=p01&did=7". All request
		// parameters are copied, qt_code and f included.
		int questionIndex = page.indexOf(qst);
		String qs = buildQueryString(req);
		if(StringUtils.isEmpty(qs)){
			return page;
		}else{
			return questionIndex>=0 ? (page + qs) : (page + qst + qs.substring(1));
		}
	}

	public static String buildQueryString(HttpServletRequest req){
		// Builds "&key=value" for each parameter in the order getParameterMap iterates. Only the
		// first value of a repeated parameter is kept, and nothing is URL-encoded.
		StringBuffer buf = new StringBuffer();
		Map<String,String[]> map = req.getParameterMap();
		try{
			Set<Map.Entry<String,String[]>> set = map.entrySet();
			Iterator<Map.Entry<String,String[]>> iterator = set.iterator();
			while(iterator.hasNext()){
				Map.Entry<String,String[]> entry = iterator.next();
				String[] values = entry.getValue();
				buf.append(and).append(entry.getKey()).append("=").append(values==null || values.length==0 ? values : values[0]);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return buf.toString();
	}

	@RequestMapping(value = "/rstcfg", method = RequestMethod.GET)
	public Object resetConfig(HttpServletRequest req,HttpServletResponse response) throws Exception{
		String id = req.getParameter("id");
		//尊重隐私，下面值可以修改一下,防止被人乱搞
		if(configService.getValue("rstcfgpwd","RSTCFG_PASSWORD_PLACEHOLDER").equals(id))
			configService.setConfigMap(null);
		return "";
	}
	@RequestMapping(value = "/sdmsg", method = RequestMethod.GET)
	public Object sendMessage(HttpServletRequest req,HttpServletResponse response) throws Exception{
		String id = req.getParameter("id");
		//尊重隐私，下面值可以修改一下,防止被人乱搞
		if(configService.getValue("sdmsg","SDMSG_PASSWORD_PLACEHOLDER").equals(id)){
		}
		return "";
	}
	@RequestMapping(value = "/regendaily", method = RequestMethod.GET)
	public Object regendaily(HttpServletRequest req,HttpServletResponse response) throws Exception{
		String id = req.getParameter("id");
		//尊重隐私，下面值可以修改一下,防止被人乱搞
		if(configService.getValue("regendaily","REGENDAILY_PASSWORD_PLACEHOLDER").equals(id)){
			String date = req.getParameter("date");
			// Without a date parameter the no-argument generateDailyData runs. Otherwise the given
			// date string is passed along with true.
			if(StringUtils.isEmpty(date)){
				dataExcelParser.generateDailyData();
			}else{
				dataExcelParser.generateDailyData(date,true);
			}
		}
		return "";
	}
	@RequestMapping(value = "/etl", method = RequestMethod.GET)
	public Object etl(HttpServletRequest req,HttpServletResponse response) throws Exception{
		String id = req.getParameter("id");
		//尊重隐私，下面值可以修改一下,防止被人乱搞
		if(configService.getValue("etlcode","ETL_PASSWORD_PLACEHOLDER").equals(id)){
			dataExcelParser.runEtl();
		}
		return "";
	}
	@RequestMapping(value = "/getEtlResult", method = RequestMethod.GET)
	public Object getEtlResult(HttpServletRequest req,HttpServletResponse response) throws Exception{
		String id = req.getParameter("id");
		//尊重隐私，下面值可以修改一下,防止被人乱搞
		if(configService.getValue("etlcode","ETL_PASSWORD_PLACEHOLDER").equals(id)){
			qingtuiService.getEtlResult();
		}
		return "";
	}
	@RequestMapping(value = "/getAppid", method = RequestMethod.GET)
	public Object getAppid(HttpServletRequest req,HttpServletResponse response) throws Exception{
		String id = req.getParameter("id");
		//尊重隐私，下面值可以修改一下,防止被人乱搞
		if(configService.getValue("etlcode","ETL_PASSWORD_PLACEHOLDER").equals(id)){
			// On a match, the service's app id is returned as the response body. On a mismatch, an
			// empty string is returned.
			return qingtuiService.getAppId();
		}
		return "";
	}
}
