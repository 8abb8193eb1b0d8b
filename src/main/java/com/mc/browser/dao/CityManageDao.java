/*
 * Room data-access contract for city_manage: bulk insert that replaces rows clashing on id or on
 * the unique city_id and city pair, plus delete, update, clearing, listing and single-row lookups.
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
public interface CityManageDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(CityManage... cityManage);

    @Delete
    void delete(CityManage... cityManage);

    @Update
    void update(CityManage... cityManage);

    @Query("delete from city_manage")
    void deleteAll();

    /**
     * Booleans are stored as 1 or 0, so the current-location city sorts first.
     */
    @Query("SELECT * FROM city_manage ORDER BY current_position DESC")
    List<CityManage> query();

    /**
     * Returns a single row: one of them if several match, and null if none do.
     */
    @Query("SELECT * FROM city_manage WHERE current_position = :status")
    CityManage queryCurrentPosition(boolean status);

    @Query("SELECT * FROM city_manage WHERE city_id = :cityId")
    CityManage queryCityId(String cityId);

    @Query("SELECT * FROM city_manage WHERE city = :city")
    CityManage queryName(String city);
}
