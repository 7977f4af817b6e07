/*
 * Reports the API level of the running device, read from Build.VERSION.SDK_INT.
 */
package com.obsavel.videoeditor.util;

import android.os.Build;

public class DeviceUtil {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
