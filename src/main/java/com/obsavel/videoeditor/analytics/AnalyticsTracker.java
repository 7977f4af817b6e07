/*
 * Sends Umeng events through one shared tracker tied to the application context.
 */
package com.obsavel.videoeditor.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/** Analytics events with one label, sent to Umeng. */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private final Context context;

    private AnalyticsTracker(Context context) {
        // Only the application context is kept, so the singleton does not hold the first caller's
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized AnalyticsTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsTracker(context);
        }
        return instance;
    }

    public void trackEvent(String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }

    public void logEvent(String event, String label) {
        // Same as trackEvent.
        trackEvent(event, label);
    }
}
