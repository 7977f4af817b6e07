package com.obsavel.videoeditor.storage;

import android.content.Context;

import com.obsavel.videoeditor.manager.StoragePaths;

import java.io.File;

/** The splash screen's storage questions; StoragePaths holds the paths. */
public class StorageConfig {

    public static String getUserDbDir() {
        return StoragePaths.getUserDbDir();
    }

    /** The user database bundled with the app (none ships, so the tables are created). */
    public static File getAppDatabaseFile(Context context) {
        return new File(context.getApplicationInfo().dataDir, "assets/VideoShowUserDB.db");
    }

    public static boolean isStorageReady(Context context) {
        return StoragePaths.isStorageReady();
    }

    public static boolean hasRenderFile() {
        return new File(getRenderFilePath()).exists();
    }

    public static String getRenderFilePath() {
        return StoragePaths.getRenderFilePath();
    }
}
