/*
 * Reads and writes spider ETL bookkeeping: configs, run logs and per-URL detail rows. It also
 * reads crawler output from pyspider_result tables and stores and derives change values in
 * srcdata.calvitec_data. The fixed-table crawler queries drop any URL already present in
 * spider_etl_detail, so recording a detail row keeps that URL from being returned again. Generic
 * tables use a status column for the same purpose. Calvitec rows with no computed change are read
 * next to their previous-day rows, and their change columns are then written back by id.
 */
package com.fenratra.mapper;

import com.calvitec.macroEconomy.model.CalvitecData;
import com.fenratra.model.spideretl.PyspiderResult;
import com.fenratra.model.spideretl.SpiderEtlConfig;
import com.fenratra.model.spideretl.SpiderEtlDetail;
import com.fenratra.model.spideretl.SpiderEtlLog;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface SpiderEtlMapper {
	/**
	 * Returns only configs with state 1 and maps the snake_case columns onto bean fields.
	 */
	@Results({ @Result(property = "id", column = "id"),
			@Result(property = "fromTable", column = "from_table"),
			@Result(property = "classname", column = "classname"),
			@Result(property = "name", column = "name"),
			@Result(property = "url", column = "url"),
			@Result(property = "dir", column = "dir"),
			@Result(property = "dirpath", column = "dirpath"),
			@Result(property = "state", column = "state"), })
	@Select("select * from spider_etl_config where state=1")
	List<SpiderEtlConfig> getSpiderEtlConfigList();

	@Select("select * from spider_etl_config where state in (2) ")
	List<SpiderEtlConfig> getAllSpiderEtlConfigList();

	@Update("insert into spider_etl_config\r\n"
			+ "(id,from_table,classname,name,url,dir,dirpath,state)\r\n values \r\n"
			+ "(#{bean.id},#{bean.fromTable},#{bean.classname},#{bean.name},#{bean.url},#{bean.dir},#{bean.dirpath},1)\r\n")
	int insertSpiderEtlConfig(@Param("bean") SpiderEtlConfig cfg);

	/**
	 * etltime comes from the database clock rather than the bean, and total is not stored.
	 */
	@Update("insert into spider_etl_log\r\n"
			+ "(id,etlid,etltime,result,suc_count)\r\n values \r\n"
			+ "(#{bean.id},#{bean.etlid},CURRENT_TIMESTAMP,#{bean.result},#{bean.sucCount})\r\n")
	int insertSpiderEtlLog(@Param("bean") SpiderEtlLog log);

	/**
	 * Returns at most the 100 most recent logs, newest first.
	 */
	@Results({ @Result(property = "id", column = "id"),
			@Result(property = "etlid", column = "etlid"),
			@Result(property = "etltime", column = "etltime"),
			@Result(property = "result", column = "result"),
			@Result(property = "sucCount", column = "suc_count"), })
	@Select("select * from spider_etl_log order by etltime desc limit 0,100")
	List<SpiderEtlLog> getSpiderEtlLogList();

	/**
	 * Once a URL is recorded here, getSinaFinancingList, getSinaHuodongList and getFairwindowList
	 * no longer return it.
	 */
	@Update("insert into spider_etl_detail\r\n"
			+ "(id,etlid,logid,kb_id,url,resultid)\r\n values \r\n"
			+ "(#{bean.id},#{bean.etlid},#{bean.logid},#{bean.kbId},#{bean.url},#{bean.resultid})\r\n")
	int insertSpiderEtlDetail(@Param("bean") SpiderEtlDetail log);

	@Results({ @Result(property = "id", column = "id"),
			@Result(property = "etlid", column = "etlid"),
			@Result(property = "logid", column = "logid"),
			@Result(property = "kbId", column = "kb_id"),
			@Result(property = "url", column = "url"),
			@Result(property = "resultid", column = "resultid"),

	})
	@Select("select * from spider_etl_detail where logid=#{logid}")
	List<SpiderEtlDetail> getSpiderEtlDetailListByLogid(
			@Param("logid") String logid);

	/**
	 * Excludes only URLs whose detail row has a kb_id, so URLs recorded without one come back.
	 * Results are raw column maps, capped at the 400 newest by updatetime.
	 */
	@Select("select * from pyspider_result.sina_financingList t where url not in (select url from spider_etl_detail where kb_id is not null) order by updatetime desc limit 0,400")
	List<Map> getSina_financingList();

	/**
	 * Unlike getSina_financingList, this excludes every URL that has a detail row, whether or not
	 * it has a kb_id.
	 */
	@Select("select taskid,url,result,updatetime from pyspider_result.sina_financingList t where url not in (select url from spider_etl_detail ) order by updatetime desc limit 0,400")
	List<PyspiderResult> getSinaFinancingList();

	@Select("select taskid,url,result,updatetime from pyspider_result.sina_huodong t where url not in (select url from spider_etl_detail ) order by updatetime desc limit 0,400")
	List<PyspiderResult> getSinaHuodongList();

	/**
	 * ${table} is pasted into the SQL text rather than bound, so it must be a plain table name.
	 * Only rows whose status is still null are returned.
	 */
	@Select("select taskid,url,result,updatetime from pyspider_result.${table} t where "
			+ "  status is null ")
	List<PyspiderResult> getPyspiderResultList(@Param("table") String table);

	/**
	 * Setting status to 'y' removes the row from later getPyspiderResultList results for that
	 * table.
	 */
	@Update("update pyspider_result.${table} set status='y' where taskid=#{taskid}")
	int updatePyspiderResultState(@Param("table") String table,
			@Param("taskid") String taskid);
	
	/**
	 * taskids is pasted verbatim into the IN list, so it must be a ready-made comma-separated list
	 * such as 't1','t2'. An empty string gives "in ()", which the database rejects.
	 */
	@Update("update pyspider_result.${table} set status='y' where taskid in (${taskids})")
	int updatePyspiderResultStateBatch(@Param("table") String table,
			@Param("taskids") String taskids);
	
	@Select("select taskid,url, result,updatetime from pyspider_result.fairwindow t where url not in (select url from spider_etl_detail ) order by updatetime desc limit 0,400")
	List<PyspiderResult> getFairwindowList();

	/**
	 * Reads etlid from the params map. It counts only details that have a kb_id and whose logid
	 * matches an existing log row.
	 */
	@Select("select count(1) a from spider_etl_detail t inner join spider_etl_log l on l.id=t.logid where kb_id is not null and t.etlid=#{etlid} ")
	int getSpiderEtlDetailTotalByEtlid(Map params);

	/**
	 * params needs etlid, offset and length. For example, offset 20 and length 10 return the 21st
	 * to 30th rows by newest kb_createtime, with kb_id breaking ties.
	 */
	@Select("select url,t.kb_id,kb_type,kb_state,kb_title,kb_createtime,kb_check_state from spider_etl_detail t inner join kb_main l on l.kb_id=t.kb_id where t.kb_id is not null and t.etlid=#{etlid} order by kb_createtime desc,l.kb_id limit #{offset},#{length}")
	List<Map> getSpiderEtlDetailListByEtlid(Map params);

	/**
	 * When the insert hits an existing unique key, only data, data_change and change_percent are
	 * overwritten, and name, info_type and info_date keep their stored values.
	 */
	@Update("insert into srcdata.calvitec_data\r\n"
			+ "(name,data,data_change,change_percent,info_type,info_date)\r\n VALUES  "
			+ "( #{bean.name},#{bean.data},#{bean.dataChange},#{bean.changePercent},#{bean.infoType},#{bean.infoDate}) "
			+ "ON DUPLICATE KEY UPDATE data=#{bean.data},data_change=#{bean.dataChange},change_percent=#{bean.changePercent} ")
	int insertCalvitecData(@Param("bean") CalvitecData bean);

	/**
	 * Selects the rows whose change values have not been computed yet.
	 */
	@Results({ @Result(property = "id", column = "id"),
			@Result(property = "name", column = "name"),
			@Result(property = "data", column = "data"),
			@Result(property = "dataChange", column = "data_change"),
			@Result(property = "changePercent", column = "change_percent"),
			@Result(property = "infoType", column = "info_type"),
			@Result(property = "infoDate", column = "info_date"), })
	@Select("select * from srcdata.calvitec_data where data_change is null and change_percent is null ")
	List<CalvitecData> getCalvitecDataListWhereChangeIsNull();

	/**
	 * For each pending row, fetches the row with the same name whose info_date equals the pending
	 * info_date minus 1, as the database computes it. A pending row with no such neighbour yields
	 * nothing.
	 */
	@Results({ @Result(property = "id", column = "id"),
			@Result(property = "name", column = "name"),
			@Result(property = "data", column = "data"),
			@Result(property = "dataChange", column = "data_change"),
			@Result(property = "changePercent", column = "change_percent"),
			@Result(property = "infoType", column = "info_type"),
			@Result(property = "infoDate", column = "info_date"), })
	@Select("select * from srcdata.calvitec_data  where (name,info_date) in ("
			+ "\r\n"
			+ "select name,info_date-1 info_date from srcdata.calvitec_data \r\n"
			+ "where data_change is null and change_percent is null\r\n"
			+ ")")
	List<CalvitecData> getCalvitecDataListPreviousDay();

	/**
	 * Writes only the two change columns and matches the row by id.
	 */
	@Update("update  srcdata.calvitec_data set data_change=#{bean.dataChange},change_percent=#{bean.changePercent} where id=#{bean.id}")
	int updateCalvitecDataChange(@Param("bean") CalvitecData bean);

	/**
	 * Builds a single multi-row insert from the list. The table has no srcdata prefix, so it
	 * resolves against the connection's default schema, and unlike insertCalvitecData there is no
	 * duplicate-key clause.
	 */
	@Insert({
			"<script>",
			"insert into calvitec_data (name,data,data_change,change_percent,info_type,info_date)",
			"values ",
			"<foreach  collection='dmoList' item='bean' separator=','>",
			"( #{bean.name},#{bean.data},#{bean.dataChange},#{bean.changePercent},#{bean.infoType},#{bean.infoDate})",
			"</foreach>", "</script>", })
	int insertBatchCalvitecData(@Param("dmoList") List<CalvitecData> dmoList);

}
