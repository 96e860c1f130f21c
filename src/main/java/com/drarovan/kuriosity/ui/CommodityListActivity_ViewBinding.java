/*
 * Binds the activity's twelve @BindView fields to views found by id under a given root view, and
 * clears them again in unbind so the activity no longer holds those views.
 */
package com.drarovan.kuriosity.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

public class CommodityListActivity_ViewBinding<T extends CommodityListActivity> implements Unbinder {
    /**
     * The activity whose fields are filled in. It is set to null by unbind, which is how a second
     * unbind is detected.
     */
    protected T target;

    public CommodityListActivity_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from the layout or the view is not
        // the declared class; the quoted field name is used only in that error message.
        target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.commodityNumberTv = Utils.findRequiredViewAsType(source, R.id.commodity_number_tv, "field 'commodityNumberTv'", TextView.class);
        target.shoppngBagBtn = Utils.findRequiredViewAsType(source, R.id.shoppng_bag_btn, "field 'shoppngBagBtn'", ImageView.class);
        target.searchBtn = Utils.findRequiredViewAsType(source, R.id.search_btn, "field 'searchBtn'", ImageView.class);
        target.hotBtn = Utils.findRequiredViewAsType(source, R.id.hot_btn, "field 'hotBtn'", Button.class);
        target.newBtn = Utils.findRequiredViewAsType(source, R.id.new_btn, "field 'newBtn'", Button.class);
        target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
        target.sortImg = Utils.findRequiredViewAsType(source, R.id.sort_img, "field 'sortImg'", ImageView.class);
        target.priceBtn = Utils.findRequiredViewAsType(source, R.id.price_btn, "field 'priceBtn'", LinearLayout.class);
        target.commodityRecyclerView = Utils.findRequiredViewAsType(source, R.id.commodity_recyclerView, "field 'commodityRecyclerView'", RecyclerView.class);
        target.ptr_view = Utils.findRequiredViewAsType(source, R.id.frame, "field 'ptr_view'", PtrFrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.commonBackBtn = null;
        target.titleTv = null;
        target.commodityNumberTv = null;
        target.shoppngBagBtn = null;
        target.searchBtn = null;
        target.hotBtn = null;
        target.newBtn = null;
        target.priceTv = null;
        target.sortImg = null;
        target.priceBtn = null;
        target.commodityRecyclerView = null;
        target.ptr_view = null;

        // Drops the reference to the activity once all its view fields are cleared.
        this.target = null;
    }
}
