/*
 * Shows the editing guide with a toolbar whose up arrow closes the screen.
 */
package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.makerperf.videoeditor.R;

/** Editing tips: how to make, edit and export a video. */
public class EditGuideActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_guide);
        // The toolbar id comes from another library's R class, so the layout must hold a view with
        // that id before setTitle can run.
        Toolbar toolbar = (Toolbar) findViewById(com.aiming.mdt.R.id.toolbar);
        toolbar.setTitle(R.string.setting_edit_guide);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home, and finishing returns to
        // the screen below.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
