/*
 * Dropdown selector for a return reason. Tapping the header opens a popup of ten reasons, and
 * picking one shows it in the header in black and passes a reason code to the registered listener.
 * It works like MySpinner, with the same list and row layouts and the arrow swap while open, but
 * it is wider and has its own header layout. The code is the list position, except for the last
 * entry.
 */
package com.drarovan.kuriosity.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.StaticData;

/** 
 *	退货原因
 */
public class ReturnPop extends FrameLayout {
	private TextView select_tv;
	private ImageView down_arrow_img;
	
	/**
	 * Reason labels; positions 0 to 8 are sent unchanged as codes, and the click handler remaps
	 * the last one.
	 */
	String[] sort = {"尺码不合适", "款式/颜色不喜欢", "无理由退货", "网站信息错误", "商品破损", "商品质量问题", "漏发货", "发错货", "配送时间/人员问题", "其它"};
	
	public ReturnPop(Context context) {
		super(context);
		init(context);
	}
	
	public ReturnPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public ReturnPop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	void init(final Context context){
		LayoutInflater.from(context).inflate(R.layout.base_returnpop, this);
		RelativeLayout spinner_layout = (RelativeLayout) findViewById(R.id.spinner_layout);
		select_tv = (TextView) findViewById(R.id.select_tv);
		down_arrow_img = (ImageView) findViewById(R.id.down_arrow_img);
		StaticData.relativeLayoutnowscale(spinner_layout, 690, 76);
		StaticData.imageviewnowscale(down_arrow_img, 30, 17);
		spinner_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopWindow(v, context);
			}
		});
	}
	
	void showPopWindow(View v, Context context){
		View view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.base_myspinner_listview, null);
		down_arrow_img.setImageResource(R.drawable.top_arrow);
		
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(new SpinnerAdapter(context));
		StaticData.listviewnowscale(listView, 690, 0);
		
		// Uses the same design width, 690, that the header is scaled with, so the list lines up
		// under it.
		final PopupWindow window = new PopupWindow(view, StaticData.translate(690), ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with a background, so an outside touch or back dismisses it, and dismissal
		// restores the down arrow.
		window.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		window.setBackgroundDrawable(dw);
		window.showAsDropDown(v, 0, 0);
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				down_arrow_img.setImageResource(R.drawable.down_arrow);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				window.dismiss();
				select_tv.setText(sort[position]);
				// The last entry, at position 9, is reported as 10, so code 9 is never sent;
				// picking the fourth entry, for example, sends 3.
				if(position == 9){
					position = 10;
				}
				// The text turns black after any choice; until then its color comes from the
				// header layout.
				select_tv.setTextColor(Color.BLACK);
				if(sortOnClickListener != null){
					sortOnClickListener.sortOnClick(position);
				}
			}
		});
	}
	
	/**
	 * The same recycling adapter as in MySpinner, over the ten reasons, with rows scaled to the
	 * wider width.
	 */
	class SpinnerAdapter extends BaseAdapter{
		private Context context;
		SpinnerAdapter(Context context){
			this.context = context;
		}
		@Override
		public int getCount() {
			return sort.length;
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
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.base_myspinner_textview, null);
				viewHolder.text = (TextView) convertView.findViewById(R.id.text);
				
				StaticData.textviewnowscale(viewHolder.text, 690, 76);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.text.setText(sort[position]);
			return convertView;
		}
		class ViewHolder{
			TextView text;
		}
	}
	
	public void setSortOnClickListener(SortOnClickListener sortOnClickListener){
		this.sortOnClickListener = sortOnClickListener;
	}
	/**
	 * When this is null, a choice only updates the header.
	 */
	private SortOnClickListener sortOnClickListener;
	
	public interface  SortOnClickListener {
		void sortOnClick(int sortType);
	}
}
