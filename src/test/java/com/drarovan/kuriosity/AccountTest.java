/*
 * Drives the sign-up, login and password-reset flows through real activities built with
 * Robolectric. It types into their fields, taps their buttons, and builds each next activity from
 * the intent the last one started. Results are read from toasts, the latest popup window and
 * UrlVO's shared data. register and logIn are static so that other tests, such as AddressTest,
 * reuse them.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.ui.register_and_login.RegisterActivity;
import com.drarovan.kuriosity.ui.register_and_login.SetPasswordActivity;
import com.drarovan.kuriosity.ui.register_and_login.VerificationActivity;
import com.drarovan.kuriosity.util.UrlVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends ShopTest {

    /** Registers phone with password through the register and set-password screens. */
    static void register(String phone, String password) {
        // An empty string is typed into the invitation field.
        register(phone, password, "");
    }

    /** The same, giving an inviter's code. */
    static void register(String phone, String password, String invitation) {
        // RegisterActivity is started with the extra style set to 1.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("style", 1);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, start).setup().get();
        ((EditText) register.findViewById(R.id.register_phone_edt)).setText(phone);
        tap(register.findViewById(R.id.register_token_btn));
        // The verification code comes from SERVER.lastCodeSentTo for this phone, so the test waits
        // until it is there before typing it.
        waitFor(() -> SERVER.lastCodeSentTo(phone) != null);
        ((EditText) register.findViewById(R.id.register_token_edt)).setText(SERVER.lastCodeSentTo(phone));
        ((EditText) register.findViewById(R.id.invitation_edt)).setText(invitation);
        tap(register.findViewById(R.id.determine_btn));
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        // The started intent is checked to open SetPasswordActivity and is then used to build it,
        // so its extras reach that screen.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());

        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
        ((EditText) setPassword.findViewById(R.id.register_token_edt)).setText(password);
        tap(setPassword.findViewById(R.id.determine_btn));
        // Registration counts as done once the success toast has shown.
        waitFor(() -> ShadowToast.showedToast("注册成功"));
    }

    /** Logs in through the login window over the main screen; returns the login message it showed. */
    static String logIn(Activity host, String phone, String password) {
        // Clears earlier toasts so that a message from a previous login cannot be taken as this
        // one's answer.
        ShadowToast.reset();
        new LoginPopWindow().showLoginPopwindow(host, host.findViewById(R.id.main_tabs));
        // The login window is taken to be the latest popup the application has recorded.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View view = window.getContentView();
        ((EditText) view.findViewById(R.id.login_phoneTxt)).setText(phone);
        ((EditText) view.findViewById(R.id.login_tokenTxt)).setText(password);
        tap(view.findViewById(R.id.login_Btn));
        String[] answers = {"登录成功", "密码错误", "帐号不存在"};
        waitFor(() -> java.util.Arrays.stream(answers).anyMatch(ShadowToast::showedToast));
        // Returns the first of the three messages that has shown; the waitFor above means at least
        // one has.
        return java.util.Arrays.stream(answers).filter(ShadowToast::showedToast).findFirst().get();
    }

    @Test
    public void registerThenLogInCarriesTheSession() {
        register("13800000001", "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("登录成功", logIn(main, "13800000001", "secret1"));
        // A successful login leaves islogin set to true and a JSESSIONID value in the shared data.
        assertEquals("true", UrlVO.getShareData("islogin", main));
        assertNotEquals("", UrlVO.getShareData("JSESSIONID", main));
    }

    @Test
    public void aNewUserIsSignedInOnRegistering() {
        register("13800000104", "secret104");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.tab_personal));
        // The personal tab shows the phone with its middle four digits masked: 13800000104 becomes
        // 138****0104.
        waitFor(() -> main.findViewById(R.id.personal_name_tv) != null
                && "138****0104".equals(((android.widget.TextView) main.findViewById(R.id.personal_name_tv)).getText().toString()));
    }

    @Test
    public void aForgottenPasswordIsSetAgainByAPhoneCode() {
        register("13800000025", "secret25");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new LoginPopWindow().showLoginPopwindow(main, main.findViewById(R.id.main_tabs));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.set_password_btn));
        // Tapping the set-password button in the login window starts VerificationActivity, and its
        // intent builds the next screen.
        Intent toVerify = shadowOf(main).getNextStartedActivity();
        VerificationActivity verify = Robolectric.buildActivity(VerificationActivity.class, toVerify).setup().get();
        ((EditText) verify.findViewById(R.id.register_phone_edt)).setText("13800000025");
        tap(verify.findViewById(R.id.token_btn));
        waitFor(() -> SERVER.lastCodeSentTo("13800000025") != null);
        ((EditText) verify.findViewById(R.id.token_edt)).setText(SERVER.lastCodeSentTo("13800000025"));
        tap(verify.findViewById(R.id.determine_btn));
        waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null);
        SetPasswordActivity setPassword = Robolectric.buildActivity(SetPasswordActivity.class, shadowOf(verify).getNextStartedActivity()).setup().get();
        ((EditText) setPassword.findViewById(R.id.register_token_edt)).setText("newpass25");
        tap(setPassword.findViewById(R.id.determine_btn));
        // Finishing the set-password screen leaves the user logged in.
        waitFor(setPassword::isFinishing);
        assertEquals("true", UrlVO.getShareData("islogin", setPassword));

        // After the reset, the old password is refused and the new one is accepted.
        assertEquals("密码错误", logIn(main, "13800000025", "secret25"));
        assertEquals("登录成功", logIn(main, "13800000025", "newpass25"));
    }

    @Test
    public void wrongPasswordAndUnknownPhoneGiveTheirMessages() {
        register("13800000002", "secret2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A known phone with a wrong password and an unregistered phone each give their own
        // message.
        assertEquals("密码错误", logIn(main, "13800000002", "wrong-one"));
        assertEquals("帐号不存在", logIn(main, "13900000009", "secret2"));
    }
}
