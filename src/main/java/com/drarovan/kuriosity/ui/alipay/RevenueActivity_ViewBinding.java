/*
 * Copies six views of a RevenueActivity layout into its fields and clears them again. The
 * constructor resolves each id in the source view as a required view of the field's type. unbind
 * nulls those same six fields and then the target, so a second unbind finds no target and throws.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;

public class RevenueActivity_ViewBinding<T extends RevenueActivity> implements Unbinder {
  protected T target;

  public RevenueActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here, and the error names the field given in
    // the quoted string.
    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.commonRightBtn = Utils.findRequiredViewAsType(source, R.id.common_right_btn, "field 'commonRightBtn'", TextView.class);
    target.revenue_detail_title = Utils.findRequiredViewAsType(source, R.id.revenue_detail_title, "field 'revenue_detail_title'", RelativeLayout.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.backgroundLayout = Utils.findRequiredViewAsType(source, R.id.background_layout, "field 'backgroundLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.commonRightBtn = null;
    target.revenue_detail_title = null;
    target.listview = null;
    target.backgroundLayout = null;

    this.target = null;
  }
}
