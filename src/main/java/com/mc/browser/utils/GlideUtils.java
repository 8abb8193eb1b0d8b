package com.mc.browser.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mc.browser.R;

/**
 * The app's usual image loads: list pictures with rounded corners, round avatars.
 */
public class GlideUtils {

    private GlideUtils() {
    }

    /**
     * The placeholder shown while loading and on failure.
     */
    public static RequestOptions initRequestOption() {
        return new RequestOptions()
                .placeholder(R.drawable.img_placeholder)
                .error(R.drawable.img_placeholder);
    }

    /**
     * Fills the view (center crop) and rounds the corners by radius pixels.
     */
    public static void loadWithRoundCorner(ImageView imageView, String url, int radius) {
        RequestOptions options = initRequestOption();
        // Radius 0 is not allowed by RoundedCorners; such pictures are only cropped.
        options = radius > 0 ? options.transforms(new CenterCrop(), new RoundedCorners(radius)) : options.centerCrop();
        Glide.with(imageView).load(url).apply(options).into(imageView);
    }

    /**
     * A round avatar, with the default avatar while loading and when there is none.
     */
    public static void loadPortrait(ImageView imageView, String url) {
        Glide.with(imageView)
                .load(url)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.img_dialog_default_avatar)
                        .error(R.drawable.img_dialog_default_avatar))
                .into(imageView);
    }
}
