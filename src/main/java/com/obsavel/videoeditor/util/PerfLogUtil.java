package com.obsavel.videoeditor.util;

import com.obsavel.videoeditor.tool.LogUtil;

public class PerfLogUtil {

    /** Logs the step with the current time and the used heap. */
    public static void log(String step) {
        Runtime runtime = Runtime.getRuntime();
        LogUtil.debug("PerfLog", step + " time:" + System.currentTimeMillis()
                + " heap:" + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + "KB");
    }
}
