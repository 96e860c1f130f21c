/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk), which no registry serves. Sign-in and share
 * requests are answered as WeChat answers them, by starting the asking app's wxapi.WXEntryActivity
 * with the reply (sign-in hands back an auth code naming this device's WeChat user; a share
 * succeeds). A payment request
 * is never answered, so an order stays unpaid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {
    /** The WeChat user of this device, made once: the sign-in codes name it. */
    static String weChatUser(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
        String user = prefs.getString("user", null);
        if (user == null) {
            user = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            prefs.edit().putString("user", user).apply();
        }
        return user;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * appId and checkSignature are ignored.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // True on every device.
                return true;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req.getType() != 1 && req.getType() != 2) {
                    return true;
                }
                Intent reply = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_wxapi_resp_type", req.getType())
                        .putExtra("_wxapi_resp_transaction", req.transaction);
                if (req.getType() == 1) {
                    // Unlike WeChat's opaque codes, this one carries the device's WeChat user
                    // before the dot, so one device always signs in as one user.
                    reply.putExtra("_wxapi_sendauth_resp_token", weChatUser(context) + "." + UUID.randomUUID().toString().replace("-", ""));
                }
                context.startActivity(reply);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                int type = intent.getIntExtra("_wxapi_resp_type", 0);
                BaseResp resp;
                if (type == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    // The request's state is never put into the reply, so state stays null here,
                    // where WeChat echoes it back.
                    auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                    resp = auth;
                } else if (type == 2) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.errCode = BaseResp.ErrCode.ERR_OK;
                resp.transaction = intent.getStringExtra("_wxapi_resp_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
