/*
 * Describes a user row stored in the user table, which Gson also fills from JSON; the alternate
 * names let either key fill a field. A unique index on user_id allows one row per account id. The
 * two helpers turn the stored birthday and sex strings into values ready for use.
 */
package com.mc.browser.dao;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mc.browser.R;
import com.mc.browser.utils.ResUtil;

@Entity(tableName = "user", indices = {@Index(value = "user_id", unique = true)})
public class User {
    @PrimaryKey(autoGenerate = true)
    @SerializedName("_id")
    public long id;
    // 昵称
    @ColumnInfo(name = "nick_name")
    @SerializedName(value = "nickName", alternate = {"username"})
    public String nickName;
    // 头像地址
    @ColumnInfo(name = "avatar_path")
    @SerializedName(value = "avatarPath", alternate = {"headPicUrl"})
    public String avatarPath;
    // 地址
    @SerializedName(value = "address", alternate = {"area"})
    public String address;
    // 性别
    public String sex;
    // 生日
    public String birthday;
    // token
    public String token;
    // 微信登录昵称
    @ColumnInfo(name = "weixin_nickname")
    public String weixinNickName;
    // 手机号
    public String mobile;
    @ColumnInfo(name = "has_login")
    public boolean hasLogin;
    // 设置登录密码
    @ColumnInfo(name = "has_set_password")
    public int hasSetPassword;
    @ColumnInfo(name = "user_id")
    public long userId;

    // Parses birthday as a whole number. Null, empty or non-numeric text all give 0: for example,
    // "123" gives 123 and "abc" gives 0.
    public long getBirthdayLong(){
        if(TextUtils.isEmpty(birthday)){
            return 0L;
        }
        try{
            return Long.parseLong(birthday);
        }catch (Exception e){
            return 0L;
        }
    }

    // Only "1" and "0" map to the localised sex strings. Any other value, including null, gives an
    // empty string.
    public String getSex() {
        if("1".equals(sex)){
            return ResUtil.getString(R.string.sex_man);
        }else if ("0".equals(sex)){
            return ResUtil.getString(R.string.sex_woman);
        }else{
            return "";
        }
    }
}
