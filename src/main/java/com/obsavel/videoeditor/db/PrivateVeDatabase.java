/*
 * SQLiteOpenHelper opens the file when getDatabase is called, running onCreate for a new file and
 * onUpgrade for an older version. Both routes go through createTables, and upgrade then adds each
 * filedownlog column only where hasColumn finds it missing, so running it on a file that already
 * has the full layout changes only the stored version.
 */
package com.obsavel.videoeditor.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The user database VideoShowUserDB.db (version 18): filedownlog holds one row per installed
 * material download, material_seen the materials whose "new" badge the user has cleared.
 */
public class PrivateVeDatabase extends SQLiteOpenHelper {

    /** The running application's user database file (the one opened below); set as the application is created. */
    public static String DATABASE_PATH;

    public PrivateVeDatabase(Context context) {
        super(context, "VideoShowUserDB.db", null, 18);
    }

    public SQLiteDatabase getDatabase() {
        // Opens the file on the first call, running onCreate or onUpgrade before returning; later
        // calls reuse the open database.
        return getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        upgrade(db, oldVersion, newVersion);
    }

    public void createTables(SQLiteDatabase db) {
        // A new file gets the three later columns here; a file that lacks them gets them from
        // upgrade instead.
        db.execSQL("CREATE TABLE IF NOT EXISTS filedownlog (materialid INTEGER PRIMARY KEY,"
                + " material_name TEXT, material_type INTEGER, material_icon TEXT, material_pic TEXT,"
                + " ver_code INTEGER, down_url TEXT, filepath TEXT, filesize INTEGER, music_id INTEGER,"
                + " music_path TEXT, item_list TEXT, material_giphy INTEGER DEFAULT 0,"
                + " is_music INTEGER DEFAULT 0, is_pro INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS material_seen (kind TEXT, id INTEGER, material TEXT,"
                + " PRIMARY KEY (kind, id))");
    }

    public boolean hasColumn(SQLiteDatabase db, String table, String column) {
        // LIMIT 0 reads no rows, but the cursor still carries the table's column names, so
        // getColumnIndex returns -1 only for a column the table lacks.
        Cursor cursor = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        try {
            return cursor.getColumnIndex(column) >= 0;
        } finally {
            cursor.close();
        }
    }

    public void addMaterialGiphyColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE filedownlog ADD COLUMN material_giphy INTEGER DEFAULT 0");
    }

    public void addIsMusicColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE filedownlog ADD COLUMN is_music INTEGER DEFAULT 0");
    }

    public void addIsProColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE filedownlog ADD COLUMN is_pro INTEGER DEFAULT 0");
    }

    /** Brings a database of an older version to newVersion: its missing tables and filedownlog columns. */
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are created first so that the column checks below never query a missing
        // filedownlog.
        createTables(db);
        if (!hasColumn(db, "filedownlog", "material_giphy")) {
            addMaterialGiphyColumn(db);
        }
        if (!hasColumn(db, "filedownlog", "is_music")) {
            addIsMusicColumn(db);
        }
        if (!hasColumn(db, "filedownlog", "is_pro")) {
            addIsProColumn(db);
        }
        db.setVersion(newVersion);
    }
}
