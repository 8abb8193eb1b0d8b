/*
 * Declares the Room operations on the user table: batch insert, delete and update, clearing the
 * table, listing all rows, and fetching one user by account id or by login state.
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
public interface UserDao {
    /**
     * REPLACE also applies to the unique user_id index, so inserting an account id that already
     * exists replaces that row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User... user);

    @Delete()
    void delete(User... user);

    @Update()
    void update(User... user);

    @Query("delete from user")
    void deleteAll();

    @Query("SELECT * FROM user")
    List<User> Query();

    @Query("SELECT * FROM user where user_id = :userId")
    User queryUserId(long userId);

    @Query("SELECT * FROM user where has_login = :login limit 1")
    User queryLoginUser(boolean login);

}
