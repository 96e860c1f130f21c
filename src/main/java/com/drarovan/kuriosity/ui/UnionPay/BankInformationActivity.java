/*
 * Shows the final step of adding a bank card. onCreate fills the title bar with its title, a
 * finish label on the right and a back button that calls onBackPressed, then initUI sizes an arrow
 * image and the get-token button through StaticData.
 */
package com.drarovan.kuriosity.ui.UnionPay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.StaticData;

public class BankInformationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_information);

        initTitle();
        initUI();
    }

    void initTitle(){
        // This looks up the same add_card_title id as AddCardActivity and shows the same title
        // text, so both steps of the flow carry the same heading.
        RelativeLayout title_layout = (RelativeLayout)findViewById(R.id.add_card_title);
        TextView title_tv = (TextView)findViewById(R.id.common_title_tv);
        Button back_btn = (Button)findViewById(R.id.common_back_btn);
        TextView right_tv = (TextView)findViewById(R.id.common_right_btn);

        StaticData.buttonnowscale(back_btn,110,88);

        title_tv.setText("添加银行卡");
        right_tv.setText("完成");

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts like the system back key and finishes this screen.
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
        ImageView bank_img = (ImageView)findViewById(R.id.kind_arrow_img);
        Button get_token_btn = (Button)findViewById(R.id.get_token_btn);

        // The arrow image and the token button are passed their own pairs of numbers, 28 and 15
        // and then 133 and 50, in the same way as the title's back button.
        StaticData.imageviewnowscale(bank_img,28,15);

        StaticData.buttonnowscale(get_token_btn,133,50);
    }
}
