package com.obsavel.videoeditor;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings the server config and the settings screen keep: privacy consent, fast charge, test settings. */
public class AppStoreUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public static boolean isGdprSwitchOn(Context context) {
        return prefs(context).getBoolean("gdpr_switch", false);
    }

    /** From the server's ad config (1 = on). */
    public static void setGdprSwitch(Context context, int status) {
        prefs(context).edit().putBoolean("gdpr_switch", status == 1).apply();
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("privacy_agreed", agreed).apply();
    }

    /** The fast-charge (power ad) config JSON the start fetches (AdPowerControl); "" or null when none came. */
    public static String getPowerAdConfig(Context context) {
        return UserPrefs.getMaterialProUnlockRequest(context);
    }

    /** The server's ad config offers the charge lock screen in this country. */
    public static boolean isPowerAdEnabled(Context context) {
        return UserPrefs.isChargLockCountry(context);
    }

    public static boolean isPowerSettingVisited(Context context) {
        return prefs(context).getBoolean("power_setting_visited", false);
    }

    public static void setPowerSettingVisited(Context context, boolean visited) {
        prefs(context).edit().putBoolean("power_setting_visited", visited).apply();
    }

    public static void setPowerSwitchTouched(Context context, boolean touched) {
        prefs(context).edit().putBoolean("power_switch_touched", touched).apply();
    }

    public static boolean isFastChargeEnabled(Context context) {
        return prefs(context).getBoolean("fast_charge_enabled", false);
    }

    public static void setFastChargeEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("fast_charge_enabled", enabled).apply();
    }

    public static Boolean isTestSettingEnabled(Context context) {
        return prefs(context).getBoolean("test_setting_enabled", false);
    }
}
