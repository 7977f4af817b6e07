// Stand-in for the native engine's helpers (hl.productor.fxlib.FxLibUtil): nothing native to release.
package hl.productor.fxlib;

public class FxLibUtil {
    public static void release() {
    }
}
