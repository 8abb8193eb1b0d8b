/*
 * Implements UserDao against a Room database. On the way in it binds each User field to an SQL
 * parameter; on the way out it copies cursor columns into new User objects. The constructor
 * prepares reusable holders for insert, delete, update and delete all. Each write method wraps its
 * holder in a transaction that commits only if every row succeeds. The three queries share one
 * mapping pattern: look up column indexes by name once, read the rows, then close the cursor and
 * release the query in finally. The boolean hasLogin is stored as the integer 1 or 0 throughout.
 */
package com.mc.browser.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class UserDao_Impl implements UserDao {
  /**
   * The database that owns every statement and transaction here; every adapter is built against it
   * in the constructor.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUser;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUser;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // The parameter order must match the bind indexes below, from id at 1 and nick_name at 2
        // through to user_id at 12. nullif(?, 0) stores an id of 0 as NULL, so SQLite picks the
        // row id. OR REPLACE covers both the primary key and the unique user_id index. For
        // example, inserting id 0 with userId 42 while another row holds userId 42 deletes that
        // row and adds a new one with an id chosen by SQLite.
        return "INSERT OR REPLACE INTO `user`(`id`,`nick_name`,`sex`,`birthday`,`avatar_path`,`address`,`token`,`has_login`,`mobile`,`weixin_nickname`,`has_set_password`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.id);
        // Nullable strings keep a null field as SQL NULL, so a later read gives back null rather
        // than an empty string.
        if (value.nickName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nickName);
        }
        if (value.sex == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sex);
        }
        if (value.birthday == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.birthday);
        }
        if (value.avatarPath == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.avatarPath);
        }
        if (value.address == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.address);
        }
        if (value.token == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.token);
        }
        final int _tmp;
        // hasLogin is stored as 1 or 0. queryLoginUser binds its argument the same way, so the two
        // must stay in step.
        _tmp = value.hasLogin ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.mobile == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.mobile);
        }
        if (value.weixinNickName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.weixinNickName);
        }
        // hasSetPassword and userId are primitives and are always bound as numbers, so this path
        // never writes NULL to their columns.
        stmt.bindLong(11, value.hasSetPassword);
        stmt.bindLong(12, value.userId);
      }
    };
    this.__deletionAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // The delete matches on the row id only; a User whose id matches no row removes nothing.
        return "DELETE FROM `user` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfUser = new EntityDeletionOrUpdateAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Every column, including id, is rewritten from the object, and the thirteenth parameter
        // carries the id for the WHERE clause. With OR ABORT, a clash on the unique user_id index
        // fails the statement instead of replacing a row. Because update runs inside a
        // transaction, that failure rolls back the whole batch.
        return "UPDATE OR ABORT `user` SET `id` = ?,`nick_name` = ?,`sex` = ?,`birthday` = ?,`avatar_path` = ?,`address` = ?,`token` = ?,`has_login` = ?,`mobile` = ?,`weixin_nickname` = ?,`has_set_password` = ?,`user_id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        stmt.bindLong(1, value.id);
        if (value.nickName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nickName);
        }
        if (value.sex == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sex);
        }
        if (value.birthday == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.birthday);
        }
        if (value.avatarPath == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.avatarPath);
        }
        if (value.address == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.address);
        }
        if (value.token == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.token);
        }
        final int _tmp;
        _tmp = value.hasLogin ? 1 : 0;
        stmt.bindLong(8, _tmp);
        if (value.mobile == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.mobile);
        }
        if (value.weixinNickName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.weixinNickName);
        }
        stmt.bindLong(11, value.hasSetPassword);
        stmt.bindLong(12, value.userId);
        // The WHERE clause uses value.id, the same value bound to parameter 1, so the row keeps
        // its id. The update can only match a row that was already saved with that id.
        stmt.bindLong(13, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from user";
        return _query;
      }
    };
  }

  @Override
  public void insert(User... user) {
    __db.beginTransaction();
    try {
      // All users in the array are written under one transaction, so a failure on any of them
      // rolls back the ones already written.
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(User... user) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfUser.handleMultiple(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(User... user) {
    __db.beginTransaction();
    try {
      // A user whose id has no row changes nothing and raises no error; only a constraint clash
      // aborts the batch.
      __updateAdapterOfUser.handleMultiple(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is released in finally after the transaction ends, so the holder can
    // hand it to the next deleteAll even after an error.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<User> Query() {
    // There is no ORDER BY, so the rows come back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM user";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are looked up by name once, before the loop. getColumnIndexOrThrow fails at once
      // if the table lacks a column this mapping expects.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfAvatarPath = _cursor.getColumnIndexOrThrow("avatar_path");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfHasLogin = _cursor.getColumnIndexOrThrow("has_login");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfWeixinNickName = _cursor.getColumnIndexOrThrow("weixin_nickname");
      final int _cursorIndexOfHasSetPassword = _cursor.getColumnIndexOrThrow("has_set_password");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      // The list is sized from the row count so it does not regrow. An empty table gives an empty
      // list, not null.
      final List<User> _result = new ArrayList<User>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final User _item;
        _item = new User();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.nickName = _cursor.getString(_cursorIndexOfNickName);
        _item.sex = _cursor.getString(_cursorIndexOfSex);
        _item.birthday = _cursor.getString(_cursorIndexOfBirthday);
        _item.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.token = _cursor.getString(_cursorIndexOfToken);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasLogin);
        // Any nonzero integer reads back as true, which matches the 1 that the insert and update
        // adapters write for true.
        _item.hasLogin = _tmp != 0;
        _item.mobile = _cursor.getString(_cursorIndexOfMobile);
        _item.weixinNickName = _cursor.getString(_cursorIndexOfWeixinNickName);
        _item.hasSetPassword = _cursor.getInt(_cursorIndexOfHasSetPassword);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public User queryUserId(long userId) {
    // Returns the first matching row or null; the unique index on user_id keeps at most one row
    // that can match.
    final String _sql = "SELECT * FROM user where user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The single parameter is bound at index 1, and the query was acquired with room for exactly
    // one argument.
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfAvatarPath = _cursor.getColumnIndexOrThrow("avatar_path");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfHasLogin = _cursor.getColumnIndexOrThrow("has_login");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfWeixinNickName = _cursor.getColumnIndexOrThrow("weixin_nickname");
      final int _cursorIndexOfHasSetPassword = _cursor.getColumnIndexOrThrow("has_set_password");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final User _result;
      // moveToFirst is false on an empty result, which is how an unknown account id becomes a null
      // return.
      if(_cursor.moveToFirst()) {
        _result = new User();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.nickName = _cursor.getString(_cursorIndexOfNickName);
        _result.sex = _cursor.getString(_cursorIndexOfSex);
        _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
        _result.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
        _result.address = _cursor.getString(_cursorIndexOfAddress);
        _result.token = _cursor.getString(_cursorIndexOfToken);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHasLogin);
        _result.hasLogin = _tmp != 0;
        _result.mobile = _cursor.getString(_cursorIndexOfMobile);
        _result.weixinNickName = _cursor.getString(_cursorIndexOfWeixinNickName);
        _result.hasSetPassword = _cursor.getInt(_cursorIndexOfHasSetPassword);
        _result.userId = _cursor.getLong(_cursorIndexOfUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public User queryLoginUser(boolean login) {
    // If several rows share the same has_login value, limit 1 returns one of them, and the query
    // does not fix which.
    final String _sql = "SELECT * FROM user where has_login = ? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The boolean is bound as 1 or 0 to match how hasLogin was written. For example, login true
    // finds a row stored with has_login 1.
    _tmp = login ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfNickName = _cursor.getColumnIndexOrThrow("nick_name");
      final int _cursorIndexOfSex = _cursor.getColumnIndexOrThrow("sex");
      final int _cursorIndexOfBirthday = _cursor.getColumnIndexOrThrow("birthday");
      final int _cursorIndexOfAvatarPath = _cursor.getColumnIndexOrThrow("avatar_path");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfHasLogin = _cursor.getColumnIndexOrThrow("has_login");
      final int _cursorIndexOfMobile = _cursor.getColumnIndexOrThrow("mobile");
      final int _cursorIndexOfWeixinNickName = _cursor.getColumnIndexOrThrow("weixin_nickname");
      final int _cursorIndexOfHasSetPassword = _cursor.getColumnIndexOrThrow("has_set_password");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final User _result;
      if(_cursor.moveToFirst()) {
        _result = new User();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.nickName = _cursor.getString(_cursorIndexOfNickName);
        _result.sex = _cursor.getString(_cursorIndexOfSex);
        _result.birthday = _cursor.getString(_cursorIndexOfBirthday);
        _result.avatarPath = _cursor.getString(_cursorIndexOfAvatarPath);
        _result.address = _cursor.getString(_cursorIndexOfAddress);
        _result.token = _cursor.getString(_cursorIndexOfToken);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasLogin);
        _result.hasLogin = _tmp_1 != 0;
        _result.mobile = _cursor.getString(_cursorIndexOfMobile);
        _result.weixinNickName = _cursor.getString(_cursorIndexOfWeixinNickName);
        _result.hasSetPassword = _cursor.getInt(_cursorIndexOfHasSetPassword);
        _result.userId = _cursor.getLong(_cursorIndexOfUserId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally also covers the case where a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }
}
