package com.obsavel.videoeditor.tool;

import android.app.Dialog;
import android.content.Context;

/** The app's dialogs: a plain Dialog with the given theme. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
