package com.obsavel.videoeditor.manager;

public class ActivityLauncher {
    /** A music path that export fades leave out; none is set, so every music range fades. */
    private static String excludedMusicPath;

    public static String getExcludedMusicPath() {
        return excludedMusicPath;
    }
}
