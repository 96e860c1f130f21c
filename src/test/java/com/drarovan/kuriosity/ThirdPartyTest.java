/*
 * Covers sign-in and binding through other services. A logged-in user binds QQ and Weibo. A WeChat
 * sign-in from the login popup logs in a new user, who then binds a phone with the code the server
 * recorded. Binding a phone that belongs to another account is refused. Each outcome is checked
 * through the toast the screen shows or the stored login flag.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.Personal.BindPhoneActivity;
import com.drarovan.kuriosity.ui.Personal.BindThreeLoginActivity;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ThirdPartyTest extends ShopTest {

    @Test
    public void qqAndWeiboAccountsAreBoundThroughTheirSignIn() {
        AccountTest.register("13800000015", "secret15");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000015", "secret15");
        BindThreeLoginActivity bind = Robolectric.buildActivity(BindThreeLoginActivity.class).setup().get();
        // The buttons are tapped only after the QQ icon has a drawable, the sign that the screen
        // has loaded.
        waitFor(() -> ((ImageView) bind.findViewById(R.id.person_bind_qq_img)).getDrawable() != null);
        ShadowToast.reset();
        tap(bind.findViewById(R.id.person_bind_qq_btn));
        waitFor(() -> ShadowToast.showedToast("成功绑定"));
        // The toast record is reset between the two binds, so the second wait cannot pass on the
        // first bind's toast.
        ShadowToast.reset();
        tap(bind.findViewById(R.id.person_bind_sina_btn));
        waitFor(() -> ShadowToast.showedToast("成功绑定"));
    }

    @Test
    public void weChatSignInMakesAUserWhoThenBindsAPhone() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login popup is shown directly, anchored on the main tabs.
        new LoginPopWindow().showLoginPopwindow(main, main.findViewById(R.id.main_tabs));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.login_weixin_Btn));
        Intent reply = shadowOf(main).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        // WXEntryActivity is built from the intent the WeChat button started, so it gets that
        // sign-in reply. It finishes once the login is handled, and islogin then reads true.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
        waitFor(entry::isFinishing);
        assertEquals("true", UrlVO.getShareData("islogin", main));

        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.person_bind_phoneTxt)).setText("13800000018");
        tap(bind.findViewById(R.id.person_bind_tokenBtn));
        // The code is taken from the server's record of the last code sent to that number, so no
        // SMS is needed.
        waitFor(() -> SERVER.lastCodeSentTo("13800000018") != null);
        ((EditText) bind.findViewById(R.id.person_bind_tokenTxt)).setText(SERVER.lastCodeSentTo("13800000018"));
        tap(bind.findViewById(R.id.person_bind_Btn));
        waitFor(() -> ShadowToast.showedToast("绑定成功"));
    }

    @Test
    public void aPhoneOfAnotherAccountIsNotBound() {
        AccountTest.register("13800000016", "secret16");
        // The first number is registered to its own account before the second user logs in, so
        // asking for a code for it brings the refusal toast.
        AccountTest.register("13800000017", "secret17");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountTest.logIn(main, "13800000017", "secret17");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.person_bind_phoneTxt)).setText("13800000016");
        tap(bind.findViewById(R.id.person_bind_tokenBtn));
        waitFor(() -> ShadowToast.showedToast("该手机号码已经绑定"));
    }
}
