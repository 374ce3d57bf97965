/*
 * Declares example-based CRUD for MeDailyNews records, by String primary key or by a
 * MeDailyNewsExample criteria object, registered as a Spring component under its full interface
 * name.
 */
package com.calvitec.macroEconomy.mapper;

import com.calvitec.macroEconomy.model.MeDailyNews;
import com.calvitec.macroEconomy.model.MeDailyNewsExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component("com.calvitec.macroEconomy.mapper.MeDailyNewsMapper")
public interface MeDailyNewsMapper {
    long countByExample(MeDailyNewsExample example);

    int deleteByExample(MeDailyNewsExample example);

    int deleteByPrimaryKey(String id);

    int insert(MeDailyNews record);

    int insertSelective(MeDailyNews record);

    List<MeDailyNews> selectByExample(MeDailyNewsExample example);

    MeDailyNews selectByPrimaryKey(String id);

    int updateByExampleSelective(@Param("record") MeDailyNews record, @Param("example") MeDailyNewsExample example);

    int updateByExample(@Param("record") MeDailyNews record, @Param("example") MeDailyNewsExample example);

    int updateByPrimaryKeySelective(MeDailyNews record);

    int updateByPrimaryKey(MeDailyNews record);
}
