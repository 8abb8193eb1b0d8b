/*
 * Bottom sheet dialog base whose constructor calls the overridable intView hook, so subclasses
 * build their content during construction.
 */
package com.mc.browser.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;

public class BaseBottomSheetDialog extends BottomSheetDialog {

    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context);
        intView(context);
    }

    public void intView(Context context) {

    }
}
