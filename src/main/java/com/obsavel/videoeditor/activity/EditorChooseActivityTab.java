package com.obsavel.videoeditor.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The clip chooser: shows the mode it was opened for (extra "editortype") and lists the device's
 * clips of the kinds in "load_type" ("video", "image" or "image/video").
 */
public class EditorChooseActivityTab extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_choose);
        String editorType = getIntent().getStringExtra("editortype");
        int title = "trim".equals(editorType) ? R.string.trim_quick
                : "multi_trim".equals(editorType) ? R.string.trim_ultra_cut : R.string.editor_choose_clips;
        ((TextView) findViewById(R.id.tv_editor_choose_mode)).setText(title);
        String loadType = String.valueOf(getIntent().getStringExtra("load_type"));
        List<String> clips = new ArrayList<>();
        if (loadType.contains("video")) {
            addClips(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clips);
        }
        if (loadType.contains("image")) {
            addClips(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, clips);
        }
        ((ListView) findViewById(R.id.lv_editor_choose_clips)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, clips));
    }

    private void addClips(Uri uri, List<String> clips) {
        Cursor cursor = getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            clips.add(cursor.getString(0));
        }
        cursor.close();
    }
}
