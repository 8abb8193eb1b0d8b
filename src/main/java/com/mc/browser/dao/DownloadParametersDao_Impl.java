/*
 * Runs the download_parameters operations declared by DownloadParametersDao against a
 * RoomDatabase. The constructor builds one insert adapter, one delete adapter, one update adapter
 * and a shared delete-all statement, all on the same database. The write methods wrap those in a
 * transaction. The query methods bind arguments, read a Cursor by column name and copy each row
 * into a new DownloadParameters. Placeholder numbers in each SQL string must stay in step with the
 * bind calls and the entity's fields.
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

public class DownloadParametersDao_Impl implements DownloadParametersDao {
    /**
     * The one database every adapter and query runs on; each transaction begins and ends here.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter __insertionAdapterOfDownloadParameters;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDownloadParameters;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDownloadParameters;
    /**
     * Compiled once for deleteAll and reused through acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public DownloadParametersDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Binds fields to the twelve placeholders in the column order of the SQL, so index 1 is id
        // and index 12 is icon. OR REPLACE removes any row with the same id before inserting the
        // new one.
        this.__insertionAdapterOfDownloadParameters = new EntityInsertionAdapter<DownloadParameters>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `download_parameters`(`id`,`total_bytes`,`so_far_bytes`,`percent`,`file_path`,`file_name`,`url`,`mime_type`,`status`,`end_date`,`create_time`,`icon`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadParameters value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.totalBytes);
                stmt.bindLong(3, value.soFarBytes);
                // percent is a float, widened to double for binding.
                stmt.bindDouble(4, value.percent);
                // Each nullable object field gets an explicit bindNull when null, so the column
                // stores SQL NULL.
                if (value.filePath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.filePath);
                }

                if (value.fileName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.fileName);
                }

                if (value.url == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.url);
                }

                if (value.mimeType == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.mimeType);
                }

                // The byte status is widened to long, so a byte of -1 is stored as -1.
                stmt.bindLong(9, value.status);
                if (value.endDate == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.endDate);
                }

                stmt.bindLong(11, value.createTime);
                if (value.icon == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindBlob(12, value.icon);
                }

            }
        };
        // Matches by id alone, so the other fields of the passed object are ignored; an id with no
        // row deletes nothing.
        this.__deletionAdapterOfDownloadParameters = new EntityDeletionOrUpdateAdapter<DownloadParameters>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `download_parameters` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadParameters value) {
                stmt.bindLong(1, value.id);
            }
        };
        // Rewrites all twelve columns, then binds the id again as the thirteenth placeholder for
        // the WHERE clause. Both come from value.id, so the id itself never changes. OR ABORT
        // stops the statement on a constraint failure.
        this.__updateAdapterOfDownloadParameters = new EntityDeletionOrUpdateAdapter<DownloadParameters>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `download_parameters` SET `id` = ?,`total_bytes` = ?,`so_far_bytes` = ?,`percent` = ?,`file_path` = ?,`file_name` = ?,`url` = ?,`mime_type` = ?,`status` = ?,`end_date` = ?,`create_time` = ?,`icon` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadParameters value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.totalBytes);
                stmt.bindLong(3, value.soFarBytes);
                stmt.bindDouble(4, value.percent);
                if (value.filePath == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.filePath);
                }

                if (value.fileName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.fileName);
                }

                if (value.url == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.url);
                }

                if (value.mimeType == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.mimeType);
                }

                stmt.bindLong(9, value.status);
                if (value.endDate == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.endDate);
                }

                stmt.bindLong(11, value.createTime);
                if (value.icon == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindBlob(12, value.icon);
                }

                // The thirteenth placeholder belongs to WHERE `id` = ?, not to the SET list.
                stmt.bindLong(13, value.id);
            }
        };
        // One compiled statement shared across calls; deleteAll must acquire it before use and
        // release it after.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from download_parameters";
            }
        };
    }

    @Override
    public void insert(DownloadParameters... parameters) {
        // All entities from one call are written in a single transaction. If any insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
        this.__db.beginTransaction();

        try {
            this.__insertionAdapterOfDownloadParameters.insert(parameters);
            this.__db.setTransactionSuccessful();
        } finally {
            // Placed in finally, so the transaction is closed on both success and failure.
            this.__db.endTransaction();
        }

    }

    @Override
    public void delete(DownloadParameters... parameters) {
        this.__db.beginTransaction();

        try {
            // Runs the delete once per element, all inside the same transaction.
            this.__deletionAdapterOfDownloadParameters.handleMultiple(parameters);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void update(DownloadParameters... parameters) {
        this.__db.beginTransaction();

        try {
            // Updates element by element; an object whose id has no row changes nothing.
            this.__updateAdapterOfDownloadParameters.handleMultiple(parameters);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void update(List<DownloadParameters> parameters) {
        this.__db.beginTransaction();

        try {
            // Same behaviour as the varargs update, but takes a List.
            this.__updateAdapterOfDownloadParameters.handleMultiple(parameters);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released only after the transaction ends, in
        // finally. The shared statement therefore returns for reuse even when execution throws.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();

        try {
            // Removes every row in one statement; the affected-row count is not used.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }

    }

    @Override
    public List<DownloadParameters> query() {
        // Takes a pooled query object with no arguments; release in the finally block hands it
        // back.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM download_parameters ORDER BY create_time DESC", 0);
        Cursor _cursor = this.__db.query(_statement);

        List<DownloadParameters> _result;
        try {
            // Column indexes are looked up once by name, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if a column is missing from the result.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfTotalBytes = _cursor.getColumnIndexOrThrow("total_bytes");
            int _cursorIndexOfSoFarBytes = _cursor.getColumnIndexOrThrow("so_far_bytes");
            int _cursorIndexOfPercent = _cursor.getColumnIndexOrThrow("percent");
            int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
            int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
            int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("end_date");
            int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
            // Sized from the row count; an empty table yields an empty list, not null.
            _result = new ArrayList<>(_cursor.getCount());

            // The cursor starts before the first row, so moveToNext visits each row once and
            // returns false after the last.
            while(_cursor.moveToNext()) {
                // select and downloadAgain are not columns, so every item keeps their default of
                // false.
                DownloadParameters _item = new DownloadParameters();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.totalBytes = _cursor.getInt(_cursorIndexOfTotalBytes);
                _item.soFarBytes = _cursor.getInt(_cursorIndexOfSoFarBytes);
                _item.percent = _cursor.getFloat(_cursorIndexOfPercent);
                _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
                _item.fileName = _cursor.getString(_cursorIndexOfFileName);
                _item.url = _cursor.getString(_cursorIndexOfUrl);
                _item.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                // Read as a short, then narrowed to a byte: a stored 200 comes back as -56,
                // because 200 - 256 = -56.
                _item.status = (byte)_cursor.getShort(_cursorIndexOfStatus);
                _item.endDate = _cursor.getString(_cursorIndexOfEndDate);
                _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.icon = _cursor.getBlob(_cursorIndexOfIcon);
                _result.add(_item);
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public DownloadParameters query(int id, String fileName) {
        // Two placeholders joined by OR: the first takes the id, the second the file name.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM download_parameters WHERE id =? OR file_name =?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        _argIndex = 2;
        // With a null fileName, file_name = NULL is never true in SQL, so only the id can match.
        if (fileName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileName);
        }

        Cursor _cursor = this.__db.query(_statement);

        DownloadParameters _result;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfTotalBytes = _cursor.getColumnIndexOrThrow("total_bytes");
            int _cursorIndexOfSoFarBytes = _cursor.getColumnIndexOrThrow("so_far_bytes");
            int _cursorIndexOfPercent = _cursor.getColumnIndexOrThrow("percent");
            int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
            int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
            int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("end_date");
            int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
            // Only the first row is copied. The SQL has no ORDER BY, so when several rows match,
            // the query does not fix which one comes first. No row gives null.
            if (_cursor.moveToFirst()) {
                _result = new DownloadParameters();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.totalBytes = _cursor.getInt(_cursorIndexOfTotalBytes);
                _result.soFarBytes = _cursor.getInt(_cursorIndexOfSoFarBytes);
                _result.percent = _cursor.getFloat(_cursorIndexOfPercent);
                _result.filePath = _cursor.getString(_cursorIndexOfFilePath);
                _result.fileName = _cursor.getString(_cursorIndexOfFileName);
                _result.url = _cursor.getString(_cursorIndexOfUrl);
                _result.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                _result.status = (byte)_cursor.getShort(_cursorIndexOfStatus);
                _result.endDate = _cursor.getString(_cursorIndexOfEndDate);
                _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.icon = _cursor.getBlob(_cursorIndexOfIcon);
            } else {
                _result = null;
            }
        } finally {
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    @Override
    public DownloadParameters query(int id) {
        // IN with one bound value acts as id = ?; since id is the primary key, at most one row
        // comes back.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM download_parameters WHERE id IN(?)", 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        Cursor _cursor = this.__db.query(_statement);

        DownloadParameters _result;
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfTotalBytes = _cursor.getColumnIndexOrThrow("total_bytes");
            int _cursorIndexOfSoFarBytes = _cursor.getColumnIndexOrThrow("so_far_bytes");
            int _cursorIndexOfPercent = _cursor.getColumnIndexOrThrow("percent");
            int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("file_path");
            int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
            int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
            int _cursorIndexOfMimeType = _cursor.getColumnIndexOrThrow("mime_type");
            int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
            int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow("end_date");
            int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            int _cursorIndexOfIcon = _cursor.getColumnIndexOrThrow("icon");
            // Returns null when no row has this id.
            if (_cursor.moveToFirst()) {
                _result = new DownloadParameters();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.totalBytes = _cursor.getInt(_cursorIndexOfTotalBytes);
                _result.soFarBytes = _cursor.getInt(_cursorIndexOfSoFarBytes);
                _result.percent = _cursor.getFloat(_cursorIndexOfPercent);
                _result.filePath = _cursor.getString(_cursorIndexOfFilePath);
                _result.fileName = _cursor.getString(_cursorIndexOfFileName);
                _result.url = _cursor.getString(_cursorIndexOfUrl);
                _result.mimeType = _cursor.getString(_cursorIndexOfMimeType);
                _result.status = (byte)_cursor.getShort(_cursorIndexOfStatus);
                _result.endDate = _cursor.getString(_cursorIndexOfEndDate);
                _result.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.icon = _cursor.getBlob(_cursorIndexOfIcon);
            } else {
                _result = null;
            }
        } finally {
            // The cursor is closed and the query released on every path, including an exception
            // while reading.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }
}
