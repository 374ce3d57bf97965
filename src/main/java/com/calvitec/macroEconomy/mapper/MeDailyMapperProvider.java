/*
 * Builds the SQL for one page of valid me_daily reports, filtered by name, by a modify_date range
 * and by an exact state. The date strings from the request map are parsed into Dates and written
 * back into that same map as Startdate and enddate. This has to happen before the statement runs,
 * because the returned SQL binds its #{...} names against the map.
 */
package com.calvitec.macroEconomy.mapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MeDailyMapperProvider {
    public String searchData(Map body){
        String dailyName = (String) body.get("DailyName");
        // When present, DataTime must hold at least two yyyy-MM-dd strings; a one-element list
        // throws IndexOutOfBoundsException at get(1).
        List<String> dataTime = (List<String>) body.get("DataTime");
        String key = (String) body.get("key");
        String Dataone = null;//开始时间
        String Datatwo = null;//结束时间
        Date Startdate = null;//开始时间
        Date enddate = null;//结束时间
        try {
            if(dataTime != null && !dataTime.isEmpty()){
                Dataone = dataTime.get(0);
                Datatwo = dataTime.get(1);
                // Each day goes through Date.toString and back, so each bound ends up at midnight
                // of its day in the default time zone.
                Dataone = new SimpleDateFormat("yyyy-MM-dd").parse(Dataone) + "";
                Datatwo = new SimpleDateFormat("yyyy-MM-dd").parse(Datatwo) + "";
                SimpleDateFormat inputFormat = new SimpleDateFormat("EEE MMM dd hh:mm:ss z yyyy", Locale.ENGLISH); //转换之前格式
                Date date = inputFormat.parse(Dataone);
                Date date2 = inputFormat.parse(Datatwo);
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd"); //转换之后格式
                System.out.println(outputFormat.format(date));
                Dataone = outputFormat.format(date);
                Datatwo = outputFormat.format(date2);
                Startdate = new SimpleDateFormat("yyyy-MM-dd").parse(Dataone);//转换格式
                enddate = new SimpleDateFormat("yyyy-MM-dd").parse(Datatwo);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A bad date stops SQL generation with an unchecked exception, so no query runs.
            throw new IllegalArgumentException(e);
        }
        // Both keys are written even when null; the range clause below is added only when both are
        // set.
        body.put("Startdate", Startdate);
        body.put("enddate", enddate);
        // States 0, 1 and 5 get their own labels; any other value, including 2, falls to the ELSE
        // label.
        String sql = "SELECT id,name,modify_date,CASE state WHEN 0 THEN '未审核' WHEN 1 THEN '未通过' WHEN 5 THEN '已提交至审核' ELSE '已通过' END as state FROM me_daily where valid=1";


        // An empty name is treated like a missing one.
        if (dailyName != null && !dailyName.equals("") ) {
            sql = sql + " and name like CONCAT(CONCAT('%', #{DailyName}), '%')" ;
        }
        if (Startdate != null && enddate!=null) {
            sql = sql + " and modify_date Between DATE_FORMAT(#{Startdate},'%y-%m-%d') And DATE_FORMAT(#{enddate},'%y-%m-%d')";
        }
        if (key != null && !key.equals("") ) {
            sql = sql + " and state=#{key} " ;
        }
        sql = sql + " order by publish_day desc";
        // current is bound as the row offset, not a page number, and pageSize as the row count.
        sql = sql + " limit #{current},#{pageSize};";
        System.out.println(sql);
        return sql;
    }
}
