package com.obsavel.videoeditor.entity;

import java.io.Serializable;

/** An audio clip of an export: its source, length and trims, and where it plays on the timeline (ms). */
public class FxSoundClip implements Serializable {
    private static final long serialVersionUID = 1L;

    public String srcPath;
    public int soundDuration;
    public int trimStartTime;
    public int trimEndTime;
    public int gVideoStartTime;
    public int gVideoEndTime;
}
