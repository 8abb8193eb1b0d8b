/*
 * Feeds news items to a multi-type RecyclerView adapter, registering an item delegate for each
 * layout it can show: video, picture, text, advertisement, newspaper and international variants.
 * The three ad delegates get this adapter as their RemoveADItem callback. When an ad is dismissed,
 * onRemoveAd deletes its row and sends the chosen feedback reason to the server. updateCommentNum
 * lets other screens change the comment count of an item already on screen.
 */
package com.mc.browser.news;

import android.content.Context;

import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.bean.AdFeedbackPost;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.News;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.interfaces.RemoveADItem;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.news.itemdelegate.BigPicADDelegate;
import com.mc.browser.news.itemdelegate.BigPicDelegate;
import com.mc.browser.news.itemdelegate.BigSinglePicDelegate;
import com.mc.browser.news.itemdelegate.EmptyDelegate;
import com.mc.browser.news.itemdelegate.InternationalBigPicDelegate;
import com.mc.browser.news.itemdelegate.InternationalBigPicListDelegate;
import com.mc.browser.news.itemdelegate.InternationalSmallPicDelegate;
import com.mc.browser.news.itemdelegate.InternationalSmallPicListDelegate;
import com.mc.browser.news.itemdelegate.InternationalTextDelegate;
import com.mc.browser.news.itemdelegate.InternationalThreePicDelegate;
import com.mc.browser.news.itemdelegate.NewspaperSmallPicDelegate;
import com.mc.browser.news.itemdelegate.NewspaperTextDelegate;
import com.mc.browser.news.itemdelegate.NormalPicDelegate;
import com.mc.browser.news.itemdelegate.NormalThreePicDelegate;
import com.mc.browser.news.itemdelegate.ReCommentVideoDelegate;
import com.mc.browser.news.itemdelegate.RefreshItemDelegate;
import com.mc.browser.news.itemdelegate.SmallPicADDelegate;
import com.mc.browser.news.itemdelegate.SmallPicListDelegate;
import com.mc.browser.news.itemdelegate.SmallVideoDelegate;
import com.mc.browser.news.itemdelegate.TextDelegate;
import com.mc.browser.news.itemdelegate.ThreePicADDelegate;
import com.mc.browser.news.itemdelegate.VideoDelegate;
import com.mc.browser.utils.LogUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NewsCategoryRecyclerAdapter extends MultiItemTypeAdapter<News.NewsItem> implements RemoveADItem {
  private Object mListener;

  /**
   * categoryId is passed only to the three video delegates. Context is passed to the delegates
   * whose constructors take it.
   */
  public NewsCategoryRecyclerAdapter(Context context, Object listener, int categoryId) {
    super(context);

    mListener = listener;

    addItemViewDelegate(new VideoDelegate(context, categoryId));//视频
    addItemViewDelegate(new NormalPicDelegate(context));//正常小图
    addItemViewDelegate(new RefreshItemDelegate());//刷新
    addItemViewDelegate(new TextDelegate());//纯文字
    addItemViewDelegate(new NormalThreePicDelegate(context));//正常三小图
    addItemViewDelegate(new SmallVideoDelegate(context, categoryId));//短视频
    addItemViewDelegate(new BigPicDelegate(context));//大图
    addItemViewDelegate(new ReCommentVideoDelegate(categoryId));//推荐页视频

    addItemViewDelegate(new EmptyDelegate());//空白占位

    addItemViewDelegate(new BigSinglePicDelegate(context));//单张大图
    addItemViewDelegate(new SmallPicListDelegate(context));//列表小图

    // Passing this lets the ad delegates call onRemoveAd on this adapter.
    addItemViewDelegate(new ThreePicADDelegate(context,this));//三图广告
    addItemViewDelegate(new BigPicADDelegate(context,this));//大图广告
    addItemViewDelegate(new SmallPicADDelegate(context,this));//小图广告

    addItemViewDelegate(new NewspaperSmallPicDelegate(context));//报刊小图
    addItemViewDelegate(new NewspaperTextDelegate());//报刊纯文本

    addItemViewDelegate(new InternationalSmallPicDelegate(context));//国际资讯小图
    addItemViewDelegate(new InternationalSmallPicListDelegate());//国际资讯列表小图
    addItemViewDelegate(new InternationalThreePicDelegate(context));//国际资讯三小图
    addItemViewDelegate(new InternationalTextDelegate());//国际资讯纯文本
    addItemViewDelegate(new InternationalBigPicDelegate(context));//国际资讯大图
    addItemViewDelegate(new InternationalBigPicListDelegate(context));//国际资讯列表大图
  }

  /**
   * 更新评论数
   *
   * @param newsId 新闻ID
   */
  public void updateCommentNum(long newsId, int addComment) {
    // Scans the loaded items in order and updates only the first item whose newsId matches. For
    // example, a count of 5 with addComment 2 becomes 7, and that row is redrawn. addComment may
    // be negative, and if no item matches nothing changes.
    int size = getItemCount();
    if (size > 0) {
      for (int i = 0; i < size; i++) {
        News.NewsItem newsItem = mDatas.get(i);
        if (newsItem.getNewsId() == newsId) {
          LogUtil.i("position:%d, newsId:%d, title:%s add comment num", i, newsItem.getNewsId(), newsItem.getTitle());
          newsItem.setCommentCount(newsItem.getCommentCount() + addComment);
          notifyItemChanged(i);
          // Stops after the first match, so a duplicate newsId further down keeps its old count.
          break;
        }
      }
    }
  }

  /**
   * 移除广告并上报反馈
   *
   * @param position      位置
   * @param newsPromotionId   广告id
   * @param feedbackReason    反馈原因
   */
  @Override public void onRemoveAd(int position, long newsPromotionId, int feedbackReason) {
    //移除数据
    getDatas().remove(position);
    // The item is removed from the list before notifyItemRemoved so the adapter count already
    // matches. position must be a valid index into the data list, or remove throws.
    notifyItemRemoved(position);

    //下发调取接口
    AdFeedbackPost adFeedbackPost = new AdFeedbackPost(String.valueOf(newsPromotionId), feedbackReason);
    // The feedback request is sent after the row is already gone, so the row stays removed
    // whatever the request returns.
    HttpUtil.getCommentApi()
        .updateFrequency(adFeedbackPost)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleObserver<BaseBean>() {
          @Override public void onNext(BaseBean baseBean) {
            super.onNext(baseBean);
          }

          @Override public void onError(Throwable e) {
            e.getMessage();
          }
        });
  }
}
