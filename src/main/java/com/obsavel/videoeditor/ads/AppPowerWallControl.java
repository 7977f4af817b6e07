package com.obsavel.videoeditor.ads;

import android.app.Activity;

import com.obsavel.videoeditor.util.AdPageTracker;

/** The Mobvista app wall (featured apps); the build has no Mobvista SDK, so the wall cannot open. */
public class AppPowerWallControl {
    private static AppPowerWallControl sInstance;

    public static AppPowerWallControl getInstace() {
        if (sInstance == null) {
            sInstance = new AppPowerWallControl();
        }
        return sInstance;
    }

    public void onShowMobvista(Activity activity, String wallId) {
        AdPageTracker.preloadMobvistaWall();
    }
}
