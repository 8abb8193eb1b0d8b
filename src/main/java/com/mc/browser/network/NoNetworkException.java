/*
 * Unchecked, so connectivity interceptors can throw it from intercept, which declares only
 * IOException.
 */
package com.mc.browser.network;

public class NoNetworkException extends RuntimeException {
}
