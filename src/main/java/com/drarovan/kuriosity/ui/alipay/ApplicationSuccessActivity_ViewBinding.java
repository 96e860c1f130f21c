/*
 * Copies five views of an ApplicationSuccessActivity layout into the activity's fields and later
 * clears them. The constructor looks up each id in the source view and casts it to the field's
 * type. unbind nulls the same five fields and then drops the target, so it can run only once per
 * binding.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;

public class ApplicationSuccessActivity_ViewBinding<T extends ApplicationSuccessActivity> implements Unbinder {
  protected T target;

  public ApplicationSuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing or the view has another type, the error names
    // the field given in the quoted string.
    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.completeImg = Utils.findRequiredViewAsType(source, R.id.complete_img, "field 'completeImg'", ImageView.class);
    target.recordTv = Utils.findRequiredViewAsType(source, R.id.record_tv, "field 'recordTv'", TextView.class);
    target.commonRightBtn = Utils.findRequiredViewAsType(source, R.id.common_right_btn, "field 'commonRightBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.completeImg = null;
    target.recordTv = null;
    target.commonRightBtn = null;

    this.target = null;
  }
}
