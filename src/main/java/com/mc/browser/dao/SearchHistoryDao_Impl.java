/*
 * Stores, deletes and lists search history rows in the search_history table through a Room
 * database. The constructor builds three reusable statement holders: one for insert, one for
 * delete by id and one for delete all. Each write method runs its holder inside a database
 * transaction, so a batch either commits whole or rolls back. getHistory builds a one-off query
 * and maps each cursor row back to a SearchHistory. It always closes the cursor and releases the
 * query in finally.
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

public class SearchHistoryDao_Impl implements SearchHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSearchHistory;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSearchHistory;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSearchHistoryAll;

  public SearchHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistory = new EntityInsertionAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a new row id. A nonzero id
        // that already exists makes OR REPLACE overwrite that row. For example, id 0 adds a new
        // row, while id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `search_history`(`id`,`search_time`,`search_info`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        stmt.bindLong(1, value.id);
        final Long _tmp;
        // Converters maps the time to a Long. A null result is bound as SQL NULL rather than
        // passed to bindLong, which takes a primitive long.
        _tmp = Converters.dateToTimestamp(value.searchTime);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, _tmp);
        }
        if (value.searchInfo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.searchInfo);
        }
      }
    };
    this.__deletionAdapterOfSearchHistory = new EntityDeletionOrUpdateAdapter<SearchHistory>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a history object is matched by its id alone and its other
        // fields play no part in the delete.
        return "DELETE FROM `search_history` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistory value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteSearchHistoryAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from search_history";
        return _query;
      }
    };
  }

  @Override
  public void insertSearchHistory(SearchHistory... searchHistories) {
    __db.beginTransaction();
    try {
      // The array is inserted row by row inside one transaction. If any insert throws,
      // setTransactionSuccessful is skipped and endTransaction rolls back the whole batch.
      __insertionAdapterOfSearchHistory.insert(searchHistories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSearchHistory(SearchHistory... searchHistories) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSearchHistory.handleMultiple(searchHistories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSearchHistoryAll() {
    // The shared statement is taken before the transaction and handed back in finally, after
    // endTransaction. This lets the next call reuse it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSearchHistoryAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSearchHistoryAll.release(_stmt);
    }
  }

  @Override
  public List<SearchHistory> getHistory() {
    // DESC lists the newest searches first. SQLite sorts NULL times lowest, so rows without a time
    // come last.
    final String _sql = "SELECT * FROM search_history ORDER BY search_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSearchTime = _cursor.getColumnIndexOrThrow("search_time");
      final int _cursorIndexOfSearchInfo = _cursor.getColumnIndexOrThrow("search_info");
      final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SearchHistory _item;
        _item = new SearchHistory();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfSearchTime)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfSearchTime);
        }
        _item.searchTime = Converters.fromTimestamp(_tmp);
        _item.searchInfo = _cursor.getString(_cursorIndexOfSearchInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
