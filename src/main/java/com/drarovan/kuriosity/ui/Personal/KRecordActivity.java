/*
 * Detail screen opened by KCoinActivity's right-hand title text. It only sets up the shared title
 * bar, labelling it "明细" and wiring the back button to onBackPressed. Like KCoinActivity, it
 * registers with MyApplication on create and swaps in an empty layout on destroy.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.util.StaticData;

public class KRecordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_k_record);
        MyApplication.addActivity(this);
        initTitle();
    }

    void initTitle() {
        RelativeLayout common_title_layout = (RelativeLayout) findViewById(R.id.k_record_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        common_title_tv.setText("明细");
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KRecordActivity.this.onBackPressed();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // As in KCoinActivity, the content is replaced by the empty layout before super.onDestroy,
        // and System.gc is only a request.
        setContentView(R.layout.empty);
        System.gc();
        super.onDestroy();
    }
}
