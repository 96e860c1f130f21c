/*
 * Lets a logged-in user link a WeChat, Weibo or QQ account to their profile, and shows which of
 * the three are already linked. Every resume starts a background GET whose reply reaches
 * getUserThirdDatahandler on the main thread, which restyles the three rows and disables the ones
 * already bound. Tapping a row starts that provider's SDK login. QQ and Weibo results come back
 * through their listeners and onActivityResult, and then bindThirdData posts the openid or uid
 * with a type code. The handler reports that outcome and refreshes the rows by calling onResume.
 * The WeChat row only sends an auth request and sets a shared static flag.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.third.weibo.AccessTokenKeeper;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.Constant;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the SDK clients for the three providers and the views for the three rows; all network
 * replies are handled on the main thread through the two Handler fields.
 */
public class BindThreeLoginActivity extends BaseActivity {
    /**
     * Row containers whose clickable state getUserThirdDatahandler switches off once that provider
     * is bound, which stops their click listeners from firing.
     */
    private LinearLayout person_bind_weixin_btn, person_bind_sina_btn, person_bind_qq_btn;
    /**
     * 微信绑定
     */
    private TextView person_bind_weixin_Txt, person_bind_weixin_style_Txt;
    private ImageView person_bind_weixin_img;
    /**
     * Created once in initUI and reused by the WeChat click listener for the install check, the
     * version check and sendReq.
     */
    private IWXAPI api;

    /**
     * 微博绑定
     **/
    private TextView person_bind_sina_Txt, person_bind_sina_style_Txt;
    private ImageView person_bind_sina_img;

    /**
     * Replaced on each Weibo authorization in AuthListener.onComplete; its uid is what gets bound.
     */
    private Oauth2AccessToken mAccessToken;//access_token信息
    /**
     * Must exist before onActivityResult runs, because the SSO reply is delivered only through its
     * authorizeCallBack.
     */
    private SsoHandler mSsoHandler;//用于SSO授权的辅助类
    private AuthInfo mAuthInfo;//用于进行微博身份验证
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * QQ绑定
     **/
    private TextView person_bind_qq_Txt, person_bind_qq_style_Txt;
    private ImageView person_bind_qq_img;
    /**
     * Created at most once in initUI; loginListener stores the token and openid on it, so
     * isSessionValid in onClickLogin reflects the last QQ login.
     */
    private Tencent mTencent;
    private IUiListener qqShareListener;
    /**
     * Rebuilt after each QQ login from the token just stored on mTencent.
     */
    private UserInfo userInfo;
    /**
     * 是否为服务端登录
     **/
    private static boolean isServerSideLogin = false;
    /**
     * 第三方联合连接
     **/
    UrLClient urlclient;
    /**
     * Shared by both handlers to read boolean fields out of the raw response text.
     */
    Json json = new Json();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and initUI, since both look up views with
        // findViewById.
        setContentView(R.layout.activity_bind_three_login);
        // Registers this screen with MyApplication's activity list.
        MyApplication.addActivity(this);
        initTitle();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the bound state every time the screen becomes visible, including when handler
        // calls onResume directly after a successful bind.
        getUserThirdData();
    }

    void initTitle() {
        RelativeLayout personal_information_title = (RelativeLayout) findViewById(R.id.person_bind_threelogin_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        StaticData.relativeLayoutnowscale(personal_information_title, 0, 88);
        common_title_tv.setText("绑定第三方账号");
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's back button behaves the same as the system back key.
                onBackPressed();
            }
        });
    }

    void initUI() {
        person_bind_weixin_btn = (LinearLayout) findViewById(R.id.person_bind_weixin_btn);
        person_bind_weixin_img = (ImageView) findViewById(R.id.person_bind_weixin_img);
        person_bind_weixin_Txt = (TextView) findViewById(R.id.person_bind_weixin_Txt);
        person_bind_weixin_style_Txt = (TextView) findViewById(R.id.person_bind_weixin_style_Txt);
        ImageView person_bind_weixin_jian = (ImageView) findViewById(R.id.person_bind_weixin_jian);
        person_bind_sina_btn = (LinearLayout) findViewById(R.id.person_bind_sina_btn);
        person_bind_sina_img = (ImageView) findViewById(R.id.person_bind_sina_img);
        person_bind_sina_Txt = (TextView) findViewById(R.id.person_bind_sina_Txt);
        person_bind_sina_style_Txt = (TextView) findViewById(R.id.person_bind_sina_style_Txt);
        ImageView person_bind_sina_jian = (ImageView) findViewById(R.id.person_bind_sina_jian);
        person_bind_qq_btn = (LinearLayout) findViewById(R.id.person_bind_qq_btn);
        person_bind_qq_img = (ImageView) findViewById(R.id.person_bind_qq_img);
        person_bind_qq_Txt = (TextView) findViewById(R.id.person_bind_qq_Txt);
        person_bind_qq_style_Txt = (TextView) findViewById(R.id.person_bind_qq_style_Txt);
        ImageView person_bind_qq_jian = (ImageView) findViewById(R.id.person_bind_qq_jian);

        // Scales the three provider icons and the three row arrows through StaticData.
        StaticData.imageviewnowscale(person_bind_weixin_img, 60, 60);
        StaticData.imageviewnowscale(person_bind_sina_img, 60, 60);
        StaticData.imageviewnowscale(person_bind_qq_img, 60, 60);
        StaticData.imageviewnowscale(person_bind_weixin_jian, 13, 24);
        StaticData.imageviewnowscale(person_bind_sina_jian, 13, 24);
        StaticData.imageviewnowscale(person_bind_qq_jian, 13, 24);
        /**
         * 微信绑定
         **/
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
        person_bind_weixin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: a missing app shows an install hint, an app too old for
                // the API shows an update hint, and only when both pass is an auth request sent.
                if (!api.isWXAppInstalled()) {
                    Toast.makeText(BindThreeLoginActivity.this, "请先安装微信应用", Toast.LENGTH_SHORT).show();

                } else if (!api.isWXAppSupportAPI()) {
                    Toast.makeText(BindThreeLoginActivity.this, "请先更新微信应用", Toast.LENGTH_SHORT).show();

                } else {
                    // The app is registered right before each request, so registration happens on
                    // every tap.
                    api.registerApp("WECHAT_APP_ID");
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                    // Sets the static Constant.weixintype to 2, but only after the request has
                    // been sent. Taps that fail either check leave it unchanged.
                    Constant.weixintype = 2;
                }
            }
        });

        /**
         * 新浪微博绑定
         */
        mAuthInfo = new AuthInfo(this, "WEIBO_APP_KEY",
                "https://files.app-host.example/", "email," + "direct_messages_read," + "direct_messages_write," +
                "friendships_groups_read," + "friendships_groups_write," + "statuses_to_me_read," +
                "follow_app_official_microblog," + "invitation_write");
        // Wraps mAuthInfo; authorize opens Weibo authorization, and the result returns through
        // onActivityResult.
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        person_bind_sina_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap gets a fresh AuthListener, which reports back to this activity's
                // fields.
                mSsoHandler.authorize(new AuthListener());
            }
        });
        /**
         * QQ绑定
         */
        if (mTencent == null)
            mTencent = Tencent.createInstance("QQ_APP_ID", this);
        // The QQ row delegates to onClickLogin, which decides between logging in and logging out.
        person_bind_qq_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLogin();
            }
        });

    }

    /**
     * QQ登录
     */
    IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Toast.makeText(BindThreeLoginActivity.this, "QQ绑定成功", Toast.LENGTH_LONG).show();
            try {
                // The reply must carry openid, access_token and expires_in; if any is missing,
                // getString throws, the trace is printed and bindThirdData is skipped.
                JSONObject jsonObject = new JSONObject(o.toString());
                String qq_openid = jsonObject.getString("openid");
                String qq_access_token = jsonObject.getString("access_token");
                String expires_in = jsonObject.getString("expires_in");
                // Storing the token and openid on mTencent lets getQQToken below and the next
                // isSessionValid check use this session.
                mTencent.setAccessToken(qq_access_token, expires_in);
                mTencent.setOpenId(qq_openid);
                // QQ accounts are bound with type code "3".
                bindThirdData(qq_openid, "3");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Requests the QQ profile with the token just set. Its reply is only parsed, and
            // errors and cancels are ignored.
            userInfo = new UserInfo(BindThreeLoginActivity.this, mTencent.getQQToken());
            userInfo.getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object data) {
                    try {
                        new JSONObject(data.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                }

                @Override
                public void onCancel() {

                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            // An error or a cancel only shows a toast; no bind request is sent.
            Toast.makeText(BindThreeLoginActivity.this, "QQ绑定失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(BindThreeLoginActivity.this, "QQ绑定取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Three cases. With no valid session it logs in. With a valid session and isServerSideLogin
     * set, it logs out and logs in again. With a valid session and the flag clear, it only logs
     * out, so a second tap is needed to start a new login.
     */
    private void onClickLogin() {
        if (!mTencent.isSessionValid()) {
            mTencent.login(this, "all", loginListener);
            // Clears the static flag after each login, so the next tap with a valid session takes
            // the logout-only path.
            isServerSideLogin = false;
            // Logs the elapsed-realtime clock at the moment login starts.
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            if (isServerSideLogin) {
                mTencent.logout(this);
                mTencent.login(this, "all", loginListener);
                isServerSideLogin = false;
                Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
                return;
            }
            mTencent.logout(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录回调
        if (requestCode == 11101 || requestCode == 10102) {
            // Results with these two request codes are handed to Tencent, which dispatches them to
            // loginListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        // The SSO callback runs for every result whatever its request code, after the superclass
        // has handled it; a null mSsoHandler skips it.
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null)
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
    }

    /**
     * 绑定数据获取
     */

    Handler handler = new Handler() {
        // obtainMessage leaves what at 0, and the catch in bindThirdData also sets 0, so every
        // message from that thread goes through case 0.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    // msg.obj is the UrLClient that made the post, and getInput returns its
                    // response text. A null text returns early, without the toast and without
                    // calling super.
                    String httpstr = ((UrLClient) msg.obj).getInput();
                    if (httpstr != null) {
                        // A true success field shows the success toast and reruns onResume, which
                        // starts a fresh getUserThirdData. Anything else is reported as the
                        // account being already registered.
                        if (json.getReturnBoolean(httpstr, "success")) {
                            Toast.makeText(BindThreeLoginActivity.this, "成功绑定", Toast.LENGTH_LONG).show();
                            onResume();
                        } else {
                            Toast.makeText(BindThreeLoginActivity.this, "账户已被注册", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        return;
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Posts the form off the main thread, sending cookies with the activity as context. For
     * example, a Weibo uid 12345 sends openid=12345 and type=1 to UrlVO.bindThirdDatat_Url.
     */
    private void bindThirdData(final String openId, final String type) {

        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("openid", openId));
                params.add(new BasicNameValuePair("type", type));
                try {
                    UrLClient client = new UrLClient();
                    // The client is attached before the post, so handler still receives it when
                    // the post throws.
                    msg.obj = client;
                    client.postFormsendCookiesData(UrlVO.bindThirdDatat_Url, params,
                            BindThreeLoginActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                // Always sent, on success or failure, so the reply is always handled on the main
                // thread.
                handler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * 获取绑定信息
     */

    @SuppressLint("HandlerLeak")
    Handler getUserThirdDatahandler = new Handler() {
        // Reads the weixin, weibo and qq fields from one reply. A true value shows the colored
        // icon, a black name, color5 "已绑定" and an unclickable row. A false value shows the grey
        // icon, a color5 name, black "未绑定" and a clickable row. For example, weixin true and qq
        // false leaves only the QQ row tappable.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    String httpstr = ((UrLClient) msg.obj).getInput();
                    if (httpstr != null) {
                        if (json.getReturnBoolean(httpstr, "weixin")) {
                            person_bind_weixin_img.setImageResource(R.drawable.weixinicon);
                            person_bind_weixin_Txt.setTextColor(Color.BLACK);
                            person_bind_weixin_style_Txt.setTextColor(getResources().getColor(R.color.color5));
                            person_bind_weixin_style_Txt.setText("已绑定");
                            // Disabling the row keeps an already-bound provider from being bound
                            // again from this screen.
                            person_bind_weixin_btn.setClickable(false);
                        } else {
                            person_bind_weixin_img.setImageResource(R.drawable.noweixinicon);
                            person_bind_weixin_Txt.setTextColor(getResources().getColor(R.color.color5));
                            person_bind_weixin_style_Txt.setTextColor(Color.BLACK);
                            person_bind_weixin_style_Txt.setText("未绑定");
                            // Rows are re-enabled on every refresh where the field is false, so
                            // each refresh fully sets every row's state.
                            person_bind_weixin_btn.setClickable(true);
                        }

                        if (json.getReturnBoolean(httpstr, "weibo")) {
                            person_bind_sina_img.setImageResource(R.drawable.sinaicon);
                            person_bind_sina_Txt.setTextColor(Color.BLACK);
                            person_bind_sina_style_Txt.setTextColor(getResources().getColor(R.color.color5));
                            person_bind_sina_style_Txt.setText("已绑定");
                            person_bind_sina_btn.setClickable(false);
                        } else {
                            person_bind_sina_img.setImageResource(R.drawable.nosinaicon);
                            person_bind_sina_Txt.setTextColor(getResources().getColor(R.color.color5));
                            person_bind_sina_style_Txt.setTextColor(Color.BLACK);
                            person_bind_sina_style_Txt.setText("未绑定");
                            person_bind_sina_btn.setClickable(true);
                        }
                        if (json.getReturnBoolean(httpstr, "qq")) {
                            person_bind_qq_img.setImageResource(R.drawable.qqicon);
                            person_bind_qq_Txt.setTextColor(Color.BLACK);
                            person_bind_qq_style_Txt.setTextColor(getResources().getColor(R.color.color5));
                            person_bind_qq_style_Txt.setText("已绑定");
                            person_bind_qq_btn.setClickable(false);
                        } else {
                            person_bind_qq_img.setImageResource(R.drawable.noqqicon);
                            person_bind_qq_Txt.setTextColor(getResources().getColor(R.color.color5));
                            person_bind_qq_style_Txt.setTextColor(Color.BLACK);
                            person_bind_qq_style_Txt.setText("未绑定");
                            person_bind_qq_btn.setClickable(true);
                        }
                    } else {
                        // With no response text, all three rows keep whatever state they showed
                        // before.
                        return;
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Runs on each onResume; the GET carries this activity's cookies, and the handler above
     * receives the client whether or not the request threw.
     */
    private void getUserThirdData() {
        new Thread() {
            public void run() {
                // The message is taken from the same handler it is sent to, so what stays 0 and
                // matches case 0.
                Message msg = getUserThirdDatahandler.obtainMessage();
                try {
                    UrLClient client = new UrLClient();
                    msg.obj = client;
                    client.getSendCookiesData(UrlVO.getUserThirdData_Url, BindThreeLoginActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                getUserThirdDatahandler.sendMessage(msg);
            }
        }.start();
    }
    @Override
    protected void onDestroy() {
        // Swaps in an empty layout and requests garbage collection before the superclass tears the
        // activity down.
        setContentView(R.layout.empty);
        System.gc();
        super.onDestroy();
    }

    /**
     * Receives the Weibo authorization result started from the sina row's click listener.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // 从这里获取用户输入的 电话号码信息
            mAccessToken.getPhoneNum();
            // Only a valid session is saved through AccessTokenKeeper and bound with type code
            // "1", using the uid from the token.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token
                AccessTokenKeeper.writeAccessToken(BindThreeLoginActivity.this, mAccessToken);
                bindThirdData(mAccessToken.getUid(), "1");

            } else {
                // An invalid session may still carry a code in the bundle; when present, it is
                // added to the failure toast.
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(BindThreeLoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            // Cancelling only shows a toast, and no bind request is sent.
            Toast.makeText(BindThreeLoginActivity.this, "取消微博绑定", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            // The message of the SDK exception is shown to the user as is.
            Toast.makeText(BindThreeLoginActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
