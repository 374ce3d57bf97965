// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus): an access token.
package com.cisdi.nudgeplus.tmsbeans.beans;

public class TokenResult extends BaseResult {
    private String access_token;
    private int expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }
}
