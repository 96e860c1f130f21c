/*
 * Lets the user turn points into an Alipay withdrawal request. onCreate binds the views, and
 * initUI wires a live preview that converts the typed amount at 100 points per RMB. getUserData
 * loads the point balance and the masked payee name and account. The commit button sends the typed
 * amount through takeCash. The server's reply either opens ApplicationSuccessActivity and closes
 * this screen, or shows a toast for a known error code. The change link opens
 * AlipayInfomationActivity so the payee can be edited.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ApplicationCashActivity extends BaseActivity {

    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.point_tv)
    TextView pointTv;
    @BindView(R.id.point_edt)
    EditText pointEdt;
    @BindView(R.id.cash_tv)
    TextView cashTv;
    @BindView(R.id.commit_btn)
    Button commitBtn;
    @BindView(R.id.name_tv)
    TextView nameTv;
    @BindView(R.id.account_tv)
    TextView accountTv;
    @BindView(R.id.change_btn)
    Button changeBtn;
    @BindView(R.id.activity_application_cash)
    LinearLayout activityApplicationCash;

    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

    /**
     * Set from getUserData's reply. The preview reads its point balance.
     */
    UserDataBean mUserDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_cash);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);

        initTitle();
        initUI();
        getUserData();
        canTakeCash();
    }

    void initTitle(){
        commonTitleTv.setText("申请提现");
        StaticData.buttonnowscale(commonBackBtn,110,88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void initUI(){

        // RxTextView emits the current text on subscription and again on every change. So the
        // preview also runs once for the initial empty field and shows =0.00RMB.
        RxTextView.textChanges(pointEdt).filter(new Func1<CharSequence, Boolean>() {
            @Override
            public Boolean call(CharSequence charSequence) {
                // Empty input resets the preview and stops here, so the parse below never sees an
                // empty string.
                if (charSequence.length()<=0)
                    cashTv.setText("=0.00RMB");
                return charSequence.length()>0;
            }
        }).map(new Func1<CharSequence, Long>() {
            @Override
            public Long call(CharSequence charSequence) {
                // Input that reaches this point is parsed as a whole number of points.
                long s = Long.valueOf(charSequence.toString());
                return s;
            }
        }).filter(new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long aLong) {
                // Amounts below 1000 reset the preview to zero instead of showing a conversion.
                if (aLong<1000)
                    cashTv.setText("=0.00RMB");
                // A value at or above the balance is dropped, which leaves the previous preview
                // text in place. Values of 1000 or more are also dropped while mUserDataBean is
                // not loaded.
                return aLong>=1000&&mUserDataBean!=null&&aLong<mUserDataBean.getKcoin();
            }
        }).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // Points convert at 100 per RMB. For example, 1500 points gives 15.0, which
                // displays as =15.00RMB.
                double rmb = (double) aLong/100;
                cashTv.setText("="+String.format("%.2f",rmb)+"RMB");
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input does nothing. Otherwise the whole typed amount is sent, and this
                // click does not apply the preview's minimum or balance checks.
                String s = pointEdt.getText().toString().trim();
                if (s.isEmpty())
                    return;
                long kcoin = Long.valueOf(s);
                takeCash(kcoin);
            }
        });

        // setFlags replaces every paint flag with underline alone, which also clears
        // anti-aliasing, so the next line turns anti-aliasing back on.
        changeBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        changeBtn.getPaint().setAntiAlias(true);
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are passed, so AlipayInfomationActivity opens in masked read-only
                // mode.
                Intent intent = new Intent(ApplicationCashActivity.this,AlipayInfomationActivity.class);
                startActivity(intent);
            }
        });
    }

    void takeCash(long kcoin){
        // The request runs on the IO scheduler and the reply is handled on the main thread.
        kuriosityService.takeCash(kcoin)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IsSuccessBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parsing failure of the request lands here and shows a
                        // network-failure toast.
                        Toast.makeText(ApplicationCashActivity.this,"提现请求失败，请检查网络",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(IsSuccessBean isSuccessBean) {
                        if (isSuccessBean.isSuccess()){
                            // Shows the point balance carried in the successful reply.
                            pointTv.setText(""+isSuccessBean.getKcoin());
                            Toast.makeText(ApplicationCashActivity.this,"提现成功",Toast.LENGTH_SHORT).show();

                            // Starting the success screen and then finishing this one removes the
                            // form from the back stack. Pressing back on the success screen
                            // therefore does not return here.
                            Intent intent = new Intent(ApplicationCashActivity.this,ApplicationSuccessActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            // Only error codes 1001, 1002 and 1003 produce a message. Any other
                            // code fails without feedback.
                            switch (isSuccessBean.getErr_code()){
                                case 1001:
                                    Toast.makeText(ApplicationCashActivity.this,"提现失败，用户积分小于",Toast.LENGTH_SHORT).show();
                                    break;
                                case 1002:
                                    Toast.makeText(ApplicationCashActivity.this,"提现失败，超过用户积分",Toast.LENGTH_SHORT).show();
                                    break;
                                case 1003:
                                    Toast.makeText(ApplicationCashActivity.this,"提现失败，提现积分小于1000",Toast.LENGTH_SHORT).show();
                                    break;
                            }
                        }
                    }
                });
    }

    void canTakeCash(){
        kuriosityService.canTakeCash()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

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

                            // The balance is shown as a plain number, while the name and account
                            // are masked. hideName needs a non-null real name here.
                            pointTv.setText(""+ userDataBean.getKcoin());
                            nameTv.setText(hideName(userDataBean.getAlipay_real_name()));
                            accountTv.setText(hideAccount(userDataBean.getAlipay_account()));
                        }
                    }
                });
    }

    /**
     * Every occurrence of the second character becomes "*", so "Anna" shows as "A**a". A one-
     * character name has no second character and shows as it is; name must be non-null.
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
