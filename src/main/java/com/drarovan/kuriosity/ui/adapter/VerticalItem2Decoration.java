/*
 * Puts space pixels above every item except the first, so only gaps between items appear.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** List spacing: a gap above each item but the first. */
public class VerticalItem2Decoration extends RecyclerView.ItemDecoration {
    private final int space;

    public VerticalItem2Decoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position 0 gets no offset, so nothing is added above the list's first item.
        if (position > 0) {
            outRect.top = space;
        }
    }
}
