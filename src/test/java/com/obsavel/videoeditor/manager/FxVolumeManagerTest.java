package com.obsavel.videoeditor.manager;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.obsavel.videoeditor.entity.FxVolumeEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

import hl.productor.view.ExportPreviewView;

@RunWith(RobolectricTestRunner.class)
public class FxVolumeManagerTest {

    /** Keeps the last volume the fade loop set. */
    static class Player extends MediaPlayer {
        volatile float volume = -1;

        @Override
        public void setVolume(float left, float right) {
            volume = left;
        }
    }

    private final FxVolumeManager manager = FxVolumeManager.getInstance();
    private final ExportPreviewView engine =
            new ExportPreviewView(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));

    @After
    public void tearDown() {
        manager.stopExecutor();
        manager.clearAllEntities();
        manager.setMediaEngine(null);
    }

    /**
     * Music at 80 over 1..9 s with 2 s fades in and out: checks the player's volume at a play time
     * once it reached the expected value (or 3 s passed) and the fade loop had a few more rounds.
     */
    private void assertVolumeAt(float expected, float seconds, int fadeType) throws InterruptedException {
        engine.setMediaDatabase(new MediaDatabase("", ""));
        manager.setMediaEngine(engine);
        FxVolumeEntity range = new FxVolumeEntity();
        range.path = "/music/song.mp3";
        range.startTime = 1000;
        range.endTime = 9000;
        range.volume = 80;
        range.startGradualChangeTime = 2000;
        range.endGradualChangeTime = 2000;
        manager.clearAllEntities();
        manager.addVolumeEntity(range, 2);
        SoundEntity sound = new SoundEntity();
        sound.path = "/MUSIC/song.mp3";
        sound.gVideoStartTime = 1000;
        sound.gVideoEndTime = 9000;
        sound.musicset_video = 20;
        engine.seekTo(seconds);
        Player player = new Player();
        manager.applyGradualVolume(player, sound, 1, fadeType);
        for (long end = System.currentTimeMillis() + 3000;
             Math.abs(player.volume - expected) > 0.001f && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        Thread.sleep(300);
        manager.stopExecutor();
        assertEquals(expected, player.volume, 0.001f);
    }

    @Test
    public void volumeFadesInAndOutInsideTheSoundAndHoldsOutside() throws Exception {
        assertVolumeAt(0.2f, 1.5f, 1);  // 0.5 s into a 2 s fade-in of volume 80
        assertVolumeAt(0.8f, 5f, 1);    // past the fade-in: full volume
        assertVolumeAt(0.4f, 8f, 2);    // 1 s before the end of a 2 s fade-out
        assertVolumeAt(0.8f, 9.5f, 2);  // after the sound: the loop ends, volume as set
    }

    @Test
    public void videoKeepsTheRestOfTheVolumeInsideARangeAndTheDefaultOutside() {
        FxVolumeEntity music = new FxVolumeEntity();
        music.startTime = 1000;
        music.endTime = 5000;
        music.volume = 30;
        FxVolumeEntity voice = new FxVolumeEntity();
        voice.startTime = 3000;
        voice.endTime = 8000;
        voice.volume = 60;
        manager.addVolumeEntity(music, 2);
        manager.addVolumeEntity(voice, 3);
        assertEquals(70, manager.getVideoVolume(2000, 1, 100));
        assertEquals(40, manager.getVideoVolume(4000, 1, 100));  // both match: the lower one
        assertEquals(100, manager.getVideoVolume(9000, 1, 100));
    }
}
