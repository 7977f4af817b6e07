package com.obsavel.videoeditor.tool;

import android.content.Context;
import android.widget.Toast;

/** Short toasts; the flag asks for a long one. */
public class ToastHelper {

    public static void show(Context context, String msg, boolean longDuration) {
        Toast.makeText(context, msg, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String msg, boolean longDuration) {
        show(context, msg, longDuration);
    }

    public static void showMessage(Context context, String msg, boolean longDuration) {
        show(context, msg, longDuration);
    }
}
