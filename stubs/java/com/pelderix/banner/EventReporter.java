// Stand-in for the AdTiming mediation SDK's EventReporter (no ad SDK here): reports go to the log.
package com.pelderix.banner;

import android.content.Context;
import android.util.Log;

public class EventReporter {
    public static void report(Context context, AdStats stats, String type, String event) {
        Log.d("EventReporter", stats + " " + type + "/" + event);
    }
}
