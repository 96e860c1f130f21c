/*
 * Lays out every item at full height so the list can sit inside another scrolling view, which does
 * all the scrolling.
 */
package com.drarovan.kuriosity.widgets;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A grid or list laid out in full inside a scrolling screen: it grows to show every item. */
public class AutoRecylerView extends RecyclerView {
    public AutoRecylerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Its own nested scrolling is off, so drags and flings are left to the outer scroller.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // A very large AT_MOST height lets it grow to fit its content; shifting right by 2 keeps
        // the size inside the 30 bits a MeasureSpec has for it.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
