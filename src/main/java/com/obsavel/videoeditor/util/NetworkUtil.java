package com.obsavel.videoeditor.util;

import android.content.Context;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        return AppVersionUtil.isNetworkConnected(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }
}
