/*
 * Callback given the chosen city entry and its position.
 */
package com.mc.browser.interfaces;

import com.mc.browser.bean.SelectAddress;

public interface OnSelectCity {
    void selectCity(SelectAddress.CityList cityList, int position);
}
