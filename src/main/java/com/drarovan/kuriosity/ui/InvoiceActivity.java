/*
 * Lets the user choose whether an invoice is needed and, if so, whether it is personal or company,
 * then returns the choice to the caller with result code 8102. The launching Intent's isNeed,
 * isCompany and company_name seed the fields. initUI reflects them in the views and then registers
 * listeners that keep isNeed and isCompany in step with taps. The save button reads these fields
 * and the company name box to build the result, and refuses to finish while a company invoice has
 * an empty name.
 */
package com.drarovan.kuriosity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.util.StaticData;

/**
 * 发票信息
 */
public class InvoiceActivity extends BaseActivity {
    /**
     * Shared by the click listeners and the save button; checking either invoice type button also
     * sets it to true.
     */
    private boolean isNeed = false;//是否需要发票
    private boolean isCompany = false;//是否为公司发票
    /**
     * Overwritten from the Intent in onCreate and only used to prefill the name box.
     */
    private String company_name = "";//公司抬头名称
    private EditText company_name_edt;//公司抬头
    private View company_divider_line;
    private LinearLayout company_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        MyApplication.addActivity(this);

        Intent intent = getIntent();
        // Missing extras default to no invoice and the personal type.
        isNeed = intent.getBooleanExtra("isNeed", false);
        isCompany = intent.getBooleanExtra("isCompany",false);
        company_name = intent.getStringExtra("company_name");

        initTitle();
        initUI();

        // 初始化保存按钮
        Button invoice_save_btn = (Button) this
                .findViewById(R.id.invoice_save_btn);
        StaticData.buttonnowscale(invoice_save_btn, 750, 101);
        invoice_save_btn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(InvoiceActivity.this, PaymentActivity.class);
                intent.putExtra("isNeed", isNeed);
                // isCompany and the name are added only when an invoice is needed. For example, a
                // name typed as "  ABC Ltd  " is sent as "ABC Ltd", while an all-space name shows
                // a toast and keeps the screen open.
                if (isNeed) {
                    intent.putExtra("isCompany", isCompany);
                    if (isCompany) {
                        if (company_name_edt.getText().toString().trim()
                                .length() == 0) {
                            Toast.makeText(InvoiceActivity.this, "请输入公司名称", Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        intent.putExtra("company_name", company_name_edt.getText().toString().trim());
                    }
                }
                // The result is set before finish so the caller receives it. Leaving with the back
                // button sets no result here, so the caller sees a cancel.
                setResult(8102, intent);
                finish();
            }
        });
    }
    void initTitle() {
        RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.invoice_title);
        TextView common_title_tv = (TextView) this.findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) this.findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        common_title_tv.setText("发票信息");
        common_back_btn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    /**
     * 发票信息
     */
    void initUI() {
        LinearLayout need_invoice_layout = (LinearLayout) this.findViewById(R.id.need_invoice_layout);
        LinearLayout no_invoice_layout = (LinearLayout) this.findViewById(R.id.no_invoice_layout);
        StaticData.linearlayoutnowscale(need_invoice_layout, 0, 100);
        StaticData.linearlayoutnowscale(no_invoice_layout, 0, 100);
        final ImageView need_invoice_img = (ImageView) this.findViewById(R.id.need_invoice_img);
        final ImageView no_invoice_img = (ImageView) this.findViewById(R.id.no_invoice_img);
        StaticData.imageviewnowscale(need_invoice_img, 30, 30);
        StaticData.imageviewnowscale(no_invoice_img, 30, 30);

        final LinearLayout need_layout = (LinearLayout) this.findViewById(R.id.need_layout);

        RelativeLayout invoice_layout = (RelativeLayout) this.findViewById(R.id.invoice_layout);
        StaticData.relativeLayoutnowscale(invoice_layout, 0, 100);

        RadioGroup invoice_rgp = (RadioGroup) this.findViewById(R.id.invoice_rgp);
        RadioButton person_rbt = (RadioButton) this.findViewById(R.id.person_rbt);
        RadioButton company_rbt = (RadioButton) this.findViewById(R.id.company_rbt);
        StaticData.radiobuttonnowscale(person_rbt, 180, 60);
        StaticData.radiobuttonnowscale(company_rbt, 180, 60);

        company_name_edt = (EditText) this.findViewById(R.id.company_name_edt);
        company_divider_line = this.findViewById(R.id.company_divider_line);
        company_layout = (LinearLayout) this.findViewById(R.id.company_layout);
        StaticData.linearlayoutnowscale(company_layout, 0, 100);

        //设置选择项
        if(isNeed)
        {
            // Seeds the views from the Intent values before any listener is attached. check8 marks
            // the chosen row and check9 the other, and the company name row is shown only for a
            // company invoice.
            isNeed = true;
            need_layout.setVisibility(View.VISIBLE);
            need_invoice_img.setImageResource(R.drawable.check8);
            no_invoice_img.setImageResource(R.drawable.check9);

            if(isCompany)
            {
                // This setChecked runs before setOnCheckedChangeListener is registered below, so
                // the initial selection does not pass through that listener.
                company_rbt.setChecked(true);
                isCompany = true;
                company_layout.setVisibility(View.VISIBLE);
                company_divider_line.setVisibility(View.VISIBLE);
                // The stored name is copied into the box only when it is non-empty.
                if(!company_name.equals(""))
                company_name_edt.setText(company_name);
            }
            else
            {
                person_rbt.setChecked(true);
                isCompany = false;
                company_layout.setVisibility(View.GONE);
                company_divider_line.setVisibility(View.GONE);
            }
        }
        else
        {
            isNeed = false;
            need_layout.setVisibility(View.GONE);
            need_invoice_img.setImageResource(R.drawable.check9);
            no_invoice_img.setImageResource(R.drawable.check8);
        }


        //监听是否需要发票
        need_invoice_layout.setOnClickListener(new android.view.View.OnClickListener() {
            // Switching between needing and not needing an invoice toggles only isNeed and
            // need_layout. isCompany, the typed name and the company row's visibility are kept, so
            // choosing "need" again shows the previous type.
            public void onClick(View v) {
                isNeed = true;
                need_layout.setVisibility(View.VISIBLE);
                need_invoice_img.setImageResource(R.drawable.check8);
                no_invoice_img.setImageResource(R.drawable.check9);
            }
        });
        no_invoice_layout.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                isNeed = false;
                need_layout.setVisibility(View.GONE);
                need_invoice_img.setImageResource(R.drawable.check9);
                no_invoice_img.setImageResource(R.drawable.check8);
            }
        });

        //监听发票类型
        invoice_rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Picking either type also sets isNeed to true. The company name row and its
                // divider are shown only for the company type.
                switch (checkedId) {
                    case R.id.person_rbt:// 个人发票
                        isCompany = false;
                        isNeed = true;
                        company_layout.setVisibility(View.GONE);
                        company_divider_line.setVisibility(View.GONE);
                        break;
                    case R.id.company_rbt:// 公司发票
                        isCompany = true;
                        isNeed = true;
                        company_layout.setVisibility(View.VISIBLE);
                        company_divider_line.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // No result is set on this path, so the caller receives a cancel.
        super.onBackPressed();
        finish();
    }
    // 点击空白区域隐藏键盘
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumes reach the activity. On a touch down the keyboard is hidden
        // from the focused view's window, and the event still goes on to the default handling.
        InputMethodManager manager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

}
