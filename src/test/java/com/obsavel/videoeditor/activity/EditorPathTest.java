/*
 * End-to-end Robolectric tests that drive the editor's screens in order: media chooser, editor,
 * share screen, export screen and result screen, with a home-screen GIF path, a share-channel path
 * and a 1080p lock. Each step reads the intent the current screen started and builds the next
 * activity from it, so the project travels between screens the same way it would on a device. The
 * nested provider serves the test's video paths as the media store. video() writes blank files and
 * registers their metadata with the shadow retriever. Media.videos, the metadata, FileProvider's
 * cache and several application statics are shared static state, so each test sets or resets the
 * parts it reads before it starts.
 */
package com.obsavel.videoeditor.activity;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import android.os.Parcel;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.AdRoutes;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.ads.BaiDuAdExportGif;
import com.obsavel.videoeditor.ads.handle.ExportGifAdHandle;
import com.obsavel.videoeditor.manager.ExportSurface;
import com.obsavel.videoeditor.ads.FaceBookInterstitialShareResultAd;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.PreferenceUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.MyFontEntity;
import org.xvideo.videoeditor.draft.DraftDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs on Robolectric's main looper in the test thread. Background work started by the screens
 * only shows up after the looper is idled or the test polls for it.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorPathTest {
    /**
     * Holds the blank clips for one test. The folder is deleted afterwards, so any path stored in
     * Media.videos only points to a real file during the test that wrote it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The device's media store, listing the test's videos. */
    public static class Media extends ContentProvider {
        /**
         * Static, so the provider instance registered by setupContentProvider sees whatever the
         * current test assigned. When it is empty, every query returns a cursor with no rows.
         */
        static String[] videos = {};

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // MatrixCursor.addRow throws when the row length differs from the column count, so
            // callers must project exactly one column, and that column receives the path.
            MatrixCursor cursor = new MatrixCursor(columns);
            // Only URIs whose path contains "video" list the clips. Image queries, such as those
            // made for load_type "image/video", get an empty cursor, so just the videos appear in
            // the chooser.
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

    /**
     * Writes 64 KiB of zeros and registers a duration in milliseconds under the file's path, so
     * the app reads the clip's length from the shadow retriever without decoding anything. Returns
     * the absolute path, which the tests also use as the metadata key. The 64 KiB size comes back
     * later as the expected size of the exported file.
     */
    private String video(String name, int ms) throws Exception {
        File file = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[64 * 1024]);
        out.close();
        // Metadata values are strings, so the millisecond count is concatenated to a string, for
        // example 3000 becomes "3000".
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), METADATA_KEY_DURATION, "" + ms);
        return file.getPath();
    }

    /** The intent the activity started, as a device hands it to the new screen: parcelled, so its project is a copy. */
    private static Intent started(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue. A second call on the
        // same activity returns the next started intent, or null when there is none, which is how
        // the tests assert that nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start after writing. Without this, createFromParcel would
        // start reading at the end of the data. The round trip serializes every Serializable
        // extra, so the receiving screen works on its own MediaDatabase copy.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void twoVideosAreEditedExportedAtTheChosenQualityAndShared() throws Exception {
        // The durations 3000 and 2000 ms add up to the 5 s total that the editor is expected to
        // show.
        Media.videos = new String[]{video("a.mp4", 3000), video("b.mp4", 2000)};
        // Only b.mp4 gets a size, 1280x720, which is landscape. Because it becomes the first clip,
        // the export surface is expected to be wider than it is tall.
        ShadowMediaMetadataRetriever.addMetadata(Media.videos[1], METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(Media.videos[1], METADATA_KEY_VIDEO_HEIGHT, "720");
        Robolectric.setupContentProvider(Media.class, "media");
        Intent choose = new Intent(RuntimeEnvironment.getApplication(), EditorChooseActivityTab.class)
                .putExtra("load_type", "video").putExtra("editortype", "editor_video");
        ActivityController<EditorChooseActivityTab> choosing =
                Robolectric.buildActivity(EditorChooseActivityTab.class, choose).setup();
        ListView list = (ListView) choosing.get().findViewById(R.id.lv_editor_choose);
        // Taps row 1 and then row 0. With the rows listed in provider order, b.mp4 is picked first
        // and must become clip 0 of the project, as checked below.
        for (int i : new int[]{1, 0}) {
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        // the phone turns before Next: the screen is made again and keeps the clips chosen
        Activity chooser = choosing.recreate().get();
        chooser.findViewById(R.id.bt_editor_choose_next).performClick();

        // Read from the recreated instance. The pick order made before recreation must still reach
        // the editor.
        Intent edit = started(chooser);
        MediaDatabase project = (MediaDatabase) edit.getSerializableExtra("serializableImgData");
        assertEquals(Media.videos[1], project.getClipArray().get(0).path);
        Activity editor = Robolectric.buildActivity(EditorActivity.class, edit).setup().get();
        // 5000 ms is formatted as minutes and seconds, which gives "00:05".
        assertEquals("Total 00:05", ((TextView) editor.findViewById(R.id.tv_editor_total_duration)).getText().toString());
        editor.findViewById(R.id.bt_editor_export).performClick();

        // The editor's export button only opens the share screen. The export itself starts from
        // the share screen's quality buttons.
        Activity share = Robolectric.buildActivity(ShareActivity.class, started(editor)).setup().get();
        share.findViewById(R.id.bt_share_quality_medium).performClick();
        Intent export = started(share);
        assertEquals(FullScreenExportActivity.class.getName(), export.getComponent().getClassName());
        // The medium button maps to quality 2. The 1080p test below expects 3 from the high
        // button.
        assertEquals(2, export.getIntExtra("exportvideoquality", 0));
        // Both clips have to survive two parcel round trips, from chooser to editor and from
        // editor to share screen.
        assertEquals(2, ((MediaDatabase) export.getSerializableExtra("serializableImgData")).getClipArray().size());

        // Clears FileProvider's cached roots so that content URIs are built against this test's
        // storage rather than an earlier test's.
        FullScreenExportActivityTest.mountFreshStorage();
        FullScreenExportActivity exporting = FullScreenExportActivityTest.export(export);
        ProgressBar progress = (ProgressBar) exporting.findViewById(R.id.ProgressBar_circular);
        assertEquals(100, progress.getProgress());
        assertEquals(progress.getProgress() + "%", ((TextView) exporting.findViewById(R.id.ProgressBar_circular_text)).getText().toString());
        // ExportSurface keeps the size from the last export in static fields. Here it reflects
        // b.mp4's 1280x720 frame.
        assertTrue(ExportSurface.width > ExportSurface.height);
        Intent result = started(exporting);
        File output = new File(result.getStringExtra("path"));
        assertEquals(new File(StoragePaths.getExportDir()), output.getParentFile());
        // The output is expected to have the same byte count as the 64 KiB first clip.
        assertEquals(new File(Media.videos[1]).length(), output.length());

        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Send";
        chat.nonLocalizedLabel = "Chat";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), chat);
        // Clears the static flag so the assertion below can only pass if this run shows the
        // interstitial.
        VideoEditorApplication.shareResultInterstitialShown = false;
        FaceBookInterstitialShareResultAd.getInstance().initInterstitialAd(exporting, 0, "");
        // Idling the main looper lets the interstitial load that was just started finish before
        // the result screen opens.
        shadowOf(Looper.getMainLooper()).idle();
        // Built from the export screen's result intent, so the share screen opens in result mode
        // and shows where the file was saved.
        Activity shared = Robolectric.buildActivity(ShareActivity.class, result).setup().get();
        assertEquals("Saved to " + output.getPath(), ((TextView) shared.findViewById(R.id.tv_share_path)).getText().toString());
        // The loaded share-result interstitial shows once, after its loading dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(VideoEditorApplication.shareResultInterstitialShown);
        // A second result screen is opened with the same intent. Across both screens, exactly one
        // ProgressDialog may have been shown, which means the interstitial and its loading dialog
        // were not repeated.
        Robolectric.buildActivity(ShareActivity.class, result).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).count());
        ListView channels = (ListView) shared.findViewById(R.id.lv_share_channels);
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);

        Intent send = started(shared);
        assertEquals("com.example.chat.Send", send.getComponent().getClassName());
        assertEquals(Uri.parse("content://com.makerperf.videoeditor.fileprovider/videomaker/Export/" + output.getName()),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        // exported again from the same editor, the project keeps its one draft
        DraftDatabase drafts = VideoEditorApplication.getInstance().getDraftBox();
        int count = drafts.getDraftCount();
        // The timestamp is taken before the re-export. The loop waits up to 100 × 20 ms = 2 s for
        // the draft's showTime to reach it, which shows that the draft save for this export has
        // happened before the count is compared.
        long again = System.currentTimeMillis();
        editor.findViewById(R.id.bt_editor_export).performClick();
        Activity reshare = Robolectric.buildActivity(ShareActivity.class, started(editor)).setup().get();
        reshare.findViewById(R.id.bt_share_quality_medium).performClick();
        FullScreenExportActivityTest.export(started(reshare));
        for (int i = 0; i < 100 && drafts.getEntity().showTime < again; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, drafts.getDraftCount());
    }

    /** Taps the editor's button and hands back what the screen it opened returns. */
    private static Intent pick(Activity editor, int button, int resultCode, Intent result) {
        editor.findViewById(button).performClick();
        Intent open = started(editor);
        shadowOf(editor).receiveResult(open, resultCode, result);
        return open;
    }

    @Test
    @Config(qualifiers = "w360dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        // At the narrow width, each tool label must fit on one line.
        for (int button : new int[]{R.id.bt_editor_theme, R.id.bt_editor_fx, R.id.bt_editor_sticker,
                R.id.bt_editor_font, R.id.bt_editor_music}) {
            assertEquals(1, ((TextView) editor.findViewById(button)).getLineCount());
        }

        // Each pick returns the code and extras shown here. The rows checked further down show
        // what the editor took from each result.
        Intent theme = pick(editor, R.id.bt_editor_theme, 14, new Intent().putExtra("apply_new_theme_id", 101));
        assertEquals(0, theme.getIntExtra("categoryIndex", -1));
        assertEquals(1, theme.getIntExtra("category_type", 0));
        Intent fx = pick(editor, R.id.bt_editor_fx, 10, new Intent().putExtra("apply_new_material_id", 301));
        assertEquals(MaterialFxActivity.class.getName(), fx.getComponent().getClassName());
        assertEquals(1, fx.getIntExtra("is_show_add_icon", 0));
        // The sticker id comes back as the string "201". The exported project is expected to hold
        // it as the int 201.
        assertEquals(5, pick(editor, R.id.bt_editor_sticker, Activity.RESULT_OK,
                new Intent().putExtra("apply_new_material_id", "201")).getIntExtra("categoryIndex", -1));
        // Registers the font under key "f1" with the name "Serif". The fonts row is expected to
        // show that name, while the project stores the key.
        VideoEditorApplication.fontEntityMap.put("f1", new MyFontEntity(Typeface.DEFAULT, "Serif"));
        assertEquals(7, pick(editor, R.id.bt_editor_font, 12,
                new Intent().putExtra("apply_new_material_id", "f1")).getIntExtra("categoryIndex", -1));
        assertEquals("Themes: 101", rows.getItemAtPosition(1));
        assertEquals("FX: 301", rows.getItemAtPosition(2));
        assertEquals("Stickers: 201", rows.getItemAtPosition(3));
        assertEquals("Fonts: Serif", rows.getItemAtPosition(4));

        editor.findViewById(R.id.bt_editor_export).performClick();
        // The exported project must carry every pick: theme 101, the FX as the first sticker with
        // isFx set, sticker 201 second, and font key f1 on the first text.
        MediaDatabase project = (MediaDatabase) started(editor).getSerializableExtra("serializableImgData");
        assertEquals(101, project.getFxThemeU3DEntity().fxThemeId);
        assertTrue(project.getStickerList().get(0).isFx);
        assertEquals(201, project.getStickerList().get(1).materialId);
        assertEquals("f1", project.getTextList().get(0).font);
    }

    @Test
    public void theHomesGifEntryExportsAGifAtTheSettingsQualityOnceTheServersAdUnlocksIt() throws Exception {
        FullScreenExportActivityTest.mountFreshStorage();
        // a phone's portrait clip: stored landscape, turned a quarter
        Media.videos = new String[]{video("a.mp4", 3000)};
        // Stored as 1920x1080 and turned by 90 degrees, the clip displays 1080 wide and 1920 tall,
        // so the export surface is expected to be taller than it is wide.
        ShadowMediaMetadataRetriever.addMetadata(Media.videos[0], METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(Media.videos[0], METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(Media.videos[0], METADATA_KEY_VIDEO_ROTATION, "90");
        Robolectric.setupContentProvider(Media.class, "media");
        // a fresh process: the home fetches the server's ad config, which loads the GIF ad
        AdsInitUtil.is_ads_init = false;
        ExportGifAdHandle.getInstance().setAdListIndex(0);
        BaiDuAdExportGif.getInstance().setIsLoaded(false);
        AdRoutes.register();
        // The routes are registered before the stub server starts on its port, so the home
        // screen's first fetch is answered.
        MakerServer.start(18093);
        // The trampoline scheduler makes IO work run immediately on the calling thread during
        // setup. The finally block restores the default schedulers for later tests even if setup
        // throws.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        Activity home;
        try {
            home = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.reset();
        }
        // The loop body is empty on purpose. Each call pops one intent, so the loop drains
        // everything the home screen started and leaves the queue clear for the GIF entry.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the Play services prompt of the start
        }
        // The GIF entry opens a popup window, and the convert item inside it starts the chooser.
        home.findViewById(R.id.gif_item_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_convert_gif).performClick();
        Activity chooser = Robolectric.buildActivity(EditorChooseActivityTab.class, started(home)).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.lv_editor_choose);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        chooser.findViewById(R.id.bt_editor_choose_next).performClick();
        Activity editor = Robolectric.buildActivity(EditorActivity.class, started(chooser)).setup().get();
        editor.findViewById(R.id.bt_editor_export).performClick();
        // The first export tap shows the ad dialog and starts no screen.
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof GifExportAdDialog);
        assertNull(started(editor));
        // The ad label is expected to come from the stub server's config.
        assertEquals("Ad 640", ((TextView) ad.findViewById(R.id.tv_app_name)).getText().toString());
        ad.findViewById(R.id.ll_ad).performClick();
        // the host runs the service the tap started
        Robolectric.buildService(AdsService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // Closing the dialog after the tap is expected to leave the GIF export unlocked, so the
        // next export tap goes through.
        ad.findViewById(R.id.img_close).performClick();

        editor.findViewById(R.id.bt_editor_export).performClick();
        Activity share = Robolectric.buildActivity(ShareActivity.class, started(editor)).setup().get();
        // The share screen starts the export by itself with no quality tap, and the expected
        // quality is the settings value 2.
        Intent export = started(share);
        assertEquals("gif_video_activity", export.getStringExtra("gif_video_activity"));
        assertEquals(2, export.getIntExtra("exportvideoquality", 0));
        FullScreenExportActivity exporting = FullScreenExportActivityTest.export(export);
        assertEquals(100, ((ProgressBar) exporting.findViewById(R.id.ProgressBar_circular)).getProgress());
        assertTrue(ExportSurface.width < ExportSurface.height);
        assertTrue(started(exporting).getStringExtra("path").endsWith(".gif"));
        MainActivityTest.awaitServerCalls();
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
        // The settings quality is set to 2, and the channel export is expected to use it.
        PreferenceUtil.setExportQuality(RuntimeEnvironment.getApplication(), 2);
        MediaDatabase project = new MediaDatabase("", "project");
        project.addClip(video("a.mp4", 3000), "video", true);
        Activity share = Robolectric.buildActivity(ShareActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ShareActivity.class).putExtra("serializableImgData", project)).setup().get();
        ListView channels = (ListView) share.findViewById(R.id.lv_share_channels);
        assertEquals("Facebook", channels.getItemAtPosition(0).toString());
        // Tapping the channel row starts the export directly, tagged with the channel code and the
        // settings quality.
        channels.performItemClick(channels.getAdapter().getView(0, null, channels), 0, 0);

        Intent export = started(share);
        assertEquals(3, export.getIntExtra("shareChannel", 0));
        assertEquals(2, export.getIntExtra("exportvideoquality", 0));
        FullScreenExportActivity exporting = FullScreenExportActivityTest.export(export);
        // The export screen itself launches Facebook's share activity once the file is written.
        assertEquals("com.facebook.katana.Share", started(exporting).getComponent().getClassName());
    }

    @Test
    public void exportingIn1080pNeedsVipOrTheDaysAdUnlock() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("serializableImgData", new MediaDatabase("", "project"));
        Activity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
        // Without VIP, the high button opens the VIP page for the "ex1080p" key and leaves the
        // share screen open.
        share.findViewById(R.id.bt_share_quality_high).performClick();
        Intent vip = started(share);
        assertEquals("ex1080p", vip.getStringExtra("type_key"));
        assertFalse(share.isFinishing());

        // With the day's ad unlock stored, the same button starts the export at quality 3.
        UserPrefs.setExportLockAd(share, true);
        share.findViewById(R.id.bt_share_quality_high).performClick();
        assertEquals(3, started(share).getIntExtra("exportvideoquality", 0));
    }
}
