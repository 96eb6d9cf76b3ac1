package com.dranotix.mobile.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dranotix.mobile.android.nz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "nz";
  public static final int VERSION_CODE = 31;
  public static final String VERSION_NAME = "1.24.0";
}
