package com.obsavel.videoeditor.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** The clip chooser: lists the device's clips of the kinds in "load_type" ("video", "image" or "image/video"). */
public class EditorChooseActivityTab extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String loadType = String.valueOf(getIntent().getStringExtra("load_type"));
        List<String> clips = new ArrayList<>();
        if (loadType.contains("video")) {
            addClips(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clips);
        }
        if (loadType.contains("image")) {
            addClips(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, clips);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, clips));
        setContentView(list);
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
