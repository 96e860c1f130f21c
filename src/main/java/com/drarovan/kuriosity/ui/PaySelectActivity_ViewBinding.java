/*
 * Fills the six annotated view fields of PaySelectActivity from a source view and clears them
 * again in unbind. The constructor must run before any of those fields is used, and unbind may run
 * only once.
 */
package com.drarovan.kuriosity.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;

public class PaySelectActivity_ViewBinding<T extends PaySelectActivity> implements Unbinder {
  protected T target;

  /**
   * findRequiredViewAsType throws if no view has the id or if the view has another type; the
   * quoted field name appears in that error.
   */
  public PaySelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.alipayImg = Utils.findRequiredViewAsType(source, R.id.alipay_img, "field 'alipayImg'", ImageView.class);
    target.alipayLayout = Utils.findRequiredViewAsType(source, R.id.alipay_layout, "field 'alipayLayout'", RelativeLayout.class);
    target.wechatImg = Utils.findRequiredViewAsType(source, R.id.wechat_img, "field 'wechatImg'", ImageView.class);
    target.wechatLayout = Utils.findRequiredViewAsType(source, R.id.wechat_layout, "field 'wechatLayout'", RelativeLayout.class);
    target.unionpayImg = Utils.findRequiredViewAsType(source, R.id.unionpay_img, "field 'unionpayImg'", ImageView.class);
    target.unionpayLayout = Utils.findRequiredViewAsType(source, R.id.unionpay_layout, "field 'unionpayLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call throws here instead of clearing
    // the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.alipayImg = null;
    target.alipayLayout = null;
    target.wechatImg = null;
    target.wechatLayout = null;
    target.unionpayImg = null;
    target.unionpayLayout = null;

    this.target = null;
  }
}
