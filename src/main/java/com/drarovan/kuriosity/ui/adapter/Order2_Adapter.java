/*
 * Shows an order's goods grouped by brand. Each outer row sets the brand name, parses that group's
 * goodsdata JSON into a list of maps, and shows them through a fresh Order3_Adapter in a nested
 * MyListView. getItem and getItemId return fixed placeholders, so callers get neither a record nor
 * a stable id from this adapter.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 按品牌分组的订单商品Adapter
 */
public class Order2_Adapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	//json
	private Json json=new Json();
	//商品列表
	private ArrayList<HashMap<String ,Object>> goodsList;
	/**
	 * Keys copied from each goodsdata element. Order3_Adapter reads the product name, size name,
	 * price, true_price and pic among them.
	 */
	private String[] goodskey= {"goods","goods__erp_size__name","goods__product__name",
			"price","pic","state","goods","true_price","goods__size","goods__new_code",
			"goods__kuriosity_code","id"};
	
	public Order2_Adapter(Context context,ArrayList<HashMap<String, Object>> data) {
		this.context=context;
		this.data=data;
	}
	
	@Override
	public int getCount() {
		return data==null?0:data.size();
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
		// Inflating with a null parent means the root layout parameters in order_item2 are not
		// applied.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.order_item2, null);
			viewHolder.listView=(MyListView) convertView.findViewById(R.id.order_listview2);
			viewHolder.brand_name_tv=(TextView) convertView.findViewById(R.id.brand_name_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		viewHolder.brand_name_tv.setText(data.get(position).get("microbrand__name").toString());
		
		//获取商品列表
		goodsList=new ArrayList<HashMap<String,Object>>();
		// Without goodsdata the list stays empty and the nested list shows no rows. A new inner
		// adapter is built on every call, including for recycled rows.
		if(data.get(position).get("goodsdata")!=null){
			goodsList=json.getnotitleJSONArray(goodsList,data.get(position).get("goodsdata").toString(), goodskey);
		}
		
		viewHolder.listView.setAdapter(new Order3_Adapter(context, goodsList));
		// Keeps the nested list from taking focus away from the outer row.
		viewHolder.listView.setFocusable(false);
		return convertView;
	}
	
	class ViewHolder{
		MyListView listView;
		TextView brand_name_tv;
	}
}
