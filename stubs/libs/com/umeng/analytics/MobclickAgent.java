// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics, a vendor SDK no registry
// serves): there is no analytics server here, so events, pages and the location are only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onPageStart(String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.d(TAG, "page end " + pageName);
    }

    public static void setLocation(double latitude, double longitude) {
        Log.d(TAG, "location " + latitude + "," + longitude);
    }
}
