/*
 * Binds each view field of SearchResultActivity to the view with its layout id and clears them
 * again on unbind. The constructor looks up every field in the given root view, and unbind sets
 * them all back to null. Each instance can be unbound only once.
 */
package com.drarovan.kuriosity.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.widgets.AutoRecylerView;
import com.drarovan.kuriosity.widgets.MyScrollView;

public class SearchResultActivity_ViewBinding<T extends SearchResultActivity> implements Unbinder {
  protected T target;

  public SearchResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws when the id is absent or the view has the wrong
    // class, and the quoted field name goes into that error message.
    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.searchEdt = Utils.findRequiredViewAsType(source, R.id.search_edt, "field 'searchEdt'", EditText.class);
    target.brandRecyclerView = Utils.findRequiredViewAsType(source, R.id.brand_recyclerView, "field 'brandRecyclerView'", RecyclerView.class);
    target.searchRecyclerView = Utils.findRequiredViewAsType(source, R.id.search_recyclerView, "field 'searchRecyclerView'", AutoRecylerView.class);
    // line_view is declared as a plain View, so it needs no type check.
    target.line_view = Utils.findRequiredView(source, R.id.line_view, "field 'line_view'");
    target.defaultBtn = Utils.findRequiredViewAsType(source, R.id.default_btn, "field 'defaultBtn'", Button.class);
    target.hotBtn = Utils.findRequiredViewAsType(source, R.id.hot_btn, "field 'hotBtn'", Button.class);
    target.newBtn = Utils.findRequiredViewAsType(source, R.id.new_btn, "field 'newBtn'", Button.class);
    target.sortImg = Utils.findRequiredViewAsType(source, R.id.sort_img, "field 'sortImg'", ImageView.class);
    target.priceBtn = Utils.findRequiredViewAsType(source, R.id.price_btn, "field 'priceBtn'", LinearLayout.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.price_tv, "field 'priceTv'", TextView.class);
    target.myScrollView = Utils.findRequiredViewAsType(source, R.id.myScrollView, "field 'myScrollView'", MyScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.commonBackBtn = null;
    target.searchEdt = null;
    target.brandRecyclerView = null;
    target.searchRecyclerView = null;
    target.line_view = null;
    target.defaultBtn = null;
    target.hotBtn = null;
    target.newBtn = null;
    target.sortImg = null;
    target.priceBtn = null;
    target.priceTv = null;
    target.myScrollView = null;

    // Dropping the reference lets the activity be released and marks this binding as spent.
    this.target = null;
  }
}
