/*
 * Connects each annotated view field of a VerificationActivity to the view with the matching id in
 * a source view, and later clears those fields. The constructor looks up all ten ids with
 * Utils.findRequiredViewAsType, passing a description that names the field. That call fails if a
 * view is missing or has the wrong type. unbind sets every field back to null and drops the target
 * reference, so each binding can be cleared only once.
 */
package com.drarovan.kuriosity.ui.register_and_login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;

public class VerificationActivity_ViewBinding<T extends VerificationActivity> implements Unbinder {
  protected T target;

  public VerificationActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.determineBtn = Utils.findRequiredViewAsType(source, R.id.determine_btn, "field 'determineBtn'", Button.class);
    target.phoneImg = Utils.findRequiredViewAsType(source, R.id.phone_img, "field 'phoneImg'", ImageView.class);
    target.phoneSelectTv = Utils.findRequiredViewAsType(source, R.id.phone_select_tv, "field 'phoneSelectTv'", TextView.class);
    target.phoneSlelectImg = Utils.findRequiredViewAsType(source, R.id.phone_slelect_img, "field 'phoneSlelectImg'", ImageView.class);
    target.registerPhoneEdt = Utils.findRequiredViewAsType(source, R.id.register_phone_edt, "field 'registerPhoneEdt'", EditText.class);
    target.tokenImg = Utils.findRequiredViewAsType(source, R.id.token_img, "field 'tokenImg'", ImageView.class);
    target.tokenEdt = Utils.findRequiredViewAsType(source, R.id.token_edt, "field 'tokenEdt'", EditText.class);
    target.tokenBtn = Utils.findRequiredViewAsType(source, R.id.token_btn, "field 'tokenBtn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.determineBtn = null;
    target.phoneImg = null;
    target.phoneSelectTv = null;
    target.phoneSlelectImg = null;
    target.registerPhoneEdt = null;
    target.tokenImg = null;
    target.tokenEdt = null;
    target.tokenBtn = null;

    // Clearing the target makes unbinding one-shot and releases the activity reference.
    this.target = null;
  }
}
