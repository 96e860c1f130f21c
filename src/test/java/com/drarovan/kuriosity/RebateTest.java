package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.Personal.InvitationActivity;
import com.drarovan.kuriosity.ui.Personal.InvitationRecordActivity;
import com.drarovan.kuriosity.ui.alipay.AlipayInfomationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RebateTest extends ShopTest {

    @Test
    public void anInvitedFriendShowsInTheRecordsAndAnAlipayAccountIsKept() {
        AccountTest.register("13800000011", "secret11");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000011", "secret11");
        InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
        TextView code = invitation.findViewById(R.id.code_tv);
        waitFor(() -> code.getText().length() > 0);

        AccountTest.register("13800000012", "secret12", code.getText().toString());
        InvitationRecordActivity records = Robolectric.buildActivity(InvitationRecordActivity.class).setup().get();
        ListView list = records.findViewById(R.id.invitation_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(true, texts(list.getAdapter().getView(0, null, list)).toString().contains("138****0012"));

        AlipayInfomationActivity alipay = Robolectric.buildActivity(AlipayInfomationActivity.class).setup().get();
        alipay.findViewById(R.id.common_right_btn).performClick();
        ((EditText) alipay.findViewById(R.id.name_edt)).setText("张三");
        ((EditText) alipay.findViewById(R.id.account_edt)).setText("zhangsan@example.com");
        ShadowToast.reset();
        alipay.findViewById(R.id.common_right_btn).performClick();
        waitFor(() -> ShadowToast.showedToast("修改成功"));
    }
}
