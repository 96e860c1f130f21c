/*
 * Shows a centered popup asking the user to confirm cancelling an order, and dims the host
 * Activity to half opacity until it closes. Unlike the two cancel popups it carries no position:
 * the confirm button fires the parameterless OnClickLitener, if one is set, and then dismisses.
 * The other button only dismisses. The dismiss listener restores the window's full opacity for
 * every way the popup can close.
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

public class ChargebackPopwindow {
    private Context mycontext;
    /**
     * Looked up when confirm is tapped, so it may be set before or after showPopWindow as long as
     * that happens before the tap.
     */
    private OnClickLitener onClickLitener;

    /**
     * Arguments are the anchor view and then the context, the reverse of the other popups; context
     * must be an Activity for the window casts to succeed.
     */
    public void showPopWindow(View v,Context context) {
        mycontext = context;

        LayoutInflater inflater = (LayoutInflater) mycontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.customer_service, null);
        final PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.center_mypopwindow_anim_style);
        window.showAtLocation(v, Gravity.CENTER, 0, 0);

        WindowManager.LayoutParams params =((Activity) mycontext).getWindow().getAttributes();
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

        // cancel_btn keeps its layout text here as well; only the message and the confirm label
        // are set.
        service_tv.setText("是否确定取消订单");
        service_btn.setText("确定");
        // cancel
        service_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs first, then dismiss, which in turn triggers the alpha restore
                // below.
                if (onClickLitener != null){
                    onClickLitener.OnClick();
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
                // Sets alpha back to 1, undoing the 0.5 applied when the popup was shown.
                WindowManager.LayoutParams params =((Activity) mycontext).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) mycontext).getWindow().setAttributes(params);

            }
        });
    }


    public void setOnClickLitener(OnClickLitener onClickLitener) {
        this.onClickLitener = onClickLitener;
    }

    /**
     * Takes no arguments, so the caller must already know which order the popup was opened for.
     */
    public interface OnClickLitener {
        void OnClick();
    }
}
