package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Tools {

    /** Ad debug flags (ad url, ad provider name) default to on only in a debuggable build. */
    public static boolean defaultAdFlag(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True in a debuggable build: debug toasts and logs are shown. */
    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugEnabled(Context context) {
        return isDebugMode(context);
    }

    public static boolean isDebuggable(Context context) {
        return isDebugMode(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Free bytes of the internal storage, or its total size when type is 1. */
    public static long getRomSize(int type) {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getDataDirectory().getPath());
        return type == 1 ? stat.getTotalBytes() : stat.getAvailableBytes();
    }

    /** Test mode (the export info switch and similar tools) is on in a debuggable build. */
    public static boolean isTestMode(Context context) {
        return isDebugMode(context);
    }

    public static boolean isDebugBuild(Context context) {
        return isDebugMode(context);
    }

    /** Prepares the screen's tools; without the native engine there is nothing to load. */
    public static void init() {
    }
}
