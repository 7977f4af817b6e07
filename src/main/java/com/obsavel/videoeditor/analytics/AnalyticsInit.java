package com.obsavel.videoeditor.analytics;

import android.app.Activity;

import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.umeng.analytics.MobclickAgent;

/** Starts and ends the analytics session with the home screen. */
public class AnalyticsInit {

    public static void init(Activity activity) {
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    public static void release() {
        AnalyticsUtil.release();
    }
}
