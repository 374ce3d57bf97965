/*
 * Maps DimEconomicData rows keyed by a String id, and uses a DimEconomicDataExample as the filter
 * for counts, selects, updates and deletes. Having no annotations, each method is bound by MyBatis
 * to the mapped statement of the same name.
 */
package com.calvitec.macroEconomy.mapper;

import com.calvitec.macroEconomy.model.DimEconomicData;
import com.calvitec.macroEconomy.model.DimEconomicDataExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface DimEconomicDataMapper {
    /**
     * The count is returned as a long, while every write returns the int affected-row count.
     */
    long countByExample(DimEconomicDataExample example);

    int deleteByExample(DimEconomicDataExample example);

    int deleteByPrimaryKey(String id);

    int insert(DimEconomicData record);

    int insertSelective(DimEconomicData record);

    List<DimEconomicData> selectByExample(DimEconomicDataExample example);

    DimEconomicData selectByPrimaryKey(String id);

    int updateByExampleSelective(@Param("record") DimEconomicData record, @Param("example") DimEconomicDataExample example);

    int updateByExample(@Param("record") DimEconomicData record, @Param("example") DimEconomicDataExample example);

    int updateByPrimaryKeySelective(DimEconomicData record);

    int updateByPrimaryKey(DimEconomicData record);
}
