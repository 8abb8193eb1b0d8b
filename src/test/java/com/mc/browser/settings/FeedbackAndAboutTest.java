package com.mc.browser.settings;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.ViewTestSupport.BackendTest;
import com.mc.browser.ui.AboutBrowserActivity;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.ui.OpinionAndFeedbackActivity;
import com.mc.browser.ui.RecommendOtherAppActivity;
import com.mc.browser.ui.UseAgreementActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static com.mc.browser.ViewTestSupport.*;
import static com.mc.browser.settings.SettingsScreens.follow;
import static com.mc.browser.settings.SettingsScreens.openSettings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback reaches the backend stand-in (and too short a text, an empty one or no
 * network sends nothing); the about screen shows the version, shares the browser, lists the
 * recommended apps and opens the user agreement from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndAboutTest extends BackendTest {

    @Before
    public void setUp() {
        // Runs before every test here, since each test checks the stub right after a click instead
        // of waiting for an answer.
        runIoAtOnce();
    }

    private static String get(String url) throws Exception {
        // try-with-resources closes the stream even when the read or an assertion fails.
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token; an empty body makes next() throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Fills both fields, taps submit and lays the screen out, then returns the screen so the
     * caller can check whether it finished.
     */
    private OpinionAndFeedbackActivity submit(String text) {
        OpinionAndFeedbackActivity screen = follow(openSettings(), R.id.help_feedback, OpinionAndFeedbackActivity.class);
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        ((EditText) screen.findViewById(R.id.et_contact)).setText("ann@example.org");
        screen.findViewById(R.id.rl_submit).performClick();
        layout(screen);
        return screen;
    }

    @Test
    public void feedbackIsPostedToTheServer() throws Exception {
        // The nanoTime suffix makes the text unique, so a match in the stub's body can only come
        // from this submission and not from an earlier test.
        String text = "Pages load slowly at night " + System.nanoTime();
        OpinionAndFeedbackActivity screen = submit(text);

        String received = get(mHost + "stub/feedback");
        assertTrue(received, received.contains(text) && received.contains("ann@example.org"));
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyOrShortFeedbackIsNotSent() throws Exception {
        // Taking nanoTime modulo 1000 keeps the text at most 8 characters, e.g. "Slow 999", under
        // the 10-character minimum, while still unique enough to search for.
        String shortText = "Slow " + System.nanoTime() % 1000;
        OpinionAndFeedbackActivity screen = submit(shortText);
        assertEquals("Please write at least 10 characters", ShadowToast.getTextOfLatestToast());

        // Clears the recorded toasts so the count below proves the empty submission showed no
        // toast at all.
        ShadowToast.reset();
        OpinionAndFeedbackActivity empty = submit("");
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(screen.isFinishing() || empty.isFinishing());
        assertFalse(get(mHost + "stub/feedback").contains(shortText));
    }

    @Test
    public void feedbackWithoutNetworkStaysOnTheScreen() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to code that asks
        // ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String text = "Offline feedback " + System.nanoTime();
        OpinionAndFeedbackActivity screen = submit(text);

        assertFalse(screen.isFinishing());
        assertFalse(get(mHost + "stub/feedback").contains(text));
    }

    @Test
    public void aboutShowsTheVersionTheSharedLinkTheAppsAndTheAgreement() throws Exception {
        AboutBrowserActivity about = follow(openSettings(), R.id.about_browser, AboutBrowserActivity.class);
        assertEquals("1.2.14", ((TextView) about.findViewById(R.id.tv_versionName)).getText().toString());

        // Recommending the browser opens the share sheet; its copy-link button copies the link.
        about.findViewById(R.id.recommend).performClick();
        layout(about);
        // The share sheet is a DialogFragment found by the tag "Share"; layout(about) before this
        // gives the transaction a chance to run.
        DialogFragment share = (DialogFragment) about.getSupportFragmentManager().findFragmentByTag("Share");
        share.getDialog().findViewById(R.id.tv_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.example/browser", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        RecommendOtherAppActivity apps = follow(about, R.id.recommend_other_app, RecommendOtherAppActivity.class);
        LinearLayout list = apps.findViewById(R.id.ll_recommend_apps);
        assertEquals("Mc Browser", ((TextView) list.getChildAt(0)).getText().toString());
        list.getChildAt(0).performClick();
        Intent open = shadowOf(apps).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://share.example/app", open.getDataString());

        UseAgreementActivity agreement = follow(about, R.id.rl_user_agreement, UseAgreementActivity.class);
        String page = shadowOf(agreement.mUseAgreementWebView).getLastLoadedUrl();
        assertEquals(mHost + "static/yhxy/yhxy.html", page);
        assertTrue(get(page).contains("User agreement"));
    }
}
