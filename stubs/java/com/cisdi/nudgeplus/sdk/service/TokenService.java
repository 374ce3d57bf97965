// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus): access tokens for an app id and secret.
package com.cisdi.nudgeplus.sdk.service;

import com.cisdi.nudgeplus.sdk.datamng.ClientUtils;
import com.cisdi.nudgeplus.tmsbeans.beans.TokenResult;

import java.util.HashMap;
import java.util.Map;

public class TokenService {

    /** Null when the host refuses the app id or secret. */
    public static TokenResult getToken(String appId, String secret) {
        Map<String, String> query = new HashMap<>();
        query.put("appid", appId);
        query.put("secret", secret);
        return ClientUtils.get("/token", query, TokenResult.class).getResult();
    }
}
