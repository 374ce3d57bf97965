/*
 * Keeps the database side of a crawl-and-load pipeline. It reads ETL configs from
 * spider_etl_config by state and records each run in spider_etl_log and spider_etl_detail. It
 * pulls unprocessed rows, those with a null status, from pyspider_result tables and marks them 'y'
 * once handled. It upserts economic figures into cisdi.calvitec_data and backfills their change
 * values from earlier rows. It snapshots data and news into me_daily_table and me_daily_news under
 * a daily id, which becomes the prefix of each copied row's id.
 */
package com.calvitec.macroEconomy.mapper;

import com.fenratra.model.spideretl.PyspiderResult;
import com.fenratra.model.spideretl.SpiderEtlConfig;
import com.fenratra.model.spideretl.SpiderEtlDetail;
import com.fenratra.model.spideretl.SpiderEtlLog;
import com.calvitec.macroEconomy.model.CalvitecData;
import com.calvitec.macroEconomy.model.CalvitecDataNews;
import com.calvitec.macroEconomy.model.MeDailyTable;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 数据过程mapper操作
 *
 */
@Mapper
public interface CisdiSpiderEtlMapper  {
	
	/**
	 * Interface fields are implicitly public static final, so this is a shared constant that holds
	 * the schema prefix with its trailing dot.
	 */
	final String schema = "cisdi."; 

	
	
    /**
     * 得到所有需要ETL的配置
     *
     * @return List<SpiderEtlConfig>
     */
    @Results({
        // The explicit column-to-property map, for example from_table to fromTable, applies only
        // to this method. The two state-filtered selects below have no @Results, so their
        // underscored columns rely on MyBatis default mapping.
        @Result(property = "id", column = "id"),
        @Result(property = "fromTable", column = "from_table"),
        @Result(property = "classname", column = "classname"),
        @Result(property = "name", column = "name"),
        @Result(property = "url", column = "url"),
        @Result(property = "dir", column = "dir"),
        @Result(property = "dirpath", column = "dirpath"),
        @Result(property = "state", column = "state")
    })
    @Select("select * from spider_etl_config where state=1")
    List<SpiderEtlConfig> getSpiderEtlConfigList();
    /**
     * 得到所有需要ETL的配置
     *
     * @return List<SpiderEtlConfig>
     */
    @Select("select * from spider_etl_config where state in (1,2) ")
    List<SpiderEtlConfig> getAllSpiderEtlConfigList();
    
    /**
     * 得到所有需要ETL的配置
     *
     * @return List<SpiderEtlConfig>
     */
    @Select("select * from spider_etl_config where state = 2 ")
    List<SpiderEtlConfig> getDataSpiderEtlConfigList();

   
    @Update("insert into spider_etl_config\r\n" + 
			"(id,from_table,classname,name,url,dir,dirpath,state)\r\n" + 
			" values \r\n" + 
			"(#{bean.id},#{bean.fromTable},#{bean.classname},#{bean.name},#{bean.url},#{bean.dir},#{bean.dirpath},1)\r\n")
    public int insertSpiderEtlConfig(@Param("bean") SpiderEtlConfig spiderEtlConfig);
	
    /**
     * The etltime value comes from the database CURRENT_TIMESTAMP, and any etltime on the bean is
     * ignored. This insert names the iadb schema, while the log read below uses the unqualified
     * table from the connection's default schema.
     */
    @Update("insert into iadb.spider_etl_log\r\n" + 
			"(id,etlid,etltime,result,suc_count)\r\n" + 
			" values \r\n" + 
			"(#{bean.id},#{bean.etlid},CURRENT_TIMESTAMP,#{bean.result},#{bean.sucCount})\r\n")
   public int insertSpiderEtlLog(@Param("bean") SpiderEtlLog spiderEtlLog);
   
    @Results({
        // Returns at most the 100 newest runs by etltime; MySQL reads "limit 0,100" as offset 0,
        // count 100.
        @Result(property = "id", column = "id"),
        @Result(property = "etlid", column = "etlid"),
        @Result(property = "etltime", column = "etltime"),
        @Result(property = "result", column = "result"),
        @Result(property = "sucCount", column = "suc_count")
    })
    @Select("select * from spider_etl_log order by etltime desc limit 0,100")
	List<SpiderEtlLog> getSpiderEtlLogList();

    /**
     * A detail row ties one crawled url to a config (etlid), a run (logid) and a kb_id. Its url
     * column is what the pyspider_result selects below exclude with NOT IN.
     */
    @Update("insert into spider_etl_detail\r\n" + 
			"(id,etlid,logid,kb_id,url,resultid)\r\n" + 
			" values \r\n" + 
			"(#{bean.id},#{bean.etlid},#{bean.logid},#{bean.kbId},#{bean.url},#{bean.resultid})\r\n")
	int insertSpiderEtlDetail(@Param("bean") SpiderEtlDetail detail);

    /**
     * 得到当个执行ETL的明细
     *
     * @return List<SpiderEtlDetail>
     */
    @Results({
        // Every detail recorded for one run, matched by logid, with kb_id mapped to kbId.
        @Result(property = "id", column = "id"),
        @Result(property = "etlid", column = "etlid"),
        @Result(property = "logid", column = "logid"),
        @Result(property = "kbId", column = "kb_id"),
        @Result(property = "url", column = "url"),
        @Result(property = "resultid", column = "resultid")
    })
    @Select("select * from spider_etl_detail where logid=#{logid}")
	List<SpiderEtlDetail> getSpiderEtlDetailListByLogid(@Param("logid")String logid);

  
    /**
     * Returns raw column maps and excludes only urls whose detail already has a kb_id. A url
     * logged with a null kb_id therefore comes back here but not from getSinaFinancingList, which
     * excludes any logged url. Both return the 400 newest rows by updatetime.
     */
    @Select("select * from pyspider_result.sina_financingList t "
    		+ "where url not in (select url from spider_etl_detail where kb_id is not null) " + 
    		"order by updatetime desc " + 
    		"limit 0,400")
	List<Map> getSina_financingList();
    
    @Select("select taskid,url,result,updatetime from pyspider_result.sina_financingList t "
    		+ "where url not in (select url from spider_etl_detail ) " + 
    		"order by updatetime desc " + 
    		"limit 0,400")
	List<PyspiderResult> getSinaFinancingList();
    
    /**
     * The same url-exclusion and 400-row cap, applied to the sina_huodong table.
     */
    @Select("select taskid,url,result,updatetime from pyspider_result.sina_huodong t "            		
    		+ "where url not in (select url from spider_etl_detail ) " + 
    		"order by updatetime desc " + 
    		"limit 0,400")
	List<PyspiderResult> getSinaHuodongList();
    
    
    /**
     * ${table} is pasted into the SQL as text rather than bound, so callers must pass a bare table
     * name. Rows with a null status count as unprocessed, and no row limit applies.
     */
    @Select("select taskid,url,result,updatetime from pyspider_result.${table} t "
    		+ "where   status is null ")
	List<PyspiderResult> getPyspiderResultList(@Param("table")String table);
    
    /**
     * Keeps only rows whose updatetime, read as Unix seconds by from_unixtime, falls in hours 21
     * to 23 or 0 to 1 of the server time zone. For example, 22:30 gives HOUR 22 and is kept, 01:59
     * gives 1 and is kept, and 02:00 gives 2 and is dropped.
     */
    @Select("select taskid,url,result,updatetime from pyspider_result.${table} t "
    		+ "where   status is null  and (HOUR(from_unixtime(updatetime)) >=21 or HOUR(from_unixtime(updatetime)) <=1 ) ")
    List<PyspiderResult> getPyspiderResultListHour22(@Param("table")String table);
    
    /**
     * Setting status to 'y' takes the row out of both status-is-null queries above, so the row is
     * not processed again.
     */
    @Update("update pyspider_result.${table} set status='y' where taskid=#{taskid}")
    public int updatePyspiderResultState(@Param("table")String table,@Param("taskid")String taskid);
    
    /**
     * The taskids string is also spliced as text, so it must already be a comma-separated SQL
     * list. For string ids it needs quotes, for example 't1','t2', which becomes in ('t1','t2').
     */
    @Update("update pyspider_result.${table} set status='y' where taskid in (${taskids})")
    public int updatePyspiderResultStateBatch(@Param("table")String table,@Param("taskids") String taskids);
    

    /**
     * The same 400 newest unlogged urls, read from the fairwindow table.
     */
    @Select("select taskid,url, result,updatetime from pyspider_result.fairwindow t "
    		+ "where url not in (select url from spider_etl_detail ) " + 
    		"order by updatetime desc " + 
    		"limit 0,400")
	List<PyspiderResult> getFairwindowList();

    /**
     * Counts the details with a kb_id for params key etlid, and only those whose logid matches a
     * log row. This total goes with getSpiderEtlDetailListByEtlid, which pages the same details
     * through the keys offset and length. Those two values are spliced as text and must be
     * numbers.
     */
    @Select("select count(1) a from spider_etl_detail t inner join spider_etl_log l on l.id=t.logid where kb_id is not null and t.etlid=#{etlid} ")
	int getSpiderEtlDetailTotalByEtlid(Map params);

    /**
     * params
     * <br/>etlid
     * <br/>offset
     * <br/>length
     */
    @Select("select url,t.kb_id,kb_type,kb_state,kb_title,kb_createtime,kb_check_state "
    		+ "from spider_etl_detail t inner join kb_main l on l.kb_id=t.kb_id "
    		+ "where t.kb_id is not null "
    		+ "and t.etlid=#{etlid} order by kb_createtime desc,l.kb_id limit ${offset},${length}")
	List<Map> getSpiderEtlDetailListByEtlid(Map params);

    /**
     * On a duplicate unique key, the insert becomes an update of data, data_change and
     * change_percent only. The name, info_type, info_date and dim_id of the existing row stay as
     * they are.
     */
    @Update("insert into cisdi.calvitec_data\r\n" + 
			"(name,data,data_change,change_percent,info_type,info_date,dim_id)\r\n" + 
			" VALUES  ( #{bean.name},#{bean.data},#{bean.dataChange},#{bean.changePercent},#{bean.infoType},#{bean.infoDate},#{bean.dimId}) "
			+ "ON DUPLICATE KEY UPDATE data=#{bean.data},data_change=#{bean.dataChange},change_percent=#{bean.changePercent}")
	public int insertCalvitecData(@Param("bean")CalvitecData calvitecData);

    
    @Results({
        // Rows that have a dim_id but lack either change value; these are the ones that
        // updateCalvitecDataChange fills in.
        @Result(property = "id", column = "id"),
        @Result(property = "dimId", column = "dim_id"),
        @Result(property = "name", column = "name"),
        @Result(property = "data", column = "data"),
        @Result(property = "dataChange", column = "data_change"),
        @Result(property = "changePercent", column = "change_percent"),
        @Result(property = "infoType", column = "info_type"),
        @Result(property = "infoDate", column = "info_date")
    })
    @Select("select * from cisdi.calvitec_data where dim_id is not null and (data_change is null or change_percent is null) ")
	List<CalvitecData> getCalvitecDataListWhereChangeIsNull();
	
    @Results({
        // For each row missing both change values, returns the row with the same name dated
        // exactly one day earlier. A day with no row for that name, such as a gap between dates,
        // yields nothing.
        @Result(property = "id", column = "id"),
        @Result(property = "dimId", column = "dim_id"),
        @Result(property = "name", column = "name"),
        @Result(property = "data", column = "data"),
        @Result(property = "dataChange", column = "data_change"),
        @Result(property = "changePercent", column = "change_percent"),
        @Result(property = "infoType", column = "info_type"),
        @Result(property = "infoDate", column = "info_date")
    })
    @Select("select * from cisdi.calvitec_data  where (name,info_date) in (\r\n" + 
    		"select name,info_date-INTERVAL 1 DAY info_date from cisdi.calvitec_data \r\n" + 
    		"where data_change is null and change_percent is null\r\n" + 
    		")")
	List<CalvitecData> getCalvitecDataListPreviousDay();
    
    
    @Results({
        // Returns the latest row for the dim_id dated strictly before dateString, so gaps in dates
        // are skipped over. With no such row, the single-object result is null.
        @Result(property = "id", column = "id"),
        @Result(property = "dimId", column = "dim_id"),
        @Result(property = "name", column = "name"),
        @Result(property = "data", column = "data"),
        @Result(property = "dataChange", column = "data_change"),
        @Result(property = "changePercent", column = "change_percent"),
        @Result(property = "infoType", column = "info_type"),
        @Result(property = "infoDate", column = "info_date")
    })
    @Select("select * from cisdi.calvitec_data t \r\n" + 
    		"where t.info_date < #{dateString} and dim_id=#{dimId} \r\n" + 
    		"order by info_date desc\r\n" + 
    		"limit 1")
	CalvitecData getCalvitecDataPreviousDay(@Param("dateString")String dateString, @Param("dimId")String dimId);

    @Select("select * from cisdi.calvitec_data t \r\n" + 
    		"where t.info_date < #{dateString} and dim_id=#{dimId} and data!=#{value} "
    		+ " order by info_date desc\r\n" + 
    		"limit 1")
    CalvitecData getCalvitecDataPreviousDayWithChange(@Param("dateString")String dateString, @Param("dimId")String dimId, @Param("value")Float value);
    
	
    /**
     * Writes only the two change columns, matched by id; every other column keeps its value.
     */
    @Update("update  cisdi.calvitec_data set data_change=#{bean.dataChange},change_percent=#{bean.changePercent} where id=#{bean.id}")
    public int updateCalvitecDataChange(@Param("bean") CalvitecData detail);
    
    
 
	/**
	 * The foreach expands the list into one multi-row VALUES clause, one tuple per element
	 * separated by commas. dim_id is not written, so these rows never match the dim_id-not-null
	 * backfill query. An empty list leaves no tuples and the statement cannot run, so callers need
	 * at least one element.
	 */
	@Insert({
	      "<script>",
	      "insert into cisdi.calvitec_data (name,data,data_change,change_percent,info_type,info_date)",
	      "values ",
	      "<foreach  collection='dmoList' item='bean' separator=','>",
	      "( #{bean.name},#{bean.data},#{bean.dataChange},#{bean.changePercent},#{bean.infoType},#{bean.infoDate})",
	      "</foreach>",
	      "</script>"
	  })
	public int insertBatchCalvitecData(@Param("dmoList") List<CalvitecData> dmoList);

    /**
     * Returns the latest info_date for each dim_id as maps with keys dim_id and maxdate; rows with
     * a null dim_id form one group together.
     */
    @Select("select dim_id,max(info_date) maxdate from cisdi.calvitec_data t\r\n" + 
    		"group by t.dim_id")
	List<Map> queryMaxDate();

    // copy calvitec_data as me_daily_table
    @Update("INSERT INTO cisdi.`me_daily_table`\r\n" + 
    		"(`id`,\r\n" + 
    		"`dim_id`,\r\n" + 
    		"`name`,\r\n" + 
    		"`data`,\r\n" + 
    		"`data_change`,\r\n" + 
    		"`change_percent`,\r\n" + 
    		"`info_type`,\r\n" + 
    		"`info_date`,\r\n" + 
    		"`daily_id`,\r\n" + 
    		"`seq`)\r\n" + 
    		"select concat(#{did},@rownum := @rownum + 1 ) id,\r\n" + 
    		"t.`dim_id`,\r\n" + 
    		"t.`name`,\r\n" + 
    		"`data`,\r\n" + 
    		"`data_change`,\r\n" + 
    		"`change_percent`,\r\n" + 
    		"`info_type`,\r\n" + 
    		"t.`info_date`,\r\n" + 
    		"#{did} `daily_id`,\r\n" + 
    		"d.seq `seq` from cisdi.calvitec_data  t inner join cisdi.dim_economic_data d on t.dim_id=d.id\r\n" + 
    		"  inner join (select   dim_id,max(info_date) info_date  from calvitec_data where info_date<#{dateString}  group by dim_id) v on t.dim_id=v.dim_id and t.info_date=v.info_date "
    		+ ",(SELECT @rownum := 0) b ")
	public int copyTableData(@Param("did")String did, @Param("dateString")String dateString);
    
    
  // copy calvitec_data_news as me_daily_news
    @Update("INSERT INTO cisdi.`me_daily_news`\r\n" + 
    		"(`id`,\r\n" + 
    		"`title`,\r\n" + 
    		"`summary`,\r\n" + 
    		"`link`,\r\n" + 
    		"`info_date`,\r\n" + 
    		"`daily_id`,\r\n" + 
    		"`seq`)\r\n" + 
    		"select concat(#{did},@rownum := @rownum + 1 ) id,\r\n" + 
    		"`title`,\r\n" + 
    		"`summary`,\r\n" + 
    		"`link`,\r\n" + 
    		"`info_date`,\r\n" + 
    		"#{did} `daily_id`,\r\n" + 
    		"`seq`\r\n" + 
    		"from cisdi.calvitec_data_news \r\n" + 
    		",(SELECT @rownum := 0) b\r\n" + 
    		"where info_date >=#{fromday} and info_date<#{dateString} order by seq limit 10")
	public int copyNewsData(@Param("did")String did, @Param("dateString")String dateString, @Param("fromday")String fromday);
    
    
    @Update("INSERT INTO cisdi.`me_daily_news`\r\n" + 
    		"(`id`,\r\n" + 
    		"`title`,\r\n" + 
    		"`summary`,\r\n" + 
    		"`link`,\r\n" + 
    		"`info_date`,\r\n" + 
    		"`daily_id`,\r\n" + 
    		"`seq`)\r\n" + 
    		"select concat(#{did},@rownum := @rownum + 1 ) id,\r\n" + 
    		"`title`,\r\n" + 
    		"`summary`,\r\n" + 
    		"`link`,\r\n" + 
    		"`info_date`,\r\n" + 
    		"#{did} `daily_id`,\r\n" + 
    		"`seq`\r\n" + 
    		"from cisdi.me_daily_news \r\n" + 
    		",(SELECT @rownum := 0) b\r\n" + 
    		"where daily_id =#{oldId}")
    public int copyNewsDataFromOld(@Param("did")String did, @Param("oldId")String oldId);

	/**
	 * Only rows that are still valid for that publish_day are switched to 0, after which
	 * getDailyTable no longer returns their table rows.
	 */
	@Update("update me_daily set valid=0 where publish_day=#{dateString} and valid=1")
	public int invalidateDaily(@Param("dateString")String dateString);
	
	@Results({
        // Reads table rows whose daily_id belongs to any valid me_daily entry for the given day.
        // If a day has several valid entries, their rows come back together.
        @Result(property = "id", column = "id"),
        @Result(property = "title", column = "title"),
        @Result(property = "summary", column = "summary"),
        @Result(property = "link", column = "link"),
        @Result(property = "infoDate", column = "info_date"),
        @Result(property = "seq", column = "seq")        
    })
    @Select("select * from me_daily_table t\r\n" + 
    		"where daily_id  in (select id from me_daily where valid=1 and publish_day=#{dateString})")
	List<MeDailyTable> getDailyTable(@Param("dateString")String dateString);

	
	/**
	 * Inserts only when no row with the same link exists. The one-row derived table supplies the
	 * bean values, and NOT EXISTS filters it out on a duplicate link, so the count is 1 when
	 * inserted and 0 when skipped. The aliases a to f only keep the derived columns distinct;
	 * values go in by position.
	 */
	@Update("insert into calvitec_data_news (id, title, summary, \r\n" + 
			"      link, info_date, seq)\r\n" +
			" SELECT * FROM (SELECT \r\n"+ 
			" #{bean.id} a, #{bean.title} b, #{bean.summary} c, #{bean.link} d,  #{bean.infoDate} e, #{bean.seq} f"+
			") as tmp WHERE NOT EXISTS (\r\n"+
			"    SELECT id FROM calvitec_data_news WHERE link = #{bean.link}"+
			") LIMIT 1")
	public int insertCalvitecDataNews(@Param("bean")CalvitecDataNews bean);

	/**
	 * Titles with an info_date within seven days of the database's now(), capped at 700. With no
	 * ORDER BY, which 700 are returned is not fixed.
	 */
	@Select("select title from cisdi.calvitec_data_news t\r\n" + 
    		"where info_date>=now()-INTERVAL 7 DAY\r\n" + 
    		"limit 700")
	List<Map> getNewsTitle();
	
}
