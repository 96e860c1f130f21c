package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.PayOrderActivity;
import com.drarovan.kuriosity.ui.PaySelectActivity;
import com.drarovan.kuriosity.ui.Personal.LogisticActivity;
import com.drarovan.kuriosity.ui.Personal.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ShippingTest extends ShopTest {

    /** The first goods line of the order detail, as its nested lists show it. */
    private static View firstLine(OrderDetailActivity detail) {
        ListView brands = detail.findViewById(R.id.order_detail_listview);
        waitFor(() -> brands.getAdapter() != null && brands.getAdapter().getCount() == 1);
        ListView lines = brands.getAdapter().getView(0, null, brands).findViewById(R.id.listview);
        return lines.getAdapter().getView(0, null, lines);
    }

    private static LogisticActivity route(OrderDetailActivity detail) {
        firstLine(detail).findViewById(R.id.logistics_btn).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(LogisticActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LogisticActivity.class, intent).setup().get();
    }

    @Test
    public void aPaidOrderShipsShowsItsRouteAndIsReceived() {
        AccountTest.register("13800000013", "secret13");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000013", "secret13");
        CheckoutTest.addAddress("李四", "13800000013");

        Intent intent = new Intent(main, CommodityDetailActivity.class).putExtra("product", "6");
        CommodityDetailActivity product = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
        waitFor(() -> "极简闹钟".equals(((TextView) product.findViewById(R.id.name_tv)).getText().toString()));
        product.findViewById(R.id.buy_btn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.determine_buy_btn).performClick();
        PayOrderActivity order = Robolectric.buildActivity(PayOrderActivity.class, shadowOf(product).getNextStartedActivity()).setup().get();
        waitFor(() -> "李四".equals(((TextView) order.findViewById(R.id.consignee_name_tv)).getText().toString()));
        order.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(order).getNextStartedActivity();
        PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, toPay).setup().get();
        PayTask.nextStatus = "9000";
        ShadowToast.reset();
        pay.findViewById(R.id.alipay_layout).performClick();
        waitFor(() -> ShadowToast.showedToast("支付成功"));

        Intent toDetail = new Intent(main, OrderDetailActivity.class).putExtra("id", toPay.getStringExtra("payorderid"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        assertTrue(texts(firstLine(detail)).toString(), texts(firstLine(detail)).contains("极简闹钟(待收货)"));
        LogisticActivity logistic = route(detail);
        ListView steps = logistic.findViewById(R.id.listview);
        waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() == 2);

        firstLine(detail).findViewById(R.id.application_return_btn).performClick();
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.service_btn).performClick();
        OrderDetailActivity received = Robolectric.buildActivity(OrderDetailActivity.class, toDetail).setup().get();
        waitFor(() -> texts(firstLine(received)).contains("极简闹钟(已签收)"));
        ListView signed = route(received).findViewById(R.id.listview);
        waitFor(() -> signed.getAdapter() != null && signed.getAdapter().getCount() == 3);
    }
}
