/*
 * Full-screen dialog that shows a page in its own WebView and hands any link the user follows back
 * to the app instead of navigating inside the dialog. The caller sets the address with loadUrl
 * before the view is built. initView then creates the WebView inside a StatusView, which switches
 * between success and error states as load callbacks arrive. A followed link is posted on
 * ObservableBus as a MoreViewEvn and the dialog closes. In night mode, progress callbacks inject a
 * night theme script, and onDismiss destroys the WebView.
 */
package com.mc.browser.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mc.browser.R;
import com.mc.browser.bus.MoreViewEvn;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.view.StatusView;

public class MoreFragment extends BaseThemeDialogFragment implements View.OnClickListener
{
    /**
     * Created in initWebView and set to null in onDismiss, so code that touches it after dismissal
     * must check for null.
     */
    public WebView mMoreWebView;
    private String mUrl;
    /**
     * A snapshot taken in initView. The page callbacks use it, while the chrome client checks
     * ApplicationUtil.isNight() live.
     */
    private boolean isNightMode;
    private StatusView mStatusView;
    /**
     * Set by a main-frame load error and cleared only by the retry listener. While it is set,
     * onPageFinished does not switch to the success state.
     */
    private boolean isError;

    private WebChromeClient mChromeClient = new WebChromeClient()
    {
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            // Runs on every progress update from 20 upward, so the script can be injected several
            // times during one load.
            if (newProgress >= 20)
            {
                if (ApplicationUtil.isNight())
                {
                    JsThemeUtils.injectJsOurNewsNight(view);
                }
            }
        }
    };

    WebViewClient mViewClient = new WebViewClient()
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Returning true stops the WebView from loading the link. The event carries the URL
            // and this fragment to its subscribers.
            MoreViewEvn bookmarkHistoryEvn = new MoreViewEvn(url, MoreFragment.this);
            ObservableBus.get().post(bookmarkHistoryEvn);
            dismissAllowingStateLoss();
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            // The view is hidden while loading and shown again in onPageFinished.
            view.setVisibility(View.GONE);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            view.setVisibility(View.VISIBLE);
            if (!isError)
            {
                // Night mode uses the two-argument showStatusView with 200, and day mode uses the
                // one-argument form.
                if (isNightMode)
                {
                    mStatusView.showStatusView(StatusView.SUCCESS, 200);
                } else
                {
                    mStatusView.showStatusView(StatusView.SUCCESS);
                }
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url)
        {
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url)
        {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
            // Errors for sub-resources are ignored; only a failure of the main document switches
            // to the error view.
            if (request.isForMainFrame())
            {
                isError = true;
                mStatusView.showStatusView(StatusView.ERROR);
            }
        }
    };

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_more;
    }

    @Override
    public void initView(View rootView)
    {
        isNightMode = ApplicationUtil.isNight();
        setStatusBarTextColor(true);
        setFitsSystemWindows(R.color.theme_color_primary_dark);
        setWebViewBackground(rootView);
        mStatusView = rootView.findViewById(R.id.webview_more);
        mStatusView.setOnRetryGetDataListener(new StatusView.OnRetryGetDataListener()
        {
            @Override
            public void refresh()
            {
                isError = false;
                // Clearing the flag before the reload lets the next onPageFinished show the
                // success state again.
                mMoreWebView.reload();
            }
        });
        rootView.findViewById(R.id.img_more_close).setOnClickListener(this);
        initWebView(rootView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View rootView)
    {
        mMoreWebView = new WebView(rootView.getContext());
        mStatusView.setSuccessView(mMoreWebView);
        mMoreWebView.getSettings().setSupportZoom(false);
        mMoreWebView.getSettings().setUseWideViewPort(true);
        mMoreWebView.getSettings().setBuiltInZoomControls(true);
        mMoreWebView.getSettings().setJavaScriptEnabled(true);
        mMoreWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mMoreWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Only an address stored before initView is loaded. A later loadUrl call just records the
        // value.
        if (!TextUtils.isEmpty(mUrl))
        {
            mMoreWebView.loadUrl(mUrl);
        }
        mMoreWebView.setWebViewClient(mViewClient);
        mMoreWebView.setWebChromeClient(mChromeClient);
    }

    public void setWebViewBackground(View view)
    {
        if (isNightMode)
        {
            view.setBackgroundColor(view.getContext().getResources().getColor(R.color.night));
        } else
        {
            view.setBackgroundColor(view.getContext().getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // onStart runs on every start, so the full-screen bottom layout is reapplied whenever the
        // dialog returns.
        Window window = getDialog().getWindow();
        if (window != null)
        {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The WebView is torn down here because it was created in code rather than inflated. The
        // null check makes a repeated dismiss skip the teardown.
        if (mMoreWebView != null)
        {
            mMoreWebView.loadUrl("");
            mMoreWebView.destroy();
            mMoreWebView = null;
        }
        super.onDismiss(dialog);
    }

    public void loadUrl(String linkUrl)
    {
        this.mUrl = linkUrl;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.img_more_close)
        {
            dismissAllowingStateLoss();
        }
    }
}
