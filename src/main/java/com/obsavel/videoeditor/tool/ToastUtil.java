package com.obsavel.videoeditor.tool;

import android.view.Gravity;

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

    public static void show(int resId, int gravity, int duration) {
        show(VideoEditorApplication.getInstance().getString(resId), gravity, duration);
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
