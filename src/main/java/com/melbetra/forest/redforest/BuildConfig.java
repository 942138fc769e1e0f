package com.melbetra.forest.redforest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.test.lakemvspplus.redforest";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "standard_bd";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "3.0.1";
  public static final int version = 0;
}
