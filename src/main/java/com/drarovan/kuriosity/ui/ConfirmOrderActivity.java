/*
 * Shows a single-item order confirmation screen. It reads the product's name, quantity, id, unit
 * price, size and image from the launching Intent, fills the views and sets the total to quantity
 * times unit price. At start it fetches the user's coupons on a background thread, keeps those
 * whose style and spending threshold allow them, and picks the one that gives the lowest pay
 * price. The user can change that choice through CouponsSelectActivity, or attach a clerk code by
 * scanning. The pay button posts the order form on another thread. The fields allprice, payprice,
 * couponid and clerkcode carry state between these steps, and two main-thread Handlers turn the
 * replies into a PaymentActivity launch or an error message.
 */
package com.drarovan.kuriosity.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.ui.Personal.BindPhoneActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单界面
 */
public class ConfirmOrderActivity extends Activity {
    // 控件
    private SimpleDraweeView commodity_img;
    private TextView commodity_title_tv;
    private TextView commodity_num_tv;
    private TextView commodity_size_tv;
    private TextView commodity_price_tv;
    private TextView all_price;
    private TextView coupons_select_tv;
    private EditText remarks_edt;
    private Button pay_btn;
    /**
     * Shows payprice. onCreate writes it with a ¥ prefix, while later coupon updates write only
     * the number formatted to two decimals.
     */
    private TextView pay_number_tv;
    private RelativeLayout commodity_coupons_layout;
    private RelativeLayout clerkcode_layout;
    /**
     * Row that holds discount_money_tv; it is made VISIBLE when a coupon discount applies and GONE
     * when the coupon is cleared or none is usable.
     */
    private LinearLayout commodity_discount;
    private TextView clerkcode_tv;
    /**
     * Coupons filtered and ordered by available_coupons; it stays null until couponhandler
     * processes the coupon reply, and the coupon row ignores clicks until then.
     */
    private ArrayList<HashMap<String, Object>> available_list;
    private TextView discount_money_tv;
    // 网络访问
    private int num;
    /**
     * Product id from the launching Intent; it is the "id" query value of the coupon request and
     * the "pk" field of the order form.
     */
    private String id;
    /**
     * Assigned on getUserCoupon's worker thread and read later in couponhandler, so the handler
     * reads the client of the most recent fetch.
     */
    private UrLClient urlclient;
    /**
     * Set once in onCreate to quantity times unit price; every coupon calculation and threshold
     * test starts from it.
     */
    private double allprice = 0.00;// 商品总价
    /**
     * Amount the user will pay; it starts equal to allprice, is lowered by coupon selection, and
     * is passed to PaymentActivity on success.
     */
    private double payprice = 0.00;// 付款价格
    /**
     * Assigned on makeOneGoodsOrder's worker thread and read in handler, which reads the response
     * left by that request.
     */
    UrLClient urLClient1;
    /**
     * Set from the scan result in onActivityResult; makeOneGoodsOrder sends it only when it is
     * non-empty.
     */
    String clerkcode = "";// 导购员编号
    /**
     * True once a coupon is applied, either by the automatic pick in couponhandler or by the
     * selector screen; it is passed to the selector and replaced by its reply.
     */
    private boolean isCheck = false;
    Json jsonGet = new Json();
    /**
     * Created during construction on the main thread, so handleMessage runs on the main looper and
     * may touch views and start activities.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reads the body that the worker thread's UrLClient fetched; a null body skips
                    // all feedback.
                    String httpstr = urLClient1.getInput();
                    if (httpstr != null) {
                        boolean status = jsonGet.getReturnBoolean(httpstr,
                                "success");
                        if (status) {

                            // This local id shadows the product-id field; it is the order id from
                            // the server, forwarded as "payorderid".
                            String id = jsonGet.getReturnValue(httpstr, "id");
                            Boolean ispickup = jsonGet.getReturnBoolean(
                                    httpstr, "ispickup");
                            Intent intent = new Intent();
                            // Passes the discounted payprice, not the undiscounted total, even
                            // though the extra is named "allprice".
                            intent.putExtra("allprice", payprice);
                            intent.putExtra("payorderid", id);
                            intent.putExtra("ispickup", ispickup);
                            intent.setClass(ConfirmOrderActivity.this,
                                    PaymentActivity.class);
                            startActivity(intent);
                            Toast.makeText(ConfirmOrderActivity.this, "下单成功!",
                                    Toast.LENGTH_SHORT).show();
                            // Finishing removes this screen from the back stack, so leaving
                            // PaymentActivity does not return to an already placed order.
                            finish();

                        } else {
                            // Each known err_code shows its own message; a code that is not listed
                            // gives the user no feedback.
                            int err_code = jsonGet.getReturnInt(httpstr,
                                    "err_code");
                            switch (err_code) {
                                case 1001:
                                    Toast.makeText(ConfirmOrderActivity.this,
                                            "未上传货物数据", Toast.LENGTH_LONG).show();
                                    break;
                                case 1002:
                                    Toast.makeText(ConfirmOrderActivity.this,
                                            "货物库存不够", Toast.LENGTH_LONG).show();
                                    break;
                                case 1003:
                                    Toast.makeText(ConfirmOrderActivity.this,
                                            "优惠券已被使用 ", Toast.LENGTH_LONG).show();
                                    break;
                                case 1004:
                                    Toast.makeText(ConfirmOrderActivity.this,
                                            "未到使用日期 ", Toast.LENGTH_LONG).show();
                                    break;
                                case 1005:
                                    Toast.makeText(ConfirmOrderActivity.this,
                                            "已过期", Toast.LENGTH_LONG).show();
                                    break;
                                case 1006:
                                    Toast.makeText(ConfirmOrderActivity.this,
                                            "品牌货物数量不够", Toast.LENGTH_LONG).show();
                                    break;
                                case 1007:
                                    Toast.makeText(ConfirmOrderActivity.this,
                                            "未购买此优惠券的品牌  ", Toast.LENGTH_LONG)
                                            .show();
                                    break;
                                case 1008:
                                    Toast.makeText(ConfirmOrderActivity.this,
                                            "品牌未满金额 ", Toast.LENGTH_LONG).show();
                                    break;
                                case 1009:
                                    Toast.makeText(ConfirmOrderActivity.this,
                                            "单品未满数量 ", Toast.LENGTH_LONG).show();
                                    break;
                                case 1010:
                                    Toast.makeText(ConfirmOrderActivity.this,
                                            "未购买此单品 ", Toast.LENGTH_LONG).show();
                                    break;
                                case 1011:
                                    // Code 1011 opens the phone-binding popup over the pay button
                                    // instead of a toast.
                                    showPopWindow(pay_btn);
                                    break;
                                case 1020:
                                    Toast.makeText(
                                                    ConfirmOrderActivity.this,
                                                    "您的账号已被锁定，请联系客服400-555-0100 ",
                                                    Toast.LENGTH_SHORT).show();
                                    break;
                                case 1021:
                                    Toast.makeText(ConfirmOrderActivity.this,
                                                    "商品已下架无法购买 ", Toast.LENGTH_SHORT)
                                            .show();
                                    break;

                            }

                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Fields of the currently chosen coupon, set either by the automatic pick or by parsing the
     * selector's JSON reply.
     */
    private HashMap<String, Object> couponsMap;
    /**
     * Index in available_list of the chosen coupon; it is sent to the selector so that screen can
     * mark it.
     */
    private int position = 0;
    /**
     * An empty string means no coupon; makeOneGoodsOrder then leaves the couponid field out of the
     * form.
     */
    private String couponid = "";
    /**
     * Request code for CouponsSelectActivity, matched in onActivityResult.
     */
    public static final int Select_Coupons_Code = 9001;
    /**
     * Name of the automatically picked coupon, shown in coupons_select_tv; onActivityResult
     * declares a local with the same name that hides this field.
     */
    String coupon__name;
    /**
     * All coupons parsed from the coupon reply, before filtering.
     */
    ArrayList<HashMap<String, Object>> couponList;
    /**
     * Raw JSON of the coupon the selector returned; it is parsed into couponsMap.
     */
    private String coupons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        MyApplication.addActivity(this);
        Intent intent = getIntent();
        // Precondition: the launching Intent must carry extras, because the bundle is used without
        // a null check.
        Bundle bundle = intent.getExtras();
        // 接收传递过来的值
        String name = bundle.getString("name");
        num = bundle.getInt("num", 1);
        id = bundle.getString("id");
        // The fetch starts before the views exist. This is fine because couponhandler runs on the
        // main queue and cannot handle the reply until onCreate returns, by which time the views
        // and allprice below are set.
        getUserCoupon(id);
        // getDouble returns 0.0 when the "price" extra is absent, which makes the total 0.
        double price = bundle.getDouble("price");
        String size = bundle.getString("size");
        String img = bundle.getString("img");
        initTitle();
        initUI();
        initBottom();
        // The image extra is a path; prefixing UrlVO.IMG forms the URL the drawee view loads.
        commodity_img.setImageURI(Uri.parse(UrlVO.IMG + img));
        commodity_title_tv.setText(name);
        commodity_num_tv.setText("数量 " + num);
        commodity_size_tv.setText("尺寸 " + size);
        commodity_price_tv.setText("¥" + String.format("%.2f", price));
        all_price.setText("¥" + String.format("%.2f", num * price));
        // Converting through the string form gives back the same double. For example, num 2 and
        // price 49.5 give 99.0, shown as ¥99.00.
        allprice = Double.valueOf((num * price) + "".toString());
        // Starting payprice at the full total gives the coupon pick loop a price to beat and means
        // no discount when there are no coupons.
        payprice = allprice;
        pay_number_tv.setText("¥" + String.format("%.2f", num * price));
    }


    /**
     * Sets the title, maps the back button to onBackPressed and makes the right icon launch
     * ScanActivity for a clerk code.
     */
    void initTitle() {
        // 获取id
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        ImageView common_right_btn = (ImageView) findViewById(R.id.common_right_btn);
        // 适配
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        StaticData.imageviewnowscale(common_right_btn, 110, 88);
        // 填充值
        common_title_tv.setText("确认订单");
        common_back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        common_right_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this,
                        ScanActivity.class);
                // Request code 8888 is handled in onActivityResult, which reads the "clerk" extra
                // into clerkcode.
                startActivityForResult(intent, 8888);
            }
        });
    }

    // 初始化UI
    void initUI() {
        // 获取id
        LinearLayout commodity_information_layout = (LinearLayout) findViewById(R.id.commodity_information_layout);
        // The image view must be found before onCreate calls setImageURI on it, which is why
        // initUI runs before the values are filled.
        commodity_img = (SimpleDraweeView) findViewById(R.id.commodity_img);
        RelativeLayout commodity_information_layout1 = (RelativeLayout) findViewById(R.id.commodity_information_layout1);
        // 适配
        StaticData.linearlayoutnowscale(commodity_information_layout, 0, 204);
        StaticData.imageviewnowscale(commodity_img, 144, 144);
        StaticData.relativeLayoutnowscale(commodity_information_layout1, 0, 144);
        commodity_title_tv = (TextView) findViewById(R.id.commodity_title_tv);
        commodity_num_tv = (TextView) findViewById(R.id.commodity_num_tv);
        commodity_size_tv = (TextView) findViewById(R.id.commodity_size_tv);
        commodity_price_tv = (TextView) findViewById(R.id.commodity_price_tv);
        RelativeLayout commodity_price_layout = (RelativeLayout) findViewById(R.id.commodity_price_layout);
        all_price = (TextView) findViewById(R.id.all_price);
        // 适配
        StaticData.relativeLayoutnowscale(commodity_price_layout, 0, 90);
        // The coupon row is kept as a field so couponhandler can disable it when no coupon is
        // usable.
        commodity_coupons_layout = (RelativeLayout) findViewById(R.id.commodity_coupons_layout);
        ImageView coupons_img = (ImageView) findViewById(R.id.coupons_img);
        coupons_select_tv = (TextView) findViewById(R.id.coupons_select_tv);
        // 适配
        StaticData.relativeLayoutnowscale(commodity_coupons_layout, 0, 90);
        StaticData.imageviewnowscale(coupons_img, 15, 28);
        // Opens the coupon selector with the current choice and the filtered list, so the selector
        // needs no network call of its own.
        commodity_coupons_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early while the coupon reply has not arrived, since there is no list to
                // show yet.
                if (available_list == null)
                    return;
                Intent intent = new Intent();
                intent.putExtra("isCheck", isCheck);
                intent.putExtra("id", id + "");
                // position lets the selector mark the coupon chosen here, whether it was picked
                // automatically or chosen earlier by the user.
                intent.putExtra("position", position);
                // The list goes across as a JSON string because ArrayList<HashMap> has no Intent
                // extra type; available_list_string builds that string.
                intent.putExtra("couponListString",
                        available_list_string(available_list));
                intent.setClass(ConfirmOrderActivity.this,
                        CouponsSelectActivity.class);
                // The reply comes back to the Select_Coupons_Code case of onActivityResult.
                startActivityForResult(intent, Select_Coupons_Code);
            }
        });
        RelativeLayout commodity_discount_layout = (RelativeLayout) findViewById(R.id.commodity_discount_layout);
        // 适配
        StaticData.relativeLayoutnowscale(commodity_discount_layout, 0, 90);
        discount_money_tv = (TextView) findViewById(R.id.discount_money_tv);
        commodity_discount = (LinearLayout) findViewById(R.id.commodity_discount);
        remarks_edt = (EditText) findViewById(R.id.remarks_edt);
        // Shown once a scan returns a clerk code, which clerkcode_tv then displays.
        clerkcode_layout = (RelativeLayout) findViewById(R.id.clerkcode_layout);
        clerkcode_tv = (TextView) findViewById(R.id.clerkcode_tv);
    }
    // 初始化ui(底部)
    void initBottom() {
        // 获取id
        RelativeLayout bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
        // 适配
        StaticData.relativeLayoutnowscale(bottom_layout, 750, 101);
        pay_btn = (Button) findViewById(R.id.pay_btn);
        // 适配
        StaticData.buttonnowscale(pay_btn, 200, 70);
        pay_number_tv = (TextView) findViewById(R.id.pay_number_tv);
        // Places the order with the current couponid and num. Those fields may have been changed
        // by the automatic pick, the selector or nothing at all.
        pay_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means a remark of only spaces becomes empty, and makeOneGoodsOrder then
                // leaves out the desc field.
                String desc = remarks_edt.getText().toString().trim();// 备注
                makeOneGoodsOrder(id/* 商品id */, Integer.toString(num)/*
                                                                     * 商品数量String
																	 */,
                        couponid/* 优惠券id （String 非必须） */, desc/* 备注 */);
            }
        });
    }

    /**
     * Builds the order form on the calling thread, then posts it on a new thread and reports
     * through handler. The parameters are final because the anonymous Thread captures them.
     */
    public void makeOneGoodsOrder(final String id, final String number,
                                  final String couponid, final String desc) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The product id goes under the form key "pk".
        params.add(new BasicNameValuePair("pk", id));
        params.add(new BasicNameValuePair("num", number));
        // equals is called on couponid, so it must not be null; the empty string stands for no
        // coupon.
        if (!couponid.equals(""))
            params.add(new BasicNameValuePair("couponid", couponid));
        if (!desc.equals(""))
            params.add(new BasicNameValuePair("desc", desc));
        if (!clerkcode.equals(""))
            params.add(new BasicNameValuePair("clerkcode", clerkcode));
        // source is always sent with the constant "2".
        params.add(new BasicNameValuePair("source", "2"));
        // The request runs off the main thread because Android does not allow network calls on it.
        new Thread() {
            public void run() {
                // obtainMessage gives what = 0, so handler always takes case 0, even when the
                // request throws, and depends on the null check of the response body.
                Message msg = handler.obtainMessage();
                try {
                    // A new client is made on each call and stored in the shared field that
                    // handler reads.
                    urLClient1 = new UrLClient();
                    String url = UrlVO.makeOneGoodsOrder_Url;
                    urLClient1.postFormsendCookiesData(url, params,
                            ConfirmOrderActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is sent whether or not the request succeeded, so handler runs after
                // every attempt.
                handler.sendMessage(msg);
            }
        }.start();



    }

    @Override
    protected void onResume() {
        super.onResume();

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two request codes are handled: 8888 for the clerk-code scan and Select_Coupons_Code for
        // the coupon selector. Other codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8888:
                // Only a successful scan changes clerkcode; if the scan is cancelled, any earlier
                // code stays in place.
                if (resultCode == RESULT_OK) {
                    clerkcode_layout.setVisibility(View.VISIBLE);
                    clerkcode = data.getStringExtra("clerk");
                    clerkcode_tv.setText(clerkcode);
                }
                break;
            case Select_Coupons_Code:
                // Returning from the selector without result data leaves the current coupon and
                // price as they were.
                if (data != null) {
                    isCheck = data.getBooleanExtra("isCheck", false);
                    // Unchecking in the selector clears the coupon: couponid becomes empty,
                    // payprice returns to allprice and the discount row is hidden.
                    if (isCheck == false) {
                        couponid = "";
                        payprice = allprice;
                        coupons_select_tv.setText("请选择优惠券");
                        coupons_select_tv.setTextColor(Color.GRAY);
                        pay_number_tv.setText(String.format("%.2f", allprice));
                        commodity_discount.setVisibility(View.GONE);
                        // This break leaves the whole Select_Coupons_Code case, so none of the
                        // coupon parsing below runs.
                        break;
                    }
                    // This local hides the coupon__name field; only the label is updated from it.
                    String coupon__name = data.getStringExtra("name");
                    couponid = data.getStringExtra("id");
                    position = data.getIntExtra("position", 0);
                    coupons = data.getStringExtra("coupons");
                    coupons_select_tv.setText(coupon__name);
                    coupons_select_tv.setTextColor(Color.BLACK);
                    couponsMap = new HashMap<>();
                    // The fresh map is replaced by whatever getMap returns for the selector's
                    // JSON, read with the userCouponkey field declared at the end of the class.
                    couponsMap = jsonGet.getMap(couponsMap, coupons,
                            userCouponkey);
                    // coupon__style selects the discount rule. A non-numeric style throws
                    // NumberFormatException, and a style not listed leaves payprice unchanged
                    // before it is displayed.
                    switch (Integer.valueOf(couponsMap.get("coupon__style")
                            .toString())) {
                        // Style 2 is a spend-threshold reduction. With allprice 120, top_money 100
                        // and reduce_money 20, payprice becomes 100 and the row shows -¥20.00.
                        // Below the threshold, only a toast appears and payprice keeps its
                        // previous value.
                        case 2:
                            if (allprice >= Double.valueOf(couponsMap.get(
                                    "coupon__top_money").toString())) {
                                payprice = allprice
                                        - Double.valueOf(couponsMap.get(
                                        "coupon__reduce_money")
                                        .toString());
                                discount_money_tv.setText("-¥"
                                        + String.format(
                                        "%.2f",
                                        Double.valueOf(couponsMap.get(
                                                "coupon__reduce_money")
                                                .toString())));
                                commodity_discount.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(this, "金额不足,该优惠券无法使用",
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        // Style 3 subtracts deduce_money only when the total is strictly greater
                        // than it; otherwise payprice is held at 0.01. With allprice 30 and
                        // deduce_money 50, payprice is 0.01 and the row shows -¥49.99 (50 − 0.01).
                        case 3:
                            if (allprice > Double.valueOf(couponsMap.get(
                                    "coupon__deduce_money").toString())) {
                                payprice = allprice
                                        - Double.valueOf(couponsMap.get(
                                        "coupon__deduce_money")
                                        .toString());
                                discount_money_tv.setText("-¥"
                                        + String.format(
                                        "%.2f",
                                        Double.valueOf(couponsMap.get(
                                                "coupon__deduce_money")
                                                .toString())));
                                commodity_discount.setVisibility(View.VISIBLE);
                            } else {
                                payprice = 0.01;
                                discount_money_tv.setText("-¥"
                                        + String.format(
                                        "%.2f",
                                        Double.valueOf(couponsMap
                                                .get("coupon__deduce_money")
                                                .toString()) - 0.01));
                                commodity_discount.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Style 4 uses the same deduction rule as style 3, including the 0.01
                        // lower bound.
                        case 4:
                            if (allprice > Double.valueOf(couponsMap.get(
                                    "coupon__deduce_money").toString())) {
                                payprice = allprice
                                        - Double.valueOf(couponsMap.get(
                                        "coupon__deduce_money")
                                        .toString());
                                discount_money_tv.setText("-¥"
                                        + String.format(
                                        "%.2f",
                                        Double.valueOf(couponsMap.get(
                                                "coupon__deduce_money")
                                                .toString())));
                                commodity_discount.setVisibility(View.VISIBLE);
                            } else {
                                payprice = 0.01;
                                discount_money_tv.setText("-¥"
                                        + String.format(
                                        "%.2f",
                                        Double.valueOf(couponsMap
                                                .get("coupon__deduce_money")
                                                .toString()) - 0.01));
                                commodity_discount.setVisibility(View.VISIBLE);
                            }

                            break;
                        // Style 6 also follows the deduction rule of style 3: subtract when the
                        // total is greater, otherwise pay 0.01.
                        case 6:

                            if (allprice > Double.valueOf(couponsMap.get(
                                    "coupon__deduce_money").toString())) {
                                payprice = allprice
                                        - Double.valueOf(couponsMap.get(
                                        "coupon__deduce_money").toString());
                                discount_money_tv.setText("-¥"
                                        + String.format(
                                        "%.2f",
                                        Double.valueOf(couponsMap.get(
                                                "coupon__deduce_money")
                                                .toString())));
                                commodity_discount.setVisibility(View.VISIBLE);
                            } else {
                                payprice = 0.01;
                                discount_money_tv.setText("-¥"
                                        + String.format(
                                        "%.2f",
                                        Double.valueOf(couponsMap
                                                .get("coupon__deduce_money")
                                                .toString()) - 0.01));
                                commodity_discount.setVisibility(View.VISIBLE);
                            }
                            break;
                        // Style 7 uses the threshold rule of style 2, but it also hides the
                        // discount row when the total is below coupon__top_money.
                        case 7:
                            if (allprice >= Double.valueOf(couponsMap.get(
                                    "coupon__top_money").toString())) {
                                payprice = allprice
                                        - Double.valueOf(couponsMap.get(
                                        "coupon__reduce_money")
                                        .toString());
                                discount_money_tv.setText("-¥"
                                        + String.format(
                                        "%.2f",
                                        Double.valueOf(couponsMap.get(
                                                "coupon__reduce_money")
                                                .toString())));
                                commodity_discount.setVisibility(View.VISIBLE);
                            } else {
                                Toast.makeText(this, "金额不足,该优惠券无法使用",
                                        Toast.LENGTH_SHORT).show();
                                commodity_discount.setVisibility(View.GONE);
                            }
                            break;
                    }
                    // Shows whatever payprice the chosen style left, with two decimals and no
                    // currency sign.
                    pay_number_tv.setText(String.format("%.2f", payprice));
                }
                break;

        }
    }

    // 客服
    @SuppressWarnings("deprecation")
    void showPopWindow(View v) {
        // Inflated with a null parent because the view becomes the popup's own content.
        View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.customer_service, null);
        final PopupWindow window = new PopupWindow(view,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Focusability lets the popup's buttons receive touches while it is shown.
        window.setFocusable(true);
        // The int -1 has every ARGB bit set, which is opaque white, the same value as Color.WHITE.
        ColorDrawable dw = new ColorDrawable(-1);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.center_mypopwindow_anim_style);
        // The anchor only provides the window token; Gravity.CENTER with zero offsets centres the
        // popup in that window.
        window.showAtLocation(v, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the whole activity window to half opacity while the popup is open; the dismiss
        // listener sets it back to 1.0.
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        LinearLayout service_layout = (LinearLayout) view
                .findViewById(R.id.service_layout);
        TextView service_tv = (TextView) view.findViewById(R.id.service_tv);
        LinearLayout service_layout1 = (LinearLayout) view
                .findViewById(R.id.service_layout1);
        // Replaces the layout's text with a prompt to bind a phone number, since this popup is
        // shown for error code 1011.
        service_tv.setText("请去绑定手机号码。");
        service_tv.setTextColor(Color.BLACK);

        // 适配
        StaticData.linearlayoutnowscale(service_layout, 500, 0);
        StaticData.textviewnowscale(service_tv, 500, 320);
        StaticData.linearlayoutnowscale(service_layout1, 500, 80);
        Button service_btn = (Button) view.findViewById(R.id.service_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        service_btn.setText("绑定");
        // Opens BindPhoneActivity and closes the popup; closing also triggers the opacity restore
        // below.
        service_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this,
                        BindPhoneActivity.class);
                startActivity(intent);
                window.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the popup, and the order is not retried.
                window.dismiss();
            }
        });
        // Every way of closing the popup ends here, so the window's opacity is always restored.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow()
                        .getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);

            }
        });

    }
    /**
     * Fetches the user's coupons for the product with a cookie-bearing GET on a worker thread,
     * adding the product id as the "id" query parameter. The reply is handed to couponhandler.
     */
    public void getUserCoupon(final String id) {
        new Thread() {
            public void run() {
                // obtainMessage gives what = 0, so couponhandler takes case 0 even after an
                // exception and relies on the null check of the body.
                Message msg = couponhandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getUserCoupon_Url
                            + "?id=" + id, ConfirmOrderActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent after both success and failure, so couponhandler always runs once per
                // fetch.
                couponhandler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * Runs on the main thread. It parses the coupon reply, filters it into available_list, then
     * picks the coupon giving the lowest payprice and shows it.
     */
    Handler couponhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final String httpstr = urlclient.getInput();
                    if (httpstr != null) {
                        // This local array has the same 19 keys as the userCouponkey field, in a
                        // different order, and hides that field inside this method.
                        final String[] userCouponkey = new String[] {
                                "coupon__startDate", "code", "coupon",
                                "coupon__discount", "coupon__style",
                                "coupon__goods", "coupon__endDate",
                                "coupon__reduce_money", "coupon__name",
                                "coupon__goods__product__name",
                                "coupon__deduce_money",
                                "coupon__singlediscount",
                                "coupon__microbrand", "coupon__singlegoodsnum",
                                "coupon__top_money", "coupon__topnum",
                                "coupon__microbrand__name", "id",
                                "coupon__goodsnum" };
                        couponList = new ArrayList<>();
                        // Parses the top-level JSON array into one map per coupon, holding the
                        // listed keys.
                        couponList = jsonGet.getnotitleJSONArray(couponList,
                                httpstr, userCouponkey);
                        Log.d("aaaaaaaaaasaaaa", couponList.toString());
                        // Builds the filtered list once just for this log line; the next line
                        // builds it again for use.
                        Log.d("ddddddddddd", available_list_string(available_coupons(couponList)));
                        available_list = available_coupons(couponList);
                        // With no usable coupon, the row is disabled so the selector cannot open,
                        // and the total is shown without a discount.
                        if (available_list.size() == 0) {
                            couponid = "";
                            coupons_select_tv.setText("无可用优惠券");
                            coupons_select_tv.setTextColor(Color.GRAY);
                            pay_number_tv.setText(String.format("%.2f", allprice));
                            commodity_coupons_layout.setEnabled(false);
                            commodity_discount.setVisibility(View.GONE);
                            // Leaves the switch, which skips the selection loop.
                            break;
                        }
                        int size = available_list.size();
                        // 在循环之间保留上一次计算的价格
                        double compareprice = 0.00;
                        // Picks the coupon that yields the lowest payprice. For example, with
                        // allprice 100, a style-7 coupon with top_money 80 and reduce_money 15
                        // gives 85 and is taken; a style-3 coupon with deduce_money 20 then gives
                        // 80 and replaces it, leaving position 1.
                        for (int i = 0; i < size; i++) {
                            switch (Integer.valueOf(available_list.get(i)
                                    .get("coupon__style").toString())) {
                                case 2:
                                    if (allprice >= Double.valueOf(available_list
                                            .get(i).get("coupon__top_money")
                                            .toString()))
                                        compareprice = allprice
                                                - Double.valueOf(available_list
                                                .get(i)
                                                .get("coupon__reduce_money")
                                                .toString());
                                    // This branch is taken only when payprice is exactly zero at
                                    // that moment, which happens when allprice is zero or an
                                    // earlier coupon brought the price to zero.
                                    if (payprice == 0) {
                                        payprice = compareprice;
                                        coupon__name = available_list.get(i)
                                                .get("coupon__name").toString();
                                        couponid = available_list.get(i).get("id")
                                                .toString();
                                        position = i;
                                        couponsMap = available_list.get(i);
                                        isCheck = true;
                                    } else if (compareprice <= payprice) {
                                        payprice = compareprice;
                                        coupon__name = available_list.get(i)
                                                .get("coupon__name").toString();
                                        couponid = available_list.get(i).get("id")
                                                .toString();
                                        position = i;
                                        couponsMap = available_list.get(i);
                                        isCheck = true;
                                    }
                                    break;
                                // Styles 3, 4 and 6 subtract deduce_money only when the total
                                // exceeds it, and otherwise price the order at 0.01.
                                case 3:
                                    if (allprice > Double.valueOf(available_list
                                            .get(i).get("coupon__deduce_money")
                                            .toString()))
                                        compareprice = allprice
                                                - Double.valueOf(available_list
                                                .get(i)
                                                .get("coupon__deduce_money")
                                                .toString());
                                    else
                                        compareprice = 0.01;
                                    if (payprice == 0) {
                                        payprice = compareprice;
                                        coupon__name = available_list.get(i)
                                                .get("coupon__name").toString();
                                        couponid = available_list.get(i).get("id")
                                                .toString();
                                        position = i;
                                        couponsMap = available_list.get(i);
                                        isCheck = true;
                                    } else if (compareprice <= payprice) {
                                        payprice = compareprice;
                                        coupon__name = available_list.get(i)
                                                .get("coupon__name").toString();
                                        couponid = available_list.get(i).get("id")
                                                .toString();
                                        position = i;
                                        couponsMap = available_list.get(i);
                                        isCheck = true;
                                    }
                                    break;
                                case 4:
                                    if (allprice > Double.valueOf(available_list
                                            .get(i).get("coupon__deduce_money")
                                            .toString()))
                                        compareprice = allprice
                                                - Double.valueOf(available_list
                                                .get(i)
                                                .get("coupon__deduce_money")
                                                .toString());
                                    else
                                        compareprice = 0.01;
                                    if (payprice == 0) {
                                        payprice = compareprice;
                                        coupon__name = available_list.get(i)
                                                .get("coupon__name").toString();
                                        couponid = available_list.get(i).get("id")
                                                .toString();
                                        position = i;
                                        couponsMap = available_list.get(i);
                                        isCheck = true;
                                    } else if (compareprice <= payprice) {
                                        payprice = compareprice;
                                        coupon__name = available_list.get(i)
                                                .get("coupon__name").toString();
                                        couponid = available_list.get(i).get("id")
                                                .toString();
                                        position = i;
                                        couponsMap = available_list.get(i);
                                        isCheck = true;
                                    }
                                    break;
                                case 6:
                                    if (allprice > Double.valueOf(available_list
                                            .get(i).get("coupon__deduce_money")
                                            .toString()))
                                        compareprice = allprice
                                                - Double.valueOf(available_list
                                                .get(i)
                                                .get("coupon__deduce_money")
                                                .toString());
                                    else
                                        compareprice = 0.01;
                                    if (payprice == 0) {
                                        payprice = compareprice;
                                        coupon__name = available_list.get(i)
                                                .get("coupon__name").toString();
                                        couponid = available_list.get(i).get("id")
                                                .toString();
                                        position = i;
                                        couponsMap = available_list.get(i);
                                        isCheck = true;
                                    } else if (compareprice <= payprice) {
                                        payprice = compareprice;
                                        coupon__name = available_list.get(i)
                                                .get("coupon__name").toString();
                                        couponid = available_list.get(i).get("id")
                                                .toString();
                                        position = i;
                                        couponsMap = available_list.get(i);
                                        isCheck = true;
                                    }
                                    break;
                                // Style-7 entries in available_list all passed this same >= test
                                // in available_coupons, so the else branch does not fire for them.
                                case 7:
                                    if (allprice >= Double.valueOf(available_list
                                            .get(i).get("coupon__top_money")
                                            .toString()))
                                        compareprice = allprice
                                                - Double.valueOf(available_list
                                                .get(i)
                                                .get("coupon__reduce_money")
                                                .toString());
                                    else
                                        Toast.makeText(ConfirmOrderActivity.this,
                                                "金额不足,该优惠券无法使用",
                                                Toast.LENGTH_SHORT).show();
                                    if (payprice == 0) {
                                        payprice = compareprice;
                                        coupon__name = available_list.get(i)
                                                .get("coupon__name").toString();
                                        couponid = available_list.get(i).get("id")
                                                .toString();
                                        position = i;
                                        couponsMap = available_list.get(i);
                                        isCheck = true;
                                    } else if (compareprice <= payprice) {
                                        payprice = compareprice;
                                        coupon__name = available_list.get(i)
                                                .get("coupon__name").toString();
                                        couponid = available_list.get(i).get("id")
                                                .toString();
                                        position = i;
                                        couponsMap = available_list.get(i);
                                        isCheck = true;
                                    }
                                    break;
                                // available_coupons only outputs styles 2, 3, 4, 6 and 7, so this
                                // default is not reached for entries of available_list.
                                default:
                                    break;
                            }
                            // The labels are rewritten on every pass, so after the loop they show
                            // the winning coupon. The discount shown is allprice minus the chosen
                            // payprice.
                            discount_money_tv.setText("-¥"
                                    + String.format("%.2f", allprice - payprice));
                            coupons_select_tv.setText(coupon__name);
                            coupons_select_tv.setTextColor(Color.BLACK);
                            pay_number_tv.setText(String.format("%.2f", payprice));
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Builds the usable list in five passes over couponList: first style 7, then style 2 (both
     * only when allprice is at least coupon__top_money), then every style 3, 4 and 6. Other styles
     * are dropped. This order decides the indexes sent to the selector and how ties are broken.
     */
    public ArrayList<HashMap<String, Object>> available_coupons(
            ArrayList<HashMap<String, Object>> couponList) {
        ArrayList<HashMap<String, Object>> available_coupons_list = new ArrayList<>();
        int couponListSize = couponList.size();
        // The loop variable is the pass number, not the style; each case maps its pass to one
        // style.
        for (int i = 1; i <= 5; i++) {
            switch (i) {
                case 1:
                    for (int j = 0; j < couponListSize; j++) {
                        // For threshold styles, a total equal to coupon__top_money already
                        // qualifies, because the test is >=.
                        if (allprice >= Double.valueOf(couponList.get(j)
                                .get("coupon__top_money").toString())
                                && Integer.valueOf(couponList.get(j)
                                .get("coupon__style").toString()) == 7) {
                            available_coupons_list.add(couponList.get(j));
                        }
                    }
                    break;
                case 2:
                    for (int j = 0; j < couponListSize; j++) {
                        if (allprice >= Double.valueOf(couponList.get(j)
                                .get("coupon__top_money").toString())
                                && Integer.valueOf(couponList.get(j)
                                .get("coupon__style").toString()) == 2) {
                            available_coupons_list.add(couponList.get(j));
                        }
                    }
                    break;
                case 3:
                    for (int j = 0; j < couponListSize; j++) {
                        if (Integer.valueOf(couponList.get(j)
                                .get("coupon__style").toString()) == 3) {
                            available_coupons_list.add(couponList.get(j));
                        }
                    }
                    break;
                case 4:
                    for (int j = 0; j < couponListSize; j++) {
                        if (Integer.valueOf(couponList.get(j)
                                .get("coupon__style").toString()) == 4) {
                            available_coupons_list.add(couponList.get(j));
                        }
                    }
                    break;
                case 5:
                    for (int j = 0; j < couponListSize; j++) {
                        // The fifth pass collects style 6, so each coupon is added at most once,
                        // since every pass matches a different style.
                        if (Integer.valueOf(couponList.get(j)
                                .get("coupon__style").toString()) == 6) {
                            available_coupons_list.add(couponList.get(j));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return available_coupons_list;
    }
    /**
     * Turns each coupon map into a JSONObject and returns the array as a string, so the list can
     * travel as a String Intent extra.
     */
    private String available_list_string(
            ArrayList<HashMap<String, Object>> available_coupons_list) {
        JSONArray jsonArray = new JSONArray();
        int listSize=available_coupons_list.size();
        for (int i = 0; i < listSize; i++) {
            JSONObject jsonObject=new JSONObject();
            try {
                // putOpt skips a key whose value is null, so fields missing from a map are simply
                // left out of its JSON object.
                jsonObject.putOpt("coupon__startDate",available_coupons_list.get(i).get("coupon__startDate"));
                jsonObject.putOpt("code",available_coupons_list.get(i).get("code"));
                // coupon__takenum is in neither key array, so it appears only if a map happens to
                // hold a value for it.
                jsonObject.putOpt("coupon__takenum",available_coupons_list.get(i).get("coupon__takenum"));
                jsonObject.putOpt("coupon",available_coupons_list.get(i).get("coupon"));
                jsonObject.putOpt("coupon__discount",available_coupons_list.get(i).get("coupon__discount"));
                jsonObject.putOpt("coupon__style",available_coupons_list.get(i).get("coupon__style"));
                jsonObject.putOpt("coupon__goods",available_coupons_list.get(i).get("coupon__goods"));
                jsonObject.putOpt("coupon__endDate",available_coupons_list.get(i).get("coupon__endDate"));
                jsonObject.putOpt("coupon__name",available_coupons_list.get(i).get("coupon__name"));
                jsonObject.putOpt("coupon__goods__product__name",available_coupons_list.get(i).get("coupon__goods__product__name"));
                jsonObject.putOpt("coupon__deduce_money",available_coupons_list.get(i).get("coupon__deduce_money"));
                jsonObject.putOpt("coupon__singlediscount",available_coupons_list.get(i).get("coupon__singlediscount"));
                jsonObject.putOpt("coupon__microbrand",available_coupons_list.get(i).get("coupon__microbrand"));
                jsonObject.putOpt("coupon__singlegoodsnum",available_coupons_list.get(i).get("coupon__singlegoodsnum"));
                jsonObject.putOpt("coupon__top_money",available_coupons_list.get(i).get("coupon__top_money"));
                jsonObject.putOpt("coupon__topnum",available_coupons_list.get(i).get("coupon__topnum"));
                jsonObject.putOpt("coupon__microbrand__name",available_coupons_list.get(i).get("coupon__microbrand__name"));
                jsonObject.putOpt("id",available_coupons_list.get(i).get("id"));
                jsonObject.putOpt("coupon__goodsnum",available_coupons_list.get(i).get("coupon__goodsnum"));
                jsonObject.putOpt("coupon__reduce_money",available_coupons_list.get(i).get("coupon__reduce_money"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);

        }
        return jsonArray.toString();
    }
    /**
     * Keys that getMap reads from the selector's coupon JSON in onActivityResult; it holds the
     * same 19 keys as the local array in couponhandler.
     */
    String[] userCouponkey = new String[] { "coupon__startDate", "code",
            "coupon", "coupon__discount", "coupon__style", "coupon__goods",
            "coupon__endDate", "coupon__name",
            "coupon__goods__product__name", "coupon__deduce_money",
            "coupon__singlediscount", "coupon__microbrand",
            "coupon__singlegoodsnum", "coupon__top_money", "coupon__topnum",
            "coupon__microbrand__name", "id", "coupon__goodsnum",
            "coupon__reduce_money" };
    @Override
    protected void onDestroy() {
        // Swaps in an empty layout and requests garbage collection before the normal teardown.
        setContentView(R.layout.empty);
        System.gc();
        super.onDestroy();
    }

}
