/*
 * Hosts an H5 page in a WebView, with the address and title taken from the launching intent's url
 * and title extras. Before loading, it enables JavaScript and registers three bridge objects that
 * let the page open goods, brand or designer detail screens by id. It also seeds the cookie store
 * for that address with the JSESSIONID string saved in the main preferences. A WebViewClient then
 * keeps every later link inside this WebView.
 */
package com.drarovan.kuriosity.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.ui.brand.BrandDetailActivity;
import com.drarovan.kuriosity.ui.brand.DesignerDetailActivity;
import com.drarovan.kuriosity.util.StaticData;

/**
 * 内嵌webview，显示H5网页，网页可通过JS接口跳转到Native页面; 具体页面内容由上个页面传递过来参数决定
 */
public class WebvewActivity extends BaseActivity {
    private TextView common_title_tv;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webvew);
        MyApplication.addActivity(this);
        /**
         * 获取跳转页面传递过来的参数
         */
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String title = intent.getStringExtra("title");

        // Must run before the title is set at the end of onCreate, because it assigns
        // common_title_tv.
        initTite();

        /**
         * 初始化 Webview控件
         */
        webView = (WebView) findViewById(R.id.webView);
        //使用WebView
        WebSettings settings = webView.getSettings();
        //打开webview的javascript权限
        settings.setJavaScriptEnabled(true);
        //设置webview对象并添加js接口对象 Class
        webView.addJavascriptInterface(new JsInteration(), "k11appgoods");
        // Each bridge, including the goods bridge above, is reachable from page script under its
        // given name. For example, k11appbrand.brandDetail(id) opens a brand screen. Only methods
        // marked JavascriptInterface can be called.
        webView.addJavascriptInterface(new JsBrand(), "k11appbrand");
        webView.addJavascriptInterface(new JsDesigner(), "k11appdesigner");
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies are cleared first, then the saved string is set for the page address and
        // synced, so the first request to url carries it.
        cookieManager.removeSessionCookie();
        String str = getSharedPreferences("main", MODE_PRIVATE).getString("JSESSIONID", "");
        cookieManager.setCookie(url, str);
        CookieSyncManager.getInstance().sync();
        webView.loadUrl(url);
        //给webview设置webviewclient对象以便可以让所有的跳转都执行loadurl而不是让Android系统去隐式跳转（即Android系统会去检测是否有其他浏览器去处理url对象）
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Concatenation turns a missing title extra into the text null rather than throwing.
        common_title_tv.setText("" + title);
    }

    /**
     * 标题栏控件
     */
    void initTite() {
        common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 商品跳转 JS接口
     */
    public class JsInteration {
        /**
         * Page script calls this on a WebView thread rather than the UI thread. message is passed
         * on unchanged as the product extra of CommodityDetailActivity.
         */
        @JavascriptInterface
        public void goodsDetail(String message) {
            /**
             * JS调用该接口并传递参数，实现商品跳转 message为id
             */
            Intent intent = new Intent(WebvewActivity.this, CommodityDetailActivity.class);
            intent.putExtra("product", message);
            startActivity(intent);
        }
    }

    /**
     * 品牌跳转 JS接口
     */
    public class JsBrand {
        /**
         * message is passed on unchanged as the id extra of BrandDetailActivity.
         */
        @JavascriptInterface
        public void brandDetail(String message) {
            /**
             * JS调用该接口并传递参数，实现品牌跳转 message为id
             */
            Intent intent = new Intent(WebvewActivity.this, BrandDetailActivity.class);
            intent.putExtra("id", message);
            startActivity(intent);
        }
    }

    /**
     * 设计师跳转 JS接口
     */
    public class JsDesigner {
        /**
         * message is passed on unchanged as the id extra of DesignerDetailActivity.
         */
        @JavascriptInterface
        public void designerDetail(String message) {
            /**
             * JS调用该接口并传递参数，实现设计师跳转 message为id
             */
            Intent intent = new Intent(WebvewActivity.this, DesignerDetailActivity.class);
            intent.putExtra("id", message);
            startActivity(intent);
        }
    }
}
