package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** Base of the app's screens: an AppCompatActivity that keeps itself as activityContext. */
public class BaseActivity extends AppCompatActivity {

    protected Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
    }

    /** Registers the screen in the application's list of open screens. */
    protected void initActivity() {
        com.obsavel.videoeditor.VideoEditorApplication.getActivityList().add(this);
    }

    protected void releaseActivity() {
        com.obsavel.videoeditor.VideoEditorApplication.getActivityList().remove(this);
    }
}
