/*
 * Passes every vertical scroll change of a ScrollView to an optional scroll listener. When the
 * visible window reaches the end of its first child, it also calls an optional bottom listener.
 * Each listener is set on its own and may stay null.
 */
package com.drarovan.kuriosity.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** A scroll view that tells its position, and when it reaches the bottom of its content. */
public class MyScrollView extends ScrollView {
    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    public interface OnScrollToBottomListener {
        void onScrollBottomListener();
    }

    private OnScrollListener onScrollListener;
    private OnScrollToBottomListener onScrollToBottomListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
        onScrollToBottomListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(t);
        }
        // This fires on every scroll change while the bottom is reached, not just once. With a
        // 2000 px child and an 800 px view, any scrollY from 1200 on calls it. A view with no
        // child never fires.
        if (onScrollToBottomListener != null && getChildCount() > 0
                && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
            onScrollToBottomListener.onScrollBottomListener();
        }
    }
}
