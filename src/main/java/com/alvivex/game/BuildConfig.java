package com.alvivex.game;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.funcatsort.us.gp";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3460;
  public static final String VERSION_NAME = "3.4.6";
}
