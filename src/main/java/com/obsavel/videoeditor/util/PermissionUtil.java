/*
 * Checks whether the app currently holds one runtime permission, using the support-library compat
 * check so it works across platform levels.
 */
package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
