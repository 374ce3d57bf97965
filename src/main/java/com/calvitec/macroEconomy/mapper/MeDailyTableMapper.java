/*
 * Declares example-based CRUD for MeDailyTable rows, by String primary key or by a
 * MeDailyTableExample criteria object, without Spring or MyBatis registration annotations.
 */
package com.calvitec.macroEconomy.mapper;

import com.calvitec.macroEconomy.model.MeDailyTable;
import com.calvitec.macroEconomy.model.MeDailyTableExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MeDailyTableMapper {
    long countByExample(MeDailyTableExample example);

    int deleteByExample(MeDailyTableExample example);

    int deleteByPrimaryKey(String id);

    int insert(MeDailyTable record);

    int insertSelective(MeDailyTable record);

    List<MeDailyTable> selectByExample(MeDailyTableExample example);

    MeDailyTable selectByPrimaryKey(String id);

    int updateByExampleSelective(@Param("record") MeDailyTable record, @Param("example") MeDailyTableExample example);

    int updateByExample(@Param("record") MeDailyTable record, @Param("example") MeDailyTableExample example);

    int updateByPrimaryKeySelective(MeDailyTable record);

    int updateByPrimaryKey(MeDailyTable record);
}
