/*
 * Stores and reads back the device's own latitude and longitude as raw double bits in a private
 * preferences file, because preferences hold no double type; doubleToLongBits and longBitsToDouble
 * round-trip each value exactly.
 */
package com.elnorex.phonelocation.interacter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's last own position, kept in preferences; 0 when none has been stored.
 */
public class CacheInteracter {
    private SharedPreferences preferences;

    public CacheInteracter(Context context) {
        preferences = context.getSharedPreferences("cache_interacter", Context.MODE_PRIVATE);
    }

    public double getLatitude() {
        // A missing key yields long 0, whose bits decode to 0.0.
        return Double.longBitsToDouble(preferences.getLong("latitude", 0));
    }

    public void setLatitude(double latitude) {
        preferences.edit().putLong("latitude", Double.doubleToLongBits(latitude)).apply();
    }

    public double getLongitude() {
        return Double.longBitsToDouble(preferences.getLong("longitude", 0));
    }

    public void setLongitude(double longitude) {
        preferences.edit().putLong("longitude", Double.doubleToLongBits(longitude)).apply();
    }
}
