/*
 * Shows a centered popup with two buttons that write +86 or +852 into the given TextView, and dims
 * the host Activity to half alpha until dismissal. Unlike PhoneNumberPoupWindow, a tap only sets
 * the text and leaves the window open. The window closes through another dismissal, such as the
 * back key, which restores alpha.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.StaticData;

public class PhonePoupWindow {

    private Context mycontext;//上下文

    public void showPoupWindow(Context context,View parentview,final TextView textView){
        mycontext=context;
        LayoutInflater inflater=(LayoutInflater) mycontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.phone_popwindow, null);
        // Sized to its content; the rows inside are sized by the scaling calls below.
        final PopupWindow window=new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        LinearLayout select_photo_layout=(LinearLayout)view.findViewById(R.id.select_photo_layout);
        Button inland_btn=(Button)view.findViewById(R.id.inland_btn);
        Button hk_btn=(Button)view.findViewById(R.id.hk_btn);
        // The container and both buttons share the 500 width figure; the buttons also get 100 as
        // height.
        StaticData.linearlayoutnowscale(select_photo_layout, 500, 0);
        StaticData.buttonnowscale(inland_btn, 500, 100);
        StaticData.buttonnowscale(hk_btn, 500, 100);
        inland_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                textView.setText("+86");
            }
        });
        hk_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                textView.setText("+852");
            }
        });
        // Shown centered over the parent's window only after both listeners are attached.
        window.showAtLocation(parentview, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params=((Activity)context).getWindow().getAttributes();
        params.alpha=0.5f;
        ((Activity)context).getWindow().setAttributes(params);
        // Attached right after showing and before any dismissal can occur, so full alpha is
        // restored whenever the popup closes.
        window.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss()
            {
                WindowManager.LayoutParams params=((Activity)mycontext).getWindow().getAttributes();
                params.alpha=1f;
                ((Activity)mycontext).getWindow().setAttributes(params);
            }
        });
    }
}
