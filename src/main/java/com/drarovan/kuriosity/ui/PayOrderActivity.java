/*
 * Drives the order confirmation screen. It reads the cart rows and goods ids from the starting
 * intent and sums the row totals into the full price. It then loads the default delivery address,
 * the pickup address and the usable coupons; these requests run at the same time and finish in any
 * order. A coupon chosen from the list or typed as a code is checked with the server and resets
 * the amount due, which always starts again from the full price. Address, invoice and clerk-code
 * choices come back through onActivityResult. The pay button calls makeOrder, then
 * makePayOrderData, which opens PaySelectActivity. The WeChat, Alipay and UnionPay paths fetch
 * payment data on a worker thread and pass it to the main thread through Handler messages.
 */
package com.drarovan.kuriosity.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.IsSuccessBean;
import com.drarovan.kuriosity.model.Bean.SerializableMap;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.third.alipay.PayResult;
import com.drarovan.kuriosity.ui.Personal.BindPhoneActivity;
import com.drarovan.kuriosity.ui.adapter.Confirm_Order_Adapter;
import com.drarovan.kuriosity.ui.adapter.SingleAdapter;
import com.drarovan.kuriosity.ui.adapter.VerticalItem2Decoration;
import com.drarovan.kuriosity.ui.address.AddressManageActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.AutoRecylerView;
import com.drarovan.kuriosity.widgets.MyListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen state lives in fields shared by the click listeners, the network callbacks and the
 * handlers. All of these run on the main thread, so the fields are only changed there.
 */
public class PayOrderActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request code for the address picker. onActivityResult matches it and reads the "addrmap"
     * extra.
     */
    final public static int pay_address_Code = 8101;

    /**
     * Request code for InvoiceActivity, whose result carries isNeed, isCompany and company_name.
     */
    final public static int pay_invoice_Code = 8102;

    /**
     * Request code for ScanActivity. Its "clerk" extra is kept only when the result is RESULT_OK.
     */
    final public static int pay_clerkcode_Code = 8103;

    final public static int pay_coupons_Code = 8104;

    @BindView(R.id.pay_number_tv)
    TextView payNumberTv;
    @BindView(R.id.all_price_tv)
    TextView allPriceTv;
    @BindView(R.id.commodity_price_layout)
    RelativeLayout commodityPriceLayout;
    @BindView(R.id.pay_tv)
    TextView payTv;
    @BindView(R.id.pay_btn)
    Button payBtn;
    @BindView(R.id.bottom_layout)
    RelativeLayout bottomLayout;

    @BindView(R.id.address_detail_img)
    ImageView addressDetailImg;
    @BindView(R.id.address_information_layout)
    LinearLayout addressInformationLayout;
    @BindView(R.id.consignee_name_tv)
    TextView consigneeNameTv;
    @BindView(R.id.consignee_tv)
    TextView consigneeTv;
    @BindView(R.id.consignee_phone_tv)
    TextView consigneePhoneTv;
    @BindView(R.id.receipt_address_tv)
    TextView receiptAddressTv;
    @BindView(R.id.no_address_tv)
    TextView noAddressTv;
    @BindView(R.id.address_layout)
    LinearLayout addressLayout;

    @BindView(R.id.invoice_layout)
    RelativeLayout invoiceLayout;
    @BindView(R.id.invoice_tv)
    TextView invoiceTv;
    @BindView(R.id.invoice_img)
    ImageView invoiceImg;
    /**
     * Read from the launch intent in onCreate.
     */
    String erp_type__name;


    @BindView(R.id.coupon_error_img)
    ImageView couponErrorImg;
    @BindView(R.id.coupon_error_tv)
    TextView couponErrorTv;
    @BindView(R.id.coupon_error_layout)
    LinearLayout couponErrorLayput;
    @BindView(R.id.commodity_coupons_layout)
    RelativeLayout commodityCouponsLayout;

    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_right_btn)
    ImageView commonRightBtn;
    @BindView(R.id.clerkcode_tv)
    TextView clerkcodeTv;
    @BindView(R.id.clerkcode_layout)
    RelativeLayout clerkcodeLayout;
    @BindView(R.id.remarks_edt)
    EditText remarksEdt;
    @BindView(R.id.confirm_order_recyclerview)
    AutoRecylerView confirmOrderRecyclerview;
    @BindView(R.id.logistics_false_btn)
    Button logisticsFalseBtn;
    @BindView(R.id.logistics_true_btn)
    Button logisticsTrueBtn;
    @BindView(R.id.pick_up_address_layout)
    LinearLayout pickUpAddressLayout;
    @BindView(R.id.pick_up_address_tv)
    TextView pickUpAddressTv;
    /**
     * Views looked up by id in initUI rather than bound by ButterKnife.
     */
    private SimpleDraweeView commodity_img;
    private TextView commodity_title_tv, commodity_price_tv, number_tv,
            sport_number_tv, time_tv;
    /**
     * Made by couponhandler once the coupon list arrives. The coupon callbacks call it to mark
     * which row is selected.
     */
    private SingleAdapter singleAdapter;
    private LinearLayout commodity_information_layout;
    /**
     * Reused for the "conditions not met" dialog in canCouponUse_1.
     */
    AlertDialog.Builder builder;

    /**
     * Invoice state. It is sent to InvoiceActivity so that screen shows the current choice, and
     * read again in makeOrder to build the bill fields.
     */
    private String company_name = "";
    private boolean isNeed = false;
    private boolean isCompany = false;
    /**
     * Empty until a scan returns, so orders without a scan send an empty clerk code.
     */
    private String clerkcode = "";
    private ArrayList<HashMap<String, Object>> orderlist;
    /**
     * Comma-joined goods ids built in onCreate and used as the coupon query parameter.
     */
    private String id = "";
    /**
     * Raw goods JSON from the intent. It is passed unchanged to the coupon checks and to
     * makeOrder.
     */
    private String goodslist;
    /**
     * Stays null until a default or picked address arrives. makeOrder refuses a delivery order
     * while it is null.
     */
    private HashMap<String, Object> addrmap;
    /**
     * Pickup address from getKAddr. makeOrder refuses a pickup order while it is null.
     */
    private HashMap<String, Object> pickmap;
    /**
     * Typed coupon code. It is non-empty only after a code is accepted, and it goes to makeOrder.
     */
    private String couponCode = "";
    /**
     * Id of the list coupon in use, where "" means none. The list click handler treats "" as
     * "nothing selected", so this field also works as a toggle.
     */
    private String couponid = "";
    String payorderid;
    /**
     * Keys pulled out of each coupon object. canCouponUse_1 reads coupon__style and the money
     * fields by these names.
     */
    String[] userCouponkey = new String[]{"define_goods", "coupon__startDate",
            "code", "coupon", "coupon__reduce_money", "coupon__discount",
            "coupon__style", "coupon__goods", "coupon__endDate",
            "coupon__name", "coupon__goods__product__name",
            "coupon__deduce_money", "coupon__singlediscount",
            "coupon__microbrand", "coupon__singlegoodsnum",
            "coupon__top_money", "coupon__topnum", "coupon__microbrand__name",
            "id", "coupon__goodsnum"};
    /**
     * Running totals for the brand and single-goods coupon styles. They are reset on each
     * successful check so an earlier selection does not add to the next one.
     */
    private double brandprice = 0, goodsprice = 0;
    /**
     * Set by the logistics buttons. It picks pickmap or addrmap in makeOrder and is passed to the
     * address picker.
     */
    private boolean ispickup;
    /**
     * From the "canpick" extra, false when missing. Pickup can only be chosen when this is true.
     */
    private boolean canpickup;
    /**
     * Amount due. Every coupon path recomputes it from allprice, never from its own earlier value.
     */
    private double payprice;
    /**
     * Sum of row totals, fixed after onCreate.
     */
    private double allprice = 0;
    private IWXAPI api;
    /**
     * urLClient2 is written by both the Alipay and UnionPay threads. Each handler reads whatever
     * the field holds when its message arrives.
     */
    UrLClient urLClient, urLClient2;
    /**
     * Dismissed by the payment handlers once a reply is read.
     */
    ProgressDialog progressDialog;
    @BindView(R.id.coupons_money_tv)
    TextView couponsMoneyTv;
    @BindView(R.id.coupon_edt)
    EditText couponEdt;
    @BindView(R.id.coupon_success_img)
    ImageView couponSuccessImg;
    @BindView(R.id.coupon_commit_btn)
    Button coupon_commit_btn;
    @BindView(R.id.coupon_listview)
    MyListView coupon_listview;

    /**
     * Shared JSON helper used by the callbacks and handlers to turn reply strings into maps.
     */
    Json jsonGet = new Json();
    /**
     * Fields kept from each address entry. getAddrList reads name, phone, area, addr and
     * is_default from them.
     */
    String[] addresskey = new String[]{"id", "title", "name", "is_default",
            "addr", "area", "zipcode", "phone", "tel"};
    private ArrayList<HashMap<String, Object>> addrlist;
    /**
     * Retrofit service behind the Rx calls. Each call subscribes on the io scheduler and observes
     * on the main thread, so onNext may touch views.
     */
    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);
    /**
     * Fields kept from the pickup address reply. makeOrder also needs name, which getKAddr adds
     * separately.
     */
    private String[] pickkey = {"zipcode", "addr", "phone", "area"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_order);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        // "data" holds the display rows and "goodslist" the id/num pairs. Both are JSON array
        // strings.
        Intent intent = getIntent();
        goodslist = intent.getStringExtra("goodslist");
        String data = intent.getStringExtra("data");
        canpickup = intent.getBooleanExtra("canpick", false);
        erp_type__name = intent.getStringExtra("erp_type__name");
        // Fields read from each cart row. "total" feeds the price sum and the coupon rules;
        // brandId and goodsId feed the brand and goods matching.
        String[] key = new String[]{"brandName", "brandId", "goodsId", "name",
                "num", "pic", "price", "size", "total"};
        Json json = new Json();
        orderlist = new ArrayList<HashMap<String, Object>>();
        orderlist = json.getnotitleJSONArray(orderlist, data, key);
        String[] goodslistkey = new String[]{"id", "num"};
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        // Only id and num are taken from the goods list, and only id is used below.
        list = json.getnotitleJSONArray(list, goodslist, goodslistkey);

        // Joins the ids with commas and no trailing comma. For example, ids 12 and 15 give
        // "12,15". An empty list leaves id as "".
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                id = id + list.get(i).get("id").toString();
            } else {
                id = id + list.get(i).get("id").toString() + ",";
            }
        }
        // Each row's total must parse as a number, or Double.valueOf throws here. Totals "19.90"
        // and "5.10" give allprice 25.0.
        for (int i = 0; i < orderlist.size(); i++) {
            allprice += Double.valueOf(orderlist.get(i).get("total").toString());
        }

        // Shown with two decimals: 25.0 becomes "￥25.00".
        allPriceTv.setText("￥" + String.format("%.2f", allprice));
        // With no coupon yet, the amount due equals the full price.
        payprice = allprice;
        payNumberTv.setText("￥" + String.format("%.2f", payprice));

        progressDialog = new ProgressDialog(this);
        // The same app id string both creates and registers the API object. The WeChat handler
        // later sends PayReq through this api.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // initUI must run before getUserCoupon's reply arrives, because couponhandler sets an
        // adapter on coupon_listview.
        initTitle();
        initUI();
        initBottom();
        getAddrList();
        getKAddr();
        getUserCoupon(id);
    }

    /**
     * Sets up the shared title bar. Back finishes through onBackPressed, and the right icon opens
     * the scanner for a clerk code.
     */
    void initTitle() {
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        ImageView common_right_btn = (ImageView) findViewById(R.id.common_right_btn);
        // StaticData scales views from design sizes in pixels, given as width then height.
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        StaticData.imageviewnowscale(common_right_btn, 110, 88);
        common_title_tv.setText("确认订单");
        common_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        common_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayOrderActivity.this, ScanActivity.class);
                // The scan result returns as pay_clerkcode_Code and is shown in clerkcodeLayout.
                startActivityForResult(intent, pay_clerkcode_Code);
            }
        });


    }

    /**
     * Sizes the views and wires the address, invoice, coupon code, coupon list and logistics
     * controls. It also fills the cart list from orderlist, which must already be parsed.
     */
    void initUI() {
        commodity_information_layout = (LinearLayout) findViewById(R.id.commodity_information_layout);
        commodity_img = (SimpleDraweeView) findViewById(R.id.commodity_img);
        RelativeLayout commodity_information_layout1 = (RelativeLayout) findViewById(R.id.commodity_information_layout1);
        StaticData.linearlayoutnowscale(commodity_information_layout, 0, 204);
        StaticData.imageviewnowscale(commodity_img, 144, 144);
        StaticData.relativeLayoutnowscale(commodity_information_layout1, 0, 144);
        commodity_title_tv = (TextView) findViewById(R.id.commodity_title_tv);
        commodity_price_tv = (TextView) findViewById(R.id.commodity_price_tv);
        time_tv = (TextView) findViewById(R.id.time_tv);
        sport_number_tv = (TextView) findViewById(R.id.sport_number_tv);
        StaticData.buttonnowscale(logisticsFalseBtn, 692, 84);
        StaticData.buttonnowscale(logisticsTrueBtn, 692, 84);
        logisticsFalseBtn.setOnClickListener(this);
        logisticsTrueBtn.setOnClickListener(this);
        StaticData.linearlayoutnowscale(addressLayout, 0, 200);
        StaticData.linearlayoutnowscale(pickUpAddressLayout, 0, 200);
        // The picker gets the current pickup flag and returns the chosen map as a SerializableMap
        // under "addrmap".
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ispickup", ispickup);
                intent.setClass(PayOrderActivity.this, AddressManageActivity.class);
                startActivityForResult(intent, pay_address_Code);
            }
        });

        ImageView address_detail_img = (ImageView) findViewById(R.id.address_detail_img);
        StaticData.imageviewnowscale(address_detail_img, 15, 28);

        StaticData.relativeLayoutnowscale(invoiceLayout, 0, 94);
        StaticData.imageviewnowscale(invoiceImg, 15, 28);
        // Passes the current invoice state so InvoiceActivity opens with the earlier choice.
        invoiceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PayOrderActivity.this, InvoiceActivity.class);
                intent.putExtra("isNeed", isNeed);
                intent.putExtra("isCompany", isCompany);
                intent.putExtra("company_name", company_name);
                startActivityForResult(intent, pay_invoice_Code);
            }
        });

        StaticData.relativeLayoutnowscale(commodityCouponsLayout, 0, 90);
        StaticData.imageviewnowscale(couponSuccessImg, 30, 30);
        StaticData.imageviewnowscale(couponErrorImg, 22, 22);

        // The button toggles on its label. "取消" means a typed code is applied and this click
        // removes it; any other label submits the typed code for checking.
        coupon_commit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing a code clears couponCode, unlocks the field and the list, and restores
                // the full price. The discount then shows allprice - payprice, which is 0.00.
                if (coupon_commit_btn.getText()
                        .toString().equals("取消")) {
                    coupon_commit_btn.setText("确定");
                    coupon_commit_btn.setTextColor(Color.BLACK);
                    couponEdt.setEnabled(true);
                    couponSuccessImg.setVisibility(View.INVISIBLE);
                    coupon_listview.setEnabled(true);
                    couponCode = "";
                    couponEdt.setText(couponCode);
                    payprice = allprice;
                    couponsMoneyTv.setText("-￥"
                            + String.format("%.2f", allprice
                            - payprice));
                    payNumberTv.setText(String.format("%.2f", payprice));
                } else {
                    // A code is stored only after trim. canCouponUse_2 clears it again if the
                    // server rejects it.
                    couponCode = couponEdt
                            .getText().toString().trim();
                    canCouponUse_2(goodslist);
                }
            }
        });
        // Tapping a row checks that coupon when none is selected. While any coupon is selected,
        // tapping any row clears the selection instead of switching to the tapped coupon.
        coupon_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                if (couponid.equals("")) {
                    // couponList is the same list the adapter shows, so position points to the
                    // tapped coupon.
                    canCouponUse_1(goodslist, couponList.get(position)
                            .get("id").toString(), position);
                } else {
                    // Clearing the coupon restores the full price and sets the discount to 0.00.
                    couponid = "";
                    payprice = allprice;
                    singleAdapter.setSelectedIndex(position);
                    couponsMoneyTv.setText("-￥"
                            + String.format("%.2f",
                            allprice - payprice));
                    payNumberTv.setText(String.format(
                            "%.2f", payprice));
                }

            }
        });

        // Shows the cart rows parsed in onCreate; the decoration is built with 0.
        Confirm_Order_Adapter confirm_order_adapter = new Confirm_Order_Adapter(this, orderlist);
        confirmOrderRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        VerticalItem2Decoration verticalItem2Decoration = new VerticalItem2Decoration(0);
        confirmOrderRecyclerview.addItemDecoration(verticalItem2Decoration);
        confirmOrderRecyclerview.setAdapter(confirm_order_adapter);

    }

    /**
     * The pay button passes the trimmed remark as the order description, together with the goods
     * JSON and the current list coupon id.
     */
    void initBottom() {
        StaticData.relativeLayoutnowscale(bottomLayout, 750, 101);
        StaticData.buttonnowscale(payBtn, 200, 70);
        payBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String desc = remarksEdt.getText().toString().trim();
                makeOrder(goodslist, couponid, desc);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent means the child closed without returning anything. The address and
        // invoice cases then keep their earlier values.
        switch (requestCode) {
            case pay_address_Code:
                if (data != null) {
                    noAddressTv.setVisibility(View.GONE);
                    addressInformationLayout.setVisibility(View.VISIBLE);
                    // The address map arrives wrapped in a SerializableMap extra. It replaces any
                    // default address loaded by getAddrList.
                    SerializableMap serializableMap = (SerializableMap) data.getExtras().get("addrmap");
                    addrmap = serializableMap.getMap();
                    if (addrmap != null) {
                        consigneeNameTv.setText(addrmap.get("name").toString());
                        consigneePhoneTv.setText(addrmap.get("phone").toString());
                        // Spaces inside the area are removed before the street is added. Area "A
                        // B" and addr " 1 Road " give "AB1 Road".
                        receiptAddressTv.setText(addrmap.get("area").toString()
                                .trim().replaceAll(" ", "") + addrmap.get("addr").toString().trim());
                    }
                }
                break;
            case pay_invoice_Code:
                if (data != null) {
                    // isNeed follows each result, so turning the invoice off takes effect too.
                    isNeed = data.getBooleanExtra("isNeed", false);
                    // When isNeed comes back false, isCompany and company_name keep their old
                    // values. makeOrder ignores them in that case because isbill becomes "0".
                    if (isNeed) {

                        if (data.getBooleanExtra("isCompany", false)) {
                            isCompany = true;
                            company_name = data.getStringExtra("company_name");
                            invoiceTv.setText(company_name);
                        } else {
                            isCompany = false;
                            invoiceTv.setText("个人");
                        }

                    }
                }
                break;
            case pay_clerkcode_Code:
                // Only a RESULT_OK scan sets the clerk code, so a cancelled scan keeps any earlier
                // code.
                if (resultCode == RESULT_OK) {
                    clerkcodeLayout.setVisibility(View.VISIBLE);
                    clerkcode = data.getStringExtra("clerk");
                    clerkcodeTv.setText(clerkcode);
                }
                break;
        }
    }

    /**
     * The two logistics buttons swap visibility, so one shows at a time. The delivery and pickup
     * address layouts swap with them.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logistics_false_btn:
                // Pickup is refused with a toast when the launch intent did not allow it, and
                // ispickup stays false.
                if (canpickup) {
                    ispickup = true;
                    logisticsFalseBtn.setVisibility(View.GONE);
                    logisticsTrueBtn.setVisibility(View.VISIBLE);
                    addressLayout.setVisibility(View.GONE);
                    pickUpAddressLayout.setVisibility(View.VISIBLE);

                } else {
                    Toast.makeText(PayOrderActivity.this, "不能到店自提", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.logistics_true_btn:
                ispickup = false;
                logisticsFalseBtn.setVisibility(View.VISIBLE);
                logisticsTrueBtn.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);
                pickUpAddressLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Loads the saved addresses and shows the first one marked default. If none is marked default,
     * the "no address" view stays and addrmap remains null.
     */
    void getAddrList() {
        kuriosityService.getAddrList()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonArray>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JsonArray o) {
                        // A null reply or an empty array "[]" returns early and leaves the screen
                        // unchanged.
                        if (o != null && !o.equals("")) {
                            String httpstr = o.toString();
                            if (httpstr.equals("[]")) {
                                return;
                            }
                        } else {
                            return;
                        }

                        String httpstr = o.toString();
                        addrlist = new ArrayList<HashMap<String, Object>>();
                        addrlist = jsonGet.getnotitleJSONArray(addrlist, httpstr, addresskey);

                        // is_default is parsed with Boolean.valueOf, so only the text "true" in
                        // any case counts. The first match wins and the return ends the loop.
                        for (int i = 0; i < addrlist.size(); i++) {
                            if (Boolean.valueOf(addrlist.get(i).get("is_default").toString())) {
                                addrmap = addrlist.get(i);
                                noAddressTv.setVisibility(View.GONE);
                                addressInformationLayout
                                        .setVisibility(View.VISIBLE);
                                consigneeNameTv.setText(addrmap
                                        .get("name").toString());
                                consigneePhoneTv.setText(addrmap
                                        .get("phone").toString());
                                receiptAddressTv.setText(addrmap
                                        .get("area").toString().trim()
                                        .replaceAll(" ", "")
                                        + addrmap.get("addr").toString()
                                        .trim());
                                return;
                            }
                        }

                    }
                });
    }

    /**
     * Loads the store pickup address into pickmap, which makeOrder uses for pickup orders.
     */
    void getKAddr() {
        kuriosityService.getKAddr()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JsonObject object) {
                        String httpstr = object.toString();
                        pickmap = new HashMap<String, Object>();
                        pickmap = jsonGet.getMap(pickmap, httpstr, pickkey);

                        // The reply has no name, so the stored user name is added. Pickup orders
                        // then carry the same five fields as delivery orders.
                        pickmap.put("name", UrlVO.getShareData("userName", PayOrderActivity.this));
                        pickUpAddressTv.setText(pickmap.get("addr").toString());
                    }
                });
    }


    /**
     * Asks the server whether list coupon id applies to the goods JSON, with an empty code. On
     * success the discount is computed here on the client from coupon__style.
     */
    void canCouponUse_1(String params, final String id, final int position) {
        kuriosityService.canCouponUse(params, id, "")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IsSuccessBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(IsSuccessBean isSuccessBean) {
                        // Totals and accumulators are reset first, so picking a coupon again
                        // starts from zero.
                        if (isSuccessBean.isSuccess()) {
                            double total = 0.0;
                            brandprice = 0;
                            goodsprice = 0;
                            ArrayList<HashMap<String, Object>> define_goodsList = new ArrayList<HashMap<String, Object>>();
                            String[] key = new String[]{"price", "id", "new_code"};
                            singleAdapter.setSelectedIndex(position);
                            // couponid is set before the switch. Styles whose rule fails set it
                            // back to "", so no coupon is sent with the order.
                            couponid = couponList.get(position).get("id").toString();

                            // coupon__style chooses the rule. Styles not listed leave payprice as
                            // it was while couponid still holds the coupon.
                            switch (Integer.valueOf(couponList.get(position).get("coupon__style").toString())) {
                                // Style 2 takes a flat amount off: allprice 100 and
                                // coupon__reduce_money 20 give 80. No floor is applied.
                                case 2:
                                    payprice = allprice
                                            - Double.valueOf(couponList.get(position).get("coupon__reduce_money").toString());
                                    break;
                                // Style 3 deducts only when the order is strictly larger. 100 with
                                // a deduction of 30 gives 70; 20 with 30 gives 0.01.
                                case 3:
                                    if (allprice > Double.valueOf(couponList.get(position).get("coupon__deduce_money").toString())) {
                                        payprice = allprice
                                                - Double.valueOf(couponList.get(position).get("coupon__deduce_money").toString());
                                    } else {
                                        payprice = 0.01;
                                    }
                                    break;
                                // Style 4 sums the totals of rows whose brandId equals
                                // coupon__microbrand. With no matching rows the coupon is dropped.
                                case 4:
                                    for (int i = 0; i < orderlist.size(); i++) {
                                        if (String.valueOf(orderlist.get(i).get("brandId")).equals(
                                                couponList.get(position).get("coupon__microbrand").toString())) {
                                            brandprice = brandprice
                                                    + Double.valueOf(orderlist
                                                    .get(i).get("total")
                                                    .toString());
                                        }
                                    }
                                    if (brandprice == 0.0) {
                                        couponid = "";
                                        payprice = allprice;
                                        break;
                                    } else if (brandprice > Double.valueOf(couponList.get(position).get("coupon__deduce_money").toString())) {
                                        payprice = allprice
                                                - Double.valueOf(couponList.get(position).get("coupon__deduce_money").toString());
                                    } else {
                                        payprice = allprice - brandprice;
                                        if (payprice == 0.0) {
                                            payprice = 0.01;
                                        }
                                    }
                                    break;
                                // Style 6 works like style 4 but matches a single goodsId against
                                // coupon__goods.
                                case 6:
                                    for (int i = 0; i < orderlist.size(); i++) {
                                        if (String.valueOf(orderlist.get(i).get("goodsId")).equals(
                                                couponList.get(position).get("coupon__goods").toString())) {
                                            goodsprice = goodsprice
                                                    + Double.valueOf(orderlist
                                                    .get(i).get("total")
                                                    .toString());
                                        }
                                    }
                                    if (goodsprice == 0.0) {
                                        couponid = "";
                                        payprice = allprice;
                                        break;
                                    } else if (goodsprice > Double.valueOf(couponList.get(position).get("coupon__deduce_money").toString())) {
                                        payprice = allprice
                                                - Double.valueOf(couponList.get(position).get("coupon__deduce_money").toString());
                                    } else {
                                        payprice = allprice - goodsprice;
                                        if (payprice == 0.0) {
                                            payprice = 0.01;
                                        }
                                    }
                                    break;
                                // Style 7 is spend-and-save on the whole order: at least
                                // coupon__top_money earns coupon__reduce_money off. With top 99
                                // and reduce 10, 120 gives 110, while 80 drops the coupon.
                                case 7:
                                    if (allprice >= Double.valueOf(couponList.get(position).get("coupon__top_money").toString())) {
                                        payprice = allprice
                                                - Double.valueOf(couponList.get(position).get("coupon__reduce_money").toString());
                                    } else {
                                        couponid = "";
                                        payprice = allprice;
                                    }
                                    break;
                                // Style 8 parses the coupon's define_goods array and sums the
                                // totals of rows whose goodsId is in it. A row that matches
                                // several entries is counted once per match.
                                case 8:
                                    if (couponList.get(position).get("define_goods") != null) {
                                        define_goodsList = jsonGet
                                                .getnotitleJSONArray(
                                                        define_goodsList,
                                                        couponList
                                                                .get(position)
                                                                .get("define_goods")
                                                                .toString(),
                                                        key);
                                    }
                                    for (int i = 0; i < orderlist.size(); i++) {
                                        for (int j = 0; j < define_goodsList
                                                .size(); j++) {
                                            if (orderlist.get(i).get("goodsId")
                                                    .toString()
                                                    .equals(define_goodsList
                                                            .get(j).get("id")
                                                            .toString())) {
                                                total += Double
                                                        .valueOf(orderlist
                                                                .get(i)
                                                                .get("total")
                                                                .toString());
                                            }
                                        }
                                    }
                                    // With no eligible goods the coupon is dropped and the full
                                    // price stands, as in the brand case.
                                    if (total == 0.0) {
                                        couponid = "";
                                        payprice = allprice;
                                        break;
                                    } else if (total >= Double.valueOf(couponList.get(position).get("coupon__top_money").toString())) {
                                        payprice = allprice
                                                - Double.valueOf(couponList.get(position).get("coupon__reduce_money").toString());
                                        if (payprice == 0.0) {
                                            payprice = 0.01;
                                        }
                                        // The unformatted amount set here is replaced by the
                                        // formatted text set after the switch.
                                        couponsMoneyTv.setText("-￥"
                                                + (allprice - payprice));
                                    } else {
                                        couponid = "";
                                        payprice = allprice;
                                    }
                                    break;
                                // Style 9 matches goods like style 8 but deducts like style 6. A
                                // matched total above the deduction loses the deduction; otherwise
                                // the matched total is taken off.
                                case 9:
                                    if (couponList.get(position).get("define_goods") != null) {
                                        define_goodsList = jsonGet
                                                .getnotitleJSONArray(
                                                        define_goodsList,
                                                        couponList
                                                                .get(position)
                                                                .get("define_goods")
                                                                .toString(),
                                                        key);
                                    }
                                    for (int i = 0; i < orderlist.size(); i++) {
                                        for (int j = 0; j < define_goodsList
                                                .size(); j++) {
                                            if (orderlist.get(i).get("goodsId")
                                                    .toString()
                                                    .equals(define_goodsList
                                                            .get(j).get("id")
                                                            .toString())) {
                                                total += Double
                                                        .valueOf(orderlist
                                                                .get(i)
                                                                .get("total")
                                                                .toString());
                                            }
                                        }
                                    }
                                    if (total == 0.0) {
                                        couponid = "";
                                        payprice = allprice;
                                        break;
                                    } else if (total > Double.valueOf(couponList.get(position).get("coupon__deduce_money").toString())) {
                                        payprice = allprice
                                                - Double.valueOf(couponList.get(position).get("coupon__deduce_money").toString());
                                    } else {
                                        payprice = allprice - total;
                                    }
                                    // This 0.01 floor runs after both branches of style 9.
                                    if (payprice == 0.0) {
                                        payprice = 0.01;
                                    }
                                    break;
                            }
                            singleAdapter.setSelectedIndex(position);
                            // The discount shown is always allprice minus payprice. allprice 100
                            // with payprice 70 shows "-￥30.00".
                            couponsMoneyTv.setText("-￥"
                                    + String.format("%.2f", allprice - payprice));
                            payNumberTv.setText(String.format("%.2f", payprice));
                        } else {
                            // On rejection, the selection moves to couponList.size(), an index no
                            // row has. The dialog's only button just closes it.
                            singleAdapter.setSelectedIndex(couponList.size());
                            builder = new AlertDialog.Builder(PayOrderActivity.this);
                            builder.setMessage("不满足使用条件");
                            builder.setPositiveButton("前往", null);
                            builder.show();
                        }
                    }
                });
    }

    /**
     * Holds the message chosen by canCouponUse_2's error switch until it is shown.
     */
    String error_msg;

    /**
     * Checks the typed couponCode. Here the server returns the discount amount itself, so payprice
     * is allprice minus getNum. For example, 100 minus 15 gives 85.
     */
    void canCouponUse_2(String params) {
        kuriosityService.canCouponUse(params, "", couponCode)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IsSuccessBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(IsSuccessBean isSuccessBean) {
                        if (isSuccessBean.isSuccess()) {
                            payprice = allprice - isSuccessBean.getNum();
                            // Clearing couponid and locking the list and the field keeps a code
                            // coupon and a list coupon from both being used.
                            couponid = "";
                            coupon_commit_btn.setText("取消");
                            coupon_commit_btn.setTextColor(Color.GRAY);
                            couponEdt.setEnabled(false);
                            coupon_listview.setEnabled(false);
                            singleAdapter.setSelectedIndex(couponList.size());
                            couponSuccessImg.setVisibility(View.VISIBLE);
                            couponErrorLayput.setVisibility(View.GONE);
                            couponsMoneyTv.setText("-￥"
                                    + String.format("%.2f", isSuccessBean.getNum()));
                            payNumberTv
                                    .setText(String.format("%.2f", payprice));
                        } else {
                            // Maps server error codes to messages. Codes not listed here fall back
                            // to the general "conditions not met" text.
                            switch (isSuccessBean.getErr_code()) {

                                case 1004:
                                    error_msg = "优惠券未到使用时间";
                                    break;

                                case 1005:
                                    error_msg = "优惠券过期";
                                    break;

                                case 1003:
                                    error_msg = "优惠券已被使用";
                                    break;
                                case 2006:
                                    error_msg = "随机码已被使用";
                                    break;
                                case 1012:
                                    error_msg = "未满金额";
                                    break;

                                case 1031:
                                    error_msg = "优惠券未到使用时间";
                                    break;

                                case 1032:
                                    error_msg = "购买商品不在优惠商品中";
                                    break;

                                case 1040:
                                case 2007:
                                    error_msg = "不满足使用条件";
                                    break;

                                case 2005:
                                    error_msg = "个人优惠码领取过多";
                                    break;

                                case 2004:
                                    error_msg = "优惠码已达领取上限";
                                    break;
                                default:
                                    error_msg = "不满足使用条件";
                                    break;
                            }
                            // The rejected code is cleared so makeOrder does not send it.
                            couponCode = "";
                            couponSuccessImg
                                    .setVisibility(View.INVISIBLE);
                            couponErrorLayput
                                    .setVisibility(View.VISIBLE);
                            couponErrorTv.setText(error_msg);
                        }

                    }
                });
    }
    /**
     * Checks that the chosen logistics mode has an address, then creates the order. On success it
     * attaches address and invoice data through makePayOrderData. A failed check shows a toast and
     * sends nothing.
     */
    void makeOrder(String params, String id, String desc) {
        if (ispickup) {
            if (pickmap == null) {
                Toast.makeText(PayOrderActivity.this, "不能自提", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            if (addrmap == null) {
                Toast.makeText(PayOrderActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Both coupon forms are sent: id is the list coupon and couponCode the typed code. At most
        // one of them is non-empty at a time.
        kuriosityService.makeOrder(params, id, couponCode, desc, clerkcode, "2")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JsonObject object) {
                        String httpstr = object.toString();
                        String isbill;
                        String billcontent = "";
                        String billtype;
                        // Bill fields: no invoice sends "0"/"0"; personal sends "1"/"1" with empty
                        // content; company sends "1"/"2" with company_name.
                        if (isNeed) {
                            isbill = "1";
                            if (isCompany) {
                                billtype = "2";
                                billcontent = company_name;
                            } else {
                                billtype = "1";
                            }
                        } else {
                            isbill = "0";
                            billtype = "0";
                        }
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            // The order id is stored in the field because makePayOrderData's
                            // success path reads payorderid from there.
                            payorderid = jsonGet.getReturnValue(httpstr, "id");
                            // The pickup flag is sent as "1" for pickup and "0" for delivery,
                            // along with the matching address map.
                            if (ispickup) {
                                makePayOrderData(payorderid, pickmap.get("name").toString(), pickmap.get(
                                        "phone").toString(), pickmap.get("area")
                                        .toString(), pickmap.get("addr").toString(), pickmap
                                        .get("zipcode").toString(), "1", isbill, billtype, billcontent);
                            } else {
                                makePayOrderData(payorderid, addrmap.get("name").toString(),
                                        addrmap.get("phone").toString(), addrmap.get(
                                        "area").toString(), addrmap.get("addr").toString(), addrmap
                                        .get("zipcode").toString(), "0", isbill, billtype, billcontent);
                            }
                        } else {
                            // Failure codes map to toasts. Code 1011 opens the bind-phone dialog
                            // instead, and codes not listed show nothing.
                            int err_code = jsonGet.getReturnInt(httpstr,
                                    "err_code");
                            switch (err_code) {
                                case 1001:
                                    Toast.makeText(PayOrderActivity.this,
                                            "未上传货物数据", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1002:
                                    Toast.makeText(PayOrderActivity.this,
                                            "货物库存不够", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1003:
                                    Toast.makeText(PayOrderActivity.this,
                                            "优惠券已被使用 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1004:
                                    Toast.makeText(PayOrderActivity.this,
                                            "优惠券未到使用日期 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1005:
                                    Toast.makeText(PayOrderActivity.this,
                                            "已过期", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1006:
                                    Toast.makeText(PayOrderActivity.this,
                                            "品牌货物数量不够", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1007:
                                    Toast.makeText(PayOrderActivity.this,
                                            "未购买此优惠券的品牌  ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1008:
                                    Toast.makeText(PayOrderActivity.this,
                                            "品牌未满金额 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1009:
                                    Toast.makeText(PayOrderActivity.this,
                                            "单品未满数量 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1010:
                                    Toast.makeText(PayOrderActivity.this,
                                            "未购买此单品 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1011:
                                    bindPohneDialog();
                                    break;
                                case 1020:
                                    Toast.makeText(PayOrderActivity.this,
                                            "您的账号已被锁定，请联系客服400-000-0000(10:00-22:00)",
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case 1021:
                                    Toast.makeText(PayOrderActivity.this,
                                            "商品已下架无法购买 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 20001:
                                    Toast.makeText(PayOrderActivity.this,
                                            "不满足使用条件", Toast.LENGTH_SHORT).show();
                                    break;

                            }
                        }
                    }
                });
    }

    /**
     * Second step of ordering: sends address, pickup flag and invoice details for the created
     * order. On success it opens PaySelectActivity with the stored payorderid.
     */
    void makePayOrderData(String id, String name, String phone, String area, String addr, String zipcode,
                          String pickup, String isbill, String billtype, String billcontent) {
        kuriosityService.makePayOrderData(id, name, phone, area, addr,
                zipcode, pickup, isbill, billtype, billcontent)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JsonObject object) {
                        // An empty or null reply returns quietly, so the user stays on this
                        // screen.
                        if (object == null || object.toString().equals("")) {
                            return;
                        }
                        String httpstr = object.toString();
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            Toast.makeText(PayOrderActivity.this,
                                    "订单已经生成，请支付", Toast.LENGTH_SHORT)
                                    .show();
                            Intent intent = new Intent(PayOrderActivity.this, PaySelectActivity.class);
                            intent.putExtra("payorderid", payorderid);
                            startActivity(intent);
                        } else {
                            Toast.makeText(PayOrderActivity.this, "失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 当前用户可使用优惠券
     */

    private UrLClient urlclient;
    /**
     * Stays null until couponhandler parses the coupon reply. The list and coupon callbacks index
     * into it by position.
     */
    ArrayList<HashMap<String, Object>> couponList;
    /**
     * Created during field setup on the main thread, so handleMessage runs there and may touch
     * views. getUserCoupon posts to it from a worker thread.
     */
    Handler couponhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // urlclient is the field set by the worker thread before it sent this message.
                    // A null body leaves the coupon list empty.
                    String httpstr = urlclient.getInput();
                    if (httpstr != null) {
                        couponList = new ArrayList<HashMap<String, Object>>();
                        couponList = jsonGet.getnotitleJSONArray(
                                couponList, httpstr, userCouponkey);
                        // A fresh coupon list starts with no discount shown.
                        couponsMoneyTv.setText("-￥00.00");
                        singleAdapter = new SingleAdapter(
                                PayOrderActivity.this, couponList);
                        coupon_listview.setAdapter(singleAdapter);
                    } else {
                        return;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches the user's coupons for the comma-joined goods ids on a background thread, for
     * example "?id=12,15". The reply is handed to couponhandler, which builds the list.
     */
    public void getUserCoupon(final String id) {

        new Thread() {
            @Override
            public void run() {
                Message msg = couponhandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(
                            UrlVO.getUserCoupon_Url + "?id="
                                    + id,
                            PayOrderActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                couponhandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Shown when makeOrder gets error 1011. "绑定" opens BindPhoneActivity and cancel just closes
     * the dialog.
     */
    void bindPohneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                PayOrderActivity.this);
        builder.setMessage("请去绑定手机号码。");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("绑定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(PayOrderActivity.this,
                        BindPhoneActivity.class);
                startActivity(intent);
            }
        });
        builder.show();
    }

    /**
     * Turns the WeChat prepay reply into a PayReq. It stops with a toast when the app is missing
     * or its API is not supported. Server failures show a toast with the raw reply for codes 1001
     * to 1003.
     */
    Handler payWithWeixinhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urLClient.getInput();
                    if (httpstr != null) {
                        progressDialog.dismiss();
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {

                            // Every PayReq field is copied as text from the reply, with no checks
                            // on the client.
                            String appid = jsonGet.getReturnValue(httpstr,
                                    "appid");
                            String partnerid = jsonGet.getReturnValue(httpstr,
                                    "partnerid");
                            String prepayid = jsonGet.getReturnValue(httpstr,
                                    "prepayid");
                            String package_name = jsonGet.getReturnValue(
                                    httpstr, "package");

                            String noncestr = jsonGet.getReturnValue(httpstr,
                                    "noncestr");
                            String timestamp = jsonGet.getReturnValue(httpstr,
                                    "timestamp");
                            String sign = jsonGet.getReturnValue(httpstr,
                                    "sign");

                            // Installation is checked before API support, so a missing app gets
                            // its own message.
                            if (!api.isWXAppInstalled()) {
                                Toast.makeText(PayOrderActivity.this, "没有安装微信",
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (api.isWXAppSupportAPI()) {
                                PayReq request = new PayReq();
                                request.appId = appid;
                                request.partnerId = partnerid;
                                request.prepayId = prepayid;
                                request.packageValue = package_name;
                                request.nonceStr = noncestr;
                                request.timeStamp = timestamp;
                                request.sign = sign;
                                request.extData = "app data";
                                api.sendReq(request);
                                super.handleMessage(msg);
                            } else {
                                Toast.makeText(PayOrderActivity.this,
                                        "当前版本不支持支付功能", Toast.LENGTH_SHORT)
                                        .show();
                                return;
                            }
                        } else {
                            switch (jsonGet.getReturnInt(httpstr, "err_code")) {
                                case 1001:
                                    Toast.makeText(
                                            PayOrderActivity.this,
                                            "超时取消" + httpstr,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                case 1002:
                                    Toast.makeText(
                                            PayOrderActivity.this,
                                            "用户不正确或者订单不为未支付状态 "
                                                    + httpstr,
                                            Toast.LENGTH_LONG).show();
                                    break;
                                case 1003:
                                    Toast.makeText(
                                            PayOrderActivity.this,
                                            "微信预支付返回失败 "
                                                    + httpstr,
                                            Toast.LENGTH_LONG).show();
                                    break;
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Posts payorderid as a form field on a worker thread and always sends a message to
     * payWithWeixinhandler, which reads urLClient.
     */
    private void payWithWeixin(final String payorderid) {

        new Thread() {
            @Override
            public void run() {
                Message msg = payWithWeixinhandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("payorderid", payorderid));
                try {
                    urLClient = new UrLClient();
                    urLClient.postFormsendCookiesData(
                            UrlVO.payWithWeixin_Url,
                            params, PayOrderActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                payWithWeixinhandler.sendMessage(msg);
            }
        }.start();
    }

    /**************** 支付宝 *********************/
    Handler payWithAliApphandler = new Handler() {
        // On success the reply's "data" string goes to alipayThread, which runs the Alipay payment
        // off the main thread.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urLClient2.getInput();
                    if (httpstr != null) {
                        progressDialog.dismiss();
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {

                            final String payInfo = jsonGet.getReturnValue(httpstr, "data");

                            alipayThread(payInfo);
                        } else {
                            Toast.makeText(PayOrderActivity.this, "付款失败", Toast.LENGTH_SHORT).show();
                        }
                        super.handleMessage(msg);
                    }
                    break;
            }
        }
    };

    /**
     * Posts payorderid to the Alipay endpoint on a worker thread. The handler reads the reply from
     * urLClient2.
     */
    private void payWithAliApp(final String payorderid) {

        new Thread() {
            @Override
            public void run() {
                Message msg = payWithAliApphandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("payorderid", payorderid));
                try {
                    urLClient2 = new UrLClient();
                    urLClient2.postFormsendCookiesData(
                            UrlVO.payWithAliApp_Url,
                            params, PayOrderActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                payWithAliApphandler.sendMessage(msg);
            }
        }.start();
    }


    /************ 银联支付***************/

    Handler payWithUnionpayAPPhandler = new Handler() {
        // On success the reply's "tn" is passed to UPPayAssistEx.startPay together with the fixed
        // string "00".
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urLClient2.getInput();
                    if (httpstr != null) {
                        progressDialog.dismiss();
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            final String tn = jsonGet.getReturnValue(httpstr, "tn");
                            UPPayAssistEx.startPay(PayOrderActivity.this, null, null, tn, "00");

                        } else {
                            Toast.makeText(PayOrderActivity.this, "付款失败", Toast.LENGTH_SHORT).show();
                        }
                        super.handleMessage(msg);
                    }
                    break;
            }
        }
    };

    /**
     * Same pattern as payWithAliApp, posting to the UnionPay endpoint and storing the client in
     * urLClient2.
     */
    private void payWithUnionpayAPP(final String payorderid) {

        new Thread() {
            @Override
            public void run() {
                Message msg = payWithUnionpayAPPhandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("payorderid", payorderid));
                try {
                    urLClient2 = new UrLClient();
                    urLClient2.postFormsendCookiesData(
                            UrlVO.payWithUnionpayAPP_Url,
                            params, PayOrderActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                payWithUnionpayAPPhandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Receives the Alipay result string from alipayThread as message 1. Only status "9000" leads
     * to CompletePaymentActivity.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // PayResult parses the raw result string; getResultStatus then gives the
                    // status code compared below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayOrderActivity.this, "支付成功", Toast.LENGTH_SHORT)
                                .show();
                        Intent intent = new Intent(PayOrderActivity.this, CompletePaymentActivity.class);
                        startActivity(intent);
                        // Finishing here keeps the back button from returning to the paid order.
                        finish();

                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PayOrderActivity.this, "支付结果确认中",
                                    Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(PayOrderActivity.this, "支付失败",
                                    Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;

                default:
                    break;

            }
        }

        ;
    };

    /**
     * PayTask.pay blocks until the user finishes, so it runs on its own thread. The result goes
     * back to the main thread through mHandler as what 1.
     */
    private void alipayThread(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayOrderActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                // A plain new Message is used here, and mHandler checks for what 1.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

}
