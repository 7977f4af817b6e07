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

    /** Prepares the screen's tools; without the native engine there is nothing to load. */
    public static void init() {
    }
}
