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
}
