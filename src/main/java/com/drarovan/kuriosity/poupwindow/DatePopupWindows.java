/*
 * Shows a full-screen popup with year, month and day wheels seeded from a dotted date string,
 * keeps a title text in step with the wheels, and on the finish button posts the chosen date as
 * "birth" to the user-update URL. The post runs on a worker thread that stores its UrLClient in
 * the shared urlclient field and then messages handler, which reads that field's response on the
 * handler's thread. Only a non-null response writes the date into the caller's TextView and closes
 * the window.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.timepicker.OnWheelChangedListener;
import com.drarovan.kuriosity.widgets.timepicker.ScreenInfo;
import com.drarovan.kuriosity.widgets.timepicker.WheelMain;
import com.drarovan.kuriosity.widgets.timepicker.WheelView;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class DatePopupWindows extends PopupWindow { //实际生日弹窗效果
	private Context mycontext;
	private WheelMain wheelMain;
	private TextView textView;
	/**Json数据解析*/
	private Json jsonGet = new Json();
	/**Url类型*/
	private UrLClient urlclient;
	/**
	 * Created when the popup is constructed, so its messages run on that thread's looper; case 0
	 * needs urlclient already set by the worker in updateUserData.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					String httpstr = urlclient.getInput();
					if(httpstr == null){
						Toast.makeText(mycontext, "没有数据", Toast.LENGTH_LONG).show();
					}else{
						// The toast reflects the "success" flag, but once any response arrives the
						// caller's text is set and the window closed either way.
						if(jsonGet.getReturnBoolean(httpstr, "success")) {
							Toast.makeText(mycontext, "修改成功", Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(mycontext, "没有修改成功", Toast.LENGTH_LONG).show();
						}
						textView.setText(wheelMain.getTime());
						dismiss();
					}
				default:
					super.handleMessage(msg);
			}
		}

	};
	/**保存数据的列表*/
	private ArrayList<NameValuePair> list;
	public DatePopupWindows(Context mContext, View parent, String datestr, final TextView txt) {
		super(parent);
		this.mycontext = mContext;
		this.textView = txt;
		View view = View.inflate(mContext, R.layout.time_select, null);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体外部不可点击
		this.setOutsideTouchable(false);
		// 设置弹出窗体的View
		this.setContentView(view);
		// 刷新状态
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		this.update();

		wheelMain = new WheelMain(view, false);
		ScreenInfo screenInfo = new ScreenInfo((Activity) mContext);
		wheelMain.screenheight = screenInfo.getHeight();
		// datestr must hold at least three dot-separated integers, else this throws; "1990.05.12"
		// gives year 1990, month 4 (the wheels count months from zero) and day 12.
		int year = Integer.valueOf(datestr.split("\\.")[0]);
		int month = Integer.valueOf(datestr.split("\\.")[1])-1;
		int day = Integer.valueOf(datestr.split("\\.")[2]);

		//初始化时间控件
		wheelMain.initDateTimePicker(year,month,day);

		Button finishbtn = (Button) view.findViewById(R.id.timeallbtn);
		final TextView timetitleTxt = (TextView) view.findViewById(R.id.timeallTxt);
		LinearLayout timeback = (LinearLayout) view.findViewById(R.id.timeback);
		StaticData.linearlayoutnowscale(timeback,0,500);

		// Month is shifted back to one-based for display, so the example above titles as
		// 1990年5月12日.
		final String finaldatestr = String.valueOf(year+"年");
		final String Finaldatestr = String.valueOf(month+1+"月");
		final String Finaldatestr1 = String.valueOf(day+"日");

		timetitleTxt.setText(finaldatestr+Finaldatestr+Finaldatestr1);
		//时间选择后回调接口
		wheelMain.wv_day.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// getTime is split on dots into year, month and day, the same shape the
				// constructor reads from datestr; all three wheel listeners rebuild the title this
				// way.
				String[] wheelstr = wheelMain.getTime().split("\\.");
				timetitleTxt.setText(wheelstr[0]+"年"+wheelstr[1]+"月"+wheelstr[2]+"日");
			}
		});
		wheelMain.wv_month.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String[] wheelstr = wheelMain.getTime().split("\\.");
				timetitleTxt.setText(wheelstr[0]+"年"+wheelstr[1]+"月"+wheelstr[2]+"日");
			}
		});
		wheelMain.wv_year.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String[] wheelstr = wheelMain.getTime().split("\\.");
				timetitleTxt.setText(wheelstr[0]+"年"+wheelstr[1]+"月"+wheelstr[2]+"日");
			}
		});
		// 点击背景关闭
		view.setOnClickListener(new View.OnClickListener() {

			// Clicks on the root view close the window without posting anything.
			public void onClick(View v) {
				//销毁弹出框
				DatePopupWindows.this.dismiss();
			}
		});
		finishbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A fresh one-entry list is built per click, holding the wheels' current date
				// under "birth".
				list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("birth", wheelMain.getTime()));//生日时间
				updateUserData(list);
			}
		});
	}
	/**更改用户的信息*/
	public void updateUserData(final List<NameValuePair> list){
		new Thread(){
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					// The client is kept in the field so handler can read its response after the
					// post returns.
					urlclient = new UrLClient();
					urlclient.postFormsendCookiesData(UrlVO.updateUserData_Url,list,mycontext);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent after the post finishes or throws, handing control back to handler's
				// thread.
				handler.sendMessage(msg);
			}
		}.start();
	}

}
