/*
 * Binds a phone number to the current account in two steps: requesting an SMS code and then
 * submitting the number with that code. Requesting a code first asks the server whether the number
 * is already bound. If it is not, the screen starts a 60-second countdown on the code button and
 * sends the SMS request. Each network call runs on a new Thread and reports back through a
 * Handler, which reads the response text from a UrLClient field the thread assigned. The bind call
 * and the existence check share the urlclient field, while the SMS send uses urlclient2.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/*绑定手机号码*/
public class BindPhoneActivity extends BaseActivity {

    private Json jsonGet = new Json();
    private Button person_bind_tokenBtn;//获取动态验证码Btn
    private Button person_bind_Btn;//绑定按钮
    private EditText person_bind_phoneTxt;
    private EditText person_bind_tokenTxt;
    /**
     * Written by both the bind thread and the existence-check thread, and read back by their
     * handlers through getInput().
     */
    private UrLClient urlclient;
    private UrLClient urlclient2;
    /**
     * Countdown that disables the code button after a code is requested.
     */
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        MyApplication.addActivity(this);
        initTitle();
        initUI();
    }

    /*标题布局*/
    void initTitle(){
        RelativeLayout personal_information_title = (RelativeLayout)findViewById(R.id.person_bind_phone_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        StaticData.relativeLayoutnowscale(personal_information_title, 0, 88);
        common_title_tv.setText("绑定手机号");
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /*UI布局*/
    void initUI(){
        person_bind_phoneTxt = (EditText) findViewById(R.id.person_bind_phoneTxt);
        person_bind_tokenTxt = (EditText) findViewById(R.id.person_bind_tokenTxt);
        person_bind_tokenBtn = (Button) findViewById(R.id.person_bind_tokenBtn);
        StaticData.buttonnowscale(person_bind_tokenBtn, 180, 68);
        person_bind_Btn = (Button) findViewById(R.id.person_bind_Btn);
        StaticData.buttonnowscale(person_bind_Btn, 750, 101);
        //绑定按钮
        person_bind_Btn.setOnClickListener(new View.OnClickListener() {
            // A View keeps only one click listener, so this back action is replaced by the bind
            // listener set further down in initUI.
            public void onClick(View view) {
                onBackPressed();
            }
        });
        //获取动态验证码
        person_bind_tokenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = person_bind_phoneTxt.getText().toString().trim();
                // The number is validated locally before any request is made, so malformed input
                // never reaches the server.
                if(StaticData.isMobileNO(phone)){
                    isPhoneExists(phone);
                }else{
                    Toast.makeText(BindPhoneActivity.this, "请输入正确手机号码", Toast.LENGTH_LONG).show();
                }
            }
        });
        //绑定
        person_bind_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*获取输入的文本*/
                String phone = person_bind_phoneTxt.getText().toString().trim();
                String token = person_bind_tokenTxt.getText().toString().trim();
                if(StaticData.isMobileNO(phone)){
                    // An empty code is rejected before any request is sent.
                    if(token.length()==0){
                        Toast.makeText(BindPhoneActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    }else{
                        // The form parameters are named phone and token.
                        List<NameValuePair> list = new ArrayList<NameValuePair>();
                        list.add(new BasicNameValuePair("phone",phone));
                        list.add(new BasicNameValuePair("token",token));
                        bindPhone(list);
                    }
                }else{
                    Toast.makeText(BindPhoneActivity.this, "请输入正确手机号", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    /*绑定手机号码*/
    public void bindPhone(final List<NameValuePair> list){
        // The network post runs off the UI thread. The result is read on the main thread when the
        // handler receives the message.
        new Thread(){
            public void run() {
                // An obtained Message starts with what set to 0, so the handler reaches case 0
                // whether the post succeeds or throws.
                Message msg = handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    // This call uses the cookie-sending post, unlike the existence check and the
                    // SMS send.
                    urlclient.postFormsendCookiesData(UrlVO.bindPhone_Url, list, BindPhoneActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }.start();
    }


    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://绑定手机号码
                    String httpstr = urlclient.getInput();
                    if(httpstr!=null){
                        // On success the bound number is re-read from the input and saved to
                        // shared data under "phone" before the screen closes.
                        if(jsonGet.getReturnBoolean(httpstr,"success")){
                            Toast.makeText(BindPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                            String phone = person_bind_phoneTxt.getText().toString().trim();
                            UrlVO.saveShareData("phone",phone,BindPhoneActivity.this);
                            finish();
                        }else{
                            // Error code 1001 means the number is already registered. Any other
                            // failure is reported as a wrong code.
                            if(jsonGet.getReturnInt(httpstr,"err_code") == 1001){
                                Toast.makeText(BindPhoneActivity.this, "您的手机号已注册过，请在个人中心-设置中登出后，使用手机号登录", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(BindPhoneActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /*发送K11随机验证码*/
    Handler sendK11PhoneCodeHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient2.getInput();
                    // Shows whether the SMS request was accepted, based on the success field.
                    if (jsonGet.getReturnBoolean(httpstr, "success")) {
                        Toast.makeText(BindPhoneActivity.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BindPhoneActivity.this, "未发送成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /*判断手机号是否被绑定*/
    Handler isPhoneExistsHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient.getInput();
                    if(httpstr != null){
                        // Here a true success means the number is already bound, so no code is
                        // sent. Only a false answer starts the countdown and the SMS request.
                        if(jsonGet.getReturnBoolean(httpstr,"success")){
                            Toast.makeText(BindPhoneActivity.this, "该手机号码已经绑定", Toast.LENGTH_SHORT).show();
                        }else{
                            // 60000 ms total with a tick every 1000 ms, so the button counts down
                            // in whole seconds.
                            mc = new MyCount(60000, 1000);
                            mc.start();
                            String phone = person_bind_phoneTxt.getText().toString().trim();
                            //发送K11短信方法
                            sendK11PhoneCode(phone);
                        }
                    }else{
                        // A null response is reported as a poor network.
                        Toast.makeText(BindPhoneActivity.this, "网络较差", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

    /*发送K11随机验证码*/
    private void sendK11PhoneCode(final String phone) {
        new Thread() {
            public void run() {
                Message msg = sendK11PhoneCodeHandler.obtainMessage();
                try {
                    urlclient2 = new UrLClient();
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("phone", phone));
                    // Posts only the phone field to the SMS-code URL.
                    urlclient2.postFormData(UrlVO.sendK11PhoneCode_Url, params, BindPhoneActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                sendK11PhoneCodeHandler.sendMessage(msg);
            }
        }.start();
    }
    /*判断手机号是否被绑定*/
    private void isPhoneExists(final String phone) {
        new Thread(){
            public void run() {
                Message msg = isPhoneExistsHandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    list.add(new BasicNameValuePair("phone",phone));
                    urlclient.postFormData(UrlVO.isPhoneExists_Url, list, BindPhoneActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Assigning 0 here matches the default, so the handler still runs after a
                    // failed post and takes the null-response branch if nothing was read.
                    msg.what = 0;
                }
                isPhoneExistsHandler.sendMessage(msg);
            }
        }.start();
    }



    /**
     * Drives the code button's label and clickability during the wait after a code is requested.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When time runs out, the original label comes back and taps are accepted again.
            person_bind_tokenBtn.setText("动态验证码");
            person_bind_tokenBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining time is shown in whole seconds, e.g. 30000 ms left shows "30s后获取".
            // Clicks stay off on every tick.
            person_bind_tokenBtn.setText((millisUntilFinished / 1000) + "s后获取");
            person_bind_tokenBtn.setClickable(false);
        }

    }

}
