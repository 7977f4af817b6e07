/*
 * Keeps My Studio's exported-video records in a SQLite table and maps each row to a
 * DraftNameRecord and back. Every read goes through one query helper ordered by showTime
 * descending, so pages and name lookups see the newest first. Writes build their values from the
 * same field set and address rows by _id.
 */
package org.xvideo.videoeditor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** The exported videos My Studio lists (table "video" of my_videos.db), newest first by showTime. */
public class DraftNameStore extends SQLiteOpenHelper {
    /**
     * This order fixes the cursor indexes 0 to 8 read in query, so adding a column means updating
     * both.
     */
    private static final String[] COLUMNS = {"_id", "filePath", "fileSize", "videoName", "videoDuration",
            "newName", "showTime", "isShowName", "ordinal"};

    public DraftNameStore(Context context) {
        super(context.getApplicationContext(), "my_videos.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, filePath TEXT, fileSize TEXT, "
                + "videoName TEXT, videoDuration TEXT, newName TEXT, showTime INTEGER, isShowName INTEGER, "
                + "ordinal INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private List<DraftNameRecord> query(String where, String[] args, String limit) {
        List<DraftNameRecord> list = new ArrayList<>();
        // limit is passed as the text of SQLite's LIMIT clause; null means no limit.
        Cursor c = getReadableDatabase().query("video", COLUMNS, where, args, null, null, "showTime DESC", limit);
        while (c.moveToNext()) {
            DraftNameRecord r = new DraftNameRecord();
            r.id = c.getLong(0);
            r.filePath = c.getString(1);
            r.fileSize = c.getString(2);
            r.videoName = c.getString(3);
            r.videoDuration = c.getString(4);
            r.newName = c.getString(5);
            r.showTime = c.getLong(6);
            r.isShowName = c.getInt(7);
            r.ordinal = c.getInt(8);
            list.add(r);
        }
        c.close();
        return list;
    }

    public int getCount() {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM video", null);
        // COUNT(*) always returns exactly one row, so moveToFirst succeeds on an empty table too
        // and gives 0.
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    /** limit records from the offset (0-based). */
    public List<DraftNameRecord> queryPage(int offset, int limit) {
        // SQLite reads "offset,limit" as skip, then take. Offset 20 with limit 10 gives "20,10",
        // which is records 21 to 30. A negative offset is clamped to 0.
        return query(null, null, Math.max(offset, 0) + "," + limit);
    }

    public DraftNameRecord findByName(String name) {
        // If several rows share the name, the newest one is returned.
        List<DraftNameRecord> list = query("newName=?", new String[]{String.valueOf(name)}, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public void insert(DraftNameRecord record) {
        // The new row id is written back, so a later update or delete of the same object reaches
        // this row; insert gives -1 on failure.
        record.id = getWritableDatabase().insert("video", null, values(record));
    }

    public void update(DraftNameRecord record) {
        getWritableDatabase().update("video", values(record), "_id=?", new String[]{String.valueOf(record.id)});
    }

    public void delete(DraftNameRecord record) {
        getWritableDatabase().delete("video", "_id=?", new String[]{String.valueOf(record.id)});
    }

    public void delete(List<DraftNameRecord> records) {
        for (DraftNameRecord record : records) {
            delete(record);
        }
    }

    /**
     * _id is left out, so inserts get a fresh autoincrement key and updates never change the key.
     */
    private ContentValues values(DraftNameRecord r) {
        ContentValues v = new ContentValues();
        v.put("filePath", r.filePath);
        v.put("fileSize", r.fileSize);
        v.put("videoName", r.videoName);
        v.put("videoDuration", r.videoDuration);
        v.put("newName", r.newName);
        v.put("showTime", r.showTime);
        v.put("isShowName", r.isShowName);
        v.put("ordinal", r.ordinal);
        return v;
    }
}
