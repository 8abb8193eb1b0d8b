/*
 * Holds one browser window's saved state, both as a row of the windows_number table and as a
 * Parcelable that Android components can pass between them. Fields marked @Ignore, such as the
 * bitmap, target and in-memory id, live only in memory. The parcel carries the stored columns plus
 * latest, isRefreshShow and mId, but not the bitmap or target.
 */
package com.mc.browser.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.bumptech.glide.request.target.Target;
import com.mc.browser.stackview.TabController;

@Entity(tableName = "windows_number")
public class WindowsNumber implements Parcelable {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String tag;
    public int tab;
    public String title;
    public boolean display;
    @ColumnInfo(name = "news_item")
    public String newsItem;
    public String url;
    @Ignore
    public boolean latest;
    @ColumnInfo(name = "file_path")
    public String filePath;
    public long time;
    @ColumnInfo(name = "web_json")
    public String webJson;
    @Ignore
    public boolean isRefreshShow;
    @Ignore
    public Bitmap bitmap;
    @Ignore
    public Target target;
    @Ignore
    private long mId = -1;

    public WindowsNumber() {
        time = 0;
        // A new object always starts with mId at -1, so this branch assigns an id from
        // TabController.getNextId. Objects rebuilt from a parcel skip this constructor and keep
        // the mId they were parcelled with; getId returns mId, not the stored id.
        if (getId() == -1) {
            mId = TabController.getNextId();
        }
    }

    @Ignore
    public void toFrom(WindowsNumber old) {
        title = old.title;
        display = old.display;
        newsItem = old.newsItem;
        url = old.url;
        latest = old.latest;
        filePath = old.filePath;
        time = old.time;
        isRefreshShow = old.isRefreshShow;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field in
     * one method without the other garbles every field after it.
     */
    protected WindowsNumber(Parcel in) {
        id = in.readInt();
        tag = in.readString();
        tab = in.readInt();
        title = in.readString();
        display = in.readByte() != 0;
        newsItem = in.readString();
        url = in.readString();
        latest = in.readByte() != 0;
        filePath = in.readString();
        time = in.readLong();
        webJson = in.readString();
        isRefreshShow = in.readByte() != 0;
        mId = in.readLong();
    }

    public long getId() {
        return mId;
    }

    public static final Creator<WindowsNumber> CREATOR = new Creator<WindowsNumber>() {
        @Override
        public WindowsNumber createFromParcel(Parcel in) {
            return new WindowsNumber(in);
        }

        @Override
        public WindowsNumber[] newArray(int size) {
            return new WindowsNumber[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(tag);
        dest.writeInt(tab);
        dest.writeString(title);
        // Booleans travel as a single byte, 1 for true and 0 for false, and any nonzero byte is
        // read back as true.
        dest.writeByte((byte) (display ? 1 : 0));
        dest.writeString(newsItem);
        dest.writeString(url);
        dest.writeByte((byte) (latest ? 1 : 0));
        dest.writeString(filePath);
        dest.writeLong(time);
        dest.writeString(webJson);
        dest.writeByte((byte) (isRefreshShow ? 1 : 0));
        dest.writeLong(mId);
    }
}
