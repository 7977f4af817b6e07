package com.obsavel.videoeditor.manager;

import android.content.Context;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.util.FileUtil;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /** The folder exported videos are written to (created when missing), ending in '/': on the SD card when
     *  the output path chosen in the settings is the SD card and the device has one. */
    public static String getExportDir() {
        File sd = VideoEditorApplication.isUsingExternalSd() ? getSdCardDir() : null;
        if (sd != null) {
            File dir = new File(sd, "VideoMaker/Export");
            dir.mkdirs();
            return dir.getAbsolutePath() + File.separator;
        }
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

    /** The music folder: downloaded music and the theme (scene) materials of types 5 and 14 (created when missing), ending in '/'. */
    public static String getSceneMaterialDownloadDir() {
        return dir("VideoMaker/SceneMaterial");
    }

    private static String dir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /** Makes the app's folders on external storage. */
    public static void initPaths() {
        getExportDir();
        getTempDir();
        getMaterialDownloadDir();
        getWorkspacePath(1);
    }

    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && new File(getExportDir()).isDirectory();
    }

    /** The folder of the user database, the one PrivateVeDatabase opens, ending in '/'. */
    public static String getUserDbDir() {
        File dir = new File(com.obsavel.videoeditor.db.PrivateVeDatabase.DATABASE_PATH).getParentFile();
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String getRenderFilePath() {
        return VideoEditorApplication.getInstance().getFilesDir() + File.separator + "render.dat";
    }

    /** Where a downloaded ffmpeg library is kept: 1 ARMv6, 2 x86 (the files openFileOutput writes). */
    public static String getSoPath(int type) {
        return VideoEditorApplication.getInstance().getFilesDir() + File.separator
                + (type == 1 ? "libffmpegv6.so" : "libffmpegx86.so");
    }

    /** The temporary folder on the primary (1) or secondary (2) storage, or a test run's (3). */
    public static String getTempDir(int storage) {
        return storage == 3 ? dir("VideoMaker/.temp/test") : getTempDir();
    }

    public static String getAutoTestDir() {
        return dir("VideoMaker/AutoTest");
    }

    /** The editor's workspace for new projects. */
    public static String getWorkspacePath(int storage) {
        return dir("VideoMaker/.workspace");
    }

    /** The folder exported videos are scanned from for My Studio. */
    public static String getVideoDir(int storage) {
        return getExportDir();
    }

    public static String getInsideFiltersPath() {
        return VideoEditorApplication.getInstance().getFilesDir() + File.separator + "inside_filters.zip";
    }

    public static String getInsideFiltersUnzipPath() {
        return VideoEditorApplication.getInstance().getFilesDir() + File.separator + "inside_filters" + File.separator;
    }

    public static String getVideoConfigDir() {
        return dir("VideoMaker/.config");
    }

    public static String getVideoConfigVideoName() {
        return "config_check.mp4";
    }

    /** Copies the raw zip to zipPath and unpacks it into dir. */
    public static void unzipRawResource(Context context, int rawId, String zipPath, String dir) {
        try {
            FileUtil.copyRawResource(context, zipPath, rawId);
            com.obsavel.videoeditor.util.ZipUtil.unzip(new File(zipPath), new File(dir));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies the asset video the device check plays into the config folder, then reports. */
    public static void copyAssetVideo(Context context, AssetCopier.CopyListener listener) {
        try (InputStream in = context.getAssets().open(getVideoConfigVideoName());
             OutputStream out = new FileOutputStream(getVideoConfigDir() + getVideoConfigVideoName())) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            android.util.Log.i("StoragePaths", "no config video to copy: " + e.getMessage());
        }
        listener.onCopyFinished();
    }

    public static class AssetCopier {
        public interface CopyListener {
            void onCopyFinished();
        }
    }

    /** The app's folder on the removable SD card (the second external storage), or null without one. */
    public static File getSdCardDir() {
        File[] dirs = VideoEditorApplication.getInstance().getExternalFilesDirs(null);
        return dirs.length > 1 && dirs[1] != null ? dirs[1] : null;
    }
}
