// Stand-in for the AdTiming mediation SDK's AdLog (no ad SDK here).
package com.pelderix.banner;

import android.util.Log;

public class AdLog {
    public static void log(String msg) {
        Log.d("AdLog", msg);
    }
}
