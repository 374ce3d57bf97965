/*
 * Declares the MyBatis data access for daily reports in me_daily, their news and table rows, a
 * keyword setting in me_config, and a few lookups on other tables. The example-based CRUD methods
 * take criteria objects. The paged list methods get their SQL at call time from the three provider
 * classes, built from a request map. The other methods carry fixed SQL whose #{...} names are read
 * from a Map or from a single argument. The review flow lives in the state column, and the
 * published lists and counters read only state 2.
 */
package com.calvitec.macroEconomy.mapper;

import com.calvitec.macroEconomy.model.MeDaily;
import com.calvitec.macroEconomy.model.MeDailyExample;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.SelectProvider;
import org.apache.ibatis.annotations.Update;
import org.springframework.stereotype.Component;

@Mapper
@Component("com.calvitec.macroEconomy.mapper.MeDailyMapper")
public interface MeDailyMapper {
    long countByExample(MeDailyExample example);

    int deleteByExample(MeDailyExample example);

    int deleteByPrimaryKey(String id);

    int insert(MeDaily record);

    int insertSelective(MeDaily record);

    List<MeDaily> selectByExample(MeDailyExample example);

    MeDaily selectByPrimaryKey(String id);

    int updateByExampleSelective(@Param("record") MeDaily record, @Param("example") MeDailyExample example);

    int updateByExample(@Param("record") MeDaily record, @Param("example") MeDailyExample example);

    int updateByPrimaryKeySelective(MeDaily record);

    int updateByPrimaryKey(MeDaily record);

    //具体的分页查询
    @SelectProvider(type = MeDailyMapperProvider.class, method = "searchData")
    List<Map> get(Map body);

    //具体的分页查询
    @SelectProvider(type = MeDailyMapperProvider3.class, method = "searchData")
    List<Map> getOK(Map body);

    //具体的分页查询
    @SelectProvider(type = MeDailyMapperProvider2.class, method = "searchData")
    List<Map> Examineget(Map body);

    /**
     * Runs the same provider method as get, so both return the same page; the map must carry
     * current and pageSize for the limit clause.
     */
    @SelectProvider(type = MeDailyMapperProvider.class, method = "searchData")
    List<Map> SearchData(Map body);

    /**
     * Returns null when the id has no row or the row is not valid=1.
     */
    @Select("select * from me_daily where id=#{id} and valid=1")
    Map getdetail(String id);

    /**
     * Chart series for one dimension id from a fixed start day onward, oldest first.
     */
    @Select("select data,info_date from calvitec_data where dim_id=#{id} and info_date>='2011-01-04' order by info_date;")
    List<Map> getLinedata(String id);

    /**
     * Both aggregates are null when the dimension has no rows; the aliases max and min become the
     * map keys.
     */
    @Select("select MAX(data) max,MIN(DATA) min from calvitec_data where dim_id=#{id} ;")
    Map getMaxMin(String id);

    @Select("select * from me_daily_news where daily_id=#{id} order by seq")
    List<Map> getdetailnews(String id);

    /**
     * Rows of type 'm' for one daily in seq order, with change_percent rounded to two decimals;
     * getdetailftable is the same query for type 'f'.
     */
    @Select("select id, dim_id, name, data, data_change, round(change_percent,2) change_percent, info_type, info_date, daily_id, seq  from me_daily_table where daily_id=#{id} and info_type='m' order by seq")
    List<Map> getdetailmtable(String id);

    @Select("select id, dim_id, name, data, data_change, round(change_percent,2) change_percent, info_type, info_date, daily_id, seq  from me_daily_table where daily_id=#{id} and info_type='f' order by seq")
    List<Map> getdetailftable(String id);

    /**
     * key is compared with state, so passing 2 lists published reports, newest publish_day first.
     */
    @Select("select * from me_daily where state=#{key} and valid=1 order by publish_day desc")
    List<Map> getMobileEx(String key);

    @Select("select * from me_daily where valid=1 and state!=0 order by publish_day desc")
    List<Map> getMobileEx2(String key);

    @Select("select * from me_daily  where valid=1 and state=2 order by publish_day desc")
    List<Map> getmobiledata();

    @Select("select count(*) from me_daily;")
    int getTotal();

    /**
     * saveNewAndMtable and saveNewAndFtable run identical SQL; the map supplies id plus the four
     * new column values.
     */
    @Update("UPDATE me_daily_table SET name=#{name}, data=#{data}, data_change=#{data_change}, change_percent=#{change_percent} WHERE id=#{id};")
    void saveNewAndMtable(Map body);

    @Update("UPDATE me_daily_table SET name=#{name}, data=#{data}, data_change=#{data_change}, change_percent=#{change_percent} WHERE id=#{id};")
    void saveNewAndFtable(Map body);

    @Update("UPDATE me_daily SET title1=#{title1}, title11=#{title11}, title12=#{title12}, title2=#{title2},checkor_name=#{checkor_name} WHERE id=#{id};")
    void savedaily(Map body);

    @Update("UPDATE me_daily_news SET title=#{newtitle} WHERE id=#{id};")
    void updateTitle(Map body);
    @Update("UPDATE me_daily_news SET summary=#{newsummary} WHERE id=#{id};")
    void updateSummary(Map body);
    /**
     * Sets state 5, which the providers label as submitted. goback and reject take the report id
     * under the map key data, while pass and addreason take it under id, and addreason reads its
     * reason text from data.
     */
    @Update("update me_daily set state=5 where id=#{id}")
    void examine(Map body);

    //撤回
    @Update("update me_daily set state=0 where id=#{data}")
    void goback(Map body);

    //驳回
    @Update("update me_daily set state=1,approver_name=#{name} where id=#{data}")
    void reject(Map body);

    //同意发布
    @Update("update me_daily set state=2,approver_name=#{name} where id=#{id}")
    void pass(Map body);

    //驳回理由
    @Update("update me_daily set back_reason=#{data} where id=#{id}")
    void addreason(Map body);

    /**
     * Reads the configuration row named keyWordsExpr1; savekeyword overwrites its value with its
     * one String argument, bound as #{key}, and resets the description.
     */
    @Select("select * from me_config t where name='keyWordsExpr1'")
    List<Map> keyword();
    @Update("UPDATE me_config SET value=#{key}, description='咨询关键词表达式1，优先' WHERE name='keyWordsExpr1'")
    void savekeyword(String key);

    @Select("select * from me_daily")
    @Results(id="MeDaily" ,value= {
            @Result(id = true,column = "id",property = "id"),
            @Result(column = "year_num",property = "yearNum"),
            @Result(column = "total_num",property = "totalNum"),
            @Result(column = "publish_day",property = "publishDay"),
            @Result(column = "title1",property = "title1"),
            @Result(column = "title11",property = "title11"),
            @Result(column = "title12",property = "title12"),
            @Result(column = "title2",property = "title2"),
            @Result(column = "state",property = "state"),
            @Result(column = "checkor_id",property = "checkorId"),
            @Result(column = "checkor_name",property = "checkorName"),
            @Result(column = "approver_id",property = "approverId"),
            @Result(column = "approver_name",property = "approverName"),
            @Result(column = "dept_id",property = "deptId"),
            @Result(column = "dept_name",property = "deptName")
            })
    List<MeDaily> getAllList();

    @Select("SELECT * FROM calvitec_map_leader where longitude is not null and latitude is not null and leader4 is not null and leader1 is not null")
    List<Map> getCalvitecMapLeader();


    /**
     * coalesce turns an empty set into 0, which is needed because MyBatis cannot return null for a
     * primitive int.
     */
    @Select("select coalesce(max(total_num),0) total_num from me_daily t\r\n" +
            "where valid=1 and state=2 and total_num is not null")
    int getMaxTotalNum( );

    /**
     * Keeps published rows whose publish_day text starts with the digits of year, and returns 0
     * when that year has none; this query names the cisdi schema explicitly.
     */
    @Select("select coalesce(max(year_num),0) year_num  from cisdi.me_daily t\r\n" +
            "where valid=1 and state=2 and year_num is not null\r\n" +
            "and publish_day like concat(#{year},'%') ")
    int getMaxYearNum(@Param("year") int year);

    /**
     * Returns the ten investing_com rows with the latest updatetime from the pyspider_result
     * schema.
     */
    @Select(" select taskid,url,updatetime,status from pyspider_result.investing_com t order by updatetime desc limit 10")
    List<Map> getEtlResult();


    @Update("delete from calvitec_data_live  where info_date<now()-interval #{days} day")
    int deleteCalvitecDataLive( @Param("days") int days);

}
