package com.mc.browser.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

/**
 * The app's Room database. AppDataBase_Impl is the generated implementation; the entities, the
 * version and the DAO getters here must match it. BaseApplication builds the one instance at start
 * and keeps it in INSTANCE, which the rest of the app reads directly.
 */
@Database(entities = {HistoryRecord.class, SearchHistory.class, User.class, Address.class,
        DownloadParameters.class, Bookmark.class, CityManage.class, WindowsNumber.class,
        Collection.class}, version = 10, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDataBase extends RoomDatabase {

    public static final String DB_NAME = "browser.db";

    public static AppDataBase INSTANCE;

    public abstract HistoryRecordDao getHistoryRecordDao();

    public abstract SearchHistoryDao getSearchHistoryDao();

    public abstract UserDao getUserDao();

    public abstract AddressDao getAddressDao();

    public abstract DownloadParametersDao getDownloadParametersDao();

    public abstract BookmarkDao getBookmarkDao();

    public abstract CityManageDao getCityManageDao();

    public abstract WindowsNumberDao getWindowsNumberDao();

    public abstract CollectionDao getCollectionDao();

    /**
     * Room 1.1 declares this on RoomDatabase; AppDataBase_Impl was generated before it existed, so
     * it is written here. Empties every table in one transaction. user goes last because address,
     * book_mark and collection reference it.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `historyRecord_table`");
            db.execSQL("DELETE FROM `search_history`");
            db.execSQL("DELETE FROM `address`");
            db.execSQL("DELETE FROM `download_parameters`");
            db.execSQL("DELETE FROM `book_mark`");
            db.execSQL("DELETE FROM `city_manage`");
            db.execSQL("DELETE FROM `windows_number`");
            db.execSQL("DELETE FROM `collection`");
            db.execSQL("DELETE FROM `user`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }
}
