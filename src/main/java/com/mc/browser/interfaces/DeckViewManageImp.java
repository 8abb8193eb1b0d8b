/*
 * Drives page switching between browser windows. It shows, hides, adds and restores
 * MultiWindowFragment instances in the activity's home_content_wrapper container, and keeps the
 * back and forward button icons in step with the page on screen. Most public methods first store
 * the fragment they act on in mCurrentFragment, because canGoForward reads that fragment's forward
 * flag. initView must supply the buttons before any icon change appears. Opening a window
 * snapshots the current page to a file and records its title, URL and snapshot in the current
 * WindowsNumber. It then takes a new tab from TabController, adds that tab's fragment and posts
 * RestorePreviousWindowEvn on ObservableBus; restoring saved windows follows the same add-and-post
 * path for each record.
 */
package com.mc.browser.interfaces;

import android.arch.lifecycle.ViewModelProviders;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.bus.RestorePreviousWindowEvn;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.WindowsNumber;
import com.mc.browser.fragment.MultiWindowFragment;
import com.mc.browser.stackview.TabController;
import com.mc.browser.ui.BrowserActivity;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.ResUtil;
import com.mc.browser.view.webview.X5WebView;
import com.mc.browser.viewmodel.BackToHomeViewModel;
import com.mc.browser.viewmodel.bean.BackToHome;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DeckViewManageImp implements IDeckViewManage {

    /**
     * Button views come from initView; while they are null, canGoBack and canGoForward change
     * nothing.
     */
    private ImageView mBack;
    private ImageView mForward;

    /**
     * newOpenWindow and restorePreviousWindow replace this with the caller's list, and addWindow
     * and restore append to that same list object, so the caller sees the new fragments.
     */
    private List<MultiWindowFragment> mFragments = new ArrayList<>();
    /**
     * The fragment most recently acted on: canGoForward reads its isForwardEnabled flag and
     * snapshots are taken from it, so each method sets it before updating the buttons.
     */
    private MultiWindowFragment mCurrentFragment;
    /**
     * Tab record of the current window: initWindowsNumber writes the outgoing page's details into
     * it, then addWindow replaces it with the new tab.
     */
    private WindowsNumber mCurrentWindow;
    private TabController mTabController;

    public DeckViewManageImp(TabController tabController) {
        mTabController = tabController;
    }

    @Override
    public void initView(@NonNull ImageView back, @NonNull ImageView forward) {
        mBack = back;
        mForward = forward;
    }

    /**
     * Stores the caller's list, fragment and tab; with no current fragment it stops there, since
     * addWindow's snapshot is taken from that fragment.
     */
    @Override
    public void newOpenWindow(@NonNull BrowserActivity activity, @NonNull List<MultiWindowFragment> fragments, MultiWindowFragment fragment, WindowsNumber windowsNumber, String newWindowUrl, boolean isFromNewWindow) {
        mFragments = fragments;
        mCurrentFragment = fragment;
        mCurrentWindow = windowsNumber;
        if (mCurrentFragment != null) {
            addWindow(activity, newWindowUrl, isFromNewWindow);
        }
    }

    /**
     * A visible web view is hidden and the forward icon offered so goForward can show it again;
     * back is disabled and the web view paused, matching the onResume in goForward.
     * BackToHome(true) goes to the ViewModel scoped to this fragment even when there is no web
     * view.
     */
    @Override
    public void toHomePage(@NonNull MultiWindowFragment fragment) {
        mCurrentFragment = fragment;
        X5WebView x5wb = fragment.getX5wb();
        if (fragment.getWebViewFragment() != null && x5wb != null) {
            if (fragment.getWebViewFragment().isVisible()) {
                canGoForward(true);
                fragment.hideWebViewFragment();
            }
            canGoBack(false);
            x5wb.onPause();
        }
        BackToHomeViewModel backToHomeViewModel = ViewModelProviders.of(fragment).get(BackToHomeViewModel.class);
        backToHomeViewModel.setmBackToHomeLiveData(new BackToHome(true));
    }

    /**
     * Button states follow the page: a shown web view turns back on and takes forward from the web
     * view's history; a web view fragment that exists but is hidden, as after toHomePage, turns
     * back off and forward on; no web view fragment turns both off.
     */
    @Override
    public MultiWindowFragment deckViewNewBackHome(@NonNull BrowserActivity activity, @NonNull List<MultiWindowFragment> fragments, @NonNull MultiWindowFragment fragment, @NonNull WindowsNumber windowsNumber) {
        mCurrentFragment = fragment;
        MultiWindowFragment resultFragment;
        if (fragments.size() > 0) {
            resultFragment = showPage(activity, fragments, windowsNumber);
        } else {
            // With no windows left, a new home fragment is created and appended so the caller's
            // list holds it.
            resultFragment = showHomePage(activity, windowsNumber);
            fragments.add(resultFragment);
        }
        if (resultFragment.getWebViewFragment() != null) {
            if (resultFragment.getWebViewFragment().isVisible()) {
                canGoBack(true);
                X5WebView x5wb = resultFragment.getX5wb();
                if (x5wb != null) {
                    canGoForward(x5wb.canGoForward());
                }
                canGoBack(true);
            } else {
                canGoBack(false);
                canGoForward(true);
            }
        } else {
            canGoForward(false);
            canGoBack(false);
        }
        return resultFragment;
    }

    @Override
    public MultiWindowFragment showPage(@NonNull BrowserActivity activity, @NonNull List<MultiWindowFragment> fragments, @NonNull WindowsNumber windowsNumber) {
        // With no current fragment nothing changes and null is returned.
        if (mCurrentFragment != null) {
            hide(activity, fragments);
            // This commit is queued after the hide commits from hide(), and transactions run in
            // commit order, so a current fragment that is also in the list ends up shown.
            activity.getSupportFragmentManager().beginTransaction().show(mCurrentFragment).commit();
            // Points the tab record at the fragment actually on screen.
            windowsNumber.tag = mCurrentFragment.getTag();
        }
        return mCurrentFragment;
    }

    @Override
    public MultiWindowFragment showHomePage(@NonNull BrowserActivity activity, @NonNull WindowsNumber windowsNumber) {
        mCurrentFragment = MultiWindowFragment.newInstance();
        // replace removes the fragments already in the container before adding the new one under
        // the tab's tag; commit is asynchronous.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.home_content_wrapper, mCurrentFragment, windowsNumber.tag).commit();
        canGoForward(false);
        canGoBack(false);
        return mCurrentFragment;
    }

    @Override
    public void backPage(@NonNull BrowserActivity activity, @NonNull MultiWindowFragment fragment, @NonNull List<MultiWindowFragment> fragments, @NonNull WindowsNumber windowsNumber) {
        mCurrentFragment = fragment;
        hide(activity, fragments);
        // commitAllowingStateLoss lets this run even after the activity has saved its state,
        // unlike showPage's plain commit.
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        if (fragment.getWebViewFragment() != null) {
            if (fragment.getWebViewFragment().isVisible()) {
                canGoBack(true);
                X5WebView x5wb = fragment.getX5wb();
                if (x5wb != null) {
                    canGoForward(x5wb.canGoForward());
                }
                canGoBack(true);
            } else {
                canGoBack(false);
                canGoForward(true);
            }
        } else {
            canGoForward(false);
            canGoBack(false);
        }
    }

    /**
     * Resets both icons, then reuses any fragment already registered under the tab's tag, dropping
     * the newly built instance and its URL; only when none exists is the new fragment added.
     */
    @Override
    public MultiWindowFragment newPage(@NonNull BrowserActivity activity, @NonNull WindowsNumber windowsNumber, String url) {
        canGoForward(false);
        canGoBack(false);
        mCurrentFragment = MultiWindowFragment.newInstance(url);
        MultiWindowFragment oldFragment = (MultiWindowFragment) activity.getSupportFragmentManager().findFragmentByTag(windowsNumber.tag);
        if (oldFragment == null) {
            // commitNow adds synchronously, so the fragment is attached on return and a later
            // lookup by the same tag finds it.
            activity.getSupportFragmentManager().beginTransaction().add(R.id.home_content_wrapper, mCurrentFragment, windowsNumber.tag).commitNowAllowingStateLoss();
        } else {
            mCurrentFragment = oldFragment;
        }
        // Stores false under the tab's tag key in shared preferences; a null tag skips the write.
        if (windowsNumber.tag != null) {
            SharedPreferencesUtil.saveData(activity, windowsNumber.tag, false);
        }
        return mCurrentFragment;
    }

    /**
     * Builds one tab and fragment per saved record, in the map's iteration order; the map step and
     * the observer both run on the main thread.
     */
    @Override
    public void restorePreviousWindow(@NonNull BrowserActivity activity, @NonNull List<MultiWindowFragment> fragments, @NonNull Map<String, WindowsNumber> datums, @NonNull MultiWindowFragment.ReplaceBottomBarStyle bottomBarStyle) {
        mFragments = fragments;
        Observable.fromIterable(datums.values())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<WindowsNumber, WindowsNumber>() {
                    @Override
                    public WindowsNumber apply(WindowsNumber windowsNumber) throws Exception {
                        WindowsNumber currentTab = mTabController.createNewTab();
                        currentTab.toFrom(windowsNumber);
                        // The tag is the saved id, so a fragment still registered under that tag
                        // is found below and reused instead of duplicated.
                        currentTab.tag = String.valueOf(windowsNumber.getId());
                        mCurrentWindow = currentTab;
                        BaseApplication.getInstance().mAnimation = true;
                        mCurrentFragment = MultiWindowFragment.newInstance(mCurrentWindow.url, mCurrentWindow.newsItem, mCurrentWindow.webJson);
                        Fragment oldFragment = activity.getSupportFragmentManager().findFragmentByTag(mCurrentWindow.tag);
                        if (oldFragment == null) {
                            activity.getSupportFragmentManager().beginTransaction().add(R.id.home_content_wrapper, mCurrentFragment, mCurrentWindow.tag).commitNowAllowingStateLoss();
                        } else {
                            // An existing fragment is hidden and reused; a newly added one stays
                            // visible.
                            activity.getSupportFragmentManager().beginTransaction().hide(oldFragment).commitNowAllowingStateLoss();
                            mCurrentFragment = (MultiWindowFragment) oldFragment;
                        }
                        SharedPreferencesUtil.saveData(activity, mCurrentWindow.tag, false);
                        mFragments.add(mCurrentFragment);
                        return mCurrentWindow;
                    }
                })
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<WindowsNumber>() {
                    @Override
                    public void onNext(WindowsNumber windowsNumber) {
                        // Each emission overwrites mCurrentWindow, so after the last record the
                        // final restored tab is current.
                        mCurrentWindow = windowsNumber;
                    }

                    @Override
                    public void onComplete() {
                        bottomBarStyle.replace(mCurrentFragment);
                        ObservableBus.get().post(new RestorePreviousWindowEvn(mCurrentWindow, mCurrentFragment));
                    }
                });
    }

    /**
     * Steps back through the web view's history while it can; at the start of history it hides the
     * web view fragment instead and disables back. Either way forward is requested, since there is
     * now a page to return to; nothing happens without a web view.
     */
    @Override
    public void goBack(MultiWindowFragment fragment) {
        mCurrentFragment = fragment;
        if (fragment != null && fragment.getWebViewFragment() != null) {
            X5WebView wb = fragment.getX5wb();
            if (wb != null) {
                if (wb.canGoBack()) {
                    wb.goBack();
                } else {
                    canGoBack(false);
                    fragment.hideWebViewFragment();
                }
                canGoForward(true);
            }
        }
    }

    /**
     * Reverse of goBack: a hidden web view is shown again as the forward step, otherwise history
     * moves forward when possible. Then the icon reflects the remaining forward history, the web
     * view resumes and back is enabled.
     */
    @Override
    public void goForward(MultiWindowFragment fragment) {
        mCurrentFragment = fragment;
        if (fragment != null && fragment.getWebViewFragment() != null) {
            boolean visible = fragment.getWebViewFragment().isVisible();
            X5WebView wb = fragment.getX5wb();
            if (visible) {
                if (wb != null && wb.canGoForward()) {
                    wb.goForward();
                }
            } else {
                fragment.showWebViewFragment();
            }
            if (wb != null) {
                canGoForward(wb.canGoForward());
                wb.onResume();
            }
            canGoBack(true);
        }
    }


    @Override
    public void canGoForward(boolean forward) {
        if (mForward != null && mCurrentFragment != null) {
            // The enabled state always follows the fragment's flag, whatever forward is.
            mForward.setEnabled(mCurrentFragment.isForwardEnabled());
            boolean isEnabled;
            // The active icon shows only when forward and the flag are both true. For example,
            // true with false trips forward != flag; false with false trips the first test; false
            // with true differs again; only true with true reaches the else branch.
            if (!forward && !mCurrentFragment.isForwardEnabled() || forward != (mCurrentFragment.isForwardEnabled())) {
                isEnabled = false;
            } else {
                isEnabled = true;
            }
            mForward.setImageResource(isEnabled ? R.drawable.img_bottom_can_go_forward_bg : R.drawable.img_bottom_can_not_go_forward_bg);
        }
    }

    @Override
    public void canGoBack(boolean back) {
        // Only the icon changes; the back view's enabled state is never set.
        if (mBack != null) {
            mBack.setImageResource(back ? R.drawable.img_bottom_can_go_back_bg : R.drawable.img_bottom_can_not_go_back_bg);
        }
    }

    /**
     * Each hide is its own transaction.
     */
    private void hide(BrowserActivity activity, List<MultiWindowFragment> fragments) {
        // Only fragments that are added and visible get a hide, each committed separately and
        // asynchronously.
        for (Fragment f : fragments) {
            if (f.isAdded() && f.isVisible()) {
                activity.getSupportFragmentManager().beginTransaction().hide(f).commit();
            }
        }
    }

    /**
     * Snapshots what the user sees: the child fragment's current view when there is one and the
     * web view fragment is not hidden, otherwise the fragment's own view. It returns null with no
     * current fragment.
     */
    @Nullable
    private File getWindowNumberBitmap() {
        File bitmap = null;
        if (mCurrentFragment != null) {
            if (mCurrentFragment.getChildFragmentCurrentView() != null && !mCurrentFragment.getWebViewFragment().isHidden()) {
                bitmap = ImageUtil.getViewBitmap(mCurrentFragment.getChildFragmentCurrentView());
            } else {
                bitmap = ImageUtil.getViewBitmap(mCurrentFragment.getCurrentView());
            }
        }
        return bitmap;
    }

    private void addWindow(BrowserActivity activity, String url, boolean isFromNewWindow) {
        // The snapshot's onNext fills the outgoing tab's record before onComplete replaces
        // mCurrentWindow with the new tab.
        getMultiWindow().subscribe(new SimpleObserver<File>() {
            @Override
            public void onNext(File file) {
                initWindowsNumber(file);
            }

            @Override
            public void onComplete() {
                mCurrentWindow = mTabController.createNewTab();
                // The new tab's tag is its id as a string; newPage registers the fragment under
                // it.
                mCurrentWindow.tag = String.valueOf(mCurrentWindow.getId());
                mTabController.setActiveTab(mCurrentWindow);
                mCurrentFragment = newPage(activity, mCurrentWindow, url);
                mCurrentFragment.isFromNewWindow = isFromNewWindow;
                mFragments.add(mCurrentFragment);
                ObservableBus.get().post(new RestorePreviousWindowEvn(mCurrentWindow, mCurrentFragment));
            }
        });
    }

    /**
     * Emits one snapshot file, or an error when none was made; RxJava drops the onComplete that
     * follows an onError, so addWindow opens a new window only after a snapshot.
     */
    private Observable<File> getMultiWindow() {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) throws Exception {
                File bitmap = getWindowNumberBitmap();
                if (bitmap != null) {
                    e.onNext(bitmap);
                } else {
                    e.onError(new NullPointerException("bitmap is null"));
                }
                e.onComplete();
            }
        }).observeOn(Schedulers.io()).map(new Function<File, File>() {
            @Override
            public File apply(File bitmap) throws Exception {
                // Runs on the IO thread and makes sure a record exists for initWindowsNumber,
                // creating and activating a tab when newOpenWindow received none.
                if (mCurrentWindow == null) {
                    mCurrentWindow = mTabController.createNewTab();
                    mCurrentWindow.tag = String.valueOf(mCurrentWindow.getId());
                    mTabController.setActiveTab(mCurrentWindow);
                }
                return bitmap;
            }
        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Title and URL come from the web view only when its fragment is visible and the title is
     * non-empty. Otherwise the title falls back to the home-page string and the URL is left as it
     * was: a visible page titled News stores News and its URL, and a hidden web view stores the
     * home-page title.
     */
    private void initWindowsNumber(File file) {
        if (mCurrentFragment != null && mCurrentFragment.getWebViewFragment() != null && mCurrentFragment.getX5wb() != null) {
            X5WebView x5wb = mCurrentFragment.getX5wb();
            String title = null;
            if (mCurrentFragment.getWebViewFragment().isVisible()) {
                title = x5wb.getTitle();
            }
            if (title != null && !title.equals("")) {
                mCurrentWindow.title = title;
                mCurrentWindow.url = x5wb.getUrl();
            } else {
                mCurrentWindow.title = ResUtil.getString(R.string.home_page);
            }
        } else {
            mCurrentWindow.title = ResUtil.getString(R.string.home_page);
        }
        mCurrentWindow.filePath = file.getPath();
        mCurrentWindow.latest = true;
        // Time in milliseconds since the epoch; display records whether the web view was showing.
        mCurrentWindow.time = new Date().getTime();
        mCurrentWindow.display = isX5wbVisible();
    }


    /**
     * True only when the web view exists and its fragment is added and not hidden.
     */
    private boolean isX5wbVisible() {
        return mCurrentFragment != null && mCurrentFragment.getX5wb() != null && mCurrentFragment.getWebViewFragment().isAdded() && !mCurrentFragment.getWebViewFragment().isHidden();
    }

    /**
     * Only enables the back icon; forward is left as it is.
     */
    @Override
    public void backAndForward() {
        canGoBack(true);
    }
}
