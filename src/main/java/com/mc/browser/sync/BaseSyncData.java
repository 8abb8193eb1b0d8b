package com.mc.browser.sync;

/**
 * Empty abstract base with no members. Subclasses supply all of the data.
 */
public abstract class BaseSyncData {
}
