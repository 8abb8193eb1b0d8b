/*
 * Implements WindowsNumberDao on a RoomDatabase by mapping each WindowsNumber field to a fixed
 * column of windows_number. The constructor builds one statement adapter per write operation and
 * keeps them in fields, so every write call reuses them inside its own transaction. The three
 * reads share one cursor-to-object mapping: they look up column positions by name, copy each row
 * into a new WindowsNumber, and close the cursor and release the query in a finally block. Column
 * order in each bind method must match the column list in its SQL string.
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

@SuppressWarnings({"unchecked", "deprecation"})
public class WindowsNumberDao_Impl implements WindowsNumberDao {
  // Shared database handle: every method runs its statements through it, and every write is
  // wrapped in one of its transactions.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfWindowsNumber;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfWindowsNumber;

  // Used by update; it binds the whole row, then binds the id again for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfWindowsNumber;

  // Reusable statement for deleteAll, taken with acquire and given back with release around each
  // use.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public WindowsNumberDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWindowsNumber = new EntityInsertionAdapter<WindowsNumber>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a unique key is removed and the new one written
        // in its place. nullif turns an id of 0 into NULL, so a WindowsNumber whose id is still 0
        // does not store 0 as its key.
        return "INSERT OR REPLACE INTO `windows_number`(`id`,`tag`,`tab`,`title`,`display`,`news_item`,`url`,`file_path`,`time`,`web_json`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WindowsNumber value) {
        // Slot numbers follow the column list in the query: slot 1 is id and slot 10 is web_json.
        // Each string field gets bindNull instead of bindString when it is null.
        stmt.bindLong(1, value.id);
        if (value.tag == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tag);
        }
        stmt.bindLong(3, value.tab);
        if (value.title == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.title);
        }
        final int _tmp;
        // The boolean is stored as an integer, 1 for true and 0 for false; the reads turn any
        // nonzero value back into true.
        _tmp = value.display ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.newsItem == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.newsItem);
        }
        if (value.url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.url);
        }
        if (value.filePath == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.filePath);
        }
        stmt.bindLong(9, value.time);
        if (value.webJson == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.webJson);
        }
      }
    };
    this.__deletionAdapterOfWindowsNumber = new EntityDeletionOrUpdateAdapter<WindowsNumber>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on id alone, so the other fields of the passed object do not affect
        // which row is removed.
        return "DELETE FROM `windows_number` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WindowsNumber value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfWindowsNumber = new EntityDeletionOrUpdateAdapter<WindowsNumber>(__db) {
      @Override
      public String createQuery() {
        // id appears twice, once in SET and once in WHERE, so the row is found by its current id.
        // An object whose id matches no row changes nothing, and a constraint clash aborts the
        // statement.
        return "UPDATE OR ABORT `windows_number` SET `id` = ?,`tag` = ?,`tab` = ?,`title` = ?,`display` = ?,`news_item` = ?,`url` = ?,`file_path` = ?,`time` = ?,`web_json` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WindowsNumber value) {
        stmt.bindLong(1, value.id);
        if (value.tag == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tag);
        }
        stmt.bindLong(3, value.tab);
        if (value.title == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.title);
        }
        final int _tmp;
        _tmp = value.display ? 1 : 0;
        stmt.bindLong(5, _tmp);
        if (value.newsItem == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.newsItem);
        }
        if (value.url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.url);
        }
        if (value.filePath == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.filePath);
        }
        stmt.bindLong(9, value.time);
        if (value.webJson == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.webJson);
        }
        // Slot 11 is the WHERE id; because it holds the same value as slot 1, an update never
        // changes a row's key.
        stmt.bindLong(11, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from windows_number";
        return _query;
      }
    };
  }

  @Override
  public void insert(WindowsNumber... mediaInfos) {
    // One transaction covers all passed objects: if any insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfWindowsNumber.insert(mediaInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(WindowsNumber... mediaInfos) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete statement once per object, all inside the transaction
      // opened above.
      __deletionAdapterOfWindowsNumber.handleMultiple(mediaInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(WindowsNumber... mediaInfos) {
    __db.beginTransaction();
    try {
      // Each object is updated in turn; a failure on one rolls back the updates already made in
      // this call.
      __updateAdapterOfWindowsNumber.handleMultiple(mediaInfos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is taken before the transaction and handed back only after it ends, in the
    // finally block, so it is returned even when the delete throws.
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
  public List<WindowsNumber> query() {
    // Highest id first. An empty table yields an empty list, never null.
    final String _sql = "SELECT * FROM windows_number ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once before the loop. getColumnIndexOrThrow throws if the
      // result lacks a column, so a renamed column fails here rather than leaving fields unset.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTab = _cursor.getColumnIndexOrThrow("tab");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDisplay = _cursor.getColumnIndexOrThrow("display");
      final int _cursorIndexOfNewsItem = _cursor.getColumnIndexOrThrow("news_item");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfWebJson = _cursor.getColumnIndexOrThrow("web_json");
      // Sized from the row count so the list does not need to grow while it is filled.
      final List<WindowsNumber> _result = new ArrayList<WindowsNumber>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WindowsNumber _item;
        _item = new WindowsNumber();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _item.tab = _cursor.getInt(_cursorIndexOfTab);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDisplay);
        _item.display = _tmp != 0;
        _item.newsItem = _cursor.getString(_cursorIndexOfNewsItem);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.webJson = _cursor.getString(_cursorIndexOfWebJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query run even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WindowsNumber> queryDisPlay() {
    // Only display exactly 1 matches, ordered oldest time first; rows are mapped the same way as
    // in query.
    final String _sql = "SELECT * FROM windows_number WHERE display = 1 ORDER BY time ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTab = _cursor.getColumnIndexOrThrow("tab");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDisplay = _cursor.getColumnIndexOrThrow("display");
      final int _cursorIndexOfNewsItem = _cursor.getColumnIndexOrThrow("news_item");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfWebJson = _cursor.getColumnIndexOrThrow("web_json");
      final List<WindowsNumber> _result = new ArrayList<WindowsNumber>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WindowsNumber _item;
        _item = new WindowsNumber();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _item.tab = _cursor.getInt(_cursorIndexOfTab);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDisplay);
        _item.display = _tmp != 0;
        _item.newsItem = _cursor.getString(_cursorIndexOfNewsItem);
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.webJson = _cursor.getString(_cursorIndexOfWebJson);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public WindowsNumber queryTag(String tag) {
    final String _sql = "SELECT * FROM windows_number WHERE tag = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null tag binds NULL, and tag = NULL is never true in SQL, so queryTag(null) returns null
    // even when some rows have no tag.
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTab = _cursor.getColumnIndexOrThrow("tab");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDisplay = _cursor.getColumnIndexOrThrow("display");
      final int _cursorIndexOfNewsItem = _cursor.getColumnIndexOrThrow("news_item");
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfWebJson = _cursor.getColumnIndexOrThrow("web_json");
      final WindowsNumber _result;
      // Only the first row is read. When several rows share a tag, which one comes first is not
      // fixed, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new WindowsNumber();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.tag = _cursor.getString(_cursorIndexOfTag);
        _result.tab = _cursor.getInt(_cursorIndexOfTab);
        _result.title = _cursor.getString(_cursorIndexOfTitle);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDisplay);
        _result.display = _tmp != 0;
        _result.newsItem = _cursor.getString(_cursorIndexOfNewsItem);
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        _result.webJson = _cursor.getString(_cursorIndexOfWebJson);
      } else {
        // No matching row gives null rather than an exception, so callers must check the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
