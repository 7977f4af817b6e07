package com.obsavel.videoeditor.entity;

/** A timeline range (ms) where an added track plays at its own volume, with optional fades. */
public class FxVolumeEntity {
    public String path;
    public int startTime;
    public int endTime;
    /** The added track's share, 0-100; the video keeps 100 - volume. */
    public int volume;
    /** Fade-in and fade-out lengths in ms; 0 is none. */
    public int startGradualChangeTime;
    public int endGradualChangeTime;

    public boolean hasGradualChange() {
        return startGradualChangeTime > 0 || endGradualChangeTime > 0;
    }

    public boolean hasFadeOut() {
        return endGradualChangeTime > 0;
    }
}
