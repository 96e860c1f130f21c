/*
 * Confirmation screen that ApplicationCashActivity opens after a withdrawal request succeeds. The
 * back button is hidden, and the right-hand button leaves through onBackPressed. The underlined
 * record link opens RevenueActivity and closes this screen.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.util.StaticData;

public class ApplicationSuccessActivity extends BaseActivity {

    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.common_right_btn)
    TextView commonRightBtn;
    @BindView(R.id.complete_img)
    ImageView completeImg;
    @BindView(R.id.record_tv)
    TextView recordTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_success);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);

        initTitle();
        initUI();
    }

    void initTitle(){
        commonTitleTv.setText("申请成功");
        commonRightBtn.setText("完成");

        commonRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the back button hidden, this right-hand button is the on-screen way to
                // leave.
                onBackPressed();
            }
        });

        StaticData.buttonnowscale(commonBackBtn,110,88);
        // INVISIBLE rather than GONE keeps the button's space in the title bar, so the title
        // layout stays the same while the button cannot be tapped.
        commonBackBtn.setVisibility(View.INVISIBLE);
    }

    void initUI(){
        StaticData.imageviewnowscale(completeImg,99,99);

        // setFlags clears anti-aliasing along with every other paint flag, so the next line
        // re-enables it.
        recordTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        recordTv.getPaint().setAntiAlias(true);
        recordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApplicationSuccessActivity.this,RevenueActivity.class);
                startActivity(intent);
                // Finishing after starting RevenueActivity means pressing back there skips this
                // confirmation.
                finish();
            }
        });
    }
}
