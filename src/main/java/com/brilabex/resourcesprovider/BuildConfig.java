package com.brilabex.resourcesprovider;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.brilabex.resourcesprovider";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "0.1.1";
  public static final int VERSION_CODE = 1001;
}
