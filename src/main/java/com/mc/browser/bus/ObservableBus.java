package com.mc.browser.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus. Events go to whoever subscribes to their class at the time of posting;
 * nothing is replayed to later subscribers.
 */
public class ObservableBus {

    private static volatile ObservableBus sInstance;

    // Serialized, because events are posted from the main thread and from io threads alike.
    private final Subject<Object> mBus = PublishSubject.create().toSerialized();

    private ObservableBus() {
    }

    public static ObservableBus get() {
        if (sInstance == null) {
            synchronized (ObservableBus.class) {
                if (sInstance == null) {
                    sInstance = new ObservableBus();
                }
            }
        }
        return sInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    /**
     * Events of the given class (or its subclasses) only.
     */
    public <T> Observable<T> toObservable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
