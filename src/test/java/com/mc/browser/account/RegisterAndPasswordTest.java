/*
 * Robolectric tests for registering with an SMS code and for resetting a forgotten password, run
 * against the stub backend. Registration is reached from the login screen and started for result,
 * and the reset from the account-password login screen. Each code comes from smsCode after the
 * get-code click has asked the stub for it. Refusals of two kinds are checked: local checks, whose
 * toast is asserted right after the click, and server answers, which are waited for.
 */
package com.mc.browser.account;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.bean.UserResponse;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.ui.FindPasswordActivity;
import com.mc.browser.ui.LoginAccountPasswordActivity;
import com.mc.browser.ui.LoginActivity;
import com.mc.browser.ui.RegistActivity;
import com.mc.browser.ui.SetPasswordActivity;
import com.mc.browser.ui.UseAgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.account.AccountTestSupport.startedActivity;
import static com.mc.browser.account.AccountTestSupport.startedForResult;
import static com.mc.browser.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registering with an SMS code, and resetting a forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndPasswordTest extends BackendTest {

    /**
     * Goes through the login screen's register button as a user would; the register screen is
     * started for result from it, so its result code can be checked.
     */
    private RegistActivity openRegister() {
        LoginActivity.startActivity(RuntimeEnvironment.getApplication());
        LoginActivity login = startedActivity(LoginActivity.class).get();
        click(login, R.id.btn_regist);
        return startedForResult(login, RegistActivity.class).get();
    }

    @Test
    public void registerWithAnSmsCodeLogsTheNewUserIn() {
        RegistActivity regist = openRegister();
        click(regist, R.id.tv_terms);
        UseAgreementActivity agreement = startedActivity(UseAgreementActivity.class).get();
        // The terms screen loads the agreement page from the stub server's host.
        assertEquals(System.getProperty(BackendServer.HOST_PROPERTY) + "static/yhxy/yhxy.html",
                shadowOf(agreement.mUseAgreementWebView).getLastLoadedUrl());

        String phone = newPhone();
        type(regist, R.id.et_phone, phone);
        click(regist, R.id.txt_get_verifycode);
        type(regist, R.id.et_vericode, smsCode(phone));
        click(regist, R.id.btn_regist);

        // Registration closes the screen with RESULT_OK, and the stored login user then has the
        // registered number.
        waitUntil("the register screen to close", regist::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(regist).getResultCode());
        loginEnded();
        assertEquals(phone, loginUser().mobile);
    }

    @Test
    public void aRegisteredNumberGetsNoCode() throws Exception {
        String phone = newPhone();
        register(phone);
        RegistActivity regist = openRegister();
        type(regist, R.id.et_phone, phone);
        click(regist, R.id.txt_get_verifycode);

        waitUntil("the server's answer", () -> "This number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the code button still shows its original get-code label.
        assertEquals(regist.getString(R.string.get_vericode), ((TextView) regist.findViewById(R.id.txt_get_verifycode)).getText().toString());
    }

    @Test
    public void wrongCodeAndShortPhoneAreRefused() {
        RegistActivity regist = openRegister();
        // "139" is too short and is refused locally with phone_num_tip before any request, since
        // the toast is asserted without waiting.
        type(regist, R.id.et_phone, "139");
        type(regist, R.id.et_vericode, "123456");
        click(regist, R.id.btn_regist);
        assertEquals(regist.getString(R.string.phone_num_tip), ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(regist, R.id.et_phone, phone);
        click(regist, R.id.txt_get_verifycode);
        // A code is issued for the number, and then a different value is typed, so the server
        // refuses it and no one is logged in.
        smsCode(phone);
        type(regist, R.id.et_vericode, "000000x");
        click(regist, R.id.btn_regist);
        waitUntil("the server's answer", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(regist.isFinishing());
        assertNull(loginUser());
    }

    /**
     * Goes through the account-password login screen's forgot-password link.
     */
    private FindPasswordActivity openFindPassword() {
        LoginAccountPasswordActivity.startActivity(RuntimeEnvironment.getApplication(), -1);
        LoginAccountPasswordActivity login = startedActivity(LoginAccountPasswordActivity.class).get();
        click(login, R.id.txt_forget_password);
        return startedActivity(FindPasswordActivity.class).get();
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() throws Exception {
        String phone = newPhone();
        registerWithPassword(phone, "old-password-1");

        FindPasswordActivity find = openFindPassword();
        type(find, R.id.et_phone, phone);
        click(find, R.id.txt_get_verifycode);
        type(find, R.id.et_vericode, smsCode(phone));
        click(find, R.id.btn_next_step);
        // waitForStarted is needed because the password screen is started only once the server has
        // accepted the code.
        SetPasswordActivity set = AccountTestSupport.waitForStarted(find, SetPasswordActivity.class);

        type(set, R.id.et_password, "new-password-2");
        type(set, R.id.et_password_re, "new-password-2");
        click(set, R.id.btn_ok);
        // The confirmation dialog tagged "wait" appears after the server's answer; clicking its ok
        // view sets RESULT_OK and finishes the screen, both asserted at once.
        waitUntil("the confirmation dialog", () -> set.getSupportFragmentManager().findFragmentByTag("wait") != null);
        AccountTestSupport.dialogView(set, "wait", R.id.txt_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertTrue(set.isFinishing());

        // The new password logs in; the old one no longer does.
        MutableLiveData<UserResponse> oldLogin = new UserRepository().loginByPhoneAndPassword(phone, "old-password-1", "");
        waitUntil("the old password's answer", () -> oldLogin.getValue() != null);
        // The old password is refused with code 11.
        assertEquals(11, oldLogin.getValue().code);
        // After a wrong password the stand-in wants the captcha.
        MutableLiveData<UserResponse> newLogin = new UserRepository().loginByPhoneAndPassword(phone, "new-password-2",
                AccountTestSupport.captchaShownFor(phone));
        waitUntil("the new password's answer", () -> newLogin.getValue() != null);
        assertEquals(0, newLogin.getValue().code);
    }

    @Test
    public void unknownNumberWrongCodeAndMismatchedPasswordsAreRefused() throws Exception {
        FindPasswordActivity find = openFindPassword();
        type(find, R.id.et_phone, newPhone());
        click(find, R.id.txt_get_verifycode);
        waitUntil("the server's answer", () -> "No account uses this number".equals(ShadowToast.getTextOfLatestToast()));

        String phone = newPhone();
        registerWithPassword(phone, "old-password-1");
        type(find, R.id.et_phone, phone);
        click(find, R.id.txt_get_verifycode);
        String code = smsCode(phone);
        type(find, R.id.et_vericode, "000000x");
        // Drains every start the screen made so far, so the peek below sees only a start caused by
        // the wrong code.
        while (shadowOf(find).getNextStartedActivityForResult() != null) {
            // Forget the screens started so far; the wrong code must start none.
        }
        click(find, R.id.btn_next_step);
        waitUntil("the server's answer", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(find).peekNextStartedActivityForResult());

        // The code issued earlier is still valid after the wrong attempt, and it opens the
        // password screen.
        type(find, R.id.et_vericode, code);
        click(find, R.id.btn_next_step);
        SetPasswordActivity set = AccountTestSupport.waitForStarted(find, SetPasswordActivity.class);
        type(set, R.id.et_password, "new-password-2");
        type(set, R.id.et_password_re, "new-password-3");
        click(set, R.id.btn_ok);
        // Mismatched entries and then a five-letter password are refused locally, each with its
        // own toast asserted at once, and the screen stays open.
        assertEquals(set.getString(R.string.password_equal_tip), ShadowToast.getTextOfLatestToast());
        type(set, R.id.et_password, "short");
        type(set, R.id.et_password_re, "short");
        click(set, R.id.btn_ok);
        assertEquals(set.getString(R.string.password_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
    }
}
