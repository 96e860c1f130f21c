/*
 * Shows a centered popup, built from the customer_service layout, that asks whether to give up
 * paying. While it is visible the host Activity's window is dimmed to half opacity, and the
 * dismiss listener restores full opacity however the popup closes. The leave button reports the
 * caller's position to the registered CancelLitener and then dismisses; the continue-paying button
 * only dismisses.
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

public class CancelPayPoupWindow {
    /**
     * Optional callback; if it is still null when leave is tapped, the tap only closes the popup.
     */
    private CancelLitener cancelLitener;
    private Context mycontext;

    /**
     * context must be an Activity because it is cast to Activity to dim and restore its window;
     * position is not used here except to be handed back unchanged to cancel().
     */
    public void showPopWindow(Context context, View v, final int position) {
        mycontext = context;

        LayoutInflater inflater = (LayoutInflater) mycontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.customer_service, null);
        final PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup take key input, so Back closes it and the dismiss
        // listener still runs.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.center_mypopwindow_anim_style);
        window.showAtLocation(v, Gravity.CENTER, 0, 0);

        // Dimming is undone only in the dismiss listener below, so every path that dismisses the
        // window brings alpha back to 1.
        WindowManager.LayoutParams params = ((Activity) mycontext).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) mycontext).getWindow().setAttributes(params);

        LinearLayout service_layout = (LinearLayout) view.findViewById(R.id.service_layout);
        TextView service_tv = (TextView) view.findViewById(R.id.service_tv);
        LinearLayout service_layout1 = (LinearLayout) view.findViewById(R.id.service_layout1);

        StaticData.linearlayoutnowscale(service_layout, 500, 0);
        StaticData.textviewnowscale(service_tv, 500, 320);
        StaticData.linearlayoutnowscale(service_layout1, 500, 80);


        Button service_btn = (Button) view.findViewById(R.id.service_btn);
        Button cancel_btn = (Button) view.findViewById(R.id.cancel_btn);
        service_btn.setText("离开");
        service_tv.setText("确定放弃支付吗?");
        cancel_btn.setText("继续支付");
        // cancel
        service_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it executes while the popup is still
                // showing.
                if (cancelLitener != null){
                    cancelLitener.cancel(position);
                }

                window.dismiss();
            }
        });

        cancel_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                window.dismiss();
            }
        });

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) mycontext).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) mycontext).getWindow().setAttributes(params);

            }
        });
    }

    /**
     * Receives the position that was passed to showPopWindow when the user confirms leaving.
     */
    public interface CancelLitener {
        void cancel(int position);
    }

    public void setCancelLitener(CancelLitener cancelLitener) {
        this.cancelLitener = cancelLitener;
    }
}
