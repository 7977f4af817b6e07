package com.obsavel.videoeditor;

import android.content.Context;

/** The splash screen's settings, kept in UserPrefs' file. */
public class Prefs {

    /**
     * AdTiming starts only while this flag is set: it is cleared while the SDK starts and set
     * again once it has, so a start that crashed in the SDK leaves AdTiming off.
     */
    public static boolean isAdTimingEnabled(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("ad_timing_flag", true);
    }

    public static void setAdTimingFlag(Context context, boolean flag) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("ad_timing_flag", flag).apply();
    }

    public static boolean isFirstRun(Context context) {
        return UserPrefs.getFirstRunFlag(context);
    }

    public static void setFirstRunHandled(Context context, boolean handled) {
        UserPrefs.setFirstRunFlag(context, !handled);
    }

    /** Whether the engine's render file is present, so the GL render path can be used. */
    public static void setRenderSupported(Context context, boolean supported) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putBoolean("render_supported", supported).apply();
    }
}
