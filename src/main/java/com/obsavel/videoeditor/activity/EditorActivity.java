/*
 * Builds an editing screen around one MediaDatabase taken from the intent or from a draft, and
 * closes at once when neither gives one. The five material buttons open store screens for a
 * result; onActivityResult hands each returned intent to apply, which adds the pick to the
 * project, then show rebuilds the list from the project. A watermark reward arrives as an EventBus
 * string while the screen is registered, from onCreate to onDestroy. Export saves the project into
 * its draft and hands it to ShareActivity, unless a GIF project must show its ad first. The static
 * members serve other screens: a slot for a pending editor start and the storage-switch dialog.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import com.obsavel.videoeditor.util.DialogUtil;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.tool.AdConfig2;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.FxStickerEntity;
import org.xvideo.videoeditor.database.FxThemeU3DEntity;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.MyFontEntity;
import org.xvideo.videoeditor.database.SoundEntity;
import org.xvideo.videoeditor.database.TextEntity;
import org.xvideo.videoeditor.draft.DraftEntity;

/**
 * Shows the project it is given ("serializableImgData", or the draft "draftboxentity" with its
 * "name"): its clips and what the store screens, opened in their pick mode, added to it; export
 * saves it into its draft and opens ShareActivity.
 */
public class EditorActivity extends AppCompatActivity implements View.OnClickListener {
    /** An editor start that waits for the app to finish starting. */
    public static Intent pendingStartIntent;
    /**
     * Set once in onCreate; apply changes it in place and show reads it back to draw the list.
     */
    private MediaDatabase mediaDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
        DraftEntity draft = (DraftEntity) getIntent().getSerializableExtra("draftboxentity");
        // A directly passed project wins; the draft's project is used only when
        // serializableImgData is absent.
        if (mediaDatabase == null && draft != null) {
            mediaDatabase = draft.getMediaDatabase();
        }
        // With no project the screen closes before any layout or listener is set, and the return
        // keeps the rest of onCreate away from the null project.
        if (mediaDatabase == null) {
            Toast.makeText(this, R.string.editor_no_project, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.activity_editor);
        setTitle(R.string.editor_title);
        // The five material buttons share this activity's onClick, which tells them apart by view
        // id.
        for (int button : new int[]{R.id.bt_editor_theme, R.id.bt_editor_fx, R.id.bt_editor_sticker,
                R.id.bt_editor_font, R.id.bt_editor_music}) {
            findViewById(button).setOnClickListener(this);
        }
        // A theme picked in the store before clips were chosen arrives as apply_new_theme_id and
        // goes through apply as result code 14, the same path as a theme picked from this screen.
        if (getIntent().hasExtra("apply_new_theme_id")) {
            apply(14, getIntent());
        }
        // show runs after apply so the first list already includes that theme.
        show();
        // Registration comes after the early return above, so a screen closed for lacking a
        // project is never registered.
        EventBus.getDefault().register(this);
        ((ListView) findViewById(R.id.lv_editor_clips)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The watermark row is recognized by its text, the same string show adds for it.
                if (getString(R.string.set_watermark).equals(parent.getItemAtPosition(position))) {
                    new WatermarkRewardDialog(EditorActivity.this).show();
                }
            }
        });
        findViewById(R.id.bt_editor_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // editor_type is the value EditorChooseActivityTab copied from its own editortype
                // extra.
                String editorType = getIntent().getStringExtra("editor_type");
                // A GIF export by a user who is neither VIP nor unlocked stops at the ad dialog;
                // the return keeps the draft unsaved and ShareActivity unopened until the next
                // tap.
                if ("gif_video".equals(editorType) && !AdConfig2.isVipUser(EditorActivity.this)
                        && !UserPrefs.isExportGifLockAd(EditorActivity.this)) {
                    new GifExportAdDialog(EditorActivity.this, R.style.fade_dialog_style, true).show();
                    return;
                }
                // The project keeps its draft here too, so a later export updates that draft.
                VideoEditorApplication.getInstance().getDraftBox().saveToDraft(mediaDatabase);
                Intent intent = new Intent(EditorActivity.this, ShareActivity.class);
                intent.putExtra("serializableImgData", mediaDatabase);
                // The export type is the fixed string 4, while name and ordinal are forwarded from
                // this screen's intent, ordinal defaulting to 0.
                intent.putExtra("exporttype", "4");
                intent.putExtra("editorType", editorType);
                intent.putExtra("name", getIntent().getStringExtra("name"));
                intent.putExtra("ordinal", getIntent().getIntExtra("ordinal", 0));
                // Index 2 of the array from getClipType is cast to Boolean and unboxed for the
                // isClip1080p extra, so it must hold a non-null Boolean.
                intent.putExtra("isClip1080p", ((Boolean) mediaDatabase.getClipType()[2]).booleanValue());
                startActivity(intent);
            }
        });
    }

    /** Opens the button's store screen in its pick mode; what it hands back comes to onActivityResult. */
    @Override
    public void onClick(View v) {
        // Every button starts from a MaterialCategoryActivity intent for category type 1, titled
        // with the button's label; FX and music then swap the target class and keep those extras.
        Intent intent = new Intent(this, MaterialCategoryActivity.class).putExtra("category_type", 1)
                .putExtra("category_material_tag_id", 1).putExtra("categoryTitle", ((Button) v).getText().toString());
        // categoryIndex picks the store tab: 0 for the theme button, 5 for sticker, 7 for font.
        switch (v.getId()) {
            case R.id.bt_editor_theme:
                intent.putExtra("categoryIndex", 0);
                break;
            case R.id.bt_editor_sticker:
                intent.putExtra("categoryIndex", 5);
                break;
            case R.id.bt_editor_font:
                intent.putExtra("categoryIndex", 7);
                break;
            case R.id.bt_editor_fx:
                intent.setClass(this, MaterialFxActivity.class).putExtra("is_show_add_icon", 1);
                break;
            // Only the music button reaches the default case, since these five buttons are the
            // only views given this listener.
            default:
                intent.setClass(this, MaterialMusicActivity.class).putExtra("editor_mode", "editor_mode_pro");
                break;
        }
        // All requests use code 0; apply tells the picks apart by result code instead.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data nothing is applied or redrawn; with data, show redraws even when apply
        // matches no result code, such as RESULT_CANCELED (0).
        if (data != null) {
            apply(resultCode, data);
            show();
        }
    }

    /**
     * Keeps in the project what was picked: a theme (14), an FX (10), a sticker (RESULT_OK), a
     * font for a text (12) or the music over the video (1).
     */
    private void apply(int resultCode, Intent data) {
        // A theme's id comes as an int extra defaulting to 0; its path is the installed material's
        // folder with a trailing separator, or null when no download is recorded for that id.
        if (resultCode == 14) {
            FxThemeU3DEntity theme = new FxThemeU3DEntity();
            theme.fxThemeId = data.getIntExtra("apply_new_theme_id", 0);
            SiteInfoBean installed = installed(theme.fxThemeId);
            theme.u3dThemePath = installed == null ? null : installed.sFilePath + File.separator;
            mediaDatabase.initThemeU3D(theme, false, false, false);
        } else if (resultCode == 10 || resultCode == RESULT_OK) {
            FxStickerEntity sticker = new FxStickerEntity();
            sticker.isFx = resultCode == 10;
            // An FX sends its id as an int, a sticker as a decimal string parsed here, so "37"
            // gives 37.
            sticker.materialId = sticker.isFx ? data.getIntExtra("apply_new_material_id", 0)
                    : Integer.parseInt(data.getStringExtra("apply_new_material_id"));
            mediaDatabase.getStickerList().add(sticker);
        } else if (resultCode == 12) {
            TextEntity text = new TextEntity();
            text.font = data.getStringExtra("apply_new_material_id");
            mediaDatabase.getTextList().add(text);
        } else if (resultCode == 1) {
            // A music pick replaces any earlier track, and its end time is set to the project's
            // total duration at the moment of the pick.
            mediaDatabase.music = new SoundEntity();
            mediaDatabase.music.path = data.getStringExtra("musicPath");
            mediaDatabase.music.gVideoEndTime = mediaDatabase.getTotalDuration();
        }
    }

    /**
     * Looks up the download record for a material id; a null result, meaning no record, is handled
     * by both apply and name.
     */
    private static SiteInfoBean installed(int materialId) {
        return VideoEditorApplication.getInstance().getDownloadManager().siteInfoDao.getSiteInfo(materialId);
    }

    /** The material's name, as its download recorded it, or its id. */
    private String name(int labelRes, int materialId) {
        SiteInfoBean installed = installed(materialId);
        // A sticker with id 37 and no record shows as its label followed by ": 37"; with a record
        // it shows the recorded materialName instead.
        return getString(labelRes) + ": " + (installed == null ? "" + materialId : installed.materialName);
    }

    /**
     * The total length, then a row for each clip, the theme, each FX and sticker, each text's font,
     * the music and the watermark (a tap offers to remove it).
     */
    private void show() {
        ((TextView) findViewById(R.id.tv_editor_total_duration)).setText(getString(R.string.editor_total_duration,
                SystemUtility.getTimeMinSecFormt(mediaDatabase.getTotalDuration())));
        // The rows are rebuilt from scratch and a new adapter is set on each call, so entries from
        // earlier calls do not linger after apply or the watermark event.
        ArrayList<String> rows = new ArrayList<String>();
        for (MediaClip clip : mediaDatabase.getClipArray()) {
            // Each clip row is its file name followed by its duration as formatted by
            // getTimeMinSecFormt.
            rows.add(new File(clip.path).getName() + "  " + SystemUtility.getTimeMinSecFormt(clip.duration));
        }
        if (mediaDatabase.getFxThemeU3DEntity() != null) {
            rows.add(name(R.string.material_category_theme, mediaDatabase.getFxThemeU3DEntity().fxThemeId));
        }
        for (FxStickerEntity sticker : mediaDatabase.getStickerList()) {
            rows.add(name(sticker.isFx ? R.string.editor_fx : R.string.material_category_sticker, sticker.materialId));
        }
        for (TextEntity text : mediaDatabase.getTextList()) {
            // A null font key skips the map lookup, and a key missing from fontEntityMap falls
            // back to showing the key itself.
            MyFontEntity font = text.font == null ? null : VideoEditorApplication.fontEntityMap.get(text.font);
            rows.add(getString(R.string.material_category_font) + ": " + (font == null ? text.font : font.name));
        }
        if (mediaDatabase.music != null) {
            rows.add(getString(R.string.toolbox_music) + ": " + new File(mediaDatabase.music.path).getName());
        }
        // The watermark row appears only while watermark ads are on and this project has not
        // earned removal; onEvent sets that flag and redraws, which drops the row.
        if (VideoEditorApplication.getInstance().isWatermarkAdEnabled() && !mediaDatabase.isWatermarkRemoved) {
            rows.add(getString(R.string.set_watermark));
        }
        ((ListView) findViewById(R.id.lv_editor_clips)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    /** A watched watermark reward ("ad_remove_water") takes the watermark off this project. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Other strings posted on the bus are ignored; ThreadMode.MAIN lets show touch views
        // whatever thread posted.
        if ("ad_remove_water".equals(event)) {
            mediaDatabase.isWatermarkRemoved = true;
            show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in onCreate, so the bus stops holding this screen
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Tells that the current storage is full and offers the other one (position 0 primary, 1 the
     * SD card); runs on the main thread whatever thread asks.
     */
    public static void showStorageSwitchDialog(final Activity activity, final int textRes, final int position) {
        // The dialog touches views, so it runs on the main thread; from any other thread this call
        // only posts it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showConfirmDialog(activity, null, activity.getString(textRes), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming stores position as the export path index before
                        // applyOutputPathType runs, so that call comes after the new index is
                        // saved.
                        com.obsavel.videoeditor.tool.PreferenceUtil.setExportPathIndex(activity, position);
                        com.obsavel.videoeditor.VideoEditorApplication.getInstance().applyOutputPathType();
                    }
                });
            }
        });
    }
}
