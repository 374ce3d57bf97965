// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus): the error a refused request raises.
package com.cisdi.nudgeplus.sdk.exception;

import com.cisdi.nudgeplus.tmsbeans.beans.BaseResult;

public class IllegalRequestException extends RuntimeException {

    public IllegalRequestException(BaseResult errorResult) {
        super(errorResult.getErrcode() + " " + errorResult.getErrmsg());
    }
}
