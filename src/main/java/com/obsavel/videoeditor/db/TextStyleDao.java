package com.obsavel.videoeditor.db;

import android.content.Context;

/** The text-style materials the user has seen. */
public class TextStyleDao extends MaterialDbHelper {

    public TextStyleDao(Context context) {
        super(context, "text_style");
    }
}
