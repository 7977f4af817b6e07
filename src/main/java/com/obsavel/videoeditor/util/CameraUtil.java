package com.obsavel.videoeditor.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class CameraUtil {

    /** The device has a camera (front or back). */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
