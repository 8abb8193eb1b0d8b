package com.mc.browser.account;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;
import com.mc.browser.dao.User;
import com.mc.browser.ui.FirstLoginActivity;
import com.mc.browser.ui.LoginAccountPasswordActivity;
import com.mc.browser.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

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
 * Logging in with an SMS code, with a password (and the captcha), and with WeChat,
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends BackendTest {

    /**
     * Opening the screen from the application only records an intent on the application's shadow.
     * startedActivity takes intents until one names LoginActivity and launches it through launch,
     * so reset closes it afterwards.
     */
    private LoginActivity openLogin() {
        // As the browser menu's account entry opens it.
        LoginActivity.startActivity(RuntimeEnvironment.getApplication());
        return startedActivity(LoginActivity.class).get();
    }

    /** The account exists already (registered earlier), so the SMS login logs straight in. */
    @Test
    public void smsCodeLogsInSavesTheUserAndSyncs() throws Exception {
        String phone = newPhone();
        register(phone);
        // A bookmark saved on this device before logging in.
        Bookmark bookmark = new Bookmark();
        bookmark.bookmarkTitle = "Example";
        bookmark.bookmarkWebsite = "https://example.org/";
        bookmark.itselfId = 5_000L;
        bookmark.parentId = -1;
        bookmark.level = 2;
        // Written straight through the DAO before the screen opens. AppDataBase.INSTANCE is the
        // database the application opened for this test, because reset closes it and nulls it
        // after each test.
        AppDataBase.INSTANCE.getBookmarkDao().insertBookmark(bookmark);

        LoginActivity login = openLogin();
        type(login, R.id.et_phone, phone);
        click(login, R.id.txt_get_verifycode);
        waitUntil("the countdown of the code button", () -> !login.findViewById(R.id.txt_get_verifycode).isEnabled());
        type(login, R.id.et_vericode, smsCode(phone));
        click(login, R.id.btn_login);

        waitUntil("the login screen to close", login::isFinishing);
        User user = loginEnded();
        assertEquals(phone, user.mobile);
        assertTrue(user.token.startsWith("tk-"));
        // The bookmark went up with the account and came back from the server as synced.
        waitUntil("the bookmark to come back synced",
                () -> AppDataBase.INSTANCE.getBookmarkDao().getAllBookmark().stream().anyMatch(b -> b.state == 1));
        List<Bookmark> bookmarks = AppDataBase.INSTANCE.getBookmarkDao().getAllBookmark();
        assertEquals(1, bookmarks.size());
        assertEquals("https://example.org/", bookmarks.get(0).bookmarkWebsite);
        // Boxed so that assertEquals compares two Long objects; the row's userId is a Long.
        assertEquals(Long.valueOf(user.userId), bookmarks.get(0).userId);
        assertEquals(1, bookmarks.get(0).state);
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        String phone = newPhone();
        LoginActivity login = openLogin();
        type(login, R.id.et_phone, phone);
        click(login, R.id.txt_get_verifycode);
        smsCode(phone);
        type(login, R.id.et_vericode, "000000x");
        click(login, R.id.btn_login);

        waitUntil("the server's answer", () -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A refused login leaves no logged-in user row.
        assertNull(loginUser());
    }

    @Test
    public void shortOrEmptyPhoneIsRefused() {
        LoginActivity login = openLogin();
        View getCode = login.findViewById(R.id.txt_get_verifycode);
        // With an empty phone both buttons stay disabled.
        type(login, R.id.et_phone, "");
        assertFalse(getCode.isEnabled());
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());

        type(login, R.id.et_phone, "1390000");
        type(login, R.id.et_vericode, "123456");
        // click fails if the view takes no click, so a seven-digit phone must leave the login
        // button enabled. The length check runs on the tap and answers with a toast.
        click(login, R.id.btn_login);
        assertEquals(login.getString(R.string.phone_num_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordLoginAsksForTheCaptchaAfterAWrongPassword() throws Exception {
        String phone = newPhone();
        registerWithPassword(phone, "secret-pass-1");

        LoginActivity login = openLogin();
        // The password screen is started for a result from the login screen, so startedForResult
        // reads the login activity's shadow, not the application's.
        click(login, R.id.img_account_pwd);
        LoginAccountPasswordActivity screen = startedForResult(login, LoginAccountPasswordActivity.class).get();
        type(screen, R.id.et_phone, phone);
        type(screen, R.id.et_password, "wrong-password");
        click(screen, R.id.btn_login);
        // After a wrong password the screen shows the captcha field and its picture.
        waitUntil("the captcha field", () -> screen.findViewById(R.id.et_password_pic).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_kaptcha).getVisibility());

        // The picture has come (Glide); the user reads the four digits of the captcha URL.
        waitUntil("the captcha picture", () -> ((ImageView) screen.findViewById(R.id.img_kaptcha)).getDrawable() != null);
        type(screen, R.id.et_password, "secret-pass-1");
        type(screen, R.id.et_password_pic, AccountTestSupport.captchaShownFor(phone));
        click(screen, R.id.btn_login);

        waitUntil("the password screen to close", screen::isFinishing);
        // The password screen hands RESULT_OK back to the login screen that started it.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        loginEnded();
        assertEquals(phone, loginUser().mobile);
    }

    @Test
    public void noNetworkReportsTheFailure() throws Exception {
        // Started from the application, so startedActivity finds its intent on the application's
        // shadow.
        LoginAccountPasswordActivity.startActivity(RuntimeEnvironment.getApplication(), -1);
        LoginAccountPasswordActivity screen = startedActivity(LoginAccountPasswordActivity.class).get();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // This replaces the Wi-Fi set by BackendTest. A null network info means there is no active
        // network at all, whereas offline() sets a disconnected one.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        type(screen, R.id.et_phone, newPhone());
        type(screen, R.id.et_password, "secret-pass-1");
        click(screen, R.id.btn_login);

        waitUntil("the timeout message", () -> screen.getString(R.string.login_failed_timeout).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the login button is enabled again, so the user can retry.
        assertTrue(screen.findViewById(R.id.btn_login).isEnabled());
        assertNull(loginUser());
    }

    /**
     * WeChat hands its answer to WXEntryActivity; a new WeChat account is offered the first-login
     * choice, and "create a new account" logs it in.
     */
    @Test
    public void weChatFirstLoginCreatesANewAccount() throws Exception {
        // The WeChat SDK looks for the package and its signature, so it is installed before the
        // WeChat entry is tapped.
        AccountTestSupport.installWeChat();

        LoginActivity login = openLogin();
        click(login, R.id.img_wechat);
        String openId = "wx-" + newPhone();
        AccountTestSupport.deliverWeChatAuthCode(openId);

        // FirstLoginActivity is started for a result only after the server answers, so this waits
        // for it.
        FirstLoginActivity first = AccountTestSupport.waitForStarted(login, FirstLoginActivity.class);
        click(first, R.id.btn_create_new_account);

        waitUntil("the first-login screen to close", first::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        loginEnded();
        assertEquals("WeChat user " + openId, loginUser().weixinNickName);
    }

    /** First-login choice "bind an existing account" with phone and SMS code. */
    @Test
    public void weChatFirstLoginBindsAnExistingPhoneAccount() throws Exception {
        String phone = newPhone();
        register(phone);
        AccountTestSupport.installWeChat();

        LoginActivity login = openLogin();
        // This test uses the text entry, where the other WeChat test taps the icon.
        click(login, R.id.txt_wechat);
        String openId = "wx-" + newPhone();
        AccountTestSupport.deliverWeChatAuthCode(openId);
        FirstLoginActivity first = AccountTestSupport.waitForStarted(login, FirstLoginActivity.class);

        click(first, R.id.btn_login);
        // The choice dialog is shown under the tag "type". Here the WeChat choice is hidden and
        // only the SMS-code choice is offered.
        View verifyCodeChoice = AccountTestSupport.dialogView(first, "type", R.id.txt_verifycode);
        assertEquals(View.GONE, AccountTestSupport.dialogView(first, "type", R.id.txt_weixin).getVisibility());
        assertTrue(verifyCodeChoice.performClick());
        LoginActivity bind = startedForResult(first, LoginActivity.class).get();
        // When LoginActivity is opened for binding, its register button is hidden.
        assertEquals(View.GONE, bind.findViewById(R.id.btn_regist).getVisibility());
        type(bind, R.id.et_phone, phone);
        click(bind, R.id.txt_get_verifycode);
        type(bind, R.id.et_vericode, smsCode(phone));
        click(bind, R.id.btn_login);

        waitUntil("the bind screen to close", bind::isFinishing);
        loginEnded();
        assertEquals(phone, loginUser().mobile);
        // The bound account keeps its phone and gains the WeChat nickname.
        assertEquals("WeChat user " + openId, loginUser().weixinNickName);
    }
}
