/*
 * Sends one labelled Umeng event with the caller's context and keeps no state.
 */
package com.obsavel.videoeditor.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class EventTracker {

    public static void trackEvent(Context context, String event, String label) {
        MobclickAgent.onEvent(context, event, label);
    }
}
