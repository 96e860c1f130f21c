/*
 * Puts space pixels above every item in a RecyclerView, the first one included.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** List spacing: a gap above every item. */
public class VerticalItem3Decoration extends RecyclerView.ItemDecoration {
    private final int space;

    public VerticalItem3Decoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.top = space;
    }
}
