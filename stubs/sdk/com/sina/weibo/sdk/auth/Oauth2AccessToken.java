/* Stand-in for the Weibo SDK, which no registry serves. */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String uid;
    private String token;
    private String phoneNum;
    private long expiresTime;

    /**
     * A null bundle throws a NullPointerException here, where the Weibo SDK returns null instead.
     */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        t.uid = values.getString("uid", "");
        t.token = values.getString("access_token", "");
        t.phoneNum = values.getString("phone_num", "");
        String expires = values.getString("expires_in", "0");
        t.expiresTime = expires.equals("0") ? 0 : System.currentTimeMillis() + Long.parseLong(expires) * 1000;
        return t;
    }

    public boolean isSessionValid() {
        return !token.isEmpty() && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
