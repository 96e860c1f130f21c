/*
 * Binds an InvitationRecordActivity's back button, title text and invitation list view by finding
 * each by id in the given root view. unbind() then clears those three fields and drops the target.
 * The activity's scroll listener and adapter setup rely on these fields being filled before its
 * initTitle and initUI run.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;

public class InvitationRecordActivity_ViewBinding<T extends InvitationRecordActivity> implements Unbinder {
  protected T target;

  public InvitationRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.invitationListview = Utils.findRequiredViewAsType(source, R.id.invitation_listview, "field 'invitationListview'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.invitationListview = null;

    this.target = null;
  }
}
