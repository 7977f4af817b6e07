package com.obsavel.videoeditor.tool;

import android.app.Dialog;
import android.content.Context;

/** The app's dialogs: a plain Dialog with the given theme. */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Sets whether a touch outside closes the dialog, then shows it. */
    public void configure(BaseDialog dialog, boolean cancelOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
    }
}
