/*
 * Puts space pixels below every item except the last, so nothing is added after the list's last
 * item.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** List spacing: a gap below each item but the last. */
public class VerticalItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public VerticalItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 4 items, positions 0 to 2 get the gap and position 3 gets none.
        if (position < state.getItemCount() - 1) {
            outRect.bottom = space;
        }
    }
}
