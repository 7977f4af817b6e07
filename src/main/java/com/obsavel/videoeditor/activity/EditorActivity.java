package com.obsavel.videoeditor.activity;

import android.app.Activity;
import com.obsavel.videoeditor.util.DialogUtil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.makerperf.videoeditor.R;

import java.io.File;
import java.util.ArrayList;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

/** Shows the clips of the project it is given ("serializableImgData"); export opens ShareActivity. */
public class EditorActivity extends AppCompatActivity {
    /** An editor start that waits for the app to finish starting. */
    public static Intent pendingStartIntent;
    private MediaDatabase mediaDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
        if (mediaDatabase == null) {
            Toast.makeText(this, R.string.editor_no_project, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_editor);
        setTitle(R.string.editor_title);
        ((TextView) findViewById(R.id.tv_editor_total_duration)).setText(getString(R.string.editor_total_duration,
                SystemUtility.getTimeMinSecFormt(mediaDatabase.getTotalDuration())));
        ArrayList<String> rows = new ArrayList<String>();
        for (MediaClip clip : mediaDatabase.getClipArray()) {
            rows.add(new File(clip.path).getName() + "  " + SystemUtility.getTimeMinSecFormt(clip.duration));
        }
        ((ListView) findViewById(R.id.lv_editor_clips)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        findViewById(R.id.bt_editor_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditorActivity.this, ShareActivity.class);
                intent.putExtra("serializableImgData", mediaDatabase);
                intent.putExtra("exporttype", "4");
                intent.putExtra("editorType", getIntent().getStringExtra("editor_type"));
                intent.putExtra("isClip1080p", ((Boolean) mediaDatabase.getClipType()[2]).booleanValue());
                startActivity(intent);
            }
        });
    }

    /**
     * Tells that the current storage is full and offers the other one (position 0 primary, 1 the
     * SD card); runs on the main thread whatever thread asks.
     */
    public static void showStorageSwitchDialog(final Activity activity, final int textRes, final int position) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showConfirmDialog(activity, null, activity.getString(textRes), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        com.obsavel.videoeditor.tool.PreferenceUtil.setExportPathIndex(activity, position);
                        com.obsavel.videoeditor.VideoEditorApplication.getInstance().applyOutputPathType();
                    }
                });
            }
        });
    }
}
