/*
 * Shows a single code-built button in a focusable popup centred over parentview, dims the host
 * Activity's window to half opacity while it is up, and restores full opacity on dismiss. A click
 * either opens LoginPopWindow, when the stored "islogin" value is "false", or passes position to
 * the registered DeleteClickLitener and closes the popup.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

public class DeletePopWindow {

    private Context mycontext;

    /**
     * context must be an Activity, since it is cast to one for dimming and restoring; position is
     * captured here and only handed back through the listener.
     */
    public void showPopWindow(Context context, View parentview, final int position) {
        this.mycontext = context;
        Button button = new Button(mycontext);
        button.setText("收藏删除");
        button.setBackgroundColor(Color.WHITE);
        button.setHeight(StaticData.translate(70));
        button.setWidth(StaticData.translate(440));
        final PopupWindow window = new PopupWindow(button, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可获取焦点
        window.setFocusable(true);
        //设置背景色
        ColorDrawable dw = new ColorDrawable(Color.WHITE);
        window.setBackgroundDrawable(dw);
        //设置弹出窗体的动画效果
        window.setAnimationStyle(R.style.center_mypopwindow_anim_style);
        // 刷新状态
        window.showAtLocation(parentview, Gravity.CENTER, 0, 0);
        //产生背景变暗效果
        final WindowManager.LayoutParams params = ((Activity) mycontext).getWindow().getAttributes();
        //调节透明度
        params.alpha = 0.5f;
        ((Activity) context).getWindow().setAttributes(params);
        //button点击事件
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the stored flag reads "false" the popup is left open and no delete
                // callback fires.
                if (UrlVO.getShareData("islogin", mycontext.getApplicationContext()).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(mycontext, v);
                } else {
                    // The listener is read at click time, so it may be set before or after
                    // showPopWindow; with none set the click only closes the popup.
                    if (deleteClickLitener != null) {
                        deleteClickLitener.deleteClick(position);
                    }
                    window.dismiss();
                }
            }
        });

        //关闭事件
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) mycontext).getWindow().getAttributes();
                //调节透明度
                params.alpha = 1f;
                ((Activity) mycontext).getWindow().setAttributes(params);
            }
        });
    }

    private DeleteClickLitener deleteClickLitener;

    public interface DeleteClickLitener {
        void deleteClick(int position);
    }

    public void setDeleteClickLitener(DeleteClickLitener deleteClickLitener) {
        this.deleteClickLitener = deleteClickLitener;
    }

}
