/*
 * Binds the nine views of a revenue detail screen into the target activity's fields and clears
 * them again. The constructor looks up each view by id in source and casts it to its type. It
 * fails at once, with a message naming the field, when a view is missing or of another type.
 * unbind sets every field back to null and lets go of the target, so a binding serves one
 * construction and one unbind.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;

public class RevenueDetailActivity_ViewBinding<T extends RevenueDetailActivity> implements Unbinder {
  protected T target;

  /**
   * source must already hold all nine ids, so the binding is built after the screen's layout is in
   * place.
   */
  public RevenueDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.date_tv, "field 'dateTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneTv'", TextView.class);
    target.pointTv = Utils.findRequiredViewAsType(source, R.id.point_tv, "field 'pointTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    target.goodsorderCodeTv = Utils.findRequiredViewAsType(source, R.id.goodsorder_code_tv, "field 'goodsorderCodeTv'", TextView.class);
    target.priceLayout = Utils.findRequiredViewAsType(source, R.id.price_layout, "field 'priceLayout'", RelativeLayout.class);
    target.goodsorderCodeLayout = Utils.findRequiredViewAsType(source, R.id.goodsorder_code_layout, "field 'goodsorderCodeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws, so a spent binding can't be cleared
    // twice.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.dateTv = null;
    target.phoneTv = null;
    target.pointTv = null;
    target.priceTv = null;
    target.goodsorderCodeTv = null;
    target.priceLayout = null;
    target.goodsorderCodeLayout = null;

    // Letting go of the target stops this binding from holding the activity once its views are
    // cleared.
    this.target = null;
  }
}
