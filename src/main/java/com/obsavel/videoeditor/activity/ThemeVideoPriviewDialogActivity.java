/*
 * Fills a preview screen from the intent's material and finishes on either button; only the add
 * button also sets a result, so closing or leaving any other way returns the default canceled
 * result to the caller.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;

/**
 * The preview of a theme or FX (extra "material"): its picture, name and description. Opened to
 * choose an FX (extra "is_show_add_icon" 1), an installed one is added: result 10 with its id as
 * the int "apply_new_material_id".
 */
public class ThemeVideoPriviewDialogActivity extends BaseActivity implements View.OnClickListener {

    private Material material;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_video_preview);
        // The "material" extra is required, since the lines below read its name, paper and picture
        // with no null check.
        material = (Material) getIntent().getSerializableExtra("material");
        ((TextView) findViewById(R.id.tv_preview_name)).setText(material.getMaterial_name());
        ((TextView) findViewById(R.id.tv_preview_paper)).setText(material.getMaterial_paper());
        VideoEditorApplication.getInstance().displayImage(material.getMaterial_pic(),
                (ImageView) findViewById(R.id.iv_preview_pic), null);
        // A material counts as installed when the download manager's site-info store holds a
        // record under its id.
        boolean installed = VideoEditorApplication.getInstance().getDownloadManager().siteInfoDao
                .getSiteInfo(material.getId()) != null;
        View add = findViewById(R.id.btn_preview_add);
        // The add button needs both conditions, e.g. an installed FX opened with
        // "is_show_add_icon" 0 shows no add button.
        add.setVisibility(installed && getIntent().getIntExtra("is_show_add_icon", 0) == 1
                ? View.VISIBLE : View.GONE);
        add.setOnClickListener(this);
        findViewById(R.id.btn_preview_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_preview_add) {
            // The result is set before finish() below, so the caller receives 10 and the id
            // together.
            setResult(10, new Intent().putExtra("apply_new_material_id", material.getId()));
        }
        finish();
    }
}
