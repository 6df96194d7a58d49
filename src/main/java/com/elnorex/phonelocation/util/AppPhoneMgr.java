package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppPhoneMgr {

    /**
     * Dials number at once; the caller must hold CALL_PHONE.
     */
    public static void callPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
