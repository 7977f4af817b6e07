package com.obsavel.videoeditor;

/** The editor's export state, shared by the export screen and the engine. */
public class EditorConfig {
    /** The finished export's file, set by the engine before it reports the end. */
    public static volatile String exportOutputPath;
    /** The export also turns the video into a GIF of GIF_WIDTH x GIF_HEIGHT. */
    public static volatile boolean GIF_EXPORT_ENABLE;
    /** A single video is turned straight into a GIF. */
    public static volatile boolean GIF_SINGLE_ENABLE;
    public static int GIF_WIDTH;
    public static int GIF_HEIGHT;
    public static boolean exportAborted;
}
