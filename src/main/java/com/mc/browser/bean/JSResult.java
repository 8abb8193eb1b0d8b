/*
 * Minimal pair of a code and a message as public fields, with no success flag.
 */
package com.mc.browser.bean;

/**
 * 接口 Result
 */
public class JSResult {
    public int code;
    public String message;
}
