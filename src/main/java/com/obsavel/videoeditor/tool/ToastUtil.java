package com.obsavel.videoeditor.tool;

import android.widget.Toast;

import com.obsavel.videoeditor.VideoEditorApplication;

/** A short toast from the application context. */
public class ToastUtil {

    public static void showToast(String msg) {
        Toast.makeText(VideoEditorApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void show(int resId) {
        showToast(VideoEditorApplication.getInstance().getString(resId));
    }

    /** A toast; duration 1 is long, else short (the gravity argument is not used). */
    public static void show(String msg, int gravity, int duration) {
        Toast.makeText(VideoEditorApplication.getInstance(), msg, duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** A toast; duration 1 is long, else short. */
    public static void show(String msg, int duration) {
        show(msg, -1, duration);
    }

    public static void showDefault(String msg) {
        showToast(msg);
    }

    /** A toast of Toast.LENGTH_SHORT or LENGTH_LONG. */
    public static void showToastWithDuration(String msg, int duration) {
        Toast.makeText(VideoEditorApplication.getInstance(), msg, duration).show();
    }
}
