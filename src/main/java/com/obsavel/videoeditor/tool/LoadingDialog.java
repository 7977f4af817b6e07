/*
 * Builds a dialog whose whole content is a spinning ProgressBar. create and newInstance each
 * return a new dialog that the caller must still show.
 */
package com.obsavel.videoeditor.tool;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** The spinner shown while a list is being fetched. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public static LoadingDialog newInstance(Context context) {
        return create(context);
    }
}
