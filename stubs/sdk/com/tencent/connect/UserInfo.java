/* Stand-in for the QQ SDK, which no registry serves: the signed-in user's profile, made from the token. */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        try {
            // Answered at once without a request; QQ's fetches the profile online later.
            listener.onComplete(new JSONObject().put("ret", 0).put("nickname", "QQ" + token.getOpenId().substring(0, 6)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
