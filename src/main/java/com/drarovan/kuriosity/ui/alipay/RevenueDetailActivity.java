/*
 * Shows the detail of one point-earning record. onCreate binds the views, sets up the title bar,
 * reads the record id from the intent and requests its detail on an I/O thread. On the main thread
 * the reply fills in the date, a phone number and the point count. When the record has an order
 * price, it also fills in the price and order code; otherwise it hides those two rows.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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

public class RevenueDetailActivity extends BaseActivity {

    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.phone_tv)
    TextView phoneTv;
    @BindView(R.id.point_tv)
    TextView pointTv;
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.goodsorder_code_tv)
    TextView goodsorderCodeTv;
    @BindView(R.id.price_layout)
    RelativeLayout priceLayout;
    @BindView(R.id.goodsorder_code_layout)
    RelativeLayout goodsorderCodeLayout;

    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue_detail);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        initTitle();
        // A missing "id" extra yields 0, which is still requested.
        int id = getIntent().getIntExtra("id", 0);
        getKCoinInfoDetail(id);
    }

    void initTitle() {
        commonTitleTv.setText("收益详情");
        StaticData.buttonnowscale(commonBackBtn, 110, 88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void getKCoinInfoDetail(int id) {
        // The reply is observed on the main thread because onNext writes to views.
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
                        // The timestamp is read as year-month-day, a literal T and time to the
                        // second, then shown with Chinese date markers down to the minute.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                        //Date、String格式转换
                        Date pub_date = null;
                        // On a parse failure only a stack trace is printed; the date text keeps
                        // its layout value and the other fields are still filled.
                        try {
                            pub_date = sdf.parse(revenueDetailBean.getPub_date());
                            dateTv.setText(simpleDateFormat.format(pub_date));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        phoneTv.setText(revenueDetailBean.getTradeuser__phone());
                        pointTv.setText("" + revenueDetailBean.getKcoin());
                        // A null price hides both the price row and the order-code row; the code
                        // is read only when the price is present.
                        if (revenueDetailBean.getGoodsorder__true_price() == null) {
                            priceLayout.setVisibility(View.GONE);
                            goodsorderCodeLayout.setVisibility(View.GONE);
                        } else {
                            // The price goes through its string form and is shown with two
                            // decimals, so "12.5" becomes "12.50". A non-numeric value makes
                            // parseDouble throw NumberFormatException.
                            priceTv.setText(String.format("%.2f", Double.parseDouble(revenueDetailBean.getGoodsorder__true_price().toString())));
                            goodsorderCodeTv.setText(revenueDetailBean.getGoodsorder__code().toString());
                        }
                    }
                });
    }
}
