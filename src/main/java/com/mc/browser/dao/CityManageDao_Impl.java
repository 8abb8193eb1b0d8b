/*
 * Maps CityManage objects to rows of the city_manage table and back, all through the one
 * RoomDatabase passed to the constructor. The constructor builds three statement adapters and a
 * shared delete-all statement. The write methods run these inside a transaction, so a call with
 * several cities commits all of its rows or none of them. The read methods compile a SELECT, bind
 * any argument, and copy each cursor row into a new CityManage, with the two boolean flags stored
 * as the integers 1 and 0. Every cursor, pooled query and shared statement is closed or released
 * in a finally block, even when the work throws.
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

/**
 * The adapter fields are declared with raw types but are only ever used with CityManage, so the
 * unchecked warnings this raises are suppressed for the whole class.
 */
@SuppressWarnings("unchecked")
public class CityManageDao_Impl implements CityManageDao {
  /**
   * Every write method opens its transaction on this database and every read method queries it;
   * the adapters and the shared statement are bound to it too.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every insert call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfCityManage;

  /**
   * Built once and reused by every delete call.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCityManage;

  /**
   * Built once and reused by every update call.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCityManage;

  /**
   * Reusable delete-all statement; deleteAll borrows it with acquire and must hand it back with
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only wires up the adapters and the shared statement; no SQL runs against the database here.
   */
  public CityManageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCityManage = new EntityInsertionAdapter<CityManage>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so a new object with the default id 0 is stored
        // with a NULL id and the column's own definition decides the key. OR REPLACE means a row
        // whose key or unique value clashes is replaced instead of failing.
        return "INSERT OR REPLACE INTO `city_manage`(`id`,`city_id`,`temp_high`,`quality`,`img`,`aqi`,`temp`,`weather`,`date`,`temp_low`,`week`,`city`,`day_or_night`,`current_position`,`sunrise`,`sunset`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CityManage value) {
        // Bound first to match the first placeholder; the positions 2 to 16 below follow the
        // column list in the SQL exactly, so reordering either side would swap values between
        // columns.
        stmt.bindLong(1, value.id);
        // Each nullable String field binds NULL when it is null, because bindString cannot take a
        // null value.
        if (value.cityId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cityId);
        }
        if (value.temphigh == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.temphigh);
        }
        if (value.quality == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.quality);
        }
        if (value.img == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.img);
        }
        if (value.aqi == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.aqi);
        }
        if (value.temp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.temp);
        }
        if (value.weather == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.weather);
        }
        if (value.date == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.date);
        }
        if (value.templow == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.templow);
        }
        if (value.week == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.week);
        }
        if (value.city == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.city);
        }
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The query methods
        // turn any non-zero value back into true.
        _tmp = value.dayOrNight ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.currentPosition ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        // sunrise and sunset sit after the two flags, at positions 15 and 16, matching their place
        // in the column list.
        if (value.sunrise == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.sunrise);
        }
        if (value.sunset == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.sunset);
        }
      }
    };
    // Matches on id alone, so the other fields of the passed object play no part. An object whose
    // id matches no row deletes nothing and raises no error.
    this.__deletionAdapterOfCityManage = new EntityDeletionOrUpdateAdapter<CityManage>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `city_manage` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CityManage value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfCityManage = new EntityDeletionOrUpdateAdapter<CityManage>(__db) {
      @Override
      public String createQuery() {
        // Rewrites all sixteen columns of the row with the given id. OR ABORT makes a constraint
        // conflict fail the statement, and inside the update transaction that rolls back the whole
        // call.
        return "UPDATE OR ABORT `city_manage` SET `id` = ?,`city_id` = ?,`temp_high` = ?,`quality` = ?,`img` = ?,`aqi` = ?,`temp` = ?,`weather` = ?,`date` = ?,`temp_low` = ?,`week` = ?,`city` = ?,`day_or_night` = ?,`current_position` = ?,`sunrise` = ?,`sunset` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CityManage value) {
        // id is bound twice, here as the new value and again as the last parameter for the WHERE
        // key. Both come from value.id, so the key of a row never changes through update.
        stmt.bindLong(1, value.id);
        if (value.cityId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.cityId);
        }
        if (value.temphigh == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.temphigh);
        }
        if (value.quality == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.quality);
        }
        if (value.img == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.img);
        }
        if (value.aqi == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.aqi);
        }
        if (value.temp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.temp);
        }
        if (value.weather == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.weather);
        }
        if (value.date == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.date);
        }
        if (value.templow == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.templow);
        }
        if (value.week == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.week);
        }
        if (value.city == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.city);
        }
        // Same 1/0 encoding as the insert adapter, so the flag columns keep one format no matter
        // which path wrote them.
        final int _tmp;
        _tmp = value.dayOrNight ? 1 : 0;
        stmt.bindLong(13, _tmp);
        final int _tmp_1;
        _tmp_1 = value.currentPosition ? 1 : 0;
        stmt.bindLong(14, _tmp_1);
        if (value.sunrise == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.sunrise);
        }
        if (value.sunset == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.sunset);
        }
        // WHERE key. If no row has this id, the update touches nothing and reports no error.
        stmt.bindLong(17, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row in the table.
        final String _query = "delete from city_manage";
        return _query;
      }
    };
  }

  @Override
  public void insert(CityManage... cities) {
    // If any element throws, setTransactionSuccessful is skipped and endTransaction rolls back the
    // rows already written in this call. An empty array commits with no change.
    __db.beginTransaction();
    try {
      // Runs the insert-or-replace statement once per city, in array order. A later element with
      // the same id as an earlier one replaces it.
      __insertionAdapterOfCityManage.insert(cities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CityManage... cities) {
    __db.beginTransaction();
    try {
      // Runs the delete-by-id statement once per city; the return count is not used.
      __deletionAdapterOfCityManage.handleMultiple(cities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(CityManage... cities) {
    __db.beginTransaction();
    try {
      // Runs the update-by-id statement once per city, all within the one transaction.
      __updateAdapterOfCityManage.handleMultiple(cities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction opens and released only in the finally
    // block, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is returned by executeUpdateDelete but ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction, so the shared statement is handed back only once the
      // transaction has finished.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<CityManage> query() {
    // current_position DESC puts rows flagged 1 before rows flagged 0. Rows with equal flags come
    // back in no fixed order.
    final String _sql = "SELECT * FROM city_manage ORDER BY current_position DESC";
    // Takes a pooled query object sized for 0 arguments; it is handed back through release in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per query rather than once per row.
      // getColumnIndexOrThrow throws if a column is absent, so the table must still have every
      // name listed here.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
      final int _cursorIndexOfTemphigh = _cursor.getColumnIndexOrThrow("temp_high");
      final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("quality");
      final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
      final int _cursorIndexOfAqi = _cursor.getColumnIndexOrThrow("aqi");
      final int _cursorIndexOfTemp = _cursor.getColumnIndexOrThrow("temp");
      final int _cursorIndexOfWeather = _cursor.getColumnIndexOrThrow("weather");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTemplow = _cursor.getColumnIndexOrThrow("temp_low");
      final int _cursorIndexOfWeek = _cursor.getColumnIndexOrThrow("week");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfDayOrNight = _cursor.getColumnIndexOrThrow("day_or_night");
      final int _cursorIndexOfCurrentPosition = _cursor.getColumnIndexOrThrow("current_position");
      final int _cursorIndexOfSunrise = _cursor.getColumnIndexOrThrow("sunrise");
      final int _cursorIndexOfSunset = _cursor.getColumnIndexOrThrow("sunset");
      // Pre-sized to the row count. An empty table yields an empty list, never null.
      final List<CityManage> _result = new ArrayList<CityManage>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row exactly once.
      while(_cursor.moveToNext()) {
        final CityManage _item;
        _item = new CityManage();
        // id is read with getInt, so a stored value outside the int range would not come back
        // intact.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.cityId = _cursor.getString(_cursorIndexOfCityId);
        _item.temphigh = _cursor.getString(_cursorIndexOfTemphigh);
        _item.quality = _cursor.getString(_cursorIndexOfQuality);
        _item.img = _cursor.getString(_cursorIndexOfImg);
        _item.aqi = _cursor.getString(_cursorIndexOfAqi);
        _item.temp = _cursor.getString(_cursorIndexOfTemp);
        _item.weather = _cursor.getString(_cursorIndexOfWeather);
        _item.date = _cursor.getString(_cursorIndexOfDate);
        _item.templow = _cursor.getString(_cursorIndexOfTemplow);
        _item.week = _cursor.getString(_cursorIndexOfWeek);
        _item.city = _cursor.getString(_cursorIndexOfCity);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDayOrNight);
        // Example: a stored 1 gives true and a stored 0 gives false; any other non-zero value also
        // gives true.
        _item.dayOrNight = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCurrentPosition);
        _item.currentPosition = _tmp_1 != 0;
        _item.sunrise = _cursor.getString(_cursorIndexOfSunrise);
        _item.sunset = _cursor.getString(_cursorIndexOfSunset);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even if mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CityManage queryName(String city) {
    // Looks up a row by its city column.
    final String _sql = "SELECT * FROM city_manage WHERE city = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, and in SQL city = NULL is never true, so a null argument always
    // returns null.
    if (city == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, city);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
      final int _cursorIndexOfTemphigh = _cursor.getColumnIndexOrThrow("temp_high");
      final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("quality");
      final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
      final int _cursorIndexOfAqi = _cursor.getColumnIndexOrThrow("aqi");
      final int _cursorIndexOfTemp = _cursor.getColumnIndexOrThrow("temp");
      final int _cursorIndexOfWeather = _cursor.getColumnIndexOrThrow("weather");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTemplow = _cursor.getColumnIndexOrThrow("temp_low");
      final int _cursorIndexOfWeek = _cursor.getColumnIndexOrThrow("week");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfDayOrNight = _cursor.getColumnIndexOrThrow("day_or_night");
      final int _cursorIndexOfCurrentPosition = _cursor.getColumnIndexOrThrow("current_position");
      final int _cursorIndexOfSunrise = _cursor.getColumnIndexOrThrow("sunrise");
      final int _cursorIndexOfSunset = _cursor.getColumnIndexOrThrow("sunset");
      final CityManage _result;
      // Only the first matching row is read. If several rows share the name, which one comes back
      // is not fixed, because the query has no ORDER BY.
      if(_cursor.moveToFirst()) {
        _result = new CityManage();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.cityId = _cursor.getString(_cursorIndexOfCityId);
        _result.temphigh = _cursor.getString(_cursorIndexOfTemphigh);
        _result.quality = _cursor.getString(_cursorIndexOfQuality);
        _result.img = _cursor.getString(_cursorIndexOfImg);
        _result.aqi = _cursor.getString(_cursorIndexOfAqi);
        _result.temp = _cursor.getString(_cursorIndexOfTemp);
        _result.weather = _cursor.getString(_cursorIndexOfWeather);
        _result.date = _cursor.getString(_cursorIndexOfDate);
        _result.templow = _cursor.getString(_cursorIndexOfTemplow);
        _result.week = _cursor.getString(_cursorIndexOfWeek);
        _result.city = _cursor.getString(_cursorIndexOfCity);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDayOrNight);
        _result.dayOrNight = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCurrentPosition);
        _result.currentPosition = _tmp_1 != 0;
        _result.sunrise = _cursor.getString(_cursorIndexOfSunrise);
        _result.sunset = _cursor.getString(_cursorIndexOfSunset);
      } else {
        // No match returns null, so callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CityManage queryCityId(String cityId) {
    // Same lookup pattern as queryName, but keyed on city_id.
    final String _sql = "SELECT * FROM city_manage WHERE city_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with the name lookup, a null cityId can never match and yields null.
    if (cityId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, cityId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
      final int _cursorIndexOfTemphigh = _cursor.getColumnIndexOrThrow("temp_high");
      final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("quality");
      final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
      final int _cursorIndexOfAqi = _cursor.getColumnIndexOrThrow("aqi");
      final int _cursorIndexOfTemp = _cursor.getColumnIndexOrThrow("temp");
      final int _cursorIndexOfWeather = _cursor.getColumnIndexOrThrow("weather");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTemplow = _cursor.getColumnIndexOrThrow("temp_low");
      final int _cursorIndexOfWeek = _cursor.getColumnIndexOrThrow("week");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfDayOrNight = _cursor.getColumnIndexOrThrow("day_or_night");
      final int _cursorIndexOfCurrentPosition = _cursor.getColumnIndexOrThrow("current_position");
      final int _cursorIndexOfSunrise = _cursor.getColumnIndexOrThrow("sunrise");
      final int _cursorIndexOfSunset = _cursor.getColumnIndexOrThrow("sunset");
      final CityManage _result;
      // Reads only the first row; any further rows with the same city_id are ignored.
      if(_cursor.moveToFirst()) {
        _result = new CityManage();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.cityId = _cursor.getString(_cursorIndexOfCityId);
        _result.temphigh = _cursor.getString(_cursorIndexOfTemphigh);
        _result.quality = _cursor.getString(_cursorIndexOfQuality);
        _result.img = _cursor.getString(_cursorIndexOfImg);
        _result.aqi = _cursor.getString(_cursorIndexOfAqi);
        _result.temp = _cursor.getString(_cursorIndexOfTemp);
        _result.weather = _cursor.getString(_cursorIndexOfWeather);
        _result.date = _cursor.getString(_cursorIndexOfDate);
        _result.templow = _cursor.getString(_cursorIndexOfTemplow);
        _result.week = _cursor.getString(_cursorIndexOfWeek);
        _result.city = _cursor.getString(_cursorIndexOfCity);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDayOrNight);
        _result.dayOrNight = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfCurrentPosition);
        _result.currentPosition = _tmp_1 != 0;
        _result.sunrise = _cursor.getString(_cursorIndexOfSunrise);
        _result.sunset = _cursor.getString(_cursorIndexOfSunset);
      } else {
        // Returns null when no row has this city_id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CityManage queryCurrentPosition(boolean status) {
    // Finds a row by its current_position flag.
    final String _sql = "SELECT * FROM city_manage WHERE current_position = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // Encodes the flag the same way the adapters store it: true binds 1 and false binds 0. A row
    // stored with any other non-zero value is read as true elsewhere but would not match here.
    _tmp = status ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCityId = _cursor.getColumnIndexOrThrow("city_id");
      final int _cursorIndexOfTemphigh = _cursor.getColumnIndexOrThrow("temp_high");
      final int _cursorIndexOfQuality = _cursor.getColumnIndexOrThrow("quality");
      final int _cursorIndexOfImg = _cursor.getColumnIndexOrThrow("img");
      final int _cursorIndexOfAqi = _cursor.getColumnIndexOrThrow("aqi");
      final int _cursorIndexOfTemp = _cursor.getColumnIndexOrThrow("temp");
      final int _cursorIndexOfWeather = _cursor.getColumnIndexOrThrow("weather");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfTemplow = _cursor.getColumnIndexOrThrow("temp_low");
      final int _cursorIndexOfWeek = _cursor.getColumnIndexOrThrow("week");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfDayOrNight = _cursor.getColumnIndexOrThrow("day_or_night");
      final int _cursorIndexOfCurrentPosition = _cursor.getColumnIndexOrThrow("current_position");
      final int _cursorIndexOfSunrise = _cursor.getColumnIndexOrThrow("sunrise");
      final int _cursorIndexOfSunset = _cursor.getColumnIndexOrThrow("sunset");
      final CityManage _result;
      // If several rows carry the requested flag, only the first one the cursor returns is mapped.
      if(_cursor.moveToFirst()) {
        _result = new CityManage();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.cityId = _cursor.getString(_cursorIndexOfCityId);
        _result.temphigh = _cursor.getString(_cursorIndexOfTemphigh);
        _result.quality = _cursor.getString(_cursorIndexOfQuality);
        _result.img = _cursor.getString(_cursorIndexOfImg);
        _result.aqi = _cursor.getString(_cursorIndexOfAqi);
        _result.temp = _cursor.getString(_cursorIndexOfTemp);
        _result.weather = _cursor.getString(_cursorIndexOfWeather);
        _result.date = _cursor.getString(_cursorIndexOfDate);
        _result.templow = _cursor.getString(_cursorIndexOfTemplow);
        _result.week = _cursor.getString(_cursorIndexOfWeek);
        _result.city = _cursor.getString(_cursorIndexOfCity);
        // The suffixes _tmp_1 and _tmp_2 are used here because _tmp already holds the bound flag
        // argument.
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfDayOrNight);
        _result.dayOrNight = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfCurrentPosition);
        _result.currentPosition = _tmp_2 != 0;
        _result.sunrise = _cursor.getString(_cursorIndexOfSunrise);
        _result.sunset = _cursor.getString(_cursorIndexOfSunset);
      } else {
        // Returns null when no row carries the requested flag.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
