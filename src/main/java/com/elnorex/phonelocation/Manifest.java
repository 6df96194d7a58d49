package com.elnorex.phonelocation;

public final class Manifest {
    /**
     * Holds the custom permission name used for push messages, built from the application id.
     */
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.xianzhisoft.com.permission.JPUSH_MESSAGE";
    }
}
