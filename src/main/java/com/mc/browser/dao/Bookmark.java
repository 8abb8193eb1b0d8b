/*
 * Room row for book_mark that models a tree of bookmark folders and web pages. Rows are linked by
 * parentId to another row's itselfId and owned by a user through a foreign key that cascades
 * deletes and updates. The same object feeds a multi-type list adapter through getItemType,
 * travels between Android components as a Parcelable, and can be built from a server sync record.
 * Fields marked @Ignore live only in memory and in parcels, never in the table.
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
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mc.browser.bean.BaseSyncData;

import java.util.Date;

/**
 * Bookmark bean
 */
@Entity(tableName = "book_mark", indices = {@Index(value = {"user_id"})}
        , foreignKeys = @ForeignKey(entity = User.class, parentColumns = "user_id", childColumns = "user_id",
        onDelete = ForeignKey.CASCADE, onUpdate = ForeignKey.CASCADE))
public class Bookmark implements MultiItemEntity, Parcelable {

    /**
     * id
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    /**
     * bookmark title
     */
    @ColumnInfo(name = "bookmark_title")
    public String bookmarkTitle;


    /**
     * bookmark website
     */
    @ColumnInfo(name = "bookmark_website")
    public String bookmarkWebsite;

    /**
     * website favicon
     */
    @ColumnInfo(name = "website_favicon")
    @Deprecated
    public byte[] websiteFavicon;

    /**
     * whether a folder，true folder，false web page
     */
    public boolean type;

    /**
     * file level
     */
    public int level;

    /**
     * parent itself id
     */
    @ColumnInfo(name = "parent_id")
    public long parentId;

    /**
     * if already add to main screen
     */
    @ColumnInfo(name = "already_add")
    public boolean alreadyAdd;

    /**
     * update time
     */
    @ColumnInfo(name = "update_time")
    public long updateTime;

    /**
     * create time
     */
    @ColumnInfo(name = "create_time")
    public long createTime;

    /**
     * creator
     */
    @ColumnInfo(name = "create_user")
    public String createUser;

    /**
     * itself id
     */
    @ColumnInfo(name = "itself_id")
    public long itselfId;

    /**
     * if already been delete
     */
    @ColumnInfo(name = "delete_or_not")
    public boolean deleteOrNot;

    /**
     * sync state
     */
    public int state;

    // Returns the stored level plus one; e.g. a sync record with level 0 is stored as 2 by the
    // sync constructor and reported here as 3.
    public int getLevel() {
        return level + 1;
    }

    /**
     * bookmark logo
     */
    @ColumnInfo(name = "logo_url")
    public String logoUrl;

    // Not stored in the table, yet written to and read from parcels, as are select and pName
    // below.
    @Ignore
    public boolean isUpdated;

    @Ignore
    public boolean select;
    @Ignore
    public String pName;
    // A boxed Long so it can be null, which is why it is parcelled with writeValue and readValue.
    @ColumnInfo(name = "user_id")
    public Long userId;

    // Room builds rows through this constructor, since the sync constructor carries @Ignore.
    public Bookmark() {

    }

    @Ignore
    public Bookmark(BaseSyncData.BookmarkSync bean) {
        this.pName = bean.getPname();
        this.bookmarkWebsite = bean.getLinkUrl();
        // Falls back to the record's name when its title is null or empty.
        this.bookmarkTitle = TextUtils.isEmpty(bean.getTitle())
                ? bean.getName() : bean.getTitle();
        this.deleteOrNot = false;
        this.userId = bean.getAccountId();
        // A record without a link URL becomes a folder (type true).
        this.type = TextUtils.isEmpty(bean.getLinkUrl());
        // A server parent id of 0 maps to -1 locally.
        this.parentId = (bean.getPid() == 0) ? -1 : bean.getPid();
        // Offset of 2: a server level of 1 is stored as 3.
        this.level = bean.getLevel() + 2;
        this.alreadyAdd = (bean.getToHome() == 1);
        this.itselfId = bean.getFolderId();
        this.logoUrl = bean.getIcon();
        this.updateTime = new Date().getTime();
        // createTime takes the folder id rather than a clock value, so create_time ordering in
        // queries follows folder id for synced rows.
        this.createTime = bean.getFolderId();
        state = 1;
    }


    // Folders map to view type 0 and web pages to view type 1 for the multi-item list adapter.
    @Override
    public int getItemType() {
        if (type) {
            return 0;
        }
        return 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor field for
        // field; a new field goes at the same position in both.
        dest.writeLong(this.id);
        dest.writeString(this.bookmarkTitle);
        dest.writeString(this.bookmarkWebsite);
        dest.writeByteArray(this.websiteFavicon);
        dest.writeByte(this.type ? (byte) 1 : (byte) 0);
        dest.writeInt(this.level);
        dest.writeLong(this.parentId);
        dest.writeByte(this.alreadyAdd ? (byte) 1 : (byte) 0);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.createTime);
        dest.writeString(this.createUser);
        dest.writeLong(this.itselfId);
        dest.writeByte(this.deleteOrNot ? (byte) 1 : (byte) 0);
        dest.writeInt(this.state);
        dest.writeString(this.logoUrl);
        dest.writeValue(this.userId);
        dest.writeString(this.pName);
        dest.writeByte(select ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUpdated ? (byte) 1 : (byte) 0);
    }

    protected Bookmark(Parcel in) {
        this.id = in.readLong();
        this.bookmarkTitle = in.readString();
        this.bookmarkWebsite = in.readString();
        // createByteArray returns null when a null array was written, so a missing favicon
        // survives the round trip.
        this.websiteFavicon = in.createByteArray();
        this.type = in.readByte() != 0;
        this.level = in.readInt();
        this.parentId = in.readLong();
        this.alreadyAdd = in.readByte() != 0;
        this.updateTime = in.readLong();
        this.createTime = in.readLong();
        this.createUser = in.readString();
        this.itselfId = in.readLong();
        this.deleteOrNot = in.readByte() != 0;
        this.state = in.readInt();
        this.logoUrl = in.readString();
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.pName = in.readString();
        this.select = in.readByte() != 0;
        this.isUpdated = in.readByte() != 0;
    }

    // Parcelable factory that Android calls to rebuild Bookmark objects and arrays of them from a
    // parcel.
    public static final Parcelable.Creator<Bookmark> CREATOR = new Parcelable.Creator<Bookmark>() {
        @Override
        public Bookmark createFromParcel(Parcel source) {
            return new Bookmark(source);
        }

        @Override
        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };
}
