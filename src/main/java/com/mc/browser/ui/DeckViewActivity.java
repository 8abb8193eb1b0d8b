/*
 * Shows the open browser windows as a deck of snapshot cards and reports the user's choice back to
 * BrowserActivity through setResult. onCreate adds the windows passed in the intent to the
 * application's window map and marks the newest as latest. It then builds the card list, or
 * restores it from saved state, and wires the deck callbacks. Thumbnails are loaded by Glide from
 * each window's filePath. Dismissing a card removes it from the list and the map and records its
 * tag. Tapping a card, opening a new tab, the back button and any key press all end in
 * resultActivity, which sets a result code and finishes.
 */
package com.mc.browser.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.deckview.views.DeckChildView;
import com.deckview.views.DeckView;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.WindowsNumber;
import com.mc.browser.utils.ImageUtil;
import com.mc.browser.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class DeckViewActivity extends BaseActivity {

    /**
     * Taken from the application. Keyed by window tag, and its size is what the new-tab button
     * compares with WINDOW_MAX_COUNT.
     */
    private Map<String, WindowsNumber> mDatums;//用于缓存所有打开的界面
    public static final String DECK_VIEW = "deck_view";
    public static final String FRAGMENT_TAG = "fragment_tag";
    /**
     * With exactly 12 windows in the map, the new-tab button shows a toast instead of returning a
     * new window.
     */
    public static final int WINDOW_MAX_COUNT = 12;

    DeckView<WindowsNumber> mDeckView;
    /**
     * Tags of dismissed windows. It is created on the first dismissal, so it is still null in the
     * result if nothing was dismissed.
     */
    ArrayList<String> mDel;
    ArrayList<WindowsNumber> mEntries;
    final String CURRENT_SCROLL = "current.scroll";
    final String CURRENT_LIST = "current.list";
    /**
     * A value of -1 means there is no saved scroll position to restore.
     */
    int scrollToChildIndex = -1;
    private int mLastPosition = -1;
    /**
     * Largest time among the windows from the intent. Windows with this time are flagged as
     * latest.
     */
    private long mTime;
    /**
     * Windows handed in by the caller. The last one is returned by the back button and by
     * onKeyDown.
     */
    private ArrayList<WindowsNumber> mWindowsNumbers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);        //禁止右滑返回
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(CURRENT_LIST)) {
                // When a saved list is restored, the rebuild below is skipped, so the latest flags
                // are the saved ones.
                mEntries = savedInstanceState.getParcelableArrayList(CURRENT_LIST);
            }
            if (savedInstanceState.containsKey(CURRENT_SCROLL)) {
                scrollToChildIndex = savedInstanceState.getInt(CURRENT_SCROLL);
            }
        }
        if (mDatums == null) {
            mDatums = BaseApplication.getInstance().getDatums();
        }
        mDeckView = (DeckView<WindowsNumber>) findViewById(R.id.deckview);
        mWindowsNumbers = getIntent().getParcelableArrayListExtra(DECK_VIEW);
        for (WindowsNumber manager : mWindowsNumbers) {
            // Example: windows with times 100, 250 and 180 leave mTime at 250.
            manager.bitmap = ImageUtil.readBitmapFromFileDescriptor(manager.filePath);
            if (mTime < manager.time) {
                mTime = manager.time;
            }
            // Keyed by tag, so a window whose tag is already in the map replaces the earlier
            // entry.
            mDatums.put(manager.tag, manager);
        }

        if (mEntries == null) {
            mEntries = new ArrayList<>();
            for (WindowsNumber d : mDatums.values()) {
                if (d != null) {
                    // Every entry whose time equals mTime is flagged, so equal times flag several
                    // windows. With times 100 and 250, only the 250 window is latest.
                    d.latest = mTime == d.time;
                    mEntries.add(d);
                }
            }
        }

        mDeckView.initialize(new DeckView.Callback<WindowsNumber>() {
            @Override
            public ArrayList<WindowsNumber> getData() {
                return mEntries;
            }

            @Override
            public void loadViewData(WeakReference<DeckChildView<WindowsNumber>> dcv, final WindowsNumber item) {
                //item.filePath有可能文件为空
                if (dcv != null && item != null && !TextUtils.isEmpty(item.filePath)) {
                    loadViewDataInternal(item, dcv);
                }
            }

            @Override
            public void unloadViewData(WindowsNumber item) {
                // Clears the Glide request stored on the item when its card is unloaded.
                Glide.with(DeckViewActivity.this).clear(item.target);
            }

            @Override
            public void onViewDismissed(WindowsNumber item) {
                if (mDel == null) {
                    mDel = new ArrayList<>();
                }
                // The item is removed from the card list and the map and its tag is recorded
                // before the deck is told to redraw.
                mEntries.remove(item);
                mDatums.remove(item.tag);
                mDel.add(item.tag);
                mDeckView.notifyDataSetChanged();
            }

            @Override
            public void onItemClick(final WindowsNumber item) {
                buriedPointStatistics(203005);
                resultActivity(item, Constants.DECK_VIEW_BLACK_TAB);
            }

            @Override
            public void onNoViewsToDeck() {
                if (mDatums != null) {
                    WindowsNumber windowsNumber = new WindowsNumber();
                    resultActivity(windowsNumber, Constants.DECK_VIEW_NEW_TAB);
                }
            }
        });
        if (scrollToChildIndex != -1) {
            // Posted so the scroll runs after the deck has been laid out.
            mDeckView.post(() -> {
                mDeckView.scrollToChild(scrollToChildIndex);
            });
        }
        // This posts its scroll after the saved-scroll runnable, so when both apply this one runs
        // second.
        getLastPosition();

        findViewById(R.id.new_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buriedPointStatistics(203001);
                // The comparison is an exact equality with the limit, not a greater-or-equal test.
                if (mDatums.size() ==WINDOW_MAX_COUNT) {
                    ToastUtils.showToast(DeckViewActivity.this,R.string.tabs_number_max);
                } else {
                    WindowsNumber windowsNumber = new WindowsNumber();
                    resultActivity(windowsNumber, Constants.DECK_VIEW_NEW_TAB);
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buriedPointStatistics(203002);
                resultActivity(mWindowsNumbers.get(mWindowsNumbers.size() - 1), Constants.DECK_VIEW_NEW_BACK_HOME);
            }
        });

    }

    private void getLastPosition() {
        if (mEntries != null) {
            // The loop keeps the last flagged position: with latest entries at 1 and 4, it scrolls
            // to 4.
            for(int position = 0; position < mEntries.size(); position ++){
                if(mEntries.get(position).latest){
                    mLastPosition = position;
                }
            }
            if (mLastPosition != -1) {
                mDeckView.post(() -> {
                    mDeckView.scrollToChild(mLastPosition);
                });
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_deck_view;
    }

    private void resultActivity(WindowsNumber windowsNumber, int code) {
        Intent intent = new Intent(this, BrowserActivity.class);
        // The bitmap is dropped so it is not written into the result intent.
        windowsNumber.bitmap = null;
        intent.putExtra(DECK_VIEW, windowsNumber);
        // Sends the tags of the windows dismissed in this session, or null if none were.
        intent.putStringArrayListExtra(FRAGMENT_TAG, mDel);
        setResult(code, intent);
        finish();
    }

    void loadViewDataInternal(final WindowsNumber windowsNumber, final WeakReference<DeckChildView<WindowsNumber>> weakView) {
        // Clears the card's earlier request first, so a reused card does not receive an old image.
        Glide.with(this).clear(windowsNumber.target);
        WeakReference<Target> mTargetWeakReference = new WeakReference<>(
                new ViewTarget(weakView.get()) {
                    @Override
                    public void onResourceReady(Object resource, Transition transition) {
                        if (weakView.get() != null) {
                            if (windowsNumber.title.equals(getString(R.string.home_page))) {
                                weakView.get().onDataLoaded(windowsNumber, (Bitmap) resource,
                                        ContextCompat.getDrawable(DeckViewActivity.this, R.drawable.img_multi_window_home),
                                        windowsNumber.title, windowsNumber.latest);
                            } else {
                                weakView.get().onDataLoaded(windowsNumber, (Bitmap) resource,
                                        ContextCompat.getDrawable(DeckViewActivity.this, R.drawable.img_multi_window_default),
                                        windowsNumber.title, windowsNumber.latest);
                            }
                        }
                    }
                });
        // The target is kept on the item so unloadViewData and the next load can clear it.
        if (!TextUtils.isEmpty(windowsNumber.filePath) && mTargetWeakReference.get() != null) {
            windowsNumber.target = mTargetWeakReference.get();
            Glide.with(this).asBitmap().load(windowsNumber.filePath).into(mTargetWeakReference.get());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the current card index and a copy of the card list for onCreate to restore.
        int currentChildIndex = mDeckView.getCurrentChildIndex();
        outState.putInt(CURRENT_SCROLL, currentChildIndex);
        outState.putParcelableArrayList(CURRENT_LIST, new ArrayList<>(mEntries));
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key, not only back, returns the last window from the intent with the back-home
        // code. Returning true consumes the event.
        resultActivity(mWindowsNumbers.get(mWindowsNumbers.size() - 1), Constants.DECK_VIEW_NEW_BACK_HOME);
        return true;
    }

    @Override
    protected void onDestroy() {
        mDatums = null;
        if (mDel != null) {
            mDel.clear();
            mDel = null;
        }
        if (mEntries != null) {
            mEntries.clear();
            mEntries = null;
        }
        if (mDeckView != null) {
            mDeckView = null;
        }
        super.onDestroy();
    }

    @Override
    public void setStatusBarTextColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Lays the content out behind the status bar and paints the bar black.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        } else {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int vis = getWindow().getDecorView().getSystemUiVisibility();
            // Clears the light-status-bar flag so the status icons stay light on the black bar.
            vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(vis);
        }
    }

    @Override
    public void refreshTitleBarStatusBarColor() {
        // mStatusBar comes from the base activity and may be null, hence the check.
        if (mStatusBar != null) {
            mStatusBar.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }
}
