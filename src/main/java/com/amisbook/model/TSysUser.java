/*
 * A plain bean for one t_sys_user row, filled by TSysUserMapper.selectByPrimaryKey; userId is the
 * key both user mappers look rows up by.
 */
package com.amisbook.model;

import java.util.Date;

/**
 * t_sys_user: a local login
 */
public class TSysUser {
    private String userId;
    private String userName;
    private String nickName;
    private String password;
    private String code;
    /**
     * A wrapper type, so it stays null when the column is null instead of defaulting to 0.
     */
    private Integer state;
    private Date createDate;
    /**
     * SysUserMapper.userLoginTime sets this column on the database side, so a bean read before
     * that call still holds the previous value.
     */
    private Date loginTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Date loginTime) {
        this.loginTime = loginTime;
    }
}
