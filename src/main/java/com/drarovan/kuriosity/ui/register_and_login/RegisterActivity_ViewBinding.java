/*
 * Fills RegisterActivity's thirteen view fields by looking each id up under source and casting it
 * to the field's type, and sets them all back to null on unbind. The constructor and unbind form a
 * pair for each target: unbind clears the target reference as its last step, so a second unbind
 * throws instead of running twice.
 */
package com.drarovan.kuriosity.ui.register_and_login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  /**
   * Held only between construction and unbind; null means the bindings have already been cleared.
   */
  protected T target;

  public RegisterActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from source or the view has another type;
    // the quoted field name is used in that failure message.
    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.registerPhoneImg = Utils.findRequiredViewAsType(source, R.id.register_phone_img, "field 'registerPhoneImg'", ImageView.class);
    target.phoneSelectTv = Utils.findRequiredViewAsType(source, R.id.phone_select_tv, "field 'phoneSelectTv'", TextView.class);
    target.phoneSlelectImg = Utils.findRequiredViewAsType(source, R.id.phone_slelect_img, "field 'phoneSlelectImg'", ImageView.class);
    target.registerPhoneEdt = Utils.findRequiredViewAsType(source, R.id.register_phone_edt, "field 'registerPhoneEdt'", EditText.class);
    target.registerTokenImg = Utils.findRequiredViewAsType(source, R.id.register_token_img, "field 'registerTokenImg'", ImageView.class);
    target.registerTokenEdt = Utils.findRequiredViewAsType(source, R.id.register_token_edt, "field 'registerTokenEdt'", EditText.class);
    target.registerTokenBtn = Utils.findRequiredViewAsType(source, R.id.register_token_btn, "field 'registerTokenBtn'", Button.class);
    target.invitationiconImg = Utils.findRequiredViewAsType(source, R.id.invitationicon_img, "field 'invitationiconImg'", ImageView.class);
    target.invitationEdt = Utils.findRequiredViewAsType(source, R.id.invitation_edt, "field 'invitationEdt'", EditText.class);
    target.determineBtn = Utils.findRequiredViewAsType(source, R.id.determine_btn, "field 'determineBtn'", Button.class);
    target.activityRegister = Utils.findRequiredViewAsType(source, R.id.activity_register, "field 'activityRegister'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a repeated unbind, because the target reference is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.registerPhoneImg = null;
    target.phoneSelectTv = null;
    target.phoneSlelectImg = null;
    target.registerPhoneEdt = null;
    target.registerTokenImg = null;
    target.registerTokenEdt = null;
    target.registerTokenBtn = null;
    target.invitationiconImg = null;
    target.invitationEdt = null;
    target.determineBtn = null;
    target.activityRegister = null;

    // Cleared last, so the guard above only sees null after every field has been released.
    this.target = null;
  }
}
