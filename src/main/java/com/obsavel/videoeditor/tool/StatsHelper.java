package com.obsavel.videoeditor.tool;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.umeng.analytics.MobclickAgent;

/** Counts a feature use (feature id, amount) in analytics. */
public class StatsHelper {

    public static void record(int feature, int count) {
        MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "FEATURE_" + feature, String.valueOf(count));
    }
}
