/*
 * Bundles an integer result code with a string tag in two public fields.
 */
package com.mc.browser.bus;

public class StackViewEvn {

    public int resultCode;
    public String tag;

    public StackViewEvn(){}

    public StackViewEvn(int resultCode, String tag) {
        this.resultCode = resultCode;
        this.tag = tag;
    }

}
