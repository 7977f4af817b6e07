package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    /** Emulators and test devices, on which promoted own apps marked as ads are not shown. */
    public static boolean isBlockedDevice(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }

    /** A running VIP subscription (month, year or week). */
    public static boolean isSubscribed(Context context) {
        return AdConfig2.isVipUser(context);
    }

    /** The paid state is the billing inventory's (AdConfig2.isVipUser): nothing reads a flag. */
    public static void setSubscribed(Context context, boolean subscribed) {
    }

    /** A lifetime VIP purchase; the same check as isLifetimeVip. */
    public static boolean isForeverVip(Context context) {
        return AdConfig2.isVipUser(context);
    }

    /** As setSubscribed: the billing inventory holds the lifetime purchase. */
    public static void setForeverVip(Context context, boolean vip) {
    }

    public static boolean isLifetimeVip(Context context) {
        return isForeverVip(context);
    }

    public static void setLifetimeVip(Context context, boolean vip) {
        setForeverVip(context, vip);
    }

    public static boolean isVipPurchased(Context context) {
        return isForeverVip(context);
    }

    public static boolean isVipSubscribed(Context context) {
        return isSubscribed(context);
    }
}
