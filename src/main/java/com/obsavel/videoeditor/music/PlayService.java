/*
 * A started, unbound service that plays one music preview at a time through the MusicPlayer
 * singleton and passes its callbacks to a static MusicPlayerListener. Each play request first
 * stops the current music, then registers this service as MusicPlayer's callback and opens the new
 * address. The listener hears the stopped, prepared, progress, error and finished events for the
 * bean held in playing.
 */
package com.obsavel.videoeditor.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.util.MusicPlayer;

/**
 * Plays a music list's previews through MusicPlayer. ACTION_MEDIA_PLAY with the extra
 * "musicInfoBean" plays that music (a file path or a remote address), ACTION_MEDIA_STOP_SERVICE
 * stops it; the listener set by the showing screen hears what happens.
 */
public class PlayService extends Service implements MusicPlayer.MusicPlayerCallback {

    public static final String ACTION_MEDIA_PLAY = "com.obsavel.videoeditor.ACTION_MEDIA_PLAY";
    public static final String ACTION_MEDIA_STOP_SERVICE = "com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE";

    /**
     * Static, so a screen can set it before the service starts, and it outlives any one service
     * instance.
     */
    private static MusicPlayerListener musicListener;

    private MusicInfoBean playing;

    public static void setMusicListener(MusicPlayerListener listener) {
        musicListener = listener;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives no action, so the call only returns.
        String action = intent == null ? null : intent.getAction();
        if (ACTION_MEDIA_PLAY.equals(action)) {
            stopPlaying();
            playing = (MusicInfoBean) intent.getSerializableExtra("musicInfoBean");
            MusicPlayer.getInstance().setCallback(this);
            // An address starting with "http" is opened as a remote stream, and any other address
            // as a local file.
            MusicPlayer.getInstance().open(playing.getMusicUrl(), playing.getMusicUrl().startsWith("http"));
        } else if (ACTION_MEDIA_STOP_SERVICE.equals(action)) {
            stopPlaying();
            stopSelf();
        }
        // The system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    private void stopPlaying() {
        if (playing != null) {
            MusicPlayer.getInstance().release();
            if (musicListener != null) {
                musicListener.onMusicStopped(playing.getMaterialID());
            }
            playing = null;
        }
    }

    @Override
    public void onProgress(MediaPlayer mediaPlayer, float played) {
        if (playing != null && musicListener != null) {
            // A duration of 0 marks a bean not yet prepared, so onMusicPrepared fires once, on the
            // first progress tick.
            if (playing.getMusic_duration() == 0) {
                playing.setMusic_duration(mediaPlayer.getDuration());
                musicListener.onMusicPrepared(mediaPlayer, playing);
            }
            // played is a fraction; for example, 0.375 becomes 37.
            playing.setMusic_progress((int) (played * 100));
            musicListener.onMusicProgress(playing);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (playing != null) {
            // Stored on the bean only; the listener sees it with the next progress call.
            playing.setMusic_buffering_progress(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (playing != null && musicListener != null) {
            musicListener.onMusicFinished(playing.getMaterialID());
        }
    }

    @Override
    public void onError(MediaPlayer mediaPlayer) {
        if (playing != null && musicListener != null) {
            musicListener.onMusicError(playing);
        }
    }

    @Override
    public void onDestroy() {
        stopPlaying();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
