/*
 * Shows one article page in a WebView, with a title bar (back, search, and a shopping bag with its
 * item count) and a bottom bar (designer, share, and a favourite toggle). onCreate reads the
 * article id, the list position and a serialized map of article fields from the launching Intent,
 * then builds the title bar, the page and the bottom bar in that order. Network calls run on plain
 * threads. Each thread stores its UrLClient in a field and posts a Message to a Handler, which
 * reads the response on the main thread and updates the views. The favourite state and its counter
 * are kept in fields and handed back to the caller as the activity result when the user goes back.
 */
package com.drarovan.kuriosity.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.drarovan.kuriosity.model.Bean.SerializableMap;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.poupwindow.SharePoupWindow;
import com.drarovan.kuriosity.shoppingbag.BagPopWindow;
import com.drarovan.kuriosity.ui.brand.DesignerDetailActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity extends Activity {
    /**
     * Article id from the Intent. It is used in the page URL and in the analytics event fired from
     * the page.
     */
    private String id;
    /**
     * Article fields supplied by the caller. Values are read by key and converted with toString,
     * so keys such as col_num, f_col_num, designer__name, designer, id, title and desc must be
     * present, or a NullPointerException follows.
     */
    private HashMap<String, Object> map;
    private TextView commodity_number_tv;
    private LinearLayout collection_layout;
    private CheckBox collection_img;
    private TextView collection_tv;
    private Json jsonGet = new Json();
    /**
     * Keeps the client of the latest remove-favourite request, so cancelAttShowHandler can read
     * its response after the thread finishes.
     */
    private UrLClient urlclient1;
    /**
     * Count shown in collection_tv, equal to col_num plus f_col_num, and moved by one on each
     * confirmed toggle.
     */
    private int collection_number;
    /**
     * Favourite count returned to the caller. For example, with col_num 3 and f_col_num 2 the
     * label shows 5; after a confirmed favourite it shows 6, and 4 is returned.
     */
    private int col_num;
    private int f_col_num;
    /**
     * Row index in the caller's list, returned unchanged so the caller knows which row to update.
     */
    private int position;
    private UrLClient urlclient2;
    /**
     * Favourite state returned to the caller. It stays false unless the map carries isatt or a
     * toggle request completes.
     */
    private boolean isatt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        MyApplication.addActivity(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        id = intent.getStringExtra("id");
        position = intent.getIntExtra("position", 0);
        // Both the extras and the "bundle" entry must exist, otherwise this line throws.
        SerializableMap serializableMap = (SerializableMap) bundle.getSerializable("bundle");
        map = serializableMap.getMap();
        // Integer.valueOf on toString works whether the value was stored as a number or as a
        // numeric string. A non-numeric value throws NumberFormatException.
        col_num = Integer.valueOf(map.get("col_num").toString());
        f_col_num = Integer.valueOf(map.get("f_col_num").toString());
        collection_number = Integer.valueOf(map.get("col_num").toString()) + Integer.valueOf(map.get("f_col_num").toString());
        // initTite must run before any cart request, because it assigns commodity_number_tv, which
        // UserCartNumHanndler writes to.
        initTite();
        initUI();
        initBottom();
    }

    void initTite() {
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        ImageView logo_img = (ImageView) findViewById(R.id.logo_img);
        ImageView search_btn = (ImageView) findViewById(R.id.search_btn);
        ImageView shoppng_bag_btn = (ImageView) findViewById(R.id.shoppng_bag_btn);
        commodity_number_tv = (TextView) findViewById(R.id.commodity_number_tv);

        // Each view is sized through the StaticData helper with a width and height pair.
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
                intent.setClass(ArticleActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        shoppng_bag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // islogin is stored as text. Only the exact string "false" counts as logged out;
                // any other value opens the bag.
                if (UrlVO.getShareData("islogin", getApplicationContext()).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(ArticleActivity.this, v);
                } else {
                    BagPopWindow popwindow = new BagPopWindow();
                    popwindow.showBagPopwindow(ArticleActivity.this, shoppng_bag_btn);
                    // Whenever the bag popup reports a change, the badge count is fetched again.
                    popwindow.setOnRefreshListener(new BagPopWindow.OnRefreshListener() {
                        @Override
                        public void OnRefresh() {
                            //刷新购物车数量
                            getUserCartNum();
                        }
                    });
                }
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ArticleActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
    }

    void initUI() {
        WebView webView = (WebView) findViewById(R.id.webView);
        // The same URL string is used below as the cookie URL, so the stored session applies to
        // this page request.
        webView.loadUrl(UrlVO.Host_Url + "originality/" + id + "?type=app");
        //支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        //加入交互接口
        webView.addJavascriptInterface(new JsInteration(), "k11appgoods");

        //传入cookie
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Old session cookies are cleared first. The stored JSESSIONID value is then set for the
        // article URL; an empty string is used when none is stored.
        cookieManager.removeSessionCookie();
        SharedPreferences sharedPreferences = getSharedPreferences("main", MODE_PRIVATE);
        cookieManager.setCookie(UrlVO.Host_Url + "originality/" + id + "?type=app", sharedPreferences.getString("JSESSIONID", ""));
        CookieSyncManager.getInstance().sync();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true keeps the
                // navigation here rather than passing the link to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    void initBottom() {
        StaticData.relativeLayoutnowscale((RelativeLayout) findViewById(R.id.bottom_layout), 750, 101);

        SimpleDraweeView head_img = (SimpleDraweeView) findViewById(R.id.head_img);
        TextView name_tv = (TextView) findViewById(R.id.name_tv);
        LinearLayout share_layout = (LinearLayout) findViewById(R.id.share_layout);
        ImageView share_img = (ImageView) findViewById(R.id.share_img);
        collection_layout = (LinearLayout) findViewById(R.id.collection_layout);
        collection_img = (CheckBox) findViewById(R.id.collection_img);
        collection_tv = (TextView) findViewById(R.id.collection_tv);

        StaticData.imageviewnowscale(head_img, 60, 60);
        StaticData.imageviewnowscale(share_img, 30, 33);
        StaticData.checkBoxnowscale(collection_img, 32, 33);

        // The avatar URL is UrlVO.IMG followed by the designer__img value.
        head_img.setImageURI(Uri.parse(UrlVO.IMG + map.get("designer__img")));
        name_tv.setText(map.get("designer__name").toString());
        // This is the same sum as collection_number, so the label starts in step with the
        // counters.
        collection_tv.setText("" + (Integer.valueOf(map.get("col_num").toString()) + Integer.valueOf(map.get("f_col_num").toString())));
        // isatt is optional. When present it is cast to Boolean for the checkbox, so it must be
        // stored as a Boolean, not as text.
        if(map.get("isatt") != null) {
            collection_img.setChecked(((Boolean) map.get("isatt")).booleanValue());
            isatt = Boolean.valueOf(map.get("isatt").toString());
        }

        collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UrlVO.getShareData("islogin", getApplicationContext()).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(ArticleActivity.this, v);
                } else {
                    // The checkbox's current state chooses the request: checked removes the
                    // favourite, unchecked adds it. The handlers change the checkbox only after
                    // the server confirms.
                    if(collection_img.isChecked()) {
                        cancelAttShow(map.get("id").toString());
                    } else {
                        attShow(map.get("id").toString());
                    }
                }
            }
        });
        head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The designer id comes from the map's designer key, not from the article id.
                intent.putExtra("id", map.get("designer").toString());
                intent.setClass(ArticleActivity.this, DesignerDetailActivity.class);
                startActivity(intent);
            }
        });
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePoupWindow sharePoupWindow = new SharePoupWindow();
                // The share popup gets the title, the description, the designer image URL, and a
                // link built from Share_Url and the article id.
                sharePoupWindow.showSharePoupWindow(ArticleActivity.this, v, map.get("title").toString(), map.get("desc").toString()
                    , UrlVO.IMG + map.get("designer__img").toString(), UrlVO.Share_Url + "originality/" + map.get("id").toString());
            }
        });
    }

    /**
     * post取消收藏
     */
    private void cancelAttShow(final String id) {
        // The POST runs off the main thread, with pk carrying the article id. The message is sent
        // whether or not the request throws, so the handler always runs.
        new Thread() {
            @Override
            public void run() {
                Message msg = cancelAttShowHandler.obtainMessage();
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("pk", id));
                    urlclient1 = new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.cancelAttShow_Url, params, ArticleActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cancelAttShowHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * The handler is created during construction on the main thread, so it handles messages there
     * and can touch views. On "success" it unchecks the box and lowers both counters, for example
     * from a shown 5 to 4. On failure it shows a toast and keeps isatt true. A null response
     * changes nothing.
     */
    Handler cancelAttShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient1.getInput();
                    if (httpstr != null) {
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            collection_img.setChecked(false);
                            collection_number--;
                            col_num--;
                            collection_tv.setText("" + collection_number);
                            isatt = false;
                        } else {
                            Toast.makeText(ArticleActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                            isatt = true;
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * post收藏
     */
    private void attShow(final String id) {
        new Thread() {
            @Override
            public void run() {
                Message msg = attShowHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("pk", id));
                try {
                    urlclient2 = new UrLClient();
                    urlclient2.postFormsendCookiesData(UrlVO.attShow_Url, params, ArticleActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                attShowHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Mirrors cancelAttShowHandler. On "success" it checks the box and raises both counters, for
     * example from a shown 5 to 6. On failure it shows a toast and sets isatt false.
     */
    Handler attShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient2.getInput();
                    if (httpstr != null) {
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            collection_img.setChecked(true);
                            collection_number++;
                            col_num++;
                            collection_tv.setText("" + collection_number);
                            isatt = true;
                        } else {
                            Toast.makeText(ArticleActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                            isatt = false;
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Holds the client of the latest cart-count request, which UserCartNumHanndler reads on the
     * main thread.
     */
    UrLClient urlclient4;

    /**
     * 获取购物车数量
     */
    private void getUserCartNum() {
        new Thread() {
            @Override
            public void run() {
                Message msg = UserCartNumHanndler.obtainMessage();
                try {
                    urlclient4 = new UrLClient();
                    // This is a cookie-carrying GET, so the count belongs to the logged-in
                    // session.
                    urlclient4.getSendCookiesData(UrlVO.getUserCartNum_Url, ArticleActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                UserCartNumHanndler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Reads num__sum from the JSON response and writes it to the bag badge, capped at two digits:
     * 120 shows "99+" and 99 shows "99". Malformed JSON or a missing key is caught and leaves the
     * badge as it was.
     */
    Handler UserCartNumHanndler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient4.getInput();
                    if (httpstr != null) {
                        try {
                            JSONObject object = new JSONObject(httpstr);
                            int bag_num = object.getInt("num__sum");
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
     * Going back always returns a result, never a plain finish. The caller receives isatt,
     * position and col_num, so it can update the favourite state of the row at position.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("isatt", isatt);
        intent.putExtra("position", position);
        intent.putExtra("col_num", col_num);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cart count is fetched on every resume, so changes made in other screens show up when
        // the user returns.
        getUserCartNum();
        // onPageStart here pairs with onPageEnd in onPause, so each visit is timed as one page
        // view.
        MobclickAgent.onPageStart("ArticleActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ArticleActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Switching to an empty layout before destruction detaches the article's views, including
        // the WebView.
        setContentView(R.layout.empty);
        System.gc();
        super.onDestroy();
    }

    public class JsInteration {
        @JavascriptInterface
        public void goodsDetail(String message) {
            //打开商品详情
            Intent intent = new Intent(ArticleActivity.this, CommodityDetailActivity.class);
            // The message from the page is used as the product id. It is passed as the product
            // extra and is also logged with the article id in the OriginalityToGoods event.
            intent.putExtra("product", message);
            //友盟数据统计
            Map<String, String> map = new HashMap<String, String>();
            map.put("originalityID", id);
            map.put("productID", message);
            MobclickAgent.onEvent(ArticleActivity.this, "OriginalityToGoods", map);
            startActivity(intent);
        }
    }
}
