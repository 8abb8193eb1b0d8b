// Stand-in for magicasakura's TintImageView (com.bilibili.magicasakura, not served by any registry):
// a plain AppCompatImageView that can also take its image tint as a colour resource, which
// ThemeUtils.refreshUI looks up again after a theme change.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bilibili.magicasakura.utils.ThemeUtils;

public class TintImageView extends AppCompatImageView {

    /**
     * Colour resource of the image tint, 0 while none was set by id.
     */
    private int mTintResId;

    public TintImageView(Context context) {
        super(context);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tints the image with the colour (state list) of the given resource.
     */
    public void setImageTintList(@ColorRes int colorResId) {
        mTintResId = colorResId;
        tint();
    }

    /**
     * Looks the tint resource up again, so it follows the current theme.
     */
    public void tint() {
        if (mTintResId != 0) {
            ImageViewCompat.setImageTintList(this, ThemeUtils.getThemeColorStateList(getContext(), mTintResId));
        }
    }
}
