// Stand-in for the native engine's muxer (org.stagex.danmaku.player.VideoMuxer): an abort flag the export driver reads.
package org.stagex.danmaku.player;

public class VideoMuxer {
    private static volatile boolean aborted;

    public static void nativeAbortTranscodingRunningInfo() {
        aborted = true;
    }

    public static boolean isAborted() {
        return aborted;
    }

    public static void reset() {
        aborted = false;
    }
}
