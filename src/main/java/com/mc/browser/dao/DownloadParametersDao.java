/*
 * Declares the Room operations on download_parameters, implemented in DownloadParametersDao_Impl.
 * Inserts replace rows with the same id, and deletes and updates match rows by id. Queries either
 * list rows newest first or fetch a single row.
 */
package com.mc.browser.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface DownloadParametersDao {

	//插入
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	void insert(DownloadParameters... parameters);

	//删除
	@Delete
	void delete(DownloadParameters... parameters);

	//更新
	@Update
	void update(DownloadParameters... parameters);

	@Update
	void update(List<DownloadParameters> parameters);

	//清空
	@Query("delete from download_parameters")
	void deleteAll();

	//获取下载历史
	@Query("SELECT * FROM download_parameters ORDER BY create_time DESC")
	List<DownloadParameters> query();

	//根据ID查询
	@Query("SELECT * FROM download_parameters WHERE id IN(:id)")
	DownloadParameters query(int id);

	/**
	 * A row matches on either the id or the file name; when several rows match, only one is
	 * returned.
	 */
	@Query("SELECT * FROM download_parameters WHERE id =:id OR file_name =:fileName")
	DownloadParameters query(int id, String fileName);
}
