/*
 * Reads and writes app settings in three preference stores. The user_info file holds encoder and
 * running-state flags, and the preference_util file backs the generic getInt, putInt, getString
 * and putString helpers. The application's own settings hold the output path index. Each typed
 * getter and setter pair shares one key. Every write uses apply, so the call returns before the
 * disk write finishes. Getters without a default parameter supply their own fallback, such as 0,
 * -1, true or false.
 */
package com.obsavel.videoeditor.tool;

import android.content.SharedPreferences;
import com.obsavel.videoeditor.VideoEditorApplication;

import android.content.Context;

public class PreferenceUtil {

    /** Whether the app is running ("true"/"false"), kept across processes. */
    public static void setAppRunningFlag(Context context, String flag) {
        // MODE_MULTI_PROCESS is used only for this flag, so other processes of the app that reload
        // user_info can see it. The value is stored as a string, not a boolean.
        context.getSharedPreferences("user_info", Context.MODE_MULTI_PROCESS).edit()
                .putString("app_running_flag", flag).apply();
    }

    public static void setHwEncodeError(Context context, boolean error) {
        // This flag and its count, set by the next method, live in user_info under separate keys,
        // so writing one leaves the other unchanged.
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("hw_encode_error", error).apply();
    }

    public static void setHwEncodeErrorCount(Context context, int count) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("hw_encode_error_count", count).apply();
    }

    /** How many exports fell back to the software encoder. */
    public static int getSwEncodeCount(Context context) {
        // Returns 0 until setSwEncodeCount first stores a value.
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("sw_encode_count", 0);
    }

    public static void setSwEncodeCount(Context context, int count) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putInt("sw_encode_count", count).apply();
    }

    /** Whether a hardware-encoded export has succeeded on this device. */
    public static boolean isHwEncodeChecked(Context context) {
        // Reads false until setHwEncodeChecked stores true.
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getBoolean("hw_encode_checked", false);
    }

    public static void setHwEncodeChecked(Context context, boolean checked) {
        context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putBoolean("hw_encode_checked", checked).apply();
    }

    /**
     * All generic helpers below use the preference_util file, which is separate from user_info, so
     * a key written in one store is not seen in the other.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("preference_util", Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key is absent. A key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * The boolean helpers are private, so booleans in this file are reachable only through the
     * named accessors.
     */
    private static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /** Same flag as setAppRunningFlag. */
    public static void setAppRunning(Context context, String flag) {
        setAppRunningFlag(context, flag);
    }

    public static int getFaceResolution(Context context, int defaultValue) {
        // The caller passes the fallback on each call, so different callers may see different
        // values while the resolution is unset.
        return getInt(context, "face_resolution", defaultValue);
    }

    public static void setFaceResolution(Context context, int value) {
        putInt(context, "face_resolution", value);
    }

    public static int getExportQuality(Context context, int defaultValue) {
        return getInt(context, "export_quality", defaultValue);
    }

    public static void setExportQuality(Context context, int value) {
        putInt(context, "export_quality", value);
    }

    public static int getExportMode(Context context, int defaultValue) {
        return getInt(context, "export_mode", defaultValue);
    }

    public static void setExportMode(Context context, int value) {
        putInt(context, "export_mode", value);
    }

    public static int getVideoBackground(Context context, int defaultValue) {
        return getInt(context, "video_background", defaultValue);
    }

    public static void setVideoBackground(Context context, int value) {
        putInt(context, "video_background", value);
    }

    public static int getLoginRewardsCounter(Context context, int defaultValue) {
        return getInt(context, "login_rewards_counter", defaultValue);
    }

    public static void setLoginRewardsCounter(Context context, int value) {
        putInt(context, "login_rewards_counter", value);
    }

    public static int getSquareMode(Context context) {
        // The square, watermark, file-scan and notification modes all default to 0 when never set.
        return getInt(context, "square_mode", 0);
    }

    public static void setSquareMode(Context context, int value) {
        putInt(context, "square_mode", value);
    }

    public static int getWatermarkMode(Context context) {
        return getInt(context, "watermark_mode", 0);
    }

    public static void setWatermarkMode(Context context, int value) {
        putInt(context, "watermark_mode", value);
    }

    public static int getFileScanMode(Context context) {
        return getInt(context, "file_scan_mode", 0);
    }

    public static void setFileScanMode(Context context, int value) {
        putInt(context, "file_scan_mode", value);
    }

    public static int getNotificationMode(Context context) {
        return getInt(context, "notification_mode", 0);
    }

    /** The output path index, in the application's settings file (where SettingPathActivity keeps it). */
    public static int getExportPathIndex(Context context, int defaultValue) {
        // This reads VideoEditorApplication.getSharedPrefs rather than preference_util, so the
        // context argument is not used.
        return VideoEditorApplication.getSharedPrefs().getInt("output_path_type", defaultValue);
    }

    public static void setExportPathIndex(Context context, int index) {
        // Writes to the same application settings that the getter reads, so the two stay paired.
        VideoEditorApplication.getSharedPrefs().edit().putInt("output_path_type", index).apply();
    }

    public static int getVideoConfigState(Context context) {
        // -1 means no state was ever stored.
        return getInt(context, "video_config_state", -1);
    }

    public static void setVideoConfigState(Context context, int state) {
        putInt(context, "video_config_state", state);
    }

    public static boolean isPushEnabled(Context context) {
        // Push is on by default until it is set to false.
        return getBoolean(context, "push_enabled", true);
    }

    public static void setPushEnabled(Context context, boolean enabled) {
        putBoolean(context, "push_enabled", enabled);
    }

    public static boolean isHardwareAccelEnabled(Context context) {
        // Off by default.
        return getBoolean(context, "hardware_accel_enabled", false);
    }

    public static void setHardwareAccelEnabled(Context context, boolean enabled) {
        putBoolean(context, "hardware_accel_enabled", enabled);
    }

    public static boolean needDraftToJson(Context context) {
        // Reads false until setNeedDraftToJson stores true.
        return getBoolean(context, "need_draft_to_json", false);
    }

    public static void setNeedDraftToJson(Context context, boolean need) {
        putBoolean(context, "need_draft_to_json", need);
    }

    /** The ffmpeg library check was already done on this device. */
    public static boolean isSoChecked(Context context) {
        return getBoolean(context, "so_checked", false);
    }

    public static String getFirstUseDate(Context context, String defaultValue) {
        // The date is kept as a string, and the caller chooses both its default and its format.
        return getString(context, "first_use_date", defaultValue);
    }

    public static void setFirstUseDate(Context context, String date) {
        putString(context, "first_use_date", date);
    }

    /** "false" once the privacy consent was withdrawn (the next start asks again). */
    public static String getFirstUseFlag(Context context) {
        // Defaults to the string "true", so a fresh install reads as not withdrawn.
        return getString(context, "first_use_flag", "true");
    }

    public static void setFirstUseFlag(Context context, String flag) {
        putString(context, "first_use_flag", flag);
    }

    public static String getLoginRewardsDate(Context context, String defaultValue) {
        return getString(context, "login_rewards_date", defaultValue);
    }

    public static void setLoginRewardsDate(Context context, String date) {
        putString(context, "login_rewards_date", date);
    }

    /**
     * The caller's default applies only while this key has never been written.
     */
    public static boolean isLoginRewardsProClosed(Context context, boolean defaultValue) {
        return getBoolean(context, "login_rewards_pro_closed", defaultValue);
    }

    public static void setLoginRewardsProClosed(Context context, boolean closed) {
        putBoolean(context, "login_rewards_pro_closed", closed);
    }

    public static boolean isLoginRewardsPushClosed(Context context, boolean defaultValue) {
        return getBoolean(context, "login_rewards_push_closed", defaultValue);
    }

    public static void setLoginRewardsPushClosed(Context context, boolean closed) {
        putBoolean(context, "login_rewards_push_closed", closed);
    }

    /** True once for each newer version the server offers: the update badge shows for it. */
    public static boolean shouldShowUpdateBadge(Context context, int versionCode) {
        // Example: with 0 stored, versionCode 42 stores 42 and returns true, and a second call
        // with 42 returns false until a different code arrives. A code equal to the stored value
        // returns false, including 0 on a fresh install.
        if (getInt(context, "update_badge_version", 0) == versionCode) {
            return false;
        }
        // Writing before returning makes the true answer one-shot for each version.
        putInt(context, "update_badge_version", versionCode);
        return true;
    }

    /** The folders of a version are made once; the state records which version made them. */
    public static void setVersionInitState(Context context, boolean done, String versionName) {
        // Each version name gets its own key, for example version 1.0 uses "version_init_1.0", so
        // marking one version leaves the others unset.
        putBoolean(context, "version_init_" + versionName, done);
    }

    public static String getQqGroupKey() {
        return "";
    }

    public static String getQqGroupNumber() {
        return "";
    }

    public static String getWechatId() {
        return "";
    }
}
