package com.mc.browser;

/**
 * Build constants, as the Android Gradle plugin would generate them for a debug build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.mc.browser";
}
