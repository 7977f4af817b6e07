package com.obsavel.videoeditor;

import android.app.Application;

public class VideoEditorApplication extends Application {

    private static VideoEditorApplication instance;

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
