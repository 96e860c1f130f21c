/*
 * In a horizontal RecyclerView, puts space pixels to the right of every item except the last, so
 * no gap trails the end.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Horizontal list: a gap after each item but the last. */
public class SpaceItemDecoration3 extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration3(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With 5 items, positions 0 to 3 get the gap and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.right = space;
        }
    }
}
