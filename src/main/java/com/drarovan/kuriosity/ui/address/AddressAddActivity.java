/*
 * Collects a new shipping address from a form, checks the required fields and posts them to the
 * server as form pairs. The save button's listener in initBottom validates the input and builds
 * the pair list. makeAddr sends that list on a worker thread, and addrHandler, on the main thread,
 * reads the response and either closes the screen or shows a toast. The urlclient field is shared
 * between the two: the worker thread assigns it, and the handler later reads the input it holds.
 * The area text is filled from a popup rather than typed.
 */
package com.drarovan.kuriosity.ui.address;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.poupwindow.AreaPoupWindow;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class AddressAddActivity extends Activity {
    private EditText consignee_edt, mobile_number_edt, phone_number_edt, address_edt, postcode_edt, address_nickname_edt;
    private TextView area_edt;
    private CheckBox address_default_checkbox;
    /**
     * Parses each server reply; one instance serves every save on this screen.
     */
    private Json jsonGet = new Json();
    /**
     * Assigned on the worker thread in makeAddr and read by addrHandler after the message arrives;
     * each save replaces it with a new client.
     */
    private UrLClient urlclient;
    /**
     * Rebuilt from scratch on every save that passes validation, so pairs from an earlier attempt
     * never carry over.
     */
    private List<NameValuePair> addressList;
    /**
     * Tapping this row opens the area picker instead of a keyboard.
     */
    private LinearLayout area_layout;

    /**
     * Runs the POST off the main thread so network I/O does not block the UI. msg.what is set to 0
     * only after postFormsendCookiesData returns, but the message is sent even when an exception
     * was caught.
     */
    private void makeAddr(final List<NameValuePair> addrList, final Context context) {
        new Thread() {
            @Override
            public void run() {
                Message msg = addrHandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.postFormsendCookiesData(UrlVO.makeAddr_Url, addrList, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addrHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there and may call finish or show toasts. Case 0 takes the response stored in urlclient
     * and checks its "success" flag with jsonGet. True closes this activity; false keeps the form
     * filled in for another try.
     */
    Handler addrHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient.getInput();
                    boolean ddbl = jsonGet.getReturnBoolean(httpstr, "success");
                    if (ddbl) {
                        finish();
                    } else {
                        Toast.makeText(AddressAddActivity.this, "\u6ca1\u6709\u6210\u529f\u4fdd\u5b58\u5730\u5740", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //新增收货地址
    public static final int person_address_add_Code = 9102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_add);
        MyApplication.addActivity(this);
        // Each setup step looks up views by id, so all of them must follow setContentView.
        initTitle();
        initView();
        initBottom();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void initTitle() {
        RelativeLayout address_add_title = (RelativeLayout) findViewById(R.id.address_add_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        StaticData.relativeLayoutnowscale(address_add_title, 0, 88);
        common_title_tv.setText("\u65b0\u589e\u6536\u8d27\u5730\u5740");
        common_back_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void initView() {
        TextView consignee_tv = (TextView) findViewById(R.id.consignee_tv);
        consignee_edt = (EditText) findViewById(R.id.consignee_edt);
        TextView mobile_number_tv = (TextView) findViewById(R.id.mobile_number_tv);
        mobile_number_edt = (EditText) findViewById(R.id.mobile_number_edt);
        TextView phone_number_tv = (TextView) findViewById(R.id.phone_number_tv);
        phone_number_edt = (EditText) findViewById(R.id.phone_number_edt);
        TextView area_tv = (TextView) findViewById(R.id.area_tv);
        TextView address_tv = (TextView) findViewById(R.id.address_tv);
        address_edt = (EditText) findViewById(R.id.address_edt);
        TextView postcode_tv = (TextView) findViewById(R.id.postcode_tv);
        postcode_edt = (EditText) findViewById(R.id.postcode_edt);
        TextView address_nickname_tv = (TextView) findViewById(R.id.address_nickname_tv);
        address_nickname_edt = (EditText) findViewById(R.id.address_nickname_edt);
        area_layout = (LinearLayout) findViewById(R.id.area_layout);
        area_edt = (TextView) findViewById(R.id.area_edt);
        address_default_checkbox = (CheckBox) findViewById(R.id.address_default_checkbox);
        StaticData.checkBoxnowscale(address_default_checkbox, 100, 90);
        // Fetched once here and captured by the click listener below.
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        area_layout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏输入法键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // A new popup is created on every tap. It receives area_edt, which is the view the
                // save handler later reads as the area.
                AreaPoupWindow areaPoupWindow = new AreaPoupWindow();
                areaPoupWindow.showpoupwindow(AddressAddActivity.this, v, area_edt);
            }
        });
    }

    void initBottom() {
        Button address_save_btn = (Button) findViewById(R.id.address_save_btn);
        StaticData.buttonnowscale(address_save_btn, 750, 101);
        // Checks run in a fixed order, and only the first failure shows a toast: empty name, phone
        // rejected by StaticData.isMobileNO, empty area, empty address, empty zipcode. The
        // landline and nickname are never checked and may be sent empty. Example: name "Li", a
        // valid phone and an empty area text produce the area toast, and no request is made.
        address_save_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a whitespace-only entry count as empty in the length checks
                // below.
                String person = consignee_edt.getText().toString().trim();
                String phone = mobile_number_edt.getText().toString().trim();
                String tel = phone_number_edt.getText().toString().trim();
                String area = area_edt.getText().toString().trim();
                String address = address_edt.getText().toString().trim();
                String zipcode = postcode_edt.getText().toString().trim();
                boolean isdefault = address_default_checkbox.isChecked();
                String name = address_nickname_edt.getText().toString().trim();
                if (person.length() == 0) {
                    Toast.makeText(AddressAddActivity.this, "\u8bf7\u8f93\u5165\u6536\u4ef6\u4eba\u59d3\u540d", Toast.LENGTH_SHORT).show();
                } else if (StaticData.isMobileNO(phone) == false) {
                    Toast.makeText(AddressAddActivity.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
                } else if (area.length() == 0) {
                    Toast.makeText(AddressAddActivity.this, "\u8bf7\u9009\u62e9\u6536\u4ef6\u4eba\u5730\u533a", Toast.LENGTH_SHORT).show();
                } else if (address.length() == 0) {
                    Toast.makeText(AddressAddActivity.this, "\u8bf7\u8f93\u5165\u6536\u4ef6\u4eba\u5730\u5740", Toast.LENGTH_SHORT).show();
                } else if (zipcode.length() == 0) {
                    Toast.makeText(AddressAddActivity.this, "\u8bf7\u8f93\u5165\u90ae\u7f16", Toast.LENGTH_SHORT).show();
                } else {
                    // The nickname goes under "name" and the consignee under "person". The
                    // checkbox becomes "1" when checked and "0" otherwise.
                    addressList = new ArrayList<NameValuePair>();
                    addressList.add(new BasicNameValuePair("name", name));
                    addressList.add(new BasicNameValuePair("person", person));
                    addressList.add(new BasicNameValuePair("isdefault", isdefault ? "1" : "0"));
                    addressList.add(new BasicNameValuePair("area", area));
                    addressList.add(new BasicNameValuePair("address", address));
                    addressList.add(new BasicNameValuePair("zipcode", zipcode));
                    addressList.add(new BasicNameValuePair("phone", phone));
                    addressList.add(new BasicNameValuePair("tel", tel));
                    // Returns at once, and the result arrives later through addrHandler. A second
                    // tap before then starts another request and replaces urlclient.
                    makeAddr(addressList, AddressAddActivity.this);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Swaps in an empty layout before destruction so the form's view tree is detached from the
        // window. System.gc only asks the runtime to collect; it does not force it.
        setContentView(R.layout.empty);
        System.gc();
        super.onDestroy();
    }
}
