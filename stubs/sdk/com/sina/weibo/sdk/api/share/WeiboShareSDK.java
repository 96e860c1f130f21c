/* Stand-in for the Weibo SDK, which no registry serves: a share request is taken and succeeds. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean registerApp() {
                return true;
            }

            @Override
            public boolean isWeiboAppInstalled() {
                // True on every device, unlike Weibo's check for its installed app.
                return true;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return request.multiMessage != null && request.multiMessage.textObject != null;
            }
        };
    }
}
