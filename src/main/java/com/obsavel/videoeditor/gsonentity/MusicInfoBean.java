package com.obsavel.videoeditor.gsonentity;

import java.io.Serializable;

/** A music preview played by PlayService: the material, its address, and how far it has got. */
public class MusicInfoBean implements Serializable {

    private final int materialID;
    private final String musicUrl;
    private int music_duration;
    private int music_progress;
    private int music_buffering_progress;

    public MusicInfoBean(int materialID, String musicUrl) {
        this.materialID = materialID;
        this.musicUrl = musicUrl;
    }

    public int getMaterialID() {
        return materialID;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    /** Length in ms. */
    public int getMusic_duration() {
        return music_duration;
    }

    public void setMusic_duration(int music_duration) {
        this.music_duration = music_duration;
    }

    /** Played share in percent. */
    public int getMusic_progress() {
        return music_progress;
    }

    public void setMusic_progress(int music_progress) {
        this.music_progress = music_progress;
    }

    /** Buffered share in percent. */
    public int getMusic_buffering_progress() {
        return music_buffering_progress;
    }

    public void setMusic_buffering_progress(int music_buffering_progress) {
        this.music_buffering_progress = music_buffering_progress;
    }
}
