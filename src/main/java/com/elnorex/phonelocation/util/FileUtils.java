package com.elnorex.phonelocation.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The public pictures folder, created when missing.
     */
    public static File getSDCard() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        return dir;
    }
}
