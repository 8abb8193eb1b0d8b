/*
 * Holds an int resource id paired with an icon name, both set by the constructor.
 */
package com.mc.browser.bean;

public class IconData {

    public int resId;
    public String iconName;


    public IconData(int resId, String iconName) {
        this.resId = resId;
        this.iconName = iconName;
    }
}
