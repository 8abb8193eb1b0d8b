/*
 * Holds the viewImage payload as an outer wrapper around one Data object. Only Data is Parcelable,
 * so it alone can be written to a Parcel and rebuilt from one. With getters and no setters, its
 * fields are filled either from the payload or by the Parcel constructor.
 */
package com.mc.browser.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Payload of the page's jsbridge.viewImage call: the article's images, the tapped index and the
 * tapped image's rectangle in page pixels. "hegiht" is the key the page sends.
 */
public class JsPicsResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Parcelable {
        private List<String> imgArr;
        private int index;
        private float x;
        private float y;
        private float width;
        private float hegiht;

        public List<String> getImgArr() {
            return imgArr;
        }

        public int getIndex() {
            return index;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getWidth() {
            return width;
        }

        public float getHegiht() {
            return hegiht;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here must equal the read order in Data(Parcel): list, index, x, y,
            // width, hegiht. If one side changes without the other, values land in the wrong
            // fields.
            dest.writeStringList(imgArr);
            dest.writeInt(index);
            dest.writeFloat(x);
            dest.writeFloat(y);
            dest.writeFloat(width);
            dest.writeFloat(hegiht);
        }

        protected Data(Parcel in) {
            // createStringArrayList reads back, as an ArrayList, the list that writeStringList
            // wrote.
            imgArr = in.createStringArrayList();
            index = in.readInt();
            x = in.readFloat();
            y = in.readFloat();
            width = in.readFloat();
            hegiht = in.readFloat();
        }

        /**
         * Android finds the creator through this public static field named CREATOR, and
         * unmarshalling a Data fails without it.
         */
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
