/*
 * Shows the invitation rules text passed in the "desc" extra by InvitationActivity, under a fixed
 * title with a back button.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.util.StaticData;

public class InvitationDescActivity extends BaseActivity {

    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.desc_tv)
    TextView descTv;

    String desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_desc);
        ButterKnife.bind(this);
        // Read before initUI, which puts it into descTv; it is null if the screen is started
        // without the extra.
        desc=getIntent().getStringExtra("desc");
        initTitle();
        initUI();
    }


    void initTitle() {
        //返回
        StaticData.buttonnowscale(commonBackBtn, 110, 88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        commonTitleTv.setText("邀请说明");
    }


    void initUI() {
        descTv.setText(desc);

    }
}
