package com.obsavel.videoeditor.util;

import android.util.Log;

public class AdPageTracker {

    /** The Mobvista app wall has no SDK in this build, so there is nothing to preload. */
    public static void preloadMobvistaWall() {
        Log.i("AdPageTracker", "Mobvista wall: no SDK, not preloaded");
    }
}
