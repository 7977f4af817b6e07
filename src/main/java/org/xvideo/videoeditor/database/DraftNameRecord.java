package org.xvideo.videoeditor.database;

import java.io.Serializable;

/** An exported video in My Studio: its file, size and length as shown, and the name the user gave it. */
public class DraftNameRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String filePath;
    public String fileSize;
    public String videoName;
    public String videoDuration;
    public String newName;
    public long showTime;
    public int isShowName;
    public int ordinal;
    /** List-only: an ad row's kind (0 = a video), and the batch selection. */
    public int adType;
    public int isSelect;
}
