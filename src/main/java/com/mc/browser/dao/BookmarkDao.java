package com.mc.browser.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

/**
 * book mark dao
 */
@Dao
public interface BookmarkDao {
    /**
     * get all Bookmark folders
     */
    @Query("SELECT * FROM book_mark WHERE delete_or_not = 0 AND type = 1 ORDER BY level ASC,create_time ASC")
    List<Bookmark> getBookmarkFile();

    /**
     * get all items not deleted
     */
    @Query("SELECT * FROM book_mark WHERE delete_or_not = 0 ORDER BY type DESC, create_time ASC")
    List<Bookmark> getAllBookmark();

    /**
     * get all insert in main screen items not deleted
     */
    @Query("SELECT * FROM book_mark WHERE delete_or_not = 0 AND already_add = 1 ORDER BY type DESC, create_time ASC")
    List<Bookmark> getAllHasAddBookmark();


    /**
     * insert bookmark
     *
     * @param bookmarks bookmark data
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBookmark(Bookmark... bookmarks);

    /**
     * insert bookmark
     *
     * @param bookmark bookmark data
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBookmark(List<Bookmark> bookmark);

    /**
     * delete bookmark
     *
     * @param bookmark bookmark data
     */
    @Delete
    void deleteBookmark(Bookmark... bookmark);

    /**
     * delete
     */
    @Delete
    void delete(List<Bookmark> bookmark);

    /**
     * update bookmark
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateBookmark(Bookmark bookmark);

    /**
     * All reads skip rows with delete_or_not = 1, but the delete methods remove rows outright.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<Bookmark> bookmark);

    /**
     * This clears every row, including soft-deleted ones.
     */
    @Query("delete from book_mark")
    void deleteAll();

    /**
     * querybyId
     *
     * @param itselfId itselfId
     */
    @Query("SELECT * FROM book_mark WHERE delete_or_not = 0 AND itself_id=:itselfId")
    Bookmark queryByItselfId(long itselfId);

    /**
     * queryByBookmarkWebsite
     */
    @Query("SELECT * FROM book_mark WHERE delete_or_not = 0 AND bookmark_website=:bookmarkWebsite")
    Bookmark queryByBookmarkWebsite(String bookmarkWebsite);

    /**
     * query the item whose itselfId is the given parent id
     *
     * @param parentId parent id
     */
    @Query("SELECT * FROM book_mark WHERE delete_or_not = 0 AND itself_id=:parentId")
    Bookmark queryByParentId(long parentId);


    /**
     * get children bookmarks
     */
    @Query("SELECT * FROM book_mark WHERE delete_or_not = 0 AND parent_id = :parentId ORDER BY type DESC, create_time ASC")
    List<Bookmark> getChildrenBookmark(long parentId);

    /**
     * 获取匹配title的文件夹，是否可以创建
     *
     * @param title    title
     * @param parentId parent id
     */
    @Query("SELECT * FROM book_mark WHERE delete_or_not = 0 AND type = 1 AND bookmark_title =:title  AND parent_id = :parentId")
    boolean queryByLevelTitle(String title, long parentId);

    /**
     * queryByLevelWebsite
     *
     * @param title    title
     * @param parentId parent id
     * @return Bookmark
     */
    @Query("SELECT * FROM book_mark WHERE delete_or_not = 0 AND bookmark_title =:title AND bookmark_website =:website AND parent_id = :parentId")
    Bookmark queryByLevelWebsite(String title, String website, long parentId);

    /**
     * get children folders
     *
     * @param itselfId id
     * @return child folders
     */
    @Query("SELECT * FROM book_mark WHERE delete_or_not = 0 AND type = 1 AND parent_id = :itselfId ORDER BY type DESC, create_time ASC")
    List<Bookmark> getChildrenFile(long itselfId);
}
