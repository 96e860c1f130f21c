/*
 * Shows a full-width drop-down popup under an anchor view with three buttons, and reports which
 * button was pressed to a registered listener as code 1, 2 or 3. A caller-supplied background view
 * is made visible when the popup opens and hidden again on any dismissal. With no listener set, a
 * press only closes the popup.
 */
package com.drarovan.kuriosity.poupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.drarovan.kuriosity.R;

public class SelectPop{

	private Context mycontext;
	/**
	 * v is the anchor the popup hangs below. background is shown here and hidden only by the
	 * dismiss listener, so it stays in step whether a button, back press or outside touch closes
	 * the window.
	 */
	public void show(View v,Context context,final View background) {
		mycontext = context;
		LayoutInflater mLayoutInflater = (LayoutInflater) mycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view=mLayoutInflater.inflate (R.layout.popview_item, null);  
		final PopupWindow window= new PopupWindow(view,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);//可以点击
        //实例化一个ColorDrawable颜色为白色
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        //设置弹出窗体的背景
        window.setBackgroundDrawable(dw);
        //设置弹出窗体的显示位置和布局  
      	window.showAsDropDown(v,0,0);
      	background.setVisibility(View.VISIBLE);
      	Button all_btn = (Button)view.findViewById(R.id.all_btn);
      	Button kcoin_btn = (Button)view.findViewById(R.id.kcoin_btn);
      	Button cash_btn = (Button)view.findViewById(R.id.cash_btn);
      	  all_btn.setOnClickListener(new OnClickListener() {

   			@Override
   			public void onClick(View v) {
   				if (onPickLitener!= null) {
   					// all_btn passes 1, kcoin_btn passes 2 and cash_btn passes 3; these are the
   					// only values onPick ever receives.
   					onPickLitener.onPick(1);
   				}
   				window.dismiss();
   			}
   		});
      	  kcoin_btn.setOnClickListener(new OnClickListener() {

      			@Override
      			public void onClick(View v) {
      				if (onPickLitener!= null) {
      					onPickLitener.onPick(2);
      				}
      				window.dismiss();
      			}
      		});
      	  cash_btn.setOnClickListener(new OnClickListener() {

      			@Override
      			public void onClick(View v) {
      				if (onPickLitener!= null) {
      					onPickLitener.onPick(3);
      				}
      				window.dismiss();
      			}
      		});
  		window.setOnDismissListener(new OnDismissListener() {

  			@Override
  			public void onDismiss() {
  				background.setVisibility(View.GONE);
  			}
  		});
	}
	/**
	 * Receives the pick code chosen in show, always 1, 2 or 3.
	 */
	public interface OnPickLitener{
		public void onPick(int what);
	}

	 /**
	  * Read when a button is clicked, not when show runs, so a listener set after show still gets
	  * later presses.
	  */
	 private OnPickLitener onPickLitener;

	 public void setOnClickLitener(OnPickLitener onPickLitener)
		{
			this.onPickLitener = onPickLitener;
		}

}
