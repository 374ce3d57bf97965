/*
 * Holds one spider_etl_detail row, which links a crawled URL to its config (etlid), its run log
 * (logid), an optional kb_id and the source result id.
 */
package com.fenratra.model.spideretl;

public class SpiderEtlDetail {
	protected String id;
	/**
	 * Only rows with a non-null kbId are counted by getSpiderEtlDetailTotalByEtlid or listed by
	 * getSpiderEtlDetailListByEtlid.
	 */
	protected String kbId;
	protected String url;
	protected String etlid;
	protected String logid;
	protected String resultid;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getResultid() {
		return resultid;
	}
	public void setResultid(String resultid) {
		this.resultid = resultid;
	}
	public String getEtlid() {
		return etlid;
	}
	public void setEtlid(String etlid) {
		this.etlid = etlid;
	}
	public String getLogid() {
		return logid;
	}
	public void setLogid(String logid) {
		this.logid = logid;
	}
	public SpiderEtlDetail() {
	}
	public String getKbId() {
		return kbId;
	}
	public void setKbId(String kbId) {
		this.kbId = kbId;
	}
	/**
	 * Arguments are in the order id, kbId, url, etlid, logid, resultid, so positional callers must
	 * follow that order.
	 */
	public SpiderEtlDetail(String id, String kbId, String url, String etlid,
			String logid, String resultid) {
		this.id = id;
		this.kbId = kbId;
		this.url = url;
		this.etlid = etlid;
		this.logid = logid;
		this.resultid = resultid;
	}
}
