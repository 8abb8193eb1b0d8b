/*
 * Declares Room operations on search_history. Inserts replace on conflict, so a repeated search
 * text takes the place of its old row. Other operations delete given rows by id, list searches
 * newest search_time first, and clear the table.
 */
package com.mc.browser.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface SearchHistoryDao {

	//插入搜索记录
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insertSearchHistory(SearchHistory... histories);

	//删除搜索记录
	@Delete
	void deleteSearchHistory(SearchHistory... histories);

	//查看搜索记录
	@Query("SELECT * FROM search_history ORDER BY search_time DESC")
	List<SearchHistory> getHistory();

	//全部删除搜索记录
	@Query("delete from search_history")
	void deleteSearchHistoryAll();
}
