/*
 * Maps CalvitecData rows keyed by an Integer id, and uses a CalvitecDataExample as the filter for
 * counts, selects, updates and deletes. Each method binds by name to a mapped statement, since
 * none carries SQL annotations.
 */
package com.calvitec.macroEconomy.mapper;

import com.calvitec.macroEconomy.model.CalvitecData;
import com.calvitec.macroEconomy.model.CalvitecDataExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CalvitecDataMapper {
    /**
     * The count comes back as a long, while the write methods return the int affected-row count
     * that MyBatis reports.
     */
    long countByExample(CalvitecDataExample example);

    int deleteByExample(CalvitecDataExample example);

    int deleteByPrimaryKey(Integer id);

    int insert(CalvitecData record);

    int insertSelective(CalvitecData record);

    List<CalvitecData> selectByExample(CalvitecDataExample example);

    CalvitecData selectByPrimaryKey(Integer id);

    int updateByExampleSelective(@Param("record") CalvitecData record, @Param("example") CalvitecDataExample example);

    int updateByExample(@Param("record") CalvitecData record, @Param("example") CalvitecDataExample example);

    int updateByPrimaryKeySelective(CalvitecData record);

    int updateByPrimaryKey(CalvitecData record);
}
