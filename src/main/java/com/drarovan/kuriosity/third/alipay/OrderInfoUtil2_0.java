/*
 * Builds the fixed field set for an Alipay account sign-in from the partner id, app id and target
 * id. It also turns any such map into a sorted, URL-encoded query string.
 */
package com.drarovan.kuriosity.third.alipay;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Builds the parameters of an Alipay sign-in request; the signature is added by the caller. */
public class OrderInfoUtil2_0 {

    public static Map<String, String> buildAuthInfoMap(String pid, String appId, String targetId) {
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("pid", pid);
        map.put("apiname", "com.alipay.account.auth");
        map.put("app_name", "mc");
        map.put("biz_type", "openservice");
        map.put("product_id", "APP_FAST_LOGIN");
        map.put("scope", "kuaijie");
        map.put("target_id", targetId);
        map.put("auth_type", "AUTHACCOUNT");
        map.put("sign_type", "RSA");
        return map;
    }

    /** key=value pairs sorted by key, values URL-encoded, joined by &. */
    public static String buildOrderParam(Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        // HashMap order is unspecified, so keys are sorted to give the same string on every run;
        // for example, {b="x y", a="1"} gives a=1&b=x+y.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) sb.append('&');
            // Only values are encoded, and a null value makes URLEncoder.encode throw, so every
            // entry needs one.
            sb.append(key).append('=').append(URLEncoder.encode(map.get(key), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }
}
