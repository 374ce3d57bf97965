/*
 * Maps CalvitecMapLeader rows keyed by an Integer id, and uses a CalvitecMapLeaderExample as the
 * filter for counts, selects, updates and deletes. There are no annotations, so MyBatis ties every
 * method to the mapped statement whose name matches it.
 */
package com.calvitec.macroEconomy.mapper;

import com.calvitec.macroEconomy.model.CalvitecMapLeader;
import com.calvitec.macroEconomy.model.CalvitecMapLeaderExample;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CalvitecMapLeaderMapper {
    long countByExample(CalvitecMapLeaderExample example);

    int deleteByExample(CalvitecMapLeaderExample example);

    int deleteByPrimaryKey(Integer id);

    int insert(CalvitecMapLeader record);

    int insertSelective(CalvitecMapLeader record);

    List<CalvitecMapLeader> selectByExample(CalvitecMapLeaderExample example);

    CalvitecMapLeader selectByPrimaryKey(Integer id);

    int updateByExampleSelective(@Param("record") CalvitecMapLeader record, @Param("example") CalvitecMapLeaderExample example);

    int updateByExample(@Param("record") CalvitecMapLeader record, @Param("example") CalvitecMapLeaderExample example);

    int updateByPrimaryKeySelective(CalvitecMapLeader record);

    int updateByPrimaryKey(CalvitecMapLeader record);
}
