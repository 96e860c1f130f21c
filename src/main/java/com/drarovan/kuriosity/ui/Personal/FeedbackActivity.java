/*
 * Lets a logged-in user send free-text feedback. The commit button checks the stored "islogin"
 * flag and shows a login popup when it reads "false"; otherwise it posts the trimmed text as
 * "content" on a background thread. That thread leaves its reply in urlclient and posts message 0.
 * The main-thread handler then shows a result toast and closes the screen only on success.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseActivity
{
    private UrLClient urlclient;
    private Json jsonGet = new Json();
    private EditText commit_edt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        MyApplication.addActivity(this);
        initTitle();
        initUI();
        initBottom();
    }
    /**
     * Title bar setup: the title text and a back button scaled to 110 by 88 that acts as the
     * system back key.
     */
    void initTitle(){
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.feedback_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        common_title_tv.setText("意见反馈");
        common_back_btn.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v)
        {
            FeedbackActivity.this.onBackPressed();
        }
    });
    }
    void initUI(){
        commit_edt = (EditText) findViewById(R.id.commit_edt);
    }
    void initBottom(){
        Button commit_btn = (Button) findViewById(R.id.commit_btn);
        // The submit button is scaled to 750 by 101 in StaticData units.
        StaticData.buttonnowscale(commit_btn, 750, 101);
        commit_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // Only the exact stored value "false" shows the login popup; any other value goes
                // on to submit.
                if (UrlVO.getShareData("islogin", getApplicationContext()).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(FeedbackActivity.this, v);
                } else {
                    // The text is trimmed before sending, and empty text is still sent as an empty
                    // content value.
                    String content = commit_edt.getText().toString().trim();
                    List<NameValuePair> list = new ArrayList<>();
                    list.add(new BasicNameValuePair("content", content));
                    makeOption(list, FeedbackActivity.this);
                }
            }
        });
    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Reads the reply that makeOption's thread stored in urlclient before it
                    // posted this message.
                    String httpstr = urlclient.getInput();
                    if(jsonGet.getReturnBoolean(httpstr,"success")){
                        Toast.makeText(FeedbackActivity.this, "提交成功",Toast.LENGTH_LONG).show();
                        // The screen closes only on success, so the typed text stays on screen
                        // after a failed submit.
                        finish();
                    }else{
                        Toast.makeText(FeedbackActivity.this, "提交失败",Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Posts the form with cookies off the main thread, then signals handler with message 0.
     */
    public void makeOption(final List<NameValuePair> params, final Context urlcontext){
        new Thread(){
            public void run() {
                Message msg=handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.postFormsendCookiesData(UrlVO.makeOption_Url,params,FeedbackActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }.start();
    }


}
