package com.mc.browser.dao;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

/**
 * Room converters: a Date is stored as its epoch milliseconds, and null stays null both ways.
 */
public class Converters {

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
