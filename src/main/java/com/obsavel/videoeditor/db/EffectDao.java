package com.obsavel.videoeditor.db;

import android.content.Context;

/** The FX materials the user has seen. */
public class EffectDao extends MaterialDbHelper {

    public EffectDao(Context context) {
        super(context, "fx");
    }
}
