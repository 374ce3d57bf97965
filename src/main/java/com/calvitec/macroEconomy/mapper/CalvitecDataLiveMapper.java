/*
 * Maps CalvitecDataLive rows keyed by an Integer id, and uses a CalvitecDataLiveExample as the
 * filter for counts, selects, updates and deletes. The interface has no SQL annotations, so
 * MyBatis binds each method to the mapped statement with the same name.
 */
package com.calvitec.macroEconomy.mapper;

import com.calvitec.macroEconomy.model.CalvitecDataLive;
import com.calvitec.macroEconomy.model.CalvitecDataLiveExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CalvitecDataLiveMapper {
    long countByExample(CalvitecDataLiveExample example);

    int deleteByExample(CalvitecDataLiveExample example);

    int deleteByPrimaryKey(Integer id);

    int insert(CalvitecDataLive record);

    int insertSelective(CalvitecDataLive record);

    List<CalvitecDataLive> selectByExample(CalvitecDataLiveExample example);

    CalvitecDataLive selectByPrimaryKey(Integer id);

    int updateByExampleSelective(@Param("record") CalvitecDataLive record, @Param("example") CalvitecDataLiveExample example);

    int updateByExample(@Param("record") CalvitecDataLive record, @Param("example") CalvitecDataLiveExample example);

    int updateByPrimaryKeySelective(CalvitecDataLive record);

    int updateByPrimaryKey(CalvitecDataLive record);
}
