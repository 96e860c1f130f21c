/*
 * Lets the user pay the order named by the payorderid intent extra through Alipay, WeChat Pay or
 * UnionPay from a window docked to the bottom of the screen. A tap on a channel row shows the
 * progress dialog, logs a PayOrder analytics event and starts a worker thread that posts the order
 * id to that channel's server URL. The thread then messages a main-thread Handler, which reads the
 * response from the UrLClient field the thread assigned and passes the server's data to the
 * channel SDK. Results return through a broadcast for WeChat, through mHandler for Alipay and
 * through onActivityResult for UnionPay. Each success opens CompletePaymentActivity and finishes
 * this screen.
 */
package com.drarovan.kuriosity.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.third.alipay.PayResult;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.Constant;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaySelectActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request code matched in onActivityResult to pick out the UnionPay result.
     */
    public static final int pay_unionpay_code = 10;
    /**
     * Assigned by the WeChat request thread and read by payWithWeixinhandler once that thread's
     * message arrives.
     */
    UrLClient urLClient;
    /**
     * Client for the order-data post, read by makePayOrderDatahandler.
     */
    UrLClient urLClient1;
    /**
     * Shared by the Alipay and UnionPay request threads; each start replaces it, so a handler
     * reads whichever client was assigned last.
     */
    UrLClient urLClient2;
    ProgressDialog progressDialog ;
    Button common_back_btn;
    @BindView(R.id.alipay_img)
    ImageView alipayImg;
    @BindView(R.id.alipay_layout)
    RelativeLayout alipayLayout;
    @BindView(R.id.wechat_img)
    ImageView wechatImg;
    @BindView(R.id.wechat_layout)
    RelativeLayout wechatLayout;
    @BindView(R.id.unionpay_img)
    ImageView unionpayImg;
    @BindView(R.id.unionpay_layout)
    RelativeLayout unionpayLayout;
    /**
     * Created and registered in onCreate; payWithWeixinhandler uses it to check the installed app
     * and to send the pay request.
     */
    private IWXAPI api;
    private String payorderid;
    String msg;
    /**
     * Picks the follow-up call in makePayOrderDatahandler: 0 for Alipay, 1 for WeChat, 2 for
     * UnionPay.
     */
    private int pay_method = 0;
    /**
     * Receives the WeChat pay outcome as an errCode int extra, which defaults to 0 when it is
     * absent. A value of 0 counts as paid: it sets Constant.WeChatPayIsOk, opens
     * CompletePaymentActivity and finishes. The values -1 and -2 only show a toast.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int errCode = intent.getIntExtra("errCode",0);
            if(errCode==0){
                msg="支付成功";
                Constant.WeChatPayIsOk = true;
                Toast.makeText(PaySelectActivity.this, msg, Toast.LENGTH_SHORT).show();
                Intent in = new Intent(PaySelectActivity.this,
                        CompletePaymentActivity.class);
                startActivity(in);
                finish();
            }else if(errCode==-1){
                msg="已取消支付";
            }else if(errCode==-2){
                msg="支付失败";
            }
            Toast.makeText(PaySelectActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because the binding looks the annotated
        // views up in it.
        setContentView(R.layout.activity_pay_select);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.secondbroadcast");
        // From API 33 on, a receiver registered at runtime must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED lets only this app's own broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
        // May be null if the caller passed no extra; it is sent unchanged in every server request
        // and in the analytics event.
        payorderid = getIntent().getStringExtra("payorderid");
        progressDialog = new ProgressDialog(this);
        // The app id is registered with the WeChat API here so that the later sendReq can be made.
        api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Runs after binding because it uses the bound views.
        initUI();
    }

    /**
     * Scales the three rows and their icons through StaticData and routes taps on the rows to
     * onClick.
     */
    void initUI(){
        //初始化控件
        StaticData.relativeLayoutnowscale(alipayLayout, 0 , 100);
        StaticData.relativeLayoutnowscale(wechatLayout , 0 , 100);
        StaticData.relativeLayoutnowscale(unionpayLayout , 0 , 100);
        StaticData.imageviewnowscale(alipayImg , 50 , 50);
        StaticData.imageviewnowscale(wechatImg , 50 , 50);
        StaticData.imageviewnowscale(unionpayImg , 60 , 45);
        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        unionpayLayout.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the UnionPay result. The pay_result extra is compared case-insensitively with
        // success, fail and cancel. Success opens CompletePaymentActivity and finishes; any other
        // value leaves the toast text empty.
        switch (requestCode){
            case pay_unionpay_code:
                if(data!=null){
                    String msg = "";
                    String str = data.getExtras().getString("pay_result");
                    if (str.equalsIgnoreCase("success")) {
                        msg = "支付成功！";
                        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PaySelectActivity.this, CompletePaymentActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (str.equalsIgnoreCase("fail")) {
                        msg = "支付失败！";
                    } else if (str.equalsIgnoreCase("cancel")) {
                        msg = "用户取消了支付";
                    }
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Activity.onTouchEvent only sees touches that no view consumed, so a tap outside the payment
     * rows closes the screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
    /**
     * Once the window is attached and the decor view's layout params exist, the window is anchored
     * to the bottom edge and stretched to full width.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        View view = getWindow().getDecorView();
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();

        lp.gravity = Gravity.BOTTOM|Gravity.FILL_HORIZONTAL;
        getWindowManager().updateViewLayout(view, lp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Shows the progress dialog, which the channel handler dismisses when a response arrives. It
     * then starts the matching request and records a PayOrder event carrying orderID and style. A
     * view with any other id still logs the event, without a style.
     */
    @Override
    public void onClick(View v) {
        progressDialog.show();
        //友盟统计
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderID", payorderid);
        switch (v.getId()){
            case R.id.wechat_layout:
                payWithWeixin(payorderid);
                //友盟统计
                map.put("style", "wechat");
                break;
            case R.id.alipay_layout:
                payWithAliApp(payorderid);
                //友盟统计
                map.put("style", "alipay");
                break;
            case R.id.unionpay_layout:
                payWithUnionpayAPP(payorderid);
                //友盟统计
                map.put("style", "unionpay");
                break;
        }
        MobclickAgent.onEvent(this, "PayOrder", map);
    }
    //订单数据--------------------------------------------------------------------
    private void makePayOrderData(final List<NameValuePair> params) {
        // Posts params to makePayOrderData_Url on a worker thread, because network calls cannot
        // run on the main thread, and then messages makePayOrderDatahandler.
        new Thread() {
            public void run() {
                // The obtained message is bound to the handler and its what field starts at 0, so
                // the handler receives what 0 whether or not the post threw.
                Message msg = makePayOrderDatahandler.obtainMessage();
                try {
                    urLClient1 = new UrLClient();
                    urLClient1.postFormsendCookiesData(
                            UrlVO.makePayOrderData_Url, params, PaySelectActivity.this);
                    msg.what = 0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                makePayOrderDatahandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created as a field while the activity is built on the main thread; with no Looper argument,
     * handleMessage therefore runs on that thread. When the success flag is set it starts the
     * channel chosen by pay_method; otherwise it dismisses the dialog and shows a toast.
     */
    Handler makePayOrderDatahandler =new Handler()
    {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr=urLClient1.getInput();
                    if(httpstr!=null){
                        // The shared Json parser reads the success flag from the response text.
                        if (jsonGet.getReturnBoolean(httpstr, "success")){
                            switch (pay_method)
                            {
                                case 0:
                                    payWithAliApp(payorderid);
                                    super.handleMessage(msg);
                                    return;
                                case 1:
                                    payWithWeixin(payorderid);
                                    super.handleMessage(msg);
                                    return;
                                case 2:
                                    payWithUnionpayAPP(payorderid);
                                    super.handleMessage(msg);
                                    return;
                                default:
                                    super.handleMessage(msg);
                                    return;
                            }
                        }else {
                            progressDialog.dismiss();
                            Toast.makeText(PaySelectActivity.this, "失败", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        return;
                    }
                    break;
                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Parser shared by every handler to pull named fields out of the response strings.
     */
    Json jsonGet = new Json();

    /**
     * Requests the WeChat pay parameters for the order from payWithWeixin_Url on a worker thread.
     */
    private void payWithWeixin(final String payorderid){
        new Thread() {
            public void run() {
                Message msg = payWithWeixinhandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("payorderid", payorderid));
                try {
                    urLClient = new UrLClient();
                    urLClient.postFormsendCookiesData(
                            UrlVO.payWithWeixin_Url, params, PaySelectActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                payWithWeixinhandler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * On success it copies the seven server fields into a PayReq and sends it through api, but
     * only if the WeChat app is installed and supports the pay API. On failure it shows a toast
     * chosen by err_code with the raw response appended; codes other than 1001 to 1003 show
     * nothing.
     */
    Handler payWithWeixinhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urLClient.getInput();
                    if (httpstr != null) {
                        progressDialog.dismiss();
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            String appid = jsonGet.getReturnValue(httpstr, "appid");
                            String partnerid = jsonGet.getReturnValue(httpstr, "partnerid");
                            String prepayid = jsonGet.getReturnValue(httpstr, "prepayid");
                            String package_name  = jsonGet.getReturnValue(httpstr, "package");
                            String noncestr = jsonGet.getReturnValue(httpstr, "noncestr");
                            String timestamp = jsonGet.getReturnValue(httpstr, "timestamp");
                            String sign = jsonGet.getReturnValue(httpstr, "sign");
                            if (!api.isWXAppInstalled()) {
                                Toast.makeText(PaySelectActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();
                            } else if (!api.isWXAppSupportAPI()) {
                                Toast.makeText(PaySelectActivity.this, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();
                            } else {
                                PayReq request = new PayReq();
                                request.appId = appid;
                                request.partnerId = partnerid;
                                request.prepayId = prepayid;
                                request.packageValue = package_name;
                                request.nonceStr = noncestr;
                                request.timeStamp = timestamp;
                                request.sign = sign;
                                request.extData = "app data";
                                api.sendReq(request);
                                super.handleMessage(msg);
                            }
                        } else {
                            switch (jsonGet.getReturnInt(httpstr, "err_code")){
                                case 1001:
                                    Toast.makeText(PaySelectActivity.this, "超时取消" + httpstr, Toast.LENGTH_LONG).show();
                                    break;
                                case 1002:
                                    Toast.makeText(PaySelectActivity.this, "用户不正确或者订单不为未支付状态 " + httpstr, Toast.LENGTH_LONG).show();
                                    break;
                                case 1003:
                                    Toast.makeText(PaySelectActivity.this, "微信预支付返回失败 " + httpstr, Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    }
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Fetches the Alipay order string for the order from payWithAliApp_Url on a worker thread and
     * stores the client in urLClient2.
     */
    private void payWithAliApp(final String payorderid){
        new Thread() {
            public void run() {
                Message msg = payWithAliApphandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("payorderid", payorderid));
                try {
                    urLClient2 = new UrLClient();
                    urLClient2.postFormsendCookiesData(
                            UrlVO.payWithAliApp_Url, params, PaySelectActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                payWithAliApphandler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * Dismisses the dialog when a response body arrives and, on success, passes its data field to
     * alipayThread. Nothing further happens until mHandler receives the SDK result.
     */
    Handler payWithAliApphandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urLClient2.getInput();
                    if (httpstr != null) {
                        progressDialog.dismiss();
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            String payInfo = jsonGet.getReturnValue(httpstr, "data");
                            //在此出进行支付宝调用
                            alipayThread(payInfo);
                        } else {
                            Toast.makeText(PaySelectActivity.this, "付款失败" , Toast.LENGTH_SHORT).show();

                        }
                        super.handleMessage(msg);
                    }
                    break;
                default:

                    break;
            }
        }
    };
    /**
     * 调用支付宝支付
     *
     * @param payInfo
     */
    private void alipayThread(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it must run off the main thread. The
        // raw result string goes to mHandler with what set to SDK_PAY_FLAG.
        new Thread() {

            public void run() {
                PayTask alipay = new PayTask(PaySelectActivity.this);
                //调用支付接口，获取支付结果
                String result = alipay.pay(payInfo,true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Fetches a UnionPay transaction number from payWithUnionpayAPP_Url, reusing urLClient2.
     */
    private void payWithUnionpayAPP(final String payorderid){
        new Thread() {
            public void run() {
                Message msg = payWithUnionpayAPPhandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("payorderid", payorderid));
                try {
                    urLClient2 = new UrLClient();
                    urLClient2.postFormsendCookiesData(
                            UrlVO.payWithUnionpayAPP_Url, params, PaySelectActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                payWithUnionpayAPPhandler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * On success it passes the tn field to UPPayAssistEx.startPay; the outcome comes back through
     * onActivityResult.
     */
    Handler payWithUnionpayAPPhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urLClient2.getInput();
                    if (httpstr != null) {
                        progressDialog.dismiss();
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            String tn = jsonGet.getReturnValue(httpstr, "tn");
                            //在此出进行银联调用
                            UPPayAssistEx.startPay(PaySelectActivity.this, null, null, tn, "00");
                        } else {
                            Toast.makeText(PaySelectActivity.this, "付款失败" , Toast.LENGTH_SHORT).show();

                        }
                        super.handleMessage(msg);
                    }
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Tag that alipayThread puts on its message and that mHandler matches.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Parses the Alipay result string with PayResult and branches on its resultStatus. Only the
     * success status opens CompletePaymentActivity and finishes this screen.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PaySelectActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(PaySelectActivity.this, CompletePaymentActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PaySelectActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(PaySelectActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
