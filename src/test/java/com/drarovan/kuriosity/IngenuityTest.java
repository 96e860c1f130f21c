package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovan.kuriosity.ui.ConfirmOrderEventActivity;
import com.drarovan.kuriosity.ui.EventDetailActivity;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.OtherArticleActivity;
import com.drarovan.kuriosity.ui.PaymentActivity;
import com.drarovan.kuriosity.ui.Personal.EventOrderDetailActivity;
import com.drarovan.kuriosity.ui.Personal.OrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IngenuityTest extends ShopTest {

    @Test
    public void articlesListAndACollectedOneShowsInTheCollection() {
        AccountTest.register("13800000006", "secret6");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000006", "secret6");
        main.findViewById(R.id.tab_ingenuity).performClick();
        waitFor(() -> main.findViewById(R.id.ingenuity_recyclerView) != null);
        RecyclerView articles = main.findViewById(R.id.ingenuity_recyclerView);
        waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getItemCount() == 2);

        Intent intent = new Intent(main, OtherArticleActivity.class).putExtra("id", "1").putExtra("title", "一盏灯的诞生");
        OtherArticleActivity article = Robolectric.buildActivity(OtherArticleActivity.class, intent).setup().get();
        TextView collected = article.findViewById(R.id.collection_tv);
        waitFor(() -> collected.getText().toString().equals("8"));
        article.findViewById(R.id.collection_layout).performClick();
        waitFor(() -> collected.getText().toString().equals("9"));

        main.findViewById(R.id.tab_collection).performClick();
        waitFor(() -> BrandsTest.visibleTab(main) != null);
        android.support.v4.view.ViewPager pager = BrandsTest.visibleTab(main).findViewById(R.id.container);
        pager.setCurrentItem(3);
        waitFor(() -> pager.findViewById(R.id.article_listview) != null);
        ListView list = pager.findViewById(R.id.article_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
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
        event.findViewById(R.id.sign_up_btn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(3, ((ViewGroup) popup.findViewById(R.id.rgb)).getChildCount());
        popup.findViewById(R.id.determine_buy_btn).performClick();
        Intent toConfirm = shadowOf(event).getNextStartedActivity();
        assertEquals(ConfirmOrderEventActivity.class.getName(), toConfirm.getComponent().getClassName());

        ConfirmOrderEventActivity confirm = Robolectric.buildActivity(ConfirmOrderEventActivity.class, toConfirm).setup().get();
        confirm.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), toPay.getComponent().getClassName());
        String order = toPay.getStringExtra("payorderid");

        Intent toDetail = new Intent(main, EventOrderDetailActivity.class).putExtra("id", order);
        EventOrderDetailActivity detail = Robolectric.buildActivity(EventOrderDetailActivity.class, toDetail).setup().get();
        ListView tickets = detail.findViewById(R.id.order_detail_listview);
        waitFor(() -> tickets.getAdapter().getCount() == 1
                && texts(tickets.getAdapter().getView(0, null, tickets)).contains("周六上午场(未付款)"));

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, new Intent(main, OrderActivity.class)).setup().get();
        waitFor(() -> {
            ListView list = orders.findViewById(R.id.order_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        ListView list = orders.findViewById(R.id.order_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.cancel_order_btn).performClick();
        EventOrderDetailActivity again = Robolectric.buildActivity(EventOrderDetailActivity.class, toDetail).setup().get();
        ListView cancelled = again.findViewById(R.id.order_detail_listview);
        waitFor(() -> cancelled.getAdapter().getCount() == 1
                && texts(cancelled.getAdapter().getView(0, null, cancelled)).contains("周六上午场(取消)"));
    }
}
