package com.mc.browser;

import android.app.Application;
import android.arch.persistence.room.Room;

import com.liulishuo.filedownloader.FileDownloader;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.WindowsNumber;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The application. It opens the database into AppDataBase.INSTANCE, sets up the download engine,
 * and keeps the browser windows in memory while the process lives.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    /**
     * One-shot request to play the window animation; set when windows are rebuilt and consumed by
     * the first MultiWindowFragment that sees it.
     */
    public boolean mAnimation;

    /**
     * Open windows by tag, in the order they are restored. Null until first asked for.
     */
    private Map<String, WindowsNumber> mDatums;

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // Screens read the database on the main thread (the saved windows at start among them),
        // so main-thread queries are allowed.
        AppDataBase.INSTANCE = Room.databaseBuilder(this, AppDataBase.class, AppDataBase.DB_NAME)
                .allowMainThreadQueries()
                .build();
        FileDownloader.setup(this);
    }

    /**
     * The windows to restore, loaded once from the saved windows that were showing a page, oldest
     * first, so the most recent one is restored last and becomes current. Callers add the windows
     * they open to the same map and clear it when the browser closes.
     */
    public Map<String, WindowsNumber> getDatums() {
        if (mDatums == null) {
            mDatums = new LinkedHashMap<>();
            List<WindowsNumber> saved = AppDataBase.INSTANCE.getWindowsNumberDao().queryDisPlay();
            for (WindowsNumber windowsNumber : saved) {
                mDatums.put(windowsNumber.tag, windowsNumber);
            }
        }
        return mDatums;
    }
}
