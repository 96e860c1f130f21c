/*
 * Shows BrandModel rows through SortAdapter with type "brand", so each row shows the brand's logo.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;

import com.drarovan.kuriosity.model.Bean.BrandModel;

import java.util.List;

/** Brands sorted A to Z, each with its logo, as SortAdapter shows them. */
public class BrandAdapter extends SortAdapter<BrandModel> {
    public BrandAdapter(Context context, List<BrandModel> list) {
        super(context, list, "brand");
    }
}
