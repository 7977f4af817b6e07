package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.music.PlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialMusicActivityTest {

    @Test
    public void theCategoryListsItsMusicAndATapPlaysIt() throws Exception {
        MakerServer.start(18093);
        Intent intent = new Intent(VideoEditorApplication.getInstance(), MaterialMusicActivity.class)
                .putExtra("categoryTitle", "Calm").putExtra("category_material_tag_id", 1);
        MaterialMusicActivity music = Robolectric.buildActivity(MaterialMusicActivity.class, intent).setup().get();
        ListView list = (ListView) music.findViewById(R.id.lv_material_music);
        for (int i = 0; i < 100 && list.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Calm", music.getTitle().toString());
        assertEquals("Pluck", list.getItemAtPosition(0));

        shadowOf(list).performItemClick(0);
        Intent play = shadowOf(VideoEditorApplication.getInstance()).getNextStartedService();
        assertEquals(PlayService.ACTION_MEDIA_PLAY, play.getAction());
        MusicInfoBean bean = (MusicInfoBean) play.getSerializableExtra("musicInfoBean");
        assertEquals(401, bean.getMaterialID());
        assertTrue(bean.getMusicUrl().endsWith("material/res/music/Pluck.wav"));
    }
}
