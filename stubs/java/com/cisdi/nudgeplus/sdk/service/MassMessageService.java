// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus): a message to a list of users.
package com.cisdi.nudgeplus.sdk.service;

import com.cisdi.nudgeplus.sdk.datamng.ClientUtils;
import com.cisdi.nudgeplus.tmsbeans.model.RichMsg;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MassMessageService {

    /** Returns the host's answer. */
    public static String sendRichMsg(List<String> users, RichMsg msg, String token) {
        Map<String, Object> body = new HashMap<>();
        body.put("users", users);
        body.put("msg", msg);
        return ClientUtils.request("POST", "/message/mass/send", Collections.singletonMap("access_token", token), body);
    }
}
