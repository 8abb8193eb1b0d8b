/*
 * Room DAO declaring the writes and reads on the collection table; Room generates
 * CollectionDao_Impl from these annotations.
 */
package com.mc.browser.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface CollectionDao {
    /**
     * REPLACE means a row with the same id is overwritten instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Collection ... collections);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<Collection> collection);

    @Delete
    void delete(Collection ... collections);

    @Delete
    void delete(List<Collection> collection);

    @Update
    void update(Collection ... collections);

    @Update
    void update(List<Collection> collection);

    @Query("delete from collection")
    void deleteAll();

    @Query("SELECT * FROM collection WHERE delete_or_not = 0 ORDER BY time DESC ")
    List<Collection> query();

    /**
     * The boolean is taken from the first column of the first matching row, not from a row count.
     */
    @Query("SELECT * FROM collection where delete_or_not = 0 AND id=:newsId  ")
    boolean queryIsCollection(long newsId);

    /**
     * Returns null when no non-deleted row matches.
     */
    @Query("SELECT * FROM collection where delete_or_not = 0 AND id=:newsId AND user_id=:userId ")
    Collection queryNewsIdAndUserId(long newsId, long userId);
}
