/*
 * Shows a shopping bag sheet that fills the screen below the status bar, dims the host Activity
 * while it is open, and fills a list from cart data fetched over the network. getUserCart runs the
 * request on a new thread, stores its client in urlclient and signals handler. handler parses the
 * response into userCartlist and passes it to shopadapter. The edit button toggles isedit on the
 * adapter and fetches the cart again when editing ends. The buy button opens the order
 * confirmation screen.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.ui.ConfirmOrderListActivity;
import com.drarovan.kuriosity.ui.adapter.ShoppingBagAdapter;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingBagPopWindow {
	private UrLClient urlclient;
	private Json jsonGet = new Json();
	private Context mycontext;
	/**
	 * A field, not a local, so the edit mode persists across shows of the same instance and is
	 * passed as the adapter's starting mode.
	 */
	private boolean isedit;
     String[] userCartkey;
     ArrayList<HashMap<String, Object>> userCartlist;
     private ShoppingBagAdapter shopadapter;
	/**
	 * getUserCart is called before shopadapter is assigned; the adapter is only touched when
	 * handler processes the result message.
	 */
	public void showBagPopwindow(final Context context, View parentview) {
		mycontext = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = mLayoutInflater.inflate(R.layout.shoppingbagpopwindow, null);
		//高度为屏幕高度减去状态栏高度
		final PopupWindow window = new PopupWindow(view,
				LayoutParams.MATCH_PARENT,
				(StaticData.getScreenHeight(mycontext)-StaticData.getStatusBarHeight(mycontext)));
		window.setFocusable(true);// 可以点击
		// 实例化一个ColorDrawable颜色为白色
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		// 设置弹出窗体的背景
		window.setBackgroundDrawable(dw);
		//设置弹出窗体的动画
		window.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 设置弹出窗体的显示位置和布局
		window.showAtLocation(parentview, Gravity.TOP, 0, StaticData.getStatusBarHeight(mycontext));
		android.view.WindowManager.LayoutParams params =((Activity) mycontext).getWindow().getAttributes();
		//当弹出Pop时,背景变半透明  
		params.alpha=0.5f;
		((Activity) context).getWindow().setAttributes(params);  
		//访问服务器获取购物车信息
		getUserCart();
		//密度处理
		final Button pop_edit_btn = (Button)view.findViewById(R.id.pop_edit_btn);
		StaticData.buttonnowscale(pop_edit_btn , 120, 80);
		Button pop_close_btn  = (Button)view.findViewById(R.id.pop_close_btn);
		StaticData.buttonnowscale(pop_close_btn  , 120, 80);
		CheckBox pop_selectall_btn = (CheckBox)view.findViewById(R.id.pop_selectall_btn);
		StaticData.buttonnowscale(pop_selectall_btn , 100, 90);
		TextView allTextView =(TextView)view.findViewById(R.id.pop_all_Txt);
		Button pop_buy_btn =(Button)view.findViewById(R.id.pop_buy_btn);
		StaticData.buttonnowscale(pop_buy_btn , 200, 70);
        ListView popbag_listview = (ListView) view.findViewById(R.id.popbag_listview);
 		//数据适配器
 		shopadapter = new ShoppingBagAdapter(context,isedit,userCartlist);
        popbag_listview.setAdapter(shopadapter);
        //编辑
        pop_edit_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (isedit == false){
					isedit = true;
					shopadapter.setedit(isedit);
					shopadapter.notifyDataSetChanged();
					pop_edit_btn.setText("完成");
				}else if(isedit == true){
					isedit = false;
					shopadapter.setedit(isedit);
					shopadapter.notifyDataSetChanged();
					pop_edit_btn.setText("编辑");
					//重新访问服务器获取购物车信息
					getUserCart();
				}
				
			}
		});
        //关闭
    	pop_close_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			     window.dismiss();
			}
		});
    	pop_buy_btn.setOnClickListener(new  OnClickListener() {
 			@Override
 			public void onClick(View v) {
 			  Intent intent = new Intent();
 			  intent.setClass( context,ConfirmOrderListActivity.class );  
 			  context.startActivity(intent);
 			}
 		});
    	  //弹窗关闭时背景恢复不透明
		 window.setOnDismissListener(new OnDismissListener() {
				
				@Override
				public void onDismiss() {
					android.view.WindowManager.LayoutParams params =((Activity) mycontext).getWindow().getAttributes();
					params.alpha=1f;
					((Activity) mycontext).getWindow().setAttributes(params);
				}
			});
		
	}
	/**
	 * what 0 carries a fetch result; urlclient is read here, after the worker thread has assigned
	 * it. A null response is only logged and the list is left unchanged.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String httpstr = urlclient.getInput();
				if (httpstr == null) {
					System.out.println("没有数据");
				} else {
				    System.out.println(httpstr);
		 		    // Each response builds a new list using the keys goods, id and name, replacing
		 		    // the previous list rather than adding to it.
		 		    userCartlist = new ArrayList<HashMap<String, Object>>();
		 			userCartkey = new String[] { "goods","id","name"};
		 			userCartlist = jsonGet.getnotitleJSONArray(userCartlist, httpstr, userCartkey);
		 			 shopadapter.update( userCartlist);

				}
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Every call starts a new thread and a new UrLClient, replacing urlclient. The message is sent
	 * whether or not the request threw.
	 */
	public void getUserCart() {
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					urlclient = new UrLClient();
					urlclient.getSendCookiesData(UrlVO.getUserCart_Url, mycontext);
					msg.what = 0;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			};
		}.start();
	}
}
