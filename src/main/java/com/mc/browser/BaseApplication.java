package com.mc.browser;

import android.app.Application;
import android.arch.persistence.room.Room;
import android.content.Context;

import com.deckview.utils.SharedPreferencesUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.mc.browser.bean.NotifyFollowRedPoint;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.config.Constants;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.WindowsNumber;
import com.mc.browser.push.PushType;
import com.mc.browser.ui.BrowserActivity;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UMessage;
import com.umeng.message.UmengMessageHandler;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The application. It opens the database into AppDataBase.INSTANCE, sets up the download engine,
 * registers the device for push, and keeps the browser windows in memory while the process lives.
 */
public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    /**
     * One-shot request to play the window animation; set when windows are rebuilt and consumed by
     * the first MultiWindowFragment that sees it, which then builds its news tabs at once. Set at
     * the start too, so the first window of a fresh start gets its news tabs.
     */
    public boolean mAnimation = true;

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
        registerPush();
    }

    /**
     * Registers the device for push. The token is kept as "push_device_token", and
     * "first_push_device_token" tells BrowserActivity to send it to the server (pushParam).
     * Arriving push messages go to the handler set here.
     */
    private void registerPush() {
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                SharedPreferencesUtil.saveData(BaseApplication.this, Constants.PUSH_DEVICE_TOKEN, deviceToken);
                SharedPreferencesUtil.saveData(BaseApplication.this, Constants.FIRST_PUSH_DEVICE_TOKEN, true);
            }

            @Override
            public void onFailure(String code, String message) {
            }
        });
        // A push of the attention type lights the follow tab's badge (MultiWindowFragment).
        PushAgent.getInstance(this).setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                super.dealWithNotificationMessage(context, msg);
                if (String.valueOf(PushType.ATTENTION_URL.value()).equals(msg.extra.get(BrowserActivity.PUSH_MESSAGE_TYPE))) {
                    SharedPreferencesUtil.saveData(context, Constants.FOLLOW_PUSH, true);
                    ObservableBus.get().post(new NotifyFollowRedPoint(true));
                }
            }
        });
    }

    /**
     * The windows to restore, loaded from the saved windows that were showing a page, oldest
     * first, so the most recent one is restored last and becomes current. The browser clears the
     * map when it closes, so the next browser of the same process loads them again.
     */
    public Map<String, WindowsNumber> getDatums() {
        if (mDatums == null || mDatums.isEmpty()) {
            mDatums = new LinkedHashMap<>();
            List<WindowsNumber> saved = AppDataBase.INSTANCE.getWindowsNumberDao().queryDisPlay();
            for (WindowsNumber windowsNumber : saved) {
                mDatums.put(windowsNumber.tag, windowsNumber);
            }
        }
        return mDatums;
    }
}
