/*
 * Each getter returns a new MutableLiveData with no value set, so observers receive nothing until
 * something sets it. The index argument is not read.
 */
package com.mc.browser.repository;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.mc.browser.bean.News;

/**
 * 新闻仓库
 */

public class NewsRepository {
    public LiveData<News> getNews(int index) {
        MutableLiveData<News> data = new MutableLiveData<>();
        return data;
    }

    public LiveData<News> getEntertainment(int index){
        MutableLiveData<News> data = new MutableLiveData<>();
        return data;
    }
}
