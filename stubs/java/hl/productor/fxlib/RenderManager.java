// Stand-in for the native engine's render manager (hl.productor.fxlib.RenderManager): holds the render state.
package hl.productor.fxlib;

public class RenderManager {
    private static volatile RenderState renderState = RenderState.Preview;

    public static void setRenderState(RenderState state) {
        renderState = state;
    }
}
