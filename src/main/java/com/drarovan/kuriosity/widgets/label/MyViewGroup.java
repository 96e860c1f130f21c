/*
 * Measures all children, then runs flow once to find the height and again at layout to place them.
 * flow is static so that RadioGroupEx can use the same row wrapping.
 */
package com.drarovan.kuriosity.widgets.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/** Lays its children out left to right, wrapping onto a new row when one is full. */
public class MyViewGroup extends ViewGroup {
    public MyViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, flow(this, width, false));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(this, r - l, true);
    }

    /** Places the measured children of group in wrapping rows (when place); returns the height. */
    public static int flow(ViewGroup group, int maxWidth, boolean place) {
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A row wraps when the child would cross maxWidth, but never while the row is empty.
            // So a child wider than maxWidth gets a row of its own and overflows it.
            if (x + child.getMeasuredWidth() > maxWidth && x > 0) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (place) child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // For maxWidth 300 and children of 120x40, 120x50 and 120x30, the third child wraps to y
        // 50 and the result is 80. With no children the result is 0. Padding and margins are not
        // counted.
        return y + rowHeight;
    }
}
