// Stand-in for the native engine's clip kind (hl.productor.fxlib.MediaType).
package hl.productor.fxlib;

public enum MediaType {
    Video,
    Image
}
