/*
 * Loads one t_sys_user row by user_id; MyBatis returns null when no row matches.
 */
package com.amisbook.mapper;

import com.amisbook.model.TSysUser;

import org.apache.ibatis.annotations.Select;

public interface TSysUserMapper {

    @Select("select * from t_sys_user where user_id = #{userId}")
    TSysUser selectByPrimaryKey(String userId);
}
