/*
 * Checks which of three outside map apps is installed and opens one of them. Each app has an
 * install check, a route opener and a plain opener. Every intent is pinned to the app's package,
 * so no other app is offered. Callers should check installation first, because startActivity
 * throws ActivityNotFoundException when nothing in the package matches.
 */
package com.elnorex.phonelocation.help;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.util.PublicUtil;

/**
 * Opens an installed outside map app, with a route to a destination or just the app.
 * Coordinates are GCJ-02, the app's coordinate type.
 */
public class OpenOtherMapHelp {
    private static final String AMAP_PACKAGE = "com.autonavi.minimap";
    private static final String BAIDU_PACKAGE = "com.baidu.BaiduMap";
    private static final String TENCENT_PACKAGE = "com.tencent.map";

    public static boolean isAmapAvilible(Context context) {
        return isInstalled(context, AMAP_PACKAGE);
    }

    public static boolean isBaiduAvilible(Context context) {
        return isInstalled(context, BAIDU_PACKAGE);
    }

    public static boolean isTencentAvilible(Context context) {
        return isInstalled(context, TENCENT_PACKAGE);
    }

    public static void openAmapMap(Context context, LatLng latLng) {
        // The coordinates go in as plain doubles, so latitude 39.9 and longitude 116.4 give
        // "&dlat=39.9&dlon=116.4"; the app name is passed without encoding.
        openUri(context, AMAP_PACKAGE, "androidamap://route?sourceApplication=" + PublicUtil.getAppName()
                + "&dlat=" + latLng.latitude + "&dlon=" + latLng.longitude + "&dev=0&t=0");
    }

    public static void openAmapMapNotDestination(Context context) {
        openApp(context, AMAP_PACKAGE);
    }

    public static void openBaiduMap(Context context, LatLng latLng) {
        // coord_type names the coordinate type of the latlng values, so it must change if callers
        // ever pass coordinates of another type.
        openUri(context, BAIDU_PACKAGE, "baidumap://map/direction?destination=latlng:"
                + latLng.latitude + "," + latLng.longitude + "|name:目的地&coord_type=gcj02&mode=driving");
    }

    public static void openBaiduMapNotDestination(Context context) {
        openApp(context, BAIDU_PACKAGE);
    }

    /**
     * name is the destination's name shown by the app; it may be empty.
     */
    public static void openTencentMap(Context context, LatLng latLng, String name) {
        // name is inserted without encoding, so an empty name yields "to=&tocoord=..." followed by
        // the coordinates.
        openUri(context, TENCENT_PACKAGE, "qqmap://map/routeplan?type=drive&to=" + name
                + "&tocoord=" + latLng.latitude + "," + latLng.longitude);
    }

    public static void openTencentMapNotDestination(Context context) {
        openApp(context, TENCENT_PACKAGE);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks only for basic package info; a NameNotFoundException is how the package
            // manager reports the app as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void openUri(Context context, String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.setPackage(packageName);
        // NEW_TASK lets these calls work with any Context, such as the application context, which
        // cannot start an activity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The package's launcher activity.
     */
    private static void openApp(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // ACTION_MAIN with CATEGORY_LAUNCHER, limited to the package, resolves to the same entry
        // the home screen starts.
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
