/*
 * Callback given the chosen address entry and its position.
 */
package com.mc.browser.interfaces;

import com.mc.browser.bean.SelectAddress;

public interface OnSelectProvince {
    void selectProvince(SelectAddress selectAddress, int position);
}
