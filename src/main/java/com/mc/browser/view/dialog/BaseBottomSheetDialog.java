/*
 * Bottom sheet whose theme depends on the stored full_screen flag: true selects BottomDialogStyle,
 * otherwise 0 is passed. It then calls intView, a hook that subclasses override to build their
 * content.
 */
package com.mc.browser.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;

import com.deckview.utils.SharedPreferencesUtil;
import com.mc.browser.R;

public class BaseBottomSheetDialog extends BottomSheetDialog {
    public BaseBottomSheetDialog(@NonNull Context context) {
        super(context, (boolean) SharedPreferencesUtil.getData(context, "full_screen", false)
                ? R.style.BottomDialogStyle : 0);
        intView(context);
    }

    public void intView(Context context) {
    }
}
