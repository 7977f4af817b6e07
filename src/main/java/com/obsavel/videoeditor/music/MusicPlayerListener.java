/*
 * Callbacks from PlayService: the progress, prepared, error and reset ones get the music's
 * MusicInfoBean, while the stopped and finished ones get only its material id.
 */
package com.obsavel.videoeditor.music;

import android.media.MediaPlayer;

import com.obsavel.videoeditor.gsonentity.MusicInfoBean;

/** Hears the music preview PlayService plays. */
public interface MusicPlayerListener {

    void onMusicProgress(MusicInfoBean musicInfoBean);

    void onMusicPrepared(MediaPlayer mediaPlayer, MusicInfoBean musicInfoBean);

    void onMusicError(MusicInfoBean musicInfoBean);

    void onMusicReset(MusicInfoBean musicInfoBean);

    void onMusicStopped(int materialId);

    void onMusicFinished(int materialId);
}
