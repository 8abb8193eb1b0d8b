/*
 * Checks RetryWithDelay used as a retryWhen handler, on a virtual clock. A source that always
 * fails is subscribed at 0, 3, 6 and 9 seconds and then delivers its error. A source that fails
 * twice delivers its value on the third subscription, at 6 seconds. The computation scheduler is
 * swapped in before each test and reset after it, so each delay elapses only when advanceTimeBy is
 * called.
 */
package com.mc.browser.bus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;

/**
 * Bookmark and sync uploads are retried with RetryWithDelay(3, 3000): three more tries, three
 * seconds apart, then the error reaches the subscriber.
 */
public class RetryWithDelayTest {

    /**
     * Virtual time stays still until advanceTimeBy moves it, and delays scheduled on it fire only
     * then.
     */
    private final TestScheduler mScheduler = new TestScheduler();

    @Before
    public void setUp() {
        // The delays run on the computation scheduler; this one moves only when told to.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> mScheduler);
    }

    @After
    public void tearDown() {
        // Restores the default schedulers so that later tests do not run on the frozen one.
        RxJavaPlugins.reset();
    }

    @Test
    public void failingRequestIsSentFourTimesThreeSecondsApartThenFails() {
        AtomicInteger attempts = new AtomicInteger();
        IOException failure = new IOException("offline");
        TestObserver<Object> observer = Observable.defer(() -> {
            attempts.incrementAndGet();
            return Observable.error(failure);
        }).retryWhen(new RetryWithDelay(3, 3000)).test();

        // The first subscription runs at once, before any time passes.
        assertEquals(1, attempts.get());
        mScheduler.advanceTimeBy(2999, TimeUnit.MILLISECONDS);
        assertEquals("no retry before the delay", 1, attempts.get());
        mScheduler.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        assertEquals(2, attempts.get());
        observer.assertNoErrors();

        // From 3 s to 9 s the retries at 6 s and 9 s run, giving four tries in all; the third
        // retry also fails, so the error now reaches the observer.
        mScheduler.advanceTimeBy(6000, TimeUnit.MILLISECONDS);
        assertEquals(4, attempts.get());
        observer.assertError(failure);

        mScheduler.advanceTimeBy(1, TimeUnit.MINUTES);
        assertEquals("no fifth try", 4, attempts.get());
    }

    @Test
    public void requestThatSucceedsOnARetryDeliversItsResult() {
        AtomicInteger attempts = new AtomicInteger();
        TestObserver<String> observer = Observable.defer(() -> attempts.incrementAndGet() < 3
                ? Observable.<String>error(new IOException("offline"))
                : Observable.just("saved")).retryWhen(new RetryWithDelay(3, 3000)).test();

        // Tries at 0 s and 3 s fail, and the one at 6 s succeeds, so "saved" arrives after three
        // tries.
        mScheduler.advanceTimeBy(6000, TimeUnit.MILLISECONDS);
        observer.assertResult("saved");
        assertEquals(3, attempts.get());
    }
}
