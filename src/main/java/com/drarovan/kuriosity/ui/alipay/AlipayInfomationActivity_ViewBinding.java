/*
 * Connects AlipayInfomationActivity's view fields to the views of its inflated layout and later
 * releases them. The constructor looks up each view by id under source and stores it in the
 * matching target field. unbind clears every field and then the target reference, so it may run
 * only once per binding.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;

public class AlipayInfomationActivity_ViewBinding<T extends AlipayInfomationActivity> implements Unbinder {
  protected T target;

  public AlipayInfomationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing view, or one of the wrong type, throws. The quoted field
    // description names the failing field in that error.
    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.commonRightBtn = Utils.findRequiredViewAsType(source, R.id.common_right_btn, "field 'commonRightBtn'", TextView.class);
    target.nameEdt = Utils.findRequiredViewAsType(source, R.id.name_edt, "field 'nameEdt'", EditText.class);
    target.nameLayout = Utils.findRequiredViewAsType(source, R.id.name_layout, "field 'nameLayout'", RelativeLayout.class);
    target.accountEdt = Utils.findRequiredViewAsType(source, R.id.account_edt, "field 'accountEdt'", EditText.class);
    target.addresseeInformationLayout = Utils.findRequiredViewAsType(source, R.id.addressee_information_layout, "field 'addresseeInformationLayout'", LinearLayoutCompat.class);
    target.activityAlipayInfomation = Utils.findRequiredViewAsType(source, R.id.activity_alipay_infomation, "field 'activityAlipayInfomation'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.commonRightBtn = null;
    target.nameEdt = null;
    target.nameLayout = null;
    target.accountEdt = null;
    target.addresseeInformationLayout = null;
    target.activityAlipayInfomation = null;

    this.target = null;
  }
}
