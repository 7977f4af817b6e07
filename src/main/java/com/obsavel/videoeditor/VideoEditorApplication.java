package com.obsavel.videoeditor;

import android.app.Application;
import android.content.Context;

public class VideoEditorApplication extends Application {

    private static VideoEditorApplication instance;

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context, boolean current) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
