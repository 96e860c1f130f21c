/*
 * Shows followed brands exactly as BrandAdapter does; it adds nothing to it.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;

import com.drarovan.kuriosity.model.Bean.BrandModel;

import java.util.List;

/** The followed brands, A to Z, as BrandAdapter shows them. */
public class CollectionBrandAdapter extends BrandAdapter {
    public CollectionBrandAdapter(Context context, List<BrandModel> list) {
        super(context, list);
    }
}
