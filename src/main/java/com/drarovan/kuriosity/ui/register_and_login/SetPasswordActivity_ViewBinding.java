/*
 * Fills SetPasswordActivity's five view fields by looking up each id under source and casting it.
 * It sets them back to null on unbind. Once unbind has run, the target reference is cleared, so a
 * second call throws.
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

public class SetPasswordActivity_ViewBinding<T extends SetPasswordActivity> implements Unbinder {
  protected T target;

  public SetPasswordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.registerTokenImg = Utils.findRequiredViewAsType(source, R.id.register_token_img, "field 'registerTokenImg'", ImageView.class);
    target.registerTokenEdt = Utils.findRequiredViewAsType(source, R.id.register_token_edt, "field 'registerTokenEdt'", EditText.class);
    target.determineBtn = Utils.findRequiredViewAsType(source, R.id.determine_btn, "field 'determineBtn'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated unbind, because target is set to null as the last step below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.registerTokenImg = null;
    target.registerTokenEdt = null;
    target.determineBtn = null;

    this.target = null;
  }
}
