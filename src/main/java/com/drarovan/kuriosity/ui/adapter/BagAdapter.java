/*
 * Lists the shopping cart in a ListView. Each row shows either a read-only summary or, in edit
 * mode, count controls and a remove button. The plus, minus and remove clicks start a worker
 * thread that posts to the cart URLs; the result comes back as a Message to one of two Handlers,
 * created on the constructing thread's looper, which show a toast. A successful delete notifies
 * the listener and drops the matching item, and a successful count change copies the edited count
 * into the row's label. The two position-indexed view lists let these callbacks find the views
 * currently bound to a position.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;

public class BagAdapter extends BaseAdapter {
    private Json json;
	/**
	 * Chosen once in the constructor; it decides in getView whether rows show the title or the
	 * count editor and remove button.
	 */
	private boolean isedit;
	private ArrayList<HashMap<String, Object>> data;
	/**
	 * Index is the list position and the entry is the count EditText currently bound to that
	 * position, or null; putAt keeps a view in at most one slot.
	 */
	private ArrayList<EditText> textViewArrayList = new ArrayList<>();
	/**
	 * Same scheme as textViewArrayList, holding each position's "数量" label.
	 */
	private ArrayList<TextView> textViews = new ArrayList<>();
	private Context context;
	ViewHolder viewHolder = null;
	private Json jsonGet = new Json();
	private DatachangeListener mDatachangeListener;
	/**
	 * Handles delete results; arg1 carries the position and the data bundle carries the "pk" that
	 * was sent.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String httpstr;
			switch (msg.what) {
			case 0:
				// Reads the client carried by the message. A null input leaves
				// data unchanged.
				httpstr = msg.obj == null ? null : ((UrLClient) msg.obj).getInput();
				if (httpstr == null) {
					System.out.println("没有数据");

				} else {
					if (jsonGet.getReturnBoolean(httpstr,"success")) {
						Toast.makeText(context, "删除成功", Toast.LENGTH_LONG).show();
						//刷新数据
						if (mDatachangeListener != null){
							// The listener is called before the local list is changed, so it runs
							// while the deleted item is still in data.
							mDatachangeListener.datachange();
						}
						//重绘
						String pk = msg.getData().getString("pk");
						// The first item whose "goods" value, turned into a string, equals the
						// sent pk is removed; for example pk "42" matches goods 42. When nothing
						// matches, data is left as it is, but the list is still redrawn.
						for (int i = 0; i < data.size(); i++) {
							if (pk != null && pk.equals(String.valueOf(data.get(i).get("goods")))) {
								data.remove(i);
								break;
							}
						}
						notifyDataSetChanged();
					}else{
						Toast.makeText(context, "删除失败", Toast.LENGTH_LONG).show();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Handles count-change results; msg.arg1 is the position whose views are updated.
	 */
	Handler changeUserCartHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String httpstr;
			httpstr = msg.obj == null ? null : ((UrLClient) msg.obj).getInput();
			if (httpstr == null) {
				System.out.println("没有数据");
			} else {
				if (jsonGet.getReturnBoolean(httpstr,"success")) {
					Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
					//重绘
					if (textViews.get(msg.arg1) != null && textViewArrayList.get(msg.arg1) != null) {
						// The label copies the current text of the edit field, not a value
						// returned by the server.
						textViews.get(msg.arg1).setText("数量  "+textViewArrayList.get(msg.arg1).getText().toString().trim());
					}
				}else{
					Toast.makeText(context, "修改失败", Toast.LENGTH_LONG).show();
				}
			}
			super.handleMessage(msg);
		}
	};

	//构造函数
	public BagAdapter(Context context,boolean isedit, ArrayList<HashMap<String, Object>> data) {
		this.context=context;
		this.isedit=isedit;
		this.data=data;
	}
	
	@Override
	public int getCount() {
		return (data ==null) ? 0: data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so ids change when items are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int pos = position;
		// A field is reused as the working holder; the click listeners below capture pos and look
		// views up in the lists, not through this field.
		viewHolder = null;
		// A new row is inflated without a parent, and its holder is stored as the tag, so recycled
		// rows skip findViewById and scaling.
		if(convertView == null){
			viewHolder = new ViewHolder();
			//加载布局文件
			convertView=LayoutInflater.from(context).inflate(R.layout.bag_item, null);
			viewHolder.bag_select_btn = (CheckBox) convertView.findViewById(R.id.bag_select_btn);
			viewHolder.bag_image = (SimpleDraweeView) convertView.findViewById(R.id.bag_image);
			viewHolder.bag_txt_content = (LinearLayout) convertView.findViewById(R.id.bag_txt_content);
			viewHolder.bag_title_txt = (TextView) convertView.findViewById(R.id.bag_title_txt);
			viewHolder.bag_num_content = (LinearLayout) convertView.findViewById(R.id.bag_num_content);
			viewHolder.bag_reduceBtn = (Button) convertView.findViewById(R.id.bag_reduceBtn);
			viewHolder.bag_numTxt = (EditText) convertView.findViewById(R.id.bag_numTxt);
			viewHolder.bag_plusBtn = (Button) convertView.findViewById(R.id.bag_plusBtn);
			viewHolder.bag_price_txt = (TextView) convertView.findViewById(R.id.bag_price_txt);
			viewHolder.bag_number_txt = (TextView) convertView.findViewById(R.id.bag_number_txt);
			viewHolder.bag_size_txt = (TextView) convertView.findViewById(R.id.bag_size_txt);
			viewHolder.bag_remove_btn = (LinearLayout) convertView.findViewById(R.id.bag_remove_btn);
			viewHolder.bag_remove_img = (ImageView) convertView.findViewById(R.id.bag_remove_img);

			//自适应
			StaticData.buttonnowscale(viewHolder.bag_select_btn,100,90);
			StaticData.imageviewnowscale(viewHolder.bag_image,145,145);
			StaticData.linearlayoutnowscale(viewHolder.bag_txt_content,0,145);
			StaticData.linearlayoutnowscale(viewHolder.bag_num_content,216,52);
			StaticData.buttonnowscale(viewHolder.bag_plusBtn,52,52);
			StaticData.buttonnowscale(viewHolder.bag_reduceBtn,52,52);
			StaticData.imageviewnowscale(viewHolder.bag_remove_img,18,18);
			//缓存
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		//存数量
		putAt(textViewArrayList, position, viewHolder.bag_numTxt);
		//存数量控件
		putAt(textViews, position, viewHolder.bag_number_txt);
		//判断按键是否显示
		if(!isedit){
			// Display mode hides the count editor and the remove button and shows the title; edit
			// mode does the opposite.
			viewHolder.bag_num_content.setVisibility(View.GONE);
			viewHolder.bag_remove_btn.setVisibility(View.GONE);
			viewHolder.bag_title_txt.setVisibility(View.VISIBLE);
		}else{
			viewHolder.bag_title_txt.setVisibility(View.GONE);
			viewHolder.bag_num_content.setVisibility(View.VISIBLE);
			viewHolder.bag_remove_btn.setVisibility(View.VISIBLE);
		}
		// "pic" is a JSON array string; only the first element's "img" is loaded, decoded at the
		// translated 145 size, and that element must exist when "pic" is present.
		String[] pickey = new String[]{"img"};
		ArrayList<HashMap<String, Object>> piclist = new ArrayList<HashMap<String, Object>>();
		if(data.get(position).get("pic") != null) {
			json = new Json();
			piclist = json.getnotitleJSONArray(piclist,data.get(position).get("pic").toString(), pickey);
			ImageRequest imageRequest =
					ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG+piclist.get(0).get("img").toString()))
							.setResizeOptions(new ResizeOptions(StaticData.translate(145),StaticData.translate(145)))
							.build();
			//设置图片
			PipelineDraweeController controller =(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
					.setOldController(viewHolder.bag_image.getController())
					.setImageRequest(imageRequest)
					.build();
			viewHolder.bag_image.setController(controller);
		}
		// Each item must have the keys "goods__product__name", "goods__price", "num" and
		// "goods__size"; the price is shown with two decimals, so "99" becomes ¥99.00.
		viewHolder.bag_title_txt.setText(data.get(position).get("goods__product__name").toString());
		viewHolder.bag_price_txt.setText("¥"+String.format("%.2f",Double.valueOf(data.get(position).get("goods__price").toString())));
		viewHolder.bag_number_txt.setText("数量  "+data.get(position).get("num").toString());
		viewHolder.bag_size_txt.setText("尺码  "+data.get(position).get("goods__size").toString());
		// The edit field starts at the server count, and the plus and minus buttons read their
		// starting value from it.
		viewHolder.bag_numTxt.setText(data.get(position).get("num").toString());
		viewHolder.bag_reduceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is read from the edit field, which the user can type into. Empty text
				// counts as 0; other non-integer text throws NumberFormatException. The count stops
				// at 0, e.g. 0 stays 0 and 0 is still sent.
				int num = readNum(pos);
				if(--num <0){
					num =0;
				}
				// The field changes before the request is sent, so it shows the new count even if
				// the server rejects it; only the label waits for success.
				textViewArrayList.get(pos).setText(String.valueOf(num));
				changeUserCart(data.get(pos).get("goods").toString(),String.valueOf(num),pos);
			}
		});
		viewHolder.bag_plusBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no upper limit: 3 becomes 4 and is sent as "4".
				int num = readNum(pos);
				num++;
				textViewArrayList.get(pos).setText(String.valueOf(num));
				changeUserCart(data.get(pos).get("goods").toString(),String.valueOf(num),pos);
			}
		});
		//移除购物车
		viewHolder.bag_remove_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is removed from data only after the server reports success, and it is
				// matched by its "goods" value.
				deleteUserCart(data.get(pos).get("goods").toString(),pos);
			}
		});
		return convertView;
	}

	/**
	 * Runs the delete request on a new thread and posts the result to handler. The message is
	 * obtained first, and obj and "pk" are set before the post, so the handler receives the client
	 * even when the post throws.
	 */
	public void deleteUserCart(final String id,final int position) {
		new Thread(){
			@Override
			public void run() {
				Message msg=handler.obtainMessage();
				ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
				//要传送的参数
				params.add(new BasicNameValuePair("pk",id));
				try {
					//创建urlClient
					UrLClient client = new UrLClient();
					msg.obj=client;
					msg.getData().putString("pk",id);
					//url
					client.postFormsendCookiesData(UrlVO.deleteUserCart_Url, params, context);
					msg.what=0;
					msg.arg1=position;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is sent whether or not the request threw, so the handler always runs
				// and shows a toast or logs that there is no data.
				handler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Same thread-and-message flow as deleteUserCart, sent to changeUserCartHandler; arg1 carries
	 * the position and arg2 carries the count as an int.
	 */
	public void changeUserCart(final String id,final String num,final int position) {
		new Thread(){
			@Override
			public void run() {
				Message msg=changeUserCartHandler.obtainMessage();
				ArrayList<NameValuePair> params=new ArrayList<NameValuePair>();
				//要传送的参数
				params.add(new BasicNameValuePair("pk",id));
				params.add(new BasicNameValuePair("num",num));
				try {
					//创建urlClient
					UrLClient client = new UrLClient();
					msg.obj=client;
					//url
					client.postFormsendCookiesData(UrlVO.changeUserCart_Url, params, context);
					msg.what=0;
					msg.arg1=position;
					// num always comes from String.valueOf of an int in the click handlers, so it
					// parses back cleanly.
					msg.arg2=Integer.parseInt(num);
				} catch (Exception e) {
					e.printStackTrace();
				}
				changeUserCartHandler.sendMessage(msg);
			}
		}.start();
	}
	/**
	 * Optional: when no listener is set, a successful delete only updates the local list.
	 */
	public void setDatachangeListener(DatachangeListener datachangeListener){
		mDatachangeListener = datachangeListener;
	}
	public interface DatachangeListener{
		void datachange();
	}

	/**
	 * Keeps each view in at most one slot. If the view is already stored elsewhere, that slot is
	 * cleared; the list is padded with nulls up to the position before the view is stored. For
	 * example, a view at slot 2 rebound to position 7 leaves slot 2 null, grows the list to size 8
	 * and sets slot 7.
	 */
	private <T> void putAt(ArrayList<T> list, int position, T view) {
		int old = list.indexOf(view);
		if (old >= 0) {
			list.set(old, null);
		}
		while (list.size() <= position) {
			list.add(null);
		}
		list.set(position, view);
	}

	/**
	 * Reads the trimmed count from the position's edit field; empty text gives 0, and any other
	 * non-integer text makes Integer.valueOf throw.
	 */
	private int readNum(int pos) {
		String text = textViewArrayList.get(pos).getText().toString().trim();
		return text.length() == 0 ? 0 : Integer.valueOf(text);
	}

	/**
	 * Filled in once per inflated row and kept as the row's tag.
	 */
	class ViewHolder {
		CheckBox bag_select_btn;
		SimpleDraweeView bag_image;
		LinearLayout bag_txt_content;
		TextView bag_title_txt;
		LinearLayout bag_num_content;
		Button bag_reduceBtn;
		EditText bag_numTxt;
		Button bag_plusBtn;
		TextView bag_price_txt,bag_number_txt,bag_size_txt;
		LinearLayout bag_remove_btn;
		ImageView bag_remove_img;
	}

}
