package com.mc.browser.utils;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.mc.browser.BaseApplication;
import com.mc.browser.dao.AppDataBase;

import io.reactivex.schedulers.Schedulers;

/**
 * Screen sizes, dp conversion and the collected state of a news item.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static int dip2px(float dp) {
        return DensityUtil.dip2px(BaseApplication.getInstance(), dp);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The size of the screen area apps draw in (without the navigation bar).
     */
    public static Point getScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * The screen height without the virtual navigation keys.
     */
    public static int getNoHasVirtualKey(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Whether the news item is in the local collection. The value is posted once the database has
     * answered (off the main thread), so it is null until then.
     */
    public static MutableLiveData<Boolean> collectionView(final long newsId) {
        final MutableLiveData<Boolean> liveData = new MutableLiveData<>();
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                liveData.postValue(AppDataBase.INSTANCE.getCollectionDao().queryIsCollection(newsId));
            }
        });
        return liveData;
    }
}
