/*
 * Shows one order, whose id arrives as the "id" intent extra, and lets the user cancel it, pay for
 * it or act on its single items. A pull-to-refresh starts getOrderDetail on a worker thread, and
 * handler then parses the reply on the main thread into orderdetailmap and brandList. setData
 * fills the header views from that map, and OrderDetailAdapter gives one row per brand, each
 * holding an OrderDetailAdapter2 list of that brand's goods with per-item logistics and return
 * buttons. Cancelling goes through a Retrofit/RxJava call and confirming receipt through signOrder
 * with its own handler. A successful result from either one reloads the order through another
 * pull-to-refresh.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.poupwindow.ChargebackPopwindow;
import com.drarovan.kuriosity.poupwindow.ConfirmPopwindow;
import com.drarovan.kuriosity.ui.PaySelectActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.CustomPtrHeader;
import com.drarovan.kuriosity.widgets.MyListView;
import com.google.gson.JsonObject;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailActivity extends BaseActivity{
	
	private UrLClient urlclient;
	private Json jsonGet=new Json();
	
	
	private PtrClassicFrameLayout ptr_view;
	private TextView order_no_tv,state_tv;
	private MyListView order_detail_listview;
	LinearLayout desc_layout;
	RelativeLayout pay_layout;
	LinearLayout addressee_information_layout,pay_method_layout,coupons_layout;
	
	
	private OrderDetailAdapter orderDetailAdapter;
	
	String[] pay_information_key={"paymethod","price","couponname","true_price","pubDate","desc"};
	
	
	String[] pay_informationhean_title={"支付方式","商品合计","优惠券","优惠金额","实付金额","下单时间","备注信息"};
	
	String[] addressee_information_key={"name","phone","area","addr","zipcode"};
	String[] addressee_information_title={"收件人","手机号","地区","地址","邮编"};

	Button cancel_order_btn,pay_order_btn;
	private TextView pay_method_tv,price_tv,pay_money_tv,coupons_price_tv,coupons_tv,
	recipient_name_tv,phone_number_tv,region_tv,address_tv,zip_code_tv,desc_tv,pubDate_tv;
	
	private String id;
	/**
	 * Keys that jsonGet.getMap copies out of the order-detail reply into orderdetailmap; setData
	 * reads code, state, paymethod, price, true_price, couponname, desc, the address keys and
	 * pubDate from it, and orderdata feeds brandList.
	 */
	String[] orderdetailkey={"code","couponname","true_price","invoice","need","alipay_buyer_id","style","user_id","addr","pubDate","area","zipcode","id","state","success_id","prepayid","success_id","is_success","cancel_admin_id","paymethod","price","usercoupon_id","phone","reason","ispickup","orderdata","desc","invoicestyle","name","is_pickup","successDate"};
	/**
	 * Rebuilt on every successful load and read only after that, by setData and the button
	 * listeners it installs.
	 */
	HashMap<String, Object> orderdetailmap;
	
	
	/**
	 * One map per brand, parsed from the order's "orderdata" array; stays null until a reply
	 * carries orderdata, which the adapters tolerate because getCount treats null as empty.
	 */
	ArrayList<HashMap<String, Object>> brandList;
	
	/**
	 * Per-brand keys; "goodsdata" is kept as raw JSON text and parsed again per row by
	 * OrderDetailAdapter.
	 */
	String[] brandkey={"microbrand","code","price","microbrand__name","id","goodsdata"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		MyApplication.addActivity(this);
		
		// The same id is sent as "pk" when loading, passed to the cancel call and forwarded as
		// "payorderid" to the payment screen.
		id=getIntent().getStringExtra("id");
		
		initTitle();
		initUI();
		// Must follow initUI, since ptr_view and its handler are created there; the refresh calls
		// onRefreshBegin, which starts getOrderDetail(id).
		ptr_view.autoRefresh(true);
	}
	
	/**
	 * Created while the activity is built on the main thread, so it runs on the main looper and
	 * may touch views directly.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				// urlclient is the field the worker thread assigned just before sending this
				// message; getInput returns null when there is no body to parse.
				String httpstr=urlclient.getInput();
				// Stops the pull-to-refresh header before parsing, so the spinner ends even when
				// the reply is empty.
				ptr_view.refreshComplete();
				if(httpstr!=null){
					
					
					orderdetailmap=new HashMap<String, Object>();
					orderdetailmap=jsonGet.getMap(orderdetailmap, httpstr, orderdetailkey);
					
					if(orderdetailmap.get("orderdata")!=null){
						brandList=new ArrayList<HashMap<String,Object>>();
						// getnotitleJSONArray fills the list from a bare JSON array (no wrapping
						// key), keeping only the brandkey fields of each element.
						brandList=jsonGet.getnotitleJSONArray(brandList, orderdetailmap.get("orderdata").toString(), brandkey);
					}
					
					
					// setData runs before the adapter update so the header and the goods list
					// reflect the same reply.
					setData();
					
					orderDetailAdapter.update(brandList);
					
					order_detail_listview.setFocusable(false);
					
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	
	/**
	 * Runs the blocking GET off the main thread, appending the order id as the pk query parameter,
	 * and hands control back to handler.
	 */
	public void getOrderDetail(String id){
		new Thread(){
			public void run(){
				Message msg=handler.obtainMessage();
			
				try {
					urlclient=new UrLClient();
					urlclient.getSendCookiesData(UrlVO.getOrderDetail_Url+"?pk="+id , OrderDetailActivity.this);
					// A fresh Message already has what 0, so handler runs its case 0 branch
					// whether or not the request threw; the null check on getInput is what
					// separates failure there.
					msg.what=0;
				} catch (Exception e) {
					e.printStackTrace();
					
				}
				handler.sendMessage(msg);
				
				
			}
		}.start();
		
	}
	
	void initTitle(){
		RelativeLayout order_detail_title=(RelativeLayout)findViewById(R.id.order_detail_title);
		TextView common_title_tv=(TextView)findViewById(R.id.common_title_tv);
		Button common_back_btn=(Button)findViewById(R.id.common_back_btn);
		TextView common_right_btn=(TextView)findViewById(R.id.common_right_btn);
		
		StaticData.buttonnowscale(common_back_btn, 110, 88);
		
		common_title_tv.setText("订单详情");
		
		common_back_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * Copies orderdetailmap into the header views and installs the cancel and pay listeners; it
	 * needs every key it reads to be present, because each value is dereferenced with toString or
	 * cast without a null check.
	 */
	void setData(){
		
		order_no_tv.setText(orderdetailmap.get("code").toString());
		// Only state 1 shows pay_layout with the cancel and pay buttons; states 3, 4 and 5 share
		// one label, and an unknown state leaves both the label and the layout as they were.
		switch ((Integer)orderdetailmap.get("state")) {
		case 1:
			state_tv.setText("待付款");
			pay_layout.setVisibility(View.VISIBLE);
			break;
		case 2:
			pay_layout.setVisibility(View.GONE);
			state_tv.setText("备货中");
			break;
		case 3:
			pay_layout.setVisibility(View.GONE);
			state_tv.setText("已取消");
			break;
		case 4:
			pay_layout.setVisibility(View.GONE);
			state_tv.setText("已取消");
			break;
		case 5:
			pay_layout.setVisibility(View.GONE);
			state_tv.setText("已取消");
			break;
		case 6:
			pay_layout.setVisibility(View.GONE);
			state_tv.setText("待收货");
			break;
		case 7:
			pay_layout.setVisibility(View.GONE);
			state_tv.setText("已完成");
			break;
		case 8:
			pay_layout.setVisibility(View.GONE);
			state_tv.setText("已签收");
			break;

		default:
			break;
		}
		
		// Codes 3, 5 and 6 share one label; any other code hides the whole payment-method row
		// instead of showing an empty value.
		switch ((Integer)orderdetailmap.get("paymethod")) {
			case 1:
				pay_method_tv.setText("支付宝");
				break;
			case 2:
				pay_method_tv.setText("微信");
				break;
			case 3:
				pay_method_tv.setText("银联");
				break;
			case 4:
				pay_method_tv.setText("ApplePay");
				break;
			case 5:
				pay_method_tv.setText("银联");
				break;
			case 6:
				pay_method_tv.setText("银联");
				break;

			default:
				pay_method_layout.setVisibility(View.GONE);
				break;
			}
		
		// Prices are formatted to two decimals, so a stored "120" is shown as ￥120.00.
		price_tv.setText("￥"+String.format("%.2f",  Double.valueOf(orderdetailmap.get("price").toString())));
		pay_money_tv.setText("￥"+String.format("%.2f",  Double.valueOf(orderdetailmap.get("true_price").toString())));
		// The discount is derived rather than read: price 120.00 and true_price 100.00 give
		// "-￥20.00".
		coupons_price_tv.setText("-￥"+String.format("%.2f",  Double.valueOf(orderdetailmap.get("price").toString())-Double.valueOf(orderdetailmap.get("true_price").toString())));
		coupons_tv.setText(orderdetailmap.get("couponname").toString());
		desc_tv.setText(orderdetailmap.get("desc").toString());
		
		// An empty coupon name hides the coupon row, and a non-empty one shows it again; the same
		// rule applies to the recipient block keyed on name.
		if(orderdetailmap.get("couponname").toString().equals("")){
			coupons_layout.setVisibility(View.GONE);
		}else{
			coupons_layout.setVisibility(View.VISIBLE);
		}
		
		if(orderdetailmap.get("name").toString().equals("")){
			addressee_information_layout.setVisibility(View.GONE);
		}else{
			addressee_information_layout.setVisibility(View.VISIBLE);
		}
		
		// Only ever hides the remark row; nothing in this method makes it visible again once
		// hidden.
		if(orderdetailmap.get("desc").toString().equals("")){
			desc_layout.setVisibility(View.GONE);
		}
		
		
		recipient_name_tv.setText(orderdetailmap.get("name").toString());
		phone_number_tv.setText(orderdetailmap.get("phone").toString());
		region_tv.setText(orderdetailmap.get("area").toString());
		address_tv.setText(orderdetailmap.get("addr").toString());
		zip_code_tv.setText(orderdetailmap.get("zipcode").toString());
		
		
		// Converts the server's ISO-style timestamp to a dotted day and minute form; if parsing
		// fails, the previous pubDate text stays in place.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		SimpleDateFormat formatter=new SimpleDateFormat("yyyy.MM.dd HH:mm");
		Date date;
		try {
			date = sdf.parse(orderdetailmap.get("pubDate").toString());
			pubDate_tv.setText(formatter.format(date));
		}catch (ParseException e1) {
			e1.printStackTrace();
		}
		
		// Cancelling takes two steps: the popup window opens first, and only its confirm callback
		// calls cancelNotPayPayOrder.
		cancel_order_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChargebackPopwindow  pp=new ChargebackPopwindow();
				pp.showPopWindow(v, OrderDetailActivity.this);
				pp.setOnClickLitener(new ChargebackPopwindow.OnClickLitener() {		
					@Override
					public void OnClick() {
						cancelNotPayPayOrder(id);
					}
				});
			}
		});
		
		// The payment screen receives the order id under "payorderid" and does its own loading.
		pay_order_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				
				intent.putExtra("payorderid", id);
				
				intent.setClass(OrderDetailActivity.this, PaySelectActivity.class);
				startActivity(intent);
			}
		});

	}
	
	
	/**
	 * Looks up and scales every view setData needs, so it must run before the first refresh; the
	 * adapter starts with brandList still null.
	 */
	void initUI(){
		
		order_no_tv=(TextView)findViewById(R.id.order_no_tv);
		state_tv=(TextView)findViewById(R.id.state_tv);
		order_detail_listview=(MyListView)findViewById(R.id.order_detail_listview);
		order_detail_listview.setFocusable(false);
		
		orderDetailAdapter=new OrderDetailAdapter(this, brandList);
		
		order_detail_listview.setAdapter(orderDetailAdapter);
		

		pay_layout=(RelativeLayout)findViewById(R.id.pay_layout);
		
		cancel_order_btn=(Button)findViewById(R.id.cancel_order_btn);
		pay_order_btn=(Button)findViewById(R.id.pay_order_btn);
		
		StaticData.buttonnowscale(pay_order_btn, 160, 50);
		StaticData.buttonnowscale(cancel_order_btn, 160, 50);
		
		pay_method_tv=(TextView)findViewById(R.id.pay_method_tv);
		price_tv=(TextView)findViewById(R.id.price_tv);
		pay_money_tv=(TextView)findViewById(R.id.pay_money_tv);
		
		pay_method_layout=(LinearLayout)findViewById(R.id.pay_method_layout);
		
		coupons_layout=(LinearLayout)findViewById(R.id.coupons_layout);
		coupons_tv=(TextView)findViewById(R.id.coupons_tv);
		coupons_price_tv=(TextView)findViewById(R.id.coupons_price_tv);
		
		addressee_information_layout=(LinearLayout)findViewById(R.id.addressee_information_layout);
		recipient_name_tv=(TextView)findViewById(R.id.recipient_name_tv);
		phone_number_tv=(TextView)findViewById(R.id.phone_number_tv);
		region_tv=(TextView)findViewById(R.id.region_tv);
		address_tv=(TextView)findViewById(R.id.address_tv);
		zip_code_tv=(TextView)findViewById(R.id.zip_code_tv);
		
		desc_layout=(LinearLayout)findViewById(R.id.desc_layout);
		desc_tv=(TextView)findViewById(R.id.desc_tv);
		
		
		pubDate_tv=(TextView)findViewById(R.id.pubDate_tv);
		
		ptr_view=(PtrClassicFrameLayout)findViewById(R.id.frame);
		CustomPtrHeader header = new CustomPtrHeader(this);
		// The custom header serves both as the visible header view and as the UI handler that
		// follows pull progress.
		ptr_view.setHeaderView(header);
		ptr_view.addPtrUIHandler(header);
		ptr_view.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {		
				getOrderDetail(id);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		
	}
	
	
	
	/**
	 * Lists the goods of one brand; each row shows the item's state and enables the logistics and
	 * return buttons according to that state.
	 */
	class OrderDetailAdapter2 extends BaseAdapter{

		private ArrayList<HashMap<String, Object>> data,piclist,loglist;
		private Json json=new Json();
		private Context context; 
		/**
		 * Scratch values reused for every row and reset at the start of each getView call.
		 */
		private String logCode=null,logcomname;
		private int logcom;
		private String[] pickey={"img"};
		private String[] logkey={"code","com","id","comname"};
		
		public OrderDetailAdapter2(Context context,ArrayList<HashMap<String, Object>> data) {
			super();
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are inflated and scaled only once per recycled row; later binds reuse the
			// cached holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_item2, null);
				viewHolder.commodity_information_layout=(LinearLayout)convertView.findViewById(R.id.commodity_information_layout);
				viewHolder.commodity_img=(SimpleDraweeView)convertView.findViewById(R.id.commodity_img);
				viewHolder.commodity_information_layout1=(RelativeLayout)convertView.findViewById(R.id.commodity_information_layout1);

				StaticData.linearlayoutnowscale(viewHolder.commodity_information_layout, 0, 204);
				StaticData.imageviewnowscale(viewHolder.commodity_img, 144, 144);
				StaticData.relativeLayoutnowscale(viewHolder.commodity_information_layout1, 0, 144);
				
				viewHolder.commodity_title_tv=(TextView)convertView.findViewById(R.id.commodity_title_tv);
				viewHolder.commodity_number_tv=(TextView)convertView.findViewById(R.id.commodity_number_tv);
				viewHolder.commodity_size_tv=(TextView)convertView.findViewById(R.id.commodity_size_tv);
				viewHolder.commodity_price_tv=(TextView)convertView.findViewById(R.id.commodity_price_tv);
				viewHolder.commodity_true_price_tv=(TextView)convertView.findViewById(R.id.commodity_true_price_tv);
				// Strike-through is set once at inflation, so the original price always looks
				// crossed out when shown.
				viewHolder.commodity_price_tv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
				
				viewHolder.good_state_layout=(LinearLayout)convertView.findViewById(R.id.good_state_layout);
				viewHolder.pay_money_tv=(TextView)convertView.findViewById(R.id.pay_money_tv);
				
				viewHolder.logistics_btn=(Button)convertView.findViewById(R.id.logistics_btn);
				viewHolder.application_return_btn=(Button)convertView.findViewById(R.id.application_return_btn);
				
				StaticData.buttonnowscale(viewHolder.logistics_btn, 160, 50);
				StaticData.buttonnowscale(viewHolder.application_return_btn, 160, 50);
				
				
				convertView.setTag(viewHolder);
			}else {
				
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// the latest logistics entry of this item is used for the tracking screen
			logCode=null;
			logcom=0;
			logcomname=null;
			if(data.get(position).get("log")!=null&&!data.get(position).get("log").toString().equals("[]")){
				loglist=new ArrayList<HashMap<String,Object>>();
				loglist=json.getnotitleJSONArray(loglist, data.get(position).get("log").toString(), logkey);
				if(loglist!=null&&loglist.size()!=0){
					logCode=loglist.get(loglist.size()-1).get("code").toString();
					logcom=(Integer)loglist.get(loglist.size()-1).get("com");
					logcomname=loglist.get(loglist.size()-1).get("comname").toString();
				}
			}
			
			// Copied into finals so that each row's click listener keeps that row's logistics
			// values, not whatever the shared fields hold after later rows are bound.
			final String rowLogCode=logCode,rowLogcomname=logcomname;
			final int rowLogcom=logcom;
			String state = null;
			// Recycled rows may have had this layout hidden, so it is made visible before the
			// state switch hides it again for states 0, 7 and 12.
			viewHolder.good_state_layout.setVisibility(View.VISIBLE);
			// The state is parsed from text, so a value such as "8" arrives as an integer whatever
			// JSON type it had; states 6, 8 and 9 enable logistics only when a tracking code was
			// found.
			switch (Integer.valueOf(data.get(position).get("state").toString())) {
			case 0:
				state="待付款";
				viewHolder.good_state_layout.setVisibility(View.GONE);
				break;
			case 1:
				state="备货中";
				viewHolder.logistics_btn.setEnabled(false);
				
				viewHolder.application_return_btn.setVisibility(View.VISIBLE);
				viewHolder.application_return_btn.setEnabled(true);
				viewHolder.application_return_btn.setText("申请退款");
				break;
			case 2:
				state="备货完成";
				viewHolder.logistics_btn.setEnabled(false);
				
				viewHolder.application_return_btn.setText("申请退款");
				break;
			case 6:
				state="已签收";
				
				if(logCode==null){
					viewHolder.logistics_btn.setEnabled(false);
				}else{
					viewHolder.logistics_btn.setEnabled(true);
				}
				
				viewHolder.application_return_btn.setEnabled(true);
				viewHolder.application_return_btn.setText("申请售后");
				viewHolder.application_return_btn.setVisibility(View.VISIBLE);
				
				break;
			case 7:
				state="已申请售后";
				viewHolder.good_state_layout.setVisibility(View.GONE);
				break;
			case 8:
				state="待收货";
				if(logCode==null){
					viewHolder.logistics_btn.setEnabled(false);
				}else{
					viewHolder.logistics_btn.setEnabled(true);
				}
				viewHolder.application_return_btn.setVisibility(View.VISIBLE);
				viewHolder.application_return_btn.setEnabled(true);
				viewHolder.application_return_btn.setBackgroundResource(R.drawable.shape_edit);
				// In state 8 the return button becomes a confirm-receipt button, which its click
				// listener checks for by state.
				viewHolder.application_return_btn.setText("确认收货");
				viewHolder.application_return_btn.setGravity(Gravity.CENTER);
				break;
			case 9:
				state="已完成";
				
				if(logCode==null){
					viewHolder.logistics_btn.setEnabled(false);
				}else{
					viewHolder.logistics_btn.setEnabled(true);
				}
				
				viewHolder.application_return_btn.setVisibility(View.INVISIBLE);
				
				break;
			case 12:
				state="已取消";
				viewHolder.good_state_layout.setVisibility(View.GONE);
				break;

			default:
				break;
			}
			
			// The state label is appended to the product name, and the quantity is always shown as
			// 1 because each entry is a single item.
			viewHolder.commodity_title_tv.setText(data.get(position).get("goods__product__name").toString()+"("+state+")" );
			viewHolder.commodity_number_tv.setText("数量 "+"1");
			viewHolder.commodity_size_tv.setText("尺码 "+data.get(position).get("goods__erp_size__name").toString() );
			viewHolder.commodity_true_price_tv.setText("￥"+String.format("%.2f", Double.valueOf(data.get(position).get("true_price").toString())));
			viewHolder.commodity_price_tv.setText("￥"+String.format("%.2f", Double.valueOf(data.get(position).get("price").toString())));
			
			// Compared as strings, so "120.00" against "100.00" shows the struck original price,
			// while equal strings hide it but keep its space.
			if(data.get(position).get("price").toString().equals(data.get(position).get("true_price").toString())){
				viewHolder.commodity_price_tv.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.commodity_price_tv.setVisibility(View.VISIBLE);
			}
			
			// Only the first picture is shown, its path appended to UrlVO.IMG; when there is no
			// picture the recycled image is left as it was.
			if(data.get(position).get("pic")!=null){
				piclist=new ArrayList<HashMap<String,Object>>();
				
				piclist=json.getnotitleJSONArray(piclist, data.get(position).get("pic").toString(), pickey);
				if(piclist!=null&&piclist.size()!=0){
					
					viewHolder.commodity_img.setImageURI(Uri.parse(UrlVO.IMG+piclist.get(0).get("img")));
				}
			}
		
			// Listeners are reinstalled on every bind so that a recycled view always acts on its
			// current position.
			viewHolder.logistics_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("code", rowLogCode);
					intent.putExtra("com",rowLogcom);
					intent.putExtra("comname", rowLogcomname);
					intent.putExtra("id", data.get(position).get("id").toString());
					
					intent.setClass(OrderDetailActivity.this, LogisticActivity.class);
					startActivity(intent);
				}
			});
			
			viewHolder.application_return_btn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					
					// State 8 asks for confirmation and then posts the sign request for this item;
					// every other state opens the return screen with the item id.
					if(Integer.valueOf(data.get(position).get("state").toString())==8){
						
						ConfirmPopwindow  pp=new ConfirmPopwindow();
						pp.showPopWindow(v, context);
						pp.setOnClickLitener(new ConfirmPopwindow.OnClickLitener() {
							
							@Override
							public void OnClick() {
								signOrder(data.get(position).get("id").toString());
							}
						});
					}else{
						Intent intent=new Intent();
						intent.putExtra("id", data.get(position).get("id").toString());
						intent.setClass(OrderDetailActivity.this, ApplicationReturnActivity.class);
						startActivity(intent);
					}
					
				}
			});
			
			
			
			return convertView;
		}
	
		
		class ViewHolder {
			
			LinearLayout commodity_information_layout;
			RelativeLayout  commodity_information_layout1;
			SimpleDraweeView commodity_img;
			TextView commodity_title_tv,commodity_number_tv,commodity_size_tv,commodity_price_tv,commodity_true_price_tv;
			TextView pay_money_tv;
			
			LinearLayout good_state_layout;
			Button logistics_btn,application_return_btn;
		}
	
	}
	
	
	
	/**
	 * Outer list with one row per brand; each bind parses that brand's goodsdata and gives the
	 * nested list a new OrderDetailAdapter2.
	 */
	class OrderDetailAdapter  extends BaseAdapter{

		private ArrayList<HashMap<String, Object>> data,goodsList;
		private Json json=new Json();
		private Context context; 
		
		/**
		 * Fields kept for each item; OrderDetailAdapter2 reads log, pic, state, price, true_price,
		 * the product name, size name and id.
		 */
		private String[] goodskey={"goods","return","log","goods__product__name","goods__erp_size__name","price","true_price","pic","state_1","state","goods__size","goods__kuriosity_code","id"};
		
		public OrderDetailAdapter(Context context,ArrayList<HashMap<String, Object>> data) {
			super();
			this.context = context;
			this.data = data;
		}

		/**
		 * Replaces the list reference rather than copying it, then redraws; null is allowed and
		 * shows no rows.
		 */
		public void update(ArrayList<HashMap<String, Object>> data) {
			this.data = data;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.order_detail_item, null);
				
				viewHolder.brand_name_tv=(TextView)convertView.findViewById(R.id.brand_name_tv);
				viewHolder.listView=(MyListView)convertView.findViewById(R.id.listview);

				
				convertView.setTag(viewHolder);
			}else {
				
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.brand_name_tv.setText(data.get(position).get("microbrand__name").toString());
			
			if(data.get(position).get("goodsdata")!=null){
				goodsList=new ArrayList<HashMap<String,Object>>();
				goodsList=json.getnotitleJSONArray(goodsList, data.get(position).get("goodsdata").toString(), goodskey);
			}
			
			// A new inner adapter is built on every bind, so nested rows always match the brand
			// now at this position.
			viewHolder.listView.setAdapter(new OrderDetailAdapter2(context, goodsList));
			
			return convertView;
		}
	
		
		class ViewHolder {
			MyListView listView;
			TextView brand_name_tv;
		}
	
	}
	
	
	
	
	/**
	 * Posts the item id as form field "pk" on a worker thread; signOrderhandler reads the reply
	 * through the shared urlclient.
	 */
	public void signOrder(String id){
		
		List<NameValuePair> params;
		params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pk", id));
		
		new Thread(){
			public void run(){
				Message msg=signOrderhandler.obtainMessage();
			
				try {
					urlclient=new UrLClient();
					urlclient.postFormsendCookiesData(UrlVO.signOrder_Url , params, OrderDetailActivity.this);
					msg.what=0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				signOrderhandler.sendMessage(msg);
			}
		}.start();
		
	}
	

	/**
	 * Runs on the main looper; a true "success" flag shows the confirmation toast and reloads the
	 * order so the item states update.
	 */
	Handler signOrderhandler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 0:
				String httpstr=urlclient.getInput();
				if(httpstr!=null){
					
					if(jsonGet.getReturnBoolean(httpstr, "success")){
						Toast.makeText(OrderDetailActivity.this, "已经成功确认收货", Toast.LENGTH_LONG).show();
						ptr_view.autoRefresh();
					}else{
						Toast.makeText(OrderDetailActivity.this, "未成功确认收货", Toast.LENGTH_LONG).show();
					}
					
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	Json json=new Json();
	
	/**
	 * Cancels the unpaid order via Retrofit, doing network work on the io scheduler and delivering
	 * onNext on the main thread, where toasts and refresh are allowed.
	 */
	public void cancelNotPayPayOrder(String ids){
			KuriosityService service= RetrofitHelper.retrofit().create(KuriosityService.class);
			service.cancelNotPayPayOrder(ids)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JsonObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(JsonObject jsonObject) {
						// A null or empty body counts as failure; otherwise the "success" flag of
						// the JSON decides which toast appears.
						if(jsonObject==null|| jsonObject.toString().equals("")){
							Toast.makeText(OrderDetailActivity.this, "未成功取消订单", Toast.LENGTH_LONG).show();
						}else{
							String httpstr=jsonObject.toString();
							if(json.getReturnBoolean(httpstr, "success")){
								Toast.makeText(OrderDetailActivity.this, "已经成功取消订单", Toast.LENGTH_LONG).show();
								// Reloads the order so its state shows the cancellation and the
								// pay buttons hide.
								ptr_view.autoRefresh();
							}else{
								Toast.makeText(OrderDetailActivity.this, "未成功取消订单", Toast.LENGTH_LONG).show();
							}
							
						}
					}

				});
		}
}
