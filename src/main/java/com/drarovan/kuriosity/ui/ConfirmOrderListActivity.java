/*
 * Builds a checkout screen for the goods handed in by the caller: it totals their prices, fetches
 * the user's coupons, picks the coupon that gives the lowest amount to pay, and posts the order.
 * onCreate parses the "data" extra into orderlist. It joins the goods ids from the "goodslist"
 * extra into id, which getUserCoupon sends. couponhandler filters the reply through
 * available_coupons and sets the shared fields payprice, couponid, position and couponsMap. A
 * later pick in CouponsSelectActivity comes back through onActivityResult, which prices that
 * coupon again from allprice. The pay button runs makeOrder, and its handler opens PaymentActivity
 * with the server's order id and payprice. Each worker thread leaves its UrLClient in a field that
 * a main-thread handler reads once the message arrives.
 */
package com.drarovan.kuriosity.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.ui.Personal.BindPhoneActivity;
import com.drarovan.kuriosity.ui.adapter.Confirm_Order_Adapter;
import com.drarovan.kuriosity.ui.adapter.VerticalItem2Decoration;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.AutoRecylerView;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 确认信息订单列表
public class ConfirmOrderListActivity extends Activity {

    /**
     * One map per order row, keyed by the nine names in onCreate; each row's "total" is summed
     * into allprice and its brandId or goodsId is matched against coupons.
     */
    private ArrayList<HashMap<String, Object>> orderlist;
    /**
     * Set by the worker thread in makeOrder and read by makeOrderHandler after that thread's
     * message arrives.
     */
    private UrLClient urlclient1;
    private TextView all_price_tv,pay_number_tv,coupons_select_tv,clerkcode_tv,discount_money_tv;
    private RelativeLayout commodity_coupons_layout,clerkcode_layout;
    private Button pay_btn;
    private LinearLayout commodity_discount;
    /**
     * goodslist is the raw JSON string passed in and posted to the server as it is; coupons holds
     * the JSON of the coupon returned by the selector.
     */
    private String goodslist,coupons;
    private EditText remarks_edt;
    /**
     * Comma-joined goods ids built in onCreate; for example rows with ids 5 and 9 give "5,9". It
     * is sent with the coupon request and handed to the selector.
     */
    private String id="";
    /**
     * Stays empty until a scan returns a clerk code; makeOrder only sends it when it is not empty.
     */
    String clerkcode = "";
    /**
     * allprice is the sum of the row totals and is fixed once initUI has run. payprice starts
     * equal to it, is lowered by the applied coupon, and is what PaymentActivity receives.
     */
    private double allprice=0,payprice;
    private boolean isCheck=false;    //是否选定了优惠券
    /**
     * Request code that lets onActivityResult tell a coupon pick apart from the scan request,
     * which uses 6666.
     */
    public static final int ListSelect_Coupons_Code = 9002;//选择优惠券
    /**
     * One parser shared by both handlers and onActivityResult.
     */
    private Json jsonGet =new Json();
    /**
     * couponList after available_coupons has filtered and ordered it; position indexes into this
     * list.
     */
    private ArrayList<HashMap<String, Object>> available_list;
    /**
     * Name of the coupon picked by couponhandler, shown in coupons_select_tv; onActivityResult
     * declares its own local of the same name instead.
     */
    String coupon__name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order_list);
        MyApplication.addActivity(this);

        Intent intent = getIntent();
        // Kept as the unparsed string because makeOrder posts it unchanged.
        goodslist = intent.getStringExtra("goodslist");
        String data=intent .getStringExtra("data");
        String[] key = {"brandName", "brandId", "goodsId", "name", "num", "pic", "price", "size", "total"};
        Json json = new Json();
        orderlist = new ArrayList<HashMap<String, Object>>();
        // The empty list is passed in and the returned list is kept as orderlist.
        orderlist = json.getnotitleJSONArray(orderlist, data, key);
        String[] goodslistkey={"id", "num"};
        ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
        list=json.getnotitleJSONArray(list, goodslist, goodslistkey);
        // Adds a comma after every id except the last; an empty list leaves id as "".
        for(int i=0;i<list.size();i++){
            if(i==list.size()-1){
                id=id+list.get(i).get("id").toString();
            }else{
                id=id+list.get(i).get("id").toString()+",";
            }
        }
        // The request starts before the views are set up. couponhandler is bound to the main
        // thread, though, so it cannot handle the reply until onCreate returns, and by then initUI
        // has summed allprice and looked up the views it writes to.
        getUserCoupon(id);      //获取用户的优惠券

        initTitle();
        // Must run before the coupon reply is handled, because it fills allprice and payprice,
        // which couponhandler compares every coupon against.
        initUI();
        initBottom();
    }

    // 页面的头部信息
    void initTitle() {
        RelativeLayout confirm_order_title = (RelativeLayout) findViewById(R.id.confirm_order_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        ImageView common_right_btn = (ImageView) findViewById(R.id.common_right_btn);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        StaticData.relativeLayoutnowscale(confirm_order_title, 0, 88);
        StaticData.imageviewnowscale(common_right_btn, 110, 88);
        common_title_tv.setText("确认订单");

        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without placing an order; no coupon or clerk code is kept.
                onBackPressed();
            }
        });
        common_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back to onActivityResult under 6666, which reads the "clerk"
                // extra.
                Intent intent = new Intent(ConfirmOrderListActivity.this, ScanActivity.class);
                startActivityForResult(intent, 6666);
            }
        });
    }

    //页面的列表信息  全部商品,优惠券，店员码
    void initUI() {
        AutoRecylerView confirm_order_recyclerview = (AutoRecylerView) findViewById(R.id.confirm_order_recyclerview);
        // The adapter shows the same orderlist that the prices are summed from.
        Confirm_Order_Adapter confirm_order_adapter = new Confirm_Order_Adapter(this, orderlist);
        confirm_order_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        VerticalItem2Decoration verticalItem2Decoration = new VerticalItem2Decoration(0);
        confirm_order_recyclerview.addItemDecoration(verticalItem2Decoration);
        confirm_order_recyclerview.setAdapter(confirm_order_adapter);

        RelativeLayout commodity_price_layout=(RelativeLayout)findViewById(R.id.commodity_price_layout);
        all_price_tv = (TextView) findViewById(R.id.all_price_tv);
        StaticData.relativeLayoutnowscale(commodity_price_layout,0,90);
        pay_number_tv=(TextView)findViewById(R.id.pay_number_tv);

        // Each row total is parsed from its string form; for example totals "12.5" and "7.5" give
        // allprice 20.0, shown as "￥20.00". A total that is not a number makes Double.valueOf
        // throw.
        for(int i=0;i<orderlist.size();i++){
            allprice+=Double.valueOf(orderlist.get(i).get("total").toString());
        }
        all_price_tv.setText("￥"+String.format("%.2f",allprice));
        // With no coupon yet, the pay amount equals the full total; couponhandler uses this
        // non-zero value as the first bound a coupon must beat.
        payprice=allprice;
        pay_number_tv.setText("￥"+String.format("%.2f",payprice));

        commodity_coupons_layout=(RelativeLayout)findViewById(R.id.commodity_coupons_layout);
        ImageView coupons_img=(ImageView)findViewById(R.id.coupons_img);
        coupons_select_tv=(TextView)findViewById(R.id.coupons_select_tv);
        StaticData.relativeLayoutnowscale(commodity_coupons_layout,0,90);
        StaticData.imageviewnowscale(coupons_img,15,28);
        // The coupon list is filtered again from couponList on every click, so the selector
        // receives the same entries, in the same order, as available_list, and position still
        // points at the current pick.
        commodity_coupons_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("id",id);
                intent.putExtra("isCheck",isCheck);
                intent.putExtra("position",position);
                intent.putExtra("couponListString",available_list_string(available_coupons(couponList)));
                intent.setClass(ConfirmOrderListActivity.this,CouponsSelectActivity.class);
                startActivityForResult(intent,ListSelect_Coupons_Code);
            }
        });

        // These views are kept in fields because onActivityResult and couponhandler update the
        // discount row, the clerk row and the labels later.
        RelativeLayout commodity_discount_layout=(RelativeLayout)findViewById(R.id.commodity_discount_layout);
        StaticData.relativeLayoutnowscale(commodity_discount_layout,0,90);
        discount_money_tv=(TextView)findViewById(R.id.discount_money_tv);
        commodity_discount=(LinearLayout)findViewById(R.id.commodity_discount);
        remarks_edt=(EditText)findViewById(R.id.remarks_edt);
        clerkcode_layout=(RelativeLayout)findViewById(R.id.clerkcode_layout);
        clerkcode_tv=(TextView)findViewById(R.id.clerkcode_tv);

    }

    //页面的底部信息  价格,支付按钮
    void initBottom() {
        RelativeLayout bottom_layout=(RelativeLayout)findViewById(R.id.bottom_layout);
        StaticData.relativeLayoutnowscale(bottom_layout,750,101);
        pay_btn=(Button)findViewById(R.id.pay_btn);
        StaticData.buttonnowscale(pay_btn,200,70);
        pay_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Surrounding spaces are trimmed, so remarks made only of spaces end up empty and
                // are not posted.
                String desc=remarks_edt.getText().toString().trim();
                // couponid is whatever couponhandler or onActivityResult left; "" means the order
                // goes without a coupon.
                makeOrder(goodslist,couponid,desc);

            }
        });
    }

    /**
     * Written by the worker thread in getUserCoupon and read by couponhandler.
     */
    private UrLClient urlclient;

    /**
     * goodslist and source "2" are always posted; pk, desc and clerkcode are added only when not
     * empty. The post runs on a new thread and its outcome reaches makeOrderHandler as a message.
     */
    public void makeOrder(final String goodslist, final String pk, final String desc) {

        final ArrayList<NameValuePair> parms = new ArrayList<>();
        parms.add(new BasicNameValuePair("goodslist", goodslist));
        // The test uses the couponid field, and the only caller passes that same field as pk, so
        // the two agree.
        if(!couponid.equals("")){
            parms.add(new BasicNameValuePair("pk", pk));
        }
        if(!desc.equals("")){
            parms.add(new BasicNameValuePair("desc", desc));
        }
        if(!clerkcode.equals("")){
            parms.add(new BasicNameValuePair("clerkcode", clerkcode));
        }
        parms.add(new BasicNameValuePair("source", "2"));

        Thread thread = new Thread() {
            @Override
            public void run() {
                Message m = makeOrderHandler.obtainMessage();
                try {
                    urlclient1 = new UrLClient();
                    // The response is kept inside urlclient1, where the handler reads it with
                    // getInput.
                    urlclient1.postFormsendCookiesData(UrlVO.makeOrder_Url, parms, ConfirmOrderListActivity.this);

                    m.what = 0;// 数字表示成功
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Sent from the worker thread; the handler was created on the main thread, so
                // handleMessage runs there and may touch views.
                makeOrderHandler.sendMessage(m);
            }
        };
        thread.start();
    }

    /**
     * Reads the order reply on the main thread: on success it opens payment, otherwise it maps
     * err_code to a message for the user.
     */
    Handler makeOrderHandler =new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient1.getInput();
                    if(httpstr!=null){
                        boolean sucess;
                        sucess=jsonGet.getReturnBoolean(httpstr, "success");
                        // On success the server's "id" and "ispickup" are sent to PaymentActivity
                        // together with payprice, and this screen finishes, so going back from
                        // payment does not return to it.
                        if(sucess){
                            String id;
                            boolean ispickup;
                            id = jsonGet.getReturnValue(httpstr, "id");
                            ispickup= jsonGet.getReturnBoolean(httpstr, "ispickup");
                            Intent intent =new Intent();
                            intent.putExtra("payorderid", id);
                            intent.putExtra("allprice", payprice);
                            intent.putExtra("ispickup", ispickup);
                            intent.setClass(ConfirmOrderListActivity.this, PaymentActivity.class);
                            startActivity(intent);
                            Toast.makeText(ConfirmOrderListActivity.this, "下单成功!", Toast.LENGTH_SHORT).show();
                            finish();
                        }else{
                            // err_code defaults to 0 here; 0 and any code not listed fall to
                            // default and show nothing.
                            int errcode=0;
                            errcode=jsonGet.getReturnInt(httpstr, "err_code");
                            switch (errcode) {
                                case 1001:
                                    Toast.makeText(ConfirmOrderListActivity.this, "未上传货物数据", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1002:
                                    Toast.makeText(ConfirmOrderListActivity.this, "货物库存不够", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1003:
                                    Toast.makeText(ConfirmOrderListActivity.this, "优惠券已被使用 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1004:
                                    Toast.makeText(ConfirmOrderListActivity.this, "未到使用日期 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1005:
                                    Toast.makeText(ConfirmOrderListActivity.this, "已过期", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1006:
                                    Toast.makeText(ConfirmOrderListActivity.this, "品牌货物数量不够", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1007:
                                    Toast.makeText(ConfirmOrderListActivity.this, "未购买此优惠券的品牌  ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1008:
                                    Toast.makeText(ConfirmOrderListActivity.this, "品牌未满金额 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1009:
                                    Toast.makeText(ConfirmOrderListActivity.this, "单品未满数量 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1010:
                                    Toast.makeText(ConfirmOrderListActivity.this, "未购买此单品 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1011:
                                    // This code opens the bind-phone pop-up, centred over the pay
                                    // button.
                                    showPopWindow(pay_btn);
                                    break;
                                case 1020:
                                    Toast.makeText(ConfirmOrderListActivity.this, "您的账号已被锁定，请联系客服400-123-4567 ", Toast.LENGTH_SHORT).show();
                                    break;
                                case 1021:
                                    Toast.makeText(ConfirmOrderListActivity.this, "商品已下架无法购买 ", Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }

                        }

                    }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles two requests: the clerk scan (6666) and the coupon selector
        // (ListSelect_Coupons_Code).
        switch (requestCode) {
            case 6666:
                // Only a successful scan shows the clerk row; the code is read from the "clerk"
                // extra and sent with the next order.
                if (resultCode == RESULT_OK) {
                    clerkcode_layout.setVisibility(View.VISIBLE);
                    clerkcode = data.getStringExtra("clerk");
                    clerkcode_tv.setText(clerkcode);

                }
                break;
            case ListSelect_Coupons_Code:
                // With no result data, the coupon already applied and payprice stay as they were.
                if (data != null) {
                    isCheck=data.getBooleanExtra("isCheck", false);
                    if(isCheck){
                        String coupon__name=data.getStringExtra("name");
                        couponid = data.getStringExtra("id");// 优惠券pk
                        position=data.getIntExtra("position", 0);
                        coupons =data.getStringExtra("coupons");
                        coupons_select_tv.setText(coupon__name);
                        coupons_select_tv.setTextColor(Color.BLACK);
                        // couponsMap is rebuilt from the returned "coupons" JSON with the field
                        // userCouponkey, not the local key list in couponhandler.
                        couponsMap=new HashMap<String, Object>();
                        couponsMap=jsonGet.getMap(couponsMap, coupons, userCouponkey);
                        // The price is reset first, so each pick is priced from the full total and
                        // never stacked on the discount of an earlier coupon.
                        payprice=allprice;
                        // coupon__style picks the rule. A style not listed keeps couponid, leaves
                        // payprice at allprice and leaves the discount row as it was.
                        int style= Integer.valueOf(couponsMap.get("coupon__style").toString());
                        switch(style)
                        {
                            case 2:		//满额折扣
                                // Only rows of the coupon's brand count. coupon__microbrand is
                                // parsed as an Integer and turned back into a string before being
                                // compared with brandId. For example, brand rows of 30 and 20 give
                                // brandprice 50. With top_money 40 and reduce_money 10, an
                                // allprice of 80 becomes payprice 70.
                                brandprice=0;
                                for(int i=0;i<orderlist.size();i++){
                                    if(Integer.valueOf(couponsMap.get("coupon__microbrand").toString()).toString().equals(String.valueOf(orderlist.get(i).get("brandId")))){
                                        brandprice+=Double.valueOf(orderlist.get(i).get("total").toString());
                                    }
                                }
                                if(brandprice==0){
                                    // Clearing couponid means makeOrder sends no pk, so the order
                                    // is placed at the full price that payprice already holds.
                                    couponid="";
                                    Toast.makeText(ConfirmOrderListActivity.this,"没有该品牌商品,无法使用这张优惠券" , Toast.LENGTH_SHORT)
                                            .show();
                                    commodity_discount.setVisibility(View.GONE);
                                }else if(brandprice>=Double.valueOf(couponsMap.get("coupon__top_money").toString())){// 使用该优惠券品牌的总价大于优惠券的top_money金额
                                    payprice =allprice-Double.valueOf(couponsMap.get("coupon__reduce_money").toString());
                                    discount_money_tv.setText("-¥"+String.format("%.2f",Double.valueOf(couponsMap.get("coupon__reduce_money").toString())));
                                    commodity_discount.setVisibility(View.VISIBLE);
                                }else{
                                    couponid="";
                                    Toast.makeText(ConfirmOrderListActivity.this,"金额不足,该优惠券无法使用" , Toast.LENGTH_SHORT)
                                            .show();
                                    commodity_discount.setVisibility(View.GONE);
                                }
                                break;
                            case 3:		//抵扣现金券
                                // The whole order counts. allprice 100 with deduce_money 30 gives
                                // 70. allprice 30 with deduce_money 50 gives 0.01, shown as a
                                // discount of 49.99. Equal amounts also take the 0.01 branch.
                                if(allprice>Double.valueOf(couponsMap.get("coupon__deduce_money").toString())){
                                    payprice=allprice-Double.valueOf(couponsMap.get("coupon__deduce_money").toString());
                                    discount_money_tv.setText("-¥"+String.format("%.2f",Double.valueOf(couponsMap.get("coupon__deduce_money").toString())));
                                    commodity_discount.setVisibility(View.VISIBLE);
                                }else{
                                    payprice=0.01;
                                    discount_money_tv.setText("-¥"+String.format("%.2f",Double.valueOf(couponsMap.get("coupon__deduce_money").toString())-0.01));
                                    commodity_discount.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 4:		//品牌抵扣券
                                // If the brand subtotal exceeds deduce_money, the full deduction
                                // comes off allprice. Otherwise the whole brand subtotal comes
                                // off: allprice 100, brandprice 20 and deduce_money 30 give
                                // payprice 80. An order made only of brand rows comes to 0, which
                                // becomes 0.01.
                                brandprice=0;
                                for(int i=0;i<orderlist.size();i++){
                                    if(Integer.valueOf(couponsMap.get("coupon__microbrand").toString()).toString().equals(String.valueOf(orderlist.get(i).get("brandId")))){
                                        brandprice+=Double.valueOf(orderlist.get(i).get("total").toString());
                                    }
                                }
                                if(brandprice==0){
                                    couponid="";
                                    Toast.makeText(ConfirmOrderListActivity.this,"没有该品牌商品,无法使用这张优惠券" , Toast.LENGTH_SHORT)
                                            .show();
                                    commodity_discount.setVisibility(View.GONE);
                                }else if(brandprice>Double.valueOf(couponsMap.get("coupon__deduce_money").toString())){
                                    payprice=allprice-Double.valueOf(couponsMap.get("coupon__deduce_money").toString());
                                    discount_money_tv.setText("-¥"+String.format("%.2f",Double.valueOf(couponsMap.get("coupon__deduce_money").toString())));
                                    commodity_discount.setVisibility(View.VISIBLE);
                                }else{
                                    payprice=allprice-brandprice;
                                    if(payprice==0){
                                        payprice=0.01;
                                        discount_money_tv.setText("-¥"+String.format("%.2f",Double.valueOf(couponsMap.get("coupon__deduce_money").toString())-0.01));
                                        commodity_discount.setVisibility(View.VISIBLE);
                                    }else{
                                        discount_money_tv.setText("-¥"+String.format("%.2f",Double.valueOf(couponsMap.get("coupon__deduce_money").toString())));
                                        commodity_discount.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            case 6:		//单品抵扣券
                                // Same rule as the brand coupon, but the rows are matched on
                                // goodsId against coupon__goods. For example, goods rows of 15,
                                // deduce_money 20 and allprice 60 give payprice 45.
                                goodsprice=0;
                                for(int i=0;i<orderlist.size();i++){
                                    if(Integer.valueOf(couponsMap.get("coupon__goods").toString()).toString().equals(String.valueOf(orderlist.get(i).get("goodsId")))){
                                        goodsprice+=Double.valueOf(orderlist.get(i).get("total").toString());
                                    }
                                }
                                if(goodsprice==0){
                                    couponid="";
                                    Toast.makeText(ConfirmOrderListActivity.this,"没有该商品,无法使用这张优惠券" , Toast.LENGTH_SHORT)
                                            .show();
                                    commodity_discount.setVisibility(View.GONE);
                                }else if(goodsprice>Double.valueOf(couponsMap.get("coupon__deduce_money").toString())){
                                    payprice=allprice-Double.valueOf(couponsMap.get("coupon__deduce_money").toString());
                                    discount_money_tv.setText("-¥"+String.format("%.2f",Double.valueOf(couponsMap.get("coupon__deduce_money").toString())));
                                    commodity_discount.setVisibility(View.VISIBLE);
                                }else{
                                    payprice=allprice-goodsprice;
                                    if(payprice==0){
                                        payprice=0.01;
                                        discount_money_tv.setText("-¥"+String.format("%.2f",Double.valueOf(couponsMap.get("coupon__deduce_money").toString())-0.01));
                                        commodity_discount.setVisibility(View.VISIBLE);
                                    }else{
                                        discount_money_tv.setText("-¥"+String.format("%.2f",Double.valueOf(couponsMap.get("coupon__deduce_money").toString())));
                                        commodity_discount.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            case 7:		//满额立减券
                                // The whole order must reach top_money; for example allprice 100
                                // with top_money 99 and reduce_money 20 gives 80.
                                if(allprice>=Double.valueOf(couponsMap.get("coupon__top_money").toString())){// 使用优惠券的总价大于优惠券的top_money金额
                                    payprice =allprice-Double.valueOf(couponsMap.get("coupon__reduce_money").toString());
                                    discount_money_tv.setText("-¥"+String.format("%.2f",Double.valueOf(couponsMap.get("coupon__reduce_money").toString())));
                                    commodity_discount.setVisibility(View.VISIBLE);
                                }else{
                                    couponid="";
                                    Toast.makeText(ConfirmOrderListActivity.this,"金额不足,该优惠券无法使用" , Toast.LENGTH_SHORT)
                                            .show();
                                    commodity_discount.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                break;
                        }
                        // Updated after every style so the label matches payprice; this label and
                        // the later ones are written without the currency sign.
                        pay_number_tv.setText(String.format("%.2f",payprice));

                    }else{
                        // The user cleared the choice: no pk is sent and every figure returns to
                        // the full total.
                        couponid="";
                        payprice=allprice;
                        coupons_select_tv.setText("请选择优惠券");
                        coupons_select_tv.setTextColor(Color.GRAY);
                        pay_number_tv.setText(String.format("%.2f",allprice));
                        commodity_discount.setVisibility(View.GONE);
                    }

                }
                break;
            default:
                break;
        }

    }


    //获取用户优惠券
    public void getUserCoupon(final String id) {

        Thread thread = new Thread() {
            public void run() {
                Message m = couponhandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getUserCoupon_Url+"?id="+id, ConfirmOrderListActivity.this);
                    m.what = 0;// 数字表示成功
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                couponhandler.sendMessage(m);
            }
        };
        thread.start();
    }

    /**
     * Index in available_list of the coupon applied now; it is sent to the selector and replaced
     * by the index it returns.
     */
    private int position=0;
    /**
     * Server key of the applied coupon, posted as "pk"; "" means none.
     */
    private String couponid="";
    /**
     * Keys read out of the selector's returned coupon JSON; couponhandler parses the server list
     * with a local array of the same names in another order.
     */
    String[] userCouponkey = {"coupon__startDate", "code", "coupon",
            "coupon__reduce_money", "coupon__discount", "coupon__style",
            "coupon__goods", "coupon__endDate", "coupon__name", "coupon__goods__product__name",
            "coupon__deduce_money","coupon__singlediscount", "coupon__microbrand",
            "coupon__singlegoodsnum", "coupon__top_money","coupon__topnum","coupon__microbrand__name","id","coupon__goodsnum"};
    ArrayList<HashMap<String, Object>> couponList;
    /**
     * The coupon applied now; set by the automatic pick and by a pick in the selector.
     */
    private HashMap<String, Object> couponsMap;
    /**
     * Scratch subtotals, reset before each brand or goods coupon is priced.
     */
    private double brandprice=0;
    private double goodsprice=0;
    /**
     * Parses the coupon reply, filters it, and walks available_list keeping whichever coupon gives
     * the lowest payprice; each candidate price is found the same way as in onActivityResult.
     */
    Handler couponhandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final String httpstr = urlclient.getInput();
                    if (httpstr != null) {
                        String[] userCouponkey = { "coupon__startDate", "code",
                                "coupon", "coupon__discount", "coupon__style",
                                "coupon__goods", "coupon__endDate", "coupon__reduce_money",
                                "coupon__name","coupon__goods__product__name",
                                "coupon__deduce_money","coupon__singlediscount","coupon__microbrand",
                                "coupon__singlegoodsnum","coupon__top_money","coupon__topnum","coupon__microbrand__name","id","coupon__goodsnum"};
                        couponList = new ArrayList<HashMap<String, Object>>();
                        couponList = jsonGet.getnotitleJSONArray(couponList, httpstr,
                                userCouponkey);
                        // Logs the parsed list and its filtered JSON form.
                        Log.d("aaaaaaaaaasaaaa", couponList.toString());
                        Log.d("ddddddddddd",available_list_string(available_coupons(couponList)));
                        available_list = available_coupons(couponList);
                        // With no usable coupon the row is disabled, so the selector cannot be
                        // opened and the order goes without a pk.
                        if(available_list.size()==0){
                            couponid="";
                            coupons_select_tv.setText("无可用优惠券");
                            coupons_select_tv.setTextColor(Color.GRAY);
                            pay_number_tv.setText(String.format("%.2f",allprice));
                            commodity_coupons_layout.setEnabled(false);
                        }else{
                            // Declared outside the loop, so a case that sets no new value leaves
                            // the previous coupon's candidate in place. available_coupons only
                            // admits styles 2 and 7 when allprice reaches top_money, and allprice
                            // does not change here, so the top_money tests below always pass for
                            // entries of this list.
                            double compareprice = 0;
                            int listSize = available_list.size();
                            // Entries arrive grouped as styles 7, 2, 3, 4, 6. Because a tie (<=)
                            // replaces the current pick, a later entry wins at equal price.
                            // Example: with allprice 100, a style 7 coupon reducing 15 gives 85,
                            // then a style 3 coupon deducting 20 gives 80 and is kept.
                            for (int i = 0; i < listSize; i++) {
                                int style = Integer.valueOf(available_list.get(i).get("coupon__style").toString());
                                switch (style) {
                                    case 2://满额折扣
                                        if(allprice>= Double.valueOf(available_list.get(i).get("coupon__top_money").toString())){//判断商品总价是否满足优惠券使用最低价
                                            compareprice =allprice-Double.valueOf(available_list.get(i).get("coupon__reduce_money").toString());
                                        }

                                        // payprice is 0 only when allprice is 0; in that case
                                        // every coupon met is taken in turn, and the last one
                                        // stays.
                                        if(payprice!=0){
                                            if(compareprice<=payprice){
                                                payprice=compareprice;
                                                coupon__name= available_list.get(i).get("coupon__name").toString();
                                                couponid = available_list.get(i).get("id").toString();// 优惠券pk
                                                position=i;
                                                couponsMap=available_list.get(i);
                                                isCheck=true;
                                            }
                                        }else{
                                            payprice=compareprice;
                                            coupon__name= available_list.get(i).get("coupon__name").toString();
                                            couponid = available_list.get(i).get("id").toString();// 优惠券pk
                                            position=i;
                                            couponsMap=available_list.get(i);
                                            isCheck=true;
                                        }
                                        break;
                                    case 3://抵扣现金券
                                        // For a cash coupon the candidate is worked out against
                                        // the whole order total, and it never goes below 0.01.
                                        // For example, allprice 30 with deduce_money 50 gives a
                                        // candidate of 0.01.
                                        if(allprice>Double.valueOf(available_list.get(i).get("coupon__deduce_money").toString())){
                                            compareprice =allprice-Double.valueOf(available_list.get(i).get("coupon__deduce_money").toString());
                                        }else{
                                            compareprice=0.01;
                                        }
                                        if(payprice!=0){
                                            if(compareprice<=payprice){
                                                payprice=compareprice;
                                                coupon__name= available_list.get(i).get("coupon__name").toString();
                                                couponid = available_list.get(i).get("id").toString();// 优惠券pk
                                                position=i;
                                                couponsMap=available_list.get(i);
                                                isCheck=true;
                                            }
                                        }else{
                                            payprice=compareprice;
                                            coupon__name= available_list.get(i).get("coupon__name").toString();
                                            couponid = available_list.get(i).get("id").toString();// 优惠券pk
                                            position=i;
                                            couponsMap=available_list.get(i);
                                            isCheck=true;
                                        }
                                        break;
                                    case 4://品牌抵扣券
                                        // As when it is picked by hand, only the rows of the
                                        // coupon's brand count, and with none the coupon is
                                        // passed over.
                                        brandprice=0;
                                        for(int k=0;k<orderlist.size();k++){
                                            if(Integer.valueOf(available_list.get(i).get("coupon__microbrand").toString()).toString().equals(String.valueOf(orderlist.get(k).get("brandId")))){
                                                brandprice+=Double.valueOf(orderlist.get(k).get("total").toString());
                                            }
                                        }
                                        if(brandprice==0){
                                            // This break leaves only the switch; the display lines
                                            // after it still run and show the coupon chosen so
                                            // far.
                                            break;
                                        }
                                        if(brandprice>Double.valueOf(available_list.get(i).get("coupon__deduce_money").toString())){
                                            compareprice =allprice-Double.valueOf(available_list.get(i).get("coupon__deduce_money").toString());
                                        }else{
                                            // The comparison binds before ?:, so this reads
                                            // (allprice-brandprice==0) ? 0.01 :
                                            // allprice-brandprice; for example allprice 20 and
                                            // brandprice 20 give 0.01.
                                            compareprice=allprice-brandprice==0?0.01:allprice-brandprice;
                                        }
                                        if(payprice!=0){
                                            if(compareprice<=payprice){
                                                payprice=compareprice;
                                                coupon__name= available_list.get(i).get("coupon__name").toString();
                                                couponid = available_list.get(i).get("id").toString();// 优惠券pk
                                                position=i;
                                                couponsMap=available_list.get(i);
                                                isCheck=true;
                                            }
                                        }else{
                                            payprice=compareprice;
                                            coupon__name= available_list.get(i).get("coupon__name").toString();
                                            couponid = available_list.get(i).get("id").toString();// 优惠券pk
                                            position=i;
                                            couponsMap=available_list.get(i);
                                            isCheck=true;
                                        }
                                        break;
                                    case 6://单品抵扣券
                                        // The same with the rows of the coupon's goods.
                                        goodsprice=0;
                                        for(int k=0;k<orderlist.size();k++){
                                            if(Integer.valueOf(available_list.get(i).get("coupon__goods").toString()).toString().equals(String.valueOf(orderlist.get(k).get("goodsId")))){
                                                goodsprice+=Double.valueOf(orderlist.get(k).get("total").toString());
                                            }
                                        }
                                        if(goodsprice==0){
                                            break;
                                        }
                                        if(goodsprice>Double.valueOf(available_list.get(i).get("coupon__deduce_money").toString())){
                                            compareprice =allprice-Double.valueOf(available_list.get(i).get("coupon__deduce_money").toString());
                                        }else{
                                            // Same precedence as the brand case: a goods subtotal
                                            // equal to allprice gives 0.01.
                                            compareprice=allprice-goodsprice==0?0.01:allprice-goodsprice;
                                        }
                                        if(payprice!=0){
                                            if(compareprice<=payprice){
                                                payprice=compareprice;
                                                coupon__name= available_list.get(i).get("coupon__name").toString();
                                                couponid = available_list.get(i).get("id").toString();// 优惠券pk
                                                position=i;
                                                couponsMap=available_list.get(i);
                                                isCheck=true;
                                            }
                                        }else{
                                            payprice=compareprice;
                                            coupon__name= available_list.get(i).get("coupon__name").toString();
                                            couponid = available_list.get(i).get("id").toString();// 优惠券pk
                                            position=i;
                                            couponsMap=available_list.get(i);
                                            isCheck=true;
                                        }
                                        break;
                                    case 7://满额立减券
                                        if(allprice>= Double.valueOf(available_list.get(i).get("coupon__top_money").toString())){
                                            compareprice =allprice-Double.valueOf(available_list.get(i).get("coupon__reduce_money").toString());
                                        }else{
                                            Toast.makeText(ConfirmOrderListActivity.this,"金额不足,该优惠券无法使用" , Toast.LENGTH_SHORT)
                                                    .show();
                                        }
                                        if(payprice!=0){
                                            if(compareprice<=payprice){
                                                payprice=compareprice;
                                                coupon__name= available_list.get(i).get("coupon__name").toString();
                                                couponid = available_list.get(i).get("id").toString();// 优惠券pk
                                                position=i;
                                                couponsMap=available_list.get(i);
                                                isCheck=true;
                                            }
                                        }else{
                                            payprice=compareprice;
                                            coupon__name= available_list.get(i).get("coupon__name").toString();
                                            couponid = available_list.get(i).get("id").toString();// 优惠券pk
                                            position=i;
                                            couponsMap=available_list.get(i);
                                            isCheck=true;
                                        }
                                        break;
                                    default:
                                        break;

                                }


                                // Runs after every entry, so the screen ends on the final pick.
                                // The discount shown is allprice minus payprice; for example 100
                                // minus 80 shows "-¥20.00".
                                discount_money_tv.setText("-¥"+String.format("%.2f",allprice-payprice));
                                coupons_select_tv.setText(coupon__name);
                                coupons_select_tv.setTextColor(Color.BLACK);
                                pay_number_tv.setText(String.format("%.2f",payprice));


                            }

                        }
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //洗出可用的优惠券  满额类需商品总价达到使用金额，抵扣类无金额要求
    public ArrayList<HashMap<String, Object>> available_coupons(
            ArrayList<HashMap<String, Object>> couponList) {
        ArrayList<HashMap<String, Object>> available_coupons_list = new ArrayList<HashMap<String, Object>>();
        int couponListSize = couponList.size();
        // The counter only fixes the order of the five passes; each pass scans the whole list for
        // one style.
        for (int i = 1; i <=5; i++) {
            switch (i) {
                case 1:// 满额立减券
                    for (int j = 0; j < couponListSize; j++) {
                        // Parses top_money before the style is checked, so every coupon, whatever
                        // its style, needs a numeric coupon__top_money here.
                        if (allprice>= Double.valueOf(couponList.get(j).get("coupon__top_money").toString())&&
                                Integer.valueOf(couponList.get(j).get("coupon__style").toString())==7) {
                            available_coupons_list.add(couponList.get(j));
                        }
                    }
                    break;
                case 2:// 满额折扣
                    for (int j = 0; j < couponListSize; j++) {
                        if (allprice >= Double.valueOf(couponList.get(j).get("coupon__top_money").toString())&&
                                Integer.valueOf(couponList.get(j).get("coupon__style").toString())==2) {
                            available_coupons_list.add(couponList.get(j));
                        }
                    }
                    break;
                case 3:// 现金抵扣券
                    for (int j = 0; j < couponListSize; j++) {
                        if (Integer.valueOf(couponList.get(j).get("coupon__style").toString())==3) {
                            available_coupons_list.add(couponList.get(j));
                        }
                    }
                    break;
                case 4:// 品牌抵扣券
                    for (int j = 0; j < couponListSize; j++) {
                        if (Integer.valueOf(couponList.get(j).get("coupon__style").toString())==4) {
                            available_coupons_list.add(couponList.get(j));
                        }
                    }
                    break;
                case 5:// 单品抵扣券
                    for (int j = 0; j < couponListSize; j++) {
                        if (Integer.valueOf(couponList.get(j).get("coupon__style").toString())==6) {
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

    //获优惠券转String给优惠券选择列表
    private String available_list_string(ArrayList<HashMap<String, Object>> available_coupons_list){
        JSONArray jsonArray = new JSONArray();
        int listSize = available_coupons_list.size();
        for (int i = 0; i < listSize; i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                // putOpt leaves a key out when its value is null, so a key the map lacks, such as
                // coupon__takenum unless the parser added it, does not appear.
                jsonObject.putOpt("coupon__startDate", available_coupons_list.get(i).get("coupon__startDate"));
                jsonObject.putOpt("code", available_coupons_list.get(i).get("code"));
                jsonObject.putOpt("coupon__takenum", available_coupons_list.get(i).get("coupon__takenum"));
                jsonObject.putOpt("coupon", available_coupons_list.get(i).get("coupon"));
                jsonObject.putOpt("coupon__discount", available_coupons_list.get(i).get("coupon__discount"));
                jsonObject.putOpt("coupon__style", available_coupons_list.get(i).get("coupon__style"));
                jsonObject.putOpt("coupon__goods", available_coupons_list.get(i).get("coupon__goods"));
                jsonObject.putOpt("coupon__endDate", available_coupons_list.get(i).get("coupon__endDate"));
                jsonObject.putOpt("coupon__name", available_coupons_list.get(i).get("coupon__name"));
                jsonObject.putOpt("coupon__goods__product__name", available_coupons_list.get(i).get("coupon__goods__product__name"));
                jsonObject.putOpt("coupon__deduce_money", available_coupons_list.get(i).get("coupon__deduce_money"));
                jsonObject.putOpt("coupon__singlediscount", available_coupons_list.get(i).get("coupon__singlediscount"));
                jsonObject.putOpt("coupon__microbrand", available_coupons_list.get(i).get("coupon__microbrand"));
                jsonObject.putOpt("coupon__singlegoodsnum", available_coupons_list.get(i).get("coupon__singlegoodsnum"));
                jsonObject.putOpt("coupon__top_money", available_coupons_list.get(i).get("coupon__top_money"));
                jsonObject.putOpt("coupon__topnum", available_coupons_list.get(i).get("coupon__topnum"));
                jsonObject.putOpt("coupon__microbrand__name", available_coupons_list.get(i).get("coupon__microbrand__name"));
                jsonObject.putOpt("id", available_coupons_list.get(i).get("id"));
                jsonObject.putOpt("coupon__goodsnum", available_coupons_list.get(i).get("coupon__goodsnum"));
                jsonObject.putOpt("coupon__reduce_money", available_coupons_list.get(i).get("coupon__reduce_money"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * Shows a centred pop-up that asks the user to bind a phone number and dims this screen while
     * it is open.
     */
    void showPopWindow(View v) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(
                R.layout.customer_service, null);

        final PopupWindow window = new PopupWindow(view,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Focusable, so the pop-up takes key input while it is shown.
        window.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0xffffffff);
        // 设置弹出窗体的背景
        window.setBackgroundDrawable(dw);

        window.setAnimationStyle(R.style.center_mypopwindow_anim_style);

        window.showAtLocation(v, Gravity.CENTER, 0, 0);

        // Drops the activity window to half opacity behind the pop-up; the dismiss listener below
        // restores it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;//设置透明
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
                // Opens the phone-binding screen first, then closes the pop-up, which also ends
                // the dimming.
                Intent intent = new Intent(ConfirmOrderListActivity.this, BindPhoneActivity.class);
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

        // Restoring opacity here rather than in the buttons covers every way the pop-up can close.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;// 恢复透明
                getWindow().setAttributes(params);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Replaces the content with an empty layout and asks for garbage collection before the
        // normal teardown.
        setContentView(R.layout.empty);
        System.gc();
        super.onDestroy();
    }
}
