package com.obsavel.videoeditor.manager;

/** The size the export encodes at, set by the export screen before the engine starts. */
public class ExportSurface {
    public static int width;
    public static int height;

    public static void reset() {
        width = 0;
        height = 0;
    }

    public static void setSize(int w, int h) {
        width = w;
        height = h;
    }
}
