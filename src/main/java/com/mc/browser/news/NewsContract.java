/*
 * Declares both sides of the news-category MVP pair. The presenter loads items, either a fresh
 * page or more, from the network or otherwise. The view receives those items along with footer and
 * pull-to-refresh state changes.
 */
package com.mc.browser.news;

import com.mc.browser.bean.News;

import java.util.List;

/**
 * MVP接口定义
 */
public interface NewsContract {

  interface ICategoryPresenter {
    void subscribe();

    void unSubscribe();

    void getCategoryItems(boolean isLoadMore, boolean isNetworkRequest);
  }

  interface INewsCategoryView {
    int getNewsType();

    void getCategoryItemsSuccess(List<News.NewsItem> list);

    void getCategoryItemsFail(int errorType);

    void addCategoryItems(List<News.NewsItem> list);

    void setCategoryItems(List<News.NewsItem> list);

    //区域刷新状态
    void setNoMore();

    void setNetworkError();

    void setLoading();

    //下拉刷新状态
    void showSwipeLoading();

    void hideSwipeLoading();
  }
}
