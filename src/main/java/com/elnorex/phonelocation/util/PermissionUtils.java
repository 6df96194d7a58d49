package com.elnorex.phonelocation.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;

public class PermissionUtils {

    public static boolean isAccredit(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Explains the permissions the app needs; 去授权 calls oneClick, 退出 calls twoClick.
     */
    public static void openRequestPermissionDialog(Activity activity, DialogTextViewBuilder.DialogOnClickListener listener) {
        new DialogTextViewBuilder.Builder(activity, "权限申请",
                "为了正常使用，请授予以下权限：\n电话：识别设备\n存储：保存号码数据\n位置：获取您的位置", "去授权")
                .twoButton("退出")
                .listener(listener)
                .build(false);
    }

    /**
     * True when there is at least one result and every result is granted.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
