package com.obsavel.videoeditor.entity;

import java.io.Serializable;

import hl.productor.fxlib.MediaType;

/** A clip as the engine plays it: its source, its kind, and where it sits on the timeline (ms). */
public class MediaClipEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    public MediaType type;
    /** Length of the source (a still image gets a fixed length). */
    public int duration;
    public int trimStartTime;
    public int trimEndTime;
    public int gVideoClipStartTime;
    public int gVideoClipEndTime;
    public String cacheImagePath;
    public int width;
    public int height;
}
