/*
 * Declares the data-access operations for the windows_number table: three reads with different
 * filters and orders, plus insert-or-replace, delete, update and clearing every row.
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
public interface WindowsNumberDao {
    @Query("SELECT * FROM windows_number ORDER BY id DESC")
    List<WindowsNumber> query();

    /**
     * Only rows whose display is exactly 1 are returned, oldest time first.
     */
    @Query("SELECT * FROM windows_number WHERE display = 1 ORDER BY time ASC")
    List<WindowsNumber> queryDisPlay();

    @Query("SELECT * FROM windows_number WHERE tag = :tag")
    WindowsNumber queryTag(String tag);

    /**
     * A row that clashes with an existing key is replaced rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(WindowsNumber... mediaInfos);

    @Delete
    void delete(WindowsNumber... mediaInfos);

    @Update
    void update(WindowsNumber... mediaInfos);

    @Query("delete from windows_number")
    void deleteAll();

}
