/*
 * Reads and writes the filedownlog table through PrivateVeDatabase, one row per installed material
 * keyed by material id, and derives the store lists' states from it. MaterialDownloader calls
 * saveSiteInfo after unpacking a zip, getSiteInfo rebuilds a SiteInfoBean from a row, and
 * updateDownloadStates combines those rows with the app's task list and material state map.
 */
package com.obsavel.videoeditor.materialdownload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.db.PrivateVeDatabase;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.manager.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/** The installed material downloads (table filedownlog) and the download states the store lists show. */
public class DownloadStorage {

    private final PrivateVeDatabase database;

    public DownloadStorage(Context context) {
        database = new PrivateVeDatabase(context);
    }

    /** The recorded download of that material, or null. */
    public SiteInfoBean getSiteInfo(int materialId) {
        Cursor cursor = database.getDatabase().rawQuery("SELECT materialid, material_name, material_type,"
                        + " ver_code, down_url, filepath, filesize, music_id, music_path FROM filedownlog"
                        + " WHERE materialid = ?", new String[]{String.valueOf(materialId)});
        try {
            // No row means nothing is recorded for this material; the finally block still closes
            // the cursor on this early return.
            if (!cursor.moveToFirst()) {
                return null;
            }
            SiteInfoBean bean = new SiteInfoBean();
            bean.materialID = cursor.getString(0);
            bean.materialName = cursor.getString(1);
            bean.materialType = cursor.getInt(2);
            bean.materialVerCode = cursor.getInt(3);
            bean.sURL = cursor.getString(4);
            bean.sFilePath = cursor.getString(5);
            bean.fileSize = cursor.getInt(6);
            // A row is written only after a download is unpacked, so the bean counts as fully
            // downloaded and gets state 3, installed.
            bean.downloadLength = bean.fileSize;
            bean.musicID = cursor.getInt(7);
            bean.musicPath = cursor.getString(8);
            bean.state = 3;
            return bean;
        } finally {
            cursor.close();
        }
    }

    public void deleteSiteInfo(int materialId) {
        database.getDatabase().delete("filedownlog", "materialid = ?", new String[]{String.valueOf(materialId)});
    }

    /** Records an installed download whose files were unpacked into folder. */
    void saveSiteInfo(SiteInfoBean bean, String folder) {
        ContentValues values = new ContentValues();
        // materialID is stored as an integer, so a non-numeric id throws NumberFormatException
        // here.
        values.put("materialid", Integer.parseInt(bean.materialID));
        values.put("material_name", bean.materialName);
        values.put("material_type", bean.materialType);
        values.put("material_icon", bean.materialIcon);
        values.put("material_pic", bean.materialPic);
        values.put("ver_code", bean.materialVerCode);
        values.put("down_url", bean.sURL);
        values.put("filepath", folder);
        values.put("filesize", bean.fileSize);
        values.put("music_id", bean.musicID);
        values.put("music_path", bean.musicPath);
        values.put("item_list", bean.itemList);
        // is_music is 1 only when unpacking found a music file; for example, a null or empty
        // musicPath both give 0.
        values.put("is_music", bean.musicPath == null || bean.musicPath.isEmpty() ? 0 : 1);
        // Replacing on conflict lets a re-downloaded or updated material overwrite its earlier row
        // instead of failing the insert.
        database.getDatabase().insertWithOnConflict("filedownlog", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Free bytes where materials are downloaded. */
    public static long getAvailableSize() {
        // Measured on the material folder, which StoragePaths creates when it is missing.
        return new File(StoragePaths.getMaterialDownloadDir()).getUsableSpace();
    }

    /**
     * Sets each listed material's state for the store lists: 3 installed, 4 when the server has a
     * newer version; a material neither installed nor being downloaded loses its state.
     */
    public static void updateDownloadStates(Context context, ArrayList<Material> materials) {
        if (materials == null) {
            return;
        }
        VideoEditorApplication app = VideoEditorApplication.getInstance();
        Map<String, Integer> states = app.getMaterialStateMap();
        for (Material material : materials) {
            String id = String.valueOf(material.getId());
            // Looked up through the DownloadStorage of the app-wide downloader.
            SiteInfoBean installed = app.getDownloadManager().siteInfoDao.getSiteInfo(material.getId());
            if (installed != null) {
                // For example, an installed ver_code of 2 while the server lists 3 gives 4 (update
                // available), and equal codes give 3.
                states.put(id, installed.materialVerCode < material.getVer_code() ? 4 : 3);
            } else if (app.getTaskList().get(id) == null) {
                // Only a material that is neither installed nor in the task list loses its state;
                // downloading, paused or failed entries keep theirs.
                states.remove(id);
            }
        }
    }
}
