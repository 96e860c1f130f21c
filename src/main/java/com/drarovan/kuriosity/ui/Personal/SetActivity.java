/*
 * Settings screen with logout, a push-notification toggle, cache size and clearing, and links to
 * the feedback and privacy policy screens. Logout, push and login state are kept as string values
 * through UrlVO, under the keys "islogin", "isPush", "JSESSIONID" and "headimgurl". isopentui
 * mirrors the stored "isPush" value and decides both the toggle's drawable and whether JPush is
 * stopped or resumed. Logout updates the stored values and resets the JPush alias, then returns to
 * MainActivity and closes this screen. showPopWindow offers cache clearing through a centred popup
 * that dims the window instead of through an AlertDialog.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.util.DataCleanManager;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.Set;

public class SetActivity extends BaseActivity {

    private Button person_set_tuiBtn;
    private TextView person_set_clearTxt;
    /**
     * Mirrors the stored "isPush" value; each tap on the toggle flips it and saves the new value.
     */
    private boolean isopentui;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        MyApplication.addActivity(this);

        initTitle();
        initUI();
    }

    void initTitle() {
        RelativeLayout personal_information_title = (RelativeLayout) findViewById(R.id.personal_set_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        StaticData.relativeLayoutnowscale(personal_information_title,0, 88);
        common_title_tv.setText("设置");
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    void initUI() {
        Button person_set_logoutBtn = (Button) findViewById(R.id.person_set_logoutBtn);
        StaticData.buttonnowscale(person_set_logoutBtn, 750, 101);
        person_set_tuiBtn = (Button) findViewById(R.id.person_set_tuiBtn);
        StaticData.buttonnowscale(person_set_tuiBtn, 80, 50);
        // Replaced further down by the stored "isPush" value before any tap can read it.
        isopentui = true;
        LinearLayout person_set_clearBtn = (LinearLayout) findViewById(R.id.person_set_clearBtn);
        person_set_clearTxt=(TextView)findViewById(R.id.person_set_clearTxt);
        // If reading the cache size throws, the label keeps its layout text.
        try {
            person_set_clearTxt.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The logout button is hidden only when the stored value is exactly "false"; any other
        // string shows it.
        if (UrlVO.getShareData("islogin",this).equals("false")) {
            person_set_logoutBtn.setVisibility(View.GONE);
        } else {
            person_set_logoutBtn.setVisibility(View.VISIBLE);
        }
        person_set_logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the user logged out and removes the stored session id and avatar URL
                // before leaving the screen.
                UrlVO.saveShareData("islogin","false",SetActivity.this);
                UrlVO.clearShareData("JSESSIONID",SetActivity.this);
                UrlVO.clearShareData("headimgurl",SetActivity.this);
                // Replaces the JPush alias with a fixed string; the callback ignores the result,
                // so a failed alias change goes unnoticed.
                JPushInterface.setAlias(SetActivity.this, "lion", new TagAliasCallback() {

                    @Override
                    public void gotResult(int arg0, String arg1, Set<String> arg2) {
                    }
                });
                Intent i= new Intent(SetActivity.this, MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it are closed; finish() also closes this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        // Boolean.valueOf gives true only for "true" in any letter case, so a missing or other
        // stored value starts the toggle as false.
        isopentui= Boolean.valueOf(UrlVO.getShareData("isPush",SetActivity.this));
        // false shows tuionbtn and true shows tuioffbtn; the click handler below keeps the same
        // pairing.
        if(!isopentui){
            person_set_tuiBtn.setBackgroundResource(R.drawable.tuionbtn);
        }else{
            person_set_tuiBtn.setBackgroundResource(R.drawable.tuioffbtn);
        }
        person_set_tuiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag, swaps the drawable and saves the value. A true value is
                // paired with stopPush and a false value with resumePush, the same mapping initUI
                // reads back on the next visit.
                if (!isopentui) {
                    isopentui=true;
                    person_set_tuiBtn.setBackgroundResource(R.drawable.tuioffbtn);
                    UrlVO.saveShareData("isPush","true",SetActivity.this);
                    JPushInterface.stopPush(SetActivity.this);
                }
                else
                {
                    isopentui=false;
                    person_set_tuiBtn.setBackgroundResource(R.drawable.tuionbtn);
                    UrlVO.saveShareData("isPush","false",SetActivity.this);
                    JPushInterface.resumePush(SetActivity.this);
                }
            }
        });

        person_set_clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; the negative button has no listener, so it only
                // closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(SetActivity.this);
                builder.setMessage("是否确定清理缓存?");
                builder.setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            // Any exception from clearing is printed and swallowed, and the label
                            // is still set to "0K" afterwards.
                            DataCleanManager.clearAllCache(SetActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        person_set_clearTxt.setText("0K");
                    }
                });
                builder.show();
            }
        });

        LinearLayout feedback_layout =(LinearLayout)findViewById(R.id.feedback_layout);
        feedback_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens feedback on top of this screen, which stays on the back stack.
                Intent intent = new Intent();
                intent.setClass(SetActivity.this,FeedbackActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout privacy_policy_layout=(LinearLayout)findViewById(R.id.privacy_policy_layout);
        privacy_policy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(SetActivity.this,PrivacyPolicyActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Shows the cache-clear prompt in a centred popup anchored to v's window and dims this
     * activity while it is open. Clearing the cache or cancelling closes the popup, and the
     * dismiss listener then restores full opacity.
     */
    void showPopWindow(View v){

        LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View view =inflater.inflate(R.layout.customer_service,null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus plus a non-null background lets the back key and outside touches dismiss the
        // popup.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.center_mypopwindow_anim_style);
        window.showAtLocation(v, Gravity.CENTER, 0, 0);

        // Dims the whole activity window to half opacity; the dismiss listener below sets it back
        // to 1.
        WindowManager.LayoutParams params=getWindow().getAttributes();
        params.alpha=0.5f;
        getWindow().setAttributes(params);

        LinearLayout service_layout=(LinearLayout)view.findViewById(R.id.service_layout);
        TextView service_tv=(TextView)view.findViewById(R.id.service_tv);
        LinearLayout service_layout1=(LinearLayout)view.findViewById(R.id.service_layout1);
        StaticData.linearlayoutnowscale(service_layout,500,0);
        StaticData.textviewnowscale(service_tv,500,320);
        StaticData.linearlayoutnowscale(service_layout1,500,80);

        Button service_btn=(Button)view.findViewById(R.id.service_btn);
        Button cancel_btn=(Button)view.findViewById(R.id.cancel_btn);
        // The customer_service layout is reused here, and its text and button label are
        // overwritten for the cache prompt.
        service_tv.setText("是否确定清理缓存?");
        service_btn.setText("确定");
        service_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DataCleanManager.clearAllCache(SetActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Same result as the dialog path: errors are swallowed, the label shows "0K" and
                // the popup closes.
                person_set_clearTxt.setText("0K");
                window.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                window.dismiss();
            }
        });
        // Runs on every way the popup closes, whether by either button, the back key or an outside
        // touch, so the window never stays dimmed.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params=getWindow().getAttributes();
                params.alpha=1f;
                getWindow().setAttributes(params);
            }
        });

    }

}
