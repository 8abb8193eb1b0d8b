// Stand-in for magicasakura's TintConstraintLayout (com.bilibili.magicasakura, not served by any registry):
// a plain ConstraintLayout that layouts declare and the app casts to.
package com.bilibili.magicasakura.widgets;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

public class TintConstraintLayout extends ConstraintLayout {

    public TintConstraintLayout(Context context) {
        super(context);
    }

    public TintConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
