// Stand-in for Baidu location's LocationClient (com.baidu.location, a vendor SDK no registry
// serves): there is no positioning here, so the place comes from the system property
// "baidu.location", "province,city,district[,latitude,longitude]". Once started, the client
// reports it to its listeners on the main thread, again on each requestLocation() and every scan
// span. Unset, the reports carry no address, as a failed fix does.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /**
     * The system property holding the place to report.
     */
    public static final String PLACE_PROPERTY = "baidu.location";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location = readPlace();
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            if (mStarted && mOption.getScanSpan() >= 1000) {
                mHandler.postDelayed(this, mOption.getScanSpan());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mHandler.post(mReport);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Reports again now, when started.
     */
    public void requestLocation() {
        if (mStarted) {
            mHandler.removeCallbacks(mReport);
            mHandler.post(mReport);
        }
    }

    private static BDLocation readPlace() {
        String value = System.getProperty(PLACE_PROPERTY);
        if (TextUtils.isEmpty(value)) {
            return new BDLocation(null, null, null, 0, 0);
        }
        String[] parts = value.split(",");
        return new BDLocation(part(parts, 0), part(parts, 1), part(parts, 2),
                parts.length > 3 ? Double.parseDouble(parts[3].trim()) : 0,
                parts.length > 4 ? Double.parseDouble(parts[4].trim()) : 0);
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : null;
    }
}
