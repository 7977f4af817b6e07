/*
 * Checks the draft store. Saving an entity that is already stored updates it instead of adding a
 * row, and drafts list newest first by show time. A found draft's project can be copied to a new
 * file, and deleting a draft removes its project file. Each draft carries a MediaDatabase in the
 * app's files directory, named after the draft.
 */
package org.xvideo.videoeditor.draft;

import com.obsavel.videoeditor.VideoEditorApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DraftDatabaseTest {

    private static DraftEntity draft(String name, long time) {
        DraftEntity entity = new DraftEntity();
        entity.drafName = name;
        entity.showTime = time;
        entity.previewProjectDatabase = new MediaDatabase(VideoEditorApplication.getInstance().getFilesDir().getPath(), name);
        return entity;
    }

    @Test
    public void draftsArePagedNewestFirstSavedOncePerFileCopiedAndDeletedWithTheirProject() {
        DraftDatabase db = new DraftDatabase(VideoEditorApplication.getInstance());
        DraftEntity trip = draft("Trip", 1000);
        db.saveDraft(trip);
        db.saveDraft(draft("Party", 3000));
        trip.drafName = "Trip 2";
        trip.isShowName = 1;
        // Saving trip again after the rename keeps the count at 2, so it updates the stored draft
        // instead of adding one.
        db.saveDraft(trip);
        assertEquals(2, db.getDraftCount());

        // Starting at 0 with one item gives Party (show time 3000) ahead of Trip 2 (1000);
        // starting at 1 gives Trip 2 first.
        List<DraftEntity> page = db.getDrafts(0, 1);
        assertEquals("Party", page.get(0).drafName);
        assertEquals("Trip 2", db.getDrafts(1, 10).get(0).drafName);

        DraftEntity found = db.findDraft(db.getUuid(trip.filePath));
        assertNotNull(found.previewProjectDatabase);
        db.copyProject(found.previewProjectDatabase);
        DraftEntity copy = db.getCopiedDraft();
        // The copy gets a file path of its own, and that file exists on disk.
        assertNotEquals(trip.filePath, copy.filePath);
        assertTrue(new File(copy.filePath).exists());

        assertTrue(db.deleteDraft(trip));
        assertFalse(new File(trip.filePath).exists());
        assertEquals(1, db.getDraftCount());
    }
}
