/*
 * Checks how the media database adds clips and which code it returns for each kind of input.
 * Videos are empty temp files whose duration and size are registered with Robolectric's metadata
 * shadow, so the database reads them as videos. After the adds, the timeline holds only the
 * accepted video and image, one after the other.
 */
package org.xvideo.videoeditor.database;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Registers duration in ms, width and height for the path; the file itself stays empty.
     */
    private String video(String name, int ms, int width, int height) throws Exception {
        String path = folder.newFile(name).getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "" + ms);
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, "" + height);
        return path;
    }

    @Test
    public void clipsFollowEachOtherOnTheTimelineAndWrongOnesAreRefused() throws Exception {
        MediaDatabase db = new MediaDatabase(folder.getRoot().getPath(), "1.db");
        assertEquals(0, db.addClip(video("a.mp4", 3000, 1280, 720), "video", true));
        assertEquals(0, db.addClip(folder.newFile("b.jpg").getPath(), "image/video", true));
        // A png added with a video-only type gives 6, a missing path or a text file gives 2, and a
        // 3840x2160 video gives 7. None of these is added, so the array still has two clips.
        assertEquals(6, db.addClip(folder.newFile("c.png").getPath(), "video", true));
        assertEquals(2, db.addClip(new File(folder.getRoot(), "missing.mp4").getPath(), "video", true));
        assertEquals(2, db.addClip(folder.newFile("d.txt").getPath(), "image/video", true));
        assertEquals(7, db.addClip(video("e.mp4", 1000, 3840, 2160), "video", true));

        assertEquals(2, db.getClipArray().size());
        // The image starts where the 3000 ms video ends, and the total is that length plus the
        // fixed image duration.
        assertEquals(3000, db.getClipArray().get(1).gVideoClipStartTime);
        assertEquals(3000 + MediaDatabase.IMAGE_DURATION, db.getTotalDuration());
        // Entry 2 of getClipType changes from FALSE to TRUE once a video is added with the last
        // argument false.
        assertEquals(Boolean.FALSE, db.getClipType()[2]);
        assertEquals(0, db.addClip(video("f.mp4", 1000, 1920, 1080), "video", false));
        assertEquals(Boolean.TRUE, db.getClipType()[2]);
    }
}
