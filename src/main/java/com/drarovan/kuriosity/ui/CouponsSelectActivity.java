/*
 * Shows the user's coupons for the id passed in the launching Intent and returns the chosen one to
 * the caller as an activity result. onCreate reads that id, the previously chosen row and its
 * checked flag from the Intent. getUserCoupon then fetches the list on a worker thread, and
 * couponhandler builds the list adapter on the main thread. Tapping a row sets result 8104 with
 * the coupon's position, id and name, or 9001 to clear the choice, and then finishes. Separately,
 * each onResume runs getUserCartNum, whose handler writes the cart count into the top bar badge.
 */
package com.drarovan.kuriosity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.shoppingbag.BagPopWindow;
import com.drarovan.kuriosity.ui.adapter.SingleAdapter;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户拥有的优惠券列表
 */

public class CouponsSelectActivity extends BaseActivity {

    /**
     * Written by the worker thread in getUserCoupon and read by couponhandler on the main thread.
     * The message is sent only after the request call returns, so the handler reads it afterwards.
     */
    private UrLClient urlclient;
    private Json jsonGet= new Json();
    /**
     * Row chosen when the screen opened. It is preselected in the adapter once the list loads, and
     * compared with the tapped row to decide between result 9001 and 8104.
     */
    private int aapostion;//记录点击的item位置
    private boolean isCheck;//记录checkbox是否被勾选
    /**
     * Rebuilt by couponhandler from the response. Row clicks read the id and coupon__name at the
     * tapped index from it, so it stays null until the response arrives.
     */
    ArrayList<HashMap<String, Object>> couponList;
    private String couponListString;
    private HashMap<String, Object> couponsMap;//记录传入的Map
    private ArrayList<HashMap<String,Object>> orderlist;
    ListView listview;
    private SingleAdapter singleAdapter;
    UrLClient urlclient4;
    /**
     * Keys handed to jsonGet.getnotitleJSONArray when turning the response into one map per
     * coupon.
     */
    String[] userCouponkey={
            "define_goods", "coupon__startDate", "code", "coupon", "coupon__discount",
            "coupon__style", "coupon__goods", "coupon__endDate", "coupon__reduce_money", "coupon__name",
            "coupon__goods__product__name", "coupon__deduce_money", "coupon__singlediscount", "coupon__microbrand","coupon__singlegoodsnum", "coupon__top_money", "coupon__topnum",
            "coupon__microbrand__name", "id", "coupon__goodsnum"
    };



    /**购物车数量显示*/
    private TextView commodity_number_tv;
    /**接口请求，用户购物车数量活动请求*/
    Handler UserCartNumHanndler = new Handler() {// 在主线程中处理接口返回
        @Override
        public void handleMessage(Message msg) {
            // obtainMessage hands out a Message whose what is 0, and getUserCartNum only sets 0
            // again in its catch. So this case runs whether or not the request threw, and the null
            // check on getInput decides whether the badge is updated.
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient4.getInput();
                    if(httpstr!=null){
                        try {
                            JSONObject jsonBag=new JSONObject(httpstr);
                            // optInt yields 0 when num__sum is absent or not numeric, so a missing
                            // count shows as 0. Counts above 99 are capped in the badge: for
                            // example 150 shows as 99+ and 7 shows as 7.
                            int bag_num=jsonBag.optInt("num__sum");
                            if(bag_num>99){
                                commodity_number_tv.setText("99+");
                            }else{
                                commodity_number_tv.setText(""+bag_num);
                            }

                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs the cookie-carrying request off the main thread and posts a message, so only
     * UserCartNumHanndler touches the badge TextView, from the main thread. It is called on every
     * onResume and after the bag popup reports a refresh.
     */
    private void getUserCartNum() {
        new Thread() {//开启子线程请求购物车数量
            public void run() {
                Message msg = UserCartNumHanndler.obtainMessage();
                try {
                    urlclient4 = new UrLClient();
                    urlclient4.getSendCookiesData(UrlVO.getUserCartNum_Url, CouponsSelectActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                UserCartNumHanndler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume follows onCreate, so initTite has already looked up commodity_number_tv before
        // the handler writes to it. The count is refetched each time the screen comes back to the
        // front.
        getUserCartNum();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_select);
        MyApplication.addActivity(this);
        Intent intent = getIntent();
        // The coupon query is keyed by this id, with surrounding whitespace trimmed before it is
        // appended to the URL.
        String goods_id = intent.getStringExtra("id").trim();
        // position and isCheck describe the caller's current coupon choice. Without these extras,
        // row 0 and unchecked are used.
        aapostion = intent.getIntExtra("position", 0);
        isCheck = intent.getBooleanExtra("isCheck", false);
        // 初始化顶部栏
        initTite();
        listview = (ListView) findViewById(R.id.listview);


        // The list is filled asynchronously, so the ListView has no rows until couponhandler sets
        // the adapter. The click listener below therefore cannot fire before couponList exists.
        getUserCoupon(goods_id);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 点击事件
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Highlights the tapped row in the adapter, though finish below closes the screen
                // right after.
                singleAdapter.setSelectedIndex(position);

                // Tapping the already chosen row toggles it. For example, opened with position 2
                // and isCheck true, tapping row 2 returns 9001 with isCheck false to clear the
                // coupon; opened with isCheck false, the same tap returns 8104 and selects it.
                // Tapping any other row, say row 3, returns 8104 with position 3 and that coupon's
                // id and name.
                if (aapostion == position) {
                    if (isCheck) {
                        isCheck = false;
                        Intent intent = new Intent(CouponsSelectActivity.this, ConfirmOrderActivity.class);
                        intent.putExtra("isCheck", false);
                        setResult(9001,intent);
                    }else {
                        isCheck = true;
                        Intent intent = new Intent(CouponsSelectActivity.this,ConfirmOrderActivity.class);
                        intent.putExtra("position",position);
                        intent.putExtra("isCheck",true);
                        intent.putExtra("id",(couponList.get(position).get("id").toString()));
                        intent.putExtra("name",(couponList.get(position).get("coupon__name")).toString());
                        setResult(8104,intent);
                    }
                }
                else {
                    Intent intent = new Intent(CouponsSelectActivity.this,ConfirmOrderActivity.class);
                    intent.putExtra("position",position);
                    intent.putExtra("isCheck",true);
                    intent.putExtra("id",(couponList.get(position).get("id").toString()));
                    intent.putExtra("name",(couponList.get(position).get("coupon__name")).toString());
                    setResult(8104,intent);
                }
                // Every tap sets a result before ending the screen, so the caller receives it in
                // onActivityResult.
                finish();

            }
        });

    }

    /*
 * 初始化主页顶部元素
 */
    void initTite() {
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        ImageView logo_img = (ImageView) findViewById(R.id.logo_img);
        ImageView search_btn = (ImageView) findViewById(R.id.search_btn);
        //购物车
        ImageView shoppng_bag_btn = (ImageView) findViewById(R.id.shoppng_bag_btn);
        commodity_number_tv=(TextView)findViewById(R.id.commodity_number_tv);


        // Each call passes a width and a height to StaticData's scaling helper for that view type.
        StaticData.buttonnowscale(common_back_btn,100, 88);
        StaticData.imageviewnowscale(logo_img, 174, 44);
        StaticData.imageviewnowscale(search_btn, 110, 88);
        StaticData.imageviewnowscale(shoppng_bag_btn, 110, 88);
        StaticData.textviewnowscale(commodity_number_tv, 70, 0);


        common_back_btn.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CouponsSelectActivity.this, SearchActivity.class);
                CouponsSelectActivity.this.startActivity(intent);
            }
        });

        //购物车的弹出popwindow
        shoppng_bag_btn.setOnClickListener(new View.OnClickListener() {
            // The popup is given this activity and the bag button. Its refresh callback refetches
            // the badge count, so changes made inside the popup show in the top bar.
            public void onClick(View v) {
                BagPopWindow popwindow=new BagPopWindow();
                popwindow.showBagPopwindow(CouponsSelectActivity.this, shoppng_bag_btn);
                popwindow.setOnRefreshListener(new BagPopWindow.OnRefreshListener() {
                    @Override
                    public void OnRefresh() {
                        getUserCartNum();
                    }
                });
            }
        });

        // setOnClickListener replaces the listener registered on search_btn above; this one also
        // opens SearchActivity.
        search_btn.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CouponsSelectActivity.this, SearchActivity.class);
                CouponsSelectActivity.this.startActivity(intent);
            }
        });


    }

    /**
     * 讲夹杂的map转换成Json数据
     */
    private String MapToJsonString(HashMap<String,Object> map)
    {
        // putOpt skips any key whose value is null, so absent map entries produce no JSON key
        // rather than a JSON null. define_goods is also left out when it equals the empty string.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("coupon__startDate",map.get("coupon__startDate"));
            jsonObject.putOpt("code",map.get("code"));
            jsonObject.putOpt("coupon__takenum",map.get("coupon__takenum"));
            jsonObject.putOpt("coupon",map.get("coupon"));
            jsonObject.putOpt("coupon__discount",map.get("coupon__discount"));
            jsonObject.putOpt("coupon__style",map.get("coupon__style"));
            jsonObject.putOpt("coupon__goods",map.get("coupon__goods"));
            jsonObject.putOpt("coupon__endDate",map.get("coupon__endDate"));
            jsonObject.putOpt("coupon__name",map.get("coupon__name"));
            jsonObject.putOpt("coupon__goods__product__name",map.get("coupon__goods__product__name"));
            jsonObject.putOpt("coupon__deduce_money",map.get("coupon__deduce_money"));
            jsonObject.putOpt("coupon__singlediscount",map.get("coupon__singlediscount"));
            jsonObject.putOpt("coupon__microbrand",map.get("coupon__microbrand"));
            jsonObject.putOpt("coupon__singlegoodsnum",map.get("coupon__singlegoodsnum"));
            jsonObject.putOpt("coupon__top_money",map.get("coupon__top_money"));
            jsonObject.putOpt("coupon__topnum",map.get("coupon__topnum"));
            jsonObject.putOpt("coupon__microbrand__name",map.get("coupon__microbrand__name"));
            jsonObject.putOpt("id",map.get("id"));
            jsonObject.putOpt("coupon__goodsnum",map.get("coupon__goodsnum"));
            jsonObject.putOpt("coupon__reduce_money",map.get("coupon__reduce_money"));
            if(map.get("define_goods")!=null&&!map.get("define_goods").equals("")){
                jsonObject.putOpt("define_goods",map.get("define_goods"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 将优惠券列表转换成Json数组字符串
     */
    private String available_list_string(ArrayList<HashMap<String,Object>> available_coupons_list)
    {
        // Builds one JSON object per coupon map, in list order, with the same key set as
        // MapToJsonString. An empty list yields an empty array.
        JSONArray jsonArray = new JSONArray();
        int listSize = available_coupons_list.size();
        for (int i = 0;i < listSize;i ++)
        {
            JSONObject jsonObject = new JSONObject();
            try {
                // Only a define_goods value that is non-null and whose string form is non-empty is
                // written.
                if(available_coupons_list.get(i).get("define_goods") !=null && !available_coupons_list.get(i).get("define_goods").toString().equals("")){
                    jsonObject.putOpt("define_goods",available_coupons_list.get(i).get("define_goods"));
                }
                jsonObject.putOpt("coupon__startDate",available_coupons_list.get(i).get("coupon__startDate"));
                jsonObject.putOpt("code",available_coupons_list.get(i).get("code"));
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
            // Appended after the try/catch, so even an entry that hit a JSONException adds its
            // partly filled object and the array keeps one element per input map.
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }



    /**
     * 获取用户当前的优惠券
     */
    // 在主线程中处理接口返回

    Handler couponhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null response returns before super.handleMessage and leaves couponList and
                    // the adapter unset, so the list stays empty.
                    String httpstr = urlclient.getInput();
                    if(httpstr==null){
                        return;
                    }
                    couponList = new ArrayList<HashMap<String, Object>>();
                    // The fresh list and the key array go to getnotitleJSONArray, and its return
                    // value replaces couponList. SingleAdapter is built on that returned list.
                    couponList = jsonGet.getnotitleJSONArray(couponList,httpstr, userCouponkey);
                    singleAdapter = new SingleAdapter(CouponsSelectActivity.this,couponList);
                    // Preselects the row the caller had chosen, so reopening the screen shows the
                    // current coupon highlighted.
                    singleAdapter.setSelectedIndex(aapostion);
                    listview.setAdapter(singleAdapter);


                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取用户优惠券
     */
    public void getUserCoupon(final String id){

        // The id is concatenated into the query string as given. The request carries cookies
        // through getSendCookiesData on a worker thread, and couponhandler handles the result on
        // the main thread.
        new Thread() {// 获取优惠券
            public void run() {
                Message msg = couponhandler.obtainMessage();
                try {

                    urlclient = new UrLClient();

                    urlclient.getSendCookiesData(UrlVO.getUserCoupon_Url+"?id="+id,
                            CouponsSelectActivity.this);
                    // what is already 0 from obtainMessage, so the message is sent with what 0
                    // whether or not the request threw.
                    msg.what = 0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                couponhandler.sendMessage(msg);
            }
        }.start();
    }






}
