/*
 * Shows a centered dialog with a coupon description and one confirm button that closes it, dimming
 * the host Activity while it is open and restoring it on dismiss.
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

/**
 *
 * 优惠券说明PoupWindow
 */
public class CouponsExplainPoupwindow {
    private Context mycontext;
    /**
     * context must be an Activity, and coupon__desccc must not be null, since equals is called on
     * it. An empty string leaves explain_tv with the layout's own text.
     */
    public void showPopWindow(View parentview, Context context,String coupon__desccc){
        this.mycontext = context;
        LayoutInflater inflater = (LayoutInflater) mycontext.getSystemService(mycontext.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_coupons_explain, null);
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.center_mypopwindow_anim_style);
        // Centered over the screen of parentview, with the host window dimmed to half opacity just
        // below.
        window.showAtLocation(parentview, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams params=((Activity)mycontext).getWindow().getAttributes();
        params.alpha=0.5f;
        ((Activity)mycontext).getWindow().setAttributes(params);

        LinearLayout explain_layout = (LinearLayout) view.findViewById(R.id.explain_layout);
        StaticData.linearlayoutnowscale(explain_layout,550,300);
        TextView explain_tv = (TextView) view.findViewById(R.id.explain_tv);
        Button confirm_btn = (Button) view.findViewById(R.id.confirm_btn);
        StaticData.buttonnowscale(confirm_btn,550,90);
        if(!coupon__desccc.equals("")){
            explain_tv.setText(coupon__desccc);
        }

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });

        // Every close path, the button, an outside tap or the back key, sets the Activity window
        // back to full opacity.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params=((Activity)mycontext).getWindow().getAttributes();
                params.alpha=1f;
                ((Activity)mycontext).getWindow().setAttributes(params);
            }
        });
    }
}
