package com.obsavel.videoeditor;

import android.app.Activity;

import java.util.ArrayList;

/** The app's open screens (VideoEditorApplication's activity list). */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /** Finishes every open screen except the given one. */
    public void finishAll(Activity except) {
        for (Activity activity : new ArrayList<>(VideoEditorApplication.getActivityList())) {
            if (activity != except) {
                activity.finish();
            }
        }
    }
}
