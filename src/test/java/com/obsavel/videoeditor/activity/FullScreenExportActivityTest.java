/*
 * Tests the export screen on its own and provides the storage-reset and run-to-completion helpers
 * that EditorPathTest reuses. Before each test, setUp mounts fresh storage, writes a 64 KiB clip
 * registered as 3000 ms, and puts it in a project. start() sets up the screen and gives it window
 * focus. finish() then pumps the main looper until the screen finishes or starts another screen.
 * The tests cover cancelling, saving drafts, GIF export without a back-press prompt, and handing
 * the file to a chosen app before showing the result.
 */
package com.obsavel.videoeditor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.manager.StoragePaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.draft.DraftDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FullScreenExportActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A new one is built in setUp for every test, with its root in the temporary folder.
     */
    private MediaDatabase project;

    /**
     * Each test has its own external storage folder, but FileProvider keeps the first one it saw
     * (a static cache): forget it.
     */
    public static void mountFreshStorage() throws Exception {
        // Marks external storage as mounted so the export code can write to it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Reads the private static field sCache of the support FileProvider and clears it. The
        // next content URI is then resolved against the current test's storage root.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        mountFreshStorage();
        File clip = folder.newFile("clip.mp4");
        FileOutputStream out = new FileOutputStream(clip);
        out.write(new byte[64 * 1024]);
        out.close();
        project = new MediaDatabase(folder.getRoot().getPath(), "project");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // addClip is expected to return 0 for this clip. Any other value fails setup before the
        // test body runs.
        assertEquals(0, project.addClip(clip.getPath(), "video", true));
    }

    private Intent exportIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), FullScreenExportActivity.class)
                .putExtra("serializableImgData", project).putExtra("exportvideoquality", 1);
    }

    private static ActivityController<FullScreenExportActivity> start(Intent intent) {
        ActivityController<FullScreenExportActivity> controller =
                Robolectric.buildActivity(FullScreenExportActivity.class, intent).setup();
        // Sends window focus after setup, in the order a device would.
        controller.windowFocusChanged(true);
        return controller;
    }

    /** Runs the main looper while the engine works, until the screen opens another (5 s at most). */
    private static FullScreenExportActivity finish(FullScreenExportActivity activity) throws InterruptedException {
        // Stops at whichever comes first: 250 rounds of 20 ms (5 s), the screen finishing, or a
        // started intent in the queue. peek leaves that intent in place for the caller to read.
        for (int i = 0; i < 250 && !activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            // idle runs the tasks posted to the main thread, and the sleep gives background
            // threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    /** Exports on the export screen opened with this intent; the screen once it handed the file on. */
    public static FullScreenExportActivity export(Intent intent) throws InterruptedException {
        return finish(start(intent).get());
    }

    private static String[] exported() {
        String[] names = new File(StoragePaths.getExportDir()).list();
        // list() returns null when the export folder does not exist yet, which counts here as no
        // exported files.
        return names == null ? new String[0] : names;
    }

    @Test
    public void confirmingTheCancelStopsTheEngineAndKeepsNoOutput() throws Exception {
        FullScreenExportActivity activity = start(exportIntent()).get();
        activity.findViewById(com.makerperf.videoeditor.R.id.bt_export_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        finish(activity);

        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), back.getComponent().getClassName());
        assertNotNull(back.getSerializableExtra("serializableImgData"));
        // After the confirmed cancel, nothing may be left in the export folder.
        assertEquals(0, exported().length);
    }

    @Test
    public void eachExportedProjectKeepsItsOwnDraft() throws Exception {
        DraftDatabase drafts = VideoEditorApplication.getInstance().getDraftBox();
        int before = drafts.getDraftCount();
        shadowOf(export(exportIntent())).getNextStartedActivity();
        MediaDatabase other = new MediaDatabase(folder.getRoot().getPath(), "other");
        other.addClip(project.getClipArray().get(0).path, "video", true);
        export(exportIntent().putExtra("serializableImgData", other));
        // Draft saves can land after the screen has moved on, so the count is polled for up to 100
        // × 20 ms = 2 s.
        for (int i = 0; i < 100 && drafts.getDraftCount() < before + 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(before + 2, drafts.getDraftCount());
    }

    @Test
    public void aSingleVideoBecomesAGifAndBackDoesNotStopIt() throws Exception {
        FullScreenExportActivity activity = start(exportIntent().putExtra("singleVideoToGif", "single_video_to_gif")
                .putExtra("gif_video_activity", "gif_video_activity")).get();
        // During a GIF export, back shows no confirmation dialog, unlike the cancel button.
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        finish(activity);

        String path = shadowOf(activity).getNextStartedActivity().getStringExtra("path");
        assertTrue(path.endsWith(".gif"));
        assertTrue(new File(path).length() > 0);
        assertEquals(1, exported().length);
        // Only the GIF is kept. No .mp4 with the same base name may remain next to it.
        assertFalse(new File(path.replace(".gif", ".mp4")).exists());
    }

    @Test
    public void theChosenAppGetsTheFileByItsContentUriAndComingBackShowsTheResult() throws Exception {
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        chat.activityInfo.packageName = chat.activityInfo.applicationInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "com.example.chat.Send";
        ActivityController<FullScreenExportActivity> controller =
                start(exportIntent().putExtra("shareChannel", 3).putExtra("paramResolveInfo", chat));
        finish(controller.get());

        Intent send = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.example.chat.Send", send.getComponent().getClassName());
        // The file name is taken from the URI's last segment, and then the whole URI is checked
        // against the FileProvider form.
        String name = ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
        assertEquals("content://com.makerperf.videoeditor.fileprovider/videomaker/Export/" + name,
                send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // Pausing and resuming acts out the return from the chat app. After that, the screen is
        // expected to open the result screen with the file's path.
        controller.pause().resume();
        Intent result = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ShareResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(new File(StoragePaths.getExportDir(), name).getPath(), result.getStringExtra("path"));
    }
}
