/*
 * Runs one picture search per launch: onCreate reads the type and picture address from the intent,
 * shows the loading state and starts either searchPictures or searchMaterial. Each search does its
 * network work on the io scheduler and handles the result on the main thread. The result either
 * switches the StatusView to its success view, the web view built in initView, and loads the
 * result page, or shows the error state through showFailure. Both subscriptions are bound to
 * DESTROY, so neither callback runs after onDestroy has torn the web view down.
 */
package com.mc.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bumptech.glide.Glide;
import com.mc.browser.R;
import com.mc.browser.bean.SearchResultsBean;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.network.NoNetworkException;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.view.StatusView;
import com.mc.browser.view.webview.WebViewProgressBar;
import com.mc.browser.view.webview.X5WebView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Searches the web by a picture that was long-pressed on a page (NetworkImageProcessPopup).
 * Type 1, "find pictures", uploads the picture to Baidu's image search and opens the result page
 * it names. Type 2, "find material", gives the picture's address to 360's image search and shows
 * the result page it returns.
 */
public class SearchScreenshotActivity extends BaseActivity {

    public static final int TYPE_PICTURES = 1;
    public static final int TYPE_MATERIAL = 2;
    private static final String TYPE = "type";
    private static final String URL = "url";
    /**
     * Relative to SearchImageAPI's base URL.
     */
    private static final String BAIDU_UPLOAD_URL = "upload";
    private static final String SO360_SEARCH_URL = "https://st.so.com/stu";

    private X5WebView mX5Web;
    private StatusView mStatusView;
    private WebViewProgressBar mProgressBar;

    /**
     * Builds the launch intent; the caller starts it. The type should be TYPE_PICTURES or
     * TYPE_MATERIAL.
     */
    public static Intent getInstance(Context context, int type, String url) {
        Intent intent = new Intent(context, SearchScreenshotActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type reads as TYPE_PICTURES, and any value other than TYPE_MATERIAL also takes
        // the picture-upload path below.
        int type = getIntent().getIntExtra(TYPE, TYPE_PICTURES);
        String url = getIntent().getStringExtra(URL);
        // mTitleBar and mStatusView are only bound in initView, which BaseActivity.onCreate runs,
        // so these lines must stay after super.onCreate.
        mTitleBar.setTitle(getString(type == TYPE_MATERIAL ? R.string.search_material : R.string.search_pictures));
        // The loading state stays until one of the searches calls showStatusView with SUCCESS or
        // ERROR.
        mStatusView.showStatusView(StatusView.LOADING);
        if (type == TYPE_MATERIAL) {
            searchMaterial(url);
        } else {
            searchPictures(url);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search_screenshot;
    }

    @Override
    protected void initView() {
        super.initView();
        initTitleBar();
        mProgressBar = findViewById(R.id.progress);
        mStatusView = findViewById(R.id.x5);
        // The web view is built in code and handed to StatusView as its success view, so it only
        // appears once a search succeeds.
        mX5Web = new X5WebView(this, null);
        mX5Web.setWebViewClient(new WebViewClient());
        mX5Web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                mProgressBar.setProgress(newProgress);
            }
        });
        mStatusView.setSuccessView(mX5Web);
    }

    /**
     * The picture is fetched through Glide's cache and sent as the "image" part.
     */
    private void searchPictures(final String imageUrl) {
        final Context appContext = getApplicationContext();
        // submit().get() blocks until Glide has the file. That is acceptable only because
        // subscribeOn(io) runs this callable off the main thread. A failed download reaches
        // onError like a failed upload.
        Observable.fromCallable(() -> Glide.with(appContext).asFile().load(imageUrl).submit().get())
                .flatMap((File file) -> {
                    RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
                    MultipartBody.Part part = MultipartBody.Part.createFormData("image", file.getName(), body);
                    Map<String, String> params = new HashMap<>();
                    params.put("tn", "pc");
                    params.put("from", "pc");
                    // The upload path is relative, so the final address depends on the base URL
                    // configured for the API returned by getSearchImageAPI.
                    return HttpUtil.getSearchImageAPI().searchBaiduImage(BAIDU_UPLOAD_URL, part, params);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleObserver<SearchResultsBean.BaiduData>() {
                    @Override
                    public void onNext(SearchResultsBean.BaiduData baiduData) {
                        // Status 0 with a result page is a hit; anything else is a failed search.
                        if (baiduData.getStatus() == 0 && baiduData.getData() != null && baiduData.getData().getUrl() != null) {
                            mStatusView.showStatusView(StatusView.SUCCESS);
                            mX5Web.loadUrl(baiduData.getData().getUrl());
                        } else {
                            // showFailure gets null here, which is no NoNetworkException, so the
                            // user sees the generic search failure message.
                            showFailure(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showFailure(e);
                    }
                });
    }

    /**
     * The reply is the result page itself, shown with 360's address as its base.
     */
    private void searchMaterial(String imageUrl) {
        Map<String, String> fields = new HashMap<>();
        fields.put("imgurl", imageUrl);
        // The map to ResponseBody::string comes before observeOn, so reading the body also runs on
        // the io thread.
        HttpUtil.getSearchImageAPI().searchSo360Image(SO360_SEARCH_URL, fields)
                .map(ResponseBody::string)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleObserver<String>() {
                    @Override
                    public void onNext(String html) {
                        mStatusView.showStatusView(StatusView.SUCCESS);
                        // Passing SO360_SEARCH_URL as the base makes relative links and resources
                        // in the returned page resolve against that address.
                        mX5Web.loadDataWithBaseURL(SO360_SEARCH_URL, html, "text/html", "utf-8", null);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showFailure(e);
                    }
                });
    }

    private void showFailure(Throwable e) {
        mStatusView.showStatusView(StatusView.ERROR);
        // Only a NoNetworkException gives the connection message; any other throwable, or null,
        // gives search_image_failed.
        ToastUtils.showToastShort(e instanceof NoNetworkException
                ? R.string.network_connection_error : R.string.search_image_failed);
    }

    @Override
    protected void onDestroy() {
        if (mX5Web != null) {
            // The web view is destroyed and cleared before super.onDestroy. The field is set to
            // null so that a second call skips it.
            mX5Web.webviewDestroy();
            mX5Web = null;
        }
        super.onDestroy();
    }
}
