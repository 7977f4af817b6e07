package com.obsavel.videoeditor.util;

import android.app.ActivityManager;
import android.content.Context;

/** Ends other apps' background processes to free memory for editing. */
public class TaskCleaner {
    private static final TaskCleaner INSTANCE = new TaskCleaner();
    private ActivityManager activityManager;

    public static TaskCleaner getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
}
