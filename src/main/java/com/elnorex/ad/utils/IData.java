package com.elnorex.ad.utils;

public interface IData {
    /**
     * Name of the cache folder.
     */
    String DEFAULT_GZH_CACHE = "gzh_cache";
}
