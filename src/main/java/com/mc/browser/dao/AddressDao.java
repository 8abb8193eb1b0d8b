/*
 * Room data-access contract for the address table: bulk insert that replaces any row with the same
 * addressId, bulk delete and update by key, clearing the table, and reading every row.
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
public interface AddressDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Address... addresses);

    @Delete
    void delete(Address... addresses);

    @Update
    void update(Address... address);

    @Query("delete from address")
    void deleteAll();

    @Query("SELECT * FROM address")
    List<Address> query();
}
