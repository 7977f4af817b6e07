package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.makerperf.videoeditor.R;

/**
 * The camera screen. Recording needs the device's camera, which this build does not drive: the
 * screen opens with its back, which returns to the caller with no recording.
 */
public class CameraActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        findViewById(R.id.iv_camera_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }
}
