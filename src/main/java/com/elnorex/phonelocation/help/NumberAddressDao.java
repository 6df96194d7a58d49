package com.elnorex.phonelocation.help;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.NumberAddressBean;

import java.io.File;

/**
 * Reads a number's region from the phone.db copy in the app's database folder.
 */
public class NumberAddressDao {

    /**
     * The region of the number's first seven digits, or null when the prefix is unknown or the
     * database has not been copied. packageName is not needed: the path comes from the app
     * context.
     */
    public static NumberAddressBean getLocation(String phone, String packageName) {
        File dbFile = MyApplication.appContext.getDatabasePath("phone.db");
        if (!dbFile.exists()) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = db.rawQuery("SELECT province, city, area_code, carrier FROM phone WHERE prefix = ?",
                new String[]{phone.substring(0, 7)});
        try {
            if (cursor.moveToFirst()) {
                return new NumberAddressBean(cursor.getString(0), cursor.getString(1),
                        cursor.getString(2), cursor.getString(3));
            }
            return null;
        } finally {
            cursor.close();
            db.close();
        }
    }
}
