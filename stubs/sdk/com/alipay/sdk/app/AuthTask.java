/*
 * Stand-in for the Alipay SDK's sign-in, which no registry serves: it hands back a granted
 * authorisation for the asking app, with an auth code and a user id made here.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AuthTask {
    public AuthTask(Activity activity) {
    }

    /**
     * authInfo and showLoading are ignored, unlike Alipay, whose authV2 signs in with authInfo and
     * waits for the user.
     */
    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        String code = UUID.randomUUID().toString().replace("-", "");
        result.put("resultStatus", "9000");
        result.put("memo", "");
        result.put("result", "success=true&result_code=200&auth_code=" + code + "&user_id=2088" + Math.abs(code.hashCode()));
        return result;
    }

    public String auth(String authInfo, boolean showLoading) {
        Map<String, String> map = authV2(authInfo, showLoading);
        return "resultStatus={" + map.get("resultStatus") + "};memo={};result={" + map.get("result") + "}";
    }
}
