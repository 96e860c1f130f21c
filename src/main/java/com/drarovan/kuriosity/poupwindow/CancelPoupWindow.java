/*
 * Shows a centered yes/no popup, built from the same customer_service layout, that asks whether to
 * apply for a refund. The host Activity window drops to alpha 0.5 on show and returns to 1 in the
 * dismiss listener. Confirming passes the caller's position to CancelLitener and then dismisses;
 * the other button dismisses with no callback.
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

public class CancelPoupWindow {
    private CancelLitener cancelLitener;
    /**
     * Overwritten on every showPopWindow call, and read again when the popup is dismissed.
     */
    private Context mycontext;

    /**
     * The final position is captured by the confirm handler, so each popup reports the item it was
     * opened for.
     */
    public void showPopWindow(Context context, View v, final int position) {
        mycontext = context;

        LayoutInflater inflater = (LayoutInflater) mycontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.customer_service, null);
        // WRAP_CONTENT in both directions lets the inflated layout decide the popup's size.
        final PopupWindow window = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.center_mypopwindow_anim_style);
        window.showAtLocation(v, Gravity.CENTER, 0, 0);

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
        // Only the message and the confirm button get text; cancel_btn keeps whatever text the
        // layout defines.
        service_btn.setText("确定");
        service_tv.setText("是否申请退票");
        // cancel
        service_btn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener skips the callback, and the popup still closes.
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

    public interface CancelLitener {
        void cancel(int position);
    }

    /**
     * The click handler reads this field when clicked, so replacing the listener also affects a
     * popup that is already showing.
     */
    public void setCancelLitener(CancelLitener cancelLitener) {
        this.cancelLitener = cancelLitener;
    }
}
