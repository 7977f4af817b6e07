package com.obsavel.videoeditor.media;

import com.obsavel.videoeditor.activity.Tools;

public class MediaInfoUtils {

    /** {width, height, rotation, duration ms} of a video, read by the platform's retriever. */
    public static int[] getVideoInfo(String path) {
        return Tools.getVideoRealWidthHeight(path);
    }
}
