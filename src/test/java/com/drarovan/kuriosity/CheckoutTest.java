package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.PayOrderActivity;
import com.drarovan.kuriosity.ui.PaySelectActivity;
import com.drarovan.kuriosity.ui.Personal.OrderActivity;
import com.drarovan.kuriosity.ui.address.AddressAddActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CheckoutTest extends ShopTest {

    static void addAddress(String person, String phone) {
        AddressAddActivity add = Robolectric.buildActivity(AddressAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.consignee_edt)).setText(person);
        ((EditText) add.findViewById(R.id.mobile_number_edt)).setText(phone);
        ((TextView) add.findViewById(R.id.area_edt)).setText("广东省 广州市 天河区");
        ((EditText) add.findViewById(R.id.address_edt)).setText("天河北路100号");
        ((EditText) add.findViewById(R.id.postcode_edt)).setText("510000");
        ShadowToast.reset();
        tap(add.findViewById(R.id.address_save_btn));
        waitFor(() -> add.isFinishing());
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
        tap(order.findViewById(R.id.coupon_commit_btn));
        waitFor(() -> "优惠券过期".equals(((TextView) order.findViewById(R.id.coupon_error_tv)).getText().toString()));
        ((EditText) order.findViewById(R.id.coupon_edt)).setText("WINTER50");
        tap(order.findViewById(R.id.coupon_commit_btn));
        waitFor(() -> "未满金额".equals(((TextView) order.findViewById(R.id.coupon_error_tv)).getText().toString()));
        ((EditText) order.findViewById(R.id.coupon_edt)).setText("GIFT20");
        tap(order.findViewById(R.id.coupon_commit_btn));
        waitFor(() -> "-￥20.00".equals(((TextView) order.findViewById(R.id.coupons_money_tv)).getText().toString()));
    }

    @Test
    public void buyOneProductPayStaysUnpaidThenCancel() {
        AccountTest.register("13800000004", "secret4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000004", "secret4");
        addAddress("张三", "13800000004");

        Intent intent = new Intent(main, CommodityDetailActivity.class).putExtra("product", "5");
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
        waitFor(() -> "布谷挂钟".equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()));
        tap(detail.findViewById(R.id.buy_btn));
        View spec = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(spec.findViewById(R.id.determine_buy_btn));
        Intent toOrder = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), toOrder.getComponent().getClassName());

        PayOrderActivity order = Robolectric.buildActivity(PayOrderActivity.class, toOrder).setup().get();
        waitFor(() -> "张三".equals(((TextView) order.findViewById(R.id.consignee_name_tv)).getText().toString()));
        tap(order.findViewById(R.id.pay_btn));
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(order).getNextStartedActivity();
        assertEquals(PaySelectActivity.class.getName(), toPay.getComponent().getClassName());

        PaySelectActivity pay = Robolectric.buildActivity(PaySelectActivity.class, toPay).setup().get();
        ShadowToast.reset();
        tap(pay.findViewById(R.id.alipay_layout));
        waitFor(() -> ShadowToast.showedToast("支付失败"));
        tap(pay.findViewById(R.id.unionpay_layout));
        waitFor(() -> ShadowToast.showedToast("用户取消了支付"));

        Intent toOrders = new Intent(main, OrderActivity.class).putExtra("position", 1);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, toOrders).setup().get();
        waitFor(() -> {
            ListView list = orders.findViewById(R.id.order_listview);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        ListView list = orders.findViewById(R.id.order_listview);
        View row = list.getChildAt(0);
        assertTrue(texts(row).contains("待付款"));
        assertTrue(texts(row).contains("总价: ￥459.00"));

        ShadowToast.reset();
        tap(row.findViewById(R.id.cancel_order_btn));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.service_btn));
        waitFor(() -> ShadowToast.showedToast("已经成功取消订单") && list.getAdapter().getCount() == 0);
    }
}
