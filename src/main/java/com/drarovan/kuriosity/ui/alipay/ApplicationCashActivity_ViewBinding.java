/*
 * Connects ApplicationCashActivity's view fields to the views of its inflated layout and later
 * releases them. The constructor looks up each view by id under source and assigns it to the
 * matching field on target. unbind sets those fields and the target reference back to null, so
 * each binding can be cleared once.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;

public class ApplicationCashActivity_ViewBinding<T extends ApplicationCashActivity> implements Unbinder {
  protected T target;

  public ApplicationCashActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing or the view has another type. The quoted field
    // description identifies the field in that error.
    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.pointTv = Utils.findRequiredViewAsType(source, R.id.point_tv, "field 'pointTv'", TextView.class);
    target.pointEdt = Utils.findRequiredViewAsType(source, R.id.point_edt, "field 'pointEdt'", EditText.class);
    target.cashTv = Utils.findRequiredViewAsType(source, R.id.cash_tv, "field 'cashTv'", TextView.class);
    target.commitBtn = Utils.findRequiredViewAsType(source, R.id.commit_btn, "field 'commitBtn'", Button.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", TextView.class);
    target.accountTv = Utils.findRequiredViewAsType(source, R.id.account_tv, "field 'accountTv'", TextView.class);
    target.changeBtn = Utils.findRequiredViewAsType(source, R.id.change_btn, "field 'changeBtn'", Button.class);
    target.activityApplicationCash = Utils.findRequiredViewAsType(source, R.id.activity_application_cash, "field 'activityApplicationCash'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.pointTv = null;
    target.pointEdt = null;
    target.cashTv = null;
    target.commitBtn = null;
    target.nameTv = null;
    target.accountTv = null;
    target.changeBtn = null;
    target.activityApplicationCash = null;

    this.target = null;
  }
}
