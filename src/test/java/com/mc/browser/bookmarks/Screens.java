package com.mc.browser.bookmarks;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.Bookmark;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the bookmark, history and favourites tests share: database work runs at once on the
 * calling thread, results are handed to the main looper and the screens are laid out, and a row
 * is found by the text it shows.
 */
public final class Screens {

    private static final List<ActivityController<?>> sStarted = new ArrayList<>();

    private Screens() {
    }

    /** Starts the screen as Android would for the intent and lays it out. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        sStarted.add(controller);
        idle(controller.get().getWindow().getDecorView());
        return controller.get();
    }

    public static void runIoAtOnce() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    /**
     * Closes the screens the test started (so their listeners on app-wide managers go), the
     * database BaseApplication opened for this test, and the Rx hooks.
     */
    public static void reset() {
        for (int i = sStarted.size() - 1; i >= 0; i--) {
            if (!sStarted.get(i).get().isDestroyed()) {
                sStarted.get(i).pause().stop().destroy();
            }
        }
        sStarted.clear();
        shadowOf(Looper.getMainLooper()).idle();
        RxJavaPlugins.reset();
        if (AppDataBase.INSTANCE != null) {
            AppDataBase.INSTANCE.close();
            AppDataBase.INSTANCE = null;
        }
    }

    /** Runs what is posted to the main thread, then lays out the screen. */
    public static void idle(View root) {
        shadowOf(Looper.getMainLooper()).idle();
        View top = root.getRootView();
        top.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        top.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger's tap: it goes through the view's touch handling, so a view the screen made
     * unclickable ignores it.
     */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        idle(view);
    }

    /** The row of the list that shows the text. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (shows(child, text)) {
                return child;
            }
        }
        fail("no row shows \"" + text + "\"");
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A folder or page as the bookmark screens save it. */
    public static Bookmark bookmark(String title, String website, long itselfId, long parentId, int level) {
        Bookmark bookmark = new Bookmark();
        bookmark.bookmarkTitle = title;
        bookmark.bookmarkWebsite = website;
        bookmark.type = website == null;
        bookmark.itselfId = itselfId;
        bookmark.parentId = parentId;
        bookmark.level = level;
        bookmark.createTime = itselfId;
        bookmark.updateTime = itselfId;
        return bookmark;
    }
}
