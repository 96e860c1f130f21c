/*
 * Shows one special-topic page: a banner image, a description, an optional coupon card and a
 * two-column product grid, under a title bar with back, search and shopping-bag buttons. onCreate
 * starts two worker threads, one for the cart count and one for the topic detail keyed by the "id"
 * intent extra. Each thread stores its UrLClient in a field and then posts a message to a Handler
 * created on the main thread, which reads the response there and updates the views. The detail
 * response is parsed into the shared map field and productlist, and setData turns map into the
 * banner, the coupon card and the share fields. Tapping the coupon button posts the coupon id to
 * another endpoint and reports the result with toasts.
 */
package com.drarovan.kuriosity.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.poupwindow.SharePoupWindow;
import com.drarovan.kuriosity.shoppingbag.BagPopWindow;
import com.drarovan.kuriosity.ui.adapter.Commodity1_Adapter;
import com.drarovan.kuriosity.ui.adapter.SpaceItemDecoration4;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.AutoRecylerView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecialActivity extends BaseActivity {
    /**
     * Each client field is assigned on a worker thread before that thread sends its message, so
     * the matching Handler reads the client of the request that just finished.
     */
    private UrLClient urlclient;
    private UrLClient urlclient1;
    UrLClient urlclient4;
    private Json jsonGet = new Json();
    private ArrayList<HashMap<String, Object>> list;
    private ArrayList<HashMap<String, Object>> productlist;
    /**
     * Holds the parsed topic detail. The position handler replaces it, and both setData and the
     * coupon button's click listener read it.
     */
    private HashMap<String, Object> map = new HashMap<String, Object>();

    private TextView commodity_number_tv;

    private TextView special_tv;
    private SimpleDraweeView special_img;
    private String id, share_imgurl, share_title, share_desc, share_url;
    private Button coupons_btn;
    private Commodity1_Adapter commadapter;

    /**
     * Field names passed to jsonGet.getMap for the topic detail response. setData and the coupon
     * button read map under these same names, so any name used there must also be listed here.
     */
    String[]key =new String[]{"sharedesc","coupon__singlediscount","coupon","coupon__discount","id","coupon__reduce_money","coupon__take_endDate"
            ,"coupon__endDate","img","title","coupon__goods","coupon__name","label","coupon__top_money","coupon__singlegoodsnum","coupon__deduce_money"
            ,"coupon__take_startDate","coupon__startDate","coupon__goodsnum","desc","coupon__style","products","coupon__goods__product__name","coupon__microbrand","coupon__microbrand__name","coupon__topnum","is_take_coupon"};
    /**
     * Field names passed to jsonGet.getnotitleJSONArray for each entry of the products array. The
     * item click listener reads "id" from these entries.
     */
    String[]productkey =new String[]{"microbrand__logo","microbrand","name","f_attnum","iscol","price","pic","attnum","label__name","label","iscol","microbrand__name","label__color","id","microbrand__img"};

    /**
     * Created while the activity instance is constructed on the main thread, so it is bound to the
     * main looper and handleMessage runs on the UI thread, where views may be touched.
     */
    Handler positionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A message from obtainMessage starts with what equal to 0, so this branch is
                    // reached whether or not the request threw. Only a null input skips the
                    // update.
                    String httpstr = urlclient.getInput();
                    if (httpstr != null) {
                        map = jsonGet.getMap(map, httpstr, key);
                        // A fresh list is built for every response, and that same list goes to the
                        // adapter below, so item clicks index into exactly the list the grid
                        // shows.
                        productlist=new ArrayList<>();
                        if(map.get("products")!=null)
                           productlist=jsonGet.getnotitleJSONArray(productlist,map.get("products").toString(),productkey);
                        // setData and the adapter update both use views and the adapter assigned
                        // in onCreate. These are already set, because this handler can only run
                        // after onCreate has returned on the same thread.
                        setData();
                        commadapter.setData(productlist);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches the detail for the given pk on a new thread, sending cookies through the passed
     * context. One message is always posted to positionHandler afterwards, even after an
     * exception.
     */
    private void getSubjectDetail(final String id, final Context context) {
        new Thread() {
            @Override
            public void run() {
                Message msg = positionHandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getSubjectDetail_Url + "?pk=" + id,context);
                    msg.what = 0;
                } catch (Exception E) {
                    E.printStackTrace();
                }
                positionHandler.sendMessage(msg);
            }
        }.start();

    }

    /**
     * On success shows a claimed toast. Otherwise err_code 1001 to 1006 each pick a message about
     * claim dates, validity, stock, a repeat claim or a missing bound phone number. Any other code
     * shows nothing.
     */
    Handler takeCouponHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient1.getInput();
                    if (httpstr != null) {
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            Toast.makeText(SpecialActivity.this, "领取成功 ", Toast.LENGTH_LONG).show();
                        } else {
                            switch (jsonGet.getReturnInt(httpstr, "err_code")) {
                                case 1001:
                                    Toast.makeText(SpecialActivity.this, "未到领取日期 ", Toast.LENGTH_LONG).show();
                                    break;
                                case 1002:
                                    Toast.makeText(SpecialActivity.this, "已过领取日期  ", Toast.LENGTH_LONG).show();
                                    break;
                                case 1003:
                                    Toast.makeText(SpecialActivity.this, "已过有效期  ", Toast.LENGTH_LONG).show();
                                    break;
                                case 1004:
                                    Toast.makeText(SpecialActivity.this, "已被领完   ", Toast.LENGTH_LONG).show();
                                    break;
                                case 1005:
                                    Toast.makeText(SpecialActivity.this, "已经领取过 无法重复领取  ", Toast.LENGTH_LONG).show();
                                    break;
                                case 1006:
                                    Toast.makeText(SpecialActivity.this, "未绑定手机号,无法领取优惠券 ", Toast.LENGTH_LONG).show();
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
     * Posts the coupon id as form field pk on a worker thread, with cookies from the context. One
     * message is always posted to takeCouponHandler afterwards.
     */
    private void takeCoupon(final String id,final Context context) {
        new Thread() {
            @Override
            public void run() {
                Message msg = takeCouponHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("pk", id));
                try {

                    urlclient1 = new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.takeCoupon_Url, params,context);
                    msg.what = 0;

                } catch (Exception E) {
                    E.printStackTrace();
                }
                takeCouponHandler.sendMessage(msg);

            }
        }.start();

    }
    /**
     * Shows the bag count from num__sum. optInt gives 0 when the field is absent or not a number,
     * and the text is capped: 120 shows 99+, while 99 shows 99.
     */
    Handler UserCartNumHanndler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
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
            super.handleMessage(msg);
        }
    };

    /**
     * 领取优惠券局部控件
     */
    LinearLayout coupons_all_layout, coupons_layout;
    ImageView coupons_img, coupons_icon_img, coupons_mask_img;
    RelativeLayout coupons_item_layout;
    TextView money_tv;
    TextView coupons_tv;
    TextView discont_tv;
    TextView coupons_name_tv;
    TextView coupons_condition_tv;
    TextView coupons_date_tv;

    /**
     * activity生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        MyApplication.addActivity(this);
        // Both requests start before the views are looked up. This works because their handlers
        // run on the main thread only after onCreate finishes, and by then initTite, initCoupons
        // and the lines below have assigned every view the handlers touch.
        getUserCartNum(this);

        // The id from the launching intent is reused in setData to build the share link.
        id = getIntent().getStringExtra("id");
        getSubjectDetail(id,this);

        initTite();
        initCoupons();


        /**
         *
         * 局部控件初始化 ＋　设置　监听器
         */
        special_img= (SimpleDraweeView) findViewById(R.id.special_img);
        special_tv= (TextView) findViewById(R.id.special_tv);
        final View divider_line = findViewById(R.id.divider_line);
        AutoRecylerView commodity_recyclerView= (AutoRecylerView) findViewById(R.id.commodity_recyclerView);

        /**
         * 缩放
         */
        StaticData.imageviewnowscale(special_img, 750, 700);
        StaticData.textviewnowscale(special_tv, 690, 0);
        StaticData.viewnowscale(divider_line, 690, 0);

        commodity_recyclerView.setFocusable(false);
        // Two columns here match the span count of 2 given to SpaceItemDecoration4 below.
        commodity_recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        commodity_recyclerView.addItemDecoration(new SpaceItemDecoration4(2,StaticData.translate(15), StaticData.translate(45)));
        // The adapter is built before any detail response arrives, so it starts with productlist
        // as it stands now. The handler later passes the parsed list through setData on the
        // adapter.
        commadapter=new Commodity1_Adapter(this,productlist);
        commodity_recyclerView.setAdapter(commadapter);
        commadapter.setOnItemClickLitener(new Commodity1_Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent1 = new Intent(SpecialActivity.this, CommodityDetailActivity.class);
                // The id is read from the same productlist the handler gave the adapter, so
                // position matches the tapped cell. It goes to CommodityDetailActivity as the
                // product extra and to a Umeng SpecialToGoods event as productCode.
                intent1.putExtra("product", productlist.get(position).get("id") + "");
                Map<String, String> map = new HashMap<String, String>();
                map.put("productCode", productlist.get(position).get("id") + "");
                MobclickAgent.onEvent(SpecialActivity.this, "SpecialToGoods", map);
                startActivity(intent1);
            }
        });

        final RelativeLayout share_btn_layout = (RelativeLayout) findViewById(R.id.share_btn_layout);
        final Button share_btn= (Button) findViewById(R.id.share_btn);
        StaticData.relativeLayoutnowscale(share_btn_layout, 134, 144);
        StaticData.buttonnowscale(share_btn, 103, 104);
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share fields are filled only by setData, so the popup gets the topic's
                // title, description, image and link only after the detail response has been
                // handled.
                SharePoupWindow sharePoupWindow=new SharePoupWindow();
                sharePoupWindow.showSharePoupWindow(SpecialActivity.this,v,share_title,share_desc,share_imgurl,share_url);
            }
        });



    }

    /**
     * Fills the banner, description, coupon card and share fields from map. It expects img, desc,
     * title and sharedesc to be present. The casts below need is_take_coupon to be a Boolean,
     * coupon__topnum and coupon__style to be Integers, and the amount fields to be Doubles;
     * otherwise the cast throws.
     */
    private void setData() {
        special_img.setImageURI(Uri.parse(UrlVO.IMG+map.get("img").toString()));
        special_tv.setText((String) map.get("desc"));
        // The coupon card is made visible only when coupon is present and is not the text null.
        // Otherwise it keeps whatever visibility it already has.
        if(map.get("coupon")!=null && !map.get("coupon").toString().equals("null")){
            coupons_all_layout.setVisibility(View.VISIBLE);
            // An already-taken coupon takes priority over a used-up one. When neither holds, the
            // button keeps its enabled state and text.
            if ((boolean) map.get("is_take_coupon") == true) {
                coupons_btn.setEnabled(false);
                coupons_btn.setText("已领取");
            }else if ((int)map.get("coupon__topnum")==0){
                coupons_btn.setEnabled(false);
                coupons_btn.setText("已领完");
            }
            coupons_name_tv.setText(map.get("coupon__name").toString());
            coupons_date_tv.setText("有效期" + map.get("coupon__startDate").toString() + "至" + map.get("coupon__endDate").toString());
            // coupon__style picks the amount field and the condition text. Styles 1 and 5 show
            // coupon__discount with the discount label, and the others show a money amount with
            // the money label. For example, style 2 with reduce_money 20.0 and top_money 200 shows
            // 20.0, and the condition is the brand name followed by 单笔消费满200元可使用. A style outside
            // 1 to 9 leaves the amount and condition unchanged.
            if (map.get("coupon__style") != null&&!map.get("coupon__style").toString().equals("null")){
                switch ((int) map.get("coupon__style")) {
                    case 1:
                        coupons_tv.setText((double)map.get("coupon__discount") + "");
                        discont_tv.setVisibility(View.VISIBLE);
                        coupons_condition_tv.setText(map.get("coupon__microbrand__name").toString()+"买满" + map.get("coupon__goodsnum").toString() + "件商品可使用");
                        break;
                    case 2:
                        coupons_tv.setText((double)map.get("coupon__reduce_money") + "");
                        money_tv.setVisibility(View.VISIBLE);
                        coupons_condition_tv.setText(map.get("coupon__microbrand__name").toString()+"单笔消费满" + map.get("coupon__top_money").toString() + "元可使用");
                        break;
                    case 3:
                        coupons_tv.setText((double)map.get("coupon__deduce_money") + "");
                        money_tv.setVisibility(View.VISIBLE);
                        coupons_condition_tv.setText("全场使用");
                        break;
                    case 4:
                        coupons_tv.setText((double)map.get("coupon__deduce_money") + "");
                        money_tv.setVisibility(View.VISIBLE);
                        coupons_condition_tv.setText(map.get("coupon__microbrand__name").toString()+"购买任何商品均可抵用");
                        break;
                    case 5:
                        coupons_tv.setText((double)map.get("coupon__discount") + "");
                        discont_tv.setVisibility(View.VISIBLE);
                        coupons_condition_tv.setText(map.get("coupon__goods__product__name").toString()+"单品享受折扣优惠");
                        break;
                    case 6:
                        coupons_tv.setText((double)map.get("coupon__deduce_money") + "");
                        money_tv.setVisibility(View.VISIBLE);
                        coupons_condition_tv.setText(map.get("coupon__goods__product__name").toString()+"单品享受抵扣优惠");
                        break;
                    case 7:
                        coupons_tv.setText((double)map.get("coupon__reduce_money") + "");
                        money_tv.setVisibility(View.VISIBLE);
                        coupons_condition_tv.setText("全场单笔消费满" + map.get("coupon__top_money").toString() + "元可使用");
                        break;
                    case 8:
                        coupons_tv.setText((double)map.get("coupon__reduce_money") + "");
                        money_tv.setVisibility(View.VISIBLE);
                        coupons_condition_tv.setText("指定商品满" + map.get("coupon__top_money").toString() + "元可使用");
                        break;
                    case 9:
                        coupons_tv.setText((double)map.get("coupon__deduce_money") + "");
                        money_tv.setVisibility(View.VISIBLE);
                        coupons_condition_tv.setText("指定商品抵用券");
                        break;
                }


            }
        }

        // These fields feed the share button. The link joins Share_Url, special/ and the intent
        // id, so id 12 gives Share_Url followed by special/12.
        share_title=map.get("title").toString();
        share_desc=map.get("sharedesc").toString();
        share_imgurl=UrlVO.IMG+map.get("img").toString();
        share_url=UrlVO.Share_Url+"special/"+id;

    }

    /**
     * 标题栏控件
     */
    void initTite() {

        // Also assigns commodity_number_tv, which UserCartNumHanndler writes when the cart count
        // arrives.
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        ImageView logo_img = (ImageView) findViewById(R.id.logo_img);
        ImageView search_btn = (ImageView) findViewById(R.id.search_btn);
        final ImageView shoppng_bag_btn = (ImageView) findViewById(R.id.shoppng_bag_btn);
        commodity_number_tv = (TextView) findViewById(R.id.commodity_number_tv);


        StaticData.buttonnowscale(common_back_btn, 100, 88);
        StaticData.imageviewnowscale(logo_img, 174, 44);
        StaticData.imageviewnowscale(search_btn, 110, 88);
        StaticData.imageviewnowscale(shoppng_bag_btn, 110, 88);
        StaticData.textviewnowscale(commodity_number_tv, 70, 0);

        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SpecialActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        shoppng_bag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored islogin flag is compared with the text false. Only that exact value
                // shows the login popup; any other value opens the bag popup anchored to the bag
                // icon.
                if (UrlVO.getShareData("islogin", getApplicationContext()).equals("false")) {
                    //显示弹框
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(SpecialActivity.this, v);
                } else {
                    //显示弹框
                    final BagPopWindow popwindow = new BagPopWindow();
                    popwindow.showBagPopwindow(SpecialActivity.this, shoppng_bag_btn);
                }
            }
        });
    }

    /**
     * 专题领取优惠券控件
     */
    void initCoupons() {
        // Assigns every coupon view that setData writes and wires the claim button. onCreate calls
        // it before returning, which is before any detail response can be handled.
        coupons_all_layout = (LinearLayout) findViewById(R.id.coupons_all_layout);
        coupons_img = (ImageView) findViewById(R.id.coupons_img);
        coupons_item_layout = (RelativeLayout) findViewById(R.id.coupons_item_layout);
        StaticData.imageviewnowscale(coupons_img, 690, 300);
        StaticData.relativeLayoutnowscale(coupons_item_layout, 690, 300);
        coupons_layout = (LinearLayout) findViewById(R.id.coupons_layout);
        money_tv = (TextView) findViewById(R.id.money_tv);
        coupons_tv = (TextView) findViewById(R.id.coupons_tv);
        discont_tv = (TextView) findViewById(R.id.discont_tv);
        coupons_icon_img = (ImageView) findViewById(R.id.coupons_icon_img);
        coupons_name_tv = (TextView) findViewById(R.id.coupons_name_tv);
        coupons_condition_tv = (TextView) findViewById(R.id.coupons_condition_tv);
        coupons_date_tv = (TextView) findViewById(R.id.coupons_date_tv);
        StaticData.imageviewnowscale(coupons_icon_img, 69, 80);
        coupons_btn = (Button) findViewById(R.id.coupons_btn);
        StaticData.buttonnowscale(coupons_btn, 690,80);
        coupons_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UrlVO.getShareData("islogin", getApplicationContext()).equals("false")) {
                    //显示弹框
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(SpecialActivity.this, v);
                }else {
                    // The coupon value from the last detail response is turned into text with +""
                    // and sent as the pk of the claim request.
                    takeCoupon(map.get("coupon")+"",SpecialActivity.this);
                }
            }
        });
    }
    /**
     * Fetches the cart total on a worker thread. The message's what starts at 0 and the catch sets
     * it to 0 again, so UserCartNumHanndler handles it either way.
     */
    private void getUserCartNum(final Context context) {
        new Thread() {
            @Override
            public void run() {
                Message msg = UserCartNumHanndler.obtainMessage();

                try {
                    urlclient4 = new UrLClient();
                    urlclient4.getSendCookiesData(UrlVO.getUserCartNum_Url,context);


                } catch (Exception E) {
                    E.printStackTrace();
                    msg.what = 0;
                }
                UserCartNumHanndler.sendMessage(msg);

            }
        }.start();

    }

}
