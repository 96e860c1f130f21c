/*
 * ButterKnife binding for PayOrderActivity. The constructor looks up each view by resource id
 * inside the given source view, casts it to the declared type and stores it in the matching field
 * of the activity. unbind later sets all those fields to null and forgets the activity, and a
 * second call throws. The binding must be created after the activity's layout exists in source,
 * and the field names and types here must match the fields PayOrderActivity declares.
 */
package com.drarovan.kuriosity.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.widgets.AutoRecylerView;
import com.drarovan.kuriosity.widgets.MyListView;

public class PayOrderActivity_ViewBinding<T extends PayOrderActivity> implements Unbinder {
  /**
   * The bound activity; set to null by unbind, and that null is the marker for bindings already
   * cleared.
   */
  protected T target;

  /**
   * Each lookup in this constructor is required. If an id is missing from source, or the view has
   * another type, ButterKnife throws with the quoted field description, so a layout change that
   * drops or retypes a view fails here at bind time.
   */
  public PayOrderActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The header controls: back button, title text and right-hand image button.
    target.commonBackBtn = Utils.findRequiredViewAsType(source, R.id.common_back_btn, "field 'commonBackBtn'", Button.class);
    target.commonTitleTv = Utils.findRequiredViewAsType(source, R.id.common_title_tv, "field 'commonTitleTv'", TextView.class);
    target.commonRightBtn = Utils.findRequiredViewAsType(source, R.id.common_right_btn, "field 'commonRightBtn'", ImageView.class);
    // The two logistics buttons and the address block that follows let the activity switch between
    // the delivery-address views and the pick-up-address views.
    target.logisticsFalseBtn = Utils.findRequiredViewAsType(source, R.id.logistics_false_btn, "field 'logisticsFalseBtn'", Button.class);
    target.noAddressTv = Utils.findRequiredViewAsType(source, R.id.no_address_tv, "field 'noAddressTv'", TextView.class);
    target.consigneeTv = Utils.findRequiredViewAsType(source, R.id.consignee_tv, "field 'consigneeTv'", TextView.class);
    target.consigneeNameTv = Utils.findRequiredViewAsType(source, R.id.consignee_name_tv, "field 'consigneeNameTv'", TextView.class);
    target.consigneePhoneTv = Utils.findRequiredViewAsType(source, R.id.consignee_phone_tv, "field 'consigneePhoneTv'", TextView.class);
    target.receiptAddressTv = Utils.findRequiredViewAsType(source, R.id.receipt_address_tv, "field 'receiptAddressTv'", TextView.class);
    target.addressInformationLayout = Utils.findRequiredViewAsType(source, R.id.address_information_layout, "field 'addressInformationLayout'", LinearLayout.class);
    target.addressDetailImg = Utils.findRequiredViewAsType(source, R.id.address_detail_img, "field 'addressDetailImg'", ImageView.class);
    target.addressLayout = Utils.findRequiredViewAsType(source, R.id.address_layout, "field 'addressLayout'", LinearLayout.class);
    target.pickUpAddressTv = Utils.findRequiredViewAsType(source, R.id.pick_up_address_tv, "field 'pickUpAddressTv'", TextView.class);
    target.pickUpAddressLayout = Utils.findRequiredViewAsType(source, R.id.pick_up_address_layout, "field 'pickUpAddressLayout'", LinearLayout.class);
    target.logisticsTrueBtn = Utils.findRequiredViewAsType(source, R.id.logistics_true_btn, "field 'logisticsTrueBtn'", Button.class);
    target.invoiceImg = Utils.findRequiredViewAsType(source, R.id.invoice_img, "field 'invoiceImg'", ImageView.class);
    target.invoiceTv = Utils.findRequiredViewAsType(source, R.id.invoice_tv, "field 'invoiceTv'", TextView.class);
    target.invoiceLayout = Utils.findRequiredViewAsType(source, R.id.invoice_layout, "field 'invoiceLayout'", RelativeLayout.class);
    target.allPriceTv = Utils.findRequiredViewAsType(source, R.id.all_price_tv, "field 'allPriceTv'", TextView.class);
    target.commodityPriceLayout = Utils.findRequiredViewAsType(source, R.id.commodity_price_layout, "field 'commodityPriceLayout'", RelativeLayout.class);
    target.couponsMoneyTv = Utils.findRequiredViewAsType(source, R.id.coupons_money_tv, "field 'couponsMoneyTv'", TextView.class);
    target.commodityCouponsLayout = Utils.findRequiredViewAsType(source, R.id.commodity_coupons_layout, "field 'commodityCouponsLayout'", RelativeLayout.class);
    target.remarksEdt = Utils.findRequiredViewAsType(source, R.id.remarks_edt, "field 'remarksEdt'", EditText.class);
    target.clerkcodeTv = Utils.findRequiredViewAsType(source, R.id.clerkcode_tv, "field 'clerkcodeTv'", TextView.class);
    target.clerkcodeLayout = Utils.findRequiredViewAsType(source, R.id.clerkcode_layout, "field 'clerkcodeLayout'", RelativeLayout.class);
    // Custom widget types are bound here as well; the cast only succeeds if the layout declares
    // exactly these classes for these ids.
    target.confirmOrderRecyclerview = Utils.findRequiredViewAsType(source, R.id.confirm_order_recyclerview, "field 'confirmOrderRecyclerview'", AutoRecylerView.class);
    target.payTv = Utils.findRequiredViewAsType(source, R.id.pay_tv, "field 'payTv'", TextView.class);
    target.payNumberTv = Utils.findRequiredViewAsType(source, R.id.pay_number_tv, "field 'payNumberTv'", TextView.class);
    target.payBtn = Utils.findRequiredViewAsType(source, R.id.pay_btn, "field 'payBtn'", Button.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
    target.couponEdt = Utils.findRequiredViewAsType(source, R.id.coupon_edt, "field 'couponEdt'", EditText.class);
    target.couponSuccessImg = Utils.findRequiredViewAsType(source, R.id.coupon_success_img, "field 'couponSuccessImg'", ImageView.class);
    // The field names, including coupon_commit_btn and couponErrorLayput, are used exactly as
    // declared in PayOrderActivity; renaming either side alone breaks compilation.
    target.coupon_commit_btn = Utils.findRequiredViewAsType(source, R.id.coupon_commit_btn, "field 'coupon_commit_btn'", Button.class);
    target.couponErrorLayput = Utils.findRequiredViewAsType(source, R.id.coupon_error_layout, "field 'couponErrorLayput'", LinearLayout.class);
    target.couponErrorImg = Utils.findRequiredViewAsType(source, R.id.coupon_error_img, "field 'couponErrorImg'", ImageView.class);
    target.couponErrorTv = Utils.findRequiredViewAsType(source, R.id.coupon_error_tv, "field 'couponErrorTv'", TextView.class);
    target.coupon_listview = Utils.findRequiredViewAsType(source, R.id.coupon_listview, "field 'coupon_listview'", MyListView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local lets the null check and the field clearing work on one reference, even
    // though this.target is cleared at the end.
    T target = this.target;
    // A second unbind on the same binding reaches this throw, because the first call left target
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing every bound field means the activity keeps no references to its views after unbind,
    // so they can be collected along with the layout.
    target.commonBackBtn = null;
    target.commonTitleTv = null;
    target.commonRightBtn = null;
    target.logisticsFalseBtn = null;
    target.noAddressTv = null;
    target.consigneeTv = null;
    target.consigneeNameTv = null;
    target.consigneePhoneTv = null;
    target.receiptAddressTv = null;
    target.addressInformationLayout = null;
    target.addressDetailImg = null;
    target.addressLayout = null;
    target.pickUpAddressTv = null;
    target.pickUpAddressLayout = null;
    target.logisticsTrueBtn = null;
    target.invoiceImg = null;
    target.invoiceTv = null;
    target.invoiceLayout = null;
    target.allPriceTv = null;
    target.commodityPriceLayout = null;
    target.couponsMoneyTv = null;
    target.commodityCouponsLayout = null;
    target.remarksEdt = null;
    target.clerkcodeTv = null;
    target.clerkcodeLayout = null;
    target.confirmOrderRecyclerview = null;
    target.payTv = null;
    target.payNumberTv = null;
    target.payBtn = null;
    target.bottomLayout = null;
    target.couponEdt = null;
    target.couponSuccessImg = null;
    target.coupon_commit_btn = null;
    target.couponErrorLayput = null;
    target.couponErrorImg = null;
    target.couponErrorTv = null;
    target.coupon_listview = null;

    // Dropping the activity reference is what makes a repeated unbind detectable and stops this
    // binding from holding the activity alive.
    this.target = null;
  }
}
