package com.obsavel.videoeditor;

import android.app.Activity;

import java.util.ArrayList;

/** Finishes open screens by class, from the app's list of open activities. */
public class ActivityStack {

    private static final ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void finishActivity(Class<?> activityClass) {
        for (Activity activity : new ArrayList<>(VideoEditorApplication.getActivityList())) {
            if (activity.getClass() == activityClass) {
                activity.finish();
                VideoEditorApplication.getActivityList().remove(activity);
            }
        }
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
