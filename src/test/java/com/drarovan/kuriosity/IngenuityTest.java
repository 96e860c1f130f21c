/*
 * Covers the article and event side of the app. An article is collected and then appears in the
 * collection tab, and an event's share link is copied to the clipboard. Event tickets are signed
 * up for, paid for, refunded or cancelled. paidTickets carries a user from the event page through
 * confirmation and payment to the order detail, reading each next activity from the intent the
 * previous one started, and refund works on the list it returns. Several steps read the most
 * recent popup window, so every tap that opens a popup comes just before the read that uses it.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovan.kuriosity.ui.ConfirmOrderEventActivity;
import com.drarovan.kuriosity.ui.EventDetailActivity;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.OtherArticleActivity;
import com.drarovan.kuriosity.ui.PaymentActivity;
import com.drarovan.kuriosity.ui.Personal.EventOrderDetailActivity;
import com.drarovan.kuriosity.ui.Personal.OrderActivity;
import com.drarovan.kuriosity.util.UrlVO;

import com.alipay.sdk.app.PayTask;
import org.robolectric.shadows.ShadowToast;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IngenuityTest extends ShopTest {

    @Test
    public void articlesListAndACollectedOneShowsInTheCollection() {
        AccountTest.register("13800000006", "secret6");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000006", "secret6");
        tap(main.findViewById(R.id.tab_ingenuity));
        waitFor(() -> main.findViewById(R.id.ingenuity_recyclerView) != null);
        RecyclerView articles = main.findViewById(R.id.ingenuity_recyclerView);
        // The articles list is expected to hold two articles once its adapter is filled.
        waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getItemCount() == 2);

        Intent intent = new Intent(main, OtherArticleActivity.class).putExtra("id", "1").putExtra("title", "一盏灯的诞生");
        OtherArticleActivity article = Robolectric.buildActivity(OtherArticleActivity.class, intent).setup().get();
        TextView collected = article.findViewById(R.id.collection_tv);
        // The collection count starts at 8 for this article; one tap on the collection layout is
        // expected to raise it to 9.
        waitFor(() -> collected.getText().toString().equals("8"));
        tap(article.findViewById(R.id.collection_layout));
        waitFor(() -> collected.getText().toString().equals("9"));

        tap(main.findViewById(R.id.tab_collection));
        waitFor(() -> BrandsTest.visibleTab(main) != null);
        android.support.v4.view.ViewPager pager = BrandsTest.visibleTab(main).findViewById(R.id.container);
        // Page 3 of the collection pager is the one that holds the article list.
        pager.setCurrentItem(3);
        waitFor(() -> pager.findViewById(R.id.article_listview) != null);
        ListView list = pager.findViewById(R.id.article_listview);
        // Exactly one entry: the article collected earlier in this test.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void anEventIsSharedWithTheLinkOfItsOwnPage() {
        // No sign-in is done here; sharing a link does not need an account.
        EventDetailActivity event = Robolectric.buildActivity(EventDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("sport", "1")).setup().get();
        // Sharing is only tried once the web view has loaded a URL, which shows the event page has
        // loaded.
        waitFor(() -> shadowOf((WebView) event.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        tap(event.findViewById(R.id.share_layout));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.link_layout));
        ClipboardManager clipboard = (ClipboardManager) event.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is Host_Url followed by "activity/" and the event's sport id, here "1".
        assertEquals(UrlVO.Host_Url + "activity/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Signs the user up for tickets of the event's screen (0 or 2), sends them to the second address and pays; returns the order's ticket list. */
    private static ListView paidTickets(MainActivity main, int screen, int tickets) {
        EventDetailActivity event = Robolectric.buildActivity(EventDetailActivity.class, new Intent(main, EventDetailActivity.class).putExtra("sport", "1")).setup().get();
        // A fixed 1.5 s wall-clock wait, not a condition, gives the event page time to load before
        // sign-up is tapped.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        tap(event.findViewById(R.id.sign_up_btn));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The screen argument picks a radio button by its position in the group.
        tap(((ViewGroup) popup.findViewById(R.id.rgb)).getChildAt(screen));
        // Taps plus tickets minus one times, so 2 tickets means one tap, assuming the count starts
        // at 1.
        for (int i = 1; i < tickets; i++) tap(popup.findViewById(R.id.pop_plusBtn));
        tap(popup.findViewById(R.id.determine_buy_btn));
        ConfirmOrderEventActivity confirm = Robolectric.buildActivity(ConfirmOrderEventActivity.class, shadowOf(event).getNextStartedActivity()).setup().get();
        tap(confirm.findViewById(R.id.pay_btn));
        // Peeking leaves the intent queued, so the getNextStartedActivity call below can still
        // take it once it exists.
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, toPay).setup().get();
        waitFor(() -> ((TextView) pay.findViewById(R.id.consignee_name_tv)).getText().length() > 0);
        // Index 1 picks the second saved address; the caller adds two, so the consignee becomes
        // that second person.
        CheckoutTest.chooseAddress(pay, 1);
        assertEquals("孙八", ((TextView) pay.findViewById(R.id.consignee_name_tv)).getText().toString());
        tap(pay.findViewById(R.id.alipay_layout));
        // Set before the pay tap so that the value is already in place when the payment runs.
        PayTask.nextStatus = "9000";
        ShadowToast.reset();
        tap(pay.findViewById(R.id.pay_btn));
        waitFor(() -> ShadowToast.showedToast("支付成功"));
        // The order detail screen is opened with the payorderid extra that confirmation passed on
        // to payment.
        Intent toDetail = new Intent(main, EventOrderDetailActivity.class).putExtra("id", toPay.getStringExtra("payorderid"));
        EventOrderDetailActivity detail = Robolectric.buildActivity(EventOrderDetailActivity.class, toDetail).setup().get();
        ListView list = detail.findViewById(R.id.order_detail_listview);
        // One row for each ticket bought.
        waitFor(() -> list.getChildCount() == tickets);
        return list;
    }

    /** Asks for the refund of the ticket in the row and waits for the message. */
    private static void refund(ListView tickets, int row, String message) {
        ShadowToast.reset();
        // Each ticket row has its own cancel button, which opens a popup; service_btn in that
        // popup sends the request.
        tap(tickets.getChildAt(row).findViewById(R.id.cancel_order_btn));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.service_btn));
        waitFor(() -> ShadowToast.showedToast(message));
    }

    @Test
    public void aPaidTicketIsRefundedOnceAndOnlyBeforeItsRefundDate() {
        AccountTest.register("13800000106", "secret106");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CheckoutTest.addAddress("钱七", "13800000106");
        // Two addresses are added so that paidTickets, which picks index 1, lands on the second
        // one.
        CheckoutTest.addAddress("孙八", "13800000109");
        ListView tickets = paidTickets(main, 0, 2);
        // Two tickets for screen 0, both shown as paid.
        assertEquals(List.of("周六上午场(已付款)", "周六上午场(已付款)"), List.of(ticketName(tickets, 0), ticketName(tickets, 1)));
        refund(tickets, 0, "已经成功退票");
        // Only the refunded row changes; the other ticket of the same order stays paid.
        waitFor(() -> ticketName(tickets, 0).equals("周六上午场(退票)") && ticketName(tickets, 1).equals("周六上午场(已付款)"));

        // A single ticket for screen 2 is refused with the past-refund-date message, so refunds
        // depend on the screen's date.
        refund(paidTickets(main, 2, 1), 0, "超过退票日期");
    }

    private static String ticketName(ListView tickets, int row) {
        return ((TextView) tickets.getChildAt(row).findViewById(R.id.commodity_name_tv)).getText().toString();
    }

    @Test
    public void signUpForAnEventMakesAnUnpaidOrderThatCanBeCancelled() {
        AccountTest.register("13800000007", "secret7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000007", "secret7");

        Intent intent = new Intent(main, EventDetailActivity.class).putExtra("sport", "1");
        EventDetailActivity event = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        tap(event.findViewById(R.id.sign_up_btn));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The sign-up popup offers three screens; the default choice is used below.
        assertEquals(3, ((ViewGroup) popup.findViewById(R.id.rgb)).getChildCount());
        tap(popup.findViewById(R.id.determine_buy_btn));
        Intent toConfirm = shadowOf(event).getNextStartedActivity();
        assertEquals(ConfirmOrderEventActivity.class.getName(), toConfirm.getComponent().getClassName());

        ConfirmOrderEventActivity confirm = Robolectric.buildActivity(ConfirmOrderEventActivity.class, toConfirm).setup().get();
        tap(confirm.findViewById(R.id.pay_btn));
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), toPay.getComponent().getClassName());
        String order = toPay.getStringExtra("payorderid");

        Intent toDetail = new Intent(main, EventOrderDetailActivity.class).putExtra("id", order);
        EventOrderDetailActivity detail = Robolectric.buildActivity(EventOrderDetailActivity.class, toDetail).setup().get();
        ListView tickets = detail.findViewById(R.id.order_detail_listview);
        // A single unpaid ticket, because payment was never made.
        waitFor(() -> tickets.getAdapter().getCount() == 1
                && texts(tickets.getAdapter().getView(0, null, tickets)).contains("周六上午场(未付款)"));

        // The new account has only this order, so the order list should show one entry.
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, new Intent(main, OrderActivity.class)).setup().get();
        waitFor(() -> {
            ListView list = orders.findViewById(R.id.order_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        ListView list = orders.findViewById(R.id.order_listview);
        // The order is cancelled from the order list, not from the detail screen.
        tap(list.getChildAt(0).findViewById(R.id.cancel_order_btn));
        // A new detail activity is built so the state is read again from the server after the
        // cancel.
        EventOrderDetailActivity again = Robolectric.buildActivity(EventOrderDetailActivity.class, toDetail).setup().get();
        ListView cancelled = again.findViewById(R.id.order_detail_listview);
        waitFor(() -> cancelled.getAdapter().getCount() == 1
                && texts(cancelled.getAdapter().getView(0, null, cancelled)).contains("周六上午场(取消)"));
    }
}
