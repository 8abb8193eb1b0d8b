/*
 * Wraps the comment and advertising endpoints of CommentAPI, turning each request into a
 * MutableLiveData that the caller observes. Every method builds a fresh LiveData, starts the call
 * on the RxJava io scheduler and switches delivery to the Android main thread. It then publishes
 * the server response, or null when the stream errors. The comment methods also toast the server
 * message on a non-zero code while still publishing the body; the advertising methods publish
 * whatever arrives without checking the code.
 */
package com.mc.browser.repository;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.mc.browser.BaseApplication;
import com.mc.browser.bean.AdFeedbackPost;
import com.mc.browser.bean.BaseBean;
import com.mc.browser.bean.BaseResponseList;
import com.mc.browser.bean.ClickAdPost;
import com.mc.browser.bean.Message;
import com.mc.browser.bean.SplashAdvertisement;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.network.api.CommentAPI;
import com.mc.browser.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class CommentRepository {
    /**
     * One API instance, taken from HttpUtil when the repository is constructed, is shared by every
     * method below.
     */
    private CommentAPI mCommentAPI = HttpUtil.getCommentApi();

    public MutableLiveData<Message.HasResponse.Response> getHasCommentResponse(String token) {
        final MutableLiveData<Message.HasResponse.Response> beanMld = new MutableLiveData<>();
        // observeOn(mainThread) is needed because LiveData.setValue may only be called on the main
        // thread; without it the setValue calls in the callbacks would throw.
        mCommentAPI.getHasCommentResponse(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Message.HasResponse.Response>() {
                    @Override
                    public void onNext(Message.HasResponse.Response hasResponseResponse) {
                        // Code 0 means success here. Any other code shows the server's message as
                        // a toast, yet the response is still delivered so observers can inspect
                        // it.
                        if (hasResponseResponse.code != 0) {
                            ToastUtils.showToast(BaseApplication.getInstance(), hasResponseResponse.message);
                        }
                        beanMld.setValue(hasResponseResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Null marks a transport or parsing failure. A server-side error instead
                        // arrives as a non-null response with a non-zero code.
                        beanMld.setValue(null);
                    }
                });
        return beanMld;
    }

    /**
     * Fetches one page of comments for the token. pageNo is forwarded unchanged, and the same
     * toast-and-publish rule applies to non-zero codes.
     */
    public MutableLiveData<Message.ResponseList> getCommentList(String token, int pageNo) {
        final MutableLiveData<Message.ResponseList> commentMld = new MutableLiveData<>();
        mCommentAPI.getCommentList(token, pageNo).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Message.ResponseList>() {
                    @Override
                    public void onNext(Message.ResponseList responseList) {
                        if (responseList.code != 0) {
                            ToastUtils.showToast(BaseApplication.getInstance(), responseList.message);
                        }
                        commentMld.setValue(responseList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        commentMld.setValue(null);
                    }
                });
        return commentMld;
    }

    /**
     * Sends the read-marker request for the token; observers get the BaseBean result, or null on
     * failure.
     */
    public MutableLiveData<BaseBean> setMessageRead(String token) {
        final MutableLiveData<BaseBean> beanMld = new MutableLiveData<>();
        mCommentAPI.setMessageRead(token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if (baseBean.code != 0) {
                            ToastUtils.showToast(BaseApplication.getInstance(), baseBean.message);
                        }
                        beanMld.setValue(baseBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        beanMld.setValue(null);
                    }
                });
        return beanMld;
    }

    public MutableLiveData<BaseBean> sendComment(String token, final long newsId, String comments) {
        final MutableLiveData<BaseBean> beanMld = new MutableLiveData<>();
        HashMap<String, Object> params = new HashMap<>();
        // String.valueOf turns a null token into the four-character text "null" rather than
        // leaving the entry out.
        params.put("token", String.valueOf(token));
        // newsId is autoboxed to Long, so it stays numeric in the map.
        params.put("newsId", newsId);
        // A null or empty comment is sent as an empty string, so the map never carries a null
        // comments value.
        params.put("comments", !TextUtils.isEmpty(comments) ? comments : "");
        mCommentAPI.sendComment(params).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean.code != 0) {
                    ToastUtils.showToast(BaseApplication.getInstance(), baseBean.message);
                }
                beanMld.setValue(baseBean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                beanMld.setValue(null);
            }
        });
        return beanMld;
    }

    /**
     * 获取开机广告
     */
    public MutableLiveData<List<SplashAdvertisement>> getSplashAdvertisement() {

        final MutableLiveData<List<SplashAdvertisement>> advertisementMutableLiveData = new MutableLiveData<>();
        mCommentAPI.getAdvertisingList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseResponseList<SplashAdvertisement>>() {
                    @Override
                    public void onNext(BaseResponseList<SplashAdvertisement> splashAdvertisementBaseResponseList) {
                        // The superclass onNext is invoked here, unlike in the comment methods
                        // above.
                        super.onNext(splashAdvertisementBaseResponseList);
                        // Only the result list is published, not its wrapper, so observers cannot
                        // see the response code.
                        advertisementMutableLiveData.setValue(splashAdvertisementBaseResponseList.getResult());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        advertisementMutableLiveData.setValue(null);
                    }
                });
        return advertisementMutableLiveData;
    }

    /**
     * 修改广告状态频率
     * @param id 广告id
     * @param type 状态
     * @return base bean
     */
    public MutableLiveData<BaseBean> updateFrequency(String id,int type){
        final MutableLiveData<BaseBean> mutableLiveData = new MutableLiveData<>();
        // The id and type are wrapped in an AdFeedbackPost body rather than sent as separate
        // parameters.
        AdFeedbackPost adFeedbackPost = new AdFeedbackPost(id,type);
        mCommentAPI.updateFrequency(adFeedbackPost).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        super.onNext(baseBean);
                        mutableLiveData.setValue(baseBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mutableLiveData.setValue(null);
                    }
                });
        return mutableLiveData;
    }
    /**
     * 设置点击
     */
    public MutableLiveData<BaseBean> clickRate(String id, String product){
        final MutableLiveData<BaseBean> mutableLiveData = new MutableLiveData<>();

        // The ad id and product are packed into a ClickAdPost body for the click-rate request; the
        // result is published without checking its code.
        ClickAdPost clickAdPost = new ClickAdPost(id, product);
        mCommentAPI.clickRate(clickAdPost)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        super.onNext(baseBean);
                        mutableLiveData.setValue(baseBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mutableLiveData.setValue(null);
                    }
                });
        return mutableLiveData;
    }
}
