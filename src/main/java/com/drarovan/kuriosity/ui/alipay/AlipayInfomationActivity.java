/*
 * Shows the user's Alipay real name and account, masked while read-only and in full while
 * editable, and saves edits to the server. onCreate reads the launch extras, then initTitle sets
 * the starting mode from isInput and wires the right-hand button. getUserData loads the stored
 * values into the name and account fields. setData writes those fields into the two inputs, raw or
 * masked depending on isInput. A successful save stores the typed values, returns to read-only
 * mode and, when isShare is set, closes the screen.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.IsSuccessBean;
import com.drarovan.kuriosity.model.Bean.UserDataBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.util.StaticData;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlipayInfomationActivity extends BaseActivity {

    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.common_right_btn)
    TextView commonRightBtn;
    @BindView(R.id.name_edt)
    EditText nameEdt;
    @BindView(R.id.name_layout)
    RelativeLayout nameLayout;
    @BindView(R.id.account_edt)
    EditText accountEdt;
    @BindView(R.id.addressee_information_layout)
    LinearLayoutCompat addresseeInformationLayout;
    @BindView(R.id.activity_alipay_infomation)
    LinearLayout activityAlipayInfomation;

    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

    UserDataBean mUserDataBean;

    /**
     * True while the inputs are editable and the right button saves. setData reads it to choose
     * between raw and masked text.
     */
    boolean isInput;
    boolean isShare;   //是否从分享页面跳过来

    /**
     * Unmasked values from the server or from the last successful save. The inputs may hold masked
     * copies, so these fields are where the real values live.
     */
    String name = "";
    String account = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_infomation);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);

        // Both extras default to false, so a plain launch opens read-only. They must be read
        // before initTitle, which branches on isInput.
        isInput = getIntent().getBooleanExtra("inPut",false);
        isShare = getIntent().getBooleanExtra("isShare",false);

        initTitle();
        initUI();
        getUserData();
    }

    void initTitle(){
        commonTitleTv.setText("绑定支付宝");
        StaticData.buttonnowscale(commonBackBtn,110,88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (isInput) {
            commonRightBtn.setText("保存");
            nameEdt.setEnabled(true);
            accountEdt.setEnabled(true);
        } else {
            commonRightBtn.setText("修改");
            nameEdt.setEnabled(false);
            accountEdt.setEnabled(false);
        }

        commonRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInput) {
                    // These locals shadow the name and account fields, which change only after the
                    // server accepts the save.
                    String name = nameEdt.getText().toString().trim();
                    String account = accountEdt.getText().toString().trim();
                    // A blank name is rejected first. The account must then pass StaticData's
                    // email or mobile-number check before addAlipayInfo is called.
                    if (name.equals(""))
                        Toast.makeText(AlipayInfomationActivity.this,"真实姓名必填", Toast.LENGTH_SHORT).show();
                    else if (StaticData.isEmail(account) || StaticData.isMobileNO(account))
                        addAlipayInfo(account,name);
                    else
                        Toast.makeText(AlipayInfomationActivity.this,"支付宝账户格式不对", Toast.LENGTH_SHORT).show();
                } else {
                    // isInput is set before setData so that the inputs are refilled with the raw
                    // values instead of the masked text they were showing.
                    isInput = true;
                    nameEdt.setEnabled(true);
                    accountEdt.setEnabled(true);
                    commonRightBtn.setText("保存");
                    setData();
                }
            }
        });
    }

    void initUI(){

    }

    void addAlipayInfo(final String account_, final String real_name){
        // The request runs on the IO scheduler and the reply is delivered on the main thread, so
        // onNext may update the views.
        kuriosityService.addAlipayInfo("","",account_,real_name)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IsSuccessBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(IsSuccessBean isSuccessBean) {
                        if (isSuccessBean.isSuccess()) {
                            // Order matters here. isInput is cleared so that setData masks, and
                            // the inputs are copied into the fields before setData overwrites them
                            // with masked text. A rejected save stays in edit mode and shows a
                            // toast.
                            isInput = false;
                            commonRightBtn.setText("修改");
                            name = nameEdt.getText().toString().trim();
                            account = accountEdt.getText().toString().trim();
                            setData();
                            nameEdt.setEnabled(false);
                            accountEdt.setEnabled(false);

                            Toast.makeText(AlipayInfomationActivity.this,"修改成功", Toast.LENGTH_SHORT).show();

                            if (isShare)
                                finish();
                        } else
                            Toast.makeText(AlipayInfomationActivity.this,"修改不成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    public void getUserData(){
        kuriosityService.getUserData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserDataBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserDataBean userDataBean) {
                        if (userDataBean!=null){
                            mUserDataBean = userDataBean;

                            // Only a non-empty real name copies the stored values. Otherwise both
                            // fields stay empty and setData is not called, so the inputs keep
                            // their initial content.
                            if (userDataBean.getAlipay_real_name()!=null&&!userDataBean.getAlipay_real_name().equals("")) {
                                name = mUserDataBean.getAlipay_real_name();
                                account = mUserDataBean.getAlipay_account();
                                setData();
                            }
                        }
                    }
                });
    }

    /**
     * Must run after isInput has its new value, since it picks raw or masked text from the current
     * mode.
     */
    void setData() {
        if (isInput) {
            nameEdt.setText(name);
            accountEdt.setText(account);
        } else {
            nameEdt.setText(hideName(name));
            accountEdt.setText(hideAccount(account));
        }
    }

    /**
     * Every occurrence of the second character is replaced, not just position 1, so "Anna" becomes
     * "A**a". A one-character name has no second character and shows as it is; name must be
     * non-null.
     */
    String hideName (String name){
        if (name.length() < 2) return name;
        String s = name.replace(name.substring(1,2), "*");
        return s;
    }

    String hideAccount (String account){
        if (StaticData.isMobileNO(account)){
            String s = account.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            return s;
        } else if (StaticData.isEmail(account)) {
            String s = account.replaceAll("(\\w{3})(\\w+)(@\\w+\\.[a-z]+(\\.[a-z]+)?)", "$1****$3");
            return s;
        } else {
            return account;
        }
    }
}
