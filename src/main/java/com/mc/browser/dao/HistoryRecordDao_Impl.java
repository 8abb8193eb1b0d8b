/*
 * Each write method wraps its adapter or statement call in a transaction on __db, so a batch is
 * stored or removed all together or not at all. Read methods acquire a RoomSQLiteQuery, bind
 * arguments through bindStringOrNull and hand the cursor to readRows, which maps columns by name
 * to HistoryRecord fields. queryList and queryFirst then close the cursor and release the
 * statement, while the two observable queries keep their statement to rerun it. Column names in
 * the SQL, bindColumns and readRows must stay in step with one another.
 */
package com.mc.browser.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.paging.LivePagedListProvider;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.paging.LimitOffsetDataSource;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room data-access implementation for historyRecord_table, written in the form Room generates.
 * Column order follows the table's DDL in AppDataBase_Impl: id, icon, title, url, update_date,
 * update_time, type, json, icon_url.
 */
public class HistoryRecordDao_Impl implements HistoryRecordDao {
  /**
   * The database every statement runs on; its transactions and invalidation tracker back all the
   * methods below.
   */
  private final RoomDatabase __db;

  /**
   * Compiles its insert statement once and reuses it for each record.
   */
  private final EntityInsertionAdapter __insertionAdapterOfHistoryRecord;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfHistoryRecord;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfHistoryRecord;

  /**
   * Reused by every deleteAll call; it must be released after each use so the next call can
   * acquire it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HistoryRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryRecord = new EntityInsertionAdapter<HistoryRecord>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so a new record gets a generated id; a nonzero id
        // replaces that row.
        return "INSERT OR REPLACE INTO `historyRecord_table`(`id`,`icon`,`title`,`url`,`update_date`,`update_time`,`type`,`json`,`icon_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecord value) {
        // Example: id 7 replaces the whole of row 7 with this object's values, icon and json
        // included.
        stmt.bindLong(1, value.id);
        bindColumns(stmt, value);
      }
    };
    this.__deletionAdapterOfHistoryRecord = new EntityDeletionOrUpdateAdapter<HistoryRecord>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `historyRecord_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecord value) {
        // Only the id is bound, so a record matches by id alone, even if its other fields differ
        // from the stored row.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfHistoryRecord = new EntityDeletionOrUpdateAdapter<HistoryRecord>(__db) {
      @Override
      public String createQuery() {
        // The row is found by parameter 10, which repeats the id bound at 1, so an update never
        // changes a row's id.
        return "UPDATE OR ABORT `historyRecord_table` SET `id` = ?,`icon` = ?,`title` = ?,`url` = ?,`update_date` = ?,`update_time` = ?,`type` = ?,`json` = ?,`icon_url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryRecord value) {
        stmt.bindLong(1, value.id);
        bindColumns(stmt, value);
        // Example: an object with id 7 rewrites row 7. If no row has id 7, nothing changes and no
        // error is raised.
        stmt.bindLong(10, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Takes no arguments, so the one shared statement can be executed as it is.
        final String _query = "delete from historyRecord_table";
        return _query;
      }
    };
  }

  /**
   * Binds parameters 2 to 9 (every column after id). Nullable fields are bound as NULL, so a
   * missing type stays NULL rather than 0.
   */
  private static void bindColumns(SupportSQLiteStatement stmt, HistoryRecord value) {
    if (value.icon == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindBlob(2, value.icon);
    }
    if (value.title == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.title);
    }
    if (value.url == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.url);
    }
    if (value.updateDate == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.updateDate);
    }
    // updateTime is a primitive and is always bound; the history queries sort by it.
    stmt.bindLong(6, value.updateTime);
    final Integer _tmpType = value.getType();
    if (_tmpType == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindLong(7, _tmpType);
    }
    final String _tmpJson = value.getJson();
    if (_tmpJson == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindString(8, _tmpJson);
    }
    if (value.iconUrl == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.iconUrl);
    }
  }

  @Override
  public void insert(HistoryRecord... historyRecords) {
    // The adapter inserts each record in turn. If one throws, endTransaction runs without
    // setTransactionSuccessful and rolls back the earlier records.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryRecord.insert(historyRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(HistoryRecord... historyRecords) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per record; an id that matches no row is skipped
      // without error.
      __deletionAdapterOfHistoryRecord.handleMultiple(historyRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(List<HistoryRecord> historyRecords) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfHistoryRecord.handleMultiple(historyRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(HistoryRecord... historyRecords) {
    __db.beginTransaction();
    try {
      // With OR ABORT, a constraint failure on one record throws before setTransactionSuccessful,
      // so the whole batch is rolled back.
      __updateAdapterOfHistoryRecord.handleMultiple(historyRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<HistoryRecord> historyRecords) {
    __db.beginTransaction();
    try {
      __updateAdapterOfHistoryRecord.handleMultiple(historyRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // Acquired before the transaction and released in finally after endTransaction, so the shared
    // statement is freed even when the delete fails.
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
  public List<HistoryRecord> query() {
    // Reads the whole table at once, newest first by update_time.
    final String _sql = "SELECT * FROM historyRecord_table ORDER BY update_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return queryList(_statement);
  }

  @Override
  public List<HistoryRecord> QueryUrl(String url) {
    // An IN list with one placeholder acts as equality. A null url binds NULL, and since NULL
    // equals nothing, no rows come back.
    final String _sql = "SELECT * FROM historyRecord_table WHERE url IN(?) ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindStringOrNull(_statement, 1, url);
    return queryList(_statement);
  }

  @Override
  public HistoryRecord QueryTitle(String title) {
    // Several rows can share a title. Only the first row the cursor returns is given back, and
    // without an ORDER BY, SQLite decides which one that is.
    final String _sql = "SELECT * FROM historyRecord_table WHERE title IN(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindStringOrNull(_statement, 1, title);
    return queryFirst(_statement);
  }

  @Override
  public List<HistoryRecord> query(String date) {
    // update_date holds a date string, so date must be in the same format to match; that day's
    // rows come newest first.
    final String _sql = "SELECT * FROM historyRecord_table WHERE update_date IN (?) ORDER BY update_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    bindStringOrNull(_statement, 1, date);
    return queryList(_statement);
  }

  @Override
  public HistoryRecord QueryUrlAndDate(String url, String date) {
    // Both conditions must match; the result is null when no record of this url exists for that
    // date.
    final String _sql = "SELECT * FROM historyRecord_table WHERE url IN(?) AND update_date IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    bindStringOrNull(_statement, 1, url);
    bindStringOrNull(_statement, 2, date);
    return queryFirst(_statement);
  }

  @Override
  public LivePagedListProvider<Integer, HistoryRecord> QueryAllHistory() {
    final String _sql = "SELECT * FROM historyRecord_table ORDER BY update_time DESC";
    // The statement is kept rather than released, because each data source the provider creates
    // reruns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new LivePagedListProvider<Integer, HistoryRecord>() {
      @Override
      protected LimitOffsetDataSource<HistoryRecord> createDataSource() {
        // Room's own source pages the query with LIMIT/OFFSET and invalidates itself when
        // historyRecord_table changes.
        return new LimitOffsetDataSource<HistoryRecord>(__db, _statement, false, "historyRecord_table") {
          @Override
          protected List<HistoryRecord> convertRows(Cursor cursor) {
            // Each page's cursor goes through the same readRows mapping as the one-off queries.
            return readRows(cursor);
          }
        };
      }
    };
  }

  @Override
  public LiveData<List<HistoryRecord>> loadHistoryRecordFromRegionsSync(List<String> regions) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM historyRecord_table WHERE url IN (");
    // Example: three urls build "url IN (?,?,?)" and bind three arguments.
    final int _inputSize = regions.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    // Placeholders are numbered from 1 in list order.
    int _argIndex = 1;
    for (String _item : regions) {
      bindStringOrNull(_statement, _argIndex, _item);
      _argIndex++;
    }
    // compute runs on a background executor whenever the LiveData is active and has been
    // invalidated, and each result is posted to observers.
    return new ComputableLiveData<List<HistoryRecord>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<HistoryRecord> compute() {
        // The observer is registered on the first computation; a change to the table reruns it.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("historyRecord_table") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // A weak observer lets the tracker drop it once this LiveData is gone, so watching the
          // table does not keep the LiveData alive.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          return readRows(_cursor);
        } finally {
          // The cursor is closed after each run, but _statement stays open for the next rerun.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement goes back to Room's pool only when this object is garbage-collected,
        // because every rerun needs it until then.
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * String binding does not accept a Java null, so null goes through bindNull instead.
   */
  private static void bindStringOrNull(RoomSQLiteQuery statement, int index, String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  private List<HistoryRecord> queryList(RoomSQLiteQuery statement) {
    final Cursor _cursor = __db.query(statement);
    try {
      return readRows(_cursor);
    } finally {
      _cursor.close();
      // Releasing returns the statement to Room's shared pool, so it must not be used after this
      // point.
      statement.release();
    }
  }

  /**
   * Returns the first matching row, or null when none matches.
   */
  private HistoryRecord queryFirst(RoomSQLiteQuery statement) {
    final Cursor _cursor = __db.query(statement);
    try {
      final List<HistoryRecord> _rows = readRows(_cursor);
      // Example: if three rows match a title, the first one read is returned; if none match, the
      // result is null.
      return _rows.isEmpty() ? null : _rows.get(0);
    } finally {
      _cursor.close();
      statement.release();
    }
  }

  /**
   * Reads every remaining row of the cursor. getInt on a NULL column gives 0, so NULL is checked
   * first to keep a missing type null.
   */
  private static List<HistoryRecord> readRows(Cursor _cursor) {
    // Column indexes are looked up by name once per cursor, so the column order of SELECT * does
    // not matter; a missing column throws IllegalArgumentException.
    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
    final int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
    final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
    final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
    final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("update_date");
    final int _cursorIndexOfUpdateTime = _cursor.getColumnIndexOrThrow("update_time");
    final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
    final int _cursorIndexOfJson = _cursor.getColumnIndexOrThrow("json");
    final int _cursorIndexOfIconUrl = _cursor.getColumnIndexOrThrow("icon_url");
    // The list is sized from the cursor's row count, so it does not need to grow while filling.
    final List<HistoryRecord> _result = new ArrayList<HistoryRecord>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      final HistoryRecord _item = new HistoryRecord();
      _item.id = _cursor.getLong(_cursorIndexOfId);
      // getBlob and getString return null for NULL columns, so these nullable fields keep null.
      _item.icon = _cursor.getBlob(_cursorIndexOfIcon);
      _item.title = _cursor.getString(_cursorIndexOfTitle);
      _item.url = _cursor.getString(_cursorIndexOfUrl);
      _item.updateDate = _cursor.getString(_cursorIndexOfUpdateDate);
      // updateTime is a primitive, so a NULL column reads as 0.
      _item.updateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
      final Integer _tmpType;
      if (_cursor.isNull(_cursorIndexOfType)) {
        _tmpType = null;
      } else {
        _tmpType = _cursor.getInt(_cursorIndexOfType);
      }
      _item.setType(_tmpType);
      _item.setJson(_cursor.getString(_cursorIndexOfJson));
      _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
      _result.add(_item);
    }
    return _result;
  }
}
