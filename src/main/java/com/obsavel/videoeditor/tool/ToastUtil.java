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

    /** The string resource's toast; gravity -1 keeps the default place, duration 0 is short. */
    public static void show(int resId, int gravity, int duration) {
        Toast toast = Toast.makeText(VideoEditorApplication.getInstance(), resId,
                duration == 0 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    public static void show(int resId) {
        show(resId, -1, 0);
    }

    public static void showToast(int resId) {
        show(resId, -1, 0);
    }

    public static void showToast(int resId, int gravity, int duration) {
        show(resId, gravity, duration);
    }

    /** gravity -1 keeps the default place; duration 0 short, 1 long, or ms (long when over 2 s). */
    public static void show(String msg, int gravity, int duration) {
        Toast toast = Toast.makeText(VideoEditorApplication.getInstance(), msg,
                duration == 1 || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (gravity != -1) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }

    public static void showToast(String msg, int gravity, int duration) {
        show(msg, gravity, duration);
    }
}
