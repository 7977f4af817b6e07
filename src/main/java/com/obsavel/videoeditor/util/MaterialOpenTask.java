package com.obsavel.videoeditor.util;

import android.app.Activity;
import android.content.Intent;

import com.obsavel.videoeditor.gsonentity.Material;

import java.io.File;

/**
 * Gets a chosen music material ready for the editor: the result carries the material, the file to
 * play (its download when installed, else its address on the server) and the editor mode.
 */
public class MaterialOpenTask {

    /** Gets the editor's data for the material. */
    public interface MaterialOpenCallback {
        void onOpen(Intent data);
    }

    private final Material material;
    private final MaterialOpenCallback callback;
    private final String editorMode;

    public MaterialOpenTask(Activity activity, Material material, MaterialOpenCallback callback, String editorMode) {
        this.material = material;
        this.callback = callback;
        this.editorMode = editorMode;
    }

    public void start() {
        String musicPath = material.getMusicPath();
        Intent data = new Intent();
        data.putExtra("material", material);
        data.putExtra("musicPath", new File(musicPath).isFile() ? musicPath : material.getMaterial_pic());
        data.putExtra("editor_mode", editorMode);
        callback.onOpen(data);
    }
}
