package com.obsavel.videoeditor.manager;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /** The folder material zips are downloaded and unpacked into (created when missing), ending in '/'. */
    public static String getMaterialDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoMaker/Material");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** The folder for theme (scene) materials, types 5 and 14 (created when missing), ending in '/'. */
    public static String getSceneMaterialDownloadDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoMaker/SceneMaterial");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
