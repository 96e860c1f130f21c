/*
 * Lets the user choose delivery to a saved address or store pickup, an optional invoice and a
 * payment channel for an existing order, then pays that order. Each network call runs on a new
 * Thread and stores its response in a UrLClient field, then sends a Message to a Handler that
 * reads that field on the main thread. Tapping pay posts the delivery and invoice data through
 * makePayOrderData; its handler branches on pay_method to a second post that fetches channel data,
 * and that handler launches the Alipay PayTask, the WeChat PayReq or the UnionPay control. Results
 * return through mHandler for Alipay, the default branch of onActivityResult for UnionPay, or
 * Constant.WeChatPayIsOk read in onResume for WeChat; each success opens CompletePaymentActivity
 * and finishes this page.
 */
package com.drarovan.kuriosity.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.model.Bean.SerializableMap;
import com.drarovan.kuriosity.third.alipay.PayResult;
import com.drarovan.kuriosity.ui.address.AddressManageActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.Constant;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends Activity implements OnClickListener{
	/**
	 * Each request thread assigns a new UrLClient to its field before posting, and the matching
	 * handler reads that same field. urLClient2 is used by both the Alipay and the UnionPay
	 * request.
	 */
	UrLClient urLClient, urLClient1, urLClient2, urLClient10;
	private UrLClient urlclient6;
	private TextView pick_up_address_tv, no_address_tv, consignee_name_tv,
	consignee_phone_tv, receipt_address_tv, invoice_tv;
	private LinearLayout address_layout, address_information_layout, pick_up_address_layout;
	/**
	 * Request codes for the address and invoice pages. onActivityResult switches on them, and a
	 * result under any other code is read as a UnionPay control result by its default branch.
	 */
	public final static int pay_address_Code = 8101;
	public final static int pay_invoice_Code = 8102;
	private IWXAPI api;
	private TextView pay_number_tv;
	/**
	 * Read from the launching intent with a default of 0. initView shows it to two decimals, so
	 * 12.5 is displayed as "￥12.50".
	 */
	private double allprice; // 订单总价
	private Button logistics_false_btn, logistics_true_btn;
	private RelativeLayout alipay_layout, wechat_layout , unionpay_layout;
	private ImageView alipay_check, alipay_img, wechat_check, wechat_img, unionpay_check, unionpay_img;
	// 0 代表支付宝支付 1 代表微信支付
	// 2 代表银联支付
	private int pay_method = 0;
	private String payorderid;//订单编号
	/**
	 * Taken from the intent. When it is false, the pickup button only shows a toast, and the value
	 * is passed on to AddressManageActivity.
	 */
	private boolean ispickup;
	/**
	 * Set to true by logistics_false_btn and back to false by logistics_true_btn. It decides
	 * whether pickmap or addrmap fills the address parameters, and whether pay must wait for
	 * pickmap.
	 */
	private boolean canpickup;//到店自提
	/**
	 * Filled either by addressListHandler with the first default address or by the address page
	 * result. Pay is refused while it is null, including in pickup mode.
	 */
	private  HashMap<String, Object> addrmap;
	/**
	 * Built by KAddrHandler from the pickup response, with "name" added from shared data. It stays
	 * null until the first pickup response arrives.
	 */
	private HashMap<String, Object> pickmap;
	private ArrayList<HashMap<String, Object>> addrlist;
	String[] addresskey={"id","title","name","is_default","addr","area","zipcode","phone","tel"};
	/**
	 * The three invoice fields are passed to InvoiceActivity so it opens with the current choice,
	 * and only the pay_invoice_Code result changes them.
	 */
	private String company_name ="";//发票单位
	private boolean isNeed = false;//是否需要发票
	private boolean isCompany = false;//是不是单位
	Json jsonGet = new Json();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PaymentActivity");   
		MobclickAgent.onResume(this);       //统计时长
		/**
		 * 微信支付成功后由 Constant.WeChatPayIsOk 标记，回到本页面时在onResume中处理
		 */
		if(Constant.WeChatPayIsOk){
			// The flag is cleared before the completion page opens, so a later resume does not
			// open that page a second time.
			Constant.WeChatPayIsOk =false;
			Intent intent0 = new Intent(this, 
					CompletePaymentActivity.class);
			startActivity(intent0);
			finish();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PaymentActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		MyApplication.addActivity(this);
		// Starting the request before initView is safe because the reply is handled on the main
		// looper. The looper can only process it after onCreate returns and the views are bound.
		getAddrList(this);//获取用户地址列表
		// The pay button shows this dialog. A channel handler dismisses it when its response
		// arrives, and makePayOrderDatahandler dismisses it when the order post fails.
		progressDialog = new ProgressDialog(this);
		/**
		 * 接收数据
		 */
		Intent intent = getIntent();
		payorderid = intent.getStringExtra("payorderid");
		allprice = intent.getDoubleExtra("allprice", 0);
		ispickup = intent.getBooleanExtra("ispickup", false);
		// The same api instance is used later for the install and API-support checks and for
		// sendReq in payWithWeixinhandler.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		initTitle();
		initView();
	}
	/**
	 * 标题初始化
	 */
	void initTitle() {
		TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
		Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
		StaticData.buttonnowscale(common_back_btn, 110, 88);
		common_title_tv.setText("配送支付");
		common_back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}
	/**
	 * 界面初始化
	 */
	void initView(){
		// Only one of the two logistics buttons is visible at a time. onClick swaps them together
		// with the address and pickup panels.
		logistics_false_btn = (Button) findViewById(R.id.logistics_false_btn);
		logistics_true_btn = (Button) findViewById(R.id.logistics_true_btn);
		StaticData.buttonnowscale(logistics_false_btn,692,84 );
		StaticData.buttonnowscale(logistics_true_btn,692,84 );
		logistics_false_btn.setOnClickListener(this);
		logistics_true_btn.setOnClickListener(this);
		address_layout = (LinearLayout) findViewById(R.id.address_layout);
		StaticData.linearlayoutnowscale(address_layout,0,200 );
		pick_up_address_layout = (LinearLayout) findViewById(R.id.pick_up_address_layout);//自提地址显示的区域
		StaticData.linearlayoutnowscale(pick_up_address_layout,0,200 );

		no_address_tv = (TextView) findViewById(R.id.no_address_tv);
		address_information_layout = (LinearLayout) findViewById(R.id.address_information_layout);
		pick_up_address_tv = (TextView) findViewById(R.id.pick_up_address_tv);

		/**
		 * 配送地址
		 */
		address_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("ispickup", ispickup);
				intent.setClass(PaymentActivity.this, AddressManageActivity.class);
				startActivityForResult(intent, pay_address_Code);
			}
		});

		ImageView address_detail_img = (ImageView) findViewById(R.id.address_detail_img);
		StaticData.imageviewnowscale(address_detail_img, 15, 28);

		consignee_name_tv = (TextView) findViewById(R.id.consignee_name_tv);
		consignee_phone_tv = (TextView) findViewById(R.id.consignee_phone_tv);
		receipt_address_tv = (TextView) findViewById(R.id.receipt_address_tv);	

		/*
		 * 跳转发票页面
		 */
		RelativeLayout invoice_layout = (RelativeLayout) findViewById(R.id.invoice_layout);
		ImageView invoice_img = (ImageView) findViewById(R.id.invoice_img);
		invoice_tv = (TextView) findViewById(R.id.invoice_tv);

		StaticData.relativeLayoutnowscale(invoice_layout,0,94);
		StaticData.imageviewnowscale(invoice_img, 15, 28);

		/**
		 * 跳转发票页面
		 */
		invoice_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(PaymentActivity.this, InvoiceActivity.class);
				intent.putExtra("isNeed", isNeed);
				intent.putExtra("isCompany", isCompany);
				intent.putExtra("company_name", company_name);
				startActivityForResult(intent, pay_invoice_Code);
			}
		});

		alipay_layout = (RelativeLayout) findViewById(R.id.alipay_layout);
		wechat_layout = (RelativeLayout) findViewById(R.id.wechat_layout);
		unionpay_layout = (RelativeLayout) findViewById(R.id.unionpay_layout);
		alipay_layout.setOnClickListener(this);
		wechat_layout.setOnClickListener(this);
		unionpay_layout.setOnClickListener(this);

		StaticData.relativeLayoutnowscale(alipay_layout, 0, 100);
		StaticData.relativeLayoutnowscale(wechat_layout, 0, 100);
		StaticData.relativeLayoutnowscale(unionpay_layout, 0, 100);

		alipay_img = (ImageView) findViewById(R.id.alipay_img);
		StaticData.imageviewnowscale(alipay_img, 50, 50);
		wechat_img = (ImageView) findViewById(R.id.wechat_img);
		StaticData.imageviewnowscale(wechat_img, 50, 50);
		unionpay_img = (ImageView) findViewById(R.id.unionpay_img);
		StaticData.imageviewnowscale(unionpay_img, 60, 45);

		alipay_check = (ImageView) findViewById(R.id.alipay_check);
		wechat_check = (ImageView) findViewById(R.id.wechat_check);
		unionpay_check = (ImageView) findViewById(R.id.unionpay_check);

		StaticData.imageviewnowscale(alipay_check, 30, 30);
		StaticData.imageviewnowscale(wechat_check, 30, 30);
		StaticData.imageviewnowscale(unionpay_check, 30, 30);

		RelativeLayout bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);
		StaticData.relativeLayoutnowscale(bottom_layout, 750, 101);
		pay_number_tv= (TextView) findViewById(R.id.pay_number_tv);
		pay_number_tv.setText("\uffe5"+String.format("%.2f", allprice));

		Button pay_btn = (Button) findViewById(R.id.pay_btn);
		StaticData.buttonnowscale(pay_btn, 200, 70);
		/**
		 * 支付
		 */
		pay_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order. A missing address always blocks payment. In pickup mode
				// without pickmap, the tap only starts another pickup request, so the user has to
				// tap pay again once the address has loaded.
				if(addrmap == null){
					Toast.makeText(PaymentActivity.this, "请选择地址", Toast.LENGTH_SHORT).show();
				}else if(canpickup && pickmap == null){
					Toast.makeText(PaymentActivity.this, "正在获取自提地址，请稍候", Toast.LENGTH_SHORT).show();
					getKAddr();
				}else{
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("payorderid", payorderid));
					// Every key read here must be present with a non-null value, because toString
					// is called on each one. pickup is sent as "1" for store pickup and "0" for
					// delivery.
					if(canpickup){//到店自提
						params.add(new BasicNameValuePair("name",pickmap.get("name").toString()));
						params.add(new BasicNameValuePair("phone",pickmap.get("phone").toString()));
						params.add(new BasicNameValuePair("area",pickmap.get("area").toString()));
						params.add(new BasicNameValuePair("addr",pickmap.get("addr").toString()));
						params.add(new BasicNameValuePair("zipcode",pickmap.get("zipcode").toString()));
						params.add(new BasicNameValuePair("pickup","1"));
					}else{
						params.add(new BasicNameValuePair("name",addrmap.get("name").toString()));
						params.add(new BasicNameValuePair("phone",addrmap.get("phone").toString()));
						params.add(new BasicNameValuePair("area",addrmap.get("area").toString()));
						params.add(new BasicNameValuePair("addr",addrmap.get("addr").toString()));
						params.add(new BasicNameValuePair("zipcode",addrmap.get("zipcode").toString()));
						params.add(new BasicNameValuePair("pickup","0"));
					}

					// The invoice choice maps to isbill/billtype as follows: no invoice sends 0/0,
					// a personal invoice sends 1/1, and a company invoice sends 1/2 plus
					// billcontent set to company_name.
					if (isNeed) {//是否需要发票

						params.add(new BasicNameValuePair("isbill", "1"));
						if (isCompany) {//是不是单位
							params.add(new BasicNameValuePair("billtype",
									"2"));
							params.add(new BasicNameValuePair(
									"billcontent", company_name));
						} else {
							//发票类型
							params.add(new BasicNameValuePair("billtype",
									"1"));
						}
					} else {
						params.add(new BasicNameValuePair("isbill", "0"));
						params.add(new BasicNameValuePair("billtype",
								"0"));
					}
					makePayOrderData(params);
					// Showing the dialog after the thread has started is fine, because the reply
					// can only be handled on this thread after this click returns.
					progressDialog.show();//显示进度条
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		// One listener serves the three payment rows and the two logistics buttons. The chosen
		// payment row gets check8 and the other two get check9, so exactly one row is marked.
		switch (v.getId()) {
		case R.id.wechat_layout:
			pay_method = 1;
			alipay_check.setImageResource(R.drawable.check9);
			wechat_check.setImageResource(R.drawable.check8);
			unionpay_check.setImageResource(R.drawable.check9);
			break;
		case R.id.logistics_false_btn:
			if(!ispickup){
				Toast.makeText(this, "不能到店自提", Toast.LENGTH_SHORT).show();
			}else{
				// getKAddr runs on every switch to pickup, so pickmap is refreshed each time.
				// Switching back to delivery keeps the old pickmap.
				canpickup = true;//要自提
				getKAddr();
				logistics_false_btn.setVisibility(View.GONE);
				logistics_true_btn.setVisibility(View.VISIBLE);
				address_layout.setVisibility(View.GONE);
				pick_up_address_layout.setVisibility(View.VISIBLE);//自提地址显示区域
			}
			break;
		case R.id.logistics_true_btn:
			canpickup = false;
			logistics_false_btn.setVisibility(View.VISIBLE);
			logistics_true_btn.setVisibility(View.GONE);
			address_layout.setVisibility(View.VISIBLE);
			pick_up_address_layout.setVisibility(View.GONE);
			break;
		case R.id.alipay_layout:
			pay_method = 0;
			alipay_check.setImageResource(R.drawable.check8);
			wechat_check.setImageResource(R.drawable.check9);
			unionpay_check.setImageResource(R.drawable.check9);
			break;
		case R.id.unionpay_layout:
			pay_method = 2;
			alipay_check.setImageResource(R.drawable.check9);
			wechat_check.setImageResource(R.drawable.check9);
			unionpay_check.setImageResource(R.drawable.check8);
			break;
		}
	}
	/**
	 * 接收页面返回处理数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any result that carries a non-null data intent is
		// processed.
		switch (requestCode) {
		case pay_address_Code:
			if (data != null) {
				// The address panel is shown before addrmap is checked, so a null map leaves the
				// panel visible with its previous text.
				no_address_tv.setVisibility(View.GONE);
				address_information_layout.setVisibility(View.VISIBLE);
				// The address page returns its map wrapped in a SerializableMap under the
				// "addrmap" extra.
				SerializableMap serializableMap = (SerializableMap) data.getExtras().get("addrmap"); 
				addrmap = serializableMap.getMap();
				if(addrmap != null){
					consignee_name_tv.setText(addrmap.get("name").toString());
					consignee_phone_tv.setText(addrmap.get("phone").toString());
					// Spaces are removed from the area and the street address is appended. For
					// example, area "A B" with addr " 1 Rd" is shown as "AB1 Rd".
					receipt_address_tv.setText(addrmap.get("area").toString().trim().replaceAll(" ", "")+
							addrmap.get("addr").toString().trim());	
				}
				
			}
			break;
		case pay_invoice_Code:
			if (data != null) {

				isNeed = data.getBooleanExtra("isNeed", false);// 是否需要发票
				// When the page returns with no invoice needed, isCompany, company_name and
				// invoice_tv keep their earlier values. The pay button then ignores them because
				// isNeed is false.
				if (isNeed) {
					if (data.getBooleanExtra("isCompany", false)) {// 是不是单位
						isCompany = true;
						company_name = data.getStringExtra("company_name");
						invoice_tv.setText(company_name);
					} else {
						isCompany = false;
						invoice_tv.setText("个人");
					}
				}
			}
			break;
			/**
			 * 银联支付 回调在onActivityResult中
			 */
		default:
			if (data != null) {
				/*
				 * 支付控件返回字符串: success、fail、cancel 分别代表支付成功，支付失败，支付取消
				 */
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {

					if (data.hasExtra("result_data")) {
						String result = data.getExtras().getString(
								"result_data");
						try {
							JSONObject resultJson = new JSONObject(result);
							@SuppressWarnings("unused")
							String sign = resultJson.getString("sign");
							@SuppressWarnings("unused")
							String dataOrg = resultJson.getString("data");
							// 此处未对报文验签
						} catch (JSONException e) {
						}
					}
					// A success result opens the completion page and closes this one, the same as
					// the Alipay and WeChat success paths do.
					Intent intent0 = new Intent(this,
							CompletePaymentActivity.class);
					startActivity(intent0);
					finish();
				} else if (str.equalsIgnoreCase("fail")) {
					String msg = "支付失败";
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				} else if (str.equalsIgnoreCase("cancel")) {
					String msg = "用户取消了支付";
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			}

			break;
		}
	}

	/**
	 * 
	 * 用微信支付 1
	 */
	Handler payWithWeixinhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String httpstr = urLClient.getInput();
				if (httpstr != null) {
					// The dialog is dismissed only once a response string exists, before the
					// success field is checked.
					progressDialog.dismiss();
					boolean iscart;
					iscart = jsonGet.getReturnBoolean(httpstr, "success");
					if(iscart){
						String appid = jsonGet.getReturnValue(httpstr, "appid");
						String partnerid = jsonGet.getReturnValue(httpstr, "partnerid");
						String prepayid = jsonGet.getReturnValue(httpstr, "prepayid");
						String package_name = jsonGet.getReturnValue(httpstr, "package");
						String noncestr = jsonGet.getReturnValue(httpstr, "noncestr");
						String timestamp = jsonGet.getReturnValue(httpstr, "timestamp");
						String sign = jsonGet.getReturnValue(httpstr, "sign");

						// Both checks have to pass before sendReq. Either failure shows a toast
						// and returns without sending a request.
						boolean isPaySupported = api.isWXAppInstalled();
						if(!isPaySupported){//判定是否安装微信
							Toast.makeText(PaymentActivity.this, "没有安装微信", Toast.LENGTH_SHORT).show();

							return;
						}
						boolean isPaySupported1 = api.isWXAppSupportAPI();
						if(!isPaySupported1){//判定微信是否支持支付功能
							Toast.makeText(PaymentActivity.this, "当前版本不支持支付功能", Toast.LENGTH_SHORT).show();

							return;
						}

						PayReq request = new PayReq();
						//填充商户信息
						request.appId = appid;
						request.partnerId = partnerid;
						request.prepayId= prepayid;
						request.packageValue = package_name;
						request.nonceStr = noncestr;
						request.timeStamp = timestamp;					
						request.sign = sign;	
						request.extData			= "app data"; // optional		
						//拉起微信支付界面
						api.sendReq(request);
						super.handleMessage(msg);
					}else{
						// Known error codes each show a long toast with the raw response appended.
						// An unknown code shows nothing, and the dialog has already been
						// dismissed.
						int err_code = jsonGet.getReturnInt(httpstr, "err_code");

						switch(err_code){
						case 1001:{
							Toast.makeText(PaymentActivity.this, "超时取消"+httpstr, Toast.LENGTH_LONG).show();
							break;
						}
						case 1002:{
							Toast.makeText(PaymentActivity.this, "用户不正确或者订单不为未支付状态 "+httpstr, Toast.LENGTH_LONG).show();
							break;
						}
						case 1003:{
							Toast.makeText(PaymentActivity.this, "微信预支付返回失败 "+httpstr, Toast.LENGTH_LONG).show();
							break;
						}
						default:
							break;
						}

					}

				}
			}
			}
		}

	};
	/**
	 * Handles the Alipay response from payWithAliApp. Its "data" string is passed unchanged to
	 * alipayThread, and the result then comes back through mHandler.
	 */
	Handler payWithAliApphandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String httpstr = urLClient2.getInput();
				if (httpstr != null) {
					progressDialog.dismiss();
					boolean iscart;
					iscart = jsonGet.getReturnBoolean(httpstr, "success");
					if(iscart){
						String payInfo = jsonGet.getReturnValue(httpstr, "data");
						alipayThread(payInfo);
					}else{
						Toast.makeText(PaymentActivity.this, "付款失败", Toast.LENGTH_SHORT).show();

					}

					super.handleMessage(msg);
				}
			}
			}
		}

	};

	/**
	 * Handles the UnionPay response from payWithUnionpayAPP. Its "tn" value starts the UnionPay
	 * control, whose result arrives in the default branch of onActivityResult.
	 */
	Handler payWithUnionpayAPPhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// This reads urLClient2, the same field the Alipay request fills.
				String httpstr = urLClient2.getInput();
				if (httpstr != null) {
					progressDialog.dismiss();
					boolean iscart;
					iscart = jsonGet.getReturnBoolean(httpstr, "success");
					if(iscart){
						String tn = jsonGet.getReturnValue(httpstr, "tn");
						//00正式
						//01测试
						UPPayAssistEx.startPay(PaymentActivity.this, null, null, tn, "00");

					}else{
						Toast.makeText(PaymentActivity.this, "付款失败", Toast.LENGTH_SHORT).show();

					}

					super.handleMessage(msg);
				}
			}
			}
		}

	};

	/**
	 * 
	 * 生成订单数据
	 */
	Handler makePayOrderDatahandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String httpstr = urLClient1.getInput();
				if (httpstr != null) {
					boolean iscart;
					iscart = jsonGet.getReturnBoolean(httpstr, "success");
					if(iscart){
						// Each case starts its request and returns, so only one channel request
						// runs per order post.
						switch (pay_method) {
						case 0:{
							payWithAliApp(payorderid);
							super.handleMessage(msg);
							return ;
						}
						case 1:{
							payWithWeixin(payorderid);
							super.handleMessage(msg);
							return ;
						}
						case 2:{
							payWithUnionpayAPP(payorderid);
							super.handleMessage(msg);
							return ;
						}
						default:
							break;
						}
					}else{
						progressDialog.dismiss();
						Toast.makeText(PaymentActivity.this, "失败", Toast.LENGTH_SHORT).show();
					}

				}
			}
			}
		}
	};
	/**
	 * 支付宝付款的handler处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_ALIAPPPAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 同步返回需要验证的信息
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(PaymentActivity.this, "支付成功", Toast.LENGTH_SHORT)
					.show();
					Intent intent0 = new Intent(PaymentActivity.this,
							CompletePaymentActivity.class);
					startActivity(intent0);
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PaymentActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PaymentActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * 
	 * 微信支付2
	 */
	private void payWithWeixin(final String payorderid) {

		new Thread() {
			public void run() {
				// obtainMessage leaves what at 0, and the message is sent even if the post threw.
				// The handler's null check on the response is the only guard against a missing
				// reply.
				Message msg = payWithWeixinhandler.obtainMessage();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("payorderid", payorderid));//订单编号
				try {
					urLClient = new UrLClient();
					urLClient.postFormsendCookiesData(UrlVO.payWithWeixin_Url,
							params,  PaymentActivity.this);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				payWithWeixinhandler.sendMessage(msg);
			}
		}.start();

	}
	/**
	 * 
	 * 支付宝支付2
	 */
	private void payWithAliApp(final String payorderid) {

		// This has the same thread-then-handler pattern as payWithWeixin, but it posts to the
		// Alipay URL and reports to payWithAliApphandler.
		new Thread() {
			public void run() {
				Message msg = payWithAliApphandler.obtainMessage();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("payorderid", payorderid));//订单编号
				try {
					urLClient2 = new UrLClient();
					urLClient2.postFormsendCookiesData(UrlVO.payWithAliApp_Url,
							params,  PaymentActivity.this);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				payWithAliApphandler.sendMessage(msg);
			}
		}.start();

	}
	/**
	 * This has the same pattern again, posting to the UnionPay URL. It assigns urLClient2, which
	 * payWithUnionpayAPPhandler reads.
	 */
	private void payWithUnionpayAPP(final String payorderid) {

		new Thread() {
			public void run() {
				Message msg = payWithUnionpayAPPhandler.obtainMessage();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("payorderid", payorderid));//订单编号
				try {
					urLClient2 = new UrLClient();
					urLClient2.postFormsendCookiesData(UrlVO.payWithUnionpayAPP_Url,
							params,  PaymentActivity.this);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				payWithUnionpayAPPhandler.sendMessage(msg);
			}
		}.start();

	}
	ProgressDialog progressDialog;
	/**
	 * The what code that links the message sent by alipayThread to the case in mHandler.
	 */
	private static final int SDK_ALIAPPPAY_FLAG = 1;

	/**
	 * 
	 * 生成订单数据1
	 */
	private void makePayOrderData(final List<NameValuePair> params) {

		new Thread() {
			public void run() {
				Message msg = makePayOrderDatahandler.obtainMessage();
				try {
					urLClient1 = new UrLClient();
					urLClient1.postFormsendCookiesData(UrlVO.makePayOrderData_Url,
							params,  PaymentActivity.this);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				makePayOrderDatahandler.sendMessage(msg);
			}
		}.start();

	}

	/**
	 * PayTask.pay runs on a background thread and returns its result string. That string is sent
	 * to mHandler so the UI is only touched on the main thread.
	 */
	private void alipayThread(final String payInfo) {
		// ALIAPPPAY 支付流程
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(PaymentActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo,true);
				Message msg = new Message();
				msg.what = SDK_ALIAPPPAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	/*
	 * 获取地址地址列表数据 6
	 */
	Handler addressListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String httpstr = urlclient6.getInput();// 在主线程中运行
				if (httpstr != null) {
					// 利用Json解析
					if (!httpstr.equals("[]")) {
						String[] addresskey={"id","title","name","is_default","addr","area","zipcode","phone","tel"};
						addrlist = new ArrayList<HashMap<String, Object>>();
						addrlist = jsonGet.getnotitleJSONArray(addrlist, httpstr,
								addresskey);
						// The loop stops at the first entry whose is_default parses as true.
						// Boolean.valueOf accepts only "true" in any case, so "True" selects an
						// entry but "1" does not.
						for(int i=0;i<addrlist.size();i++){
							boolean isdefault = Boolean.valueOf(addrlist.get(i).get("is_default").toString());
							if(isdefault){
								addrmap = addrlist.get(i);
								no_address_tv.setVisibility(View.GONE);
								address_information_layout.setVisibility(View.VISIBLE);
								consignee_name_tv.setText(addrmap.get("name").toString());
								consignee_phone_tv.setText(addrmap.get("phone").toString());
								receipt_address_tv.setText(addrmap.get("area").toString().trim().replaceAll(" ", "")+
										addrmap.get("addr").toString().trim());	
								break;
							}
						}
						
					}

				}
				break;
			}
			}
			super.handleMessage(msg);
		}
	};
	/*
	 * 获取自提列表数据 10
	 */
	private String[] pickkey = {"zipcode","addr","phone","area"};
	/**
	 * Each pickup response replaces pickmap with a new map and shows its "addr". The pay button
	 * then accepts pickup mode.
	 */
	Handler KAddrHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				String httpstr = urLClient10.getInput();
				if (httpstr != null) {
					pickmap = new HashMap<String, Object>();
					pickmap = jsonGet.getMap(pickmap, httpstr,pickkey);
					pickmap.put("name", UrlVO.getShareData("userName", PaymentActivity.this));
					pick_up_address_tv.setText(pickmap.get("addr").toString());	
				}
				break;
			}
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Fetches the saved addresses once per onCreate through getSendCookiesData and hands the reply
	 * to addressListHandler.
	 */
	private void getAddrList(final Context context) {
		new Thread() {
			public void run() {
				Message msg = addressListHandler.obtainMessage();
				try {
					urlclient6 = new UrLClient();
					urlclient6.getSendCookiesData(UrlVO.getAddrList_Url, context);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				addressListHandler.sendMessage(msg);
			}
		}.start();

	}
	/**
	 * 10 获取自提点地址
	 */
	private void getKAddr() {
		new Thread() {
			public void run() {
				Message msg = KAddrHandler.obtainMessage();
				try {
					urLClient10 = new UrLClient();
					urLClient10.getSendCookiesData(UrlVO.getKAddr_Url, PaymentActivity.this);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				KAddrHandler.sendMessage(msg);
			}
		}.start();
	}
	
	@Override
	protected void onDestroy() {
		setContentView(R.layout.empty);
		System.gc();
		super.onDestroy();
	}
}
