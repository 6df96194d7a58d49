package com.elnorex.phonelocation.net.net;

import android.provider.Settings;

import com.elnorex.phonelocation.MyApplication;

/**
 * Sent with every call: the device's fingerprint (its ANDROID_ID) and the cached login token.
 */
public class BaseDto {
    public String deviceFingerPrint = Settings.Secure.getString(MyApplication.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    public String token = CacheUtils.getLoginData().getToken();
}
