/*
 * Builds a five-line text of the device model, OS version, CPU ABI, app version name with its code
 * in brackets, and network type, all read through AppVersionUtil.
 */
package com.obsavel.debug;

import android.content.Context;

import com.obsavel.videoeditor.util.AppVersionUtil;

/** The device facts the settings screen's hidden tap shows. */
public class DebugInfoUtil {

    public static String getDebugInfo(Context context) {
        return "model:" + AppVersionUtil.getModel() + "\nos:" + AppVersionUtil.getOsVersion()
                + "\nabi:" + AppVersionUtil.getCpuAbi() + "\nversion:" + AppVersionUtil.getVersionName(context)
                + "(" + AppVersionUtil.getVersionCode(context) + ")\nnetwork:" + AppVersionUtil.getNetworkType(context);
    }
}
