/*
 * Declares the Room operations on historyRecord_table. Inserts replace on conflict, and deletes
 * and updates match rows by id. Other operations clear the table, list records newest first by
 * update_time, look them up by url, title or date, and serve observable and paged results.
 */
package com.mc.browser.dao;

import android.arch.lifecycle.LiveData;
import android.arch.paging.LivePagedListProvider;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface HistoryRecordDao {

	//保存记录
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(HistoryRecord... historyRecords);

	//删除记录
	@Delete
	void delete(HistoryRecord... historyRecords);

	//删除记录
	@Delete
	void delete(List<HistoryRecord> historyRecords);

	//更新记录
	@Update
	void update(HistoryRecord... historyRecords);

	//更新记录
	@Update
	void update(List<HistoryRecord> historyRecords);

	//清空记录
	@Query("delete from historyRecord_table")
	void deleteAll();

	//获取历史记录
	@Query("SELECT * FROM historyRecord_table ORDER BY update_time DESC")
	List<HistoryRecord> query();

	//根据URL获取记录
	@Query("SELECT * FROM historyRecord_table WHERE url IN(:url) ")
	List<HistoryRecord> QueryUrl(String url);

	//根据Title获取记录
	@Query("SELECT * FROM historyRecord_table WHERE title IN(:title)")
	HistoryRecord QueryTitle(String title);

	//根据历史日期获取历史记录
	@Query("SELECT * FROM historyRecord_table WHERE update_date IN (:date) ORDER BY update_time DESC")
	List<HistoryRecord> query(String date);

	/**
	 * A row must match both the url and the date; with several matches only one is returned.
	 */
	@Query("SELECT * FROM historyRecord_table WHERE url IN(:url) AND update_date IN (:date)")
	HistoryRecord QueryUrlAndDate(String url, String date);

	/**
	 * Covers all records newest first by update_time, handed out page by page as a LiveData paged
	 * list.
	 */
	@Query("SELECT * FROM historyRecord_table ORDER BY update_time DESC")
	LivePagedListProvider<Integer, HistoryRecord> QueryAllHistory();

	/**
	 * Matches any url in the given list. The LiveData delivers the result asynchronously and again
	 * whenever the table changes.
	 */
	@Query("SELECT * FROM historyRecord_table WHERE url IN (:regions)")
	LiveData<List<HistoryRecord>> loadHistoryRecordFromRegionsSync(List<String> regions);

}
