/*
 * Shows orders held as HashMaps in a ListView, each with state text, order code, a nested list of
 * brand entries parsed from its "orderdata" JSON, and its total price. A transparent image sized
 * to the nested list's height takes taps on that area and opens OrderDetailActivity with the order
 * id. The confirm button opens a ConfirmPopwindow, and confirming runs userDefinePayOrder. That
 * method posts the order id from a worker thread through a UrLClient stored in a field, then sends
 * a message to the handler. The handler reads that same field's response and removes the row when
 * the server reports success.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.poupwindow.ConfirmPopwindow;
import com.drarovan.kuriosity.ui.Personal.OrderDetailActivity;
import com.drarovan.kuriosity.ui.order_fragment.RecipientFragment;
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

public class RecipientAdapter extends BaseAdapter {

	/**
	 * brandList is rebuilt for each row in getView, so it only holds the row built most recently.
	 */
	private ArrayList<HashMap<String, Object>> data,brandList;
	private Json json=new Json();
	/**
	 * Keys copied out of each element of an order's "orderdata" array for the nested
	 * Order2_Adapter.
	 */
	private String brandkey[]={"microbrand","code","price","microbrand__name","id","goodsdata"};
	private Context context;
	private UrLClient urlclient;
	private RecipientFragment recipientFragment;
	/**
	 * With no Looper argument the handler runs on the looper of the thread that creates the
	 * adapter.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// The response is read from the urlclient field that the worker thread filled;
					// a null response skips both toasts.
					String httpstr=urlclient.getInput();
					if(httpstr!=null){
						boolean issuccess=json.getReturnBoolean(httpstr, "success");
						if(issuccess){
							Toast.makeText(recipientFragment.getActivity(), "已经成功确认收货", Toast.LENGTH_LONG).show();
							// arg1 carries the position captured when confirm was tapped, so that
							// row is removed and the list redrawn.
							int position=msg.arg1;
							data.remove(position);
							notifyDataSetChanged();
						}else{
							Toast.makeText(recipientFragment.getActivity(),"未成功确认收货",Toast.LENGTH_LONG).show();
						}
					}
					break;
			}
			super.handleMessage(msg);
		};
	};
	
	public RecipientAdapter(RecipientFragment recipientFragment, Context context, ArrayList<HashMap<String, Object>> data) {
		this.recipientFragment = recipientFragment;
		this.context = context;
		this.data = data;
	}


	public  void update(ArrayList<HashMap<String, Object>> data){
		this.data=data;
		notifyDataSetChanged();
	}

	/**
	 * A null list shows as zero rows.
	 */
	public int getCount() {
		return data==null?0:data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}



	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			// Views are looked up and the button scaled only on first inflation; recycled rows
			// reuse the holder stored in the tag.
			convertView=LayoutInflater.from(context).inflate(R.layout.order_recipient_item, null);
			viewHolder.order_no_tv=(TextView) convertView.findViewById(R.id.order_no_tv);//订单号
			viewHolder.state_tv=(TextView) convertView.findViewById(R.id.state_tv);//交易状态
			viewHolder.pay_money_tv=(TextView) convertView.findViewById(R.id.pay_money_tv);//付款
			viewHolder.confirm_btn=(Button) convertView.findViewById(R.id.confirm_btn);//确认收货
			viewHolder.listView=(MyListView) convertView.findViewById(R.id.listview);
			viewHolder.listview_img=(ImageView) convertView.findViewById(R.id.listview_img);

			StaticData.buttonnowscale(viewHolder.confirm_btn, 160, 50);

			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		// State codes 3, 4 and 5 all show the same cancelled text.
		switch ((int)data.get(position).get("state")) {
            case 1:
                viewHolder.state_tv.setText("待付款");
                break;
            case 2:
                viewHolder.state_tv.setText("备货中");
                break;
            case 3:
                viewHolder.state_tv.setText("已取消");
                break;
            case 4:
                viewHolder.state_tv.setText("已取消");
                break;
            case 5:
                viewHolder.state_tv.setText("已取消");
                break;
            case 6:
                viewHolder.state_tv.setText("已发货");
                break;
            case 7:
                viewHolder.state_tv.setText("已完成");
                break;
            case 8:
				viewHolder.state_tv.setText("已签收");
                break;
		}

		viewHolder.order_no_tv.setText(data.get(position).get("code").toString());

		brandList=new ArrayList<HashMap<String, Object>>();
		// Each call parses this order's "orderdata" string with brandkey and gives the nested list
		// a fresh adapter.
		brandList=json.getnotitleJSONArray(brandList, data.get(position).get("orderdata").toString(), brandkey);

		Order2_Adapter order2_Adapter=new Order2_Adapter(context, brandList);
		viewHolder.listView.setAdapter(order2_Adapter);

		// The image is fully transparent and sized to the nested list's measured height, so it
		// covers that list and takes its taps.
		ColorDrawable colorDrawable=new ColorDrawable(Color.argb(0, 0, 0, 0));
		viewHolder.listview_img.setImageDrawable(colorDrawable);

		ViewGroup.LayoutParams lp=viewHolder.listview_img.getLayoutParams();
		lp.height=StaticData.getListViewHeightBasedOnChildren(context, viewHolder.listView);
		viewHolder.listview_img.setLayoutParams(lp);
		viewHolder.listView.setFocusable(false);


		viewHolder.listview_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("id",data.get(position).get("id").toString());
				intent.setClass(recipientFragment.getActivity(), OrderDetailActivity.class);
				recipientFragment.getActivity().startActivity(intent);
			}
		});

		// true_price is parsed and shown with two decimals, e.g. "99.5" appears as 总价: ￥99.50.
		viewHolder.pay_money_tv.setText("总价: ￥"+String.format("%.2f", Double.valueOf(data.get(position).get("true_price").toString())));

		viewHolder.confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The request is sent only from the popup's callback, never straight from the
					// button.
					ConfirmPopwindow confirmPopwindow=new ConfirmPopwindow();
					confirmPopwindow.showPopWindow(v,context);
					confirmPopwindow.setOnClickLitener(new ConfirmPopwindow.OnClickLitener() {
						@Override
						public void OnClick() {
							userDefinePayOrder(data.get(position).get("id").toString(),position);
						}
					});

			}
		});
		return convertView;
	}

	/**
	 * The network call runs on a new thread because Android forbids network access on the main
	 * thread; the message is sent even when the post throws.
	 */
	public void userDefinePayOrder(String id, final int position) {
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pk", id));	  // 确认收货
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					urlclient = new UrLClient();
					urlclient.postFormsendCookiesData(UrlVO.userDefinePayOrder_Url, params,
							recipientFragment.getActivity());
					msg.what = 0;
					msg.arg1 = position;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			};

		}.start();
	}

	class ViewHolder{
		TextView order_no_tv;//订单号
		TextView state_tv;//交易状态
		TextView pay_money_tv;//付款
		Button confirm_btn;//确认收货
		MyListView listView;
		ImageView listview_img;
	}
}
