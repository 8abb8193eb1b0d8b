package com.mc.browser.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.bean.LoginRequest;
import com.mc.browser.bean.UserResponse;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.User;
import com.mc.browser.manager.BaseListenerManager;
import com.mc.browser.manager.UserManager;
import com.mc.browser.manager.WXCodeListenerManager;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.utils.EncryUtil;
import com.mc.browser.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the account tests share: the backend stand-in (one per JVM), fresh phone numbers, the SMS
 * code the user reads on the phone, typing and waiting for the app's io work to come back.
 */
final class AccountTestSupport {
    private static final AtomicInteger sNextPhone = new AtomicInteger((int) (System.nanoTime() % 1_000_000));

    private AccountTestSupport() {
    }

    static void startBackend() throws Exception {
        BackendServer.ensureStarted();
    }

    /** An 11-digit number no earlier test of this JVM used. */
    static String newPhone() {
        return String.format("139%08d", sNextPhone.incrementAndGet());
    }

    /** The code the backend last sent to the phone, as the user reads it from the SMS. */
    static String smsCode(String phone) {
        String[] code = new String[1];
        waitUntil("the SMS code for " + phone, () -> {
            try {
                code[0] = BackendServer.issuedSmsCode(phone);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** WeChat as installed on the phone (the SDK checks for the package and its signature). */
    static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("30820122300d06092a864886f70d0101")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    static void type(Activity activity, int id, String text) {
        EditText editText = activity.findViewById(id);
        editText.setText(text);
    }

    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.performClick()) {
            fail("view " + activity.getResources().getResourceEntryName(id) + " took no click (enabled: " + view.isEnabled() + ")");
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the app's requests run on io threads). */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what + " (last toast: " + ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static User loginUser() {
        return AppDataBase.INSTANCE.getUserDao().queryLoginUser(true);
    }

    /** The screen the caller started, built from the intent it sent. */
    static <T extends Activity> ActivityController<T> startedActivity(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(type.getSimpleName() + " was not started", intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The intent an activity started for a result, handed to the started screen. */
    static <T extends Activity> ActivityController<T> startedForResult(Activity caller, Class<T> type) {
        Intent intent;
        do {
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            assertNotNull(type.getSimpleName() + " was not started", started);
            intent = started.intent;
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Waits for the caller to start the screen (after a server answer), then builds it. */
    static <T extends Activity> T waitForStarted(Activity caller, Class<T> type) {
        waitUntil(type.getSimpleName() + " to be started", () -> {
            for (ShadowActivity.IntentForResult started; (started = shadowOf(caller).peekNextStartedActivityForResult()) != null; ) {
                if (type.getName().equals(started.intent.getComponent().getClassName())) {
                    return true;
                }
                shadowOf(caller).getNextStartedActivityForResult();
            }
            return false;
        });
        return startedForResult(caller, type).get();
    }

    private static void clearListeners(BaseListenerManager<?> manager) {
        try {
            Field listeners = BaseListenerManager.class.getDeclaredField("mListeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(manager)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An account made with an SMS code, as RegistActivity registers one. */
    static void registerBySms(String phone) {
        register(phone, null);
    }

    /** An account with a password, as SetRegistPasswordActivity registers one. */
    static void registerWithPassword(String phone, String password) {
        register(phone, password);
    }

    /** The SMS code, then registerBySms, through the app's LoginAPI. */
    private static void register(String phone, String password) {
        LoginRequest sms = new LoginRequest();
        sms.setMobile(phone);
        sms.setType(1);
        HttpUtil.getLoginApi().getVerifyCode(EncryUtil.encry(sms)).blockingFirst();
        LoginRequest request = new LoginRequest();
        request.setMobile(phone);
        request.setCode(smsCode(phone));
        if (password == null) {
            request.setPlatformType(2);
            request.setOsType(1);
        } else {
            request.setPassword(password);
            request.setPasswordConfirm(password);
        }
        UserResponse response = HttpUtil.getLoginApi().registByPhoneVerifyCode(EncryUtil.encry(request)).blockingFirst();
        if (response.code != 0) {
            fail("could not register " + phone + ": " + response.message);
        }
    }

    /**
     * Logs in through the app's UserRepository (as the SMS login does) and waits until the user
     * row is saved and the first sync has ended.
     */
    static User loggedIn(String phone) {
        registerBySms(phone);
        UserRepository repository = new UserRepository();
        repository.getVerifyCode(phone, 2);
        repository.loginByPhoneAndVerifyCode(phone, smsCode(phone));
        waitUntil("the user row to be saved", () -> loginUser() != null);
        waitUntil("the first sync to end", AccountTestSupport::syncDone);
        return loginUser();
    }

    /** Logs in with the password through the app's UserRepository and waits for the first sync. */
    static User loginWithPassword(String phone, String password) {
        new UserRepository().loginByPhoneAndPassword(phone, password, "");
        waitUntil("the user row to be saved", () -> loginUser() != null);
        waitUntil("the first sync to end", AccountTestSupport::syncDone);
        return loginUser();
    }

    /** Turns the shown wheels of the latest picker dialog to the values and confirms. */
    static void pickInLatestDialog(int... values) {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no picker shown", dialog);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), NumberPicker.class, wheels);
        wheels.removeIf(wheel -> wheel.getVisibility() != View.VISIBLE);
        assertEquals(values.length, wheels.size());
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(values[i]);
        }
        List<TextView> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), TextView.class, texts);
        String ok = dialog.getContext().getString(android.R.string.ok);
        for (TextView text : texts) {
            if (ok.contentEquals(text.getText())) {
                assertTrue(text.performClick());
                idle();
                return;
            }
        }
        fail("the picker has no confirm button");
    }

    static <V extends View> void collect(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), type, found);
            }
        }
    }

    /** UserRepository's flag: false while bookmarks and favourites are syncing, true once done. */
    static boolean syncDone() {
        return Boolean.TRUE.equals(SharedPreferencesUtil.getData(RuntimeEnvironment.getApplication(), "sync_data", false));
    }

    /**
     * The four digits of the captcha picture the app shows for the phone (LoginAccountPassword-
     * Activity loads UserRepository.getKaptchaUrl); the stand-in also sends them as a header.
     */
    static String captchaShownFor(String phone) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(new UserRepository().getKaptchaUrl(phone)).openConnection();
        try {
            assertEquals(200, connection.getResponseCode());
            return connection.getHeaderField("X-Kaptcha");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * WeChat's answer to the app's SendAuth request, sent as WeChat sends it (the SDK's
     * MMessageActV2 from the WeChat package) to the app's WXEntryActivity. The auth code stands for
     * the WeChat account with this openid on the backend stand-in.
     */
    static void deliverWeChatAuthCode(String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        resp.state = "wechat_sdk_demo_test";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = bundle;
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        assertTrue(MMessageActV2.send(weChat, args));
        WXEntryActivity entry = startedActivity(WXEntryActivity.class).get();
        assertTrue("WXEntryActivity stays open", entry.isFinishing());
        idle();
    }

    /** A view of the dialog fragment shown under the tag. */
    static View dialogView(FragmentActivity activity, String tag, int id) {
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        View view = dialog.getDialog().findViewById(id);
        assertNotNull(view);
        return view;
    }

    /** Screens left open by a test must not hear the next test's events. */
    static void reset() {
        clearListeners(UserManager.getInstance());
        clearListeners(WXCodeListenerManager.getInstance());
        AppDataBase.INSTANCE.close();
        AppDataBase.INSTANCE = null;
    }
}
