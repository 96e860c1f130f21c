/*
 * Shows a bottom sheet with three payment rows and reports the tapped row to a PayListener as an
 * integer: 0 for the alipay row, 1 for the wechat row and 2 for the unionpay row. While the sheet
 * is open, the host Activity's window is dimmed to half alpha, and the dismiss listener restores
 * full alpha. Each click reads the listener field when it happens, so setPayListener works before
 * or after showPoupWindow. With no listener set, a tap only closes the sheet.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.StaticData;

public class PayMethodPoupWindow {
    private PopupWindow window;
    private Context mycontext;


    /**
     * Optional; when null, a row tap only dismisses the sheet.
     */
    PayListener payListener;

    ImageView alipayImg;
    RelativeLayout alipayLayout;
    ImageView wechatImg;
    RelativeLayout wechatLayout;
    ImageView unionpayImg;
    RelativeLayout unionpayLayout;

    public void showPoupWindow(Context context,final View parentview){
        mycontext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.poupwindow_pay_method, null);

        // Full width and only as tall as its layout, then anchored to the bottom of the parent's
        // window.
        window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        // 必须要给调用这个方法
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        // 为了点击PopWindow外面区域事件
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);

        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        // Dims the host to half opacity behind the sheet; the context must be an Activity for this
        // cast to succeed.
        params.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(params);

        alipayImg = (ImageView) view.findViewById(R.id.alipay_img);
        alipayLayout = (RelativeLayout) view.findViewById(R.id.alipay_layout);
        wechatImg = (ImageView) view.findViewById(R.id.wechat_img);
        wechatLayout = (RelativeLayout) view.findViewById(R.id.wechat_layout);
        unionpayImg = (ImageView) view.findViewById(R.id.unionpay_img);
        unionpayLayout = (RelativeLayout) view.findViewById(R.id.unionpay_layout);

        // All three rows get the same 0, 100 pair, so they are sized alike. The unionpay icon gets
        // 60 by 45 instead of the 50 by 50 used for the other two icons.
        StaticData.relativeLayoutnowscale(alipayLayout,0,100);
        StaticData.relativeLayoutnowscale(wechatLayout,0,100);
        StaticData.relativeLayoutnowscale(unionpayLayout,0,100);

        StaticData.imageviewnowscale(alipayImg,50,50);
        StaticData.imageviewnowscale(wechatImg,50,50);
        StaticData.imageviewnowscale(unionpayImg,60,45);

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payListener!=null){
                    // The listener runs before dismiss, so it executes while the host is still
                    // dimmed.
                    payListener.pay(0);
                }
                window.dismiss();
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payListener!=null){
                    payListener.pay(1);
                }
                window.dismiss();
            }
        });

        unionpayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payListener!=null){
                    payListener.pay(2);
                }
                window.dismiss();
            }
        });

        // Restores alpha to 1 whenever the sheet closes, whether from a row tap or any other
        // dismissal.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity)mycontext).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity)mycontext).getWindow().setAttributes(params);
            }
        });
    }

    public void setPayListener(PayListener payListener){
        this.payListener = payListener;
    }

    /**
     * Receives 0, 1 or 2 to identify the chosen row.
     */
    public interface PayListener{
        void pay(int payType);
    }
}
