package com.mc.browser.bookmarks;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.mc.browser.dao.Bookmark;

import static com.mc.browser.ViewTestSupport.layout;

/**
 * What the bookmark, history and favourites tests share beyond ViewTestSupport: a finger's tap
 * and bookmarks as the screens save them.
 */
public final class Screens {

    private Screens() {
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
        layout(view);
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
