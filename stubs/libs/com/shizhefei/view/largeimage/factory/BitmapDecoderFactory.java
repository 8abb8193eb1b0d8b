// Stand-in for LargeImageView's BitmapDecoderFactory (com.shizhefei.view.largeimage, not served by
// any registry): the source LargeImageView decodes its image from.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public interface BitmapDecoderFactory {
    /**
     * Decodes the image with the given options (bounds only when options.inJustDecodeBounds).
     */
    Bitmap decode(BitmapFactory.Options options);
}
