/*
 * Shows the screen reached after a payment goes through. On creation it logs a PaySuccess
 * analytics event, starts a background request for invitation share data and sets up a title, a
 * share button and a bottom button. The request's result is stored in mInvitationBean on the main
 * thread. The share button does nothing until that field is set, and a failed request leaves it
 * null. Both the bottom button and the system back key return to MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.drarovan.kuriosity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.InvitationBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.poupwindow.SharePoupWindow;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CompletePaymentActivity extends BaseActivity {
    /**
     * Service proxy built once per activity instance from the shared Retrofit setup;
     * getInvitationAndCode calls through it.
     */
    private KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);
    /**
     * Stays null until onNext delivers the server response; only the share button's click handler
     * reads it.
     */
    InvitationBean mInvitationBean;
    //完成支付界面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_payment);
        MyApplication.addActivity(this);
        MobclickAgent.onEvent(this, "PaySuccess");
        // The request starts before the views exist, but results are delivered on the main thread,
        // so onNext cannot run until onCreate returns and the share listener is in place.
        getInvitationAndCode();
        initTitle();
        initUI();
        initBottom();
    }

    void initTitle(){
        TextView common_title_tv= (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn= (Button) findViewById(R.id.common_back_btn);

        StaticData.buttonnowscale(common_back_btn, 110, 88);

        common_title_tv.setText("完成支付");
        // The title's back button is hidden, so this screen is left through the shopping button or
        // the system back key, and both lead to MainActivity.
        common_back_btn.setVisibility(View.INVISIBLE);
    }

    void initBottom(){
        Button shopping_btn= (Button) findViewById(R.id.shopping_btn);
        StaticData.buttonnowscale(shopping_btn, 750, 101);
        shopping_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CompletePaymentActivity.this,MainActivity.class) ;
                // CLEAR_TOP removes activities stacked above an existing MainActivity in the task,
                // so the order and payment screens do not stay behind it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; the intent then brings MainActivity forward and
        // clears what sits above it, the same as the shopping button.
        super.onBackPressed();
        Intent intent = new Intent(this,MainActivity.class) ;
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
        startActivity(intent);

    }

    void initUI(){
        ImageView pay_complete_img= (ImageView) findViewById(R.id.pay_complete_img);

        StaticData.imageviewnowscale(pay_complete_img, 90, 90);

        Button share_btn= (Button) findViewById(R.id.share_btn);
        StaticData.buttonnowscale(share_btn, 272, 80);
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the invitation data has arrived; if the request failed,
                // onError leaves the field null and the button stays inert.
                if (mInvitationBean == null) {
                    return;
                }
                SharePoupWindow sharePoupWindow = new SharePoupWindow();
                // Shares the server-provided name, description and link, with a fixed logo image
                // path appended to the host URL.
                sharePoupWindow.showSharePoupWindow(CompletePaymentActivity.this,v,mInvitationBean.getShare_name(),mInvitationBean.getShare_desc(),
                                                                        UrlVO.Host_Url+"static/wap/img/logo.png",mInvitationBean.getUrl());

            }
        });

    }

    private void getInvitationAndCode(){
        // Network work and unsubscription run on the IO scheduler, and delivery is moved to the
        // main thread so that onNext writes the field on the same thread as the click handler that
        // reads it.
        kuriosityService.getInvitationAndCode()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InvitationBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(InvitationBean invitationBean) {
                        mInvitationBean = invitationBean;
                    }
                });
    }

}
