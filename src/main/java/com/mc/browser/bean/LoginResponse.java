/*
 * Empty type with no fields or methods, so instances carry no data.
 */
package com.mc.browser.bean;

public class LoginResponse {
}
