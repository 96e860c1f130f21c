/*
 * Shows SortModel rows through SortAdapter with type "designer", so each row shows the designer's
 * picture.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;

import com.drarovan.kuriosity.model.Bean.SortModel;

import java.util.List;

/** The collected designers, A to Z, as SortAdapter shows them. */
public class Collection_Adapter extends SortAdapter<SortModel> {
    public Collection_Adapter(Context context, List<SortModel> list) {
        super(context, list, "designer");
    }
}
