/*
 * Maps Bookmark objects to and from rows of the book_mark table through one shared RoomDatabase.
 * The constructor builds a statement holder for each kind of write: insert, delete by id, update
 * by id, and wipe the whole table. Every write method runs inside a transaction on that database,
 * so a batch either commits as a whole or rolls back. Every read binds its arguments, runs a
 * pooled RoomSQLiteQuery, turns the cursor into Bookmark objects or a boolean, and then closes the
 * cursor and releases the query in a finally block. Every SELECT keeps only rows whose
 * delete_or_not column is 0.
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
 * Implements BookmarkDao over the book_mark table. The same sixteen columns, in the same order,
 * appear in the insert, the update and the cursor mapping of each read, so a change to one of them
 * must be made in all three.
 */
public class BookmarkDao_Impl implements BookmarkDao {
    /**
     * The single database that every method here uses, both for transactions and for queries. The
     * constructor takes it and never replaces it.
     */
    private final RoomDatabase database;

    /**
     * Holds the prepared INSERT OR REPLACE statement for a Bookmark. Its bind method must fill
     * placeholders 1 to 16 in the exact order of the column list in createQuery.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Holds the DELETE statement. Its key is the id column alone, so every other field of the
     * Bookmark passed in is ignored.
     */
    private final EntityDeletionOrUpdateAdapter deletionAdapter;

    /**
     * Holds the UPDATE OR REPLACE statement. It takes all sixteen columns plus a seventeenth
     * placeholder for the id in the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter updateAdapter;

    /**
     * One compiled statement that wipes the table. deleteAll reuses it on each call by acquiring
     * it and releasing it again.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    public BookmarkDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<Bookmark>(roomDatabase) {
            public String createQuery() {
                // nullif(?, 0) returns NULL when the bound id is 0, so a Bookmark whose id is 0
                // writes NULL into id; any other id is written as given. OR REPLACE means that a
                // clash on a unique constraint, such as an id that already exists, replaces the
                // old row instead of failing.
                return "INSERT OR REPLACE INTO `book_mark`(`id`,`bookmark_title`,`bookmark_website`,`website_favicon`,`type`,`level`,`parent_id`,`already_add`,`update_time`,`create_time`,`create_user`,`itself_id`,`delete_or_not`,`state`,`logo_url`,`user_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bind(SupportSQLiteStatement statement, Bookmark bookmark) {
                // The id is bound as a plain long. A new Bookmark with id 0 reaches the table as
                // NULL through the nullif in the SQL.
                statement.bindLong(1, bookmark.id);
                // Reference fields are checked for null before binding, because the typed bind
                // calls take values. A null field becomes SQL NULL in its column.
                if (bookmark.bookmarkTitle == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, bookmark.bookmarkTitle);
                }
                if (bookmark.bookmarkWebsite == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, bookmark.bookmarkWebsite);
                }
                if (bookmark.websiteFavicon == null) {
                    statement.bindNull(4);
                } else {
                    // The favicon bytes go in as a BLOB, and reads get them back through getBlob.
                    statement.bindBlob(4, bookmark.websiteFavicon);
                }
                // Booleans are stored as 1 or 0, and the read side treats any non-zero value as
                // true. For example, type = true is stored as 1 and read back as true.
                statement.bindLong(5, bookmark.type ? 1 : 0);
                // level and state are ints widened to long for binding, so no value is lost. Reads
                // narrow them back with getInt.
                statement.bindLong(6, (long) bookmark.level);
                statement.bindLong(7, bookmark.parentId);
                statement.bindLong(8, bookmark.alreadyAdd ? 1 : 0);
                statement.bindLong(9, bookmark.updateTime);
                statement.bindLong(10, bookmark.createTime);
                if (bookmark.createUser == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, bookmark.createUser);
                }
                statement.bindLong(12, bookmark.itselfId);
                statement.bindLong(13, bookmark.deleteOrNot ? 1 : 0);
                statement.bindLong(14, (long) bookmark.state);
                if (bookmark.logoUrl == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, bookmark.logoUrl);
                }
                // userId is a boxed Long and the only numeric field that can be null. A null value
                // binds NULL instead of failing on unboxing.
                if (bookmark.userId == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, bookmark.userId);
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(roomDatabase) {
            public String createQuery() {
                // Rows are matched only by id. A Bookmark whose id is not in the table deletes
                // nothing, and no error is raised.
                return "DELETE FROM `book_mark` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, Bookmark bookmark) {
                // The id is the only value bound, so a Bookmark with just its id set is enough to
                // delete the row.
                statement.bindLong(1, bookmark.id);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(roomDatabase) {
            public String createQuery() {
                // There are seventeen placeholders: 1 to 16 feed the SET list in the same order as
                // the insert, and 17 feeds the WHERE. OR REPLACE means that if the new values
                // clash with a unique constraint on another row, that other row is removed rather
                // than the update failing.
                return "UPDATE OR REPLACE `book_mark` SET `id` = ?,`bookmark_title` = ?,`bookmark_website` = ?,`website_favicon` = ?,`type` = ?,`level` = ?,`parent_id` = ?,`already_add` = ?,`update_time` = ?,`create_time` = ?,`create_user` = ?,`itself_id` = ?,`delete_or_not` = ?,`state` = ?,`logo_url` = ?,`user_id` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement statement, Bookmark bookmark) {
                // Placeholders 1 to 16 are bound exactly as the insertion adapter binds them. Any
                // column added to one must be added to both, at the same position.
                statement.bindLong(1, bookmark.id);
                if (bookmark.bookmarkTitle == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, bookmark.bookmarkTitle);
                }
                if (bookmark.bookmarkWebsite == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, bookmark.bookmarkWebsite);
                }
                if (bookmark.websiteFavicon == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindBlob(4, bookmark.websiteFavicon);
                }
                statement.bindLong(5, bookmark.type ? 1 : 0);
                statement.bindLong(6, (long) bookmark.level);
                statement.bindLong(7, bookmark.parentId);
                statement.bindLong(8, bookmark.alreadyAdd ? 1 : 0);
                statement.bindLong(9, bookmark.updateTime);
                statement.bindLong(10, bookmark.createTime);
                if (bookmark.createUser == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, bookmark.createUser);
                }
                statement.bindLong(12, bookmark.itselfId);
                statement.bindLong(13, bookmark.deleteOrNot ? 1 : 0);
                statement.bindLong(14, (long) bookmark.state);
                if (bookmark.logoUrl == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, bookmark.logoUrl);
                }
                if (bookmark.userId == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, bookmark.userId);
                }
                // The WHERE placeholder gets the same id as SET `id`. The update therefore hits
                // the row that already has this id and leaves its key unchanged. For example, a
                // Bookmark with id 7 rewrites row 7 in place, and if no row 7 exists nothing
                // changes.
                statement.bindLong(17, bookmark.id);
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            public String createQuery() {
                // Removes every row, including rows whose delete_or_not is set. The reads only
                // hide such rows, while this statement erases them.
                return "delete from book_mark";
            }
        };
    }

    /**
     * Inserts all given bookmarks in one transaction. If any insert throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back the earlier inserts of the
     * same call. An empty argument commits an empty transaction.
     */
    public void insertBookmark(Bookmark... bookmarks) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(bookmarks);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The list form of the insert. It keeps the same all-or-nothing behaviour as the varargs form
     * above.
     */
    public void insertBookmark(List<Bookmark> bookmarkList) {
        this.database.beginTransaction();
        try {
            this.insertionAdapter.insert(bookmarkList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Physically deletes the rows whose ids match, in one transaction. This is separate from the
     * delete_or_not flag that the reads filter on. The count of removed rows is thrown away, so an
     * id that matches nothing goes unnoticed.
     */
    public void deleteBookmark(Bookmark... bookmarks) {
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handleMultiple(bookmarks);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The list form of deleteBookmark, with the same transaction and the same id-only matching.
     */
    public void delete(List<Bookmark> bookmarkList) {
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handleMultiple(bookmarkList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Rewrites the one row whose id equals bookmark.id with every field of the object. Fields left
     * at their defaults overwrite the stored values, so the caller should pass a fully loaded
     * Bookmark.
     */
    public void updateBookmark(Bookmark bookmark) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handle(bookmark);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Updates each bookmark in the list by its own id. All the updates commit together or roll
     * back together.
     */
    public void update(List<Bookmark> bookmarkList) {
        this.database.beginTransaction();
        try {
            this.updateAdapter.handleMultiple(bookmarkList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    public void deleteAll() {
        // The shared statement is acquired before the transaction starts. It is released only
        // after endTransaction, inside the finally block, so it is returned even when the delete
        // throws.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // The number of deleted rows is returned by executeUpdateDelete but is discarded here.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    /**
     * Returns every row whose delete_or_not is 0. Folders (type 1) come before plain bookmarks
     * (type 0), and within each group the oldest create_time comes first. For example, rows (type
     * 0, t=1), (type 1, t=5) and (type 1, t=2) come back as (1,2), (1,5), (0,1).
     */
    public List<Bookmark> getAllBookmark() {
        // The second argument is the number of bind placeholders, which is 0 here.
        // RoomSQLiteQuery.acquire takes the query from a pool, and the finally block below gives
        // it back with release.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM book_mark WHERE delete_or_not = 0 ORDER BY type DESC, create_time ASC", 0);
        // The read runs outside any transaction, so it sees whatever has been committed at that
        // moment.
        Cursor cursor = this.database.query(statement);
        try {
            // Column positions are looked up once by name before the loop, so the column order
            // that SELECT * returns does not matter. getColumnIndexOrThrow throws if a column is
            // missing from the table.
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int titleIndex = cursor.getColumnIndexOrThrow("bookmark_title");
            int websiteIndex = cursor.getColumnIndexOrThrow("bookmark_website");
            int faviconIndex = cursor.getColumnIndexOrThrow("website_favicon");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parent_id");
            int alreadyAddIndex = cursor.getColumnIndexOrThrow("already_add");
            int updateTimeIndex = cursor.getColumnIndexOrThrow("update_time");
            int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
            int createUserIndex = cursor.getColumnIndexOrThrow("create_user");
            int itselfIdIndex = cursor.getColumnIndexOrThrow("itself_id");
            int deleteOrNotIndex = cursor.getColumnIndexOrThrow("delete_or_not");
            int stateIndex = cursor.getColumnIndexOrThrow("state");
            int logoUrlIndex = cursor.getColumnIndexOrThrow("logo_url");
            int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
            // getCount sizes the list in advance. A query that matches no rows returns an empty
            // list, never null.
            List<Bookmark> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                bookmark.id = cursor.getLong(idIndex);
                bookmark.bookmarkTitle = cursor.getString(titleIndex);
                bookmark.bookmarkWebsite = cursor.getString(websiteIndex);
                bookmark.websiteFavicon = cursor.getBlob(faviconIndex);
                // deleted starts false and becomes true only when the column is non-zero. Because
                // the query keeps only delete_or_not = 0, it stays false for every row this method
                // returns.
                boolean deleted = false;
                bookmark.type = cursor.getInt(typeIndex) != 0;
                bookmark.level = cursor.getInt(levelIndex);
                bookmark.parentId = cursor.getLong(parentIdIndex);
                bookmark.alreadyAdd = cursor.getInt(alreadyAddIndex) != 0;
                bookmark.updateTime = cursor.getLong(updateTimeIndex);
                bookmark.createTime = cursor.getLong(createTimeIndex);
                bookmark.createUser = cursor.getString(createUserIndex);
                bookmark.itselfId = cursor.getLong(itselfIdIndex);
                if (cursor.getInt(deleteOrNotIndex) != 0) {
                    deleted = true;
                }
                bookmark.deleteOrNot = deleted;
                bookmark.state = cursor.getInt(stateIndex);
                bookmark.logoUrl = cursor.getString(logoUrlIndex);
                // isNull is checked before getLong because getLong does not report NULL. Without
                // the check, a missing userId would come back as a number instead of null.
                if (cursor.isNull(userIdIndex)) {
                    bookmark.userId = null;
                } else {
                    bookmark.userId = Long.valueOf(cursor.getLong(userIdIndex));
                }
                result.add(bookmark);
            }
            return result;
        } finally {
            // The cursor is closed before the query is released. Both steps run in finally, so an
            // exception while mapping rows still frees them.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns the live rows whose parent_id equals the argument. They are ordered like
     * getAllBookmark: folders first, then by create_time from oldest.
     */
    public List<Bookmark> getChildrenBookmark(long parentId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM book_mark WHERE delete_or_not = 0 AND parent_id = ? ORDER BY type DESC, create_time ASC", 1);
        // The argument fills the single placeholder, which is why acquire is given 1 as the
        // argument count.
        statement.bindLong(1, parentId);
        Cursor cursor = this.database.query(statement);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int titleIndex = cursor.getColumnIndexOrThrow("bookmark_title");
            int websiteIndex = cursor.getColumnIndexOrThrow("bookmark_website");
            int faviconIndex = cursor.getColumnIndexOrThrow("website_favicon");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parent_id");
            int alreadyAddIndex = cursor.getColumnIndexOrThrow("already_add");
            int updateTimeIndex = cursor.getColumnIndexOrThrow("update_time");
            int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
            int createUserIndex = cursor.getColumnIndexOrThrow("create_user");
            int itselfIdIndex = cursor.getColumnIndexOrThrow("itself_id");
            int deleteOrNotIndex = cursor.getColumnIndexOrThrow("delete_or_not");
            int stateIndex = cursor.getColumnIndexOrThrow("state");
            int logoUrlIndex = cursor.getColumnIndexOrThrow("logo_url");
            int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
            // The mapping below is the same as in getAllBookmark. An unknown parentId gives an
            // empty list.
            List<Bookmark> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                bookmark.id = cursor.getLong(idIndex);
                bookmark.bookmarkTitle = cursor.getString(titleIndex);
                bookmark.bookmarkWebsite = cursor.getString(websiteIndex);
                bookmark.websiteFavicon = cursor.getBlob(faviconIndex);
                boolean deleted = false;
                bookmark.type = cursor.getInt(typeIndex) != 0;
                bookmark.level = cursor.getInt(levelIndex);
                bookmark.parentId = cursor.getLong(parentIdIndex);
                bookmark.alreadyAdd = cursor.getInt(alreadyAddIndex) != 0;
                bookmark.updateTime = cursor.getLong(updateTimeIndex);
                bookmark.createTime = cursor.getLong(createTimeIndex);
                bookmark.createUser = cursor.getString(createUserIndex);
                bookmark.itselfId = cursor.getLong(itselfIdIndex);
                if (cursor.getInt(deleteOrNotIndex) != 0) {
                    deleted = true;
                }
                bookmark.deleteOrNot = deleted;
                bookmark.state = cursor.getInt(stateIndex);
                bookmark.logoUrl = cursor.getString(logoUrlIndex);
                if (cursor.isNull(userIdIndex)) {
                    bookmark.userId = null;
                } else {
                    bookmark.userId = Long.valueOf(cursor.getLong(userIdIndex));
                }
                result.add(bookmark);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns only folders (type = 1) whose parent_id equals the argument. Since every row
     * returned has type 1, the type DESC term has no effect, and the order comes from create_time
     * alone, oldest first.
     */
    public List<Bookmark> getChildrenFile(long itselfId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM book_mark WHERE delete_or_not = 0 AND type = 1 AND parent_id = ? ORDER BY type DESC, create_time ASC", 1);
        // The itselfId parameter is compared with the parent_id column, as the SQL above states.
        statement.bindLong(1, itselfId);
        Cursor cursor = this.database.query(statement);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int titleIndex = cursor.getColumnIndexOrThrow("bookmark_title");
            int websiteIndex = cursor.getColumnIndexOrThrow("bookmark_website");
            int faviconIndex = cursor.getColumnIndexOrThrow("website_favicon");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parent_id");
            int alreadyAddIndex = cursor.getColumnIndexOrThrow("already_add");
            int updateTimeIndex = cursor.getColumnIndexOrThrow("update_time");
            int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
            int createUserIndex = cursor.getColumnIndexOrThrow("create_user");
            int itselfIdIndex = cursor.getColumnIndexOrThrow("itself_id");
            int deleteOrNotIndex = cursor.getColumnIndexOrThrow("delete_or_not");
            int stateIndex = cursor.getColumnIndexOrThrow("state");
            int logoUrlIndex = cursor.getColumnIndexOrThrow("logo_url");
            int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
            // The list is empty, not null, when the given id has no child folders.
            List<Bookmark> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                bookmark.id = cursor.getLong(idIndex);
                bookmark.bookmarkTitle = cursor.getString(titleIndex);
                bookmark.bookmarkWebsite = cursor.getString(websiteIndex);
                bookmark.websiteFavicon = cursor.getBlob(faviconIndex);
                boolean deleted = false;
                bookmark.type = cursor.getInt(typeIndex) != 0;
                bookmark.level = cursor.getInt(levelIndex);
                bookmark.parentId = cursor.getLong(parentIdIndex);
                bookmark.alreadyAdd = cursor.getInt(alreadyAddIndex) != 0;
                bookmark.updateTime = cursor.getLong(updateTimeIndex);
                bookmark.createTime = cursor.getLong(createTimeIndex);
                bookmark.createUser = cursor.getString(createUserIndex);
                bookmark.itselfId = cursor.getLong(itselfIdIndex);
                if (cursor.getInt(deleteOrNotIndex) != 0) {
                    deleted = true;
                }
                bookmark.deleteOrNot = deleted;
                bookmark.state = cursor.getInt(stateIndex);
                bookmark.logoUrl = cursor.getString(logoUrlIndex);
                if (cursor.isNull(userIdIndex)) {
                    bookmark.userId = null;
                } else {
                    bookmark.userId = Long.valueOf(cursor.getLong(userIdIndex));
                }
                result.add(bookmark);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns the live rows with already_add = 1. Because the insert binds alreadyAdd as 1 or 0,
     * only rows written with alreadyAdd true match. Folders come first, then rows by create_time.
     */
    public List<Bookmark> getAllHasAddBookmark() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM book_mark WHERE delete_or_not = 0 AND already_add = 1 ORDER BY type DESC, create_time ASC", 0);
        Cursor cursor = this.database.query(statement);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int titleIndex = cursor.getColumnIndexOrThrow("bookmark_title");
            int websiteIndex = cursor.getColumnIndexOrThrow("bookmark_website");
            int faviconIndex = cursor.getColumnIndexOrThrow("website_favicon");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parent_id");
            int alreadyAddIndex = cursor.getColumnIndexOrThrow("already_add");
            int updateTimeIndex = cursor.getColumnIndexOrThrow("update_time");
            int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
            int createUserIndex = cursor.getColumnIndexOrThrow("create_user");
            int itselfIdIndex = cursor.getColumnIndexOrThrow("itself_id");
            int deleteOrNotIndex = cursor.getColumnIndexOrThrow("delete_or_not");
            int stateIndex = cursor.getColumnIndexOrThrow("state");
            int logoUrlIndex = cursor.getColumnIndexOrThrow("logo_url");
            int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
            // Each row is mapped field by field, the same way as in the other list reads.
            List<Bookmark> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                bookmark.id = cursor.getLong(idIndex);
                bookmark.bookmarkTitle = cursor.getString(titleIndex);
                bookmark.bookmarkWebsite = cursor.getString(websiteIndex);
                bookmark.websiteFavicon = cursor.getBlob(faviconIndex);
                boolean deleted = false;
                bookmark.type = cursor.getInt(typeIndex) != 0;
                bookmark.level = cursor.getInt(levelIndex);
                bookmark.parentId = cursor.getLong(parentIdIndex);
                bookmark.alreadyAdd = cursor.getInt(alreadyAddIndex) != 0;
                bookmark.updateTime = cursor.getLong(updateTimeIndex);
                bookmark.createTime = cursor.getLong(createTimeIndex);
                bookmark.createUser = cursor.getString(createUserIndex);
                bookmark.itselfId = cursor.getLong(itselfIdIndex);
                if (cursor.getInt(deleteOrNotIndex) != 0) {
                    deleted = true;
                }
                bookmark.deleteOrNot = deleted;
                bookmark.state = cursor.getInt(stateIndex);
                bookmark.logoUrl = cursor.getString(logoUrlIndex);
                if (cursor.isNull(userIdIndex)) {
                    bookmark.userId = null;
                } else {
                    bookmark.userId = Long.valueOf(cursor.getLong(userIdIndex));
                }
                result.add(bookmark);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns every live folder, ordered by level ascending and then by create_time. For example,
     * (level 2, t=1), (level 1, t=9) and (level 1, t=3) come back as (1,3), (1,9), (2,1), so
     * shallower folders always come first.
     */
    public List<Bookmark> getBookmarkFile() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM book_mark WHERE delete_or_not = 0 AND type = 1 ORDER BY level ASC,create_time ASC", 0);
        Cursor cursor = this.database.query(statement);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int titleIndex = cursor.getColumnIndexOrThrow("bookmark_title");
            int websiteIndex = cursor.getColumnIndexOrThrow("bookmark_website");
            int faviconIndex = cursor.getColumnIndexOrThrow("website_favicon");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parent_id");
            int alreadyAddIndex = cursor.getColumnIndexOrThrow("already_add");
            int updateTimeIndex = cursor.getColumnIndexOrThrow("update_time");
            int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
            int createUserIndex = cursor.getColumnIndexOrThrow("create_user");
            int itselfIdIndex = cursor.getColumnIndexOrThrow("itself_id");
            int deleteOrNotIndex = cursor.getColumnIndexOrThrow("delete_or_not");
            int stateIndex = cursor.getColumnIndexOrThrow("state");
            int logoUrlIndex = cursor.getColumnIndexOrThrow("logo_url");
            int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
            // The result is pre-sized from the cursor count, and the list is empty when there are
            // no folders.
            List<Bookmark> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                bookmark.id = cursor.getLong(idIndex);
                bookmark.bookmarkTitle = cursor.getString(titleIndex);
                bookmark.bookmarkWebsite = cursor.getString(websiteIndex);
                bookmark.websiteFavicon = cursor.getBlob(faviconIndex);
                boolean deleted = false;
                bookmark.type = cursor.getInt(typeIndex) != 0;
                bookmark.level = cursor.getInt(levelIndex);
                bookmark.parentId = cursor.getLong(parentIdIndex);
                bookmark.alreadyAdd = cursor.getInt(alreadyAddIndex) != 0;
                bookmark.updateTime = cursor.getLong(updateTimeIndex);
                bookmark.createTime = cursor.getLong(createTimeIndex);
                bookmark.createUser = cursor.getString(createUserIndex);
                bookmark.itselfId = cursor.getLong(itselfIdIndex);
                if (cursor.getInt(deleteOrNotIndex) != 0) {
                    deleted = true;
                }
                bookmark.deleteOrNot = deleted;
                bookmark.state = cursor.getInt(stateIndex);
                bookmark.logoUrl = cursor.getString(logoUrlIndex);
                if (cursor.isNull(userIdIndex)) {
                    bookmark.userId = null;
                } else {
                    bookmark.userId = Long.valueOf(cursor.getLong(userIdIndex));
                }
                result.add(bookmark);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns the first live row whose bookmark_website equals the argument, or null if there is
     * none. A null argument binds NULL, and in SQL `= NULL` is never true, so a null website
     * always gives null.
     */
    public Bookmark queryByBookmarkWebsite(String bookmarkWebsite) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM book_mark WHERE delete_or_not = 0 AND bookmark_website=?", 1);
        if (bookmarkWebsite == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, bookmarkWebsite);
        }
        Cursor cursor = this.database.query(statement);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int titleIndex = cursor.getColumnIndexOrThrow("bookmark_title");
            int websiteIndex = cursor.getColumnIndexOrThrow("bookmark_website");
            int faviconIndex = cursor.getColumnIndexOrThrow("website_favicon");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parent_id");
            int alreadyAddIndex = cursor.getColumnIndexOrThrow("already_add");
            int updateTimeIndex = cursor.getColumnIndexOrThrow("update_time");
            int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
            int createUserIndex = cursor.getColumnIndexOrThrow("create_user");
            int itselfIdIndex = cursor.getColumnIndexOrThrow("itself_id");
            int deleteOrNotIndex = cursor.getColumnIndexOrThrow("delete_or_not");
            int stateIndex = cursor.getColumnIndexOrThrow("state");
            int logoUrlIndex = cursor.getColumnIndexOrThrow("logo_url");
            int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
            Bookmark bookmark;
            // moveToFirst returns false on an empty result, which leads to the null return. There
            // is no ORDER BY, so when several rows match, SQLite decides which one is first.
            if (cursor.moveToFirst()) {
                bookmark = new Bookmark();
                bookmark.id = cursor.getLong(idIndex);
                bookmark.bookmarkTitle = cursor.getString(titleIndex);
                bookmark.bookmarkWebsite = cursor.getString(websiteIndex);
                bookmark.websiteFavicon = cursor.getBlob(faviconIndex);
                bookmark.type = cursor.getInt(typeIndex) != 0;
                bookmark.level = cursor.getInt(levelIndex);
                bookmark.parentId = cursor.getLong(parentIdIndex);
                bookmark.alreadyAdd = cursor.getInt(alreadyAddIndex) != 0;
                bookmark.updateTime = cursor.getLong(updateTimeIndex);
                bookmark.createTime = cursor.getLong(createTimeIndex);
                bookmark.createUser = cursor.getString(createUserIndex);
                bookmark.itselfId = cursor.getLong(itselfIdIndex);
                // The query already requires delete_or_not = 0, so this field is false on any
                // Bookmark returned here.
                bookmark.deleteOrNot = cursor.getInt(deleteOrNotIndex) != 0;
                bookmark.state = cursor.getInt(stateIndex);
                bookmark.logoUrl = cursor.getString(logoUrlIndex);
                if (cursor.isNull(userIdIndex)) {
                    bookmark.userId = null;
                } else {
                    bookmark.userId = Long.valueOf(cursor.getLong(userIdIndex));
                }
            } else {
                bookmark = null;
            }
            return bookmark;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns the first live row whose itself_id column equals the argument, or null if none
     * matches. There is no ORDER BY, so when several rows match, SQLite picks which one is first.
     */
    public Bookmark queryByParentId(long parentId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM book_mark WHERE delete_or_not = 0 AND itself_id=?", 1);
        statement.bindLong(1, parentId);
        Cursor cursor = this.database.query(statement);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int titleIndex = cursor.getColumnIndexOrThrow("bookmark_title");
            int websiteIndex = cursor.getColumnIndexOrThrow("bookmark_website");
            int faviconIndex = cursor.getColumnIndexOrThrow("website_favicon");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parent_id");
            int alreadyAddIndex = cursor.getColumnIndexOrThrow("already_add");
            int updateTimeIndex = cursor.getColumnIndexOrThrow("update_time");
            int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
            int createUserIndex = cursor.getColumnIndexOrThrow("create_user");
            int itselfIdIndex = cursor.getColumnIndexOrThrow("itself_id");
            int deleteOrNotIndex = cursor.getColumnIndexOrThrow("delete_or_not");
            int stateIndex = cursor.getColumnIndexOrThrow("state");
            int logoUrlIndex = cursor.getColumnIndexOrThrow("logo_url");
            int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
            Bookmark bookmark;
            // Only the first row is read. Any further matches are left unread on the cursor, which
            // is then closed.
            if (cursor.moveToFirst()) {
                bookmark = new Bookmark();
                bookmark.id = cursor.getLong(idIndex);
                bookmark.bookmarkTitle = cursor.getString(titleIndex);
                bookmark.bookmarkWebsite = cursor.getString(websiteIndex);
                bookmark.websiteFavicon = cursor.getBlob(faviconIndex);
                bookmark.type = cursor.getInt(typeIndex) != 0;
                bookmark.level = cursor.getInt(levelIndex);
                bookmark.parentId = cursor.getLong(parentIdIndex);
                bookmark.alreadyAdd = cursor.getInt(alreadyAddIndex) != 0;
                bookmark.updateTime = cursor.getLong(updateTimeIndex);
                bookmark.createTime = cursor.getLong(createTimeIndex);
                bookmark.createUser = cursor.getString(createUserIndex);
                bookmark.itselfId = cursor.getLong(itselfIdIndex);
                bookmark.deleteOrNot = cursor.getInt(deleteOrNotIndex) != 0;
                bookmark.state = cursor.getInt(stateIndex);
                bookmark.logoUrl = cursor.getString(logoUrlIndex);
                if (cursor.isNull(userIdIndex)) {
                    bookmark.userId = null;
                } else {
                    bookmark.userId = Long.valueOf(cursor.getLong(userIdIndex));
                }
            } else {
                bookmark = null;
            }
            return bookmark;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns the first live row whose itself_id equals the argument, or null if no row matches.
     */
    public Bookmark queryByItselfId(long itselfId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM book_mark WHERE delete_or_not = 0 AND itself_id=?", 1);
        statement.bindLong(1, itselfId);
        Cursor cursor = this.database.query(statement);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int titleIndex = cursor.getColumnIndexOrThrow("bookmark_title");
            int websiteIndex = cursor.getColumnIndexOrThrow("bookmark_website");
            int faviconIndex = cursor.getColumnIndexOrThrow("website_favicon");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parent_id");
            int alreadyAddIndex = cursor.getColumnIndexOrThrow("already_add");
            int updateTimeIndex = cursor.getColumnIndexOrThrow("update_time");
            int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
            int createUserIndex = cursor.getColumnIndexOrThrow("create_user");
            int itselfIdIndex = cursor.getColumnIndexOrThrow("itself_id");
            int deleteOrNotIndex = cursor.getColumnIndexOrThrow("delete_or_not");
            int stateIndex = cursor.getColumnIndexOrThrow("state");
            int logoUrlIndex = cursor.getColumnIndexOrThrow("logo_url");
            int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
            Bookmark bookmark;
            // The columns are mapped as in the list reads, but with a single moveToFirst in place
            // of the loop.
            if (cursor.moveToFirst()) {
                bookmark = new Bookmark();
                bookmark.id = cursor.getLong(idIndex);
                bookmark.bookmarkTitle = cursor.getString(titleIndex);
                bookmark.bookmarkWebsite = cursor.getString(websiteIndex);
                bookmark.websiteFavicon = cursor.getBlob(faviconIndex);
                bookmark.type = cursor.getInt(typeIndex) != 0;
                bookmark.level = cursor.getInt(levelIndex);
                bookmark.parentId = cursor.getLong(parentIdIndex);
                bookmark.alreadyAdd = cursor.getInt(alreadyAddIndex) != 0;
                bookmark.updateTime = cursor.getLong(updateTimeIndex);
                bookmark.createTime = cursor.getLong(createTimeIndex);
                bookmark.createUser = cursor.getString(createUserIndex);
                bookmark.itselfId = cursor.getLong(itselfIdIndex);
                bookmark.deleteOrNot = cursor.getInt(deleteOrNotIndex) != 0;
                bookmark.state = cursor.getInt(stateIndex);
                bookmark.logoUrl = cursor.getString(logoUrlIndex);
                if (cursor.isNull(userIdIndex)) {
                    bookmark.userId = null;
                } else {
                    bookmark.userId = Long.valueOf(cursor.getLong(userIdIndex));
                }
            } else {
                bookmark = null;
            }
            return bookmark;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Reports whether a live folder (type 1) with this exact title exists under the given
     * parent_id. A null title binds NULL, which never equals anything in SQL, so the answer is
     * false.
     */
    public boolean queryByLevelTitle(String title, long parentId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM book_mark WHERE delete_or_not = 0 AND type = 1 AND bookmark_title =?  AND parent_id = ?", 2);
        if (title == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, title);
        }
        // Placeholder 2 is the parent id. Placeholder 1, the title, was bound above with its null
        // check.
        statement.bindLong(2, parentId);
        Cursor cursor = this.database.query(statement);
        try {
            // the first column is the id, non-zero for any matching row
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    /**
     * Returns the first live row whose title, website and parent_id all match, or null if none
     * does. Because of SQL's NULL comparison rule, a null title or a null website always gives
     * null.
     */
    public Bookmark queryByLevelWebsite(String title, String website, long parentId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM book_mark WHERE delete_or_not = 0 AND bookmark_title =? AND bookmark_website =? AND parent_id = ?", 3);
        if (title == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, title);
        }
        if (website == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, website);
        }
        // Placeholders 1 and 2 are the title and website, bound as strings or NULL. Placeholder 3
        // is the parent id.
        statement.bindLong(3, parentId);
        Cursor cursor = this.database.query(statement);
        try {
            int idIndex = cursor.getColumnIndexOrThrow("id");
            int titleIndex = cursor.getColumnIndexOrThrow("bookmark_title");
            int websiteIndex = cursor.getColumnIndexOrThrow("bookmark_website");
            int faviconIndex = cursor.getColumnIndexOrThrow("website_favicon");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int levelIndex = cursor.getColumnIndexOrThrow("level");
            int parentIdIndex = cursor.getColumnIndexOrThrow("parent_id");
            int alreadyAddIndex = cursor.getColumnIndexOrThrow("already_add");
            int updateTimeIndex = cursor.getColumnIndexOrThrow("update_time");
            int createTimeIndex = cursor.getColumnIndexOrThrow("create_time");
            int createUserIndex = cursor.getColumnIndexOrThrow("create_user");
            int itselfIdIndex = cursor.getColumnIndexOrThrow("itself_id");
            int deleteOrNotIndex = cursor.getColumnIndexOrThrow("delete_or_not");
            int stateIndex = cursor.getColumnIndexOrThrow("state");
            int logoUrlIndex = cursor.getColumnIndexOrThrow("logo_url");
            int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
            Bookmark bookmark;
            // Only the first matching row is turned into a Bookmark. With no ORDER BY, which
            // duplicate comes first is up to SQLite.
            if (cursor.moveToFirst()) {
                bookmark = new Bookmark();
                bookmark.id = cursor.getLong(idIndex);
                bookmark.bookmarkTitle = cursor.getString(titleIndex);
                bookmark.bookmarkWebsite = cursor.getString(websiteIndex);
                bookmark.websiteFavicon = cursor.getBlob(faviconIndex);
                bookmark.type = cursor.getInt(typeIndex) != 0;
                bookmark.level = cursor.getInt(levelIndex);
                bookmark.parentId = cursor.getLong(parentIdIndex);
                bookmark.alreadyAdd = cursor.getInt(alreadyAddIndex) != 0;
                bookmark.updateTime = cursor.getLong(updateTimeIndex);
                bookmark.createTime = cursor.getLong(createTimeIndex);
                bookmark.createUser = cursor.getString(createUserIndex);
                bookmark.itselfId = cursor.getLong(itselfIdIndex);
                bookmark.deleteOrNot = cursor.getInt(deleteOrNotIndex) != 0;
                bookmark.state = cursor.getInt(stateIndex);
                bookmark.logoUrl = cursor.getString(logoUrlIndex);
                if (cursor.isNull(userIdIndex)) {
                    bookmark.userId = null;
                } else {
                    bookmark.userId = Long.valueOf(cursor.getLong(userIdIndex));
                }
            } else {
                bookmark = null;
            }
            // The result is null exactly when no row matched all three conditions.
            return bookmark;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
