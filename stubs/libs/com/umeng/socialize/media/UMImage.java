// Stand-in for Umeng share's UMImage (com.umeng.socialize, a vendor SDK no registry serves): an
// image from a drawable resource, a URL or a bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;

public class UMImage extends BaseMediaObject {

    private final int mResId;
    private final Bitmap mBitmap;

    public UMImage(Context context, @DrawableRes int resId) {
        super(null);
        mResId = resId;
        mBitmap = null;
    }

    public UMImage(Context context, String url) {
        super(url);
        mResId = 0;
        mBitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        super(null);
        mResId = 0;
        mBitmap = bitmap;
    }

    /**
     * The drawable resource, 0 for other images.
     */
    public int getResId() {
        return mResId;
    }

    /**
     * The bitmap, null for other images.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }
}
