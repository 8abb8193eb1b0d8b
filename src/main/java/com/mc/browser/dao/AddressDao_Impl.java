/*
 * Carries out each AddressDao operation on a RoomDatabase by preparing fixed SQL once in the
 * constructor and reusing it. Insert, delete and update pass their Address array to an adapter
 * that binds each entity's fields to statement placeholders and runs the statement once per
 * element. deleteAll reuses one shared statement, and query maps cursor rows back into new Address
 * objects. Each write runs inside a database transaction, so a failure partway through a batch
 * leaves no partial change.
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
public class AddressDao_Impl implements AddressDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAddress;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAddress;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfAddress;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AddressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAddress = new EntityInsertionAdapter<Address>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row already holding the same addressId is removed and the new row is
        // written in its place.
        return "INSERT OR REPLACE INTO `address`(`addressId`,`user_id`,`province`,`city`,`area`,`address`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Address value) {
        stmt.bindLong(1, value.addressId);
        stmt.bindLong(2, value.userId);
        if (value.province == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.province);
        }
        if (value.city == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.city);
        }
        if (value.area == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.area);
        }
        if (value.address == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.address);
        }
      }
    };
    this.__deletionAdapterOfAddress = new EntityDeletionOrUpdateAdapter<Address>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by primary key only, so the other field values of the passed Address
        // have no effect.
        return "DELETE FROM `address` WHERE `addressId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Address value) {
        stmt.bindLong(1, value.addressId);
      }
    };
    this.__updateAdapterOfAddress = new EntityDeletionOrUpdateAdapter<Address>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT stops the statement on a constraint violation; addressId is bound twice, once
        // as the new value and once as placeholder 7 to pick the row, so the key is rewritten to
        // itself.
        return "UPDATE OR ABORT `address` SET `addressId` = ?,`user_id` = ?,`province` = ?,`city` = ?,`area` = ?,`address` = ? WHERE `addressId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Address value) {
        stmt.bindLong(1, value.addressId);
        stmt.bindLong(2, value.userId);
        if (value.province == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.province);
        }
        if (value.city == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.city);
        }
        if (value.area == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.area);
        }
        if (value.address == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.address);
        }
        stmt.bindLong(7, value.addressId);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from address";
        return _query;
      }
    };
  }

  @Override
  public void insert(Address... addresses) {
    // If an adapter throws before setTransactionSuccessful, endTransaction in the finally block
    // rolls back every row written so far in this call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAddress.insert(addresses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Address... addresses) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the statement once per element; its affected-row count is dropped, so
      // an element whose addressId matches no row changes nothing and raises no error.
      __deletionAdapterOfAddress.handleMultiple(addresses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Address... addresses) {
    __db.beginTransaction();
    try {
      __updateAdapterOfAddress.handleMultiple(addresses);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back for reuse even when execution throws.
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
  public List<Address> query() {
    final String _sql = "SELECT * FROM address";
    // Zero bind arguments because the SQL has no placeholders; the pooled query object is released
    // in finally along with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow throws
      // if a column is absent from the result.
      final int _cursorIndexOfAddressId = _cursor.getColumnIndexOrThrow("addressId");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfProvince = _cursor.getColumnIndexOrThrow("province");
      final int _cursorIndexOfCity = _cursor.getColumnIndexOrThrow("city");
      final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
      final int _cursorIndexOfAddress = _cursor.getColumnIndexOrThrow("address");
      // Sized to the row count so the list need not grow; an empty table yields an empty list, not
      // null.
      final List<Address> _result = new ArrayList<Address>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Address _item;
        _item = new Address();
        final long _tmpAddressId;
        _tmpAddressId = _cursor.getLong(_cursorIndexOfAddressId);
        _item.addressId = _tmpAddressId;
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        _item.userId = _tmpUserId;
        final String _tmpProvince;
        // getString returns null for a NULL column, so text fields inserted as null come back as
        // null.
        _tmpProvince = _cursor.getString(_cursorIndexOfProvince);
        _item.province = _tmpProvince;
        final String _tmpCity;
        _tmpCity = _cursor.getString(_cursorIndexOfCity);
        _item.city = _tmpCity;
        final String _tmpArea;
        _tmpArea = _cursor.getString(_cursorIndexOfArea);
        _item.area = _tmpArea;
        final String _tmpAddress;
        _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
        _item.address = _tmpAddress;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
