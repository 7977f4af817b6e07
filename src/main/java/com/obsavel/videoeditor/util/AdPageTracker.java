package com.obsavel.videoeditor.util;

import android.app.Activity;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AppPowerWallControl;
import com.umeng.analytics.MobclickAgent;

import android.util.Log;

public class AdPageTracker {

    /** Loads the Mobvista app wall of the server's wall id ahead of its show. */
    public static void preloadMobvistaWall() {
        AppPowerWallControl.getInstace().loadWall(VideoEditorApplication.mobvistaWallId);
    }

    /** Page views of ad pages are reported to analytics between start and stop. */
    public static void start(Activity activity, String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void stop(Activity activity, String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void resume() {
        Log.i("AdPageTracker", "ad pages resumed");
    }
}
