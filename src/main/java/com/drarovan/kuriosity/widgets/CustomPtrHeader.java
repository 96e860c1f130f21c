/*
 * Shows the pull-to-refresh state in one centred TextView. PtrFrameLayout calls the PtrUIHandler
 * methods as a pull resets, prepares, refreshes and completes, and each one sets the text.
 * Position changes during a touch switch the text between the pull prompt and the release prompt.
 */
package com.drarovan.kuriosity.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/** The pull-to-refresh header: one line that says what letting go will do. */
public class CustomPtrHeader extends FrameLayout implements PtrUIHandler {
    private final TextView title;

    public CustomPtrHeader(Context context) {
        super(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // 12 dp of top and bottom padding, turned into pixels by the screen density; at density 3
        // that is 36 px.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        title.setPadding(0, pad, 0, pad);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        title.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        title.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        title.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        title.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // This runs only while the finger is down and the frame is still preparing. Once the pull
        // reaches getOffsetToRefresh the release prompt shows, and pulling back above it restores
        // the pull prompt.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            title.setText(indicator.getCurrentPosY() >= frame.getOffsetToRefresh() ? "释放刷新" : "下拉刷新");
        }
    }
}
