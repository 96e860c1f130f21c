/*
 * Follows orders after payment: a fresh user buys a product and pays through the Alipay path with
 * a preset status of 9000. The order detail is then used to track shipping, confirm receipt, ask
 * for a return and check the service list. The helpers chain together: paidOrder yields the detail
 * intent, receive confirms receipt and reopens the detail, firstLine finds the nested goods row,
 * and route opens that row's logistics screen. Each test registers its own phone number, so users
 * and orders left on the shared server by other tests do not mix in.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.PayOrderActivity;
import com.drarovan.kuriosity.ui.PaySelectActivity;
import com.drarovan.kuriosity.ui.Personal.ApplicationReturnActivity;
import com.drarovan.kuriosity.ui.Personal.LogisticActivity;
import com.drarovan.kuriosity.ui.Personal.ServiceListActivity;
import com.drarovan.kuriosity.ui.Personal.OrderDetailActivity;

import com.drarovan.kuriosity.ui.Personal.OrderActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShippingTest extends ShopTest {

    /** The first goods line of the order detail, as its nested lists show it. */
    private static View firstLine(OrderDetailActivity detail) {
        ListView brands = detail.findViewById(R.id.order_detail_listview);
        // The detail list has one row per brand, each with an inner list of goods. The test waits
        // for the adapter count and then for the child count, because rows exist as views only
        // after layout.
        waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 1);
        waitFor(() -> brands.getChildCount() == 1);
        ListView lines = brands.getChildAt(0).findViewById(R.id.listview);
        // getChildAt(0) is the first row laid out, which is the first line only while the inner
        // list is unscrolled.
        return lines.getChildAt(0);
    }

    private static LogisticActivity route(OrderDetailActivity detail) {
        tap(firstLine(detail).findViewById(R.id.logistics_btn));
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(LogisticActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the intent the logistics button started carries that line's extras into
        // LogisticActivity.
        return Robolectric.buildActivity(LogisticActivity.class, intent).setup().get();
    }

    /** Buys the product as a new user and pays with the test's Alipay answer; returns the order detail's intent. */
    private static Intent paidOrder(String phone, String product, String name) {
        return paidOrder(phone, product, name, 1);
    }

    /** The same, for the given number of pieces. */
    private static Intent paidOrder(String phone, String product, String name, int pieces) {
        // The buyer needs an account, a login and an address, because the order screen is awaited
        // until it shows the consignee from that address.
        AccountTest.register(phone, "secret");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, phone, "secret");
        CheckoutTest.addAddress("李四", phone);

        Intent intent = new Intent(main, CommodityDetailActivity.class).putExtra("product", product);
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
        waitFor(() -> name.equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()));
        tap(detail.findViewById(R.id.buy_btn));
        // The buy button opens a spec popup window rather than a new activity, so the popup is
        // found as the application's latest one.
        View spec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The count starts at 1, so the plus button is tapped pieces-1 times: two pieces is one
        // tap.
        for (int i = 1; i < pieces; i++) tap(spec.findViewById(R.id.pop_plusBtn));
        tap(spec.findViewById(R.id.determine_buy_btn));
        PayOrderActivity order = Robolectric.buildActivity(PayOrderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        waitFor(() -> "李四".equals(((TextView) order.findViewById(R.id.consignee_name_tv)).getText().toString()));
        tap(order.findViewById(R.id.pay_btn));
        // Placing the order waits on the server. peek waits without consuming the intent, and get
        // then takes it.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(order).getNextStartedActivity();
        PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, toPay).setup().get();
        // The status is set before the tap so the Alipay call answers 9000. The toast record is
        // reset so an earlier toast cannot satisfy the success wait.
        PayTask.nextStatus = "9000";
        ShadowToast.reset();
        tap(pay.findViewById(R.id.alipay_layout));
        waitFor(() -> ShadowToast.showedToast("支付成功"));
        // The detail intent carries the order id that the order screen passed to the pay screen as
        // payorderid.
        return new Intent(main, OrderDetailActivity.class).putExtra("id", toPay.getStringExtra("payorderid"));
    }

    /** Confirms the receipt of the order's first line. */
    private static OrderDetailActivity receive(Intent toDetail) {
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        tap(firstLine(detail).findViewById(R.id.application_return_btn));
        // Tapping the line's return button and then the popup's service button confirms receipt.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.service_btn));
        // A new detail is built from the same intent so that the lines are loaded again and show
        // the new status.
        OrderDetailActivity received = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        // A line's text ends with its status in parentheses. The wait ends once that status is the
        // received one.
        waitFor(() -> texts(firstLine(received)).stream().anyMatch(t -> t.endsWith("(已签收)")));
        return received;
    }

    @Test
    public void aPaidOrderShipsShowsItsRouteAndIsReceived() {
        Intent toDetail = paidOrder("13800000013", "6", "极简闹钟");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        // Right after payment the line carries the awaiting-delivery status suffix.
        assertTrue(texts(firstLine(detail)).contains("极简闹钟(待收货)"));
        ListView steps = route(detail).findViewById(R.id.listview);
        // A shipped order shows two route steps.
        waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 2);

        ListView signed = route(receive(toDetail)).findViewById(R.id.listview);
        // After receipt the same route shows a third step, so the count goes from 2 to 3.
        waitFor(() -> signed.getAdapter() != null && signed.getAdapter().getCount() == 3);
    }

    @Test
    public void twoPiecesAreTwoLinesAndAReceiptFromTheListMovesTheOrderToDone() {
        Intent toDetail = paidOrder("13800000103", "7", "陶瓷壁灯", 2);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        // This call is made only for its waits, so the brand row exists before its inner list is
        // read.
        firstLine(detail);
        ListView lines = ((ListView) detail.findViewById(R.id.order_detail_listview)).getChildAt(0).findViewById(R.id.listview);
        // Two pieces appear as two separate lines, not as one line with a quantity of 2.
        waitFor(() -> lines.getChildCount() == 2);

        // position picks the tab the order list opens on. The paid order is expected under 3
        // before receipt and under 4 after it.
        OrderActivity toReceive = Robolectric.buildActivity(OrderActivity.class, new Intent(detail, OrderActivity.class).putExtra("position", 3)).setup().get();
        ListView list = toReceive.findViewById(R.id.order_listview);
        waitFor(() -> list.getChildCount() == 1);
        ShadowToast.reset();
        tap(list.getChildAt(0).findViewById(R.id.confirm_btn));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.service_btn));
        waitFor(() -> ShadowToast.showedToast("已经成功确认收货"));

        OrderActivity done = Robolectric.buildActivity(OrderActivity.class, new Intent(detail, OrderActivity.class).putExtra("position", 4)).setup().get();
        // The list is looked up inside the wait because it may lack an adapter until the tab has
        // loaded.
        waitFor(() -> {
            ListView completed = done.findViewById(R.id.order_listview);
            return completed != null && completed.getAdapter() != null && completed.getAdapter().getCount() == 1;
        });
    }

    @Test
    public void aVisitorsOrderListIsEmptyAndTheAppGoesOn() {
        java.util.List<Throwable> uncaught = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on background threads, such as network callbacks, would not fail the test by
        // themselves, so the default handler collects them. It is restored in finally so later
        // tests keep the previous handler.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
        try {
            OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().get();
            // No event marks the end of an empty load, so the looper simply runs for 1.5 seconds
            // of wall time.
            long end = System.currentTimeMillis() + 1500;
            waitFor(() -> System.currentTimeMillis() > end);
            ListView list = orders.findViewById(R.id.order_listview);
            // With no user logged in, either no adapter is set or it holds nothing.
            assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);
            // Comparing with an empty list makes a failure print whatever throwables were caught.
            assertEquals(java.util.List.of(), uncaught);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aReceivedLineIsReturnedAndListedForService() {
        OrderDetailActivity received = receive(paidOrder("13800000014", "3", "橡木边几"));
        tap(firstLine(received).findViewById(R.id.application_return_btn));
        Intent toReturn = shadowOf(received).getNextStartedActivity();
        assertEquals(ApplicationReturnActivity.class.getName(), toReturn.getComponent().getClassName());

        ApplicationReturnActivity apply = Robolectric.buildActivity(ApplicationReturnActivity.class, toReturn).setup().get();
        tap(apply.findViewById(R.id.spinner_layout));
        // The reason chooser is a popup list, and its first row is picked.
        ListView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listview);
        tap(reasons.getChildAt(0));
        ((EditText) apply.findViewById(R.id.explain_tv)).setText("尺码太小");
        ShadowToast.reset();
        // The toast record is reset before committing so that only the submit toast can end the
        // wait.
        tap(apply.findViewById(R.id.commit_btn));
        waitFor(() -> ShadowToast.showedToast("提交成功"));

        ServiceListActivity services = Robolectric.buildActivity(ServiceListActivity.class).setup().get();
        RecyclerView list = services.findViewById(R.id.service_list_recyclerView);
        // The service list should hold exactly the one return request just made.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }
}
