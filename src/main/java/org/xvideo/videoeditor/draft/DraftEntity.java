package org.xvideo.videoeditor.draft;

import org.xvideo.videoeditor.database.MediaDatabase;

import java.io.Serializable;

/** A saved draft: its row in the drafts table; the project itself lies in the file at filePath. */
public class DraftEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String uuid;
    public String filePath;
    public String drafName;
    public String ordinalName;
    public int ordinal;
    public int isShowName;
    public String showPicPath;
    public long showTime;
    public int drafDuration;
    public int versionCode;
    /** List-only: an ad row's kind (0 = a draft), and the batch selection. */
    public int adType;
    public int isSelect;
    /** The project, once loaded (findDraft) or to be saved (saveDraft). */
    public MediaDatabase previewProjectDatabase;

    public MediaDatabase getMediaDatabase() {
        if (previewProjectDatabase == null && filePath != null) {
            previewProjectDatabase = DraftDatabase.readProject(filePath);
            if (previewProjectDatabase != null) {
                previewProjectDatabase.draftFilePath = filePath;
            }
        }
        return previewProjectDatabase;
    }
}
