/*
 * Shows one cash-withdrawal record. onCreate binds the views, sets up the title bar, reads the
 * record id from the launching intent and requests that record's detail. The request runs on an
 * I/O thread, and the reply is handled on the main thread, where the date, point count, cash
 * amount and state texts are filled in.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.RevenueDetailBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.util.StaticData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CashDetailActivity extends BaseActivity {

    @BindView(R.id.activity_cash)
    LinearLayout activityCash;

    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;

    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.point_tv)
    TextView pointTv;
    @BindView(R.id.cash_tv)
    TextView cashTv;
    @BindView(R.id.state_tv)
    TextView stateTv;

    @BindView(R.id.hint_tv)
    TextView hintTv;

    /**
     * One service proxy per activity instance, built when the object is constructed, before
     * onCreate runs.
     */
    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_detail);
        MyApplication.addActivity(this);
        // Binding must follow setContentView so the ids resolve, and must come before initTitle,
        // which uses the bound title views.
        ButterKnife.bind(this);
        initTitle();

        // If the intent carries no "id" extra, 0 is used and still sent to the server.
        int id = getIntent().getIntExtra("id", 0);
        getKCoinInfoDetail(id);

    }

    void initTitle() {
        commonTitleTv.setText("提现详情");
        StaticData.buttonnowscale(commonBackBtn, 110, 88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void initUI() {

    }

    private void getKCoinInfoDetail(int id) {
        // The call runs on an I/O thread and onNext runs on the main thread, which it needs
        // because it writes to views.
        kuriosityService.getKCoinInfoDetail(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RevenueDetailBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RevenueDetailBean revenueDetailBean) {
                        // The server timestamp is read as year-month-day, a literal T, then time
                        // to the second, and shown again with Chinese date markers down to the
                        // minute.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                        Date pub_date = null;
                        // A timestamp that fails to parse only prints a stack trace; the date text
                        // keeps its layout value and the other fields are still filled.
                        try {
                            pub_date = sdf.parse(revenueDetailBean.getPub_date());
                            dateTv.setText(simpleDateFormat.format(pub_date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        pointTv.setText("" + revenueDetailBean.getKcoin());
                        // Points convert to currency at 100 per unit: 1234 points give 12.34 and
                        // show as "¥12.34", and 5 points show as "¥0.05".
                        double realprice = (double) ((double) revenueDetailBean.getKcoin() / 100.0);
                        cashTv.setText("¥" + String.format("%.2f", realprice));

                        switch (revenueDetailBean.getState()) {
                            // State 0 has no break and falls through to case 1, so 0 and 1 both
                            // show the applied-for text; a state outside 0 to 3 leaves both texts
                            // unchanged.
                            case 0:

                            case 1:
                                stateTv.setText("已申请提现");
                                hintTv.setText("具体到账时间请以支付宝实际到账以实际到账时间为准");
                                break;
                            case 2:
                                stateTv.setText("提现成功");
                                hintTv.setText("具体到账时间请以支付宝实际到账以实际到账时间为准");
                                break;
                            case 3:
                                stateTv.setText("提现失败");
                                hintTv.setText("提现失败原因：亲爱的用户，您提交的支付宝账户姓名与绑定的支付宝账户姓名不一致，请至个人中心-个人信息中核实、修改，并再次提交提现申请，谢谢。");
                                break;
                        }
                    }
                });
    }
}
