package com.mc.browser.bus;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes after each error, waiting retryDelayMillis first, at most maxRetries
 * times. The error after the last retry is passed on to the subscriber.
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

    private final int mMaxRetries;
    private final int mRetryDelayMillis;

    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        mMaxRetries = maxRetries;
        mRetryDelayMillis = retryDelayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        // Counted per subscription, so subscribing to the same chain again starts from zero.
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            private int mRetryCount;

            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                if (++mRetryCount <= mMaxRetries) {
                    return Observable.timer(mRetryDelayMillis, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
