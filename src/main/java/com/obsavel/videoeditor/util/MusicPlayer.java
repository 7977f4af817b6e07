/*
 * One shared player wraps one MediaPlayer at a time. open releases any previous player, builds a
 * new one and prepares it: synchronously for local files, asynchronously for streams. onPrepared
 * then starts playback and the 200 ms progress loop on the main looper. The prepared flag guards
 * play, pause, seekTo and isPlaying, so these calls do nothing before preparation or after stop.
 * stop tears down the loop and the player; release also drops the callback.
 */
package com.obsavel.videoeditor.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one music file or stream at a time for the music previews. Its callback hears, on the main
 * thread, the played share (0 to 1, every 200 ms while playing), buffering, the end and errors.
 */
public class MusicPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    public interface MusicPlayerCallback {
        void onProgress(MediaPlayer mediaPlayer, float played);

        void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

        void onCompletion(MediaPlayer mediaPlayer);

        void onError(MediaPlayer mediaPlayer);
    }

    private static MusicPlayer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared;
    private MusicPlayerCallback callback;

    /**
     * It reposts itself every time, so the loop runs until stop removes it. The report is skipped
     * while paused or while the duration is not yet known (0 or less), which also avoids dividing
     * by zero.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (isPlaying() && callback != null && player.getDuration() > 0) {
                callback.onProgress(player, player.getCurrentPosition() / (float) player.getDuration());
            }
            handler.postDelayed(this, 200);
        }
    };

    public static synchronized MusicPlayer getInstance() {
        if (instance == null) {
            instance = new MusicPlayer();
        }
        return instance;
    }

    public void setCallback(MusicPlayerCallback callback) {
        this.callback = callback;
    }

    /** Starts playing path: a local file, or a remote address that is streamed. */
    public void open(String path, boolean remote) {
        // Releasing first keeps a single MediaPlayer alive and stops the old player's progress
        // loop.
        stop();
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        try {
            player.setDataSource(path);
            if (remote) {
                player.prepareAsync();
            } else {
                player.prepare();
                // prepare() does not fire the prepared listener, so it is called by hand to start
                // a local file the same way as a stream.
                onPrepared(player);
            }
        } catch (IOException | RuntimeException e) {
            // Failures from setDataSource or prepare go to the same error callback that the player
            // itself would use.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        mediaPlayer.start();
        // Removing before posting keeps a single progress loop, even if onPrepared runs twice.
        handler.removeCallbacks(progress);
        handler.post(progress);
    }

    public void play() {
        if (player != null && prepared) {
            player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    /** Plays on from the given share (0 to 1) of the music. */
    public void seekTo(float played) {
        if (player != null && prepared) {
            // For example, a 180000 ms track with played 0.5 seeks to 90000 ms. Playback resumes
            // even if it was paused.
            player.seekTo((int) (player.getDuration() * played));
            player.start();
        }
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public void stop() {
        handler.removeCallbacks(progress);
        prepared = false;
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /** Stops and forgets the callback. */
    public void release() {
        stop();
        callback = null;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (callback != null) {
            callback.onCompletion(mediaPlayer);
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        if (callback != null) {
            callback.onError(mediaPlayer);
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        if (callback != null) {
            callback.onBufferingUpdate(mediaPlayer, percent);
        }
    }
}
