/*
 * Binds ShareRulesActivity's back button, title and rules text view by id for ButterKnife. A
 * missing or mistyped view fails at bind time. unbind clears the three fields and throws if called
 * again.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;

public class ShareRulesActivity_ViewBinding<T extends ShareRulesActivity> implements Unbinder {
  protected T target;

  /**
   * Assigns the activity's fields directly, so those fields cannot be private; the source is the
   * view whose layout holds the three ids.
   */
  public ShareRulesActivity_ViewBinding(T target, View source) {
    this.target = target;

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
