package com.obsavel.videoeditor.control;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;

/** Removes a deleted or renamed video's entry from the media store. */
public class DraftFileDeleter {

    public DraftFileDeleter(Context context, File file) {
        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA + "=?", new String[]{file.getAbsolutePath()});
    }
}
