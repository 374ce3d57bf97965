/*
 * Holds one crawler result row: task id, URL, update time and the raw result bytes, which are
 * decoded to a string on demand using the encoding field (UTF-8 by default).
 */
package com.fenratra.model.spideretl;

import java.io.UnsupportedEncodingException;

public class PyspiderResult {
	protected String taskid;
	protected String url;
	protected String strResult;
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public double getUpdatetime() {
		return updatetime;
	}
	public void setUpdatetime(double updatetime) {
		this.updatetime = updatetime;
	}

	/**
	 * Returns the raw, undecoded bytes of the result column.
	 */
	public byte[] getResult() {
		return result;
	}
	public void setResult(byte[] result) {
		this.result = result;
	}
	protected double updatetime;
	protected byte[] result;
	protected String encoding="UTF-8";
	/**
	 * updatetime is unboxed, so passing a null Double throws NullPointerException.
	 */
	public PyspiderResult(String taskid,String url,byte[] result,Double updatetime){
		this.taskid=taskid;
		this.url= url;
		this.result=result;
		this.updatetime=updatetime;
	}
	public PyspiderResult() {
	}
	/**
	 * Decodes only once and caches the string, so later changes to result or encoding do not
	 * change the returned value. Null or empty bytes return null unless a string was set. An
	 * unknown encoding name throws.
	 */
	public String getStrResult() throws UnsupportedEncodingException {
		if(strResult==null && result!=null && result.length>0) strResult=new String(result,encoding);
		return strResult;
	}
	public void setStrResult(String strResult) {
		this.strResult = strResult;
	}
	public String getEncoding() {
		return encoding;
	}
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

}
