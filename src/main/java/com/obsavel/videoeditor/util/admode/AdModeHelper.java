package com.obsavel.videoeditor.util.admode;

import android.content.Context;

/** The one-shot ad mode: while on, the next ad load is skipped and the mode turned off. */
public class AdModeHelper {

    public static boolean isAdModeEnabled(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("ad_mode", false);
    }

    public static void setAdModeEnabled(Context context, boolean enabled) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("ad_mode", enabled).apply();
    }
}
