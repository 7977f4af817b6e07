/*
 * Builds the store's category list and opens the chosen category. onCreate fills names and the
 * icon list side by side from two arrays, so a row's list position is its category number, and it
 * may append one ad row at the end. onItemClick routes by that position to a screen, stores the
 * category's current version code in UserPrefs, and redraws the list. The screen adds itself to
 * the application's activity list in onCreate and removes itself in onDestroy.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.MaterialStoreAdapter;
import com.obsavel.videoeditor.control.CacheCodeManager;
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.tool.AdConfig2;

import java.util.ArrayList;

/**
 * The material store: its categories with their counts, numbered as push messages number them; a
 * category opens its list and is no longer marked new. Themes (0), text styles (3), GIFs (4),
 * stickers (5) and fonts (7) open MaterialCategoryActivity with their index; music (1), FX (2) and
 * sounds (6) open their own screens on their first server category.
 */
public class MaterialActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Category titles in position order, plus "ad" when the ad row is shown; onItemClick reads it
     * by the clicked position.
     */
    private final ArrayList<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        setTitle(R.string.material_store_title);
        VideoEditorApplication.getActivityList().add(this);
        // titles and icons must keep the same length and order, because index i is category i in
        // both (index 6 is sounds in each).
        int[] titles = {R.string.material_category_theme, R.string.toolbox_music, R.string.editor_fx,
                R.string.config_text_toolbox_effect, R.string.config_text_toolbox_gip,
                R.string.material_category_sticker, R.string.material_category_audio, R.string.material_category_font};
        int[] icons = {R.drawable.ic_material_theme, R.drawable.ic_material_music, R.drawable.ic_material_fx,
                R.drawable.ic_material_text, R.drawable.ic_material_gif, R.drawable.ic_material_sticker,
                R.drawable.ic_material_sound, R.drawable.ic_material_font};
        // A raw list of Integer drawable ids that the adapter reads alongside names.
        ArrayList iconIds = new ArrayList();
        for (int i = 0; i < titles.length; i++) {
            names.add(getString(titles[i]));
            iconIds.add(icons[i]);
        }
        // The ad row appears only when the store ad has loaded and the user is not a VIP.
        if (MaterialStoreAdHandle.getInstance().isAdSuccess() && !AdConfig2.isVipUser(this)) {
            names.add("ad"); // the adapter's ad row, last so the categories keep their positions
        }
        MaterialStoreAdapter adapter = new MaterialStoreAdapter(this, null);
        adapter.setData(names, iconIds, true);
        ListView list = (ListView) findViewById(R.id.lv_material_store);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This check comes before the dispatch, so the ad row's position never reaches the
        // category routing below.
        if ("ad".equals(names.get(position))) {
            return; // the ad row's tap is the ad's own click
        }
        Intent intent = new Intent();
        // Positions 1, 2 and 6 go straight to their own screens; every other position goes to
        // MaterialCategoryActivity with itself as categoryIndex, so 5 opens the sticker list.
        if (position == 1) {
            intent.setClass(this, MaterialMusicActivity.class);
        } else if (position == 2) {
            intent.setClass(this, MaterialFxActivity.class);
        } else if (position == 6) {
            intent.setClass(this, MaterialSoundsActivity.class);
        } else {
            intent.setClass(this, MaterialCategoryActivity.class);
            intent.putExtra("categoryIndex", position);
        }
        // Every category opens on tag 1, which MaterialMusicActivity sends as the typeId of its
        // list request.
        intent.putExtra("category_material_tag_id", 1);
        intent.putExtra("categoryTitle", names.get(position));
        startActivity(intent);
        // Saving the cached version code records the category as seen. GIFs (4) and fonts (7) have
        // no case here, so nothing is stored for them.
        switch (position) {
            case 0: UserPrefs.setThemeVerCode(this, CacheCodeManager.themeVersionCode); break;
            case 1: UserPrefs.setMusicVerCode(this, CacheCodeManager.musicVersionCode); break;
            case 2: UserPrefs.setFxVerCode(this, CacheCodeManager.fxVersionCode); break;
            case 3: UserPrefs.setSubtitleVerCode(this, CacheCodeManager.subtitleVersionCode); break;
            case 5: UserPrefs.setStickerVerCode(this, CacheCodeManager.stickerVersionCode); break;
            case 6: UserPrefs.setSoundVerCode(this, CacheCodeManager.soundVersionCode); break;
        }
        ((MaterialStoreAdapter) parent.getAdapter()).notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Undoes the add made in onCreate, so the shared activity list does not keep the finished
        // screen.
        VideoEditorApplication.getActivityList().remove(this);
        super.onDestroy();
    }
}
