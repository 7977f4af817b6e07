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

    /** Deletes the file; false when there was none or it stayed. */
    public static boolean deleteFile(String path) {
        return path != null && new java.io.File(path).delete();
    }

    /** The last path segment, e.g. "a.mp4" for "/x/a.mp4". */
    public static String getFileName(String path) {
        return new java.io.File(path).getName();
    }

    public static String getParentPath(String path) {
        return new java.io.File(path).getParent();
    }

    /** The name without its last extension, e.g. "a" for "a.mp4". */
    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The size in the unit (e.g. 1073741824 for GB), with two decimals. */
    public static String convertSize(long size, long unit) {
        return String.format(java.util.Locale.US, "%.2f", size * 1.0 / unit);
    }
}
