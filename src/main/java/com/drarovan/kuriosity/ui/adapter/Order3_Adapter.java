/*
 * Lists one brand group's goods for an order, one row per map. Each row shows the name, a fixed
 * quantity of one, the size, the paid price, a struck-through original price when the two differ,
 * and a cover thumbnail. Rows are recycled through a ViewHolder kept in the view tag, and sizing
 * and the strike-through paint flag are applied only when a row is first inflated.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品列表
 */
public class Order3_Adapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<HashMap<String, Object>> data;
	//json
	private Json json=new Json();
	//缩略图
	private ArrayList<HashMap<String ,Object>> piclist=new ArrayList<HashMap<String ,Object>>();
	/**
	 * Keys kept from each pic array element; only img from the first element is used.
	 */
	private String[] pickey= {"img"};
	
	public Order3_Adapter(Context context,ArrayList<HashMap<String, Object>> data) {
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
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.order_item3, null);
			viewHolder.commodity_information_layout= (LinearLayout) convertView.findViewById(R.id.commodity_information_layout);
			viewHolder.commodity_img= (SimpleDraweeView) convertView.findViewById(R.id.commodity_img);
			viewHolder.commodity_information_layout1= (RelativeLayout) convertView.findViewById(R.id.commodity_information_layout1);

			//图片尺寸
			StaticData.linearlayoutnowscale(viewHolder.commodity_information_layout,0,204);
			// The thumbnail is 144 by 144, matching the resize size requested when its image
			// loads.
			StaticData.imageviewnowscale(viewHolder.commodity_img,144,144);
			StaticData.relativeLayoutnowscale(viewHolder.commodity_information_layout1,0,144);

			viewHolder.commodity_title_tv=(TextView) convertView.findViewById(R.id.commodity_title_tv);
			viewHolder.commodity_number_tv=(TextView) convertView.findViewById(R.id.commodity_number_tv);
			viewHolder.commodity_size_tv=(TextView) convertView.findViewById(R.id.commodity_size_tv);
			viewHolder.commodity_price_tv=(TextView) convertView.findViewById(R.id.commodity_price_tv);
			viewHolder.commodity_true_price_tv=(TextView) convertView.findViewById(R.id.commodity_true_price_tv);
			// This replaces the paint flags rather than adding to them, and runs once per inflated
			// row because the holder is reused afterwards.
			viewHolder.commodity_price_tv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		viewHolder.commodity_title_tv.setText(data.get(position).get("goods__product__name").toString());
		// Every row shows quantity 1; no quantity field is read.
		viewHolder.commodity_number_tv.setText("数量 1");
		viewHolder.commodity_size_tv.setText("尺码 "+data.get(position).get("goods__erp_size__name").toString());
		viewHolder.commodity_true_price_tv.setText("￥"+String.format("%.2f", Double.valueOf(data.get(position).get("true_price").toString())));
		
		// Prices are compared as text, not as numbers: price 99 and true_price 99 hide the
		// original price, while 99 and 99.00 show both. VISIBLE is set again in the else branch
		// because a recycled row may have been hidden earlier.
		if(data.get(position).get("price").toString().equals(data.get(position).get("true_price").toString())){
			viewHolder.commodity_price_tv.setVisibility(View.GONE);
		}else{
			viewHolder.commodity_price_tv.setVisibility(View.VISIBLE);
			viewHolder.commodity_price_tv.setText("￥"+String.format("%.2f", Double.valueOf(data.get(position).get("price").toString())));
		}
		
		//封面图
		if(data.get(position).get("pic")!=null&&!data.get(position).get("pic").toString().equals("[]")&&!data.get(position).get("pic").toString().equals("")){
			piclist=new ArrayList<HashMap<String, Object>>();
			piclist=json.getnotitleJSONArray(piclist, data.get(position).get("pic").toString(), pickey);
			// The first picture's img path is appended to UrlVO.IMG and decoded at the translated
			// 144 by 144 size. The old controller is handed over so Fresco can reuse it.
			ImageRequest imageRequest=ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG+piclist.get(0).get("img")))
					.setResizeOptions(new ResizeOptions(StaticData.translate(144), StaticData.translate(144)))
					.build();
			PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
					.setOldController(viewHolder.commodity_img.getController()).setImageRequest(imageRequest).build();
			viewHolder.commodity_img.setController(controller);
		}else{
			viewHolder.commodity_img.setController(null);
		}
		

		return convertView;
	}
	
	/**
	 * Caches the row's views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder{
		TextView commodity_price_tv;
		TextView commodity_size_tv;
		TextView commodity_number_tv;
		TextView commodity_title_tv;
		TextView commodity_true_price_tv;
		LinearLayout commodity_information_layout;
		SimpleDraweeView commodity_img;
		RelativeLayout commodity_information_layout1;
	}
}
