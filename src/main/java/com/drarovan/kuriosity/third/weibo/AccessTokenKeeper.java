/*
 * Saves a Weibo OAuth token's uid, token string and expiry time in the private
 * "com_weibo_sdk_android" preferences; apply() queues the write to disk without blocking the
 * caller.
 */
package com.drarovan.kuriosity.third.weibo;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/** Keeps the Weibo token on the device. */
public class AccessTokenKeeper {
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }
}
