// Stand-in for the native engine's render states (hl.productor.fxlib.RenderState).
package hl.productor.fxlib;

public enum RenderState {
    Preview,
    Output
}
