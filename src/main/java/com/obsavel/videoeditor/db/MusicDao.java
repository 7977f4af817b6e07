package com.obsavel.videoeditor.db;

import android.content.Context;

/** The music materials the user has seen. */
public class MusicDao extends MaterialDbHelper {

    public MusicDao(Context context) {
        super(context, "music");
    }
}
