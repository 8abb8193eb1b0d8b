/*
 * Both startActionMode overloads pass the WebView's callback through wrap, which puts a
 * TranslateCallback in front of it. On M and later, a Callback2 is wrapped again by
 * TranslateCallback2, which sends the menu calls to that same TranslateCallback and only the
 * content rect to the original. The translate item is added when the menu is created or prepared.
 * Clicking it runs translateSelection, which fetches the selection by script, turns the JSON
 * result into plain text with unquote and opens the dialog.
 */
package com.mc.browser.view.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;

import com.mc.browser.R;
import com.mc.browser.utils.SpUtil;
import com.mc.browser.view.dialog.LongClickTranslateDialog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * WebView whose text-selection menu gets a "translate" entry while the page-translate setting is
 * on. Choosing it reads the selected text from the page and opens the translate dialog with it.
 */
public class ActionModeWebView extends SlideGoBackWebView {

    /**
     * Tag of the dialog fragment in the activity's support fragment manager.
     */
    private static final String TRANSLATE_DIALOG_TAG = "long_click_translate";

    public ActionModeWebView(Context context) {
        super(context);
    }

    public ActionModeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionModeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return super.startActionMode(wrap(callback));
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return super.startActionMode(wrap(callback), type);
    }

    private ActionMode.Callback wrap(ActionMode.Callback callback) {
        TranslateCallback translateCallback = new TranslateCallback(callback);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && callback instanceof ActionMode.Callback2) {
            // Floating toolbars need the wrapped callback's content rect.
            return new TranslateCallback2((ActionMode.Callback2) callback, translateCallback);
        }
        return translateCallback;
    }

    /**
     * Reads the page's selection and shows it in the translate dialog.
     */
    void translateSelection() {
        // The dialog needs a support FragmentManager, so with any other context nothing is shown.
        if (!(getContext() instanceof FragmentActivity)) return;
        final FragmentActivity activity = (FragmentActivity) getContext();
        // The result comes back later on the main thread, by which time the activity may be
        // finishing, hence the check below.
        evaluateJavascript("window.getSelection().toString()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String text = unquote(value);
                if (!TextUtils.isEmpty(text) && !activity.isFinishing()) {
                    LongClickTranslateDialog.newInstance(text)
                            .show(activity.getSupportFragmentManager(), TRANSLATE_DIALOG_TAG);
                }
            }
        });
    }

    /**
     * evaluateJavascript hands back the string as a JSON literal.
     */
    private static String unquote(String json) {
        // Both a null argument and the JSON text null give null, and then no dialog opens.
        if (json == null || "null".equals(json)) return null;
        try {
            // Wrapping the literal in brackets lets JSONArray parse it: the text "hi " in quotes
            // becomes a one-element array whose element trims to hi.
            return new JSONArray("[" + json + "]").getString(0).trim();
        } catch (JSONException e) {
            // Text that does not parse gives null, so no dialog opens.
            return null;
        }
    }

    private class TranslateCallback implements ActionMode.Callback {
        private final ActionMode.Callback mWrapped;

        TranslateCallback(ActionMode.Callback wrapped) {
            mWrapped = wrapped;
        }

        /**
         * Returns true only when it adds the item. An existing item, or the translate setting
         * being off, leaves the menu as it is, so repeated prepares add no duplicate.
         */
        private boolean addTranslateItem(Menu menu) {
            if (menu.findItem(R.id.action_mode_translate) != null
                    || !SpUtil.initWebPageTranslateSettings(getContext())) {
                return false;
            }
            menu.add(Menu.NONE, R.id.action_mode_translate, 0, R.string.translate);
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            boolean create = mWrapped.onCreateActionMode(mode, menu);
            // When the wrapped callback refuses, no mode starts, so no item is added.
            if (create) addTranslateItem(menu);
            return create;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The WebView rebuilds its menu here when the selection changes.
            boolean changed = mWrapped.onPrepareActionMode(mode, menu);
            // The add is evaluated first so short-circuiting never skips it; the result is true if
            // either side changed the menu.
            return addTranslateItem(menu) || changed;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_mode_translate) {
                translateSelection();
                // The script request goes out before the mode finishes.
                mode.finish();
                return true;
            }
            // Every other item is handled by the WebView's own callback.
            return mWrapped.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mWrapped.onDestroyActionMode(mode);
        }
    }

    /**
     * Built by wrap only on M and later, where Callback2 exists.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static class TranslateCallback2 extends ActionMode.Callback2 {
        private final ActionMode.Callback2 mWrapped;
        private final TranslateCallback mTranslate;

        TranslateCallback2(ActionMode.Callback2 wrapped, TranslateCallback translate) {
            mWrapped = wrapped;
            mTranslate = translate;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return mTranslate.onCreateActionMode(mode, menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return mTranslate.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return mTranslate.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            mTranslate.onDestroyActionMode(mode);
        }

        @Override
        public void onGetContentRect(ActionMode mode, View view, Rect outRect) {
            // The floating toolbar is placed from the rect the original callback reports.
            mWrapped.onGetContentRect(mode, view, outRect);
        }
    }
}
