/*
 * Opens a screen by its class with an intent that carries no extras; openSettings goes through
 * start for the settings screen.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Opens the app's screens that take no extras. */
public class ActivityNavigator {

    public static void start(Context context, Class<?> screen) {
        Intent intent = new Intent(context, screen);
        // A context that is not an Activity has no task to join, so the new screen gets a task of
        // its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openSettings(Activity activity) {
        start(activity, SettingActivity.class);
    }
}
