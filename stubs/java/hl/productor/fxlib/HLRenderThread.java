// Stand-in for the native engine's render thread (hl.productor.fxlib.HLRenderThread): there is none to release.
package hl.productor.fxlib;

public class HLRenderThread {
    public static void release() {
    }
}
