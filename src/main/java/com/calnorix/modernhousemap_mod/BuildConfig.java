package com.calnorix.modernhousemap_mod;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.calnorix.modernhousemap_mod";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 1132;
    public static final String VERSION_NAME = "Ver1.132";
}
