/*
 * Holds one download record that Room stores as a row of download_parameters and that Android
 * components can pass to each other as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same field order. percent, createTime, icon and downloadAgain are not parcelled, so on
 * the receiving side they arrive as 0, null or false.
 */
package com.mc.browser.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

@Entity(tableName = "download_parameters")
public class DownloadParameters implements Parcelable {

	@PrimaryKey
	public int id;

	@ColumnInfo(name = "total_bytes")
	public int totalBytes; //文件总大小

	@ColumnInfo(name = "so_far_bytes")
	public int soFarBytes; //已下载大小

	@ColumnInfo(name = "percent")
	public float percent; //百分比

	@ColumnInfo(name = "file_path")
	public String filePath;//本地路径

	@ColumnInfo(name = "file_name")
	public String fileName; //文件名

	public String url; //下载路径

	@ColumnInfo(name = "mime_type")
	public String mimeType; //文件类型

	public byte status; //下载状态

	@ColumnInfo(name = "end_date")
	public String endDate; //结束下载日期

	/**
	 * Kept out of the table, yet parcelled as one byte: 1 for true, 0 for false.
	 */
	@Ignore
	public boolean select; //是否选择

	@Ignore
	public boolean downloadAgain; //是否重复下载

	@ColumnInfo(name = "create_time")
	public long createTime;

	public byte[] icon; //图标

	public DownloadParameters() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; moving one read shifts every later field
	 * onto the wrong value.
	 */
	protected DownloadParameters(Parcel in) {
		id = in.readInt();
		totalBytes = in.readInt();
		soFarBytes = in.readInt();
		filePath = in.readString();
		fileName = in.readString();
		url = in.readString();
		mimeType = in.readString();
		status = in.readByte();
		endDate = in.readString();
		select = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(totalBytes);
		dest.writeInt(soFarBytes);
		dest.writeString(filePath);
		dest.writeString(fileName);
		dest.writeString(url);
		dest.writeString(mimeType);
		dest.writeByte(status);
		dest.writeString(endDate);
		dest.writeByte((byte) (select ? 1 : 0));
	}

	public static final Creator<DownloadParameters> CREATOR = new Creator<DownloadParameters>() {
		@Override
		public DownloadParameters createFromParcel(Parcel in) {
			return new DownloadParameters(in);
		}

		@Override
		public DownloadParameters[] newArray(int size) {
			return new DownloadParameters[size];
		}
	};
}
