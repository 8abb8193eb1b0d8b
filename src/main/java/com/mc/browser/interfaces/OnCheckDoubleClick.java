/*
 * Callback handed the clicked view for a double-click check.
 */
package com.mc.browser.interfaces;

import android.view.View;

public interface OnCheckDoubleClick {
    void onCheckDoubleClick(View v);
}
