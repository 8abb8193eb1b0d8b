/*
 * Loads question-and-answer data for a news item through the news request API and exposes it as
 * LiveData. Both methods subscribe on the io scheduler, deliver on the main thread and publish the
 * parsed response unchanged. They publish null when the stream errors, and neither checks a
 * response code.
 */
package com.mc.browser.repository;

import android.arch.lifecycle.MutableLiveData;

import com.mc.browser.bean.Question;
import com.mc.browser.bean.QuestionAnswerResponse;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.network.HttpUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QARepository {
    /**
     * Fetches the Q&A content for newsId; each call starts a new request and returns its own
     * LiveData.
     */
    public MutableLiveData<Question.Response> getQAData(long newsId) {
        final MutableLiveData<Question.Response> qaResponseMutableLiveData
                = new MutableLiveData<>();
        Observable<Question.Response> qaResponseObservable =
                HttpUtil.getNewsRequest().getQAAnswer(newsId);
        qaResponseObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Question.Response>() {
                    @Override
                    public void onNext(Question.Response response) {
                        qaResponseMutableLiveData.setValue(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        qaResponseMutableLiveData.setValue(null);
                    }
                });
        return qaResponseMutableLiveData;
    }

    /**
     * Requests answers for newsId using newsContentAnswerId as the second key; both ids are passed
     * to getQALoadAnswer unchanged.
     */
    public MutableLiveData<QuestionAnswerResponse> getQALoadData(long newsId, long newsContentAnswerId) {
        final MutableLiveData<QuestionAnswerResponse> resMLD = new MutableLiveData<>();
        HttpUtil.getNewsRequest().getQALoadAnswer(newsId, newsContentAnswerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<QuestionAnswerResponse>() {
                    @Override
                    public void onNext(QuestionAnswerResponse qaResponse) {
                        resMLD.setValue(qaResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Null tells observers the request failed, because RxJava 2 never emits a
                        // null item, so a successful response is never null here.
                        resMLD.setValue(null);
                    }
                });
        return resMLD;
    }
}
