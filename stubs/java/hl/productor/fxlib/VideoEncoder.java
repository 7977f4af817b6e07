// Stand-in for the native engine's software encoder (hl.productor.fxlib.VideoEncoder): an abort flag the export driver reads.
package hl.productor.fxlib;

public class VideoEncoder {
    static volatile boolean aborted;

    public static void AbortEncode() {
        aborted = true;
    }

    public static void ReleaseEncodingBuffer() {
    }

    /** True once AbortEncode was called for the export set up last. */
    public static boolean isAborted() {
        return aborted;
    }

    /** A new export starts unaborted. */
    public static void reset() {
        aborted = false;
    }
}
