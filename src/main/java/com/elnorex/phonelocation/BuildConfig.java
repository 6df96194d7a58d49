package com.elnorex.phonelocation;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.xianzhisoft.com";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaobaqi_taobao";
  public static final int VERSION_CODE = 999;
  public static final String VERSION_NAME = "999";
}
