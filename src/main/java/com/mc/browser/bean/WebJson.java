/*
 * Packs a web view's history into a Parcelable, as a list of URL strings plus the index of the
 * current entry, so it can pass through a Bundle or Intent. writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.mc.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WebJson implements Parcelable {

    public int currentIndex;

    public List<String> webHistoryItems;

    public WebJson(int currentIndex, List<String> webHistoryItems) {
        this.currentIndex = currentIndex;
        this.webHistoryItems = webHistoryItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.currentIndex);
        // Written after the int, and the Parcel constructor reads in that same order; swapping
        // either side would misread the data.
        dest.writeStringList(this.webHistoryItems);
    }

    protected WebJson(Parcel in) {
        this.currentIndex = in.readInt();
        this.webHistoryItems = in.createStringArrayList();
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<WebJson> CREATOR = new Parcelable.Creator<WebJson>() {
        @Override
        public WebJson createFromParcel(Parcel source) {
            return new WebJson(source);
        }

        @Override
        public WebJson[] newArray(int size) {
            return new WebJson[size];
        }
    };
}
