package org.xvideo.videoeditor.database;

import java.io.Serializable;

/** A music or voice track placed on the project's timeline. */
public class SoundEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;
    /** Where the sound starts and ends on the timeline, in ms. */
    public int gVideoStartTime;
    public int gVideoEndTime;
    /** The video's own volume (0-100) while this sound plays; the sound gets 100 - musicset_video. */
    public int musicset_video = 50;
}
