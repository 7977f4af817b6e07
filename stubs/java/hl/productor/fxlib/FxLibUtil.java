// Stand-in for the native engine's helpers (hl.productor.fxlib.FxLibUtil): nothing native to load or release.
package hl.productor.fxlib;

public class FxLibUtil {
    public static void release() {
    }

    /** The engine's libraries are already in place (nothing native to load). */
    public static void loadLibraries() {
    }
}
