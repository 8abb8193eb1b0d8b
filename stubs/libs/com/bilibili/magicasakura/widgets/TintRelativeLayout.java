// Stand-in for magicasakura's TintRelativeLayout (com.bilibili.magicasakura, not served by any registry):
// a plain RelativeLayout that layouts declare and the app casts to.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.widget.RelativeLayout;
import android.util.AttributeSet;

public class TintRelativeLayout extends RelativeLayout {

    public TintRelativeLayout(Context context) {
        super(context);
    }

    public TintRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
