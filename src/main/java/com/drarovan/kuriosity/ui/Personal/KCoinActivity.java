/*
 * Shows the K coin screen. It builds a title bar whose back button calls onBackPressed and whose
 * right-hand text "明细" opens KRecordActivity. It then passes four row layouts and four icons to
 * StaticData helpers with fixed size pairs. Views are looked up with findViewById inside each
 * setup method and are not kept in fields. The activity registers itself with MyApplication when
 * created and swaps in an empty layout when destroyed.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.util.StaticData;

public class KCoinActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k_coinn);
        // Registration happens before the views are set up and applies to this instance on every
        // creation.
        MyApplication.addActivity(this);
        initTitle();
        initUI();
    }

    void initTitle() {
        RelativeLayout common_title_layout = (RelativeLayout) findViewById(R.id.k_coin_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        TextView common_right_btn = (TextView) findViewById(R.id.common_right_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        common_title_tv.setText("K币");
        common_right_btn.setText("明细");
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KCoinActivity.this.onBackPressed();
            }
        });
        // Opens KRecordActivity with an explicit intent that carries no extras, so the detail
        // screen gets no data from this one.
        common_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(KCoinActivity.this, KRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    void initUI() {
        RelativeLayout information_layout = (RelativeLayout) findViewById(R.id.information_layout);
        RelativeLayout collection_layout = (RelativeLayout) findViewById(R.id.collection_layout);
        RelativeLayout share_layout = (RelativeLayout) findViewById(R.id.share_layout);
        RelativeLayout exchange_layout = (RelativeLayout) findViewById(R.id.exchange_layout);
        // All four rows get the same (0, 90) pair. Below, the three completion icons get (30, 30),
        // and detail_img gets (15, 28).
        StaticData.relativeLayoutnowscale(information_layout, 0, 90);
        StaticData.relativeLayoutnowscale(collection_layout, 0, 90);
        StaticData.relativeLayoutnowscale(share_layout, 0, 90);
        StaticData.relativeLayoutnowscale(exchange_layout, 0, 90);
        ImageView complete1_img = (ImageView) findViewById(R.id.complete1_img);
        ImageView complete2_img = (ImageView) findViewById(R.id.complete2_img);
        ImageView complete3_img = (ImageView) findViewById(R.id.complete3_img);
        ImageView detail_img = (ImageView) findViewById(R.id.detail_img);
        StaticData.imageviewnowscale(complete1_img, 30, 30);
        StaticData.imageviewnowscale(complete2_img, 30, 30);
        StaticData.imageviewnowscale(complete3_img, 30, 30);
        StaticData.imageviewnowscale(detail_img, 15, 28);
    }

    @Override
    protected void onDestroy() {
        // Replaces the content with an empty layout before super.onDestroy, so the screen's view
        // tree is no longer the content view. System.gc only asks the runtime for a collection and
        // does not force one.
        setContentView(R.layout.empty);
        System.gc();
        super.onDestroy();
    }
}
