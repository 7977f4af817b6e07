package org.xvideo.videoeditor.draft;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The drafts: one row each in the "draft" table of drafts.db (newest first by showTime), the
 * project serialized to its own file in the app's drafts folder.
 */
public class DraftDatabase extends SQLiteOpenHelper {
    /** Whether clips were deleted from the draft opened last (the editor reads it). */
    public static boolean isClipDel = false;
    private static final String COLUMNS = "uuid, filePath, drafName, ordinalName, ordinal, isShowName, "
            + "showPicPath, showTime, drafDuration, versionCode";
    private final File dir;
    private DraftEntity copiedDraft;
    private DraftEntity entity;

    public DraftDatabase(Context context) {
        super(context, "drafts.db", null, 1);
        dir = new File(context.getFilesDir(), "drafts");
        dir.mkdirs();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE draft (uuid TEXT PRIMARY KEY, filePath TEXT UNIQUE, drafName TEXT, "
                + "ordinalName TEXT, ordinal INTEGER, isShowName INTEGER, showPicPath TEXT, showTime INTEGER, "
                + "drafDuration INTEGER, versionCode INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private List<DraftEntity> query(String where, String[] args, String limit) {
        List<DraftEntity> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query("draft", COLUMNS.split(", "), where, args, null, null,
                "showTime DESC", limit);
        while (c.moveToNext()) {
            DraftEntity e = new DraftEntity();
            e.uuid = c.getString(0);
            e.filePath = c.getString(1);
            e.drafName = c.getString(2);
            e.ordinalName = c.getString(3);
            e.ordinal = c.getInt(4);
            e.isShowName = c.getInt(5);
            e.showPicPath = c.getString(6);
            e.showTime = c.getLong(7);
            e.drafDuration = c.getInt(8);
            e.versionCode = c.getInt(9);
            list.add(e);
        }
        c.close();
        return list;
    }

    /** limit drafts from the offset (0-based), newest first. */
    public List<DraftEntity> getDrafts(int offset, int limit) {
        return query(null, null, Math.max(offset, 0) + "," + limit);
    }

    public int getDraftCount() {
        Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM draft", null);
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();
        return count;
    }

    public String getUuid(String filePath) {
        List<DraftEntity> list = query("filePath=?", new String[]{filePath}, null);
        return list.isEmpty() ? null : list.get(0).uuid;
    }

    /** The draft with its project loaded; null when there is none. */
    public DraftEntity findDraft(String uuid) {
        List<DraftEntity> list = query("uuid=?", new String[]{String.valueOf(uuid)}, null);
        if (list.isEmpty()) {
            return null;
        }
        DraftEntity entity = list.get(0);
        entity.getMediaDatabase();
        return entity;
    }

    /** The draft of that name or its last copy: of those named so or copied from it (ordinalName), the highest ordinal. */
    public DraftEntity findDraftByName(String name) {
        DraftEntity found = null;
        for (DraftEntity e : query("drafName=? OR ordinalName=?", new String[]{String.valueOf(name), String.valueOf(name)}, null)) {
            if (found == null || e.ordinal > found.ordinal) {
                found = e;
            }
        }
        return found;
    }

    /** Inserts the draft or replaces the row with its file; writes its project when it holds one. */
    public boolean saveDraft(DraftEntity entity) {
        if (entity.uuid == null) {
            entity.uuid = UUID.randomUUID().toString();
        }
        if (entity.filePath == null) {
            entity.filePath = new File(dir, entity.uuid + ".draft").getAbsolutePath();
        }
        if (entity.previewProjectDatabase != null && !writeProject(entity.filePath, entity.previewProjectDatabase)) {
            return false;
        }
        return getWritableDatabase().insertWithOnConflict("draft", null, values(entity),
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    public void updateDraft(DraftEntity entity) {
        getWritableDatabase().update("draft", values(entity), "filePath=?", new String[]{entity.filePath});
    }

    private ContentValues values(DraftEntity e) {
        ContentValues v = new ContentValues();
        v.put("uuid", e.uuid);
        v.put("filePath", e.filePath);
        v.put("drafName", e.drafName);
        v.put("ordinalName", e.ordinalName);
        v.put("ordinal", e.ordinal);
        v.put("isShowName", e.isShowName);
        v.put("showPicPath", e.showPicPath);
        v.put("showTime", e.showTime);
        v.put("drafDuration", e.drafDuration);
        v.put("versionCode", e.versionCode);
        return v;
    }

    /** Deletes the row and the project file. */
    public boolean deleteDraft(DraftEntity entity) {
        int rows = getWritableDatabase().delete("draft", "filePath=?", new String[]{String.valueOf(entity.filePath)});
        if (entity.filePath != null) {
            new File(entity.filePath).delete();
        }
        return rows > 0;
    }

    public void deleteDrafts(List<DraftEntity> entities) {
        for (DraftEntity entity : entities) {
            deleteDraft(entity);
        }
    }

    /** Forgets the last copy (getCopiedDraft). */
    public void refresh() {
        copiedDraft = null;
    }

    /** Makes an unsaved new draft holding a copy of the project (getCopiedDraft); none when it cannot be written. */
    public void copyProject(MediaDatabase project) {
        DraftEntity copy = new DraftEntity();
        copy.uuid = UUID.randomUUID().toString();
        copy.filePath = new File(dir, copy.uuid + ".draft").getAbsolutePath();
        copy.showTime = System.currentTimeMillis();
        if (project != null) {
            if (!writeProject(copy.filePath, project)) {
                copiedDraft = null;
                return;
            }
            describe(copy, project);
        }
        copiedDraft = copy;
    }

    /** The list's length and picture of the draft: the project's total duration and first clip. */
    private static void describe(DraftEntity draft, MediaDatabase project) {
        draft.drafDuration = project.getTotalDuration();
        ArrayList<MediaClip> clips = project.getClipArray();
        draft.showPicPath = clips.isEmpty() ? null : clips.get(0).path;
    }

    /** The current draft (the project being edited or exported), or null before anything was saved. */
    public synchronized DraftEntity getEntity() {
        return entity;
    }

    /** Saves the project into its own draft (a new draft when it has none yet), which becomes the current one. */
    public synchronized void saveToDraft(MediaDatabase mediaDatabase) {
        if (mediaDatabase == null) {
            return;
        }
        List<DraftEntity> own = query("filePath=?", new String[]{String.valueOf(mediaDatabase.draftFilePath)}, null);
        entity = own.isEmpty() ? new DraftEntity() : own.get(0);
        entity.previewProjectDatabase = mediaDatabase;
        entity.showTime = System.currentTimeMillis();
        describe(entity, mediaDatabase);
        saveDraft(entity);
        mediaDatabase.draftFilePath = entity.filePath;
    }

    public DraftEntity getCopiedDraft() {
        return copiedDraft;
    }

    /** Writes each draft's project also as JSON beside its file (filePath + ".json"). */
    public void draftSerialToJson() {
        Gson gson = new Gson();
        for (DraftEntity entity : query(null, null, null)) {
            MediaDatabase project = entity.getMediaDatabase();
            if (project == null) {
                continue;
            }
            try (FileWriter writer = new FileWriter(entity.filePath + ".json")) {
                writer.write(gson.toJson(project));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    static boolean writeProject(String path, MediaDatabase project) {
        try (FileOutputStream fileOut = new FileOutputStream(path);
             ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
            out.writeObject(project);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static MediaDatabase readProject(String path) {
        try (FileInputStream fileIn = new FileInputStream(path);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            return (MediaDatabase) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
