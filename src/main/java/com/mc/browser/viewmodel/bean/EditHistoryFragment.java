/*
 * Carries one public boolean, isShowRightFinish, which starts as false because no constructor sets
 * it.
 */
package com.mc.browser.viewmodel.bean;

public class EditHistoryFragment {
    public boolean isShowRightFinish;
}
