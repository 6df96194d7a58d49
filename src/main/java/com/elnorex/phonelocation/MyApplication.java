package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.gta.utils.thirdParty.jPush.JpushManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.elnorex.ad.config.AppConfig;
import com.elnorex.ad.utils.IData;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.GetVersionCodeUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {

    public static Context appContext;
    private static List<Activity> activityList = new ArrayList<Activity>();


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so it takes effect before onCreate and before any other
        // component starts.
        fix();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before the SDKs start so lifecycle callbacks cover every activity.
        registerActivityLifecycleCallbacks(this);
        appContext = this;

        SharePreferenceUtils.initSharePreference(this);
        CacheUtils.init(this);
        Fresco.initialize(this);
        // The third argument turns off Bugly debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        JpushManager.getInstance().init(this, MainActivity.class);
        JpushManager.getInstance().setDebugMode(true);
        initMap();
        initAppConfig();
    }


    /**
     * On OPPO devices only, this stops the finalizer watchdog daemon by reflection. Any failure,
     * such as the class or field not existing, is caught and logged so startup carries on.
     */
    public void fix() {
        //OPPO
        if ("OPPO".equals(Build.MANUFACTURER.toUpperCase())) {
            try {
                Class clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
                Method method = clazz.getSuperclass().getDeclaredMethod("stop");
                method.setAccessible(true);
                Field field = clazz.getDeclaredField("INSTANCE");
                field.setAccessible(true);
                method.invoke(field.get(null));
            } catch (Throwable throwable) {
                ThrowableExtension.printStackTrace(throwable);
            }
        }
    }


    private void initAppConfig() {
        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(),
                            PackageManager.GET_META_DATA);
            AppConfig.versioncode = GetVersionCodeUtils.getVersionCode(getApplicationContext());
            // These values come from manifest meta-data; if the meta-data block is missing,
            // metaData is null and the call throws.
            AppConfig.APPKEY = appInfo.metaData.getString("UMENG_APPKEY");
            AppConfig.Channel = appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Set outside the try block so it is assigned even when the package lookup fails.
        AppConfig.GZHPath = IData.DEFAULT_GZH_CACHE;
    }


    private void initMap() {
        try {
            // If initialising with the application context throws, it is retried with this
            // Application object.
            SDKInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            SDKInitializer.initialize(this);
        }
        /**
         * 中心点更改为gcj02
         */
        SDKInitializer.setCoordType(CoordType.GCJ02);
    }

    public static void addActivity(Activity act) {
        activityList.add(act);
    }

    public static void removeActivity(Activity act) {
        activityList.remove(act);
    }

    public static List<Activity> getActivityList() {
        return activityList;
    }

    /**
     * 退出应用程序
     */
    public static void exitApp() {
        // Walks from the end so the most recently added activities are finished first.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            activity.finish();
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }


    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Called for every activity that is destroyed, not just the last one.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        startAlert();
    }

    private void startAlert() {
    }

}
