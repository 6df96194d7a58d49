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
     * Stores the value by its type: String, Integer, Boolean, Float or Long.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads the value with the type of defaultValue, which is returned when the key is unset.
     */
    public static Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sharedPreferences.getLong(key, (Long) defaultValue);
        }
        return sharedPreferences.getString(key, (String) defaultValue);
    }
}
