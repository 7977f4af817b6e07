package org.xvideo.videoeditor.database;

import java.io.Serializable;

/** The theme applied to the project: its material id and the folder holding its config.json. */
public class FxThemeU3DEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int fxThemeId;
    public String u3dThemePath;
}
