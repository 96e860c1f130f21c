/*
 * Tests for taking a subject page's coupon and for the product screen's share popup. The coupon
 * test checks that a second take is refused and that the coupon list then holds one entry. The
 * share tests check the popup's title per product and the replies from the QQ and WeChat channels,
 * with the WeChat reply delivered by building the entry activity from the intent the share
 * started.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.SpecialActivity;
import com.drarovan.kuriosity.ui.Personal.CouponsActivity;
import com.drarovan.kuriosity.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CouponAndShareTest extends ShopTest {

    @Test
    public void aSubjectsCouponIsTakenOnceAndListed() {
        AccountTest.register("13800000023", "secret23");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000023", "secret23");
        SpecialActivity special = Robolectric.buildActivity(SpecialActivity.class, new Intent(main, SpecialActivity.class).putExtra("id", "1")).setup().get();
        // Waits for the coupon's text to appear anywhere on the page, so the coupon has loaded
        // before the button is tapped.
        waitFor(() -> texts(special.getWindow().getDecorView()).contains("立减20"));
        ShadowToast.reset();
        tap(special.findViewById(R.id.coupons_btn));
        // The expected toasts are matched exactly, trailing spaces included.
        waitFor(() -> ShadowToast.showedToast("领取成功 "));
        tap(special.findViewById(R.id.coupons_btn));
        waitFor(() -> ShadowToast.showedToast("已经领取过 无法重复领取  "));

        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        RecyclerView list = coupons.findViewById(R.id.recyclerView);
        // Two taps still leave a single coupon in the account's list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theShareWindowShowsTheRewardOfTheProductsRuleOrAPlainShare() {
        AccountTest.register("13800000105", "secret105");
        // Each entry holds the product id, its expected name and the expected share title; product
        // 3 gets the plain title.
        for (String[] product : new String[][]{{"1", "云朵台灯", "分享5元"}, {"3", "橡木边几", "分享"}}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class).putExtra("product", product[0]);
            CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
            // Waits until the product has loaded so the popup is built from its data.
            waitFor(() -> product[1].equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()));
            tap(detail.findViewById(R.id.share_layout));
            View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            assertEquals(product[2], ((TextView) share.findViewById(R.id.title_tv)).getText().toString());
        }
    }

    @Test
    public void aProductIsSharedToQqAndWeChat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class).putExtra("product", "1");
        CommodityDetailActivity detail = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup().get();
        waitFor(() -> "云朵台灯".equals(((TextView) detail.findViewById(R.id.name_tv)).getText().toString()));
        tap(detail.findViewById(R.id.share_layout));
        View share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ShadowToast.reset();
        tap(share.findViewById(R.id.qq_layout));
        waitFor(() -> ShadowToast.showedToast("分享成功"));

        // The popup is opened again for the second channel.
        tap(detail.findViewById(R.id.share_layout));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat_layout));
        // Peeked first so the intent is still there to take on the next line.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        ShadowToast.reset();
        // setup runs the entry activity's creation with the reply intent, which is what shows the
        // success toast.
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
        waitFor(() -> ShadowToast.showedToast("成功"));
    }
}
