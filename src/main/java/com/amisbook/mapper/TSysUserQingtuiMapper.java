/*
 * Reads and writes TSysUserQingtui rows; selectByExample takes the or-groups and order of a
 * TSysUserQingtuiExample, and the other methods use uid as the key.
 */
package com.amisbook.mapper;

import com.amisbook.model.TSysUserQingtui;
import com.amisbook.model.TSysUserQingtuiExample;

import java.util.List;

public interface TSysUserQingtuiMapper {

    int insertSelective(TSysUserQingtui record);

    List<TSysUserQingtui> selectByExample(TSysUserQingtuiExample example);

    TSysUserQingtui selectByPrimaryKey(String uid);

    int updateByPrimaryKeySelective(TSysUserQingtui record);
}
