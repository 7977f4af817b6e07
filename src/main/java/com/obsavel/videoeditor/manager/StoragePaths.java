package com.obsavel.videoeditor.manager;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /** The folder exported videos are written to (created when missing), ending in '/'. */
    public static String getExportDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoMaker/Export");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** The folder for the export's intermediate files (created when missing), ending in '/'. */
    public static String getTempDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoMaker/.temp");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
