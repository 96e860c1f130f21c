/*
 * Robolectric tests of checkout: adding and choosing delivery addresses, filling the bag from two
 * brands, invoice choices, coupons by code or from a list, failed payments and cancelling an
 * unpaid order. Each next screen is built from the intent that the previous screen started.
 * Results from the address and invoice screens are handed back with `receiveResult`, since
 * separately built activities don't return results to each other. Each test registers and logs in
 * with its own number before buying.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.InvoiceActivity;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.PayOrderActivity;
import com.drarovan.kuriosity.ui.PaySelectActivity;
import com.drarovan.kuriosity.ui.Personal.OrderActivity;
import com.drarovan.kuriosity.ui.address.AddressAddActivity;
import com.drarovan.kuriosity.ui.address.AddressManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CheckoutTest extends ShopTest {

    static void addAddress(String person, String phone) {
        // The fields are filled in the order the form shows them, and the save button is tapped
        // only after all are set.
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.consignee_edt)).setText(person);
        ((EditText) add.findViewById(R.id.mobile_number_edt)).setText(phone);
        ((TextView) add.findViewById(R.id.area_edt)).setText("广东省 广州市 天河区");
        ((EditText) add.findViewById(R.id.address_edt)).setText("天河北路100号");
        ((EditText) add.findViewById(R.id.postcode_edt)).setText("510000");
        // Toasts are cleared before saving. The method itself waits only for the screen to finish,
        // which is how a successful save shows.
        ShadowToast.reset();
        tap(add.findViewById(R.id.address_save_btn));
        waitFor(() -> add.isFinishing());
    }

    /** Opens the address list from a pay screen, touches a row, and hands the choice back as the platform does. */
    static void chooseAddress(Activity pay, int row) {
        tap(pay.findViewById(R.id.address_layout));
        // The pay screen must have started the list for a result. The captured request lets
        // `receiveResult` find the matching request code.
        ShadowActivity.IntentForResult toList = shadowOf(pay).getNextStartedActivityForResult();
        AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class, toList.intent).setup().get();
        ListView list = manage.findViewById(R.id.address_listview);
        waitFor(() -> list.getChildCount() > row);
        tap(list.getChildAt(row));
        // A row tap on a list opened for a result must end the list screen at once, with the
        // chosen address as its result.
        assertTrue(manage.isFinishing());
        // This delivers the list's result code and data to the pay screen's result handler, which
        // updates the shown consignee.
        shadowOf(pay).receiveResult(toList.intent, shadowOf(manage).getResultCode(), shadowOf(manage).getResultIntent());
    }

    @Test
    public void aTwoBrandBagChecksOutToAChosenAddressWithACompanyInvoice() {
        AccountTest.register("13800000107", "secret107");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000107", "secret107");
        // Two addresses are added. The first one is expected as the order's default, and the
        // second one is picked later by row 1.
        addAddress("张三", "13800000107");
        addAddress("李四", "13800000108");
        CommodityDetailActivity detail = null;
        for (String product : new String[]{"1", "5"}) {
            CommodityDetailActivity shown = Robolectric.buildActivity(CommodityDetailActivity.class, new Intent(main, CommodityDetailActivity.class).putExtra("product", product)).setup().get();
            waitFor(() -> ((TextView) shown.findViewById(R.id.name_tv)).getText().length() > 0);
            tap(shown.findViewById(R.id.addTocart_btn));
            // Cleared after opening the spec popup and before confirming, so the wait below sees
            // only this product's toast.
            ShadowToast.reset();
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.determine_buy_btn));
            waitFor(() -> ShadowToast.showedToast("成功加入购物车"));
            detail = shown;
        }
        tap(detail.findViewById(R.id.shoppng_bag_btn));
        View bag = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Four visible rows: two products of two brands, each drawn as a brand row plus its
        // product row.
        waitFor(() -> ((android.widget.ExpandableListView) bag.findViewById(R.id.popbag_listview)).getChildCount() == 4);
        // Select-all is tapped before buying, so both products go into the order.
        tap(bag.findViewById(R.id.pop_selectall_btn));
        tap(bag.findViewById(R.id.pop_buy_btn));
        PayOrderActivity order = Robolectric.buildActivity(PayOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        // Each brand's product has its row, one under the other.
        RecyclerView rows = order.findViewById(R.id.confirm_order_recyclerview);
        // One row per brand's product.
        waitFor(() -> rows.getChildCount() == 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View row = rows.getChildAt(i);
            // Each row may be at most half the list's height. For example, with a list 800 px
            // high, a row may be at most 400 px, so the two rows stack instead of one filling the
            // list.
            assertTrue(row.getHeight() < rows.getHeight() / 2 + 1);
            titles.add(((TextView) row.findViewById(R.id.commodity_title_tv)).getText().toString());
        }
        // The rows keep the order in which the products were added: product 1 first, then product
        // 5.
        assertEquals(List.of("云朵台灯", "布谷挂钟"), titles);

        // The first address added is shown before any choice is made.
        waitFor(() -> "张三".equals(((TextView) order.findViewById(R.id.consignee_name_tv)).getText().toString()));
        // Row 1 is the second address added, so the consignee becomes 李四.
        chooseAddress(order, 1);
        assertEquals("李四", ((TextView) order.findViewById(R.id.consignee_name_tv)).getText().toString());

        tap(order.findViewById(R.id.invoice_layout));
        ShadowActivity.IntentForResult toInvoice = shadowOf(order).getNextStartedActivityForResult();
        InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, toInvoice.intent).setup().get();
        // The need-invoice switch must be on before the company choice and name field take effect.
        tap(invoice.findViewById(R.id.need_invoice_layout));
        tap(invoice.findViewById(R.id.company_rbt));
        tap(invoice.findViewById(R.id.company_name_edt));
        ((EditText) invoice.findViewById(R.id.company_name_edt)).setText("某某公司");
        tap(invoice.findViewById(R.id.invoice_save_btn));
        // Hands the saved invoice back to the order, which then shows the company name as its
        // invoice text.
        shadowOf(order).receiveResult(toInvoice.intent, shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
        assertEquals("某某公司", ((TextView) order.findViewById(R.id.invoice_tv)).getText().toString());
    }

    /** Opens the invoice screen from a pay screen. */
    private static InvoiceActivity openInvoice(Activity pay) {
        tap(pay.findViewById(R.id.invoice_layout));
        // The intent comes from the pay screen's for-result start, so `saveInvoice` can hand the
        // result back to the same request.
        return Robolectric.buildActivity(InvoiceActivity.class, shadowOf(pay).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Saves the invoice screen's choice and hands it back to the pay screen. */
    private static void saveInvoice(Activity pay, InvoiceActivity invoice) {
        tap(invoice.findViewById(R.id.invoice_save_btn));
        // The invoice screen was built from the started intent, so its `getIntent` identifies that
        // same request for `receiveResult`.
        shadowOf(pay).receiveResult(invoice.getIntent(), shadowOf(invoice).getResultCode(), shadowOf(invoice).getResultIntent());
    }

    @Test
    public void anInvoiceChangedToPersonalAndThenToNoneStaysAsLastChosen() {
        AccountTest.register("13800000110", "secret110");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000110", "secret110");
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, new Intent(main, CommodityDetailActivity.class).putExtra("product", "1")).setup().get();
        waitFor(() -> "云朵台灯".equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()));
        tap(detail.findViewById(R.id.buy_btn));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.determine_buy_btn));
        PayOrderActivity order = Robolectric.buildActivity(PayOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        InvoiceActivity invoice = openInvoice(order);
        tap(invoice.findViewById(R.id.need_invoice_layout));
        tap(invoice.findViewById(R.id.company_rbt));
        ((EditText) invoice.findViewById(R.id.company_name_edt)).setText("某某公司");
        // Saving a company invoice first means the next opening must restore the company choice
        // from the order's state.
        saveInvoice(order, invoice);
        invoice = openInvoice(order);
        assertTrue(((RadioButton) invoice.findViewById(R.id.company_rbt)).isChecked());
        tap(invoice.findViewById(R.id.person_rbt));
        saveInvoice(order, invoice);
        // Switching to personal replaces the company text with 个人 on the order.
        assertEquals("个人", ((TextView) order.findViewById(R.id.invoice_tv)).getText().toString());

        invoice = openInvoice(order);
        assertTrue(((RadioButton) invoice.findViewById(R.id.person_rbt)).isChecked());
        tap(invoice.findViewById(R.id.no_invoice_layout));
        saveInvoice(order, invoice);
        // After choosing no invoice, a fresh invoice screen opens with the details section hidden,
        // so the last choice is kept.
        assertEquals(View.GONE, openInvoice(order).findViewById(R.id.need_layout).getVisibility());
    }

    @Test
    public void aCouponCodeLowersThePriceWhileExpiredAndUnmetOnesAreRefused() {
        AccountTest.register("13800000019", "secret19");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000019", "secret19");
        Intent intent = new Intent(main, CommodityDetailActivity.class).putExtra("product", "1");
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
        waitFor(() -> "云朵台灯".equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()));
        tap(detail.findViewById(R.id.buy_btn));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.determine_buy_btn));
        PayOrderActivity order = Robolectric.buildActivity(PayOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        ((EditText) order.findViewById(R.id.coupon_edt)).setText("OLD10");
        // Three codes are tried on the same order. The first two must be refused, each with its
        // own error text, and neither may change the price.
        tap(order.findViewById(R.id.coupon_commit_btn));
        waitFor(() -> "优惠券过期".equals(((TextView) order.findViewById(R.id.coupon_error_tv)).getText().toString()));
        ((EditText) order.findViewById(R.id.coupon_edt)).setText("WINTER50");
        tap(order.findViewById(R.id.coupon_commit_btn));
        waitFor(() -> "未满金额".equals(((TextView) order.findViewById(R.id.coupon_error_tv)).getText().toString()));
        ((EditText) order.findViewById(R.id.coupon_edt)).setText("GIFT20");
        tap(order.findViewById(R.id.coupon_commit_btn));
        // Only the third code is accepted, and the order shows ￥20.00 off.
        waitFor(() -> "-￥20.00".equals(((TextView) order.findViewById(R.id.coupons_money_tv)).getText().toString()));
    }

    @Test
    public void aListedCouponIsCheckedWhenChosenAndClearedByASecondTap() {
        AccountTest.register("13800000111", "secret111");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000111", "secret111");
        com.drarovan.kuriosity.ui.SpecialActivity special = Robolectric.buildActivity(com.drarovan.kuriosity.ui.SpecialActivity.class,
                new Intent(main, com.drarovan.kuriosity.ui.SpecialActivity.class).putExtra("id", "1")).setup().get();
        // The special page lists the coupon before it is claimed, and the claim's toast has a
        // trailing space that must match.
        waitFor(() -> texts(special.getWindow().getDecorView()).contains("立减20"));
        ShadowToast.reset();
        tap(special.findViewById(R.id.coupons_btn));
        waitFor(() -> ShadowToast.showedToast("领取成功 "));
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, new Intent(main, CommodityDetailActivity.class).putExtra("product", "1")).setup().get();
        waitFor(() -> "云朵台灯".equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()));
        tap(detail.findViewById(R.id.buy_btn));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.determine_buy_btn));
        PayOrderActivity order = Robolectric.buildActivity(PayOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();

        ListView coupons = order.findViewById(R.id.coupon_listview);
        TextView off = order.findViewById(R.id.coupons_money_tv);
        // Exactly one coupon is expected: the one claimed on the special page.
        waitFor(() -> coupons.getChildCount() == 1);
        tap(coupons.getChildAt(0));
        // Choosing the coupon shows ￥20.00 off. The radio button is read from the row itself.
        waitFor(() -> "-￥20.00".equals(off.getText().toString()));
        assertTrue(((RadioButton) coupons.getChildAt(0).findViewById(R.id.mCheckBox)).isChecked());
        // The list builds its rows again, as after a layout pass: the choice still shows.
        coupons.invalidateViews();
        // The condition holds at once, so this call only lets `waitFor` do its work before the
        // check.
        waitFor(() -> true);
        assertTrue(((RadioButton) coupons.getChildAt(0).findViewById(R.id.mCheckBox)).isChecked());
        tap(coupons.getChildAt(0));
        // A second tap on the chosen coupon resets the discount to ￥0.00 and unchecks the row.
        waitFor(() -> "-￥0.00".equals(off.getText().toString()));
        assertTrue(!((RadioButton) coupons.getChildAt(0).findViewById(R.id.mCheckBox)).isChecked());
    }

    @Test
    public void buyOneProductPayStaysUnpaidThenCancel() {
        AccountTest.register("13800000004", "secret4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000004", "secret4");
        // An address exists before buying, so the order screen can show 张三 without a choice being
        // made.
        addAddress("张三", "13800000004");

        Intent intent = new Intent(main, CommodityDetailActivity.class).putExtra("product", "5");
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
        waitFor(() -> "布谷挂钟".equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()));
        tap(detail.findViewById(R.id.buy_btn));
        View spec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(spec.findViewById(R.id.determine_buy_btn));
        Intent toOrder = shadowOf(detail).getNextStartedActivity();
        // Buying directly, instead of via the bag, must open the order screen.
        assertEquals(PayOrderActivity.class.getName(), toOrder.getComponent().getClassName());

        PayOrderActivity order = Robolectric.buildActivity(PayOrderActivity.class, toOrder).setup().get();
        waitFor(() -> "张三".equals(((TextView) order.findViewById(R.id.consignee_name_tv)).getText().toString()));
        tap(order.findViewById(R.id.pay_btn));
        // The pay screen may be started only after an async step, so the test waits before taking
        // the intent.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(order).getNextStartedActivity();
        assertEquals(PaySelectActivity.class.getName(), toPay.getComponent().getClassName());

        PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, toPay).setup().get();
        ShadowToast.reset();
        tap(pay.findViewById(R.id.alipay_layout));
        // Both payment ways are expected to end without paying: one with a failure toast, the
        // other with a cancelled toast. The order stays unpaid.
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        tap(pay.findViewById(R.id.unionpay_layout));
        waitFor(() -> ShadowToast.showedToast("用户取消了支付"));

        // Position 1 opens the orders list on the page where the unpaid order is expected.
        Intent toOrders = new Intent(main, OrderActivity.class).putExtra("position", 1);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, toOrders).setup().get();
        waitFor(() -> {
            ListView list = orders.findViewById(R.id.order_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        ListView list = orders.findViewById(R.id.order_listview);
        View row = list.getChildAt(0);
        assertTrue(texts(row).contains("待付款"));
        // The row must show the unpaid status and a total of ￥459.00.
        assertTrue(texts(row).contains("总价: ￥459.00"));

        ShadowToast.reset();
        tap(row.findViewById(R.id.cancel_order_btn));
        // The cancel button opens a popup; its confirm button sends the cancel. The wait needs
        // both the success toast and an empty list.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.service_btn));
        waitFor(() -> ShadowToast.showedToast("已经成功取消订单") && list.getAdapter().getCount() == 0);
    }
}
