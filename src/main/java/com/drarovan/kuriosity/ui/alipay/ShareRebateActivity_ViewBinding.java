/*
 * Binds and clears the view fields of ShareRebateActivity for ButterKnife. The constructor looks
 * up each of the thirteen views by id in the given source view and casts it to the field's
 * declared type. unbind sets every one of those fields back to null. A binding instance clears its
 * target once; after that it keeps no reference to the activity.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;

public class ShareRebateActivity_ViewBinding<T extends ShareRebateActivity> implements Unbinder {
  /**
   * Kept so that unbind clears the same activity's fields; it is set to null once unbinding is
   * done.
   */
  protected T target;

  public ShareRebateActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field description if an id is missing from the
    // layout or the view has another type. A layout mismatch therefore fails at bind time rather
    // than showing up later as a null field.
    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.commonRightBtn = Utils.findRequiredViewAsType(source, R.id.common_right_btn, "field 'commonRightBtn'", TextView.class);
    target.backgroundImg = Utils.findRequiredViewAsType(source, R.id.background_img, "field 'backgroundImg'", SimpleDraweeView.class);
    target.pointTv = Utils.findRequiredViewAsType(source, R.id.point_tv, "field 'pointTv'", TextView.class);
    target.pointDetailImg = Utils.findRequiredViewAsType(source, R.id.point_detail_img, "field 'pointDetailImg'", ImageView.class);
    target.pointDetailLayout = Utils.findRequiredViewAsType(source, R.id.point_detail_layout, "field 'pointDetailLayout'", LinearLayout.class);
    target.waringImg = Utils.findRequiredViewAsType(source, R.id.waring_img, "field 'waringImg'", ImageView.class);
    target.bindAlipayImg = Utils.findRequiredViewAsType(source, R.id.bind_alipay_img, "field 'bindAlipayImg'", ImageView.class);
    target.bindAlipayLayout = Utils.findRequiredViewAsType(source, R.id.bind_alipay_layout, "field 'bindAlipayLayout'", LinearLayout.class);
    target.cashBtn = Utils.findRequiredViewAsType(source, R.id.cash_btn, "field 'cashBtn'", Button.class);
    target.cashRecordBtn = Utils.findRequiredViewAsType(source, R.id.cash_record_btn, "field 'cashRecordBtn'", Button.class);
    target.backgroundLayout = Utils.findRequiredViewAsType(source, R.id.background_layout, "field 'backgroundLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.commonRightBtn = null;
    target.backgroundImg = null;
    target.pointTv = null;
    target.pointDetailImg = null;
    target.pointDetailLayout = null;
    target.waringImg = null;
    target.bindAlipayImg = null;
    target.bindAlipayLayout = null;
    target.cashBtn = null;
    target.cashRecordBtn = null;
    target.backgroundLayout = null;

    this.target = null;
  }
}
