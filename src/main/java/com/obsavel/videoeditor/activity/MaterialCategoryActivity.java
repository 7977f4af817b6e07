package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.adapter.MaterialFontListAdapter;
import com.obsavel.videoeditor.draftbox.MaterialStickerFragment;
import com.obsavel.videoeditor.draftbox.MaterialThemeFragment;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.Font;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One store category (extras "categoryIndex" and "categoryTitle"): it shows its title; the theme
 * (0), text style (3), GIF (4), sticker (5) and font (7) categories list their materials in
 * fl_material_category; music (1), FX (2) and sounds (6) go on to their own screens. Opened
 * with "category_type" 1, the screen picks a material for the editor: an applied one goes back to
 * the opener. "category_material_id" names a material whose preview or detail opens by itself.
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
        int categoryType = getIntent().getIntExtra("category_type", 0);
        isFromEditPage = categoryType == 1;
        Fragment fragment = null;
        int index = getIntent().getIntExtra("categoryIndex", -1);
        switch (index) {
            case 0:
                fragment = new MaterialThemeFragment(this, 0, true, true);
                break;
            case 1:
            case 2:
            case 6:
                // Music, FX and sounds have their own screens, opened like the store opens them.
                Intent intent = new Intent(getIntent()).setClass(this, index == 1 ? MaterialMusicActivity.class
                        : index == 2 ? MaterialFxActivity.class : MaterialSoundsActivity.class);
                startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT).putExtra("category_material_tag_id",
                        getIntent().getIntExtra("category_material_tag_id", 1)));
                finish();
                return;
            case 3:
            case 4:
            case 5:
                fragment = new MaterialStickerFragment(this, 0, true, categoryType);
                break;
            case 7:
                showFonts(categoryType);
                break;
            default:
                break;
        }
        if (fragment != null) {
            Bundle args = new Bundle();
            args.putInt("category_material_id", getIntent().getIntExtra("category_material_id", -1));
            // Text styles (material type 8) and GIFs (9) are listed like the stickers (1).
            args.putInt("material_type", index == 3 ? 8 : index == 4 ? 9 : 1);
            fragment.setArguments(args);
            // The lists load once they are the page the user sees.
            fragment.setUserVisibleHint(true);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_material_category, fragment).commit();
        }
    }

    /** A material applied on its detail or preview screen goes on to this screen's opener. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.hasExtra("apply_new_material_id")) {
            setResult(resultCode, data);
            finish();
        }
    }

    /** The server's fonts, listed through the font SDK. */
    private void showFonts(int mode) {
        ListView list = new ListView(this);
        ((FrameLayout) findViewById(R.id.fl_material_category)).addView(list);
        final MaterialFontListAdapter adapter = new MaterialFontListAdapter(this, mode);
        list.setAdapter(adapter);
        FontCenter.init(this);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final ArrayList<Material> fonts = new ArrayList<>();
                    for (Font font : FontCenter.getInstance().getFontList()) {
                        Material material = new Material();
                        material.setFont(font);
                        fonts.add(material);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.addMaterials(fonts, true);
                        }
                    });
                } catch (IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(R.string.network_bad);
                        }
                    });
                }
            }
        }).start();
    }
}
