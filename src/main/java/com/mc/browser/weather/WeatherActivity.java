/*
 * Shows one weather web page per saved city in a swipeable pager, with dots in the title bar and
 * options to save or share a capture of the current page. initView makes a network request whose
 * body is never read; success sets up the title bar and pager, loads cities through getCitys and
 * subscribes to bus events through updateWeather, while failure shows an inflated error layout
 * whose click retries. mUrls, mCityNames, mPageSize, mCurrentItem and mDots are shared state:
 * getCitys rebuilds them, and the page listener, dot drawing and capture code read them. Saving
 * and sharing both subscribe to the single capture observable built in observableBitmap and then
 * stamp the city name onto the bitmap.
 */
package com.mc.browser.weather;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bilibili.magicasakura.widgets.TintLinearLayout;
import com.mc.browser.R;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.bus.WeatherEvn;
import com.mc.browser.common.BaseOnPageChangeListener;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.common.SimpleUMShareListener;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.CityManage;
import com.mc.browser.dao.CityManageDao;
import com.mc.browser.fragment.PersonalSignOutFragment;
import com.mc.browser.fragment.ScreenshotShareDialog;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.network.ServerHost;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.FileUtil;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.view.PhotoViewPager;
import com.mc.browser.view.WeatherTitleBar;
import com.mc.browser.view.webview.WeatherWebView;
import com.mc.browser.weather.adapter.WeatherH5Adapter;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

public class WeatherActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Math.random() runs once when the class initializes, so every request in the same process
     * uses the same suffix.
     */
    private static final String URL = "https://shortlink.example/ARNNR3aa?cityIds=?cityIds=385&wh=1080,1920&random=" + Math.random();

    private static final String TAG = WeatherActivity.class.getSimpleName();

    /**
     * vp 下面的导航
     */
    private List<ImageView> mDots = new ArrayList<>();

    /**
     * Looked up only after the first successful request, so it is null until then.
     */
    private PhotoViewPager mPager;

    /**
     * Parallel to mCityNames: index i holds the city id and the name for pager page i. Both are
     * allocated in init and cleared and refilled by getCitys.
     */
    private List<String> mUrls;
    private List<String> mCityNames;

    /**
     * Index of the shown page. The page listener and bus events write it; capture, save and share
     * read it.
     */
    private int mCurrentItem = 0;
    /**
     * City count from the last successful load; dots are built and selected only when it is above
     * 1.
     */
    private int mPageSize;
    public WeatherTitleBar mTitleBar;
    private WeatherH5Adapter mAdapter;

    private AppCompatTextView mTitle;
    private TintLinearLayout mLoadErrorView;
    /**
     * The stub can be inflated only once, so onError nulls it after inflating and then reuses
     * mLoadErrorView.
     */
    private ViewStub mViewStub;
    private BaseOnPageChangeListener onPageChangeListener;
    /**
     * Cold capture stream, built once by observableBitmap from initTitleBar.
     */
    private Observable<Bitmap> mBitmapObservable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFullScreen();
    }

    @Override
    protected void initView() {
        // The stub has to be found before the request so that onError can inflate it.
        initErrorPage();

        // Bound to DESTROY so no callback reaches a destroyed activity. Only success or failure
        // matters here, not the response content.
        HttpUtil.getCityWeathers().getUrl(ServerHost.of(URL))
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Hides the error layout when a retry succeeds.
                        if (mLoadErrorView != null) {
                            mLoadErrorView.setVisibility(View.GONE);
                        }

                        initTitleBar();

                        mPager = findViewById(R.id.vp);
                        // An alpha of 77 out of 255 gives roughly 30% black behind the white
                        // title.
                        mTitleBar.setBackgroundColor(Color.argb(77, 0, 0, 0));

                        mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
                        initOnPageChange();

                        // Keeps the current index, which is 0 on first launch.
                        getCitys(mCurrentItem);

                        // Begins listening for city changes only after the pager and lists are
                        // ready.
                        updateWeather();

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mViewStub != null) {
                            // A second inflate would throw because the stub leaves the hierarchy,
                            // so mViewStub is set to null after the first one.
                            mViewStub.inflate();
                            mLoadErrorView = findViewById(R.id.load_error_layout);
                            mLoadErrorView.setOnClickListener(WeatherActivity.this);
                            mLoadErrorView.setVisibility(View.VISIBLE);

                            mViewStub = null;
                        }
                        // Covers later failures once the stub is used up and the layout already
                        // exists.
                        if (mLoadErrorView != null) {
                            mLoadErrorView.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    private void initOnPageChange() {
        onPageChangeListener = new BaseOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                mCurrentItem = position;
                // Dots exist only for more than one page, and selectDot indexes mDots up to
                // mPageSize.
                if (mPageSize > 1 && mDots.size() > 0) {
                    selectDot(position);
                }


                if (mTitleBar != null && mCityNames != null && mCityNames.size() > 0)
                    mTitleBar.setTitle(mCityNames.get(position));

                // Swipe-back is allowed only on the first page, so a right swipe on any other page
                // moves the pager and does not close the activity.
                if (position != 0) {
                    //关闭滑动返回
                    setSwipeBackEnable(false);
                } else {
                    setSwipeBackEnable(true);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                try {
                    if (mAdapter == null) {
                        return;
                    }
                    SparseArray<WeatherWebView> webViews = mAdapter.getWebViews();
                    if (webViews == null || webViews.size() == 0) {
                        return;
                    }
                    // State 2 is ViewPager.SCROLL_STATE_SETTLING. Every web view is paused while
                    // the pager animates, and only the current one resumes once it is idle.
                    if (state == 2) {
                        for (int i = 0; i < mAdapter.getCount(); i++) {
                            // get returns null for any page whose web view is absent from the
                            // adapter's SparseArray.
                            WeatherWebView webView = webViews.get(i);
                            if (webView != null) {
                                webView.onPause();
                            }
                        }
                    } else if (state == 0) {
                        //SCROLL_STATE_IDLE 静止
                        WeatherWebView weatherWebView = webViews.get(mCurrentItem);
                        if (weatherWebView != null) {
                            weatherWebView.onResume();
                        }
                    }

                } catch (Exception e) {
                    // Errors are logged and swallowed, so a scroll callback cannot crash the
                    // activity.
                    Log.e(TAG, "onPageScrollStateChanged: ", e);
                }
            }
        };

        mPager.addOnPageChangeListener(onPageChangeListener);
    }

    private void updateWeather() {
        ObservableBus.get().toObservable(WeatherEvn.class)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SimpleObserver<WeatherEvn>() {
                    @Override
                    public void onNext(WeatherEvn weatherEvn) {
                        // An update reloads the city list and jumps to the first page.
                        if (weatherEvn.isUpdated()) {
                            getCitys(0);
                        } else {
                            // With no city id, the event carries a page index. An index equal to
                            // the current one needs no reload.
                            if (TextUtils.isEmpty(weatherEvn.getCityId())) {
                                if (mCurrentItem == weatherEvn.getCurrentItem()) {
                                    return;
                                }
                                mCurrentItem = weatherEvn.getCurrentItem();
                            } else {
                                if (mUrls == null || mAdapter == null) {
                                    return;
                                }
                                // The page is found by city id. With mUrls = [a, b, c], id b gives
                                // 1. An unknown id gives getCount() + 1, which is 4 here, and
                                // ViewPager clamps that to the last page.
                                mCurrentItem = mUrls.indexOf(weatherEvn.getCityId()) == -1 ?
                                        mAdapter.getCount() + 1 : mUrls.indexOf(weatherEvn.getCityId());
                            }
                            // The database is queried again before the page is selected, so cities
                            // added elsewhere appear.
                            getCitys(mCurrentItem);
                        }
                    }
                });
    }

    private void initErrorPage() {
        if (mViewStub == null) {
            mViewStub = findViewById(R.id.weather_error);
        }
    }

    /**
     * Reads every saved city on the io thread and rebuilds the lists, adapter and dots on the main
     * thread. Its onComplete then moves to currentItem.
     */
    private void getCitys(final int currentItem) {
        Observable.create(new ObservableOnSubscribe<List<CityManage>>() {
            @Override
            public void subscribe(ObservableEmitter<List<CityManage>> e) throws Exception {
                CityManageDao userDao = AppDataBase.INSTANCE.getCityManageDao();
                List<CityManage> manages = userDao.query();
                if (manages != null && manages.size() > 0) {
                    e.onNext(manages);
                } else {
                    // An empty table becomes an error, and onError shows an empty pager.
                    e.onError(new NullPointerException("city is null"));
                }

                // After onError the emitter drops this call, so the subscriber's onComplete, which
                // selects the page, runs only when cities were found.
                e.onComplete();
            }
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<CityManage>>() {
                    @Override
                    public void onNext(List<CityManage> cityManages) {

                        // Cleared first so that repeated loads do not append duplicates.
                        mUrls.clear();
                        mCityNames.clear();

                        if (mTitleBar != null && mTitle != null && cityManages.size() > 0) {
                            mTitleBar.setTitle(cityManages.get(0).city);
                            // Removes the old dots from the title bar before addDots builds new
                            // ones.
                            mTitleBar.getLine().removeAllViews();
                        }

                        mPageSize = cityManages.size();
                        for (CityManage citys : cityManages) {
                            mUrls.add(citys.cityId);
                            mCityNames.add(citys.city);
                        }

                        // A new adapter is made on each load, sized to the screen width and
                        // height.
                        mAdapter = new WeatherH5Adapter(WeatherActivity.this, mUrls, ViewUtils.getWidth(WeatherActivity.this), ViewUtils.getHeight(WeatherActivity.this));
                        //设置适配器

                        mPager.setAdapter(mAdapter);

                        if (mPageSize > 1) {
                            addDots(mPageSize);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mUrls != null) {
                            mUrls.clear();
                        }
                        if (mCityNames != null) {
                            mCityNames.clear();
                        }
                        if (mTitleBar != null) {
                            mTitleBar.setTitle("");
                        }
                        if (mPager != null) {
                            // The no-argument adapter leaves the pager with no pages.
                            mAdapter = new WeatherH5Adapter();
                            mPager.setAdapter(mAdapter);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Updates the dots here as well, in case setCurrentItem lands on the page
                        // already shown and fires no onPageSelected.
                        if (mDots.size() > 0) {
                            selectDot(mPager.getCurrentItem());
                        }
                        // Runs after setAdapter in onNext, so the index is checked against the new
                        // page count.
                        mPager.setCurrentItem(currentItem);
                    }
                });
    }

    @Override
    public void init() {
        super.init();
        // Allocated here because getCitys clears these lists without a null check.
        mUrls = new ArrayList<>();
        mCityNames = new ArrayList<>();
    }

    /**
     * viewpager 下面圆点
     *
     * @param currentPage
     */
    public void selectDot(int currentPage) {
        // Marks dot currentPage as selected and every other dot as normal. For page 1 of 3, dots 0
        // and 2 are normal and dot 1 is selected. It relies on mDots holding at least mPageSize
        // views.
        final Resources res = getResources();
        int drawableId;
        if (mDots == null) {
            return;
        }
        int datalistSize = mPageSize;
        for (int i = 0; i < datalistSize; i++) {
            if (i == currentPage) {
                drawableId = R.drawable.weather_dot_selected;
            } else {
                drawableId = R.drawable.weather_dot_normal;
            }
            final Drawable drawable = res.getDrawable(drawableId);
            ImageView imageView = mDots.get(i);
            if (imageView != null) {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * viewpager 下面圆点
     * 添加底部导航点
     *
     * @param mPageSize
     */
    public void addDots(int mPageSize) {
        // The dots live in the title bar's line container, so nothing can be added without it.
        if (mDots == null || mTitleBar == null) {
            return;
        }
        // Drops the old references. getCitys has already removed the old views from the container.
        mDots.clear();
        for (int i = 0; i < mPageSize; i++) {
            ImageView dot = new ImageView(WeatherActivity.this);
            dot.setImageDrawable(getResources().getDrawable(R.drawable.weather_dot_normal));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            params.setMargins(5, 0, 5, 0);
            mTitleBar.getLine().addView(dot, params);
            mDots.add(dot);
        }
    }

    @Override
    protected void initTitleBar() {
        mTitleBar = findViewById(R.id.title_bar);
        mTitle = mTitleBar.getTitle();
        mTitle.setTextColor(Color.WHITE);
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, getDrawable(R.drawable.ic_weather_add_city_white), null);
        mTitle.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.text_dp_5));

        mTitleBar.mBack.setBackgroundDrawable(getDrawable(R.drawable.ic_white_back));

        // Builds the capture stream. observableBitmap returns early when it already exists, so
        // repeated initTitleBar calls keep one instance.
        observableBitmap();

        mTitleBar.setTitleOnClick(new WeatherTitleBar.TitleOnClickListener() {
            @Override
            public void onTitleClick() {
                //添加城市页面
                Intent intent = new Intent(WeatherActivity.this, CityManageActivity.class);
                startActivity(intent);
            }
        });
        mTitleBar.setRightOnClickListener(new WeatherTitleBar.RightOnClickListener() {
            @Override
            public void onRightClick() {
                // A new choice dialog is created on each tap. Its first button saves the capture
                // and its second shares it.
                PersonalSignOutFragment signOutFragment = new PersonalSignOutFragment();
                signOutFragment.setOneText(getResources().getString(R.string.save));
                signOutFragment.setTwoText(getResources().getString(R.string.share));

                signOutFragment.setOneClickListener(new PersonalSignOutFragment.OneClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateAlbum(signOutFragment);
                    }
                });
                signOutFragment.setTwoClickListener(new PersonalSignOutFragment.TwoClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareWeather(signOutFragment);
                    }
                });

                signOutFragment.show(getSupportFragmentManager(), "avatar");
            }
        });
    }

    /**
     * Captures the page on the main thread, then stamps the city name and writes the file on the
     * io thread. Back on the main thread it broadcasts a media scan so the gallery shows the file.
     */
    private void updateAlbum(final PersonalSignOutFragment signOutFragment) {
        if (mBitmapObservable == null) {
            return;
        }
        mBitmapObservable.observeOn(Schedulers.io())
                .map(new Function<Bitmap, File>() {
                    @Override
                    public File apply(Bitmap bitmap) throws Exception {

                        // If this check fails, the mapper returns null. RxJava 2 turns a null from
                        // map into a NullPointerException, so that path ends in the save-failed
                        // toast.
                        if (mCityNames != null && mCityNames.size() > mCurrentItem && mCityNames.get(mCurrentItem) != null) {
                            Bitmap drawBitmap = ImageUtil.drawTextToLeftTop(WeatherActivity.this, bitmap, mCityNames.get(mCurrentItem));
                            return ImageUtil.downLoadImage(drawBitmap);
                        }
                        return null;
                    }
                })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<File>() {
                    @Override
                    public void onNext(File file) {
                        if (file == null) {
                            return;
                        }

                        // Asks the media scanner to index the new file so the gallery lists it.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri uri = Uri.fromFile(file);
                        intent.setData(uri);
                        sendBroadcast(intent);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(WeatherActivity.this, R.string.save_failed);
                        if (signOutFragment != null) {
                            signOutFragment.dismiss();
                        }

                    }

                    @Override
                    public void onComplete() {
                        // Reached after the file is written. The filtered stream also completes
                        // without writing anything when the capture is null.
                        ToastUtils.showToast(WeatherActivity.this, R.string.saved_successfully);
                        if (signOutFragment != null) {
                            signOutFragment.dismiss();
                        }
                    }
                });
    }

    /**
     * The share dialog is shown before the file is written. An IOException shows the save-failed
     * toast and closes the dialog; file stays null, so umShare skips sharing.
     */
    private void shareWeather(final PersonalSignOutFragment signOutFragment) {
        if (mBitmapObservable == null) {
            return;
        }
        // Observed on the main thread because it shows dialogs and toasts.
        mBitmapObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Bitmap>() {
            @Override
            public void onNext(Bitmap bitmap) {

                // Uses the page index current at the moment the capture arrives.
                Bitmap drawBitmap = ImageUtil.drawTextToLeftTop(WeatherActivity.this, bitmap, mCityNames.get(mCurrentItem));

                ScreenshotShareDialog dialog = new ScreenshotShareDialog();
                dialog.show(getSupportFragmentManager(), "Share");

                File file = null;
                try {
                    file = FileUtil.getScreenFile(drawBitmap);
                } catch (IOException e) {
                    ToastUtils.showToast(WeatherActivity.this, R.string.save_failed);
                    dialog.dismiss();
                }
                    umShare(dialog, file);
            }

            @Override
            public void onError(Throwable throwable) {
                // The choice dialog is closed on both error and completion.
                signOutFragment.dismiss();
            }

            @Override
            public void onComplete() {
                signOutFragment.dismiss();
            }

        });
    }

    /**
     * Shares only when a file was written. A null file leaves the share dialog as it is.
     */
    private void umShare(ScreenshotShareDialog dialog, File file) {
        if (file != null) {
            dialog.shareImage(this, file, new SimpleUMShareListener());
        }
    }

    /**
     * Built once and cold: each subscription captures again, reading mAdapter and mCurrentItem at
     * that moment. The capture is subscribed on the main thread because it touches views. Any
     * exception becomes onError. A null bitmap is filtered out, leaving only completion.
     */
    private void observableBitmap() {
        if (mBitmapObservable != null) {
            return;
        }
        mBitmapObservable = Observable.create(new ObservableOnSubscribe<Bitmap>() {

            @Override
            public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
                try {
                    // Takes the current page's web view from the adapter. A missing adapter or
                    // view throws inside this try and reaches the subscriber as onError.
                    WeatherWebView view = mAdapter.getWebViews().get(mCurrentItem);
                    Bitmap bitmap = ImageUtil.captureWebView(view);
                    emitter.onNext(bitmap);
                } catch (Exception e) {
                    emitter.onError(e);
                }

                // Dropped by the emitter after onError, so the stream ends only once.
                emitter.onComplete();
            }
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(Schedulers.computation())
                .filter(new Predicate<Bitmap>() {
                    @Override
                    public boolean test(Bitmap bitmap) throws Exception {
                        return bitmap != null;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from share screens to UMShareAPI so its callbacks can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_weather;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API's hold on this activity.
        UMShareAPI.get(this).release();

        // Detaches the listener, which refers to this activity's fields.
        if (onPageChangeListener != null && mPager != null) {
            mPager.removeOnPageChangeListener(onPageChangeListener);
        }
    }

    @Override
    public void onClick(View v) {
        // Retries the whole request. A success then hides mLoadErrorView.
        if (v.getId() == R.id.load_error_layout) {
            initView();
        }
    }
}
