package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DateUtil;

import org.stagex.danmaku.helper.SystemUtility;

import java.io.File;

/**
 * The camera screen: the back camera's preview and a record button; a second tap stops the clip.
 * The clip goes to the caller's EXTRA_OUTPUT, else to a new file in the video folder that is added
 * to the media store and to My Studio's videos, and the screen returns RESULT_OK with the clip's URI.
 * Cancel drops a clip being recorded and returns RESULT_CANCELED.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {

    private Camera camera;
    private SurfaceHolder preview;
    /** The recorder of the clip being recorded, null when none is. */
    MediaRecorder recorder;
    /** The caller's EXTRA_OUTPUT, or null: then the clip is a new file in the video folder. */
    private Uri output;
    private File clip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ((SurfaceView) findViewById(R.id.sv_camera_preview)).getHolder().addCallback(this);
        findViewById(R.id.iv_camera_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder != null) {
                    stopRecording(false);
                }
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.bt_camera_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recorder == null) {
                    startRecording();
                } else {
                    stopRecording(true);
                }
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        preview = holder;
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // no back camera (open gives null), or another app holds it
            if (camera != null) {
                camera.release();
                camera = null;
            }
            ToastUtil.show(R.string.camera_util_no_camera_tip);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (recorder != null) {
            stopRecording(true);
        }
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startRecording() {
        if (camera == null) {
            return;
        }
        recorder = new MediaRecorder();
        try {
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
            recorder.setPreviewDisplay(preview.getSurface());
            if (output == null) {
                clip = new File(StoragePaths.getVideoDir(1),
                        "camera_" + DateUtil.getCurrentDate("yyyyMMddHHmmss") + ".mp4");
                recorder.setOutputFile(clip.getPath());
                recorder.prepare();
            } else {
                ParcelFileDescriptor file = getContentResolver().openFileDescriptor(output, "w");
                try {
                    recorder.setOutputFile(file.getFileDescriptor());
                    recorder.prepare();
                } finally {
                    file.close();
                }
            }
            recorder.start();
            ((TextView) findViewById(R.id.bt_camera_record)).setText(R.string.camera_stop);
        } catch (Exception e) {
            LogUtil.error("CameraActivity", "recording did not start: " + e);
            recorder.release();
            recorder = null;
            camera.lock();
        }
    }

    /** Ends the clip and returns its URI; a clip not kept (Cancel) or stopped before any frame came is dropped. */
    private void stopRecording(boolean keep) {
        boolean recorded = keep;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            recorded = false;
        }
        recorder.release();
        recorder = null;
        camera.lock();
        ((TextView) findViewById(R.id.bt_camera_record)).setText(R.string.camera_record);
        if (!recorded) {
            if (output == null) {
                clip.delete();
            }
            return;
        }
        Uri uri = output;
        if (uri == null) {
            MediaScannerConnection.scanFile(this, new String[]{clip.getPath()}, new String[]{"video/mp4"}, null);
            VideoEditorApplication.getInstance().onExportFinished(clip.getPath(), false, 0,
                    SystemUtility.getMinSecFormtTime(Tools.getVideoRealWidthHeight(clip.getPath())[3]));
            uri = Uri.fromFile(clip);
        }
        setResult(Activity.RESULT_OK, new Intent().setData(uri));
        finish();
    }
}
