package com.mc.browser.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.mc.browser.ViewTestSupport;
import com.mc.browser.dao.User;
import com.mc.browser.repository.UserRepository;
import com.mc.browser.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static com.mc.browser.ViewTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the account tests share beyond ViewTestSupport: typing, the screens a login starts,
 * WeChat, pickers, the captcha and the password login.
 */
final class AccountTestSupport {

    private AccountTestSupport() {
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

    /** The screen the caller started, built from the intent it sent. */
    static <T extends Activity> ActivityController<T> startedActivity(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(type.getSimpleName() + " was not started", intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return launch(type, intent);
    }

    /** The intent an activity started for a result, handed to the started screen. */
    static <T extends Activity> ActivityController<T> startedForResult(Activity caller, Class<T> type) {
        Intent intent;
        do {
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            assertNotNull(type.getSimpleName() + " was not started", started);
            intent = started.intent;
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return launch(type, intent);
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

    /** Logs in with the password through the app's UserRepository and waits for the first sync. */
    static User loginWithPassword(String phone, String password) {
        new UserRepository().loginByPhoneAndPassword(phone, password, "");
        return loginEnded();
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
}
