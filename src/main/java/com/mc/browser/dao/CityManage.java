/*
 * Room row for city_manage holding one city's displayed weather: text fields, temperatures, air
 * quality, sunrise and sunset, and flags for current location and day or night.
 */
package com.mc.browser.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * The city_id and city pair must be unique, so one city cannot be stored twice under the same id.
 */
@Entity(tableName = "city_manage",indices = {@Index(value = {"city_id","city"}, unique = true) })
public class CityManage {


    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "city_id")
    public String cityId;

    @ColumnInfo(name = "current_position")
    public boolean currentPosition;

    @ColumnInfo(name = "quality")
    public String quality;

    public String city;
    public String date;
    public String week;
    public String weather;
    public String img;
    public String sunrise;
    public String sunset;
    public String aqi;

    public String temp;

    @ColumnInfo(name = "temp_high")
    public String temphigh;

    @ColumnInfo(name = "temp_low")
    public String templow;

    @ColumnInfo(name = "day_or_night")
    public boolean dayOrNight;
}
