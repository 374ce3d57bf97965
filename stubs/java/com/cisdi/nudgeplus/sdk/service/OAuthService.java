// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus): the user behind a single sign-on login code.
package com.cisdi.nudgeplus.sdk.service;

import com.cisdi.nudgeplus.sdk.datamng.ClientUtils;
import com.cisdi.nudgeplus.tmsbeans.beans.UserInfoResult;

import java.util.HashMap;
import java.util.Map;

public class OAuthService {

    /** Null when the host refuses the code, app id or secret. */
    public static UserInfoResult getUserInfo(String appId, String secret, String code) {
        Map<String, String> query = new HashMap<>();
        query.put("appid", appId);
        query.put("secret", secret);
        query.put("code", code);
        return ClientUtils.get("/oauth2/userinfo", query, UserInfoResult.class).getResult();
    }
}
