// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus): the user behind a login code.
package com.cisdi.nudgeplus.tmsbeans.beans;

public class UserInfoResult extends BaseResult {
    private String openid;
    private String uid;
    private String username;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
