package org.xvideo.videoeditor.draft;

import java.io.Serializable;

/** A draft: the file its project is kept in. */
public class DraftEntity implements Serializable {
    public String filePath;
    public long showTime;
}
