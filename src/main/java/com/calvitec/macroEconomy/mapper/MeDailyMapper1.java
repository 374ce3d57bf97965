package com.calvitec.macroEconomy.mapper;

import com.calvitec.macroEconomy.model.MeDaily;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Result;
import org.apache.ibatis.annotations.Results;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

@Mapper
public interface MeDailyMapper1 {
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


    @Select("select coalesce(max(total_num),0) total_num from me_daily t\r\n" +
            "where valid=1 and state=2 and total_num is not null")
    int getMaxTotalNum( );

    @Select("select coalesce(max(year_num),0) year_num  from cisdi.me_daily t\r\n" +
            "where valid=1 and state=2 and year_num is not null\r\n" +
            "and publish_day like concat(#{year},'%') ")
    int getMaxYearNum(@Param("year") int year);

    @Select(" select taskid,url,updatetime,status from pyspider_result.investing_com t order by updatetime desc limit 10")
    List<Map> getEtlResult();


    @Update("delete from calvitec_data_live  where info_date<now()-interval #{days} day")
    int deleteCalvitecDataLive( @Param("days") int days);

}
