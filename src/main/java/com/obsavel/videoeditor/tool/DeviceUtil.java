package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    /** Emulators and test devices, on which promoted own apps marked as ads are not shown. */
    public static boolean isBlockedDevice(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    public static boolean isVipPurchased(Context context) {
        return AdConfig2.isPaid(context);
    }

    public static boolean isVipSubscribed(Context context) {
        return AdConfig2.isPaid(context);
    }
}
