package com.mc.browser.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * Watches the GPS switch from creation until onDestroy and reports each change of it (the
 * location settings broadcast also fires for other providers, which is not passed on).
 */
public class GPSMonitorStatus {

    private final Context mContext;
    private final GPS_Interface mListener;
    private final LocationManager mLocationManager;
    private boolean mGpsOpen;
    private boolean mRegistered;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean gpsOpen = isGpsOpen();
            if (gpsOpen != mGpsOpen) {
                mGpsOpen = gpsOpen;
                mListener.gpsSwitchState(gpsOpen);
            }
        }
    };

    public GPSMonitorStatus(Context context, GPS_Interface listener) {
        // The application context, so the monitor does not hold the activity that started it.
        mContext = context.getApplicationContext();
        mListener = listener;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mGpsOpen = isGpsOpen();
        mContext.registerReceiver(mReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        mRegistered = true;
    }

    private boolean isGpsOpen() {
        return mLocationManager != null && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Stops watching. BaiDuLocation may call it twice (declining GPS, then stopping), and the
     * second call does nothing.
     */
    public void onDestroy() {
        if (mRegistered) {
            mRegistered = false;
            mContext.unregisterReceiver(mReceiver);
        }
    }

    public interface GPS_Interface {
        void gpsSwitchState(boolean gpsOpen);
    }
}
