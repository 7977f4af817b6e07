package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class AppVersionUtil {

    /** The installed version name, e.g. "1.0"; "" when the package cannot be read. */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return getVersion(context);
    }

    public static String getAppVerName(Context context) {
        return getVersion(context);
    }

    /** The installed version code; 0 when the package cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getAppVerCode(Context context) {
        return getVersionCode(context);
    }

    /** The device's language code, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The Android API level, e.g. "33". */
    public static String getOsVersion() {
        return "" + android.os.Build.VERSION.SDK_INT;
    }

    /** The Android release, e.g. "13". */
    public static String getOsRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }

    /** The CPU's instruction set, e.g. "arm64-v8a". */
    public static String getCpuCommand() {
        String[] abis = android.os.Build.SUPPORTED_ABIS;
        return abis == null || abis.length == 0 ? "" : abis[0];
    }

    public static String getCpuName() {
        return android.os.Build.HARDWARE;
    }

    public static int getCpuCoreNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The device's country code, e.g. "US". */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }
}
