/*
 * Stores one search text and the time it was searched in search_history.
 */
package com.mc.browser.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

/**
 * search_info is unique, so inserting the same text again conflicts. The REPLACE insert in
 * SearchHistoryDao then deletes the old row, and the newer row with its later time takes its
 * place.
 */
@Entity(tableName = "search_history", indices = {@Index(value = "search_info", unique = true)})
public class SearchHistory {

	@PrimaryKey(autoGenerate = true)
	public long id;

	@ColumnInfo(name = "search_info")
	public String searchInfo;

	@ColumnInfo(name = "search_time")
	public Date searchTime;

}
