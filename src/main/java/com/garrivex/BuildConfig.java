package com.garrivex;

/**
 * Build settings of the app, matching src/main/AndroidManifest.xml. DEBUG is false, so request
 * and response bodies (which carry passwords and tokens) are not logged.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.garrivex";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
