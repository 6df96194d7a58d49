package com.elnorex.ad.config;

/**
 * Values MyApplication fills in at start: version code, the analytics key and channel from the
 * manifest meta-data, and the cache folder name.
 */
public class AppConfig {
    public static int versioncode;
    public static String APPKEY;
    public static String Channel;
    public static String GZHPath;
}
