package org.xvideo.videoeditor.database;

import java.io.Serializable;

/** A subtitle text on the project. The config_* values are the layout of drafts saved before version 1. */
public class TextEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public float offset_x;
    public float offset_y;
    public float size;
    public float config_offset_x;
    public float config_offset_y;
    public float config_size;
    /** The font's key in VideoEditorApplication.fontEntityMap. */
    public String font;
}
