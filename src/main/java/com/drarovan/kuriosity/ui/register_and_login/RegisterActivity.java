/*
 * Runs the first step of phone registration: the user enters a phone number, requests a
 * verification code, types it in along with an invitation field, and on a correct code is sent on
 * to SetPasswordActivity with style 1. A code request first asks isPhoneExists whether the number
 * is taken, and only a non-success answer starts the 60-second MyCount and calls sendK11PhoneCode.
 * MyCount is the state the requests share: it relabels and blocks the code button each second, and
 * a failed send stops it and restores the button at once. Every request is subscribed on the io
 * scheduler and observed on the main thread, so its callbacks can touch views directly.
 */
package com.drarovan.kuriosity.ui.register_and_login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class RegisterActivity extends BaseActivity {


    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.register_phone_img)
    ImageView registerPhoneImg;
    @BindView(R.id.phone_select_tv)
    TextView phoneSelectTv;
    @BindView(R.id.phone_slelect_img)
    ImageView phoneSlelectImg;
    @BindView(R.id.register_phone_edt)
    EditText registerPhoneEdt;
    @BindView(R.id.register_token_img)
    ImageView registerTokenImg;
    @BindView(R.id.register_token_edt)
    EditText registerTokenEdt;
    @BindView(R.id.register_token_btn)
    Button registerTokenBtn;
    @BindView(R.id.invitationicon_img)
    ImageView invitationiconImg;
    @BindView(R.id.invitation_edt)
    EditText invitationEdt;
    @BindView(R.id.determine_btn)
    Button determineBtn;
    @BindView(R.id.activity_register)
    LinearLayout activityRegister;

    /**
     * One service proxy per activity instance, built when the field is initialised and shared by
     * all three requests below.
     */
    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

    /**
     * Assigned only in isPhoneExists's onNext, just before sendK11PhoneCode is called, and
     * sendK11PhoneCode is called from nowhere else, so its callbacks always find a timer here.
     */
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        MyApplication.addActivity(this);
        // Must come after setContentView, because binding looks the annotated ids up in the layout
        // that was just set.
        ButterKnife.bind(this);
        initTitle();
        initUI();
    }

    void initTitle() {
        StaticData.buttonnowscale(commonBackBtn, 110, 88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.onBackPressed();
            }
        });
        commonTitleTv.setText("注册Kuriosity");
    }

    void initUI() {
        StaticData.imageviewnowscale(phoneSlelectImg, 16, 8);
        StaticData.imageviewnowscale(registerPhoneImg, 30, 34);
        StaticData.imageviewnowscale(registerTokenImg, 30, 34);
        StaticData.imageviewnowscale(invitationiconImg, 30, 34);
        StaticData.buttonnowscale(registerTokenBtn, 140, 60);

        phoneSelectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new window is built on each tap; the tapped view is passed twice, the second
                // time cast to TextView.
                PhoneNumberPoupWindow phoneNumberPoupWindow = new PhoneNumberPoupWindow();
                phoneNumberPoupWindow.showPoupWindow(RegisterActivity.this, v, (TextView) v);
            }
        });
        //验证码获取
        registerTokenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first keeps leading or trailing spaces from failing the isMobileNO
                // check.
                String phone = registerPhoneEdt.getText().toString().trim();
                if (StaticData.isMobileNO(phone)) {
                    // No code is sent here; isPhoneExists decides whether the request goes ahead.
                    isPhoneExists(phone);
                } else {
                    Toast.makeText(RegisterActivity.this, "请输入正确手机号码", Toast.LENGTH_LONG).show();
                }
            }
        });
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = registerPhoneEdt.getText().toString().trim();
                if (StaticData.isMobileNO(phone)) {
                    String phonecode = registerTokenEdt.getText().toString().trim();
                    String invitation = invitationEdt.getText().toString().trim();
                    // Only an empty code is rejected locally; the invitation text is passed on
                    // even when empty.
                    if(phonecode.length()==0){
                        Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_LONG).show();
                        return;
                    }
                    checkPhoneCode(phone, phonecode, invitation);
                } else {
                    Toast.makeText(RegisterActivity.this, "请输入正确手机号码", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    void isPhoneExists(final String phone) {
        kuriosityService.isPhoneExists(phone).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CommonBean commonBean) {

                // A success result is treated as "number already bound" and ends the request; any
                // other result goes on to send a code.
                if (commonBean.isSuccess()) {
                    Toast.makeText(RegisterActivity.this, "该手机号码已经绑定", Toast.LENGTH_SHORT).show();
                } else {
                    // 60000 ms in 1000 ms steps. The timer starts before the send request goes
                    // out, so the button is blocked while that request is in flight.
                    mc = new MyCount(60000, 1000);
                    mc.start();
                    // The number is read from the field again rather than from the phone
                    // parameter, so the code goes to whatever the field holds at this moment.
                    String phone = registerPhoneEdt.getText().toString().trim();
                    sendK11PhoneCode(phone);
                }
            }
        });
    }

    void sendK11PhoneCode(String phone) {
        kuriosityService.sendK11PhoneCode(phone).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // cancel only stops further ticks and does not run onFinish, so onFinish is called
                // by hand to restore the label and make the button clickable again.
                mc.cancel();
                mc.onFinish();
                Toast.makeText(RegisterActivity.this, "未发送成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(CommonBean commonBean) {

                if (commonBean.isSuccess()) {
                    Toast.makeText(RegisterActivity.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
                } else {
                    mc.cancel();
                    mc.onFinish();
                    Toast.makeText(RegisterActivity.this, "未发送成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    void checkPhoneCode(final String phone, String phonecode, String invitation) {
        kuriosityService.checkPhoneCode(phone, phonecode, invitation).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(CommonBean commonBean) {

                // On success the number passed on is read from the field again, and style 1 makes
                // SetPasswordActivity call register; finish removes this screen so that Back does
                // not return to it.
                if (commonBean.isSuccess()) {
                    String phone = registerPhoneEdt.getText().toString().trim();
                    Intent intent = new Intent(RegisterActivity.this, SetPasswordActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("style", 1);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(RegisterActivity.this, "验证错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * An inner class so that it can reach registerTokenBtn. It changes only that button's label
     * and clickability.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            registerTokenBtn.setText("发送验证码");
            registerTokenBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45500 ms left shows "45s后获取". Clickability is set to
            // false on every tick and only onFinish turns it back on.
            registerTokenBtn.setText(millisUntilFinished / 1000 + "s后获取");
            registerTokenBtn.setClickable(false);
        }
    }
}
