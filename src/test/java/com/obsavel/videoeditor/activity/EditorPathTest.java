package com.obsavel.videoeditor.activity;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.FaceBookInterstitialShareResultAd;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.tool.ConvertPopupWindow;
import com.obsavel.videoeditor.tool.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.MyFontEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditorPathTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's media store, listing the test's videos. */
    public static class Media extends ContentProvider {
        static String[] videos = {};

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            for (String video : uri.getPath().contains("video") ? videos : new String[0]) {
                cursor.addRow(new Object[]{video});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private String video(String name, int ms) throws Exception {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[64 * 1024]);
        out.close();
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_DURATION, "" + ms);
        return file.getPath();
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void twoVideosAreEditedExportedAtTheChosenQualityAndShared() throws Exception {
        Media.videos = new String[]{video("a.mp4", 3000), video("b.mp4", 2000)};
        Robolectric.setupContentProvider(Media.class, "media");
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), EditorChooseActivityTab.class)
                .putExtra("load_type", "video").putExtra("editortype", "editor_video");
        Activity chooser = Robolectric.buildActivity(EditorChooseActivityTab.class, choose).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.lv_editor_choose);
        for (int i : new int[]{1, 0}) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        chooser.findViewById(R.id.bt_editor_choose_next).performClick();

        Intent edit = started(chooser);
        MediaDatabase project = (MediaDatabase) edit.getSerializableExtra("serializableImgData");
        assertEquals(Media.videos[1], project.getClipArray().get(0).path);
        Activity editor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        assertEquals("Total 00:05", ((TextView) editor.findViewById(R.id.tv_editor_total_duration)).getText().toString());
        editor.findViewById(R.id.bt_editor_export).performClick();

        Activity share = Robolectric.buildActivity(ShareActivity.class, started(editor)).setup().get();
        share.findViewById(R.id.bt_share_quality_medium).performClick();
        Intent export = started(share);
        assertEquals(FullScreenExportActivity.class.getName(), export.getComponent().getClassName());
        assertEquals(2, export.getIntExtra("exportvideoquality", 0));
        assertEquals(2, ((MediaDatabase) export.getSerializableExtra("serializableImgData")).getClipArray().size());

        FullScreenExportActivityTest.mountFreshStorage();
        FullScreenExportActivity exporting = FullScreenExportActivityTest.export(export);
        ProgressBar progress = (ProgressBar) exporting.findViewById(R.id.ProgressBar_circular);
        assertEquals(100, progress.getProgress());
        assertEquals(progress.getProgress() + "%", ((TextView) exporting.findViewById(R.id.ProgressBar_circular_text)).getText().toString());
        Intent result = started(exporting);
        File output = new File(result.getStringExtra("path"));
        assertEquals(new File(StoragePaths.getExportDir()), output.getParentFile());
        assertEquals(new File(Media.videos[1]).length(), output.length());

        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Send";
        chat.nonLocalizedLabel = "Chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), chat);
        VideoEditorApplication.shareResultInterstitialShown = false;
        FaceBookInterstitialShareResultAd.getInstance().initInterstitialAd(exporting, 0, "");
        shadowOf(Looper.getMainLooper()).idle();
        Activity shared = Robolectric.buildActivity(ShareActivity.class, result).setup().get();
        assertEquals("Saved to " + output.getPath(), ((TextView) shared.findViewById(R.id.tv_share_path)).getText().toString());
        // The loaded share-result interstitial shows once, after its loading dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(VideoEditorApplication.shareResultInterstitialShown);
        Robolectric.buildActivity(ShareActivity.class, result).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
        ListView channels = (ListView) shared.findViewById(R.id.lv_share_channels);
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);

        Intent send = started(shared);
        assertEquals("com.example.chat.Send", send.getComponent().getClassName());
        assertEquals(Uri.parse("content://com.makerperf.videoeditor.fileprovider/videomaker/Export/" + output.getName()),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Taps the editor's button and hands back what the screen it opened returns. */
    private static Intent pick(Activity editor, int button, int resultCode, Intent result) {
        editor.findViewById(button).performClick();
        Intent open = started(editor);
        shadowOf(editor).receiveResult(open, resultCode, result);
        return open;
    }

    @Test
    public void storePicksLandInTheProjectAndTheEditorShowsThem() throws Exception {
        FullScreenExportActivityTest.mountFreshStorage();
        Media.videos = new String[]{video("a.mp4", 3000)};
        Robolectric.setupContentProvider(Media.class, "media");
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), EditorChooseActivityTab.class)
                .putExtra("load_type", "image/video").putExtra("apply_new_theme_id", 102);
        Activity chooser = Robolectric.buildActivity(EditorChooseActivityTab.class, choose).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.lv_editor_choose);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        chooser.findViewById(R.id.bt_editor_choose_next).performClick();
        Activity editor = Robolectric.buildActivity(EditorActivity.class, started(chooser)).setup().get();
        ListView rows = (ListView) editor.findViewById(R.id.lv_editor_clips);
        assertEquals("Themes: 102", rows.getItemAtPosition(1));

        Intent theme = pick(editor, R.id.bt_editor_theme, 14, new Intent().putExtra("apply_new_theme_id", 101));
        assertEquals(0, theme.getIntExtra("categoryIndex", -1));
        assertEquals(1, theme.getIntExtra("category_type", 0));
        Intent fx = pick(editor, R.id.bt_editor_fx, 10, new Intent().putExtra("apply_new_material_id", 301));
        assertEquals(MaterialFxActivity.class.getName(), fx.getComponent().getClassName());
        assertEquals(1, fx.getIntExtra("is_show_add_icon", 0));
        assertEquals(5, pick(editor, R.id.bt_editor_sticker, Activity.RESULT_OK,
                new Intent().putExtra("apply_new_material_id", "201")).getIntExtra("categoryIndex", -1));
        VideoEditorApplication.fontEntityMap.put("f1", new MyFontEntity(Typeface.DEFAULT, "Serif"));
        assertEquals(7, pick(editor, R.id.bt_editor_font, 12,
                new Intent().putExtra("apply_new_material_id", "f1")).getIntExtra("categoryIndex", -1));
        assertEquals("Themes: 101", rows.getItemAtPosition(1));
        assertEquals("FX: 301", rows.getItemAtPosition(2));
        assertEquals("Stickers: 201", rows.getItemAtPosition(3));
        assertEquals("Fonts: Serif", rows.getItemAtPosition(4));

        editor.findViewById(R.id.bt_editor_export).performClick();
        MediaDatabase project = (MediaDatabase) started(editor).getSerializableExtra("serializableImgData");
        assertEquals(101, project.getFxThemeU3DEntity().fxThemeId);
        assertTrue(project.getStickerList().get(0).isFx);
        assertEquals(201, project.getStickerList().get(1).materialId);
        assertEquals("f1", project.getTextList().get(0).font);
    }

    @Test
    public void theHomesGifEntryExportsAGifAtTheSettingsQualityOnceUnlocked() throws Exception {
        FullScreenExportActivityTest.mountFreshStorage();
        Media.videos = new String[]{video("a.mp4", 3000)};
        Robolectric.setupContentProvider(Media.class, "media");
        new ConvertPopupWindow(RuntimeEnvironment.getApplication()).getContentView()
                .findViewById(R.id.tv_convert_gif).performClick();
        Intent choose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity chooser = Robolectric.buildActivity(EditorChooseActivityTab.class, choose).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.lv_editor_choose);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        chooser.findViewById(R.id.bt_editor_choose_next).performClick();
        Activity editor = Robolectric.buildActivity(EditorActivity.class, started(chooser)).setup().get();
        editor.findViewById(R.id.bt_editor_export).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GifExportAdDialog);
        assertNull(started(editor));

        UserPrefs.setExportGifLockAd(editor, true);
        editor.findViewById(R.id.bt_editor_export).performClick();
        Activity share = Robolectric.buildActivity(ShareActivity.class, started(editor)).setup().get();
        Intent export = started(share);
        assertEquals("gif_video_activity", export.getStringExtra("gif_video_activity"));
        assertEquals(2, export.getIntExtra("exportvideoquality", 0));
        FullScreenExportActivity exporting = FullScreenExportActivityTest.export(export);
        assertEquals(100, ((ProgressBar) exporting.findViewById(R.id.ProgressBar_circular)).getProgress());
        assertTrue(started(exporting).getStringExtra("path").endsWith(".gif"));
    }

    @Test
    public void aChannelExportsAtTheSettingsQualityAndTheExportScreenSendsTheFile() throws Exception {
        FullScreenExportActivityTest.mountFreshStorage();
        ResolveInfo facebook = new ResolveInfo();
        facebook.activityInfo = new ActivityInfo();
        facebook.activityInfo.applicationInfo = new ApplicationInfo();
        facebook.activityInfo.packageName = facebook.activityInfo.applicationInfo.packageName = "com.facebook.katana";
        facebook.activityInfo.name = "com.facebook.katana.Share";
        facebook.nonLocalizedLabel = "Facebook";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("video/*").setPackage("com.facebook.katana"), facebook);
        PreferenceUtil.setExportQuality(RuntimeEnvironment.getApplication(), 2);
        MediaDatabase project = new MediaDatabase("", "project");
        project.addClip(video("a.mp4", 3000), "video", true);
        Activity share = Robolectric.buildActivity(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShareActivity.class).putExtra("serializableImgData", project)).setup().get();
        ListView channels = (ListView) share.findViewById(R.id.lv_share_channels);
        assertEquals("Facebook", channels.getItemAtPosition(0).toString());
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);

        Intent export = started(share);
        assertEquals(3, export.getIntExtra("shareChannel", 0));
        assertEquals(2, export.getIntExtra("exportvideoquality", 0));
        FullScreenExportActivity exporting = FullScreenExportActivityTest.export(export);
        assertEquals("com.facebook.katana.Share", started(exporting).getComponent().getClassName());
    }

    @Test
    public void exportingIn1080pNeedsVipOrTheDaysAdUnlock() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("serializableImgData", new MediaDatabase("", "project"));
        Activity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        share.findViewById(R.id.bt_share_quality_high).performClick();
        Intent vip = started(share);
        assertEquals("ex1080p", vip.getStringExtra("type_key"));
        assertFalse(share.isFinishing());

        UserPrefs.setExportLockAd(share, true);
        share.findViewById(R.id.bt_share_quality_high).performClick();
        assertEquals(3, started(share).getIntExtra("exportvideoquality", 0));
    }
}
