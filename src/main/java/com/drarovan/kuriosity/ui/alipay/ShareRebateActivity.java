/*
 * Shows the share-rebate screen: a scaled background image, the user's coin balance, and entry
 * points to the revenue details, the withdrawal records, the rules page, and Alipay binding or
 * withdrawal. Each onResume refetches user data, so the balance and the bind prompt change once
 * the user returns from the screens this one opens. A separate Alipay authorization chain runs in
 * this order: a sign request, then a background thread calling AuthTask, then a main-thread
 * Handler, then a token exchange, then a user-info request whose payload is only logged. The
 * fields sign, thread and mHandler carry state between those steps, and sign must be set before
 * thread starts.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.AuthTask;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.AuthTokenBean;
import com.drarovan.kuriosity.model.Bean.SignBean;
import com.drarovan.kuriosity.model.Bean.UserDataBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.third.alipay.AuthResult;
import com.drarovan.kuriosity.third.alipay.OrderInfoUtil2_0;
import com.drarovan.kuriosity.util.Logger;
import com.drarovan.kuriosity.util.StaticData;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description : 分享返佣页面
 */
public class ShareRebateActivity extends BaseActivity {


    /**
     * ButterKnife fills these view fields in ShareRebateActivity_ViewBinding when onCreate calls
     * ButterKnife.bind. They are null before that and again after unbind.
     */
    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.common_right_btn)
    TextView commonRightBtn;
    @BindView(R.id.background_img)
    SimpleDraweeView backgroundImg;
    @BindView(R.id.point_tv)
    TextView pointTv;
    @BindView(R.id.point_detail_img)
    ImageView pointDetailImg;
    @BindView(R.id.point_detail_layout)
    LinearLayout pointDetailLayout;
    @BindView(R.id.waring_img)
    ImageView waringImg;
    @BindView(R.id.bind_alipay_img)
    ImageView bindAlipayImg;
    @BindView(R.id.bind_alipay_layout)
    LinearLayout bindAlipayLayout;
    @BindView(R.id.cash_btn)
    Button cashBtn;
    @BindView(R.id.cash_record_btn)
    Button cashRecordBtn;
    @BindView(R.id.background_layout)
    RelativeLayout backgroundLayout;


    /**
     * Holds the latest user record from getUserData and stays null until the first non-null
     * response. The cash button listener reads it at click time, so a later refresh changes which
     * screen a click opens.
     */
    private UserDataBean mUserDataBean;

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, including right after onCreate, so the balance
        // and the bind row update after the user comes back from the Alipay information or
        // withdrawal screens.
        super.onResume();
        getUserData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before ButterKnife.bind, which looks up views in the inflated
        // layout. initTitle and initUI then use those bound fields, so this order cannot be
        // changed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_rebate);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        initTitle();
        initUI();
    }

    void initTitle() {
        commonTitleTv.setText("分享返佣");
        StaticData.buttonnowscale(commonBackBtn, 110, 88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        commonRightBtn.setText("规则");
        commonRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareRebateActivity.this, ShareRulesActivity.class);
                startActivity(intent);
            }
        });
    }

    void initUI() {
        StaticData.relativeLayoutnowscale(backgroundLayout, 750, 640);
        // Loads a bundled resource through Fresco with ResizeOptions built from the same 750 by
        // 640 figures used for the layout scaling above. This lets the decoded bitmap be
        // downsampled toward the area it fills.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837770"))
                .setResizeOptions(new ResizeOptions(StaticData.translate(750), StaticData.translate(640)))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(backgroundImg.getController())
                .setImageRequest(imageRequest)
                .build();
        backgroundImg.setController(controller);
        StaticData.imageviewnowscale(pointDetailImg, 30, 30);
        StaticData.imageviewnowscale(waringImg, 22, 22);
        StaticData.imageviewnowscale(bindAlipayImg, 15, 28);
        // setFlags replaces all paint flags with the underline flag alone, which clears
        // anti-aliasing; the next line turns anti-aliasing back on.
        cashRecordBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        cashRecordBtn.getPaint().setAntiAlias(true);//抗锯齿
        pointDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareRebateActivity.this, RevenueActivity.class);
                startActivity(intent);
            }
        });
        cashRecordBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ShareRebateActivity.this, RevenueActivity.class);
                // Opens the same RevenueActivity as the point detail row, but adds the extra
                // method set to 3; RevenueActivity decides what that value selects.
                intent.putExtra("method", 3);
                startActivity(intent);
            }
        });

    }

    /**
     * Exchanges the auth code delivered by mHandler for a token response. The request runs on an
     * IO thread and onNext runs on the main thread. Only a bean reporting success is parsed;
     * errors reach the empty onError, and the chain stops there.
     */
    void getAlipayAuthToken(String code){
        kuriosityService.getAlipayAuthToken(code)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<AuthTokenBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AuthTokenBean authTokenBean) {
                        if (authTokenBean.isSuccess()){
                            try {
                                // Encodes the returned text as GBK bytes and decodes those bytes
                                // as UTF-8 before parsing. Naming the charsets by string is what
                                // brings in the checked UnsupportedEncodingException.
                                String data = new String(authTokenBean.getData().getBytes("gbk"), "utf-8");
                                JSONObject result = new JSONObject(data);
                                // If the alipay_system_oauth_token_response object is absent,
                                // optJSONObject yields null and optString then throws a
                                // NullPointerException, which neither catch block handles. If only
                                // access_token is missing, optString yields an empty string and
                                // that value is still sent on.
                                String access_token = result.optJSONObject("alipay_system_oauth_token_response").optString("access_token");
                                getAlipayUserData(access_token);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Requests Alipay user info with the access token, using the same thread pattern as above. The
     * response reuses AuthTokenBean, and its data, converted in the same GBK-to-UTF-8 way, only
     * goes to Logger, so nothing on screen changes.
     */
    void getAlipayUserData(String access_token){
        kuriosityService.getAlipayUserData(access_token)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AuthTokenBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AuthTokenBean authTokenBean) {
                        if (authTokenBean.isSuccess()){
                            try {
                                String data = new String(authTokenBean.getData().getBytes("gbk"), "utf-8");
                                Logger.d("data>>>>>>>>>>>" + data);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * First step of the authorization chain: it fetches a server-made signature for target_id,
     * stores it in sign, and then starts thread, which appends sign to the auth string it sends.
     */
    void getAlipayCodeSign(String target_id){
        kuriosityService.getAlipayCodeSign(target_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SignBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(SignBean signBean) {
                        if (signBean.isSuccess()){
                            sign = signBean.getSign();
                            thread.start();
                        }
                    }
                });
    }

    /**
     * The bind row and the cash button get their click listeners only inside a non-null response,
     * so until the first response arrives, tapping them does nothing.
     */
    public void getUserData(){
        kuriosityService.getUserData()
                .subscribeOn(Schedulers.io()) //请求发生在IO线程
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //结果回调是在主线程
                .subscribe(new Subscriber<UserDataBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserDataBean userDataBean) {
                        if (userDataBean != null){
                            mUserDataBean = userDataBean;
                            // Concatenating with an empty string turns the coin value into text
                            // whatever its type; a value of 120, for example, shows as "120".
                            pointTv.setText(""+userDataBean.getKcoin());
                            // A null or empty Alipay real name counts as unbound and shows the
                            // bind row; any other value hides it.
                            if (mUserDataBean.getAlipay_real_name() == null || mUserDataBean.getAlipay_real_name().equals("")){
                                bindAlipayLayout.setVisibility(View.VISIBLE);
                            }else{
                                bindAlipayLayout.setVisibility(View.GONE);
                            }
                            // setOnClickListener replaces the listener from the previous refresh.
                            // This path passes both inPut and isShare as true, whereas the unbound
                            // cash path below passes only inPut.
                            bindAlipayLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(ShareRebateActivity.this, AlipayInfomationActivity.class);
                                    intent.putExtra("inPut",true);
                                    intent.putExtra("isShare",true);
                                    startActivity(intent);
                                }
                            });
                            cashBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The bound state is checked again at click time. Unbound
                                    // users go to AlipayInfomationActivity to enter details, and
                                    // bound users go straight to ApplicationCashActivity.
                                    if (mUserDataBean.getAlipay_real_name() == null || mUserDataBean.getAlipay_real_name().equals("")){
                                        Intent intent = new Intent(ShareRebateActivity.this, AlipayInfomationActivity.class);
                                        intent.putExtra("inPut",true);
                                        startActivity(intent);
                                    }else{
                                        Intent intent = new Intent(ShareRebateActivity.this,ApplicationCashActivity.class);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                });

    }
    /**
     * Created during field initialization, before onCreate runs, and used by every request method
     * in this class.
     */
    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);
    /**
     * Written by getAlipayCodeSign on the main thread and read by thread only after start(), so
     * the thread sees the stored value.
     */
    String sign;
    /**
     * authV2 returns its result map directly, so the call blocks this background thread until
     * authorization ends. The map then goes to mHandler as message what 1.
     */
    Thread thread = new Thread(){
        @Override
        public void run() {
            super.run();
            Message msg = new Message();
            String APPID = "YOUR_ALIPAY_APP_ID";
            String PID = "YOUR_ALIPAY_PID";
            String TARGET_ID = "111111";
            Map<String, String> authInfoMap = OrderInfoUtil2_0.buildAuthInfoMap(PID,APPID,TARGET_ID);
            String orderParam = OrderInfoUtil2_0.buildOrderParam(authInfoMap);
            // The signed auth string is the parameter string built by OrderInfoUtil2_0, followed
            // by sign_type=RSA and the server signature.
            String authInfo = orderParam + "&sign_type=RSA" + "&sign=" + sign;
            AuthTask authTask = new AuthTask(ShareRebateActivity.this);
            Map<String, String> result = authTask.authV2(authInfo, true);
            msg.obj = result;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it binds to the main looper. handleMessage therefore runs where Toasts and the next Rx
     * request can be started.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:{
                    // The unchecked cast matches thread, which sends what 1 with the Map<String,
                    // String> from authV2 in obj.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // Only this success branch passes the auth code on to getAlipayAuthToken;
                        // any other status shows the failure toast and ends the chain.
                        Toast.makeText(ShareRebateActivity.this,
                                "授权成功\n" + String.format("authCode:%s",authResult.getAuthCode()),Toast.LENGTH_SHORT).show();
                        getAlipayAuthToken(authResult.getAuthCode());
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(ShareRebateActivity.this,
                                "授权失败" + String.format("authCode:%s",authResult.getAuthCode()),Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        };
    };


}
