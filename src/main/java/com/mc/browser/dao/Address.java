/*
 * Room entity for the address table; each row holds one address split into province, city, area
 * and street text, tied by user_id to the id column of the User table.
 */
package com.mc.browser.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "address",
        foreignKeys = @ForeignKey(entity = User.class,
                parentColumns = "id",
                childColumns = "user_id"),
        indices = {@Index("user_id")})
public class Address {


    @PrimaryKey
    public long addressId ;

    @ColumnInfo(name = "user_id")
    public long userId;

    public String province;
    public String city;
    public String area;
    public String address;
}
