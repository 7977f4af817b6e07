/*
 * Routes all three names to ToastUtil.show at the default position. The context is ignored because
 * ToastUtil shows from the application context.
 */
package com.obsavel.videoeditor.tool;

import android.content.Context;

/** Short toasts; the flag asks for a long one. */
public class ToastHelper {

    public static void show(Context context, String msg, boolean longDuration) {
        // true becomes duration 1 (long) and false becomes 0 (short).
        ToastUtil.show(msg, -1, longDuration ? 1 : 0);
    }

    public static void showToast(Context context, String msg, boolean longDuration) {
        show(context, msg, longDuration);
    }

    public static void showMessage(Context context, String msg, boolean longDuration) {
        show(context, msg, longDuration);
    }
}
