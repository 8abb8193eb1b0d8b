package com.mc.browser.common;

import com.mc.browser.exception.DataExistException;
import com.mc.browser.utils.LogUtil;
import com.mc.browser.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer with empty callbacks, so a subscriber overrides only the ones it needs. An error that
 * no subclass handles is logged rather than thrown, because RxJava would otherwise route it to
 * the global error handler and crash the app.
 */
public class SimpleObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("SimpleObserver", "onError: ", e);
        // The "already exists" refusals (a bookmark folder's name) carry the text the user is shown.
        if (e instanceof DataExistException) {
            ToastUtils.showToastShort(e.getMessage());
        }
    }

    @Override
    public void onComplete() {
    }
}
