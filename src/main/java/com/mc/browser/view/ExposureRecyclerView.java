/*
 * Measures how long each news row stays on screen. When a child view is attached, its item gets a
 * start timestamp. When it is detached, the item gets a stop timestamp and is passed to
 * ExposureUtils.add if it stayed visible longer than DELAY milliseconds. Both steps act only when
 * the adapter is a LoadMoreAdapter wrapping a NewsCategoryRecyclerAdapter, and they share state
 * only through the timestamps stored on each News.NewsItem.
 */
package com.mc.browser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mc.browser.bean.News;
import com.mc.browser.news.NewsCategoryRecyclerAdapter;
import com.mc.browser.utils.ExposureUtils;
import com.mc.browser.view.RecyclerViewWithFooter.RecyclerViewWithFooter;

import java.util.List;

public class ExposureRecyclerView extends RecyclerViewWithFooter{
    private static final String TAG = "ExposureRecyclerView";


    /**
     * Minimum visible time in milliseconds, compared with a strict greater-than: a row shown from
     * 10,000 to 11,500 ms (1,500 ms) is recorded, and one shown for exactly 1,000 ms is not.
     */
    public static final int DELAY = 1000;
    public ExposureRecyclerView(Context context) {
        super(context);
    }

    public ExposureRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExposureRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        //view增加到window中的时候开始计时
        startTime(child);
    }

    private void startTime(View child) {
        // The adapter position is used directly as an index into the inner adapter's data list;
        // RecyclerView.NO_POSITION (-1) and any position past the end of the list fail the bounds
        // check below and are ignored.
        int position = getChildAdapterPosition(child);
        if (getAdapter() instanceof LoadMoreAdapter) {
            LoadMoreAdapter adapter = (LoadMoreAdapter) getAdapter();
            //判断Adapter是否是NewsCategoryRecyclerAdapter
            if (adapter.mAdapter instanceof NewsCategoryRecyclerAdapter) {
                NewsCategoryRecyclerAdapter newsAdapter = (NewsCategoryRecyclerAdapter) adapter.mAdapter;
                List<News.NewsItem> datas = newsAdapter.getDatas();
                if (datas != null && datas.size() > 0 && position < datas.size() && position >= 0) {
                    News.NewsItem newsItem = datas.get(position);
                    newsItem.setStartExposureTime(System.currentTimeMillis());
                }
            }
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        stopTime(child);
    }

    private void stopTime(View child) {
        int position = getChildAdapterPosition(child);
        if (getAdapter() instanceof LoadMoreAdapter) {
            LoadMoreAdapter adapter = (LoadMoreAdapter) getAdapter();
            //判断Adapter是否是NewsCategoryRecyclerAdapter
            if (adapter.mAdapter instanceof NewsCategoryRecyclerAdapter) {
                NewsCategoryRecyclerAdapter newsAdapter = (NewsCategoryRecyclerAdapter) adapter.mAdapter;
                List<News.NewsItem> datas = newsAdapter.getDatas();
                if (datas != null && datas.size() > 0 && position < datas.size() && position >= 0) {
                    News.NewsItem newsItem = datas.get(position);
                    newsItem.setStopExposureTime(System.currentTimeMillis());
                    //滑出当前页面，记录数据
                    if(newsItem.getStopExposureTime() - newsItem.getStartExposureTime() > DELAY){
                        ExposureUtils.add(newsItem);
                    }
                }
            }
        }
    }
}
