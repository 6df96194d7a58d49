/*
 * Installs a bundled database by streaming its asset into the app's database folder in 8 KB
 * chunks, overwriting any existing file.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsDBHelp {

    /**
     * Copies the asset named name to context.getDatabasePath(name), replacing any earlier copy.
     */
    public static void copyDB(Context context, String name) {
        File dbFile = context.getDatabasePath(name);
        // The databases folder may not exist yet on a fresh install, and FileOutputStream does not
        // create parent directories.
        dbFile.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
