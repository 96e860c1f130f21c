/*
 * Shows one brand's page. onCreate starts background threads that fetch the brand detail and the
 * shopping-bag count, while it builds the title bar, the header, a list of related brands and a
 * bottom bar for following and sharing. Each request runs on its own Thread, stores its UrLClient
 * in a field, and posts a Message to a matching Handler, which reads that client's response on the
 * main thread and updates the views. The detail response fills brandDetailMap, the follower count
 * and the share fields, which the follow and share clicks later read. Follow and unfollow change
 * the shown count by one only after the server reports success.
 */
package com.drarovan.kuriosity.ui.brand;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.drarovan.kuriosity.ui.SearchActivity;
import com.drarovan.kuriosity.ui.adapter.Brand_Adapter;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.MyListView;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandActivity extends BaseActivity {
    private Json jsonGet = new Json();
    /**
     * A worker thread writes each client and the matching handler reads it after the message
     * arrives: urlclient1 serves unfollow and urlclient2 serves follow.
     */
    private UrLClient urlclient1, urlclient2;
    /**
     * urlclient holds the brand-detail request, and urlclient4 holds the cart-count request.
     */
    private UrLClient urlclient;
    UrLClient urlclient4;
    private SimpleDraweeView background_img, brand_logo_img;
    private TextView brand_name_tv, attention_number_tv, describe_tv, collection_tv, commodity_number_tv;
    private CheckBox collection_img;
    private MyListView brand_listView;

    /**
     * Starts null, and the detail handler replaces it with a new list on every response, so item
     * clicks index whichever list was assigned last.
     */
    private ArrayList<HashMap<String, Object>> brandlist;
    private Brand_Adapter brand_adapter;
    /**
     * Null until a detail response parses, and the follow click returns early while it is null.
     */
    private HashMap<String, Object> brandDetailMap;
    /**
     * Brand id from the launching intent's "id" extra, used for the detail query and for the share
     * link.
     */
    private String id;

    /**
     * Follower count shown in two views: first the sum of attnum and f_attnum from the detail
     * response, then changed by one for each successful follow or unfollow.
     */
    private int number;
    /**
     * All four stay null until the detail response arrives, so sharing before then passes nulls to
     * SharePoupWindow.
     */
    private String share_title, share_desc, share_imgurl, share_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand);
        MyApplication.addActivity(this);
        // This request and the detail request below run on other threads, and their handlers run
        // on the main thread only after onCreate returns, so the views assigned later in onCreate
        // already exist by then, including commodity_number_tv in initTite and collection_tv in
        // initBottom.
        getUserCartNum(this);
        id = getIntent().getStringExtra("id");
        getBrandDetail(id, BrandActivity.this);
        initTite();
        RelativeLayout top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        background_img = (SimpleDraweeView) findViewById(R.id.background_img);
        brand_logo_img = (SimpleDraweeView) findViewById(R.id.brand_logo_img);
        StaticData.relativeLayoutnowscale(top_layout, 750, 530);
        StaticData.imageviewnowscale(background_img, 750, 450);
        StaticData.imageviewnowscale(brand_logo_img, 120, 120);
        brand_name_tv = (TextView) findViewById(R.id.brand_name_tv);
        attention_number_tv = (TextView) findViewById(R.id.attention_number_tv);
        describe_tv = (TextView) findViewById(R.id.describe_tv);
        brand_listView = (MyListView) findViewById(R.id.brand_listView);
        brand_listView.setFocusable(false);
        // brandlist is still null here, and rows arrive later through UpdateList once the detail
        // response lists related brands.
        brand_adapter = new Brand_Adapter(this, brandlist);
        brand_listView.setAdapter(brand_adapter);
        StaticData.setListViewHeightBasedOnChildren(this, brand_listView);
        brand_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The listener's id parameter hides the field, and the extra sent is the clicked
                // entry's "id", not this page's brand id.
                intent.putExtra("id", brandlist.get(position).get("id").toString());
                intent.setClass(BrandActivity.this, BrandDetailActivity.class);
                startActivity(intent);

            }
        });
        initBottom();
    }

    void initTite() {
        RelativeLayout brand_tiltle = (RelativeLayout) findViewById(R.id.brand_tiltle);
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
                onBackPressed();
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BrandActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        shoppng_bag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "false" counts as logged out, and any other stored value
                // opens the bag.
                if (UrlVO.getShareData("islogin",getApplicationContext()).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(BrandActivity.this, v);
                } else {
                    BagPopWindow popwindow = new BagPopWindow();
                    popwindow.showBagPopwindow(BrandActivity.this, shoppng_bag_btn);
                    // Fetches the cart count again when the bag popup reports a change, so the
                    // title-bar badge follows edits made there.
                    popwindow.setOnRefreshListener(new BagPopWindow.OnRefreshListener() {
                        @Override
                        public void OnRefresh() {
                            getUserCartNum(BrandActivity.this);
                        }
                    });
                }
            }
        });
    }


    void initBottom() {
        LinearLayout bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        collection_img = (CheckBox) findViewById(R.id.collection_img);
        ImageView share_img = (ImageView) findViewById(R.id.share_img);
        View verticle_divider_line = findViewById(R.id.verticle_divider_line);
        collection_tv = (TextView) findViewById(R.id.collection_tv);
        final LinearLayout share_layout = (LinearLayout) findViewById(R.id.share_layout);
        final LinearLayout collection_layout = (LinearLayout) findViewById(R.id.collection_layout);
        StaticData.linearlayoutnowscale(bottom_layout, 750, 101);
        StaticData.checkBoxnowscale(collection_img, 33, 32);
        StaticData.imageviewnowscale(share_img, 24, 30);
        StaticData.viewnowscale(verticle_divider_line, 0, 42);
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePoupWindow sharePoupWindow = new SharePoupWindow();
                sharePoupWindow.showSharePoupWindow(BrandActivity.this, share_layout, share_title, share_desc, share_imgurl, share_url);
            }
        });
        collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UrlVO.getShareData("islogin",getApplicationContext()).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(BrandActivity.this, v);
                } else {
                    // Following needs the brand id from the detail response, so clicks before it
                    // loads do nothing.
                    if (brandDetailMap == null) {
                        return;
                    }
                    // The checkbox shows the current follow state, so a checked box means a click
                    // unfollows; the handlers change the check only after the server confirms.
                    if (collection_img.isChecked()) {
                        cancelAttBrand(brandDetailMap.get("id").toString(), BrandActivity.this);
                    } else {
                        attBrand(brandDetailMap.get("id").toString(), BrandActivity.this);
                    }
                }
            }
        });
    }

    /**
     * Created while the activity object is constructed on the main thread, so it is bound to the
     * main looper and its handleMessage can touch views.
     */
    Handler brandHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Only what 0 is handled, and obtainMessage gives what 0 by default, so this
                    // case runs even when the request threw; a null response leaves the page
                    // unchanged.
                    String httpstr = urlclient.getInput();
                    String[] brandDetailkey = {"name", "img", "attnum", "logo", "brandlist", "iscol", "id", "desc", "f_attnum"};
                    String[] brandlistkey = {"logo", "id", "img", "name"};
                    if (httpstr == null) {

                    } else {
                        brandDetailMap = new HashMap<String, Object>();
                        // getMap reads the keys listed above, and a null result skips every view
                        // update.
                        brandDetailMap = jsonGet.getMap(brandDetailMap, httpstr, brandDetailkey);
                        brandlist = new ArrayList<HashMap<String, Object>>();
                        if (brandDetailMap != null) {
                            background_img.setImageURI(Uri.parse(UrlVO.IMG + brandDetailMap.get("logo").toString()));
                            brand_logo_img.setImageURI(Uri.parse(UrlVO.IMG + brandDetailMap.get("img").toString()));
                            brand_name_tv.setText(brandDetailMap.get("name").toString());
                            // Example: attnum "12" and f_attnum "30" give 42, shown as "42关注" and
                            // "42".
                            number = Integer.valueOf(brandDetailMap.get("attnum").toString()) + Integer.valueOf(brandDetailMap.get("f_attnum").toString());
                            attention_number_tv.setText(number + "关注");
                            collection_tv.setText(number + "");
                            // Boolean.valueOf yields true only for the text "true", ignoring case,
                            // so any other iscol value leaves the box unchecked.
                            collection_img.setChecked(Boolean.valueOf(brandDetailMap.get("iscol").toString()));
                            describe_tv.setText(brandDetailMap.get("desc").toString());
                            // Text of an empty JSON array skips parsing and the adapter update, so
                            // the adapter keeps the list it already had.
                            if (!brandDetailMap.get("brandlist").toString().equals("[]")) {
                                brandlist = jsonGet.getnotitleJSONArray(brandlist, brandDetailMap.get("brandlist").toString(), brandlistkey);
                                brand_adapter.UpdateList(brandlist);
                            }
                            share_title = brandDetailMap.get("name").toString();
                            share_desc = brandDetailMap.get("desc").toString();
                            share_imgurl = UrlVO.IMG + brandDetailMap.get("img").toString();
                            // Example: id "15" gives Share_Url followed by "brand/15?style=1".
                            share_url = UrlVO.Share_Url + "brand/" + id + "?style=1";
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    Handler cancelAttBrandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient1.getInput();
                    if (httpstr == null) {
                        // A null response and a false "success" both show this toast and leave the
                        // check and the count untouched.
                        Toast.makeText(BrandActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    } else {
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            collection_img.setChecked(false);
                            // Example: 42 followers become 41 after an unfollow.
                            number = number - 1;
                            attention_number_tv.setText(number + "关注");
                            collection_tv.setText(number + "");
                        } else {
                            Toast.makeText(BrandActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    Handler attBrandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient2.getInput();
                    if (httpstr == null) {
                        // As with unfollow, a null response or a false "success" only shows a
                        // toast.
                        Toast.makeText(BrandActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                    } else {
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            collection_img.setChecked(true);
                            // Example: 42 followers become 43 after a follow.
                            number = number + 1;
                            attention_number_tv.setText(number + "关注");
                            collection_tv.setText(number + "");
                        } else {
                            Toast.makeText(BrandActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    Handler UserCartNumHanndler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient4.getInput();
                    if (httpstr != null) {
                        try {
                            JSONObject job = new JSONObject(httpstr);
                            // optInt gives 0 when "num__sum" is missing or not a number, so the
                            // badge then shows "0".
                            int bag_num = job.optInt("num__sum");

                            // Example: 120 shows "99+" and 7 shows "7".
                            if (bag_num > 99) {
                                commodity_number_tv.setText("99+");
                            } else {
                                commodity_number_tv.setText(bag_num + "");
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
     * GET of the detail URL with the brand id and type=1, sending cookies; the client is stored in
     * urlclient before the message goes out, so the handler can read its input.
     */
    private void getBrandDetail(final String id, final Context context) {
        new Thread() {
            public void run() {
                Message msg = brandHandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getBrandDetail_Url + "?id=" + id + "&type=1", context);
                    // If the request throws, what keeps its default 0 from obtainMessage.
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even after an exception, so each call produces exactly one handler run.
                brandHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Posts brandid as a form field to the unfollow URL with cookies, and cancelAttBrandHandler
     * reads the result through urlclient1.
     */
    private void cancelAttBrand(final String brandid, final Context context) {
        new Thread() {
            public void run() {
                Message msg = cancelAttBrandHandler.obtainMessage();
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("brandid", brandid));
                    urlclient1 = new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.cancelAttBrand_Url, params, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cancelAttBrandHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Posts brandid as a form field to the follow URL with cookies, and attBrandHandler reads the
     * result through urlclient2.
     */
    private void attBrand(final String brandid, final Context context) {
        new Thread() {
            public void run() {
                Message msg = attBrandHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("brandid", brandid));
                try {
                    urlclient2 = new UrLClient();
                    urlclient2.postFormsendCookiesData(UrlVO.attBrand_Url, params, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                attBrandHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * GET of the cart-count URL with cookies, whose JSON field "num__sum" feeds the title-bar
     * badge.
     */
    private void getUserCartNum(final Context context) {
        new Thread() {
            public void run() {
                Message msg = UserCartNumHanndler.obtainMessage();
                try {
                    urlclient4 = new UrLClient();
                    urlclient4.getSendCookiesData(UrlVO.getUserCartNum_Url, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    // what is already 0 from obtainMessage, so the handler processes the message
                    // whether or not the request succeeded, and it skips the badge when the input
                    // is null.
                    msg.what = 0;
                }
                UserCartNumHanndler.sendMessage(msg);
            }
        }.start();
    }
}
