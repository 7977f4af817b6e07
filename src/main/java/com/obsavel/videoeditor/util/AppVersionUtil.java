package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.pm.PackageManager;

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
}
