/*
 * Finishes the flows that set a password. It reads the phone number and a style code from the
 * starting Intent, checks the typed password locally, and then calls register, forgetPassword or
 * resetPassword according to style. On success each call saves islogin "true" and the phone number
 * through UrlVO.saveShareData and closes the screen. On failure it shows a toast chosen from
 * err_code, and a network error shows a retry message.
 */
package com.drarovan.kuriosity.ui.register_and_login;

import android.content.Intent;
import android.os.Bundle;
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
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.regex.Pattern;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SetPasswordActivity extends BaseActivity {


    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.register_token_img)
    ImageView registerTokenImg;
    @BindView(R.id.register_token_edt)
    EditText registerTokenEdt;
    @BindView(R.id.determine_btn)
    Button determineBtn;

    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

   /**
    * Taken from the "phone" extra; null if the starting Intent did not include one.
    */
   String phone;

    /**
     * Defaults to 0 when the "style" extra is absent. RegisterActivity sends 1.
     */
    int style ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_password);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        style = intent.getIntExtra("style",0);
        phone = intent.getStringExtra("phone");
        initTitle();
        initUI();
    }

    void initTitle() {
        StaticData.buttonnowscale(commonBackBtn, 110, 88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPasswordActivity.this.onBackPressed();
            }
        });
        commonTitleTv.setText("请设置密码");
    }

    void initUI() {
        StaticData.imageviewnowscale(registerTokenImg, 30, 34);
        determineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pwd = registerTokenEdt.getText().toString().trim();
                // Six to twelve ASCII letters or digits, and nothing else: "abc123" passes,
                // "abc12" is too short, and "abc 123" fails because trim removes only the outer
                // spaces.
                String regex = "^[0-9A-Za-z]{6,12}$";
                if(Pattern.matches(regex,pwd)){
                    // Only 1, 2 and 3 have a case. Any other style, including the default 0,
                    // passes the check and then sends no request and shows no message.
                    switch (style){
                        case 1: register(phone,pwd); break;
                        case 2: forgetPassword(phone,pwd);break;
                        case 3:resetPassword(phone,pwd);break;
                    }

                }else{
                    Toast.makeText(SetPasswordActivity.this, "密码格式错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    void register(final String phone, String pwd){
        kuriosityService.register(phone,pwd,"2").subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(SetPasswordActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(CommonBean commonBean) {
                if(commonBean.isSuccess()){
                    Toast.makeText(SetPasswordActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                    // The phone number and login flag are saved before finish, while the activity
                    // can still be used as the context.
                    UrlVO.saveShareData("islogin","true",SetPasswordActivity.this);
                    UrlVO.saveShareData("phone",phone,SetPasswordActivity.this);
                    finish();
                }else{
                    // Code 1001 gets a message of its own in each of the three calls. Every other
                    // failure code falls through to the password-format toast.
                    if(commonBean.getErr_code()==1001){
                        Toast.makeText(SetPasswordActivity.this, "帐号已存在", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(SetPasswordActivity.this, "密码格式错误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    void forgetPassword(final String phone, String pwd){
        kuriosityService.forgetPassword(phone,pwd).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(SetPasswordActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(CommonBean commonBean) {
                // Unlike the other two calls, success here saves the same values and closes the
                // screen but shows no toast.
                if(commonBean.isSuccess()){
                    UrlVO.saveShareData("islogin","true",SetPasswordActivity.this);
                    UrlVO.saveShareData("phone",phone,SetPasswordActivity.this);
                    finish();
                }else{
                    if(commonBean.getErr_code()==1001){
                        Toast.makeText(SetPasswordActivity.this, "没有登录", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(SetPasswordActivity.this, "密码格式错误", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
    }

    void resetPassword(final String phone, String pwd){
        kuriosityService.resetPassword(phone,pwd).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(SetPasswordActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(CommonBean commonBean) {
                if(commonBean.isSuccess()){
                    Toast.makeText(SetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    UrlVO.saveShareData("islogin","true",SetPasswordActivity.this);
                    UrlVO.saveShareData("phone",phone,SetPasswordActivity.this);
                    finish();
                }else{
                    if(commonBean.getErr_code()==1001){
                        Toast.makeText(SetPasswordActivity.this, "帐号不存在", Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(SetPasswordActivity.this, "密码格式错误", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
