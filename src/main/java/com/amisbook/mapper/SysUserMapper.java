/*
 * Writes for the user tables: a login time stamp for one user and a user-to-role link row.
 */
package com.amisbook.mapper;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

public interface SysUserMapper {

    /**
     * Returns the number of rows changed, so 0 when no user has this id.
     */
    @Update("update t_sys_user set login_time = current_timestamp where user_id = #{userId}")
    int userLoginTime(String userId);

    @Insert("insert into t_sys_user_role (user_name, role_code) values (#{userName}, #{code})")
    int addUserRoleRelation(@Param("userName") String userName, @Param("code") String code);
}
