/*
 * Shows the add-bank-card screen. onCreate registers the activity with MyApplication, then
 * initTitle fills the title bar and wires its back button, and initUI sizes the card number row
 * through StaticData.
 */
package com.drarovan.kuriosity.ui.UnionPay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.util.StaticData;

public class AddCardActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_card);
        MyApplication.addActivity(this);

        initTitle();
        initUI();
    }

    void initTitle(){
        RelativeLayout title_layout = (RelativeLayout)findViewById(R.id.add_card_title);
        // These common_ ids are the same title-bar ids that BankCardActivity and
        // BankInformationActivity look up, so each screen fills the same kind of bar with its own
        // texts.
        TextView title_tv = (TextView)findViewById(R.id.common_title_tv);
        Button back_btn = (Button)findViewById(R.id.common_back_btn);
        TextView right_tv = (TextView)findViewById(R.id.common_right_btn);

        StaticData.buttonnowscale(back_btn,110,88);

        title_tv.setText("添加银行卡");
        right_tv.setText("下一步");

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegating to onBackPressed makes the on-screen back button act exactly like the
                // system back key, which finishes this activity.
                onBackPressed();
            }
        });

        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    void initUI(){
        LinearLayout card_no_layout = (LinearLayout)findViewById(R.id.card_no_layout);
        EditText card_no_edt = (EditText)findViewById(R.id.card_no_edt);
        StaticData.linearlayoutnowscale(card_no_layout,0,100);
    }
}
