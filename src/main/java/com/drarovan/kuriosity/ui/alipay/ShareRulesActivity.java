/*
 * Shows the rebate and withdrawal rules. onCreate binds the views, sets the title and back button,
 * then fetches the rules text once and puts it into descTv. The request runs on an IO thread and
 * the result arrives on the main thread. On failure the empty onError leaves descTv as the layout
 * defined it.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.ShareRulesBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.util.StaticData;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *@description : 返佣规则
 */
public class ShareRulesActivity extends BaseActivity {


    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.desc_tv)
    TextView descTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_rules);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        initTitle();
        // getShareRules must come after ButterKnife.bind, because its callback writes to descTv.
        getShareRules();
    }

    void initTitle() {
        StaticData.buttonnowscale(commonBackBtn,110,88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        commonTitleTv.setText("返佣提现规则");
    }

    /**
     * Called only from onCreate, so the rules text is not refetched when the screen resumes.
     */
    void getShareRules(){
        kuriosityService.getShareRules()
                .subscribeOn(Schedulers.io()) //请求发生在IO线程
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //结果回调是在主线程
                .subscribe(new Subscriber<ShareRulesBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ShareRulesBean shareRulesBean) {
                        // Each delivered bean's rules text replaces whatever descTv showed before.
                        descTv.setText(shareRulesBean.getRules());
                    }
                });
    }
    /**
     * Initialized with the instance, before onCreate, so getShareRules can use it as soon as
     * onCreate calls it.
     */
    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

}
