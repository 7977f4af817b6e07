package org.xvideo.videoeditor.database;

import java.io.Serializable;

/** A sticker, an FX (or a hand drawing) on the project. The config* values are the layout of drafts saved before version 1. */
public class FxStickerEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public float stickerPosX;
    public float stickerPosY;
    public float stickerWidth;
    public float stickerHeight;
    public float configStickerPosX;
    public float configStickerPosY;
    public float configStickerWidth;
    public float configStickerHeight;
    /** The material it comes from, and whether that is an FX rather than a sticker. */
    public int materialId;
    public boolean isFx;
}
