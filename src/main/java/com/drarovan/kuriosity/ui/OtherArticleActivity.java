/*
 * Shows one article: the launching intent supplies an id, a background request fetches the
 * article's details, and a WebView loads the article page, whose scripts can open a product
 * screen. Each request method runs on a new thread, stores its UrLClient in a field, and posts a
 * message to its own Handler. That Handler runs on the main thread, reads the response from the
 * same field and updates the views. The favourite toggle, designer link and share button depend on
 * the map filled from the details response, and the head and share clicks do nothing until it
 * exists. The cart badge is refetched on every resume and whenever the bag popup reports a
 * refresh.
 */
package com.drarovan.kuriosity.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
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

public class OtherArticleActivity extends Activity  {
      @SuppressWarnings("deprecation")
  	@Override
      protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_article);
      MyApplication.addActivity(this);
      //接收传过来的信息
      Intent intent=getIntent();
      // The id is reused by the details request, the WebView URL, both favourite requests, the
      // share link and the analytics event.
      id=intent.getStringExtra("id");
      title=intent.getStringExtra("title");
	      // The result comes back through a Handler bound to the main looper, so setData cannot
	      // run until onCreate returns; by then initBottom has already found head_img, name_tv and
	      // the other views it fills.
	      getShowDetail(id);
      initTite();
      initUI();
      initBottom();
    }
      
      /**
       * 初始化头部
       */
      void initTite()
      {
    	  Button common_back_btn=(Button)findViewById(R.id.common_back_btn);//返回
    	  ImageView logo_img=(ImageView)findViewById(R.id.logo_img);//logo
    	  ImageView search_btn=(ImageView)findViewById(R.id.search_btn);//搜索
    	  ImageView shoppng_bag_btn=(ImageView)findViewById(R.id.shoppng_bag_btn);//购物车
    	  commodity_number_tv=(TextView)findViewById(R.id.commodity_number_tv);//提示数字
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
				intent.setClass(OtherArticleActivity.this,
						SearchActivity.class);
				startActivity(intent);
			}
		});
    	  shoppng_bag_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the stored string "false" counts as logged out; any other stored value
					// lets the user through to the bag.
					if(UrlVO.getShareData("islogin", getApplicationContext()).equals("false")){
						LoginPopWindow loginpop=new LoginPopWindow();
						loginpop.showLoginPopwindow(OtherArticleActivity.this, v);
					}else{
				// 弹出购物袋
				BagPopWindow popwindow = new BagPopWindow();
				popwindow.showBagPopwindow(OtherArticleActivity.this,
						shoppng_bag_btn);
				// Closing or changing the bag can change the item count, so the badge is reloaded
				// when the popup signals a refresh.
				popwindow.setOnRefreshListener(new BagPopWindow.OnRefreshListener() {

					@Override
					public void OnRefresh() {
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
  				intent.setClass(OtherArticleActivity.this,
  						SearchActivity.class);
  				startActivity(intent);
  			}
  		});
      }
      
      /**
       * 初始化中间信息
       */
	void initUI() {
		// The page address is Host_Url + "originality/" + id + "?type=app", for example
		// ".../originality/42?type=app" when the id is "42".
		String imgDetail=UrlVO.Host_Url + "originality/" + id+"?type=app";
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(imgDetail);
		// 支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// Scripts in the loaded page see this object as the global k11appgoods and can call
		// k11appgoods.goodsDetail(productId).
		webView.addJavascriptInterface(new JsInteration(), "k11appgoods");
		// Returning true after loading the link in this same view keeps every followed link inside
		// the activity rather than handing it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
		        return true;
		    }
		});
	}
	
	/**
     * 初始化底部信息
     */
    @SuppressWarnings("deprecation")
	void initBottom()
    {
    	RelativeLayout bottom_layout=(RelativeLayout)findViewById(R.id.bottom_layout);
    	StaticData.relativeLayoutnowscale(bottom_layout, 750, 101);
    	head_img=(SimpleDraweeView)findViewById(R.id.head_img);
		name_tv=(TextView)findViewById(R.id.name_tv);
		LinearLayout share_layout=(LinearLayout)findViewById(R.id.share_layout);
		ImageView share_img=(ImageView)findViewById(R.id.share_img);
		collection_layout = (LinearLayout)findViewById(R.id.collection_layout);
		collection_img = (CheckBox) findViewById(R.id.collection_img);
		collection_tv=(TextView)findViewById(R.id.collection_tv);
    	StaticData.imageviewnowscale(head_img, 60, 60);
    	StaticData.imageviewnowscale(share_img, 30, 29);
    	StaticData.checkBoxnowscale(collection_img, 30, 29);
    	collection_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This is the same login gate as the bag button; a logged-out tap shows the login
				// popup and sends no request.
				if(UrlVO.getShareData("islogin", getApplicationContext()).equals("false")){
					LoginPopWindow loginpop=new LoginPopWindow();
					loginpop.showLoginPopwindow(OtherArticleActivity.this, v);
				}else{
				// The checkbox shows the current favourite state. A checked box therefore sends
				// the cancel request and an unchecked one sends the add request. The box only
				// changes afterwards, in the response handlers.
				if (collection_img.isChecked()) {
					// 取消收藏
					cancelAttShow(id);

				} else {
					attShow(id);
					// 收藏
				}
				}
			}
		});
    	head_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The map stays null until the details response arrives, so early taps are
				// ignored.
				if (map == null) {
					return;
				}
				Intent intent=new Intent();
				intent.putExtra("id",map.get("designer").toString());
				intent.setClass(OtherArticleActivity.this, DesignerDetailActivity.class);
				startActivity(intent);
			}
		});
    	share_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    //调用分享框
			if (map == null) {
				return;
			}
			SharePoupWindow sharePoupWindow=new SharePoupWindow();
			// The share text uses the title and desc from the details response. The image is
			// UrlVO.IMG plus the img path, and the link is Share_Url + "originality/" + id.
			sharePoupWindow.showSharePoupWindow(OtherArticleActivity.this, v,
					map.get("title").toString(), map.get("desc").toString(),
					UrlVO.IMG + map.get("img").toString(), UrlVO.Share_Url
							+ "originality/" + id);

			}
		});
    }
    /**
	 * 取消收藏文章
	 */
	Handler cancelAttShowHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			// Only what 0 is handled, and the response is read from urlclient1, which the worker
			// thread set. A null response leaves the UI untouched. A failed response shows a toast
			// and keeps the article marked as favourited.
			switch (msg.what) {
			case 0:
				String httpstr = urlclient1.getInput();
				if (httpstr != null) {
					// 界面设置
					if (jsonGet.getReturnBoolean(httpstr, "success")) {
						collection_img.setChecked(false);
						// The count starts from the combined total set in setData; for example 12
						// becomes 11 and is shown at once.
						collection_number--;
						collection_tv.setText(""+collection_number);
						isatt=false;
					} else {
						Toast.makeText(OtherArticleActivity.this, "取消收藏失败", Toast.LENGTH_SHORT)
								.show();
						isatt=true;
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	private String id;
    private TextView collection_tv;
    /**
	 * 收藏文章
	 */
	Handler attShowHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String httpstr = urlclient2.getInput();
				if (httpstr != null) {
					// 界面设置
					if (jsonGet.getReturnBoolean(httpstr, "success")) {
						collection_img.setChecked(true);
						// This mirrors the cancel handler: on success 12 becomes 13 and the box is
						// checked.
						collection_number++;
						collection_tv.setText(""+collection_number);
						isatt=true;
					} else {
						Toast.makeText(OtherArticleActivity.this, "收藏失败", Toast.LENGTH_SHORT)
								.show();
						isatt=false;
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Holds the showKey values from the latest details response; head and share clicks check it
	 * for null.
	 */
	HashMap<String, Object> map;
	private CheckBox collection_img;
	private LinearLayout collection_layout;
	private String title;
	boolean isatt;
	//购物车界面tv
    private TextView commodity_number_tv;
    //网络请求
 	private UrLClient urlclient1;
 	private UrLClient urlclient2;
 	UrLClient urlclient4;
 	UrLClient urLClient5;
 	
 	private Json jsonGet = new Json();
 	SimpleDraweeView head_img;
	TextView name_tv;
	/**
	 * The favourite count as displayed, the sum of col_num and f_col_num, then adjusted by one
	 * after each add or cancel.
	 */
	int collection_number;
	/**
	 * 获取购物车数量
	 */
	Handler UserCartNumHanndler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String httpstr = urlclient4.getInput();
				if (httpstr != null) {
					try {
						JSONObject json = new JSONObject(httpstr);
						// optInt yields 0 when num__sum is missing. Counts above 99 are capped, so
						// 150 shows "99+" and 7 shows "7".
						int bag_num=json.optInt("num__sum");
						if(bag_num>99)
						{
							commodity_number_tv.setText("99+");
						}
						else {
							commodity_number_tv.setText("" + bag_num);
						}
						
						

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The keys copied from the details JSON into map by jsonGet.getMap; setData and the click
	 * handlers read them by these names.
	 */
	String[] showKey = { "designer__name", "designer__img", "designer",
			"col_num", "f_col_num", "iscol", "title", "desc", "img" };
	/**
	 * 获取文章
	 */
	Handler getShowHandler = new Handler() {
		@SuppressLint("ShowToast")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String httpstr = urLClient5.getInput();
				if (httpstr != null) {
					// A fresh map is made for each response, so values from an earlier load never
					// carry over.
					map = new HashMap<String, Object>();
					map = jsonGet.getMap(map, httpstr, showKey);
					setData();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	 @Override
	    protected void onResume() {
	        super.onResume();
	        // This runs after onCreate as well, so the badge is also loaded on first display and
	        // again after returning from other screens.
	        getUserCartNum();
	 }
	private void cancelAttShow(final String id) {
		new Thread() {
			public void run() {
				Message msg = cancelAttShowHandler.obtainMessage();
				try {
					// 取消收藏
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The article id is sent as the form field "pk", with the stored cookies, to
					// the cancel URL.
					params.add(new BasicNameValuePair("pk", id));
					urlclient1 = new UrLClient();
					urlclient1.postFormsendCookiesData(
							UrlVO.cancelAttShow_Url, params,
							OtherArticleActivity.this);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				cancelAttShowHandler.sendMessage(msg);
			}
		}.start();
	
	}

	private void attShow(final String id) {
		new Thread() {

			public void run() {
				Message msg = attShowHandler.obtainMessage();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("pk", id));

				try {
					// 添加收藏
					urlclient2 = new UrLClient();
					urlclient2.postFormsendCookiesData(
							UrlVO.attShow_Url, params,
							OtherArticleActivity.this);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();

				}
				attShowHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 获取购物车数量
	 */
	private void getUserCartNum() {
		new Thread() {

			public void run() {
				Message msg = UserCartNumHanndler.obtainMessage();
				try {
					// 获取购物车数量
					urlclient4 = new UrLClient();
					// The count comes from a cookie-authenticated GET, so it reflects the
					// logged-in user's cart.
					urlclient4.getSendCookiesData(UrlVO.getUserCartNum_Url,
							OtherArticleActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
				}
				UserCartNumHanndler.sendMessage(msg);
			}
		}.start();
	}
	
	private void getShowDetail(final String id) {
		new Thread() {

			public void run() {
				Message msg = getShowHandler.obtainMessage();
				try {
					// 获取文章详情
					urLClient5 = new UrLClient();
					// The id is appended as the query "?id=" to the details URL.
					urLClient5.getSendCookiesData(UrlVO.getShowDetail_Url+"?id="+id,	
							OtherArticleActivity.this);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				getShowHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * 填充数据到UI
	 */
	 @SuppressWarnings("deprecation")
	private void setData() {
	/**
	 * 0_ designer__name=报名时的姓名 1_ designer__img==头像 2_ designer=设计师ID 3_ col_num
	 * =关注次数 4_ f_col_num=虚拟关注
	 */
	head_img.setImageURI(Uri.parse(UrlVO.IMG + map.get("designer__img")));
	name_tv.setText(map.get("designer__name").toString());
	// The shown count is the real count plus the f_col_num offset; for example 10 and 5 display
	// "15".
	collection_tv.setText(""+(Integer.valueOf(map.get("col_num").toString())+Integer.valueOf(map.get("f_col_num").toString())));
	int col_num = (int) map.get("col_num");
	int f_col_num = (int) map.get("f_col_num");
	// The same sum is stored so that later add and cancel responses step from the displayed value.
	collection_number=col_num+f_col_num;
	// iscol may be absent; the checkbox and isatt then keep their defaults, unchecked and false.
	if (map.get("iscol") != null) {
		collection_img.setChecked((boolean) map.get("iscol"));
		isatt=Boolean.valueOf(map.get("iscol").toString());
	}
}
	 @Override
		protected void onDestroy() {
			// Swapping in the empty layout detaches the article views, including the WebView,
			// before the activity is torn down; System.gc only requests a collection.
			setContentView(R.layout.empty);
			 System.gc();  
			super.onDestroy();
		}
	 /**
		 * web与js交互部分
		 * 
		 */
		public class JsInteration {
			/**
			 * Without this annotation the page's scripts could not see the method. It opens the
			 * product screen with the clicked product id as the "product" extra, and logs an
			 * OriginalityToGoods event carrying both the article and product ids.
			 */
			@JavascriptInterface
			public void goodsDetail(String message) {
				Intent intent = new Intent(OtherArticleActivity.this,
						CommodityDetailActivity.class);
				intent.putExtra("product", message);
				Map<String, String> map=new HashMap<String, String>();
				map.put("originalityID", id);
				map.put("productID", message);
				MobclickAgent.onEvent(OtherArticleActivity.this, "OriginalityToGoods", map);
				startActivity(intent);
			}
		}
}
