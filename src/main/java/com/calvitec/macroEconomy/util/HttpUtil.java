/*
 * Fetches a URL with a one-off Apache HttpClient GET and returns the body as text, or, through
 * getJson which delegates to get, parsed into a fastjson JSONObject. A status other than 200
 * yields null rather than an exception.
 */
package com.calvitec.macroEconomy.util;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public abstract class HttpUtil {
	
	@SuppressWarnings("deprecation")
	public static JSONObject getJson(String url,String charset) throws ParseException, IOException {
		String s=get(url,charset);
		return s==null?null:JSONObject.parseObject(s);
	}
	
	@SuppressWarnings("deprecation")
	public static String get(String url,String charset) throws ParseException, IOException {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		try {
			HttpResponse res = client.execute(get);
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = res.getEntity();
				String s = EntityUtils.toString(entity, charset);// 返回json格式
				return s;
			}
		} finally {
			// Shutting down in finally releases this call's own connections whether the body was
			// read, the status was not 200, or execute threw.
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
}
