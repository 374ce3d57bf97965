/*
 * Maps MeConfig rows keyed by a String id, and uses a MeConfigExample as the filter for counts,
 * selects, updates and deletes. MyBatis binds each method to the mapped statement of the same
 * name.
 */
package com.calvitec.macroEconomy.mapper;

import com.calvitec.macroEconomy.model.MeConfig;
import com.calvitec.macroEconomy.model.MeConfigExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface MeConfigMapper {
    long countByExample(MeConfigExample example);

    int deleteByExample(MeConfigExample example);

    int deleteByPrimaryKey(String id);

    int insert(MeConfig record);

    int insertSelective(MeConfig record);

    List<MeConfig> selectByExample(MeConfigExample example);

    MeConfig selectByPrimaryKey(String id);

    int updateByExampleSelective(@Param("record") MeConfig record, @Param("example") MeConfigExample example);

    int updateByExample(@Param("record") MeConfig record, @Param("example") MeConfigExample example);

    int updateByPrimaryKeySelective(MeConfig record);

    int updateByPrimaryKey(MeConfig record);
}
