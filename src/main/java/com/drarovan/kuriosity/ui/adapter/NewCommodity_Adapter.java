/*
 * Binds a list of product records, each a map from string keys to values, into grid cells showing
 * a cover image, a label badge and text, an attention count, a name and a price.
 * onCreateViewHolder finds and scales each cell's views once, and onBindViewHolder fills them from
 * the record at that position and wires two click paths. Tapping the collection area either shows
 * a login popup or starts a background thread that posts the product id to the favourite or
 * unfavourite URL. The matching Handler then reads the response through urlclient1 and, on
 * success, edits that record's count and iscol flag in place before refreshing just that row.
 * Whole-row taps are passed to the registered OnItemClickLitener.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.NoDoubleClickListener;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCommodity_Adapter extends RecyclerView.Adapter<NewCommodity_Adapter.MyViewHolder>
		implements View.OnClickListener {

	/**
	 * The backing list is held by reference, not copied, so the Handlers' edits to its maps are
	 * visible to whoever passed it in.
	 */
	private ArrayList<HashMap<String ,Object>> data;
	/**
	 * Scratch list for the parsed cover pictures; it is replaced on each bind that has a pic
	 * value.
	 */
	private ArrayList<HashMap<String ,Object>> piclist=new ArrayList<HashMap<String ,Object>>();
	/**
	 * Keys read from each element of the pic JSON array; only img is used.
	 */
	private String[] pickey= {"img"};
	private Context context;

	public NewCommodity_Adapter(Context context,ArrayList<HashMap<String ,Object>> data) {
		this.context = context;
		this.data=data;
	}
	
	/**
	 * Replaces the whole list and redraws every row, so it also covers removals and reordering.
	 */
	public void setData(ArrayList<HashMap<String ,Object>> data){
		this.data=data;
		notifyDataSetChanged();
	}
	
	/**
	 * Treats the new list as an append: it must begin with the same items as the old one. With an
	 * old size of 20 and a new size of 30, rows 20 to 29 are announced as inserted. The old size
	 * has to be read before the reference is replaced. If the caller grows the same list object
	 * this.data already points to, start and end are equal and no rows are announced.
	 */
	public  void update(ArrayList<HashMap<String ,Object>> data){
		int statrt=this.data.size();
		this.data=data;
		int end=data.size();
		notifyItemRangeInserted(statrt,end - statrt);
		
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
	
	/**
	 * Reports position 1 for whatever view is clicked, whereas the row listener set in
	 * onBindViewHolder reports the real position.
	 */
	@Override
	public void onClick(View v) {
		if (mOnItemClickLitener != null) {
			mOnItemClickLitener.onItemClick(v, 1);
		}
	}

	/**
	 * Views are looked up and scaled once per holder here rather than on every bind. StaticData
	 * gets width and height: 330 by 330 for the cell and cover, 120 by 36 for the badge, 66 by 66
	 * for the checkbox, and a height of 66 for the collection row.
	 */
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.commodity_item, parent, false);
		MyViewHolder viewHolder = new MyViewHolder(view);
		viewHolder.layout= (RelativeLayout) view.findViewById(R.id.layout);
		viewHolder.home_img= (SimpleDraweeView) view.findViewById(R.id.home_img);
		viewHolder.home_label_img = (SimpleDraweeView) view.findViewById(R.id.home_label_img);
		viewHolder.home_label_tv = (TextView) view.findViewById(R.id.home_label_tv);
		viewHolder.home_attention_img = (CheckBox) view.findViewById(R.id.home_attention_img);
		viewHolder.home_attention_tv = (TextView) view.findViewById(R.id.home_attention_tv);
		viewHolder.name_tv = (TextView) view.findViewById(R.id.commodity_name_tv);
		viewHolder.brand_name_tv = (TextView) view.findViewById(R.id.brand_name_tv);
		viewHolder.money_tv = (TextView) view.findViewById(R.id.money_tv);
		viewHolder.collection_layout = (LinearLayout) view.findViewById(R.id.collection_layout);
		//图片尺寸
		StaticData.relativeLayoutnowscale(viewHolder.layout,330, 330);
		StaticData.imageviewnowscale(viewHolder.home_img,330,330);
		StaticData.imageviewnowscale(viewHolder.home_label_img,120,36);
		StaticData.checkBoxnowscale(viewHolder.home_attention_img,66,66);
		StaticData.linearlayoutnowscale(viewHolder.collection_layout,0, 66);

		// The brand line is hidden in every cell, although onBindViewHolder still sets its text.
		viewHolder.brand_name_tv.setVisibility(View.GONE);

		return viewHolder;
	}

	/**
	 * Reads fields by key from the record, so a missing product__attnum, product__f_attnum,
	 * product__name, product__microbrand__name, iscol, product or product__price entry throws when
	 * toString is called on it.
	 */
	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {

		//封面图片
		if(data.get(position).get("pic")!=null){
			piclist=new ArrayList<HashMap<String, Object>>();
			//获取商品轮播图
			piclist=json.getnotitleJSONArray(piclist,data.get(position).get("pic").toString(), pickey);
			// Only the first parsed picture becomes the cover. It loads from UrlVO.IMG plus its
			// img path and is decoded at the translated 330 by 330 size.
			if(piclist!=null&&piclist.size()!=0){
				//封面
				ImageRequest imageRequest= ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG+piclist.get(0).get("img")))
						.setResizeOptions(new ResizeOptions(StaticData.translate(330), StaticData.translate(330)))
						.build();
				// Handing over the holder's current controller lets Fresco reuse it when the cell
				// is recycled.
				PipelineDraweeController controller=(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
						.setOldController(holder.home_img.getController())
						.setImageRequest(imageRequest)
						.build();
				holder.home_img.setController(controller);
			}
		}else{
			// A null pic clears the cover so a recycled cell does not show the previous row's
			// image.
			holder.home_img.setController(null);
		}

		// The shown count is the sum of two counters: 12 in product__attnum and 3 in
		// product__f_attnum show as 15. Both must hold integer text, or valueOf throws.
		holder.home_attention_tv.setText((Integer.valueOf(data.get(position).get("product__attnum").toString())+Integer.valueOf(data.get(position).get("product__f_attnum").toString()))+"");
		holder.name_tv.setText(data.get(position).get("product__name").toString());
		holder.brand_name_tv.setText(data.get(position).get("product__microbrand__name").toString());
		// The label is cleared first so a recycled cell drops the previous row's label. The
		// literal text null is treated like a missing key and leaves it empty.
		holder.home_label_tv.setText("");
		if(data.get(position).get("product__label__name")!=null){
			if(!data.get(position).get("product__label__name").toString().equals("null")){
				holder.home_label_tv.setText(data.get(position).get("product__label__name").toString());
			}
		}

		// Boolean.valueOf treats any text other than true (ignoring case) as false, leaving the
		// box unchecked.
		holder.home_attention_img.setChecked(Boolean.valueOf(data.get(position).get("iscol").toString()));
		holder.collection_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exact stored text false shows the login popup; any other value goes on
				// to the server call.
				if( UrlVO.getShareData("islogin", context.getApplicationContext()).equals("false")){
					LoginPopWindow loginpop = new LoginPopWindow();
					loginpop.showLoginPopwindow(context,v);
				}else{
					// The checkbox's current state picks the request: checked sends the cancel and
					// unchecked sends the add. The box is not toggled here; it changes when the
					// Handler reports success and the row is rebound.
					if(holder.home_attention_img.isChecked()){
						cancelAttProduct(data.get(position).get("product").toString(), position);
					}else{
						attProduct(data.get(position).get("product").toString(), position);
					}
				}

			}
		});
		// The price text is parsed as a double and shown with two decimals, so 59.9 becomes
		// ￥59.90.
		holder.money_tv.setText("￥"+String.format("%.2f",Double.valueOf(data.get(position).get("product__price").toString())));

		// The badge is cleared before the optional reload so a recycled cell loses an old badge
		// when this record has none.
		holder.home_label_img.setController(null);
		if(data.get(position).get("product__label__color")!=null){
			if(!data.get(position).get("product__label__color").toString().equals("null")) {
				ImageRequest imageRequest = null;
				// Color codes 1 to 8 each pick a bundled drawable resource. Any other number
				// leaves imageRequest null when the controller is built.
				switch (Integer.valueOf(data.get(position).get("product__label__color").toString())) {
					case 1:
						imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837730"))
								.setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
								.build();
						break;
					case 2:
						imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837731"))
								.setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
								.build();
						break;
					case 3:
						imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837732"))
								.setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
								.build();
						break;
					case 4:
						imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837733"))
								.setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
								.build();
						break;
					case 5:
						imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837734"))
								.setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
								.build();
						break;
					case 6:
						imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837735"))
								.setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
								.build();
						break;
					case 7:
						imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837736"))
								.setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
								.build();
						break;
					case 8:
						imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837737"))
								.setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
								.build();
						break;
				}
				PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
						.setOldController(holder.home_label_img.getController())
						.setImageRequest(imageRequest)
						.build();
				holder.home_label_img.setController(controller);
			}
		}


		// NoDoubleClickListener filters repeated taps before onNoDoubleClick runs. The position
		// reported is the one captured at bind time.
		holder.itemView.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				if (mOnItemClickLitener != null) {
					mOnItemClickLitener.onItemClick(v, position);
				}
			}
		});
	}
	@Override
	public int getItemCount() {
		// A null list counts as zero rows, so the adapter can be created before data arrives.
		return data == null ? 0 : data.size();
	}

	/**
	 * Plain holder whose fields are filled by onCreateViewHolder after construction.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout layout;
		SimpleDraweeView home_img,home_label_img;
		TextView home_label_tv,home_attention_tv,name_tv,brand_name_tv,money_tv;
		CheckBox home_attention_img;
		LinearLayout collection_layout;

		public MyViewHolder(View view) {
			super(view);
		}
	}

	//HashMap
	private HashMap<String, Object> map;
	//Json
	private Json json=new Json();

	/**
	 * A separate parser used only to read the success flag from favourite responses; json parses
	 * pic arrays during binding.
	 */
	private Json jsonGet=new Json();
	/**
	 * Holds the client of the most recent favourite or unfavourite request; the Handlers read the
	 * response body from it.
	 */
	private UrLClient urlclient1;


	/*取消收藏*/
	private void cancelAttProduct(final String id,final int position){
		// Runs the POST off the main thread with a single id form field. The message is sent after
		// the try block, so it is posted even when the request throws.
		new Thread(){
			public void run() {
				Message msg = cancelAttProductHandler.obtainMessage();
				List<NameValuePair> params =new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				try {
					urlclient1=new UrLClient();
					urlclient1.postFormsendCookiesData(UrlVO.cancelAttProduct_Url,params,context);
					msg.arg1=position;
					msg.what=0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				cancelAttProductHandler.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * Built without a Looper argument, so it runs on the thread that constructed the adapter and
	 * can touch data and notify the adapter. On success it lowers product__attnum by one (5
	 * becomes 4), clears iscol and rebinds only that row. A null body is ignored, and a false flag
	 * shows a toast.
	 */
	Handler cancelAttProductHandler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case 0:
					String httpstr=urlclient1.getInput();
					if(httpstr!=null){
						if(jsonGet.getReturnBoolean(httpstr, "success")){
							int position=msg.arg1;
							map=new HashMap<String, Object>();
							map=data.get(position);
							// map points at the live record from data, so this edit lands directly
							// in the caller's list.
							map.put("product__attnum", Integer.valueOf(map.get("product__attnum").toString())-1);
							map.put("iscol", false);
							data.set(position, map);
							notifyItemChanged(position);
						}else{
							Toast.makeText(context,"取消收藏失败", Toast.LENGTH_SHORT).show();
						}
					}else{
						return;
					}
					break;
			}
			super.handleMessage(msg);
		}
	};


	/*收藏*/
	private void attProduct(final String id,final int position){
		// Same flow as cancelAttProduct, but against the add URL.
		new Thread(){
			public void run() {
				Message msg = attProductHandler.obtainMessage();
				List<NameValuePair> params =new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				try {
					urlclient1=new UrLClient();
					urlclient1.postFormsendCookiesData(UrlVO.attProduct_Url,params,context);
					msg.arg1=position;
					msg.what=0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				attProductHandler.sendMessage(msg);
			};
		}.start();
	}
	/**
	 * On success it raises product__attnum by one (4 becomes 5) and sets iscol to true, so the
	 * checkbox shows checked after the rebind.
	 */
	Handler attProductHandler=new Handler(){
		public void handleMessage(Message msg){
			switch (msg.what) {
				case 0:
					String httpstr=urlclient1.getInput();
					if(httpstr!=null){
						if(jsonGet.getReturnBoolean(httpstr, "success")){
							int position=msg.arg1;
							map=new HashMap<String, Object>();
							map=data.get(position);
							map.put("product__attnum", Integer.valueOf(map.get("product__attnum").toString())+1);
							map.put("iscol", true);
							data.set(position, map);
							notifyItemChanged(position);
						}else{
							Toast.makeText(context,"收藏失败", Toast.LENGTH_SHORT).show();
						}
					}else{
						return;
					}
					break;
			}
			super.handleMessage(msg);
		}
	};


	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * Row click callback. The position is either the one captured at bind time or 1 when it comes
	 * from onClick.
	 */
	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
}
