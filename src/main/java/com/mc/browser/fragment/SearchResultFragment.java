/*
 * Shows a bottom dialog that runs a web search for a given query inside an embedded X5WebView.
 * show() stores the query in the fragment arguments, and initView reads it back, picks a search
 * URL from the saved default-engine preference and loads the encoded query. The chrome client
 * answers page permission requests through an alert dialog, and it answers file uploads through a
 * chooser that offers picking images or taking a photo. The pending upload callback stays in
 * mUploadMessage until onActivityResult, with request code 1, resolves it through getResultsUris.
 * onDestroy tears the web view down.
 */
package com.mc.browser.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;
import com.mc.browser.config.Constants;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.ADIntentUtils;
import com.mc.browser.utils.DensityUtil;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.JsThemeUtils;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.view.StatusView;
import com.mc.browser.view.webview.X5WebView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

public class SearchResultFragment extends BaseBottomDialogFragment {
    private StatusView mStatusView;
    private X5WebView mX5WebView;
    /**
     * Holds at most one pending upload callback at a time; it is set in onShowFileChooser and
     * cleared once results are delivered.
     */
    private ValueCallback<Uri[]> mUploadMessage;
    /**
     * Holds the camera output path with a "file:" prefix; it is set only when a capture file was
     * created, and onActivityResult reads it back.
     */
    private String mCameraPhotoPath = null;
    private ADIntentUtils mADIntentUtils;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mADIntentUtils = new ADIntentUtils(getActivity());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style has to be set before super.onCreateDialog builds the dialog, or the dialog
        // will not pick up BottomDialogStyle.
        setStyle(STYLE_NORMAL, R.style.BottomDialogStyle);
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Entry point: the query travels in the arguments under "content", so initView can read it
     * back; an analytics event is logged first.
     */
    public static void show(BaseActivity baseActivity, String content) {
        MobclickAgent.onEvent(baseActivity, "104137");
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content", content);
        fragment.setArguments(bundle);
        fragment.show(baseActivity.getSupportFragmentManager(), "SearchResultFragment");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(v.getContext(), "104138");
                dismiss();
            }
        });
        String content = getArguments().getString("content");
        // The web view is created in code rather than inflated, and the status view takes it as
        // its success view at the end of initView.
        mX5WebView = new X5WebView(getActivity(), null);
        mX5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading a URL that the app-level handler
                // already consumed; any other URL gets the default handling.
                if (mADIntentUtils.shouldOverrideUrlLoadingByApp(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mX5WebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // At 20% progress or more, the theme script and night mode are injected again on
                // every progress callback of the page.
                if (newProgress >= 20) {
                    JsThemeUtils.injectJavaScript(webView);
                    JsThemeUtils.initNightMode(webView);
                }
                // Progress of 80% or more counts as loaded, so the status view switches to showing
                // the web view.
                if(newProgress >= 80) {
                    mStatusView.showStatusView(StatusView.SUCCESS);
                }
                super.onProgressChanged(webView, newProgress);
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                Activity activity = getActivity();
                // With no live activity no dialog can be shown, so the request is denied at once
                // instead of being left unanswered.
                if (activity == null || activity.isFinishing()) {
                    request.deny();
                    return;
                }
                // Each way out of the dialog (OK, cancel, or dismissal by back or outside touch)
                // ends in grant or deny, so the request always gets an answer. OK grants every
                // resource that was requested.
                new AlertDialog.Builder(activity)
                        .setTitle(String.valueOf(request.getOrigin()))
                        .setMessage(TextUtils.join("\n", request.getResources()))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.grant(request.getResources());
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.deny();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                request.deny();
                            }
                        })
                        .show();
                ToastUtils.showToast(getContext(), getContext().getString(R.string.please_install_app));
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Before the new callback replaces the previous pending one, the previous one
                // receives null to finish its request.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = filePathCallback;

                // Set up the intent to get an existing image
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                intent.setType("image/*");

                // Set up intents to capture a new image
                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (getActivity() != null && captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    try {
                        photoFile = ImageUtil.createImageFile();
                    } catch (IOException ignored) {
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        // With no file to write into, the camera entry is dropped from the
                        // chooser.
                        captureIntent = null;
                    }
                }

                Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
                chooserIntent.putExtra(Intent.EXTRA_TITLE, getString(R.string.please_select_upload_method));
                // The camera intent appears as an extra entry beside the apps that can supply
                // images.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, captureIntent != null ? new Intent[]{captureIntent} : new Intent[]{});
                // Request code 1 is matched in onActivityResult; returning true tells the WebView
                // that the callback will be invoked later.
                startActivityForResult(Intent.createChooser(chooserIntent, "Select images"), 1);
                return true;
            }
        });
        mX5WebView.setOverScrollMode(X5WebView.OVER_SCROLL_NEVER);
        // Any stored id that matches no case falls to the default label, which shares the first
        // engine's URL.
        int id = (int) SharedPreferencesUtil.getData(getActivity(), "select_default_search_engine", Constants.SELECT_BAIDU);
        String url;
        switch (id) {
            default:
            case Constants.SELECT_BAIDU:
                url = "https://m.baidu.com/s?word=";
                break;
            case Constants.SELECT_SOGOU:
                url = "https://m.sogou.com/web/searchList.jsp?keyword=";
                break;
            case Constants.SELECT_BING:
                url = "https://cn.bing.com/search?q=";
                break;
            case Constants.SELECT_SO_360:
                url = "https://m.so.com/index.php?q=";
                break;
        }
        // Uri.encode keeps spaces and symbols from breaking the query string, so "a b&c" is sent
        // as "a%20b%26c".
        mX5WebView.loadUrl(url + Uri.encode(content));
        mStatusView = view.findViewById(R.id.statusView);
        mStatusView.setSuccessView(mX5WebView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Other request codes, or a result with no pending callback, go to the superclass.
        if (requestCode == 1 && mUploadMessage != null) {
            Uri[] results = null;
            long size = 0;
            try {
                // A non-zero file size means the camera wrote a photo. When no path was set, this
                // line throws, the exception is logged, and size stays 0, so the result comes from
                // the returned intent instead.
                String file_path = mCameraPhotoPath.replace("file:", "");
                File file = new File(file_path);
                size = file.length();
            } catch (Exception e) {
                Log.e("Error!", "Error while opening image file" + e.getLocalizedMessage());
            }
            ClipData clipData = null;
            // The results array is sized in advance only when the returned intent carries data or
            // clip data.
            if (intent != null && (intent.getData() != null || intent.getClipData() != null)) {
                Integer count = 1;
                clipData = intent.getClipData();
                if (clipData != null) {
                    count = clipData.getItemCount();
                } else if (intent.getDataString() != null) {
                    count = intent.getDataString().length();
                }
                results = new Uri[count];
            }
            // getResultsUris decides which source fills the array, or replaces it.
            results = getResultsUris(resultCode, intent, results, clipData, size);
            mUploadMessage.onReceiveValue(results);
            // The callback is cleared so the next chooser starts fresh.
            mUploadMessage = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Chooses results by priority when the result is OK: a camera photo with non-zero size comes
     * first, then several picked items copied into the pre-sized array (3 items fill indexes 0 to
     * 2), then a single data URI. Any other result code returns the array as passed in.
     */
    private Uri[] getResultsUris(int resultCode, Intent intent, Uri[] results, ClipData clipData, long size) {
        if (resultCode == Activity.RESULT_OK) {
            if (size != 0) {
                if (mCameraPhotoPath != null) {
                    results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                }
            } else if (clipData != null) { // checking if multiple files selected or not
                for (int x = 0; x < clipData.getItemCount(); x++) {
                    ClipData.Item item = clipData.getItemAt(x);
                    results[x] = item.getUri();
                }
            } else if (intent != null) {
                results = new Uri[]{Uri.parse(intent.getDataString())};
            }
        }
        return results;
    }

    @Override
    protected int getInitWindowHeight() {
        // The window height is the value from ViewUtils.getHeight minus 50dp converted to pixels.
        int height = ViewUtils.getHeight(getActivity()) - DensityUtil.dip2px(getContext(), 50);
        return height;
    }

    @Override
    public void onDestroy() {
        // The web view exists only if initView ran, hence the null check.
        if (mX5WebView != null) {
            mX5WebView.webviewDestroy();
        }
        super.onDestroy();
    }
}
