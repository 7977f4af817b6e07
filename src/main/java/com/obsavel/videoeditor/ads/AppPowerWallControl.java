package com.obsavel.videoeditor.ads;

import android.app.Activity;

import com.mobvista.msdk.out.MvWallHandler;

/** The Mobvista app wall (featured apps): loaded ahead for its wall id, opened from the home. */
public class AppPowerWallControl {
    private static AppPowerWallControl sInstance;
    private MvWallHandler mWall;

    public static AppPowerWallControl getInstace() {
        if (sInstance == null) {
            sInstance = new AppPowerWallControl();
        }
        return sInstance;
    }

    /** The wall of this id, loading (once for an id) when it is new. */
    public MvWallHandler loadWall(String wallId) {
        if (mWall == null || !mWall.getUnitId().equals(wallId)) {
            mWall = new MvWallHandler(wallId);
            mWall.load();
        }
        return mWall;
    }

    public void onShowMobvista(Activity activity, String wallId) {
        loadWall(wallId).startWall(activity);
    }
}
