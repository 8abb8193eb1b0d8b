/*
 * Navigation icon list response. NavigationIcon adds nothing to BaseResponseList except the
 * element type, so result holds NavigationIconBean entries and size() counts them. A bean can come
 * from field values, from the local constructor that sets a drawable resId, or from a Parcel,
 * while isDefault and isLock are set on the client. writeToParcel and the Parcel constructor must
 * keep the same field order, and copy overwrites one icon's display fields with another's.
 */
package com.mc.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NavigationIcon extends BaseResponseList<NavigationIcon.NavigationIconBean> {


    public static class NavigationIconBean implements Parcelable {

        private long id;
        private String iconText;
        private String iconUrl;
        private String linkUrl;
        private int sort;
        private int resId;//本地图片，这个参数只给默认图片填充

        private boolean isDefault;//标记是否为默认图标，解析后由客户端直接设定
        private boolean isLock;//标记是否为默认锁定，解析后由客户端直接设定

        /**
         * Local-icon form: leaves id and sort at 0 and iconUrl at null, and sets resId instead.
         */
        public NavigationIconBean(String iconText, int resId, String linkUrl) {
            this.iconText = iconText;
            this.resId = resId;
            this.linkUrl = linkUrl;
        }

        public NavigationIconBean() {
        }

        /**
         * Takes id as an int and widens it into the long field, so ids outside int range cannot be
         * passed here.
         */
        public NavigationIconBean(String iconText, String iconUrl, int id, String linkUrl, int sort) {
            this.iconText = iconText;
            this.iconUrl = iconUrl;
            this.id = id;
            this.linkUrl = linkUrl;
            this.sort = sort;
        }

        /**
         * Mirrors the write order exactly: iconText, iconUrl, id, linkUrl, sort, resId, then the
         * isDefault and isLock bytes.
         */
        protected NavigationIconBean(Parcel in) {
            iconText = in.readString();
            iconUrl = in.readString();
            id = in.readLong();
            linkUrl = in.readString();
            sort = in.readInt();
            resId = in.readInt();
            isDefault = in.readByte() != 0;
            isLock = in.readByte() != 0;
        }


        /**
         * Overwrites text, URL, link, sort and both flags but keeps this bean's id and resId, so
         * after copy the two beans differ in at most those two fields.
         */
        public void copy(NavigationIconBean newIcon) {
            setIconText(newIcon.iconText);
            setIconUrl(newIcon.iconUrl);
            setLinkUrl(newIcon.linkUrl);
            setSort(newIcon.sort);
            setDefault(newIcon.isDefault);
            setLock(newIcon.isLock);
        }

        public String getIconText() {
            return iconText;
        }

        public void setIconText(String iconText) {
            this.iconText = iconText;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public void setDefault(boolean aDefault) {
            isDefault = aDefault;
        }

        public boolean isLock() {
            return isLock;
        }

        public void setLock(boolean lock) {
            isLock = lock;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(iconText);
            dest.writeString(iconUrl);
            dest.writeLong(id);
            dest.writeString(linkUrl);
            dest.writeInt(sort);
            dest.writeInt(resId);
            // Each flag goes out as 1 or 0, and the Parcel constructor reads any non-zero byte
            // back as true.
            dest.writeByte(isDefault ? (byte) 1 : (byte) 0);
            dest.writeByte(isLock ? (byte) 1 : (byte) 0);
        }

        public static final Creator<NavigationIconBean> CREATOR = new Creator<NavigationIconBean>() {
            @Override
            public NavigationIconBean createFromParcel(Parcel source) {
                return new NavigationIconBean(source);
            }

            @Override
            public NavigationIconBean[] newArray(int size) {
                return new NavigationIconBean[size];
            }
        };
    }
}
