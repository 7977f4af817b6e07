package org.xvideo.videoeditor.database;

import com.obsavel.videoeditor.entity.MediaClipEntity;

/** One clip of the project, as the editor keeps it. */
public class MediaClip extends MediaClipEntity {
    private static final long serialVersionUID = 1L;
}
