/*
 * Runs the order confirmation screen for an event booking. It reads the item's price, quantity,
 * name, image, start and end times and ids from the launching intent's extras, shows them with a
 * computed total, and lets the user add a remark. Pressing pay disables the button and posts the
 * order form on a worker thread. buySportHanndler then handles the reply on the main thread: it
 * re-enables the button and either opens PaymentActivity with the total and the returned
 * payorderid, or reacts to the server's error code, including a phone-binding popup for one code.
 * The cart badge in the title is refreshed the same way, with a raw thread filling urlclient4 and
 * UserCartNumHanndler parsing its response.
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
import android.view.ViewGroup;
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
import com.drarovan.kuriosity.shoppingbag.BagPopWindow;
import com.drarovan.kuriosity.ui.Personal.BindPhoneActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderEventActivity extends Activity {
	//带备注的详情下订单页面
	private double all_price;
	private TextView all_price_tv,pay_number_tv,time_tv,
	                        sport_number_tv,number_tv,commodity_title_tv,commodity_price_tv,commodity_number_tv;
	private EditText remarks_edt;
	/**
	 * Extras of the launching intent, which must carry price, num, name, img, startDate, endDate,
	 * sportid and screenid as strings; onCreate and the pay click both read from it.
	 */
	private Bundle bundle;
	private Button pay_btn;
	private SimpleDraweeView commodity_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order_event);
		MyApplication.addActivity(this);
		Intent intent = getIntent() ;
		bundle = intent.getExtras();
		// The init methods must run first, because they assign the text and image views that the
		// code below fills from the extras.
		initTitle();
		initUI();
		initBottom();
		
		// price and num arrive as strings and are parsed here; for example, price "15.5" and num
		// "2" display as ¥15.50 and 数量2.
		Double price = Double.valueOf((String) bundle.getString("price")) ;
		int number = Integer.valueOf((String) bundle.getString("num")) ;
		commodity_title_tv.setText(bundle.getString("name"));
		commodity_img.setImageURI(Uri.parse(UrlVO.IMG+bundle.getString("img")));

		commodity_price_tv.setText("¥"+String.format("%.2f", price));
		sport_number_tv.setText("数量"+number);
		number_tv.setText(bundle.getString("num"));
		//时间格式转换
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat format = new SimpleDateFormat("MM.dd HH:mm");
		SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
		Date startDate = null;
		Date endDate = null;
		try {
			startDate = sdf.parse(bundle.get("startDate").toString());
			endDate = sdf.parse(bundle.get("endDate").toString());

			time_tv.setText(format.format(startDate)+"至"+format1.format(endDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The total uses Java's default double text rather than two decimals, so num 2 and price
		// 15.5 give 31.0, shown as ¥31.0 in both labels.
		all_price = number*price;
		all_price_tv.setText("¥"+all_price);
		pay_number_tv.setText("¥"+all_price);
	}

	void initTitle(){
		RelativeLayout confirm_order_title= (RelativeLayout) findViewById(R.id.confirm_order_title);
		Button common_back_btn= (Button) findViewById(R.id.common_back_btn);
		ImageView logo_img= (ImageView) findViewById(R.id.logo_img);
		ImageView search_btn = (ImageView) findViewById(R.id.search_btn);
		ImageView shoppng_bag_btn= (ImageView) findViewById(R.id.shoppng_bag_btn);
		// Kept as a field because UserCartNumHanndler writes the cart count badge into it.
		commodity_number_tv= (TextView) findViewById(R.id.commodity_number_tv);

		StaticData.relativeLayoutnowscale(confirm_order_title, 750, 88);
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
				Intent intent = new Intent() ;
				intent.setClass(ConfirmOrderEventActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});

		shoppng_bag_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final BagPopWindow popwindow = new BagPopWindow() ;
				popwindow.showBagPopwindow(ConfirmOrderEventActivity.this,shoppng_bag_btn);

				popwindow.setOnRefreshListener(new BagPopWindow.OnRefreshListener() {
					@Override
					public void OnRefresh() {
						// After the bag popup reports a change, the badge count is fetched again.
						getUserCartNum();
					}
				});

			}
		});

		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent() ;
				intent.setClass(ConfirmOrderEventActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
	}

	void initUI(){
		LinearLayout commodity_information_layout= (LinearLayout) findViewById(R.id.commodity_information_layout);
		commodity_img= (SimpleDraweeView) findViewById(R.id.commodity_img);
		RelativeLayout commodity_information_layout1=(RelativeLayout) findViewById(R.id.commodity_information_layout1);

		StaticData.linearlayoutnowscale(commodity_information_layout, 0, 204);
		StaticData.imageviewnowscale(commodity_img, 144, 144);
		StaticData.relativeLayoutnowscale(commodity_information_layout1, 0, 144);

		commodity_title_tv= (TextView) findViewById(R.id.commodity_title_tv);
		commodity_price_tv= (TextView) findViewById(R.id.commodity_price_tv);
		time_tv= (TextView) findViewById(R.id.time_tv);
		sport_number_tv= (TextView) findViewById(R.id.sport_number_tv);

		RelativeLayout commodity_number_layout= (RelativeLayout) findViewById(R.id.commodity_number_layout);
		number_tv= (TextView) findViewById(R.id.number_tv);

		StaticData.relativeLayoutnowscale(commodity_number_layout, 0, 90);

		RelativeLayout commodity_price_layout= (RelativeLayout) findViewById(R.id.commodity_price_layout);
		all_price_tv= (TextView) findViewById(R.id.all_price_tv);

		StaticData.relativeLayoutnowscale(commodity_price_layout, 0, 90);


		remarks_edt= (EditText) findViewById(R.id.remarks_edt);
	}

	void initBottom(){
		RelativeLayout bottom_layout= (RelativeLayout) findViewById(R.id.bottom_layout);
		StaticData.relativeLayoutnowscale(bottom_layout, 750, 101);
		pay_btn= (Button) findViewById(R.id.pay_btn);
		StaticData.buttonnowscale(pay_btn, 200, 70);
		pay_number_tv= (TextView) findViewById(R.id.pay_number_tv);

		pay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String desc = remarks_edt.getText().toString().trim() ;

				// Disabled so that repeat taps cannot submit the order twice while the request is
				// in flight; buySportHanndler enables it again when the reply is handled.
				pay_btn.setEnabled(false);
				// Sends the event and screening ids and the quantity from the extras, with the
				// trimmed remark as desc, which may be empty.
				buySportScreen(bundle.getString("sportid"),bundle.getString("screenid"),bundle.getString("num"),desc);

			}
		});
	}

//=================================================数据获取=======================================================
	/**
	 * 获取购物车数量
	 */
	UrLClient urlclient4;
	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs there and
	 * may update views. It reads the response from the urlclient4 field that the worker thread
	 * set, not from the message.
	 */
	Handler UserCartNumHanndler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:{
					String httpstr = urlclient4.getInput();
					if (httpstr != null ) {
						JSONObject result = null;
						try {
							result = new JSONObject(httpstr);
							// optInt yields 0 when num__sum is absent; counts above 99 are capped,
							// so 150 shows as 99+ and 7 shows as 7.
							int bag_num = result.optInt("num__sum") ;

							if(bag_num > 99){
								commodity_number_tv.setText("99+");
							}else {
								commodity_number_tv.setText(bag_num+"");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break ;
				}

			}
			super.handleMessage(msg);
		};
	};
	private void getUserCartNum(){
		new Thread() {
			public void run() {
				// A freshly obtained message has what 0 and the catch sets 0 again, so the
				// handler's case 0 runs whether or not the request threw.
				Message msg = UserCartNumHanndler.obtainMessage();
				try {
					urlclient4 = new UrLClient();
					String httpUrl = UrlVO.getUserCartNum_Url;
					urlclient4.getSendCookiesData(httpUrl, ConfirmOrderEventActivity.this);

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
				}
				UserCartNumHanndler.sendMessage(msg);
			}
		}.start();

	}
	/**
	 * Parser helper used by buySportHanndler to look up success, payorderid and err_code in the
	 * reply.
	 */
	Json jsonGet=new Json();
	Handler buySportHanndler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:{
					// Re-enabled before the reply is examined, so the button works again on every
					// path, including a missing reply.
					pay_btn.setEnabled(true);
					UrLClient client = (UrLClient) msg.obj;
					// The worker puts the client into msg.obj before posting, so a post that
					// throws still delivers that client; msg.obj is null only if creating the
					// client failed.
					String httpstr = client != null ? client.getInput() : null;
					if (httpstr != null ) {
						if(jsonGet.getReturnBoolean(httpstr, "success")){
							String payorderid = jsonGet.getReturnValue(httpstr, "payorderid") ;
							Intent intent = new Intent(ConfirmOrderEventActivity.this, PaymentActivity.class) ;
							// The total travels as a double extra with the server's payorderid;
							// finishing here means that going back from the payment screen skips
							// this page.
							intent.putExtra("allprice",all_price);
							intent.putExtra("payorderid",payorderid);
							startActivity(intent);
							Toast.makeText(ConfirmOrderEventActivity.this, "下单成功!", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							// Code 1001 means not enough quantity and 1002 means outside the
							// ticket sale time, and both show a toast; 1011 opens the
							// phone-binding popup; any other code shows nothing.
							switch (jsonGet.getReturnInt(httpstr, "err_code")) {
								case 1001:
									Toast.makeText(ConfirmOrderEventActivity.this, "数量不够", Toast.LENGTH_SHORT).show();
									break;
								case 1002:
									Toast.makeText(ConfirmOrderEventActivity.this, "不在购票时间内", Toast.LENGTH_SHORT).show();
									break;
								case 1011:
									showBindPopWindow(pay_btn);
									break;

								default:
									break;
							}
						}
					}
					break;
				}

			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 活动下订单
	 */
	private void buySportScreen(final String sportid,final String screenid,final String num,final String desc){
		new Thread(){
			@Override
			public void run() {
				// Same message pattern as getUserCartNum: what stays 0, so the handler always
				// takes case 0, but here the client travels in msg.obj instead of a shared field.
				Message msg = buySportHanndler.obtainMessage();

				List<NameValuePair> param = new ArrayList<>();
				param.add(new BasicNameValuePair("sportid",sportid));
				param.add(new BasicNameValuePair("screenid",screenid));
				param.add(new BasicNameValuePair("num",num));
				param.add(new BasicNameValuePair("desc",desc));
				try {
					UrLClient client = new UrLClient();
					msg.obj = client;
					String url=UrlVO.buySportScreen_Url;
					client.postFormsendCookiesData(url, param,ConfirmOrderEventActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
				}
				buySportHanndler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Shows a centered white popup that asks the user to bind a phone number; it is reached when
	 * the order reply carries error code 1011.
	 */
	void showBindPopWindow(View v){
        //设置contentView
        LayoutInflater mLayoutInflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.customer_service, null);
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so that the popup takes key input, and with the background drawable set below,
        // the back key and outside touches can dismiss it.
        window.setFocusable(true);
        //白色背景
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        //设置弹出窗体的背景
        window.setBackgroundDrawable(dw);
        //设置弹出窗体动画效果
        window.setAnimationStyle(R.style.center_mypopwindow_anim_style); // 设置动画
        //显示窗口
        window.showAtLocation(v, Gravity.CENTER, 0, 0); //居中显示
        
        // Dims the whole activity window to half opacity while the popup is shown; the dismiss
        // listener restores alpha 1.0 whichever way the popup closes.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha=0.5f;
        getWindow().setAttributes(params);

        /**内容初始化*/
        LinearLayout service_layout= (LinearLayout) contentView.findViewById(R.id.service_layout);

        TextView service_tv= (TextView) contentView.findViewById(R.id.service_tv);
        LinearLayout service_layout1= (LinearLayout) contentView.findViewById(R.id.service_layout1);
        service_tv.setText("请去绑定手机号码。");
        service_tv.setTextColor(Color.BLACK);
        StaticData.linearlayoutnowscale(service_layout,500,0);
        StaticData.textviewnowscale(service_tv,500,320);
        StaticData.linearlayoutnowscale(service_layout1,500,80);
        
        Button service_btn = (Button) contentView.findViewById(R.id.service_btn);
        Button cancel_btn = (Button) contentView.findViewById(R.id.cancel_btn);
        service_btn.setText("绑定");
        service_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens BindPhoneActivity and dismisses the popup, which fires the listener that
				// undims the window; the order is not submitted again from here.
				Intent intent = new Intent(ConfirmOrderEventActivity.this, BindPhoneActivity.class);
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
        //监听关闭弹窗
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha=1.0f;
                getWindow().setAttributes(params);
            }
        });
    }
}
