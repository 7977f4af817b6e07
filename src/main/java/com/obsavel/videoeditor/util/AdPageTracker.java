package com.obsavel.videoeditor.util;

import android.app.Activity;
import com.umeng.analytics.MobclickAgent;

import android.util.Log;

public class AdPageTracker {

    /** The Mobvista app wall has no SDK in this build, so there is nothing to preload. */
    public static void preloadMobvistaWall() {
        Log.i("AdPageTracker", "Mobvista wall: no SDK, not preloaded");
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
