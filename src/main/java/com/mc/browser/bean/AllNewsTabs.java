/*
 * Holds the news column lists in four groups and moves them between Android components as a
 * Parcel. AllNewsTabs writes and reads its four lists of NewsTabs in a fixed order, and each
 * NewsTabs entry flattens its own fields through its own CREATOR. Every Parcel constructor must
 * read in exactly the order its matching writeToParcel wrote, because a Parcel is read back by
 * position, not by field name.
 */
package com.mc.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AllNewsTabs implements Parcelable {
    public List<NewsTabs> domestic; //国内新闻
    public List<NewsTabs> foreign;  //国际新闻
    public List<NewsTabs> paper;  //纸媒号
    public List<NewsTabs> allTabsData;//所有栏目数据

    public AllNewsTabs() {
    }

    /**
     * Reads the lists in the order writeToParcel wrote them: domestic, foreign, paper,
     * allTabsData. A list written as null comes back as null, not as an empty list.
     */
    protected AllNewsTabs(Parcel in) {
        domestic = in.createTypedArrayList(NewsTabs.CREATOR);
        foreign = in.createTypedArrayList(NewsTabs.CREATOR);
        paper = in.createTypedArrayList(NewsTabs.CREATOR);
        allTabsData = in.createTypedArrayList(NewsTabs.CREATOR);
    }

    /**
     * Android uses this to rebuild an AllNewsTabs from a Parcel, and to size arrays of them.
     */
    public static final Creator<AllNewsTabs> CREATOR = new Creator<AllNewsTabs>() {
        @Override
        public AllNewsTabs createFromParcel(Parcel in) {
            return new AllNewsTabs(in);
        }

        @Override
        public AllNewsTabs[] newArray(int size) {
            return new AllNewsTabs[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Swapping any two of these writes without also swapping the reads in the Parcel
        // constructor would load each list into the wrong field.
        dest.writeTypedList(domestic);
        dest.writeTypedList(foreign);
        dest.writeTypedList(paper);
        dest.writeTypedList(allTabsData);
    }


    /**
     * One news column; isSelected travels in the Parcel with the other fields, so the selection
     * state survives the hand-off.
     */
    public static class NewsTabs implements Parcelable {

        public long id;
        public int isDisable;
        public String name;
        public int newsType;
        public int tabsType;
        public int hasDefault;
        public int sort;
        public boolean isSelected;//是否已经选择的 布尔值

        public NewsTabs() {
        }

        /**
         * Reads in the write order: id, isDisable, name, newsType, tabsType, hasDefault, the
         * selection byte, then sort. Here sort comes after the byte, and it must stay there in
         * both methods.
         */
        public NewsTabs(Parcel in) {
            id = in.readLong();
            isDisable = in.readInt();
            name = in.readString();
            newsType = in.readInt();
            tabsType = in.readInt();
            hasDefault = in.readInt();
            // Any non-zero byte reads as true; writeToParcel only ever writes 1 or 0.
            isSelected = in.readByte() != 0;
            sort = in.readInt();
        }


        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public int getHasDefault() {
            return hasDefault;
        }

        public void setHasDefault(int hasDefault) {
            this.hasDefault = hasDefault;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getIsDisable() {
            return isDisable;
        }

        public void setIsDisable(int isDisable) {
            this.isDisable = isDisable;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNewsType() {
            return newsType;
        }

        public void setNewsType(int newsType) {
            this.newsType = newsType;
        }

        public int getTabsType() {
            return tabsType;
        }

        public void setTabsType(int tabsType) {
            this.tabsType = tabsType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A new field needs its write appended here and its read added at the same position in
            // the Parcel constructor.
            dest.writeLong(id);
            dest.writeInt(isDisable);
            dest.writeString(name);
            dest.writeInt(newsType);
            dest.writeInt(tabsType);
            dest.writeInt(hasDefault);
            dest.writeByte((byte) (isSelected ? 1 : 0));
            // 由于不能直接把 boolean 写到包裹里，把这个标识封装成 byte
            dest.writeInt(sort);
        }

        public static final Creator<NewsTabs> CREATOR = new Creator<NewsTabs>() {
            @Override
            public NewsTabs createFromParcel(Parcel in) {
                return new NewsTabs(in);
            }

            @Override
            public NewsTabs[] newArray(int size) {
                return new NewsTabs[size];
            }
        };
    }
}
