/*
 * Shows a centered dialog asking the user to confirm receipt of goods, with a confirm button and a
 * cancel button. showPopWindow dims the host Activity while the dialog is open, and its dismiss
 * listener restores full opacity. A callback registered through setOnClickLitener runs only on
 * confirm, before the dialog closes.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.StaticData;

public class ConfirmPopwindow {

    private Context mycontext;
    /**
     * Optional callback that is read at tap time, so it may be set before or after showPopWindow.
     */
    private ConfirmPopwindow.OnClickLitener onClickLitener;
    /**
     * context must be an Activity, because it is cast to one to dim the window and restore it.
     */
    public void showPopWindow( View v, Context context){
        mycontext = context;

        LayoutInflater inflater = (LayoutInflater) mycontext.getSystemService(mycontext.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.customer_service, null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.center_mypopwindow_anim_style);
        // Centered over the screen of v, with the host window dimmed to half opacity just below.
        window.showAtLocation(v, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params=((Activity)mycontext).getWindow().getAttributes();
        params.alpha=0.5f;
        ((Activity)mycontext).getWindow().setAttributes(params);

        LinearLayout service_layout = (LinearLayout)view.findViewById(R.id.service_layout);
        TextView service_tv = (TextView) view.findViewById(R.id.service_tv);
        LinearLayout service_layout1 = (LinearLayout)view.findViewById(R.id.service_layout1);
        StaticData.linearlayoutnowscale(service_layout,500,0);
        StaticData.textviewnowscale(service_tv,500,320);
        StaticData.linearlayoutnowscale(service_layout1,500,80);
        Button service_btn = (Button) view.findViewById(R.id.service_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        service_tv.setText("是否确认收货");

        service_btn.setText("确定");

        service_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered callback, confirm simply closes the dialog, as cancel does.
                if(onClickLitener != null){
                    onClickLitener.OnClick();
                }
                window.dismiss();
            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
        // Every close path, whether confirm, cancel, an outside tap or the back key, sets the
        // Activity window back to full opacity.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params=((Activity)mycontext).getWindow().getAttributes();
                params.alpha=1f;
                ((Activity)mycontext).getWindow().setAttributes(params);
            }
        });

    }
    public void setOnClickLitener(ConfirmPopwindow.OnClickLitener onClickLitener) {
        this.onClickLitener = onClickLitener;
    }
    /**
     * Single-method callback for the confirm button. It takes no arguments, so the caller must
     * hold whatever state it needs to act on.
     */
    public interface OnClickLitener {
        void OnClick();
    }
}
