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

    public static void setSubscribed(Context context, boolean subscribed) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("vip_subscribed", subscribed).apply();
    }

    /** A lifetime VIP purchase; the same check as isLifetimeVip. */
    public static boolean isForeverVip(Context context) {
        return AdConfig2.isVipUser(context);
    }

    public static void setForeverVip(Context context, boolean vip) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("vip_lifetime", vip).apply();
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
