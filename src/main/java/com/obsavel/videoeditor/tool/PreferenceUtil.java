package com.obsavel.videoeditor.tool;

import android.content.Context;

public class PreferenceUtil {

    /** Whether the app is running ("true"/"false"), kept across processes. */
    public static void setAppRunningFlag(Context context, String flag) {
        context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit()
                .putString("app_running_flag", flag).apply();
    }
}
