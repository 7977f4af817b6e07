/*
 * Fills VideoEditorApplication's static screen size and version fields at start. getInstance
 * returns one shared instance, and run needs a live activity to read the values from.
 */
package com.obsavel.videoeditor.startup;

import android.app.Activity;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.util.AppVersionUtil;

/** The splash screen's one-time start work: the screen size and the app's version facts. */
public class StartupTask {
    private static final StartupTask INSTANCE = new StartupTask();

    public static StartupTask getInstance() {
        return INSTANCE;
    }

    public void run(Activity activity) {
        AppVersionUtil.initScreenSize(activity);
        VideoEditorApplication.screenWidth = AppVersionUtil.getScreenWidth(activity);
        VideoEditorApplication.screenHeight = AppVersionUtil.getScreenHeight(activity);
        VideoEditorApplication.sVersionCode = AppVersionUtil.getVersionCode(activity);
        VideoEditorApplication.sVersionName = AppVersionUtil.getVersionName(activity);
    }
}
