// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus): a message to the app's subscribers.
package com.cisdi.nudgeplus.sdk.service;

import com.cisdi.nudgeplus.sdk.datamng.ClientUtils;
import com.cisdi.nudgeplus.tmsbeans.model.RichMsg;

import java.util.Collections;

public class ServiceMessageService {

    /** Returns the host's answer. */
    public static String sendRichMsg(RichMsg msg, String token) {
        return ClientUtils.request("POST", "/message/service/send", Collections.singletonMap("access_token", token), msg);
    }
}
