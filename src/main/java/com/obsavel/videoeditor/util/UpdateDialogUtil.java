package com.obsavel.videoeditor.util;

import android.app.AlertDialog;
import android.content.Context;

import com.makerperf.videoeditor.R;

/** Tells the user that a material needs a newer version of the app. */
public class UpdateDialogUtil {

    public static void show(Context context) {
        new AlertDialog.Builder(context).setMessage(R.string.material_needs_update)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
