/*
 * Shows one event's detail page and lets a logged-in user pick a time slot and quantity before
 * ordering. onCreate starts two background requests, one for the event detail and one for the cart
 * count, and each reports back through its own Handler on the main thread. The detail handler
 * fills map and list and then calls setData, which loads the event page into the WebView and fills
 * the share fields. The sign-up button opens a bottom popup built from list, where the slot
 * radios, the quantity buttons and allprice stay in step. Confirming sends the chosen slot's data
 * to the order confirmation screen. The buy request and its handler turn server error codes into
 * toasts or a phone-binding popup.
 */
package com.drarovan.kuriosity.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.poupwindow.SharePoupWindow;
import com.drarovan.kuriosity.shoppingbag.BagPopWindow;
import com.drarovan.kuriosity.ui.Personal.BindPhoneActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.RadioGroupEx;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精彩活动
 */
public class EventDetailActivity extends Activity {

    /**
     * Loaded in setData with the event's app page; JavaScript is enabled in onCreate before any
     * URL is loaded.
     */
    private WebView webView;

    /**
     * Event id taken from the "sport" intent extra. It is used for the detail request, the web
     * page and share URLs, and as "sportid" in the order extras.
     */
    private String id;

    /**
     * Shared parser for the detail response and the buy response.
     */
    private Json jsonGet = new Json();

    /**
     * Time slots parsed from the detail's "list" field. It stays null until the detail response
     * arrives, and its index i matches radioButtonArrayListlist index i.
     */
    private ArrayList<HashMap<String, Object>> list;
    /**
     * Keys read from each slot. showPopwindow casts "num" to Integer and treats it as remaining
     * stock; "price" is parsed from its string form as a double.
     */
    String[] listkey = {"startDate", "endDate", "name", "price", "backDate", "kcode", "num", "id"};

    /**
     * Detail fields, replaced as a whole by the detail handler. Both the popup and setData read
     * "title", "desc" and "appimg" from it.
     */
    private HashMap<String, Object> map = new HashMap<String, Object>();

    /**
     * One radio per slot, kept in the same order as list so a checked button's index selects its
     * slot.
     */
    private ArrayList<RadioButton> radioButtonArrayListlist;

    /**
     * Quantity shown in the popup; its text is parsed as an int every time a total is recomputed.
     */
    private TextView pop_numTxt;

    /**
     * Checked slot price times quantity. It is recomputed on slot change and on each plus or
     * minus, and is sent to PaymentActivity.
     */
    private double allprice;

    private TextView pop_money_tv;

    /**
     * Kept as a field so the bind-phone popup can anchor to it from the buy handler.
     */
    private Button determine_buy_btn;

    /**
     * The four share fields stay null until setData runs, so the share popup gets nulls if it is
     * opened before the detail loads.
     */
    private String share_title;
    private String share_desc;
    private String share_imgurl;
    private String share_url;

    private TextView commodity_number_tv;//购物车商品个数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both requests start before the views are looked up. Their handlers were created on the
        // main thread and cannot run until onCreate returns, so webView and commodity_number_tv
        // are assigned before any response touches them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        MyApplication.addActivity(this);

        id = getIntent().getStringExtra("sport");
        getSportDetail(id, this);
        getUserCartNum();

        initTite();
        initBottom();
        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);

    }

    void initTite() {
        RelativeLayout brand_tiltle = (RelativeLayout) findViewById(R.id.event_detail_tiltle);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        ImageView logo_img = (ImageView) findViewById(R.id.logo_img);
        ImageView search_btn = (ImageView) findViewById(R.id.search_btn);
        ImageView shoppng_bag_btn = (ImageView) findViewById(R.id.shoppng_bag_btn);
        commodity_number_tv = (TextView) findViewById(R.id.commodity_number_tv);
        StaticData.relativeLayoutnowscale(brand_tiltle, 750, 88);
        StaticData.buttonnowscale(common_back_btn, 100, 88);
        StaticData.imageviewnowscale(logo_img, 174, 44);
        StaticData.imageviewnowscale(search_btn, 110, 88);
        StaticData.imageviewnowscale(shoppng_bag_btn, 110, 88);
        StaticData.textviewnowscale(commodity_number_tv, 70, 0);

        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDetailActivity.this.onBackPressed();
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(EventDetailActivity.this,SearchActivity.class);
                startActivity(intent);
            }
        });
        shoppng_bag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact stored value "false" counts as logged out; any other value opens
                // the bag.
                if (UrlVO.getShareData("islogin", getApplicationContext()).equals("false")) {
                    //未登录
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(EventDetailActivity.this, v);
                } else {
                    //已登录
                    BagPopWindow popwindow = new BagPopWindow();
                    popwindow.showBagPopwindow(EventDetailActivity.this, shoppng_bag_btn);
                    // After the bag popup changes the cart, the count is fetched again so the
                    // badge stays current.
                    popwindow.setOnRefreshListener(new BagPopWindow.OnRefreshListener() {
                        @Override
                        public void OnRefresh() {
                            getUserCartNum();
                        }
                    });
                }
            }
        });
    }

    void initBottom() {

        RelativeLayout bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        ImageView share_img = (ImageView) findViewById(R.id.share_img);
        LinearLayout share_layout = (LinearLayout) findViewById(R.id.share_layout);
        Button sign_up_btn = (Button) findViewById(R.id.sign_up_btn);
        StaticData.buttonnowscale(sign_up_btn, 140, 60);
        StaticData.relativeLayoutnowscale(bottom_layout, 750, 101);
        StaticData.imageviewnowscale(share_img, 30, 33);

        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePoupWindow sharePoupWindow = new SharePoupWindow();
                // Passes whatever share values exist at click time.
                sharePoupWindow.showSharePoupWindow(EventDetailActivity.this,v, share_title, share_desc, share_imgurl, share_url);
            }
        });
        sign_up_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login test as the bag button; a logged-out user gets the login popup
                // instead of the slot picker.
                if (UrlVO.getShareData("islogin", getApplicationContext()).equals("false")) {
                    //未登录
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(EventDetailActivity.this, v);
                } else {
                    //已登录
                    if (list == null || list.isEmpty() || map.get("title") == null) {
                        // Reached before the detail arrives, when the event has no slots, or when
                        // it lacks a title. The popup reads list.get(0) and the title, so it is
                        // not shown in these cases.
                        return;
                    }
                    showPopwindow();
                }
            }
        });
    }


    /***
     * 设置弹框，显示活动报名时间段
     */
    @SuppressWarnings("deprecation")
    private void showPopwindow() {

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // The popup view is inflated fresh on every click, so the radios and the quantity are
        // rebuilt each time.
        View view = inflater.inflate(R.layout.eventpopwindowlayout, null);

        final PopupWindow window = new PopupWindow(view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        //设置为true后屏幕不能点击。。。
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        // Anchored at the bottom of the activity's root layout and as wide as the screen.
        window.showAtLocation((View) findViewById(R.id.event_detail_layout), Gravity.BOTTOM, 0, 0);

        // Dims the activity to half opacity while the popup is open; the dismiss listener near the
        // end of this method restores it to 1.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        LinearLayout pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
        StaticData.linearlayoutnowscale(pop_layout, 750, 600);
        ScrollView pop_scrollView = (ScrollView) view.findViewById(R.id.pop_scrollView);
        StaticData.scrollviewnowscale(pop_scrollView, 690, 500);
        determine_buy_btn = (Button) view.findViewById(R.id.determine_buy_btn);
        StaticData.buttonnowscale(determine_buy_btn, 750, 100);
        pop_money_tv = (TextView) view.findViewById(R.id.pop_money_tv);
        TextView pop_name_tv = (TextView) view.findViewById(R.id.pop_name_tv);
        TextView pop_describe_tv = (TextView) view.findViewById(R.id.pop_describe_tv);
        pop_name_tv.setText(map.get("title").toString());
        pop_describe_tv.setText(map.get("desc").toString());

        SimpleDraweeView pop_commodity_img = (SimpleDraweeView) view.findViewById(R.id.pop_commodity_img);
        StaticData.imageviewnowscale(pop_commodity_img, 200, 200);
        // Two-decimal formatting, for example a price of "12.5" shows as "￥12.50".
        pop_money_tv.setText("￥" + String.format("%.2f", Double.valueOf(list.get(0).get("price").toString())));
        int num = 1;
        // The starting total uses the price of the first slot at quantity 1 until a slot with
        // stock is pre-checked below.
        allprice = Double.valueOf(list.get(0).get("price").toString()) * num;
        pop_commodity_img.setImageURI(Uri.parse(UrlVO.IMG + map.get("appimg").toString()));
        final RadioGroupEx rgb = (RadioGroupEx) view.findViewById(R.id.rgb);

        // 添加时间段

        radioButtonArrayListlist = new ArrayList<RadioButton>();
        // Builds one styled radio per slot. Margins and sizes go through StaticData so they scale
        // like the rest of the layout.
        for (int i = 0; i < list.size(); i++) {

            RadioButton button = new RadioButton(this);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, StaticData.translate(20), StaticData.translate(50), 0);
            button.setLayoutParams(layoutParams);
            button.setBackgroundResource(R.drawable.selector_button);
            button.setCompoundDrawables(null, null, null, null);
            button.setButtonDrawable(android.R.color.transparent);
            StaticData.buttonnowscale(button, 200, 52);
            button.setGravity(Gravity.CENTER);
            button.setTextSize(16);
            button.setTextColor(getResources().getColorStateList(R.color.selector_textcolor));

            // Start times arrive as "yyyy-MM-dd'T'HH:mm:ss" and are shown as month.day
            // hour:minute. If parsing fails, the stack trace is printed and that button keeps no
            // text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat format = new SimpleDateFormat("MM.dd HH:mm");
            try {
                Date startDate = sdf.parse(list.get(i).get("startDate").toString());
                button.setText(format.format(startDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // A slot with no stock gets a disabled button, so the user cannot pick it.
            if (((Integer) list.get(i).get("num")) == 0) {
                button.setEnabled(false);
            }

            radioButtonArrayListlist.add(button);
            rgb.addView(button);
        }
        // Pre-selects the first slot with stock. This runs before the change listener is attached,
        // so the price and allprice are set here. If every slot is sold out, nothing is checked.
        for (int i = 0; i < radioButtonArrayListlist.size(); i++) {
            if (((Integer) list.get(i).get("num")) != 0) {
                radioButtonArrayListlist.get(i).setChecked(true);
                pop_money_tv.setText("￥" + String.format("%.2f", Double.valueOf(list.get(i).get("price").toString())));
                allprice = Double.valueOf(list.get(i).get("price").toString()) * num;
                break;
            }
        }

        // Finds the slot by matching the checked id against each button's id, so it depends on
        // every added button having its own id inside the group.
        rgb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                for (int i = 0; i < radioButtonArrayListlist.size(); i++) {
                    if (radioButtonArrayListlist.get(i).getId() == checkedId) {

                        pop_money_tv.setText("￥" + String.format("%.2f", Double.valueOf(list.get(i).get("price").toString())));

                        // Clamps the current quantity to the new slot's stock. For example,
                        // quantity 5 with a slot whose num is 3 becomes 3, shows a toast, and
                        // allprice becomes 3 × price.
                        int num = Integer.valueOf(pop_numTxt.getText().toString().trim());
                        if (num > (Integer) list.get(i).get("num")) {
                            num = (Integer) list.get(i).get("num");
                            pop_numTxt.setText(num + "");
                            Toast.makeText(EventDetailActivity.this, "超过库存", Toast.LENGTH_LONG).show();
                        }
                        allprice = num * Double.valueOf(list.get(i).get("price").toString());

                    }
                }
            }
        });


        LinearLayout pop_num_content = (LinearLayout) view.findViewById(R.id.pop_num_content);
        // 数量选择
        Button pop_plusBtn = (Button) view.findViewById(R.id.pop_plusBtn);
        Button pop_reduceBtn = (Button) view.findViewById(R.id.pop_reduceBtn);
        pop_numTxt = (TextView) view.findViewById(R.id.pop_numTxt);

        StaticData.linearlayoutnowscale(pop_num_content, 216, 52);
        StaticData.buttonnowscale(pop_plusBtn, 52, 52);
        StaticData.buttonnowscale(pop_reduceBtn, 52, 52);

        pop_plusBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {


                // The total follows the checked slot. For example, price 30 and quantity 2 gives
                // 60. If no radio is checked, allprice keeps its earlier value.
                int num = Integer.valueOf(pop_numTxt.getText().toString().trim());
                num++;
                pop_numTxt.setText(String.valueOf(num));
                for (int i = 0; i < radioButtonArrayListlist.size(); i++) {
                    if (radioButtonArrayListlist.get(i).isChecked()) {
                        allprice = num * Double.valueOf(list.get(i).get("price").toString());
                    }
                }
            }
        });

        pop_reduceBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                int num = Integer.valueOf(pop_numTxt.getText().toString().trim());
                // The quantity never goes below 0. Pressing minus at 0 keeps it at 0 and sets
                // allprice to 0 when a slot is checked.
                if (--num < 0) {
                    num = 0;
                }
                pop_numTxt.setText(String.valueOf(num));
                for (int i = 0; i < radioButtonArrayListlist.size(); i++) {
                    if (radioButtonArrayListlist.get(i).isChecked()) {
                        allprice = num * Double.valueOf(list.get(i).get("price").toString());
                    }
                }
            }
        });
        determine_buy_btn.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击后跳到确认订单页面
             */
            @Override
            public void onClick(View v) {

                // Stays 0 when no button matches the checked id, for example when every slot was
                // sold out and nothing was checked. In that case slot 0's data is sent.
                int position = 0;
                for (int i = 0; i < radioButtonArrayListlist.size(); i++) {
                    if (radioButtonArrayListlist.get(i).getId() == rgb.getCheckedRadioButtonId()) {
                        position = i;

                    }
                }

                // Every extra is passed as a string, including the quantity, which is taken
                // straight from the popup text.
                Intent intent = new Intent(EventDetailActivity.this, ConfirmOrderEventActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", list.get(position).get("name").toString());
                bundle.putString("sportid", id);
                bundle.putString("screenid", list.get(position).get("id").toString());
                bundle.putString("num", pop_numTxt.getText().toString().trim());
                bundle.putString("img", map.get("appimg").toString());

                bundle.putString("startDate", list.get(position).get("startDate").toString());
                bundle.putString("endDate", list.get(position).get("endDate").toString());
                bundle.putString("price", list.get(position).get("price").toString());
                intent.putExtras(bundle);
                startActivity(intent);
                // Dismissing here also runs the dismiss listener, which restores the window
                // opacity.
                window.dismiss();
            }
        });


        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow()
                        .getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);

            }
        });
    }


    /**
     * 设置webView数据
     */
    private void setData() {
        // Only called from the detail handler, after map has been filled. The page URL adds
        // "?type=app", but the share URL built below does not.
        String url = UrlVO.Host_Url + "activity/" + id + "?type=app";
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            // Keeps link navigation inside the WebView by loading each URL itself and reporting it
            // as handled.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // These values come from the latest detail response; the image URL adds the same UrlVO.IMG
        // prefix the popup uses.
        share_title = map.get("title").toString();
        share_desc = map.get("desc").toString();
        share_imgurl = UrlVO.IMG + map.get("appimg").toString();
        share_url = UrlVO.Host_Url + "activity/" + id;
    }

    /**
     * Written by the detail thread and read by the detail handler once the message arrives.
     */
    private UrLClient urlclient;

    /**
     * Created on the main thread, so parsing and setData run there. This handler is the only path
     * that sets map, list and the share fields.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message actionMsg) {
            switch (actionMsg.what) {
                case 0:
                    // obtainMessage starts with what at 0 and the thread also sets 0 on success,
                    // so this case runs whether or not the request threw. Only a non-null body
                    // goes on to be parsed.
                    String httpstr = urlclient.getInput();
                    if (httpstr != null) {

                        String[] sportkey = {"webimg", "endDate", "startDate", "isatt", "title", "list", "appimg", "place", "is_online", "content", "id", "desc"};
                        map = jsonGet.getMap(map,
                                httpstr, sportkey);

                        // "list" holds the slot array as text; it is parsed into a new list with
                        // listkey only when present, so an event without it leaves list unchanged.
                        if (map.get("list") != null) {
                            list = new ArrayList<HashMap<String, Object>>();
                            list = jsonGet.getnotitleJSONArray(list,
                                    map.get("list").toString(), listkey);
                        }
                        setData();
                    }
                    break;
            }
            super.handleMessage(actionMsg);
        }
    };


    /**
     * 获取详情
     */
    private void getSportDetail(final String id, final Context context) {
        // The network call runs off the main thread, and the message is always sent so the handler
        // gets control back.
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getSportDetail_Url + "?pk=" + id, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }
                .start();
    }

    /**
     * 用户购物车内商品数量
     */
    UrLClient urlclient4;
    /**
     * Sets the cart badge. optInt gives 0 for a missing "num__sum"; counts above 99 show as "99+",
     * for example 120 shows "99+" and 7 shows "7".
     */
    Handler UserCartNumHanndler = new Handler() {
        @Override
        public void handleMessage(Message actionMsg) {
            switch (actionMsg.what) {
                case 0:
                    String httpstr = urlclient4.getInput();
                    if (httpstr != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(httpstr);
                            int bag_num = jsonObject.optInt("num__sum");
                            if (bag_num > 99) {
                                commodity_number_tv.setText("99+");
                            } else {
                                commodity_number_tv.setText("" + bag_num);
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            super.handleMessage(actionMsg);
        }
    };

    /**
     * Called from onCreate and from the bag popup's refresh listener; each call starts a new
     * thread and replaces urlclient4.
     */
    private void getUserCartNum() {
        new Thread() {
            public void run() {
                Message msg = UserCartNumHanndler.obtainMessage();
                try {
                    urlclient4 = new UrLClient();
                    urlclient4.getSendCookiesData(UrlVO.getUserCartNum_Url, EventDetailActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                UserCartNumHanndler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Written by the buy thread and read by buySportHanndler.
     */
    UrLClient urLClient;
    /**
     * 报名参加一期活动
     *
     * @param sportid  活动ID
     * @param screenid 时间段ID
     * @param num      数量
     */
    private void buySportScreen(final String sportid, final String screenid, final String num) {
        // Posts sportid, screenid and num as form fields with cookies. The result is handled in
        // buySportHanndler on the main thread.
        new Thread() {
            public void run() {
                Message msg = buySportHanndler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();//添加请求参数
                params.add(new BasicNameValuePair("sportid", sportid));
                params.add(new BasicNameValuePair("screenid", screenid));
                params.add(new BasicNameValuePair("num", num));
                try {
                    urLClient = new UrLClient();
                    urLClient.postFormsendCookiesData(UrlVO.buySportScreen_Url, params, EventDetailActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                buySportHanndler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * On "success", opens PaymentActivity with the server's payorderid and the allprice last
     * computed in the popup. Error 1001 and 1002 only show toasts, 1011 opens the bind-phone
     * popup, and any other code shows nothing.
     */
    Handler buySportHanndler = new Handler() {
        @Override
        public void handleMessage(Message actionMsg) {
            switch (actionMsg.what) {
                case 0:
                    String httpstr = urLClient.getInput();
                    if (httpstr != null) {
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            String payorderid = jsonGet.getReturnValue(httpstr, "payorderid");
                            Intent intent = new Intent(EventDetailActivity.this, PaymentActivity.class);
                            int num = Integer.valueOf(pop_numTxt.getText().toString().trim());
                            intent.putExtra("allprice", allprice);
                            intent.putExtra("payorderid", payorderid);
                            startActivity(intent);
                        } else {
                            switch (jsonGet.getReturnInt(httpstr, "err_code")) {
                                case 1001://数量不够
                                    Toast.makeText(EventDetailActivity.this, "数量不够", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1002://不在购票时间内
                                    Toast.makeText(EventDetailActivity.this, "不在购票时间内", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1011: //需要绑定手机
                                    // Anchored on the confirm button from the slot popup, since
                                    // that field holds the last one built.
                                    showBindPopWindow(determine_buy_btn);
                                    break;
                            }
                        }
                    }
                    break;
            }
            super.handleMessage(actionMsg);
        }
    };

    /***
     * 设置绑定手机弹框
     * 没有绑定手机时，弹框提示
     *
     * @param v
     */
    void showBindPopWindow(View v) {
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        // Reuses the customer_service layout and rewrites its text and button label for phone
        // binding.
        View view = inflater.inflate(R.layout.customer_service, null);

        final PopupWindow window = new PopupWindow(view,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.center_mypopwindow_anim_style);
        // Centred on the given view; the same dim-and-restore pattern as the slot popup follows.
        window.showAtLocation(v, Gravity.CENTER, 0, 0);


        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        LinearLayout service_layout = (LinearLayout) view.findViewById(R.id.service_layout);
        TextView service_tv = (TextView) view.findViewById(R.id.service_tv);
        LinearLayout service_layout1 = (LinearLayout) view.findViewById(R.id.service_layout1);
        service_tv.setText("请去绑定手机号码。");
        service_tv.setTextColor(Color.BLACK);

        StaticData.linearlayoutnowscale(service_layout, 500, 0);
        StaticData.textviewnowscale(service_tv, 500, 320);
        StaticData.linearlayoutnowscale(service_layout1, 500, 80);

        Button service_btn = (Button) view.findViewById(R.id.service_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        service_btn.setText("绑定");
        service_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the phone-binding screen and closes this prompt; cancelling only closes
                // it.
                Intent intent = new Intent(EventDetailActivity.this, BindPhoneActivity.class);
                startActivity(intent);
                window.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow()
                        .getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 再加上统计page名称及计时功能
        MobclickAgent.onPageStart("EventDetailActivity");
        MobclickAgent.onResume(this);// 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 结束统计page名称及计时功能
        MobclickAgent.onPageEnd("EventDetailActivity");
        MobclickAgent.onPause(this);// 统计时长
    }


    @Override
    protected void onDestroy() {
        // Swaps in an empty layout and asks for garbage collection before the framework finishes
        // destroying the activity.
        setContentView(R.layout.empty);
        System.gc();
        super.onDestroy();
    }
}
