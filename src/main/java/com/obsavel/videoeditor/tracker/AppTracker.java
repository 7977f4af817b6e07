package com.obsavel.videoeditor.tracker;

import android.content.Context;

/** Whether the server restricted this install (the restriction dialog then blocks the home screen). */
public class AppTracker {
    private static final AppTracker INSTANCE = new AppTracker();

    public static AppTracker getInstance() {
        return INSTANCE;
    }

    public boolean isRestricted(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("app_restricted", false);
    }
}
