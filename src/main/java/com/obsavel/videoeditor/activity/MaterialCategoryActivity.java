package com.obsavel.videoeditor.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.makerperf.videoeditor.R;

/**
 * One store category (extras "categoryIndex" and "categoryTitle"): it shows its title. The theme
 * (0), sticker (5) and font (7) categories get their lists in fl_material_category with their
 * fragments.
 */
public class MaterialCategoryActivity extends BaseActivity {

    /** Set when the editor opens the store to pick a theme: an applied theme then goes back to it. */
    public static boolean isFromEditPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_category);
        String title = getIntent().getStringExtra("categoryTitle");
        setTitle(title);
        ((TextView) findViewById(R.id.tv_material_category_title)).setText(title);
    }
}
