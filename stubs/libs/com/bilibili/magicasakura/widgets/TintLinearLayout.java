// Stand-in for magicasakura's TintLinearLayout (com.bilibili.magicasakura, not served by any registry):
// a plain LinearLayout that layouts declare and the app casts to.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.widget.LinearLayout;
import android.util.AttributeSet;

public class TintLinearLayout extends LinearLayout {

    public TintLinearLayout(Context context) {
        super(context);
    }

    public TintLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
