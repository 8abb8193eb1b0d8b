// Stand-in for magicasakura's TintFrameLayout (com.bilibili.magicasakura, not served by any registry):
// a plain FrameLayout that layouts declare and the app casts to.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.widget.FrameLayout;
import android.util.AttributeSet;

public class TintFrameLayout extends FrameLayout {

    public TintFrameLayout(Context context) {
        super(context);
    }

    public TintFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
