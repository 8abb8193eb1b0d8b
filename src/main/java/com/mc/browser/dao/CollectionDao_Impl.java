/*
 * Room-generated implementation of CollectionDao that runs each declared operation against the
 * shared RoomDatabase. The constructor builds three entity adapters and one shared delete
 * statement once. Each write method then runs its adapter inside a transaction. Each read method
 * acquires a pooled query, walks the Cursor, copies columns into new Collection objects, and
 * releases both cursor and query in finally. Column positions in the bind methods follow the
 * column lists in each SQL string, so a field added to Collection must be added to both in the
 * same order.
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
public class CollectionDao_Impl implements CollectionDao {
  /**
   * Database that every adapter and query runs on; the transaction calls below are made on it.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert call; it builds the INSERT OR REPLACE statement from createQuery and
   * calls bind once per entity.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCollection;

  /**
   * Deletes by primary key only, so the other fields of the passed Collection are not consulted.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCollection;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCollection;

  /**
   * Shared statement for deleteAll, acquired and released around each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CollectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each anonymous adapter pairs createQuery, which gives the SQL, with bind, which fills one
    // entity's values into it.
    this.__insertionAdapterOfCollection = new EntityInsertionAdapter<Collection>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `collection`(`id`,`time`,`title`,`data_source`,`image_url`,`source_json`,`value_type`,`delete_or_not`,`state`,`user_id`,`news_id`,`detail_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collection value) {
        // Indexes 1 to 12 follow the column order in createQuery; SQLite bind indexes start at 1.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.time);
        // Nullable String and Long fields bind SQL NULL explicitly, because the statement's
        // bindString and bindLong do not accept null.
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.dataSource == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.dataSource);
        }
        if (value.imageUrl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.imageUrl);
        }
        if (value.sourceJson == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sourceJson);
        }
        stmt.bindLong(7, value.valueType);
        final int _tmp;
        // The boolean is stored as an integer, 1 for true and 0 for false, which the read methods
        // turn back with != 0.
        _tmp = value.deleteOrNot ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.state);
        if (value.userId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.userId);
        }
        if (value.newsId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.newsId);
        }
        if (value.detailUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.detailUrl);
        }
      }
    };
    this.__deletionAdapterOfCollection = new EntityDeletionOrUpdateAdapter<Collection>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `collection` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collection value) {
        stmt.bindLong(1, value.id);
      }
    };
    // OR ABORT makes a constraint violation abort the statement and throw, so the enclosing
    // transaction is not marked successful.
    this.__updateAdapterOfCollection = new EntityDeletionOrUpdateAdapter<Collection>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `collection` SET `id` = ?,`time` = ?,`title` = ?,`data_source` = ?,`image_url` = ?,`source_json` = ?,`value_type` = ?,`delete_or_not` = ?,`state` = ?,`user_id` = ?,`news_id` = ?,`detail_url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Collection value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.time);
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.dataSource == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.dataSource);
        }
        if (value.imageUrl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.imageUrl);
        }
        if (value.sourceJson == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.sourceJson);
        }
        stmt.bindLong(7, value.valueType);
        final int _tmp;
        _tmp = value.deleteOrNot ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.state);
        if (value.userId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.userId);
        }
        if (value.newsId == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.newsId);
        }
        if (value.detailUrl == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.detailUrl);
        }
        // The 13th argument is the WHERE key and holds the same id as argument 1, so an update
        // never moves a row to a new id, and an id that matches no row changes nothing.
        stmt.bindLong(13, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "delete from collection";
      }
    };
  }

  @Override
  public void insert(Collection... collections) {
    // setTransactionSuccessful is reached only if every entity was written; endTransaction in
    // finally then commits, or rolls back all of them if any write threw.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCollection.insert(collections);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<Collection> collection) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCollection.insert(collection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Collection... collections) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the DELETE once per element; an id with no row simply affects zero
      // rows.
      __deletionAdapterOfCollection.handleMultiple(collections);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<Collection> collection) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCollection.handleMultiple(collection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Collection... collections) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCollection.handleMultiple(collections);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<Collection> collection) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCollection.handleMultiple(collection);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after it ends,
    // which returns it to the shared slot for the next call.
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
  public List<Collection> query() {
    // Repeats the @Query text from the interface: rows flagged by deleteOrNot are left out, and
    // the newest time comes first.
    final String _sql = "SELECT * FROM collection WHERE delete_or_not = 0 ORDER BY time DESC ";
    // Acquires a pooled query with 0 bind arguments; the release in finally returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if a column is absent from the result.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDataSource = _cursor.getColumnIndexOrThrow("data_source");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
      final int _cursorIndexOfSourceJson = _cursor.getColumnIndexOrThrow("source_json");
      final int _cursorIndexOfValueType = _cursor.getColumnIndexOrThrow("value_type");
      final int _cursorIndexOfDeleteOrNot = _cursor.getColumnIndexOrThrow("delete_or_not");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfNewsId = _cursor.getColumnIndexOrThrow("news_id");
      final int _cursorIndexOfDetailUrl = _cursor.getColumnIndexOrThrow("detail_url");
      // Sized from getCount, so an empty table yields an empty list, never null.
      final List<Collection> _result = new ArrayList<Collection>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Collection _item;
        _item = new Collection();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.dataSource = _cursor.getString(_cursorIndexOfDataSource);
        _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _item.sourceJson = _cursor.getString(_cursorIndexOfSourceJson);
        _item.valueType = _cursor.getInt(_cursorIndexOfValueType);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeleteOrNot);
        _item.deleteOrNot = _tmp != 0;
        _item.state = _cursor.getInt(_cursorIndexOfState);
        // Boxed columns check isNull first, because getLong on NULL would yield 0 and hide the
        // missing value.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _item.userId = null;
        } else {
          _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfNewsId)) {
          _item.newsId = null;
        } else {
          _item.newsId = _cursor.getLong(_cursorIndexOfNewsId);
        }
        // getString already returns null for a NULL column, so the String fields need no check.
        _item.detailUrl = _cursor.getString(_cursorIndexOfDetailUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean queryIsCollection(long newsId) {
    final String _sql = "SELECT * FROM collection where delete_or_not = 0 AND id=?  ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, newsId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final boolean _result;
      // With SELECT *, column 0 is id, so the result is true when a non-deleted row with this id
      // exists and its id is non-zero; for newsId 0, a matching row still gives false, and no row
      // gives false.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Collection queryNewsIdAndUserId(long newsId, long userId) {
    final String _sql = "SELECT * FROM collection where delete_or_not = 0 AND id=? AND user_id=? ";
    // Two bind slots: newsId fills the id placeholder at index 1, and userId the user_id
    // placeholder at index 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, newsId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDataSource = _cursor.getColumnIndexOrThrow("data_source");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
      final int _cursorIndexOfSourceJson = _cursor.getColumnIndexOrThrow("source_json");
      final int _cursorIndexOfValueType = _cursor.getColumnIndexOrThrow("value_type");
      final int _cursorIndexOfDeleteOrNot = _cursor.getColumnIndexOrThrow("delete_or_not");
      final int _cursorIndexOfState = _cursor.getColumnIndexOrThrow("state");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfNewsId = _cursor.getColumnIndexOrThrow("news_id");
      final int _cursorIndexOfDetailUrl = _cursor.getColumnIndexOrThrow("detail_url");
      final Collection _result;
      // Only the first row is read; since id is the primary key, at most one row can match, and an
      // empty cursor gives null.
      if(_cursor.moveToFirst()) {
        _result = new Collection();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        _result.dataSource = _cursor.getString(_cursorIndexOfDataSource);
        _result.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _result.sourceJson = _cursor.getString(_cursorIndexOfSourceJson);
        _result.valueType = _cursor.getInt(_cursorIndexOfValueType);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDeleteOrNot);
        _result.deleteOrNot = _tmp != 0;
        _result.state = _cursor.getInt(_cursorIndexOfState);
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _result.userId = null;
        } else {
          _result.userId = _cursor.getLong(_cursorIndexOfUserId);
        }
        if (_cursor.isNull(_cursorIndexOfNewsId)) {
          _result.newsId = null;
        } else {
          _result.newsId = _cursor.getLong(_cursorIndexOfNewsId);
        }
        _result.detailUrl = _cursor.getString(_cursorIndexOfDetailUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a column lookup or a read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
