/*
 * Lets the user edit one profile field chosen by the screen that opened it. The intent extras
 * "titlename", "content" and "key" fill the title and the text box, and Save sends the box's text
 * as a single form field named by "key". The post runs on a worker thread, and the handler then
 * reads the reply on the main thread: it finishes the screen when the JSON "success" flag is true
 * and shows a toast otherwise. The worker thread sets urlclient before it posts the message, and
 * the handler then reads the reply from that same client.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class PersonEditActivity extends BaseActivity {
    private EditText person_edit_contentTxt;
    private String titlename;
    private String content;
    private String key;
    private TextView common_right_btn;
    /**
     * Rebuilt on each Save click, so it always holds exactly one name/value pair.
     */
    private List<NameValuePair> list;
    private UrLClient urlclient;
    private Json jsonGet = new Json();
    /**
     * Created in a field initializer while the activity is built, so it binds to the main looper
     * and handleMessage may touch views and call finish.
     */
    Handler handler = new Handler() {//定义一个Handler，用于处理网络请求线程与UI间通讯

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Reads the reply body from the client instance that the worker thread just
                    // used.
                    String httpstr = urlclient.getInput();
                    if (jsonGet.getReturnBoolean(httpstr, "success")) {
                        finish();
                    } else {
                        Toast.makeText(PersonEditActivity.this, "没有修改成功", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    //添加send网络请求
    public void updateUserData(final List<NameValuePair> list, final Context context) {
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.postFormsendCookiesData(UrlVO.updateUserData_Url, list, PersonEditActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent outside the try block, so the handler is reached even when the post throws.
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_edit);
        // Opens the soft keyboard on entry so the user can type into the prefilled field at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        MyApplication.addActivity(this);
        Intent intent = getIntent();
        // Extras set by the caller; PersonalInformationActivity passes a label such as "昵称", the
        // current value, and a key such as "name" or "email".
        titlename = intent.getStringExtra("titlename");
        content = intent.getStringExtra("content");
        key = intent.getStringExtra("key");
        // initTitle must run before the listener is set below, because it is what assigns
        // common_right_btn.
        initTitle();
        initUI();
        common_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                list = new ArrayList<NameValuePair>();
                list.add(new BasicNameValuePair(key, person_edit_contentTxt.getText().toString()));
                updateUserData(list, PersonEditActivity.this);

            }
        });

    }

    void initTitle() {
        RelativeLayout personal_information_title = (RelativeLayout) findViewById(R.id.personal_edit_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        common_right_btn = (TextView) findViewById(R.id.common_right_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        StaticData.relativeLayoutnowscale(personal_information_title, 0, 88);
        common_right_btn.setText("保存");
        common_title_tv.setText("编辑" + titlename);
        common_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    void initUI() {
        TextView person_edit_titleTxt = (TextView) findViewById(R.id.person_edit_titleTxt);
        person_edit_contentTxt = (EditText) findViewById(R.id.person_edit_contentTxt);
        // Prefills the box with the current value and focuses it, so the keyboard opened in
        // onCreate types into it.
        person_edit_contentTxt.setText(content);
        person_edit_contentTxt.requestFocus();
        person_edit_titleTxt.setText(titlename);


    }

}
