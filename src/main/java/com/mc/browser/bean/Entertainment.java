/*
 * Adds nothing to News; only the separate type sets it apart.
 */
package com.mc.browser.bean;

public class Entertainment extends News {
}
