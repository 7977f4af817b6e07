/*
 * Checks the music material screen two ways: opened on its own, it lists the category's tracks
 * from the stub server and a tap starts PlayService with the track; opened from the editor's music
 * button, a tap downloads the track and returns its path, and the editor then adds it and exports
 * it with fades. The second test uses the storage and export helpers of
 * FullScreenExportActivityTest, and FxVolumeManager is read after the export to see the fade
 * settings it puts into the mux info.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ListView;

import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.manager.FxVolumeManager;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.music.PlayService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.stagex.danmaku.player.AudioVideoMuxInfo;
import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.File;
import java.nio.file.Files;

import static com.obsavel.videoeditor.draftbox.MaterialThemeFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialMusicActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theCategoryListsItsMusicAndATapPlaysIt() throws Exception {
        MakerServer.start(18093);
        Intent intent = new Intent(VideoEditorApplication.getInstance(), MaterialMusicActivity.class)
                .putExtra("categoryTitle", "Calm").putExtra("category_material_tag_id", 1);
        MaterialMusicActivity music = Robolectric.buildActivity(MaterialMusicActivity.class, intent).setup().get();
        ListView list = (ListView) music.findViewById(R.id.lv_material_music);
        // Polls up to 100 times at 50 ms, about 5 s, idling the main looper each time so results
        // posted from the loader reach the list.
        for (int i = 0; i < 100 && list.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Calm", music.getTitle().toString());
        // The adapter items are the track names themselves, so the row at position 0 compares
        // equal to a plain string.
        assertEquals("Pluck", list.getItemAtPosition(0));

        shadowOf(list).performItemClick(0);
        // Read from the application's shadow, where the started service intent is recorded.
        Intent play = shadowOf(VideoEditorApplication.getInstance()).getNextStartedService();
        assertEquals(PlayService.ACTION_MEDIA_PLAY, play.getAction());
        MusicInfoBean bean = (MusicInfoBean) play.getSerializableExtra("musicInfoBean");
        assertEquals(401, bean.getMaterialID());
        assertTrue(bean.getMusicUrl().endsWith("material/res/music/Pluck.wav"));
    }

    @Test
    public void theEditorsMusicIsDownloadedIntoTheMusicFolderAndExportedWithItsFades() throws Exception {
        MakerServer.start(18093);
        FullScreenExportActivityTest.mountFreshStorage();
        File clip = folder.newFile("clip.mp4");
        // The clip's bytes are never decoded; its 6000 ms length comes from the metadata
        // registered next for this same path.
        Files.write(clip.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        MediaDatabase project = new MediaDatabase("", "project");
        project.addClip(clip.getPath(), "video", true);
        Activity editor = Robolectric.buildActivity(EditorActivity.class, new Intent(VideoEditorApplication.getInstance(),
                EditorActivity.class).putExtra("serializableImgData", project)).setup().get();
        editor.findViewById(R.id.bt_editor_music).performClick();
        // The intent the music button started is reused to build the picker, so it carries
        // whatever extras the editor set.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        MaterialMusicActivity music = Robolectric.buildActivity(MaterialMusicActivity.class, pick).setup().get();
        ListView list = (ListView) music.findViewById(R.id.lv_material_music);
        waitFor(() -> list.getCount() > 0);
        shadowOf(list).performItemClick(0);
        // The picker finishes itself once the download ends; result code 1 carries the path of the
        // saved file.
        waitFor(music::isFinishing);
        assertEquals(1, shadowOf(music).getResultCode());
        Intent picked = shadowOf(music).getResultIntent();
        assertEquals(new File(StoragePaths.getSceneMaterialDownloadDir(), "401/Pluck.wav").getPath(), picked.getStringExtra("musicPath"));
        assertTrue(new File(picked.getStringExtra("musicPath")).isFile());

        // Passing the same pick intent lets Robolectric match the result to the request the editor
        // made.
        shadowOf(editor).receiveResult(pick, 1, picked);
        assertEquals("Music: Pluck.wav", ((ListView) editor.findViewById(R.id.lv_editor_clips)).getItemAtPosition(1));
        editor.findViewById(R.id.bt_editor_export).performClick();
        Activity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.bt_share_quality_low).performClick();
        FullScreenExportActivityTest.export(shadowOf(share).getNextStartedActivity());
        AudioVideoMuxInfo mux = new AudioVideoMuxInfo();
        FxVolumeManager.getInstance().fillMuxInfo(mux);
        // With the 6 s clip the fade-in ends at 2.0 s and the fade-out starts at 4.0 s, so each
        // fade spans 2 s; the times are compared as strings.
        assertEquals(1, mux.EnableGradualVolume);
        assertEquals(1, mux.AudioFadeNum);
        assertEquals("2.0", mux.AudioFadeInEndTime.get(0));
        assertEquals("4.0", mux.AudioFadeOutStartTime.get(0));
    }
}
