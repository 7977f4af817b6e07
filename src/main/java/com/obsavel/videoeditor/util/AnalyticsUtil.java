/*
 * Writes events and user properties only to the info log under the AnalyticsUtil tag. Nothing is
 * sent elsewhere, and release just logs a line.
 */
package com.obsavel.videoeditor.util;

import android.util.Log;

import org.json.JSONObject;

/** Analytics events with properties; written to the log. */
public class AnalyticsUtil {

    public static void trackEvent(String event, JSONObject properties) {
        // The properties print through JSONObject's toString, or as "null" when absent.
        Log.i("AnalyticsUtil", event + " " + properties);
    }

    public static void logEvent(String event, JSONObject properties) {
        trackEvent(event, properties);
    }

    public static void setUserProperties(String userId, JSONObject properties) {
        Log.i("AnalyticsUtil", "user " + userId + " " + properties);
    }

    public static void release() {
        Log.i("AnalyticsUtil", "released");
    }
}
