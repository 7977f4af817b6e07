package com.obsavel.videoeditor.tool;

import android.content.Context;

public class PreferenceUtil {

    /** Whether the app is running ("true"/"false"), kept across processes. */
    public static void setAppRunningFlag(Context context, String flag) {
        context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit()
                .putString("app_running_flag", flag).apply();
    }

    public static void setHwEncodeError(Context context, boolean error) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("hw_encode_error", error).apply();
    }

    public static void setHwEncodeErrorCount(Context context, int count) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("hw_encode_error_count", count).apply();
    }

    /** How many exports fell back to the software encoder. */
    public static int getSwEncodeCount(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("sw_encode_count", 0);
    }

    public static void setSwEncodeCount(Context context, int count) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("sw_encode_count", count).apply();
    }

    /** Whether a hardware-encoded export has succeeded on this device. */
    public static boolean isHwEncodeChecked(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("hw_encode_checked", false);
    }

    public static void setHwEncodeChecked(Context context, boolean checked) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("hw_encode_checked", checked).apply();
    }
}
