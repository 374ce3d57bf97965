/*
 * A Runnable task that is handed its spider ETL configuration through setConfig.
 */
package com.fenratra.spider.processor;

import com.fenratra.model.spideretl.SpiderEtlConfig;

public interface Processor extends Runnable {
	public void setConfig(SpiderEtlConfig cfg);
}
