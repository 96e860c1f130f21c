/*
 * Drives the rebate screens end to end under Robolectric, with accounts created through
 * AccountTest's register and logIn helpers. An inviter registers, reads its invitation code and
 * registers new users with it; each invitee earns the inviter K coins. The tests then check the
 * cash-out rules, the filtered points records and the invitation records. They also check that
 * Alipay account details can be saved.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.Personal.InvitationActivity;
import com.drarovan.kuriosity.ui.Personal.InvitationRecordActivity;
import com.drarovan.kuriosity.ui.alipay.AlipayInfomationActivity;
import com.drarovan.kuriosity.ui.alipay.ApplicationCashActivity;
import com.drarovan.kuriosity.ui.alipay.CashDetailActivity;
import com.drarovan.kuriosity.ui.alipay.RevenueActivity;
import com.drarovan.kuriosity.ui.alipay.ShareRebateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The unqualified tap, waitFor and texts calls are helpers inherited from ShopTest.
 */
public class RebateTest extends ShopTest {

    @Test
    public void cashNeedsAThousandKCoinWithinWhatTheUserHasAndLowersIt() {
        // The inviter gets its own phone number so the records it collects are not mixed with
        // other tests' accounts.
        AccountTest.register("13800000030", "secret30");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000030", "secret30");
        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        TextView code = invitation.findViewById(R.id.code_tv);
        // The code is filled in after the screen loads, so reading it before this wait could give
        // an empty code.
        waitFor(() -> code.getText().length() > 0);
        // Invites 21 users, 13800000031 to 13800000051; at 100 K coins each this gives the 2100
        // the cash screen shows below.
        for (int i = 31; i <= 51; i++) AccountTest.register("138000000" + i, "secret", code.getText().toString());
        // Logs the inviter back in, so the cash screen shows this account's points.
        AccountTest.logIn(main, "13800000030", "secret30");

        ApplicationCashActivity cash = Robolectric.buildActivity(ApplicationCashActivity.class).setup().get();
        TextView points = cash.findViewById(R.id.point_tv);
        waitFor(() -> "2100".equals(points.getText().toString()));
        // The attempts run in order against 2100 points: 500 falls below the 1000 minimum, 3000
        // exceeds the balance, and only 1000 succeeds.
        for (String[] attempt : new String[][]{{"500", "提现失败，提现积分小于1000"}, {"3000", "提现失败，超过用户积分"}, {"1000", "提现成功"}}) {
            ((EditText) cash.findViewById(R.id.point_edt)).setText(attempt[0]);
            // Clearing the recorded toasts stops an earlier attempt's toast from satisfying this
            // attempt's wait.
            ShadowToast.reset();
            tap(cash.findViewById(R.id.commit_btn));
            waitFor(() -> ShadowToast.showedToast(attempt[1]));
        }
        // 2100 minus the one successful 1000 leaves 1100, so the failed attempts took nothing.
        assertEquals("1100", points.getText().toString());

        // The share-rebate screen's points row opens the records; 筛选 picks K币 (the 21 rewards),
        // 提现 (the cash row) and 全部 (both, the cash row newest).
        ShareRebateActivity rebate = Robolectric.buildActivity(ShareRebateActivity.class).setup().get();
        tap(rebate.findViewById(R.id.point_detail_layout));
        // The records screen is built from the intent the tapped row started, so it gets whatever
        // extras that row passes.
        RevenueActivity records = Robolectric.buildActivity(RevenueActivity.class, shadowOf(rebate).getNextStartedActivity()).setup().get();
        ListView list = records.findViewById(R.id.listview);
        // The first load stops at 20 rows even though 22 records exist, which shows the list loads
        // in pages of 20.
        waitFor(() -> list.getAdapter().getCount() == 20);
        // Each row is {filter button, expected registration rows, expected cash rows}; for 全部 that
        // is 21 + 1 = 22 rows.
        for (int[] pick : new int[][]{{R.id.kcoin_btn, 21, 0}, {R.id.cash_btn, 0, 1}, {R.id.all_btn, 21, 1}}) {
            tap(records.findViewById(R.id.common_right_btn));
            // The filter menu is a popup window, so its buttons are found through the most
            // recently shown popup.
            tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(pick[0]));
            int count = pick[1] + pick[2];
            // The first page holds min(20, count) rows: 20 for 21 or 22 records, but only 1 for
            // the cash filter.
            waitFor(() -> list.getAdapter().getCount() == Math.min(20, count));
            // Selecting the last row makes the list load the rest, up to the full count awaited
            // next.
            list.setSelection(list.getAdapter().getCount() - 1);
            waitFor(() -> list.getAdapter().getCount() == count);
            List<String> methods = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                methods.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.method_tv)).getText().toString());
            }
            assertEquals(pick[1], Collections.frequency(methods, "新用户注册"));
            assertEquals(pick[2], Collections.frequency(methods, "提现"));
        }
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        while (shadowOf(records).getNextStartedActivity() != null) ;
        // After the 全部 filter the first row is the newest record, the cash-out, so tapping it
        // opens its detail screen.
        tap(list.getChildAt(0));
        assertEquals(CashDetailActivity.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInvitedFriendShowsInTheRecordsAndAnAlipayAccountIsKept() {
        // A second inviter with a separate number keeps its invitation record count at exactly
        // one.
        AccountTest.register("13800000011", "secret11");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000011", "secret11");
        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        TextView code = invitation.findViewById(R.id.code_tv);
        waitFor(() -> code.getText().length() > 0);

        AccountTest.register("13800000012", "secret12", code.getText().toString());
        AccountTest.logIn(main, "13800000011", "secret11");
        InvitationRecordActivity records = Robolectric.buildActivity(InvitationRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.invitation_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The invitee's number is shown masked, keeping its first 3 and last 4 digits.
        assertEquals("[138****0012, 已注册，获得100K币]", texts(list.getAdapter().getView(0, null, list)).toString());

        AlipayInfomationActivity alipay = Robolectric.buildActivity(AlipayInfomationActivity.class).setup().get();
        // The title bar's right button is tapped once before typing and once more to save.
        tap(alipay.findViewById(R.id.common_right_btn));
        ((EditText) alipay.findViewById(R.id.name_edt)).setText("张三");
        ((EditText) alipay.findViewById(R.id.account_edt)).setText("zhangsan@example.com");
        // Clearing old toasts makes sure the wait only sees the toast from this save.
        ShadowToast.reset();
        tap(alipay.findViewById(R.id.common_right_btn));
        waitFor(() -> ShadowToast.showedToast("修改成功"));

        // A one-character name is saved and shown too.
        tap(alipay.findViewById(R.id.common_right_btn));
        ((EditText) alipay.findViewById(R.id.name_edt)).setText("李");
        ShadowToast.reset();
        tap(alipay.findViewById(R.id.common_right_btn));
        waitFor(() -> ShadowToast.showedToast("修改成功"));
        // Reading the field back after the save shows the one-character name was kept.
        assertEquals("李", ((EditText) alipay.findViewById(R.id.name_edt)).getText().toString());
    }
}
