/*
 * Supplies the browser's SQLite database: it creates nine tables with their indexes and foreign
 * keys, checks the schema after upgrades, and hands out nine lazily built DAO objects that all use
 * this instance as their database. Opening goes through createOpenHelper, whose RoomOpenHelper
 * callback runs createAllTables on a new file, validateMigration after migrations have run, and
 * onOpen on every open. onOpen turns on foreign key enforcement and prepares change tracking for
 * the nine tables named in createInvalidationTracker. Each DAO getter caches its object in a
 * volatile field and uses a lock on this so at most one object per field is built.
 */
package com.mc.browser.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database whose schema must match the table list in createInvalidationTracker, the
 * statements in createAllTables and dropAllTables, and the expected TableInfo objects in
 * validateMigration; changing a table in one place without the others makes opens or upgrades
 * fail.
 */
public class AppDataBase_Impl extends AppDataBase {
  /**
   * Each DAO field is volatile so that the unlocked first read in its getter sees a fully built
   * object published by another thread; a field stays null until its getter is first called, and
   * it is never reset afterwards.
   */
  private volatile HistoryRecordDao historyRecordDao;

  private volatile SearchHistoryDao searchHistoryDao;

  private volatile UserDao userDao;

  private volatile AddressDao addressDao;

  private volatile DownloadParametersDao downloadParametersDao;

  private volatile BookmarkDao bookmarkDao;

  private volatile CityManageDao cityManageDao;

  private volatile WindowsNumberDao windowsNumberDao;

  private volatile CollectionDao collectionDao;

  /**
   * Builds the low-level open helper: the callback carries the schema version, the
   * create/drop/validate steps and the identity hash, and the factory from the configuration
   * produces the helper that actually opens the file.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 10 is compared with the version stored in the file; a lower stored version makes
    // RoomOpenHelper look for migrations, and the trailing hash argument is checked against the
    // value written into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      // Runs only for a file with no schema yet, or after dropAllTables when a destructive
      // fallback is used; each statement guards with IF NOT EXISTS for tables, so a second run
      // adds no duplicate tables.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `historyRecord_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `icon` BLOB, `title` TEXT, `url` TEXT, `update_date` TEXT, `update_time` INTEGER NOT NULL, `type` INTEGER, `json` TEXT, `icon_url` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `search_time` INTEGER, `search_info` TEXT)");
        // A unique index makes a second insert of the same search_info text fail or replace,
        // depending on the conflict strategy the DAO uses, so each search text appears at most
        // once.
        _db.execSQL("CREATE UNIQUE INDEX `index_search_history_search_info` ON `search_history` (`search_info`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nick_name` TEXT, `sex` TEXT, `birthday` TEXT, `avatar_path` TEXT, `address` TEXT, `token` TEXT, `has_login` INTEGER NOT NULL, `mobile` TEXT, `weixin_nickname` TEXT, `has_set_password` INTEGER NOT NULL, `user_id` INTEGER NOT NULL)");
        // The unique index on user.user_id is needed because book_mark and collection reference
        // user_id rather than the primary key; SQLite only accepts a foreign key parent column
        // that is a primary key or has a unique index.
        _db.execSQL("CREATE UNIQUE INDEX `index_user_user_id` ON `user` (`user_id`)");
        // address.addressId is a plain INTEGER primary key without AUTOINCREMENT, so callers
        // supply it, and its user_id points at user.id, unlike the other two child tables which
        // point at user.user_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `address` (`addressId` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `province` TEXT, `city` TEXT, `area` TEXT, `address` TEXT, PRIMARY KEY(`addressId`), FOREIGN KEY(`user_id`) REFERENCES `user`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_address_user_id` ON `address` (`user_id`)");
        // download_parameters.id is supplied by the caller; there is no AUTOINCREMENT, so
        // inserting an id that already exists hits the primary key constraint.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_parameters` (`id` INTEGER NOT NULL, `total_bytes` INTEGER NOT NULL, `so_far_bytes` INTEGER NOT NULL, `percent` REAL NOT NULL, `file_path` TEXT, `file_name` TEXT, `url` TEXT, `mime_type` TEXT, `status` INTEGER NOT NULL, `end_date` TEXT, `create_time` INTEGER NOT NULL, `icon` BLOB, PRIMARY KEY(`id`))");
        // With foreign keys on, CASCADE means changing a user's user_id rewrites book_mark.user_id
        // and deleting that user removes the bookmarks; user_id may be NULL, and a NULL row is
        // never checked against user.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `book_mark` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookmark_title` TEXT, `bookmark_website` TEXT, `website_favicon` BLOB, `type` INTEGER NOT NULL, `level` INTEGER NOT NULL, `parent_id` INTEGER NOT NULL, `already_add` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `create_user` TEXT, `itself_id` INTEGER NOT NULL, `delete_or_not` INTEGER NOT NULL, `state` INTEGER NOT NULL, `logo_url` TEXT, `user_id` INTEGER, FOREIGN KEY(`user_id`) REFERENCES `user`(`user_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Non-unique index on the child column lets the cascade look up matching bookmarks without
        // a full table scan.
        _db.execSQL("CREATE  INDEX `index_book_mark_user_id` ON `book_mark` (`user_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `city_manage` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city_id` TEXT, `temp_high` TEXT, `quality` TEXT, `img` TEXT, `aqi` TEXT, `temp` TEXT, `weather` TEXT, `date` TEXT, `temp_low` TEXT, `week` TEXT, `city` TEXT, `day_or_night` INTEGER NOT NULL, `current_position` INTEGER NOT NULL, `sunrise` TEXT, `sunset` TEXT)");
        // Uniqueness is over the pair, so two rows may share a city_id as long as city differs;
        // since both columns may be NULL and SQLite treats NULLs as distinct, rows with a NULL in
        // either column are not blocked.
        _db.execSQL("CREATE UNIQUE INDEX `index_city_manage_city_id_city` ON `city_manage` (`city_id`, `city`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `windows_number` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag` TEXT, `tab` INTEGER NOT NULL, `title` TEXT, `display` INTEGER NOT NULL, `news_item` TEXT, `url` TEXT, `file_path` TEXT, `time` INTEGER NOT NULL, `web_json` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collection` (`id` INTEGER NOT NULL, `time` INTEGER NOT NULL, `title` TEXT, `data_source` TEXT, `image_url` TEXT, `source_json` TEXT, `value_type` INTEGER NOT NULL, `delete_or_not` INTEGER NOT NULL, `state` INTEGER NOT NULL, `user_id` INTEGER, `news_id` INTEGER, `detail_url` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`user_id`) REFERENCES `user`(`user_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_collection_user_id` ON `collection` (`user_id`)");
        // room_master_table holds one row whose identity_hash is read back on later opens and
        // compared with the hash passed to RoomOpenHelper; a mismatch makes the open fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one row for the fixed id, so re-running this after a
        // destructive rebuild overwrites rather than duplicates it; the quoted string must stay
        // equal to the hash passed at the end of the callback.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"532189afdf9636221fedac3f5c178053\")");
      }

      // Used when an upgrade has no migration path and a destructive fallback is allowed; the
      // tables are then rebuilt empty by createAllTables, so all stored data is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Each drop uses IF EXISTS, so the call succeeds on a file where some tables were never
        // created.
        _db.execSQL("DROP TABLE IF EXISTS `historyRecord_table`");
        _db.execSQL("DROP TABLE IF EXISTS `search_history`");
        _db.execSQL("DROP TABLE IF EXISTS `user`");
        _db.execSQL("DROP TABLE IF EXISTS `address`");
        _db.execSQL("DROP TABLE IF EXISTS `download_parameters`");
        _db.execSQL("DROP TABLE IF EXISTS `book_mark`");
        _db.execSQL("DROP TABLE IF EXISTS `city_manage`");
        _db.execSQL("DROP TABLE IF EXISTS `windows_number`");
        _db.execSQL("DROP TABLE IF EXISTS `collection`");
      }

      // Runs after createAllTables on a new database; each registered callback sees the file with
      // every table already in place.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when the builder registered no callbacks, so the loop is guarded
        // rather than iterated directly.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including the first, after creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the shared field so queries and the invalidation tracker
        // use this same database object.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection for the nine tables named in
        // createInvalidationTracker, before any registered callback can run queries.
        internalInitInvalidationTracker(_db);
        // Callbacks run last, so they observe a connection with foreign keys already on and
        // tracking ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called after migrations run; for each table it builds the expected columns, foreign keys
      // and indexes, reads what the file actually holds, and throws on the first table that
      // differs, leaving later tables unchecked.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map capacity equals the number of columns put into it, nine here, so it holds all of
        // them without resizing.
        final HashMap<String, TableInfo.Column> _columnsHistoryRecordTable = new HashMap<String, TableInfo.Column>(9);
        // Column arguments are name, declared type, NOT NULL flag and primary key position; 1
        // marks the first (here only) primary key column and 0 marks a column outside the key, so
        // id reads as INTEGER, NOT NULL, key column 1.
        _columnsHistoryRecordTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHistoryRecordTable.put("icon", new TableInfo.Column("icon", "BLOB", false, 0));
        _columnsHistoryRecordTable.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsHistoryRecordTable.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsHistoryRecordTable.put("update_date", new TableInfo.Column("update_date", "TEXT", false, 0));
        // update_time is NOT NULL while the other non-key columns here accept NULL; a migration
        // that adds it without NOT NULL fails this check.
        _columnsHistoryRecordTable.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsHistoryRecordTable.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
        _columnsHistoryRecordTable.put("json", new TableInfo.Column("json", "TEXT", false, 0));
        _columnsHistoryRecordTable.put("icon_url", new TableInfo.Column("icon_url", "TEXT", false, 0));
        // Empty sets still take part in the comparison: a migration that adds a foreign key or
        // index to historyRecord_table makes the read table differ and the check throw.
        final HashSet<TableInfo.ForeignKey> _foreignKeysHistoryRecordTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHistoryRecordTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHistoryRecordTable = new TableInfo("historyRecord_table", _columnsHistoryRecordTable, _foreignKeysHistoryRecordTable, _indicesHistoryRecordTable);
        // TableInfo.read pulls the live column, foreign key and index definitions for the named
        // table from the opened database.
        final TableInfo _existingHistoryRecordTable = TableInfo.read(_db, "historyRecord_table");
        // Equality compares table name, columns, foreign keys and indexes together, so a wrong
        // nullability or a missing index is enough to throw.
        if (! _infoHistoryRecordTable.equals(_existingHistoryRecordTable)) {
          // The message prints both the expected and the found definition, so the differing column
          // or index can be read straight from the exception.
          throw new IllegalStateException("Migration didn't properly handle historyRecord_table(com.mc.browser.dao.HistoryRecord).\n"
                  + " Expected:\n" + _infoHistoryRecordTable + "\n"
                  + " Found:\n" + _existingHistoryRecordTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsSearchHistory.put("search_time", new TableInfo.Column("search_time", "INTEGER", false, 0));
        _columnsSearchHistory.put("search_info", new TableInfo.Column("search_info", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(1);
        // The expected index must keep the same name, unique flag and column list as the CREATE
        // UNIQUE INDEX statement for search_history, or the comparison fails.
        _indicesSearchHistory.add(new TableInfo.Index("index_search_history_search_info", true, Arrays.asList("search_info")));
        final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "search_history");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          throw new IllegalStateException("Migration didn't properly handle search_history(com.mc.browser.dao.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(12);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUser.put("nick_name", new TableInfo.Column("nick_name", "TEXT", false, 0));
        _columnsUser.put("sex", new TableInfo.Column("sex", "TEXT", false, 0));
        _columnsUser.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0));
        _columnsUser.put("avatar_path", new TableInfo.Column("avatar_path", "TEXT", false, 0));
        _columnsUser.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsUser.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsUser.put("has_login", new TableInfo.Column("has_login", "INTEGER", true, 0));
        _columnsUser.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
        _columnsUser.put("weixin_nickname", new TableInfo.Column("weixin_nickname", "TEXT", false, 0));
        _columnsUser.put("has_set_password", new TableInfo.Column("has_set_password", "INTEGER", true, 0));
        _columnsUser.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(1);
        // Matches the unique index that lets book_mark and collection reference user.user_id.
        _indicesUser.add(new TableInfo.Index("index_user_user_id", true, Arrays.asList("user_id")));
        final TableInfo _infoUser = new TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser);
        final TableInfo _existingUser = TableInfo.read(_db, "user");
        if (! _infoUser.equals(_existingUser)) {
          throw new IllegalStateException("Migration didn't properly handle user(com.mc.browser.dao.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsAddress = new HashMap<String, TableInfo.Column>(6);
        _columnsAddress.put("addressId", new TableInfo.Column("addressId", "INTEGER", true, 1));
        _columnsAddress.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsAddress.put("province", new TableInfo.Column("province", "TEXT", false, 0));
        _columnsAddress.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsAddress.put("area", new TableInfo.Column("area", "TEXT", false, 0));
        _columnsAddress.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAddress = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are the parent table, ON DELETE action, ON UPDATE action, child columns and
        // parent columns; here address.user_id points at user.id with NO ACTION for both.
        _foreignKeysAddress.add(new TableInfo.ForeignKey("user", "NO ACTION", "NO ACTION", Arrays.asList("user_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesAddress = new HashSet<TableInfo.Index>(1);
        // false marks this index as non-unique, so several addresses may share one user_id.
        _indicesAddress.add(new TableInfo.Index("index_address_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoAddress = new TableInfo("address", _columnsAddress, _foreignKeysAddress, _indicesAddress);
        final TableInfo _existingAddress = TableInfo.read(_db, "address");
        if (! _infoAddress.equals(_existingAddress)) {
          throw new IllegalStateException("Migration didn't properly handle address(com.mc.browser.dao.Address).\n"
                  + " Expected:\n" + _infoAddress + "\n"
                  + " Found:\n" + _existingAddress);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadParameters = new HashMap<String, TableInfo.Column>(12);
        _columnsDownloadParameters.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDownloadParameters.put("total_bytes", new TableInfo.Column("total_bytes", "INTEGER", true, 0));
        _columnsDownloadParameters.put("so_far_bytes", new TableInfo.Column("so_far_bytes", "INTEGER", true, 0));
        // percent is the only REAL column in the schema and is NOT NULL, matching the CREATE
        // statement for download_parameters.
        _columnsDownloadParameters.put("percent", new TableInfo.Column("percent", "REAL", true, 0));
        _columnsDownloadParameters.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
        _columnsDownloadParameters.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0));
        _columnsDownloadParameters.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsDownloadParameters.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0));
        _columnsDownloadParameters.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
        _columnsDownloadParameters.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0));
        _columnsDownloadParameters.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsDownloadParameters.put("icon", new TableInfo.Column("icon", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadParameters = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadParameters = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadParameters = new TableInfo("download_parameters", _columnsDownloadParameters, _foreignKeysDownloadParameters, _indicesDownloadParameters);
        final TableInfo _existingDownloadParameters = TableInfo.read(_db, "download_parameters");
        if (! _infoDownloadParameters.equals(_existingDownloadParameters)) {
          throw new IllegalStateException("Migration didn't properly handle download_parameters(com.mc.browser.dao.DownloadParameters).\n"
                  + " Expected:\n" + _infoDownloadParameters + "\n"
                  + " Found:\n" + _existingDownloadParameters);
        }
        final HashMap<String, TableInfo.Column> _columnsBookMark = new HashMap<String, TableInfo.Column>(16);
        _columnsBookMark.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBookMark.put("bookmark_title", new TableInfo.Column("bookmark_title", "TEXT", false, 0));
        _columnsBookMark.put("bookmark_website", new TableInfo.Column("bookmark_website", "TEXT", false, 0));
        _columnsBookMark.put("website_favicon", new TableInfo.Column("website_favicon", "BLOB", false, 0));
        _columnsBookMark.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsBookMark.put("level", new TableInfo.Column("level", "INTEGER", true, 0));
        _columnsBookMark.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 0));
        _columnsBookMark.put("already_add", new TableInfo.Column("already_add", "INTEGER", true, 0));
        _columnsBookMark.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0));
        _columnsBookMark.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsBookMark.put("create_user", new TableInfo.Column("create_user", "TEXT", false, 0));
        _columnsBookMark.put("itself_id", new TableInfo.Column("itself_id", "INTEGER", true, 0));
        _columnsBookMark.put("delete_or_not", new TableInfo.Column("delete_or_not", "INTEGER", true, 0));
        _columnsBookMark.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsBookMark.put("logo_url", new TableInfo.Column("logo_url", "TEXT", false, 0));
        // user_id is nullable here (false), the one place where book_mark allows a row not tied to
        // any user.
        _columnsBookMark.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookMark = new HashSet<TableInfo.ForeignKey>(1);
        // Both actions are CASCADE and the parent column is user.user_id, mirroring the FOREIGN
        // KEY clause in the book_mark CREATE statement.
        _foreignKeysBookMark.add(new TableInfo.ForeignKey("user", "CASCADE", "CASCADE", Arrays.asList("user_id"), Arrays.asList("user_id")));
        final HashSet<TableInfo.Index> _indicesBookMark = new HashSet<TableInfo.Index>(1);
        _indicesBookMark.add(new TableInfo.Index("index_book_mark_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoBookMark = new TableInfo("book_mark", _columnsBookMark, _foreignKeysBookMark, _indicesBookMark);
        final TableInfo _existingBookMark = TableInfo.read(_db, "book_mark");
        if (! _infoBookMark.equals(_existingBookMark)) {
          throw new IllegalStateException("Migration didn't properly handle book_mark(com.mc.browser.dao.Bookmark).\n"
                  + " Expected:\n" + _infoBookMark + "\n"
                  + " Found:\n" + _existingBookMark);
        }
        final HashMap<String, TableInfo.Column> _columnsCityManage = new HashMap<String, TableInfo.Column>(16);
        _columnsCityManage.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCityManage.put("city_id", new TableInfo.Column("city_id", "TEXT", false, 0));
        _columnsCityManage.put("temp_high", new TableInfo.Column("temp_high", "TEXT", false, 0));
        _columnsCityManage.put("quality", new TableInfo.Column("quality", "TEXT", false, 0));
        _columnsCityManage.put("img", new TableInfo.Column("img", "TEXT", false, 0));
        _columnsCityManage.put("aqi", new TableInfo.Column("aqi", "TEXT", false, 0));
        _columnsCityManage.put("temp", new TableInfo.Column("temp", "TEXT", false, 0));
        _columnsCityManage.put("weather", new TableInfo.Column("weather", "TEXT", false, 0));
        _columnsCityManage.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsCityManage.put("temp_low", new TableInfo.Column("temp_low", "TEXT", false, 0));
        _columnsCityManage.put("week", new TableInfo.Column("week", "TEXT", false, 0));
        _columnsCityManage.put("city", new TableInfo.Column("city", "TEXT", false, 0));
        _columnsCityManage.put("day_or_night", new TableInfo.Column("day_or_night", "INTEGER", true, 0));
        _columnsCityManage.put("current_position", new TableInfo.Column("current_position", "INTEGER", true, 0));
        _columnsCityManage.put("sunrise", new TableInfo.Column("sunrise", "TEXT", false, 0));
        _columnsCityManage.put("sunset", new TableInfo.Column("sunset", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCityManage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCityManage = new HashSet<TableInfo.Index>(1);
        // The index lists city_id then city; the column order is part of the comparison, so
        // swapping them in a migration fails the check.
        _indicesCityManage.add(new TableInfo.Index("index_city_manage_city_id_city", true, Arrays.asList("city_id", "city")));
        final TableInfo _infoCityManage = new TableInfo("city_manage", _columnsCityManage, _foreignKeysCityManage, _indicesCityManage);
        final TableInfo _existingCityManage = TableInfo.read(_db, "city_manage");
        if (! _infoCityManage.equals(_existingCityManage)) {
          throw new IllegalStateException("Migration didn't properly handle city_manage(com.mc.browser.dao.CityManage).\n"
                  + " Expected:\n" + _infoCityManage + "\n"
                  + " Found:\n" + _existingCityManage);
        }
        final HashMap<String, TableInfo.Column> _columnsWindowsNumber = new HashMap<String, TableInfo.Column>(10);
        _columnsWindowsNumber.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWindowsNumber.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
        // tab, display and time are the NOT NULL columns of windows_number besides the key.
        _columnsWindowsNumber.put("tab", new TableInfo.Column("tab", "INTEGER", true, 0));
        _columnsWindowsNumber.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsWindowsNumber.put("display", new TableInfo.Column("display", "INTEGER", true, 0));
        _columnsWindowsNumber.put("news_item", new TableInfo.Column("news_item", "TEXT", false, 0));
        _columnsWindowsNumber.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsWindowsNumber.put("file_path", new TableInfo.Column("file_path", "TEXT", false, 0));
        _columnsWindowsNumber.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsWindowsNumber.put("web_json", new TableInfo.Column("web_json", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWindowsNumber = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWindowsNumber = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWindowsNumber = new TableInfo("windows_number", _columnsWindowsNumber, _foreignKeysWindowsNumber, _indicesWindowsNumber);
        final TableInfo _existingWindowsNumber = TableInfo.read(_db, "windows_number");
        if (! _infoWindowsNumber.equals(_existingWindowsNumber)) {
          throw new IllegalStateException("Migration didn't properly handle windows_number(com.mc.browser.dao.WindowsNumber).\n"
                  + " Expected:\n" + _infoWindowsNumber + "\n"
                  + " Found:\n" + _existingWindowsNumber);
        }
        final HashMap<String, TableInfo.Column> _columnsCollection = new HashMap<String, TableInfo.Column>(12);
        // collection.id has no AUTOINCREMENT, matching the CREATE statement where the caller
        // supplies the key.
        _columnsCollection.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCollection.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        _columnsCollection.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsCollection.put("data_source", new TableInfo.Column("data_source", "TEXT", false, 0));
        _columnsCollection.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsCollection.put("source_json", new TableInfo.Column("source_json", "TEXT", false, 0));
        _columnsCollection.put("value_type", new TableInfo.Column("value_type", "INTEGER", true, 0));
        _columnsCollection.put("delete_or_not", new TableInfo.Column("delete_or_not", "INTEGER", true, 0));
        _columnsCollection.put("state", new TableInfo.Column("state", "INTEGER", true, 0));
        _columnsCollection.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0));
        _columnsCollection.put("news_id", new TableInfo.Column("news_id", "INTEGER", false, 0));
        _columnsCollection.put("detail_url", new TableInfo.Column("detail_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollection = new HashSet<TableInfo.ForeignKey>(1);
        // Same cascading reference to user.user_id as book_mark, so deleting a user also removes
        // that user's collection rows once foreign keys are on.
        _foreignKeysCollection.add(new TableInfo.ForeignKey("user", "CASCADE", "CASCADE", Arrays.asList("user_id"), Arrays.asList("user_id")));
        final HashSet<TableInfo.Index> _indicesCollection = new HashSet<TableInfo.Index>(1);
        _indicesCollection.add(new TableInfo.Index("index_collection_user_id", false, Arrays.asList("user_id")));
        final TableInfo _infoCollection = new TableInfo("collection", _columnsCollection, _foreignKeysCollection, _indicesCollection);
        final TableInfo _existingCollection = TableInfo.read(_db, "collection");
        if (! _infoCollection.equals(_existingCollection)) {
          throw new IllegalStateException("Migration didn't properly handle collection(com.mc.browser.dao.Collection).\n"
                  + " Expected:\n" + _infoCollection + "\n"
                  + " Found:\n" + _existingCollection);
        }
      }
    }, "532189afdf9636221fedac3f5c178053");
    // The file name comes from the builder configuration; the callback built above is what the
    // helper calls on create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // The factory from the configuration decides the helper implementation; the database file is
    // not opened here but on first access through the helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the tables whose writes are tracked; an observer can only register for names in this
   * list, and a table missing here would never notify anyone.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "historyRecord_table","search_history","user","address","download_parameters","book_mark","city_manage","windows_number","collection");
  }

  /**
   * Double-checked lazy creation: the unlocked read returns a cached DAO quickly, and only the
   * first callers contend for the lock.
   */
  @Override
  public HistoryRecordDao getHistoryRecordDao() {
    if (historyRecordDao != null) {
      return historyRecordDao;
    } else {
      // Locking on this means all nine getters share one lock, so creating one DAO briefly blocks
      // first calls to the others.
      synchronized(this) {
        // Rechecks under the lock because another thread may have built the DAO between the
        // unlocked read and acquiring the lock; without it two objects could be created and one
        // returned caller would hold a different instance.
        if(historyRecordDao == null) {
          // Each DAO receives this database, so its queries run on the connection stored in
          // onOpen.
          historyRecordDao = new HistoryRecordDao_Impl(this);
        }
        return historyRecordDao;
      }
    }
  }

  /**
   * Follows the same unlocked-read, lock, recheck order as getHistoryRecordDao.
   */
  @Override
  public SearchHistoryDao getSearchHistoryDao() {
    if (searchHistoryDao != null) {
      return searchHistoryDao;
    } else {
      synchronized(this) {
        if(searchHistoryDao == null) {
          searchHistoryDao = new SearchHistoryDao_Impl(this);
        }
        return searchHistoryDao;
      }
    }
  }

  /**
   * Same double-checked pattern; the user DAO is a separate object from the address, bookmark and
   * collection DAOs even though those tables reference user.
   */
  @Override
  public UserDao getUserDao() {
    if (userDao != null) {
      return userDao;
    } else {
      synchronized(this) {
        if(userDao == null) {
          userDao = new UserDao_Impl(this);
        }
        return userDao;
      }
    }
  }

  /**
   * Same double-checked pattern for the address DAO.
   */
  @Override
  public AddressDao getAddressDao() {
    if (addressDao != null) {
      return addressDao;
    } else {
      synchronized(this) {
        if(addressDao == null) {
          addressDao = new AddressDao_Impl(this);
        }
        return addressDao;
      }
    }
  }

  /**
   * Same double-checked pattern for the download parameters DAO.
   */
  @Override
  public DownloadParametersDao getDownloadParametersDao() {
    if (downloadParametersDao != null) {
      return downloadParametersDao;
    } else {
      synchronized(this) {
        if(downloadParametersDao == null) {
          downloadParametersDao = new DownloadParametersDao_Impl(this);
        }
        return downloadParametersDao;
      }
    }
  }

  /**
   * Same double-checked pattern for the bookmark DAO.
   */
  @Override
  public BookmarkDao getBookmarkDao() {
    if (bookmarkDao != null) {
      return bookmarkDao;
    } else {
      synchronized(this) {
        if(bookmarkDao == null) {
          bookmarkDao = new BookmarkDao_Impl(this);
        }
        return bookmarkDao;
      }
    }
  }

  /**
   * Same double-checked pattern for the city DAO.
   */
  @Override
  public CityManageDao getCityManageDao() {
    if (cityManageDao != null) {
      return cityManageDao;
    } else {
      synchronized(this) {
        if(cityManageDao == null) {
          cityManageDao = new CityManageDao_Impl(this);
        }
        return cityManageDao;
      }
    }
  }

  /**
   * Same double-checked pattern for the windows_number DAO.
   */
  @Override
  public WindowsNumberDao getWindowsNumberDao() {
    if (windowsNumberDao != null) {
      return windowsNumberDao;
    } else {
      synchronized(this) {
        if(windowsNumberDao == null) {
          windowsNumberDao = new WindowsNumberDao_Impl(this);
        }
        return windowsNumberDao;
      }
    }
  }

  /**
   * Same double-checked pattern for the collection DAO, the last of the nine cached fields.
   */
  @Override
  public CollectionDao getCollectionDao() {
    if (collectionDao != null) {
      return collectionDao;
    } else {
      synchronized(this) {
        if(collectionDao == null) {
          collectionDao = new CollectionDao_Impl(this);
        }
        return collectionDao;
      }
    }
  }
}
