package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences. initSharePreference must run first (MyApplication.onCreate does it).
 */
public class SharePreferenceUtils {
    private static SharedPreferences sharedPreferences;

    public static void initSharePreference(Context context) {
        sharedPreferences = context.getSharedPreferences("share_preference", Context.MODE_PRIVATE);
    }

    /**
     * Stores a Boolean as a boolean and any other value as its string.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads the value with the type of defaultValue, which is returned when the key is unset.
     */
    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        }
        return sharedPreferences.getString(key, (String) defaultValue);
    }
}
