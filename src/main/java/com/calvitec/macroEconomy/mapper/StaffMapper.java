/*
 * Inserts a new user row into t_sys_user.
 */
package com.calvitec.macroEconomy.mapper;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;

public interface StaffMapper {

    /**
     * The password goes through the database's password() function, not through Java; MyBatis
     * returns true when the insert affected a row.
     */
    @Insert("INSERT INTO t_sys_user (user_id,user_name,nick_name,`password`,create_date,CODE,state) VALUES (#{userId},#{user_name},#{nick_name},password(#{password}),current_timestamp,#{code},#{state})")
    Boolean userRegist(@Param("user_name")String user_name,@Param("nick_name") String nick_name,@Param("password")String password,@Param("code") String code,@Param("state") int state,@Param("userId") String userId);

}
