package com.zendebex.acwfj;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zendebex.acwfj";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Android_ACWFJ";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1014.1.1";
}
