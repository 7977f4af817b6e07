package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FileUtil {

    /** The manifest's application meta-data value for the key, or the default when it has none. */
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public static String getConfigValue(Context context, String key, String defaultValue) {
        return getMetaData(context, key, defaultValue);
    }
}
