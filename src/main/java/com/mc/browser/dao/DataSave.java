/*
 * Saves a collection change locally and, when the row belongs to a logged-in user, pushes it to
 * the sync service. saveCollection runs one Rx chain. A map step on an io thread writes to the
 * Room database according to the type code, and a filter drops rows with no userId. onNext then
 * starts a second network call whose success updates the local row again. The same Collection
 * object, which the caller also holds, is mutated at each step.
 */
package com.mc.browser.dao;

import android.support.annotation.NonNull;

import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.SyncCollection;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.network.HttpUtil;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class DataSave {

    /**
     * Holder is loaded only on the first call to singleton(), so the instance is created lazily
     * and once, with class initialization providing thread safety.
     */
    private static class Holder {
        private static final DataSave singleton = new DataSave();
    }

    public static DataSave singleton() {
        return Holder.singleton;
    }

    public static AppDataBase get() {
        return AppDataBase.INSTANCE;
    }

    /**
     * type selects the action: 0 insert, 1 update, 2 delete, 3 clear the table; any other value
     * writes nothing. All work runs on Schedulers.io, so this method returns before it is done.
     */
    public void saveCollection(@NonNull final Collection collection, final int type) {
        Observable
                .just(collection)
                .map(new Function<Collection, Collection>() {
                    @Override
                    public Collection apply(Collection collection) throws Exception {
                        CollectionDao collectionDao = get().getCollectionDao();
                        // The logged-in user, or null; its id is copied onto the row so the filter
                        // below can decide whether to sync.
                        User user = get().getUserDao().queryLoginUser(true);
                        try {
                            switch (type) {
                                case 0:
                                    // state 0 marks the row as not yet synced until the server
                                    // confirms.
                                    collection.state = 0;
                                    collection.userId = user != null ? user.userId : null;
                                    collectionDao.insert(collection);
                                    break;
                                case 1:
                                    collection.state = 0;
                                    collection.userId = user != null ? user.userId : null;
                                    collectionDao.update(collection);
                                    break;
                                case 2:
                                    collection.state = 0;
                                    collection.userId = user != null ? user.userId : null;

                                    // With a user, the row is only flagged deleted, so it drops
                                    // out of queries but stays until the server confirms; without
                                    // a user, it is removed at once and the filter stops the
                                    // chain.
                                    collection.deleteOrNot = true;
                                    if (collection.userId != null) collectionDao.update(collection);
                                    else collectionDao.delete(collection);
                                    break;
                                case 3:
                                    // userId is left as the caller set it, and onNext has no case
                                    // 3, so clearing the table never sends a request.
                                    collectionDao.deleteAll();
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            throw e;
                        }
                        return collection;
                    }
                })
                .filter(new Predicate<Collection>() {
                    @Override
                    public boolean test(Collection collection) throws Exception {
                        // Example: type 0 with no logged-in user stores userId null, so the row is
                        // saved locally with state 0 and nothing is sent.
                        return collection.userId != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new SimpleObserver<Collection>() {
                    @Override
                    public void onNext(final Collection collection) {
                        switch (type) {
                            case 2:
                                SyncCollection syncDel = new SyncCollection(String.valueOf(collection.id), String.valueOf(collection.userId));
                                ArrayList<SyncCollection> syncCollections = new ArrayList<>();
                                syncCollections.add(syncDel);
                                HttpUtil
                                    .getSyncDataAPI()
                                    .syncDeleteCollection(new SyncCollection(syncCollections))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .subscribe(new SimpleObserver<BaseSyncData>() {
                                        @Override
                                        public void onNext(BaseSyncData collectionSync) {
                                            // The flagged row is removed for good only after the
                                            // server reports success; otherwise it stays flagged
                                            // and hidden from queries.
                                            if(collectionSync.isSuccess()) {
                                                get().getCollectionDao().delete(collection);
                                            }
                                        }
                                    });
                                break;
                            case 0:
                                SyncCollection syncCollection = new SyncCollection(collection);
                                HttpUtil
                                        .getSyncDataAPI()
                                        .syncSaveCollection(syncCollection)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(Schedulers.io())
                                        .subscribe(new SimpleObserver<BaseSyncData>() {
                                            @Override
                                            public void onNext(BaseSyncData collectionSync) {
                                                if(collectionSync.isSuccess()) {
                                                    // On success, state becomes 1 and the row is
                                                    // rewritten through update, which matches by id.
                                                    collection.state = 1;
                                                    get().getCollectionDao().update(collection);
                                                }
                                            }
                                        });
                                break;
                            case 1:
                                // Updates stay local with state 0; no request is sent for them
                                // here.
                                break;
                        }
                    }
                });
    }
}
