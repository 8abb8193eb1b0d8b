package com.mc.browser.weather.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.mc.browser.network.ServerHost;
import com.mc.browser.view.webview.WeatherWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * One weather page per saved city, swiped in WeatherActivity. Each page is a WeatherWebView on the
 * weather H5 short link, asked for the city id and the screen size the page lays itself out for.
 */
public class WeatherH5Adapter extends PagerAdapter {

    /**
     * The same short link WeatherActivity probes before building the pages.
     */
    private static final String WEATHER_H5_URL = "https://shortlink.example/ARNNR3aa";

    private Context mContext;
    private final List<String> mCityIds;
    private int mWidth;
    private int mHeight;
    /**
     * The live page views by position; a page leaves it when the pager destroys it.
     */
    private final SparseArray<WeatherWebView> mWebViews = new SparseArray<>();

    /**
     * An adapter without pages.
     */
    public WeatherH5Adapter() {
        mCityIds = new ArrayList<>();
    }

    public WeatherH5Adapter(Context context, List<String> cityIds, int width, int height) {
        mContext = context;
        mCityIds = cityIds;
        mWidth = width;
        mHeight = height;
    }

    public SparseArray<WeatherWebView> getWebViews() {
        return mWebViews;
    }

    /**
     * For example city 385 on a 1080x1920 screen gives ...ARNNR3aa?cityIds=385&wh=1080,1920.
     */
    String getPageUrl(int position) {
        return ServerHost.of(WEATHER_H5_URL) + "?cityIds=" + mCityIds.get(position) + "&wh=" + mWidth + "," + mHeight;
    }

    @Override
    public int getCount() {
        return mCityIds == null ? 0 : mCityIds.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        WeatherWebView webView = new WeatherWebView(mContext, null);
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView.loadUrl(getPageUrl(position));
        mWebViews.put(position, webView);
        return webView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        WeatherWebView webView = (WeatherWebView) object;
        container.removeView(webView);
        if (mWebViews.get(position) == webView) {
            mWebViews.remove(position);
        }
        webView.destroy();
    }
}
