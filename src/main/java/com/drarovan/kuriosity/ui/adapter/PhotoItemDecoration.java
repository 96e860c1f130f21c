/*
 * Leaves space pixels to the right of every item, including the last, in a RecyclerView.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** List spacing: a gap right of each photo. */
public class PhotoItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public PhotoItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = space;
    }
}
