/*
 * Describes one browsing-history row in historyRecord_table. The private type and json columns are
 * reached through getters and setters, and two fields are kept out of the table.
 */
package com.mc.browser.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "historyRecord_table")
public class HistoryRecord {

    /**
     * autoGenerate lets SQLite assign the id when it is left at 0 on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public long id;

    public String title;

    public String url;

    @ColumnInfo(name = "update_date")
    public String updateDate;

    @ColumnInfo(name = "update_time")
    public long updateTime;

    @ColumnInfo(name = "icon_url")
    public String iconUrl;

    @ColumnInfo(name = "type")
    private Integer type;

    @ColumnInfo(name = "json")
    private String json;

    @Deprecated
    public byte[] icon;

    /**
     * count and alreadyAdd are ignored by Room, so they are never stored and come back as null
     * from queries.
     */
    @Ignore
    public Integer count;

    @Ignore
    public Boolean alreadyAdd;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }


}
