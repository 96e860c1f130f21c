/*
 * Shows one saved address read-only and lets the user switch into editing and send the change to
 * the server. onCreate takes the address map from the intent, initUI locks every input, and
 * setData fills the inputs from the map. initBottom wires one button that toggles the edit flag:
 * one tap unlocks the inputs, and the next locks them, validates them and posts the update through
 * updateAddr. addrHandler, on the main thread, reads the response held in urlclient and shows a
 * result toast, and the screen stays open either way. getAllArea and areaHandler follow the same
 * worker-thread and handler pattern for an area request, using their own client field.
 */
package com.drarovan.kuriosity.ui.address;

import android.app.Activity;
import android.content.Context;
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
import com.drarovan.kuriosity.model.Bean.SerializableMap;
import com.drarovan.kuriosity.poupwindow.AreaPoupWindow;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddressDetailActivity extends Activity {
    private EditText consignee_edt, mobile_number_edt, phone_number_edt, address_edt, postcode_edt, address_nickname_edt;
    private TextView area_edt;
    private CheckBox address_default_checkbox;
    private Json jsonGet = new Json();
    private UrLClient urlclient;
    private List<NameValuePair> addressList;
    private LinearLayout area_layout;
    /**
     * Address fields passed in by the caller. The keys read here are id, name, phone, tel, area,
     * addr, zipcode, title and is_default. Each is read through toString or a Boolean cast, so a
     * missing key throws NullPointerException.
     */
    Map<String, Object> map;
    /**
     * Kept apart from urlclient so that an area request and an update never overwrite each other's
     * stored response.
     */
    UrLClient areaUrlClient;

    /**
     * Follows the same flow as a new-address save but posts to updateAddr_Url. msg.what is set to
     * 0 after the call returns, and the message is sent even if an exception was caught.
     */
    private void updateAddr(final List<NameValuePair> addrList, final Context context) {
        new Thread() {
            @Override
            public void run() {
                Message msg = addrHandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.postFormsendCookiesData(UrlVO.updateAddr_Url, addrList, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addrHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Runs on the main thread and checks the "success" flag in the reply. Both outcomes only show
     * a toast: the activity stays open, and because edit is already false, the fields remain
     * locked.
     */
    Handler addrHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient.getInput();
                    boolean ddbl = jsonGet.getReturnBoolean(httpstr, "success");
                    if (ddbl) {
                        Toast.makeText(AddressDetailActivity.this, "\u4fee\u6539\u6210\u529f", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(AddressDetailActivity.this, "\u6ca1\u6709\u6210\u529f\u4fee\u6539\u5730\u5740", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    //获取所有地区
    public void getAllArea() {
        // Calls getData for the area URL on a worker thread, keeps the client in areaUrlClient,
        // then signals areaHandler.
        new Thread() {
            @Override
            public void run() {
                Message msg = areaHandler.obtainMessage();
                try {
                    areaUrlClient = new UrLClient();
                    areaUrlClient.getData(UrlVO.getAllArea_Url, AddressDetailActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                areaHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Reads the stored area response on the main thread; a null response breaks out of the switch
     * early.
     */
    Handler areaHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = areaUrlClient.getInput();
                    if (httpstr == null)
                        break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * False means view mode, with the inputs locked; true means edit mode. Only the bottom
     * button's listener flips it, once per tap.
     */
    private boolean edit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_detail);
        MyApplication.addActivity(this);
        // Requires the launching intent to carry a SerializableMap extra under "map". With no
        // extras at all, getExtras returns null and this line throws.
        SerializableMap serializableMap = (SerializableMap) getIntent().getExtras().getSerializable("map");
        map = serializableMap.getMap();
        // initUI must come before setData because setData writes into the views that initUI looks
        // up; initBottom's listener reads the same views.
        initTitle();
        initUI();
        setData();
        initBottom();
    }

    void initTitle() {
        RelativeLayout address_detail_title = (RelativeLayout) findViewById(R.id.address_detail_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        StaticData.relativeLayoutnowscale(address_detail_title, 0, 88);
        common_title_tv.setText("\u5730\u5740\u8be6\u60c5");
        common_back_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    void setData() {
        // The map's "name" holds the consignee and "title" holds the nickname, which matches the
        // keys sent back in initBottom.
        consignee_edt.setText(map.get("name").toString());
        mobile_number_edt.setText(map.get("phone").toString());
        phone_number_edt.setText(map.get("tel").toString());
        area_edt.setText(map.get("area").toString());
        address_edt.setText(map.get("addr").toString());
        postcode_edt.setText(map.get("zipcode").toString());
        address_nickname_edt.setText(map.get("title").toString());
        // Unboxes the value, so "is_default" must be present and must be a Boolean.
        if ((Boolean) map.get("is_default")) {
            address_default_checkbox.setChecked(true);
        } else {
            address_default_checkbox.setChecked(false);
        }
    }

    void initUI() {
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
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        area_layout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 隐藏输入法键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                AreaPoupWindow areaPoupWindow = new AreaPoupWindow();
                areaPoupWindow.showpoupwindow(AddressDetailActivity.this, v, area_edt);
            }
        });
        // Looked up before the lock block below, which needs the checkbox reference.
        address_default_checkbox = (CheckBox) findViewById(R.id.address_default_checkbox);
        StaticData.checkBoxnowscale(address_default_checkbox, 100, 90);

        // The screen starts read-only. Clearing both focus flags stops the EditTexts from taking
        // focus or raising a keyboard, the unclickable checkbox ignores taps, and the disabled
        // area row does not deliver clicks to its listener, so the picker stays closed.
        consignee_edt.setFocusable(false);
        consignee_edt.setFocusableInTouchMode(false);
        mobile_number_edt.setFocusable(false);
        mobile_number_edt.setFocusableInTouchMode(false);
        phone_number_edt.setFocusable(false);
        phone_number_edt.setFocusableInTouchMode(false);
        address_edt.setFocusable(false);
        address_edt.setFocusableInTouchMode(false);
        postcode_edt.setFocusable(false);
        postcode_edt.setFocusableInTouchMode(false);
        address_nickname_edt.setFocusable(false);
        address_nickname_edt.setFocusableInTouchMode(false);
        address_default_checkbox.setClickable(false);
        area_layout.setEnabled(false);
    }

    void initBottom() {
        Button address_edt_btn = (Button) findViewById(R.id.address_edt_btn);
        StaticData.buttonnowscale(address_edt_btn, 750, 101);
        address_edt_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode locks the inputs first and validates afterwards. If a check
                // fails, the toast shows but the inputs stay locked and edit is false, so the user
                // must tap again to correct them.
                if (edit) {
                    edit = false;
                    address_edt_btn.setText("\u7f16\u8f91");

                    consignee_edt.setFocusable(false);
                    consignee_edt.setFocusableInTouchMode(false);
                    mobile_number_edt.setFocusable(false);
                    mobile_number_edt.setFocusableInTouchMode(false);
                    phone_number_edt.setFocusable(false);
                    phone_number_edt.setFocusableInTouchMode(false);
                    address_edt.setFocusable(false);
                    address_edt.setFocusableInTouchMode(false);
                    postcode_edt.setFocusable(false);
                    postcode_edt.setFocusableInTouchMode(false);
                    address_nickname_edt.setFocusable(false);
                    address_nickname_edt.setFocusableInTouchMode(false);
                    address_default_checkbox.setClickable(false);
                    area_layout.setEnabled(false);

                    // Uses the same checks, in the same order, as the add screen; tel and the
                    // nickname are not validated.
                    String person = consignee_edt.getText().toString().trim();
                    String phone = mobile_number_edt.getText().toString().trim();
                    String tel = phone_number_edt.getText().toString().trim();
                    String area = area_edt.getText().toString().trim();
                    String address = address_edt.getText().toString().trim();
                    String zipcode = postcode_edt.getText().toString().trim();
                    boolean isdefault = address_default_checkbox.isChecked();
                    String name = address_nickname_edt.getText().toString().trim();
                    if (person.length() == 0) {
                        Toast.makeText(AddressDetailActivity.this, "\u8bf7\u8f93\u5165\u6536\u4ef6\u4eba\u59d3\u540d", Toast.LENGTH_SHORT).show();
                    } else if (StaticData.isMobileNO(phone) == false) {
                        Toast.makeText(AddressDetailActivity.this, "\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
                    } else if (area.length() == 0) {
                        Toast.makeText(AddressDetailActivity.this, "\u8bf7\u9009\u62e9\u6536\u4ef6\u4eba\u5730\u533a", Toast.LENGTH_SHORT).show();
                    } else if (address.length() == 0) {
                        Toast.makeText(AddressDetailActivity.this, "\u8bf7\u8f93\u5165\u6536\u4ef6\u4eba\u5730\u5740", Toast.LENGTH_SHORT).show();
                    } else if (zipcode.length() == 0) {
                        Toast.makeText(AddressDetailActivity.this, "\u8bf7\u8f93\u5165\u90ae\u7f16", Toast.LENGTH_SHORT).show();
                    } else {
                        // Unlike the add screen, this sends the consignee as "name", the nickname
                        // as "title" and the street as "addr". "pk" carries the map's id to
                        // identify the record being changed.
                        addressList = new ArrayList<NameValuePair>();
                        addressList.add(new BasicNameValuePair("pk", map.get("id").toString()));
                        addressList.add(new BasicNameValuePair("title", name));
                        addressList.add(new BasicNameValuePair("name", person));
                        addressList.add(new BasicNameValuePair("isdefault", isdefault ? "1" : "0"));
                        addressList.add(new BasicNameValuePair("area", area));
                        addressList.add(new BasicNameValuePair("addr", address));
                        addressList.add(new BasicNameValuePair("zipcode", zipcode));
                        addressList.add(new BasicNameValuePair("phone", phone));
                        addressList.add(new BasicNameValuePair("tel", tel));
                        updateAddr(addressList, AddressDetailActivity.this);
                    }
                } else {
                    // Entering edit mode unlocks exactly the inputs the lock block disables;
                    // nothing is sent on this tap.
                    edit = true;
                    address_edt_btn.setText("\u786e\u5b9a");

                    consignee_edt.setFocusable(true);
                    consignee_edt.setFocusableInTouchMode(true);
                    mobile_number_edt.setFocusable(true);
                    mobile_number_edt.setFocusableInTouchMode(true);
                    phone_number_edt.setFocusable(true);
                    phone_number_edt.setFocusableInTouchMode(true);
                    address_edt.setFocusable(true);
                    address_edt.setFocusableInTouchMode(true);
                    postcode_edt.setFocusable(true);
                    postcode_edt.setFocusableInTouchMode(true);
                    address_nickname_edt.setFocusable(true);
                    address_nickname_edt.setFocusableInTouchMode(true);
                    address_default_checkbox.setClickable(true);
                    area_layout.setEnabled(true);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Replaces the form with an empty layout so its views are detached before destruction; the
        // gc call is only a request.
        setContentView(R.layout.empty);
        System.gc();
        super.onDestroy();
    }
}
