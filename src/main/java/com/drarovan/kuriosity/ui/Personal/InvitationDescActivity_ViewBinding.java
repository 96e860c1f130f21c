/*
 * Binds an InvitationDescActivity's back button, title text and description text: the constructor
 * finds each view by id in the given root view and stores it in the target's field, and unbind()
 * clears those fields and the held target.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;

public class InvitationDescActivity_ViewBinding<T extends InvitationDescActivity> implements Unbinder {
  protected T target;

  public InvitationDescActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, and
    // the quoted field name appears in that exception's message.
    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.descTv = Utils.findRequiredViewAsType(source, R.id.desc_tv, "field 'descTv'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.descTv = null;

    this.target = null;
  }
}
