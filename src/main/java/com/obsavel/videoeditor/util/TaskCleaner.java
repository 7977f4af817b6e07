package com.obsavel.videoeditor.util;

import android.content.Context;

/** The start's memory cleaner hook (the home calls init). */
public class TaskCleaner {
    private static final TaskCleaner INSTANCE = new TaskCleaner();

    public static TaskCleaner getInstance() {
        return INSTANCE;
    }

    /** Nothing in the app asks it to end a process, so there is nothing to set up. */
    public void init(Context context) {
    }
}
