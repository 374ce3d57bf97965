/*
 * Maps CalvitecDataNews rows keyed by a String id, and uses a CalvitecDataNewsExample as the
 * filter for counts, selects, updates and deletes. No method carries SQL, so MyBatis resolves each
 * one to the mapped statement of the same name.
 */
package com.calvitec.macroEconomy.mapper;

import com.calvitec.macroEconomy.model.CalvitecDataNews;
import com.calvitec.macroEconomy.model.CalvitecDataNewsExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CalvitecDataNewsMapper {
    long countByExample(CalvitecDataNewsExample example);

    int deleteByExample(CalvitecDataNewsExample example);

    /**
     * The key type here is String, unlike the Integer keys of the data and live mappers, so
     * callers pass the id as text.
     */
    int deleteByPrimaryKey(String id);

    int insert(CalvitecDataNews record);

    int insertSelective(CalvitecDataNews record);

    List<CalvitecDataNews> selectByExample(CalvitecDataNewsExample example);

    CalvitecDataNews selectByPrimaryKey(String id);

    int updateByExampleSelective(@Param("record") CalvitecDataNews record, @Param("example") CalvitecDataNewsExample example);

    int updateByExample(@Param("record") CalvitecDataNews record, @Param("example") CalvitecDataNewsExample example);

    int updateByPrimaryKeySelective(CalvitecDataNews record);

    int updateByPrimaryKey(CalvitecDataNews record);
}
