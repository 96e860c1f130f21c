/*
 * Decides once per gesture, at ACTION_DOWN, whether the touch began inside the banner's visible
 * rectangle. It then routes the whole gesture either past PtrFrameLayout's pull handling or
 * through it.
 */
package com.drarovan.kuriosity.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * Pull to refresh for the home screen: a gesture that starts on the banner goes to the banner
 * alone, so swiping its pictures never pulls the page down.
 */
public class PtrHTFrameLayout extends PtrFrameLayout {
    private Banner banner;
    private boolean onBanner;

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            Rect rect = new Rect();
            // This is computed only on ACTION_DOWN and kept for the rest of the gesture. With no
            // banner set, or the banner not visible, the page can always be pulled.
            onBanner = banner != null && banner.getGlobalVisibleRect(rect) && rect.contains((int) e.getRawX(), (int) e.getRawY());
        }
        // PtrFrameLayout's dispatchTouchEventSupper passes the event on without the pull handling
        // that its dispatchTouchEvent adds.
        return onBanner ? dispatchTouchEventSupper(e) : super.dispatchTouchEvent(e);
    }
}
