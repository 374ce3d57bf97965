/*
 * Holds one ETL run record from spider_etl_log: which config ran, when, a result text and the
 * count of successes.
 */
package com.fenratra.model.spideretl;

import java.sql.Timestamp;

public class SpiderEtlLog {
	protected String id;
	protected String etlid;
	/**
	 * Set by the database on insert, so insertSpiderEtlLog ignores any value held here.
	 */
	protected Timestamp etltime;
	protected String result;
	/**
	 * Maps to the suc_count column.
	 */
	protected int sucCount;
	/**
	 * Has no column in the insert or in the log query mapping, so it exists only in memory.
	 */
	protected int total;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEtlid() {
		return etlid;
	}
	public void setEtlid(String etlid) {
		this.etlid = etlid;
	}
	public Timestamp getEtltime() {
		return etltime;
	}
	public void setEtltime(Timestamp etltime) {
		this.etltime = etltime;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public SpiderEtlLog() {
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getSucCount() {
		return sucCount;
	}
	public void setSucCount(int sucCount) {
		this.sucCount = sucCount;
	}
	public SpiderEtlLog(String id, String etlid, Timestamp etltime,
			String result, int sucCount, int total) {
		this.id = id;
		this.etlid = etlid;
		this.etltime = etltime;
		this.result = result;
		this.sucCount = sucCount;
		this.total = total;
	}
}
