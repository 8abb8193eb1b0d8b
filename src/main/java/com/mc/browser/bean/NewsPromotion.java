/*
 * Promotion card data (title, viceTitle, label, image URL, link, promotion id and a start and end
 * time) that can be passed as a Parcel. Its only constructor reads from a Parcel. writeToParcel
 * writes the same eight fields in the same order, so the two must change together.
 */
package com.mc.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsPromotion implements Parcelable {

    /**
     * startTime and endTime are longs with no unit fixed here, and nothing in this class compares
     * them.
     */
    private long endTime;
    private String imageUrl;
    private String label;
    private String link;
    private long newsPromotionId;
    private long startTime;
    private String title;
    private String viceTitle;

    public long getEndTime() {
        return endTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLabel() {
        return label;
    }

    public String getLink() {
        return link;
    }

    public long getNewsPromotionId() {
        return newsPromotionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getTitle() {
        return title;
    }

    public String getViceTitle() {
        return viceTitle;
    }


    /**
     * Order: endTime, imageUrl, label, link, newsPromotionId, startTime, title, viceTitle. endTime
     * comes first and startTime later, so regrouping the two times in only one method would break
     * unparcelling.
     */
    protected NewsPromotion(Parcel in) {
        endTime = in.readLong();
        imageUrl = in.readString();
        label = in.readString();
        link = in.readString();
        newsPromotionId = in.readLong();
        startTime = in.readLong();
        title = in.readString();
        viceTitle = in.readString();
    }

    public static final Creator<NewsPromotion> CREATOR = new Creator<NewsPromotion>() {
        @Override
        public NewsPromotion createFromParcel(Parcel in) {
            return new NewsPromotion(in);
        }

        @Override
        public NewsPromotion[] newArray(int size) {
            return new NewsPromotion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(endTime);
        dest.writeString(imageUrl);
        dest.writeString(label);
        dest.writeString(link);
        dest.writeLong(newsPromotionId);
        dest.writeLong(startTime);
        dest.writeString(title);
        dest.writeString(viceTitle);

    }

}
