// Stand-in for LargeImageView's FileBitmapDecoderFactory (com.shizhefei.view.largeimage, not
// served by any registry): decodes an image file.
package com.shizhefei.view.largeimage.factory;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class FileBitmapDecoderFactory implements BitmapDecoderFactory {

    private final String mPath;

    public FileBitmapDecoderFactory(String path) {
        mPath = path;
    }

    @Override
    public Bitmap decode(BitmapFactory.Options options) {
        return BitmapFactory.decodeFile(mPath, options);
    }
}
