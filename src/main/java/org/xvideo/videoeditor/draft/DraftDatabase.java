package org.xvideo.videoeditor.draft;

import android.content.Context;

import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

/** The drafts' storage: the project being edited or exported is kept as the current draft's file. */
public class DraftDatabase {
    private final File dir;
    private DraftEntity entity;

    public DraftDatabase(Context context) {
        dir = new File(context.getFilesDir(), "drafts");
    }

    /** The current draft, or null before anything was saved. */
    public synchronized DraftEntity getEntity() {
        return entity;
    }

    /** Writes the project into the current draft's file (a new draft when there is none). */
    public synchronized void saveToDraft(MediaDatabase mediaDatabase) {
        if (mediaDatabase == null) {
            return;
        }
        if (entity == null) {
            entity = new DraftEntity();
            entity.filePath = new File(dir, "draft_" + System.currentTimeMillis()).getPath();
        }
        entity.showTime = System.currentTimeMillis();
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(entity.filePath))) {
            out.writeObject(mediaDatabase);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
