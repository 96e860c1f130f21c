/*
 * Verifies a phone number with an SMS code, then opens SetPasswordActivity with that number and
 * the incoming style. For a number typed by the user, isPhoneExists runs first. A success result
 * starts the 60-second countdown on the send button and calls sendK11PhoneCode, and the confirm
 * button passes number and code to checkPhoneCode. When style is 3 the number comes in the intent,
 * the field is locked and the code is sent at once, with no existence check. Network results come
 * back on the main thread, and a failed send cancels the countdown and resets the button.
 */
package com.drarovan.kuriosity.ui.register_and_login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.CommonBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.poupwindow.PhoneNumberPoupWindow;
import com.drarovan.kuriosity.util.StaticData;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerificationActivity extends BaseActivity {

    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.determine_btn)
    Button determineBtn;
    @BindView(R.id.phone_img)
    ImageView phoneImg;
    @BindView(R.id.phone_select_tv)
    TextView phoneSelectTv;
    @BindView(R.id.phone_slelect_img)
    ImageView phoneSlelectImg;
    @BindView(R.id.register_phone_edt)
    EditText registerPhoneEdt;
    @BindView(R.id.token_img)
    ImageView tokenImg;
    @BindView(R.id.token_edt)
    EditText tokenEdt;
    @BindView(R.id.token_btn)
    Button tokenBtn;
    /**
     * One timer serves the style 3 start, the existence-check success and the failed-send reset,
     * so all of them drive the same button text.
     */
    private MyCount mc;
    private int style;//3：手机号码由上一页传入，直接发送验证码
    /**
     * Set only on the style 3 path; the click handlers read the field into locals of the same name
     * instead.
     */
    private String phone;
    /**
     * Built when the activity object is constructed, before onCreate runs.
     */
    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        //手动添加当前Activity到Applicaqtion
        MyApplication.addActivity(this);
        // Must run before initTitle and initUI, which use the bound view fields; without it those
        // fields would still be null.
        ButterKnife.bind(this);
        /*
        接收传过来的style，来判断要进行哪种操作
         */
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which leaves the user to type the number.
        style = intent.getIntExtra("style", 0);
        //获取验证码按钮的60秒倒计时
        mc = new MyCount(60000, 1000);
        initTitle();
        initUI();
        // Style 3 skips isPhoneExists and sends the code straight away for the number given by the
        // previous screen.
        if (style == 3) {
            phone = intent.getStringExtra("phone");
            registerPhoneEdt.setText(phone);
            // Disabling and removing focus keeps the passed number fixed, so the confirm button
            // later reads the same number.
            registerPhoneEdt.setEnabled(false);
            registerPhoneEdt.setFocusable(false);
            sendK11PhoneCode(phone);
            // The timer starts right after the request is issued; sendK11PhoneCode cancels and
            // resets it if the server reports failure.
            mc.start();
        }
    }

    void initTitle() {
        StaticData.buttonnowscale(commonBackBtn, 110, 88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        commonTitleTv.setText("请输入手机号");
    }

    void initUI() {
        StaticData.imageviewnowscale(phoneSlelectImg, 16, 8);
        StaticData.imageviewnowscale(phoneImg, 30, 34);
        StaticData.imageviewnowscale(tokenImg, 30, 34);
        StaticData.buttonnowscale(tokenBtn, 140, 60);
        phoneSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneNumberPoupWindow phoneNumberPoupWindow = new PhoneNumberPoupWindow();
                // The clicked view is passed both as the anchor and cast to TextView; the cast
                // holds because this listener is set only on phoneSelectTv.
                phoneNumberPoupWindow.showPoupWindow(VerificationActivity.this, v, (TextView) v);
            }
        });
        tokenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = registerPhoneEdt.getText().toString().trim();
                // The number is validated locally before any request; an invalid number only shows
                // a toast and sends nothing.
                if (StaticData.isMobileNO(phone)) {
                    isPhoneExists(phone);
                } else {
                    Toast.makeText(VerificationActivity.this, "请输入正确手机号码", Toast.LENGTH_LONG).show();
                }
            }
        });
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = registerPhoneEdt.getText().toString().trim();
                if (StaticData.isMobileNO(phone)) {
                    String token = tokenEdt.getText().toString().trim();
                    // Trimming first means a code of only spaces counts as empty and is rejected
                    // without a request.
                    if (token.length() == 0) {
                        Toast.makeText(VerificationActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                    } else {
                        checkPhoneCode(phone, token);
                    }
                } else {
                    Toast.makeText(VerificationActivity.this, "请输入正确手机号码", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //检查是否存在已经被注册的手机号码
    void isPhoneExists(String phone) {
        // The request runs on an IO thread and results are observed on the main thread, so the
        // toasts and timer calls below touch views on the UI thread.
        kuriosityService.isPhoneExists(phone)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        // A success result means the number may be used and a code is sent; any
                        // other result means the number is already bound.
                        if (commonBean.isSuccess()) {
                            mc.start();
                            // Reads the field again rather than using the argument; both are the
                            // same trimmed text unless the field was edited in between.
                            String phone = registerPhoneEdt.getText().toString().trim();
                            sendK11PhoneCode(phone);
                        } else {
                            Toast.makeText(VerificationActivity.this, "该手机号码已经绑定", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    //开始发送验证码
    void sendK11PhoneCode(String phone) {

        kuriosityService.sendK11PhoneCode(phone)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        if (commonBean.isSuccess()) {
                            Toast.makeText(VerificationActivity.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
                        } else {
                            // cancel stops the ticks but does not call onFinish, so onFinish is
                            // called directly to restore the button text and make it clickable
                            // again.
                            mc.cancel();
                            mc.onFinish();
                            Toast.makeText(VerificationActivity.this, "未发送成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    //检查验证码是否正确，如果正确，进行下一步操作
    void checkPhoneCode(String phone, String token) {

        final String checkedPhone = phone;
        // The third argument is always an empty string here; only the success flag of the result
        // decides whether the flow moves on.
        kuriosityService.checkPhoneCode(phone, token, "")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CommonBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(CommonBean commonBean) {
                        if (commonBean.isSuccess()) {
                            // The number is the one whose code was checked, not the field. The style is
                            // forwarded so the next screen knows which flow it is in.
                            String phone = checkedPhone;
                            Intent intent = new Intent(VerificationActivity.this, SetPasswordActivity.class);
                            intent.putExtra("style", style);
                            intent.putExtra("phone", phone);
                            startActivity(intent);
                            // Finishing removes this screen, so going back from
                            // SetPasswordActivity does not return to it.
                            finish();
                        } else {
                            Toast.makeText(VerificationActivity.this, "验证错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 定义一个倒计时的内部类
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            tokenBtn.setText("发送验证码");
            tokenBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, for example 45300 ms left shows "45s后获取".
            tokenBtn.setText(millisUntilFinished / 1000 + "s后获取");
            // Set on every tick so the button cannot resend during the countdown; onFinish makes
            // it clickable again.
            tokenBtn.setClickable(false);
        }
    }
}
