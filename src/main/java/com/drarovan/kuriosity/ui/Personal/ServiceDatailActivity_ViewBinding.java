/*
 * Connects ServiceDatailActivity's view fields to the views of a layout and later releases them.
 * The constructor looks up each field's view by its id in source and stores it on the target, so
 * target must expose these nineteen fields. unbind sets all nineteen back to null and drops the
 * target reference, which means it can succeed only once per binding; later field use on the
 * activity would then see null views.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;

public class ServiceDatailActivity_ViewBinding<T extends ServiceDatailActivity> implements Unbinder {
  /**
   * Held so unbind can clear the same activity's fields; null after unbind.
   */
  protected T target;

  /**
   * findRequiredViewAsType throws if an id is missing from source or has another view type; the
   * quoted field name is used in that error message.
   */
  public ServiceDatailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.codeTv = Utils.findRequiredViewAsType(source, R.id.code_tv, "field 'codeTv'", TextView.class);
    target.stateTv = Utils.findRequiredViewAsType(source, R.id.state_tv, "field 'stateTv'", TextView.class);
    target.pubDateTv = Utils.findRequiredViewAsType(source, R.id.pubDate_tv, "field 'pubDateTv'", TextView.class);
    target.brandNameTv = Utils.findRequiredViewAsType(source, R.id.brand_name_tv, "field 'brandNameTv'", TextView.class);
    target.commodityImg = Utils.findRequiredViewAsType(source, R.id.commodity_img, "field 'commodityImg'", SimpleDraweeView.class);
    target.commodityTitleTv = Utils.findRequiredViewAsType(source, R.id.commodity_title_tv, "field 'commodityTitleTv'", TextView.class);
    target.commodityNumberTv = Utils.findRequiredViewAsType(source, R.id.commodity_number_tv, "field 'commodityNumberTv'", TextView.class);
    target.commoditySizeTv = Utils.findRequiredViewAsType(source, R.id.commodity_size_tv, "field 'commoditySizeTv'", TextView.class);
    target.commodityTruePriceTv = Utils.findRequiredViewAsType(source, R.id.commodity_true_price_tv, "field 'commodityTruePriceTv'", TextView.class);
    target.commodityPriceTv = Utils.findRequiredViewAsType(source, R.id.commodity_price_tv, "field 'commodityPriceTv'", TextView.class);
    target.reasonTv = Utils.findRequiredViewAsType(source, R.id.reason_tv, "field 'reasonTv'", TextView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.content_tv, "field 'contentTv'", TextView.class);
    target.operation_tv = Utils.findRequiredViewAsType(source, R.id.operation_tv, "field 'operation_tv'", TextView.class);
    target.photo_recyclerView = Utils.findRequiredViewAsType(source, R.id.photo_recyclerView, "field 'photo_recyclerView'", RecyclerView.class);
    target.reason_layout = Utils.findRequiredViewAsType(source, R.id.reason_layout, "field 'reason_layout'", RelativeLayout.class);
    target.reason_detail_layout = Utils.findRequiredViewAsType(source, R.id.reason_detail_layout, "field 'reason_detail_layout'", LinearLayout.class);
    target.reason_img = Utils.findRequiredViewAsType(source, R.id.reason_img, "field 'reason_img'", ImageView.class);
    target.commodity_layout = Utils.findRequiredViewAsType(source, R.id.commodity_layout, "field 'commodity_layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonTitleTv = null;
    target.codeTv = null;
    target.stateTv = null;
    target.pubDateTv = null;
    target.brandNameTv = null;
    target.commodityImg = null;
    target.commodityTitleTv = null;
    target.commodityNumberTv = null;
    target.commoditySizeTv = null;
    target.commodityTruePriceTv = null;
    target.commodityPriceTv = null;
    target.reasonTv = null;
    target.contentTv = null;
    target.operation_tv = null;
    target.photo_recyclerView = null;
    target.reason_layout = null;
    target.reason_detail_layout = null;
    target.reason_img = null;
    target.commodity_layout = null;

    // Clearing target marks the binding as released so a repeated call is caught above.
    this.target = null;
  }
}
