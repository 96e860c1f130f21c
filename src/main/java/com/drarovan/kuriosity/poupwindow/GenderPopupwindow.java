/*
 * Shows a bottom popup with two gender radio buttons over a dimmed Activity window, and posts the
 * choice as "gender" to the user-update URL as soon as a button is checked. showGenderPopupWindow
 * sets mycontext and popupWindow, which the worker thread in updateUserData and the handler later
 * read, so it must run before any update. The worker stores its UrLClient in urlclient and
 * messages handler, which toasts the "success" result and closes the popup once a non-null
 * response arrives; closing restores full window opacity.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class GenderPopupwindow {
    private PopupWindow popupWindow;
    private Context mycontext;
    /**保存数据*/
    private List<NameValuePair> list;
    /**Url类型*/
    private UrLClient urlclient;
    /**Json数据解析*/
    private Json jsonGet = new Json();
    /**
     * Built when the object is created, so its messages run on that thread's looper and may touch
     * the popup and context.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null response only toasts and leaves the popup open.
                    String httpstr = urlclient.getInput();
                    if(httpstr == null){
                        Toast.makeText(mycontext, "没有数据", Toast.LENGTH_SHORT).show();
                    }else{
                        if(jsonGet.getReturnBoolean(httpstr, "success")) {
                            Toast.makeText(mycontext, "修改成功", Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(mycontext, "没有修改成功", Toast.LENGTH_SHORT).show();
                        }
                        // Dismissal triggers the dismiss listener, which puts the window alpha
                        // back to 1.
                        popupWindow.dismiss();
                    }
                default:
                    super.handleMessage(msg);
            }
        }

    };

    /**弹出框*/
    public void showGenderPopupWindow(Context context,View parentview,final TextView textView){
        mycontext = context;
        // 一个自定义的布局，作为显示的内容
        View contentView = ((LayoutInflater) mycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.gender_select, null);

        // Full width and content height, anchored at the bottom below; focusable with a background
        // set, so it takes key and touch focus from the Activity while shown.
        popupWindow=new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        popupWindow.setFocusable(true);
        //设置背景色
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        popupWindow.setBackgroundDrawable(dw);
        //设置弹出窗体的动画效果
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
        // 刷新状态
        popupWindow.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
        //产生背景变暗效果
        WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();
        //调节透明度
        params.alpha=0.5f;
        ((Activity) context).getWindow().setAttributes(params);
        //单选框
        final RadioGroup gender_rgp = (RadioGroup) contentView.findViewById(R.id.gender_rgp);
        RadioButton male_gender_rgb = (RadioButton) contentView.findViewById(R.id.male_gender_rgb);
        RadioButton female_gender_rgb = (RadioButton) contentView.findViewById(R.id.female_gender_rgb);
        //单选按钮自适应
        StaticData.radiobuttonnowscale(male_gender_rgb,750,101);
        StaticData.radiobuttonnowscale(female_gender_rgb,750,101);
        // Fires on each check change rather than on a separate confirm, so picking a button
        // updates the caller's TextView and sends the request at once; the shown text changes even
        // if the request later fails.
        gender_rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId){
                    case R.id.male_gender_rgb:
                        textView.setText("男");
                        list = new ArrayList<NameValuePair>();
                        // The male_gender_rgb button sends "1" and female_gender_rgb sends "2".
                        list.add(new BasicNameValuePair("gender", "1"));
                        updateUserData(list,mycontext);
                        break;
                    case R.id.female_gender_rgb:
                        textView.setText("女");
                        list = new ArrayList<NameValuePair>();
                        list.add(new BasicNameValuePair("gender", "2"));
                        updateUserData(list, mycontext);
                        break;
                }
            }
        });
        //关闭事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Reads mycontext, which showGenderPopupWindow set, and needs it to be an Activity
                // to undo the dimming.
                WindowManager.LayoutParams params = ((Activity)mycontext).getWindow().getAttributes();
                //调节透明度
                params.alpha=1f;
                ((Activity)mycontext).getWindow().setAttributes(params);
            }
        });
    }
    /**更改用户的信息*/
    public void updateUserData(final List<NameValuePair> list,Context urlcontext){
        new Thread(){
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    // The client goes into the shared field before posting so handler can read its
                    // response.
                    urlclient.postFormsendCookiesData(UrlVO.updateUserData_Url, list, mycontext);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent once the post returns or throws; handler then reads urlclient on its own
                // thread.
                handler.sendMessage(msg);
            }
        }.start();
    }
}
