package com.amazon.whisperlink.android.common.aosp;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.amazon.whisperlink.android.common.aosp";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 25004200;
    public static final String VERSION_NAME = "2.5.250042.00";
}
