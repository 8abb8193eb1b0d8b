/*
 * Room entity for one saved news item, stored in the collection table and also passable between
 * Android components as a Parcelable. Rows are soft-deleted through deleteOrNot and tracked for
 * server sync through state. userId links a row to a User row, so with CASCADE, deleting or
 * re-keying that user removes or re-keys its rows. One constructor maps a server sync record and
 * another builds a local item. The Parcel pair copies every field, including the selection flag
 * that is not stored.
 */
package com.mc.browser.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.mc.browser.bean.BaseSyncData;
import com.mc.browser.bean.CollectionJsonParam;

@Entity(tableName = "collection",
        foreignKeys = @ForeignKey(
                entity = User.class,
                parentColumns = "user_id",
                childColumns = "user_id",
                onDelete = ForeignKey.CASCADE,
                onUpdate = ForeignKey.CASCADE
        ), indices = @Index(value = "user_id"))
public class Collection implements Parcelable{
    /**
     * Primary key with no autoGenerate, so the caller must supply it; with the DAO's REPLACE
     * inserts, a second save with the same id overwrites the first.
     */
    @PrimaryKey
    public long id; // id 为新闻id
    public long time; // 收藏时间戳

    public String title; // 收藏标题
    @ColumnInfo(name= "data_source")
    public String dataSource; // 数据来源
    @ColumnInfo(name= "image_url")
    public String imageUrl; // 图片第一张图片 URL
    @ColumnInfo(name= "source_json")
    public String sourceJson; // 其它信息
    @ColumnInfo(name= "value_type")
    public int valueType; // 值类型
    @ColumnInfo(name= "delete_or_not")
    public boolean deleteOrNot = false; // 是否已删除，为 true 时表示删除，用于数据同步
    public int state = 0; // 数据同步的状态：0（'未同步'）；1（'已同步'）

    /**
     * Boxed Long, so it can be null; SQLite does not check a foreign key whose child column is
     * null, so rows with no user can be stored.
     */
    @ColumnInfo(name= "user_id")
    public Long userId; // 用户 id
    @ColumnInfo(name= "news_id")
    public Long newsId; // 新闻id
    @ColumnInfo(name= "detail_url")
    public String detailUrl; // 新闻详情页链接

    @Ignore
    public boolean selected; // 是否选中状态

    /**
     * Room builds rows from query results through this no-argument constructor, then assigns each
     * column field directly.
     */
    public Collection() {
    }

    @Ignore
    public Collection(BaseSyncData.CollectionSync collection) {
        // The server's news id becomes the primary key, while newsId takes the content-answer id;
        // state 1 marks the row as already synced, and a missing favorite time becomes 0.
        this.id = collection.getNewsId();
        this.title = collection.getTitle();
        this.time = collection.getFavoriteTime() != null ? collection.getFavoriteTime() : 0;
        this.dataSource = collection.getNewsSource();
        this.imageUrl = collection.getImageUrl();
        this.userId = collection.getAccountId();
        this.valueType = collection.getNewsType();
        this.newsId = collection.getNewsContentAnswerId();
        this.state = 1;

        // Duration is stored as a small JSON object through CollectionJsonParam rather than in its
        // own column.
        this.sourceJson = new Gson().toJson(new CollectionJsonParam(collection.getDuration()));
    }

    @Ignore
    public Collection(long id, long time, String title, String dataSource, String imageUrl, long newsId, int valueType, int durationTime) {
        // userId, detailUrl, state and deleteOrNot keep their defaults here: null, null, 0 and
        // false.
        this.id = id;
        this.time = time;
        this.title = title;
        this.dataSource = dataSource;
        this.imageUrl = imageUrl;
        this.newsId = newsId;
        this.valueType = valueType;
        this.sourceJson = new Gson().toJson(new CollectionJsonParam(durationTime));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor read for read; writeValue is used for the
        // Long fields so that null survives the round trip.
        dest.writeLong(this.id);
        dest.writeLong(this.time);
        dest.writeString(this.title);
        dest.writeString(this.dataSource);
        dest.writeString(this.imageUrl);
        dest.writeString(this.sourceJson);
        dest.writeInt(this.valueType);
        dest.writeByte(this.deleteOrNot ? (byte) 1 : (byte) 0);
        dest.writeInt(this.state);
        dest.writeValue(this.userId);
        dest.writeValue(this.newsId);
        dest.writeString(this.detailUrl);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    protected Collection(Parcel in) {
        this.id = in.readLong();
        this.time = in.readLong();
        this.title = in.readString();
        this.dataSource = in.readString();
        this.imageUrl = in.readString();
        this.sourceJson = in.readString();
        this.valueType = in.readInt();
        this.deleteOrNot = in.readByte() != 0;
        this.state = in.readInt();
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.newsId = (Long) in.readValue(Long.class.getClassLoader());
        this.detailUrl = in.readString();
        this.selected = in.readByte() != 0;
    }

    public static final Creator<Collection> CREATOR = new Creator<Collection>() {
        @Override
        public Collection createFromParcel(Parcel source) {
            return new Collection(source);
        }

        @Override
        public Collection[] newArray(int size) {
            return new Collection[size];
        }
    };
}
