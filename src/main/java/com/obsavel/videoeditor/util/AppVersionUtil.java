package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class AppVersionUtil {

    /** The installed version name, e.g. "1.0"; "" when the package cannot be read. */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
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
}
