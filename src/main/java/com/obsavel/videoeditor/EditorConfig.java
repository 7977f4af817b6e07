package com.obsavel.videoeditor;

import android.content.Context;

import hl.productor.view.ExportPreviewView;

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
    private static int state;

    /** The editor's stage; 4 is exporting. */
    public static void setState(int newState) {
        state = newState;
    }

    /**
     * Turns the single video set up for export straight into a GIF in exportDir, named name (or
     * the time when empty). The engine reports progress and the end like any export.
     */
    public static void startGifExport(Context context, String exportDir, String tempDir, int startTime, String name) {
        ExportPreviewView.startGifOutput(exportDir, name);
    }
}
