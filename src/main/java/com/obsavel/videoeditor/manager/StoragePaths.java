package com.obsavel.videoeditor.manager;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /** The folder exported videos are written to (created when missing), ending in '/'. */
    public static String getExportDir() {
        return dir("VideoMaker/Export");
    }

    /** The folder for the export's intermediate files (created when missing), ending in '/'. */
    public static String getTempDir() {
        return dir("VideoMaker/.temp");
    }

    /** The folder material zips are downloaded and unpacked into (created when missing), ending in '/'. */
    public static String getMaterialDownloadDir() {
        return dir("VideoMaker/Material");
    }

    /** The folder for theme (scene) materials, types 5 and 14 (created when missing), ending in '/'. */
    public static String getSceneMaterialDownloadDir() {
        return dir("VideoMaker/SceneMaterial");
    }

    private static String dir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
