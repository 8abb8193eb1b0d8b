/*
 * Pairs a WindowsNumber with a MultiWindowFragment in one object. The constructor takes both, and
 * either can be replaced later through its setter. No check is made, so a null given to the
 * constructor or a setter comes straight back from the matching getter.
 */
package com.mc.browser.bus;

import com.mc.browser.dao.WindowsNumber;
import com.mc.browser.fragment.MultiWindowFragment;

/**
 * 描述:恢复之前界面(标签)事件
 */
public class RestorePreviousWindowEvn {

    private WindowsNumber windowsNumber;
    private MultiWindowFragment multiWindowFragment;

    public RestorePreviousWindowEvn(WindowsNumber windowsNumber, MultiWindowFragment multiWindowFragment) {
        this.windowsNumber = windowsNumber;
        this.multiWindowFragment = multiWindowFragment;
    }

    public WindowsNumber getWindowsNumber() {
        return windowsNumber;
    }

    public void setWindowsNumber(WindowsNumber windowsNumber) {
        this.windowsNumber = windowsNumber;
    }

    public MultiWindowFragment getMultiWindowFragment() {
        return multiWindowFragment;
    }

    public void setMultiWindowFragment(MultiWindowFragment multiWindowFragment) {
        this.multiWindowFragment = multiWindowFragment;
    }
}
