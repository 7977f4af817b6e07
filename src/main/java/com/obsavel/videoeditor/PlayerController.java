package com.obsavel.videoeditor;

import android.app.Activity;
import android.os.Handler;

import com.obsavel.videoeditor.entity.FxVolumeEntity;
import com.obsavel.videoeditor.manager.FxVolumeManager;

import hl.productor.view.ExportPreviewView;

import org.stagex.danmaku.player.AudioVideoMuxInfo;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.SoundEntity;

/** Plays a project on the engine's view, or sets it up for export. */
public class PlayerController {
    private final ExportPreviewView view;

    public PlayerController(Activity activity, ExportPreviewView view, Handler handler) {
        this.view = view;
    }

    /** The encoded size is handed to the engine with startOutput. */
    public void setOutputSize(int width, int height) {
    }

    public void setMediaDatabase(MediaDatabase mediaDatabase) {
        view.setMediaDatabase(mediaDatabase);
    }

    /**
     * Export mode builds the mux info, with the volume ranges and fades of FxVolumeManager (the
     * project's music over the video, with the fixed 2 s fades when music fade is on), and sets the
     * engine up to export (it then reports 52). Otherwise playback starts at position (ms).
     */
    public void setPlayMode(boolean exportMode, int position) {
        if (exportMode) {
            FxVolumeManager volumeManager = FxVolumeManager.getInstance();
            volumeManager.setMediaEngine(view);
            volumeManager.clearAllEntities();
            SoundEntity music = view.getMediaDatabase() == null ? null : view.getMediaDatabase().music;
            if (music != null) {
                FxVolumeEntity volume = new FxVolumeEntity();
                volume.path = music.path;
                volume.startTime = music.gVideoStartTime;
                volume.endTime = music.gVideoEndTime;
                volume.volume = 100 - music.musicset_video;
                volume.startGradualChangeTime = volume.endGradualChangeTime =
                        UserPrefs.isMusicFadeFlag(VideoEditorApplication.getInstance()) ? 2000 : 0;
                volumeManager.addVolumeEntity(volume, 2);
            }
            AudioVideoMuxInfo muxInfo = new AudioVideoMuxInfo();
            volumeManager.fillMuxInfo(muxInfo);
            view.prepareOutput(muxInfo);
        } else {
            view.seekTo(position / 1000f);
            view.setPlaying(true);
        }
    }
}
