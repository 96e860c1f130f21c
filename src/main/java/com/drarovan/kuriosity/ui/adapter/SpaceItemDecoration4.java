/*
 * In a grid of spanCount columns, splits space so that every gap between columns equals space,
 * with no gap at the outer edges; rowSpace goes below each item.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Grid of spanCount columns: space between columns, rowSpace below each row. */
public class SpaceItemDecoration4 extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int space;
    private final int rowSpace;

    public SpaceItemDecoration4(int spanCount, int space, int rowSpace) {
        this.spanCount = spanCount;
        this.space = space;
        this.rowSpace = rowSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The column comes from the adapter position, so every item must take exactly one column.
        int column = parent.getChildAdapterPosition(view) % spanCount;
        // With spanCount 3 and space 30: column 0 gets left 0 and right 20, column 1 gets 10 and
        // 10, column 2 gets 20 and 0. Every item gives up 20, and each gap between columns is 30.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        outRect.bottom = rowSpace;
    }
}
