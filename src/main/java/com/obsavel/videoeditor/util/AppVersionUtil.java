/*
 * Collects app, device, CPU, network and screen facts for other code, mostly as strings. Values
 * come straight from PackageManager, Build, Locale, Settings, sysfs files and DisplayMetrics. A
 * failing package or CPU-file read returns an empty string or 0 instead of throwing. Many names
 * are aliases that call one underlying getter. The screen size lives in two static fields that are
 * refreshed on every read.
 */
package com.obsavel.videoeditor.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import java.io.File;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class AppVersionUtil {

    /** The installed version name, e.g. "1.0"; "" when the package cannot be read. */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be absent from the package info, and a null here becomes the empty
            // result, so callers never get null from this path.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        return getVersion(context);
    }

    public static String getAppVerName(Context context) {
        return getVersion(context);
    }

    /** The installed version code; 0 when the package cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            // versionCode is read from the same package info, and the failure case mirrors
            // getVersion.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getAppVerCode(Context context) {
        return getVersionCode(context);
    }

    /** The device's language code, e.g. "en". */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The device's language and country, e.g. "en-US". */
    public static String getLanguage(Context context) {
        // This reads the resources' configuration, which LanguageUtil.init rewrites, while
        // getLanguage() reads Locale.getDefault. After a switch to English, this can give en with
        // a country while the other still gives the device language.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /** The device's country code, e.g. "US". */
    public static String getCountryCode() {
        return getCountry();
    }

    /** The Android API level, e.g. "33". */
    public static String getOsVersion() {
        return "" + getSdkInt();
    }

    /** The Android release, e.g. "13". */
    public static String getOsRelease() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getPhoneModel() {
        return getModel();
    }

    public static String getDeviceModel() {
        return getModel();
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** The primary ABI, e.g. "arm64-v8a" or "x86_64". */
    public static String getCpuAbi() {
        // SUPPORTED_ABIS is ordered by preference, so element 0 is the primary ABI. An empty array
        // gives null.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }

    public static String getCpuName() {
        return Build.HARDWARE;
    }

    public static String getCpuFeatures() {
        return android.text.TextUtils.join(",", Build.SUPPORTED_ABIS);
    }

    /** The CPU's instruction sets, e.g. "arm64-v8a,armeabi-v7a". */
    public static String getCpuCommand() {
        return getCpuFeatures();
    }

    /** 6 on an ARMv6 device, otherwise 7. */
    public static int getArmArch() {
        String abi = getCpuAbi();
        // Only the exact armeabi ABI gives 6. A null, x86 or any other ABI gives 7.
        return "armeabi".equals(abi) ? 6 : 7;
    }

    public static int getCoreCount() {
        // Counts the processors available to the runtime right now, which can be fewer than the
        // installed cores.
        return Runtime.getRuntime().availableProcessors();
    }

    public static int getCpuCoreNum() {
        return getCoreCount();
    }

    public static String getMaxCpuFreq() {
        return readCpuFreq("cpuinfo_max_freq");
    }

    public static String getMinCpuFreq() {
        return readCpuFreq("cpuinfo_min_freq");
    }

    public static String getCurCpuFreq() {
        return readCpuFreq("scaling_cur_freq");
    }

    private static String readCpuFreq(String name) {
        try {
            // Only cpu0's file is read, and only its first line. The kernel reports these values
            // in kHz.
            java.util.Scanner scanner = new java.util.Scanner(new File("/sys/devices/system/cpu/cpu0/cpufreq/" + name));
            String value = scanner.hasNextLine() ? scanner.nextLine().trim() : "";
            scanner.close();
            return value;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** No device id is read (the app does not hold READ_PHONE_STATE at run time): "". */
    public static String getImei(Context context) {
        return "";
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isConnected(context);
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager and a missing active network both end in "NONE". Otherwise the result is
        // the type name, such as WIFI or MOBILE.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }

    /**
     * The cached screen size in pixels, written only by initScreenSize.
     */
    private static int screenWidth;
    private static int screenHeight;

    public static void initScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        // Refreshing on each read keeps the value current after rotation, when width and height
        // swap.
        initScreenSize(context);
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        initScreenSize(context);
        return screenHeight;
    }

    /** A video file that exists and is not empty. */
    public static boolean isVideoAvailable(String path) {
        // File.length returns 0 for a missing file as well as an empty one, so both give false. A
        // null path gives false before any File is created.
        return path != null && new File(path).length() > 0;
    }
}
