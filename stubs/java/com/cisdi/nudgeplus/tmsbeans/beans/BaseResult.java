// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus): the error code and message of an answer.
package com.cisdi.nudgeplus.tmsbeans.beans;

public class BaseResult {
    private int errcode;
    private String errmsg;

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }
}
