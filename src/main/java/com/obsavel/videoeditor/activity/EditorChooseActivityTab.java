/*
 * Lists local media files of the requested kinds, tracks the user's picks in tap order across
 * recreation, and turns them into a new project for EditorActivity. query fills paths from the
 * media store once in onCreate, and names mirrors paths index for index, so a list position maps
 * straight to a path. The picks live in chosen, which onSaveInstanceState saves and onCreate
 * restores before the list is built. openEditor adds each pick to a fresh MediaDatabase, reports
 * any refused file, and starts the editor only when at least one clip was accepted.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.manager.StoragePaths;

import java.io.File;
import java.util.ArrayList;

import org.xvideo.videoeditor.database.MediaDatabase;

/**
 * Lists the device's videos and images for the load_type asked ("video", "image" or
 * "image/video"). The clips chosen, in the order chosen, make a MediaDatabase that opens the editor
 * (with the theme applied in the store, "apply_new_theme_id", if any).
 */
public class EditorChooseActivityTab extends AppCompatActivity {
    private final ArrayList<String> paths = new ArrayList<String>();
    private final ArrayList<String> chosen = new ArrayList<String>();
    private String loadType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_choose);
        setTitle(R.string.editor_choose_title);
        loadType = getIntent().getStringExtra("load_type");
        // A missing or empty load_type means both kinds; "image/video" contains both words, so
        // both queries below run.
        if (loadType == null || loadType.isEmpty()) {
            loadType = "image/video";
        }
        // Videos are queried before images, so with both kinds every video precedes every image in
        // the list, each group newest first.
        if (loadType.contains("video")) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }
        if (loadType.contains("image")) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        ArrayList<String> names = new ArrayList<String>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        // Picks made before a recreation come back in their original order.
        if (savedInstanceState != null) {
            ArrayList<String> saved = savedInstanceState.getStringArrayList("chosen");
            if (saved != null) {
                chosen.addAll(saved);
            }
        }
        ListView list = (ListView) findViewById(R.id.lv_editor_choose);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setEmptyView(findViewById(R.id.tv_editor_choose_empty));
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles: remove returns true for a path already chosen, otherwise the path
                // is appended, so chosen keeps tap order; tapping A, B, then A leaves [B].
                if (!chosen.remove(paths.get(position))) {
                    chosen.add(paths.get(position));
                }
            }
        });
        findViewById(R.id.bt_editor_choose_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEditor();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("chosen", chosen);
    }

    /** Adds the media files under uri, newest first. */
    private void query(Uri uri) {
        // Only the DATA column, the file path, is read, sorted by DATE_MODIFIED descending so the
        // newest come first.
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
        // A null cursor leaves that kind of media out of the list.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose path is null or not an existing file are skipped, so each listed
                // entry was a file on disk at query time.
                if (path != null && new File(path).isFile()) {
                    paths.add(path);
                }
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
    }

    private void openEditor() {
        if (chosen.isEmpty()) {
            Toast.makeText(this, R.string.editor_choose_none, Toast.LENGTH_SHORT).show();
            return;
        }
        MediaDatabase mediaDatabase = new MediaDatabase(StoragePaths.getTempDir(), "editor_project");
        for (String path : chosen) {
            // A nonzero result from addClip counts as a refusal: the file's name goes into a toast
            // and the loop goes on with the remaining picks.
            if (mediaDatabase.addClip(path, loadType, true) != 0) {
                Toast.makeText(this, getString(R.string.editor_choose_refused, new File(path).getName()),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // If every pick was refused, the screen stays open instead of starting an editor with no
        // clips.
        if (mediaDatabase.getClipArray().isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, EditorActivity.class);
        // The incoming editortype extra is renamed editor_type for the editor, which checks it
        // against gif_video at export.
        intent.putExtra("editor_type", getIntent().getStringExtra("editortype"));
        intent.putExtra("serializableImgData", mediaDatabase);
        // The store's theme id is forwarded only when present, since the editor applies a theme
        // whenever that extra exists.
        if (getIntent().hasExtra("apply_new_theme_id")) {
            intent.putExtra("apply_new_theme_id", getIntent().getIntExtra("apply_new_theme_id", 0));
        }
        startActivity(intent);
    }
}
