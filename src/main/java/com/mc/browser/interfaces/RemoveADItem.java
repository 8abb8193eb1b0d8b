/*
 * Callback to remove an ad by container, news id and position.
 */
package com.mc.browser.interfaces;

public interface RemoveADItem {
    void onRemoveAd(int container, long shareNewsId, int adPosition);
}
