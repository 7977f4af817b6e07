/*
 * Exercises My Studio's exported-videos and drafts tabs under Robolectric. It covers listing and
 * paging the files found in the export folder, playing, sharing, renaming, single and batch
 * deletion, the empty and failed states, and a first scan that races tab switches. setUp gives
 * each test mounted storage, an empty export folder, a recording media-store provider and fresh
 * application stores. exportVideos then writes the videos a test needs. open ties these steps
 * together: it writes the files, opens the screen the way the home entry does, and waits for rows.
 * row, record and menu act on the list's adapter, and reflection reaches the adapter's popup menu
 * and the application's static fields.
 */
package com.obsavel.videoeditor.draftbox;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.PopupMenu;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MyStudioActivity;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.manager.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.DraftNameRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyStudioFragmentTest {
    private MyStudioActivity studio;
    private ListView list;
    /**
     * Registered in setUp under the media authority. Its removed list shows which paths the screen
     * asked the media store to drop.
     */
    private final MediaStoreProvider media = new MediaStoreProvider();

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps a static cache of path strategies; clearing it keeps one test's
        // entries from being used by the next.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Clearing the folder makes each test's row counts depend only on the videos that test
        // writes.
        for (File old : new File(StoragePaths.getExportDir()).listFiles()) {
            old.delete();
        }
        // Deletions sent to the media authority land in this provider.
        ShadowContentResolver.registerProviderInternal("media", media);
        forgetStores();
    }

    /** The application keeps its stores in statics: each test opens its own databases. */
    static void forgetStores() throws Exception {
        // Each field is looked up by name and set to null. A name that does not match a static
        // field of the application makes getDeclaredField throw.
        for (String name : new String[]{"draftDatabase", "draftNameStore"}) {
            Field store = VideoEditorApplication.class.getDeclaredField(name);
            store.setAccessible(true);
            store.set(null, null);
        }
    }

    /** The device's media store: a removal of a path it does not hold deletes nothing. */
    static class MediaStoreProvider extends ContentProvider {
        final List<String> removed = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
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
            // Records the first selection argument, which the deletion test expects to be the file
            // path, and reports zero rows deleted. It needs a non-null argument array.
            removed.add(args[0]);
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** n videos v00..v(n-1) in the export folder, v(n-1) the newest, each 2 KB and 65 s long. */
    static void exportVideos(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // Names are zero-padded, so index 3 gives v03.mp4.
            File video = new File(StoragePaths.getExportDir(), String.format("v%02d.mp4", i));
            FileOutputStream out = new FileOutputStream(video);
            out.write(new byte[2048]);
            out.close();
            // Modification times rise by one second per index from a fixed base, which makes the
            // highest index the newest.
            video.setLastModified(1500000000000L + i * 1000L);
            // 65000 ms is what the list shows as 01:05.
            ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        }
    }

    /** My Studio as the home screen's entry opens it. */
    static MyStudioActivity openFromHome(int tab) {
        // REQUEST_CODE selects the starting tab; these tests pass 0, the videos tab.
        Intent intent = new Intent(VideoEditorApplication.getInstance(), MyStudioActivity.class)
                .putExtra("type", "input").putExtra("load_type", "image/video")
                .putExtra("bottom_show", "true").putExtra("editortype", "editor").putExtra("REQUEST_CODE", tab);
        return Robolectric.buildActivity(MyStudioActivity.class, intent).setup().get();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of a 10 ms real sleep plus 50 ms of looper time, so delayed posts also
        // run. The final call asserts the condition.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        assertTrue(condition.call());
    }

    private void open(int videos) throws Exception {
        // The files are written before the screen opens, so the first scan finds them.
        exportVideos(videos);
        studio = openFromHome(0);
        list = (ListView) studio.findViewById(R.id.draftbox_listview);
        waitFor(() -> rows() > 0);
    }

    private int rows() {
        ListAdapter adapter = list.getAdapter();
        // Footer views are left out of the count, and a list with no adapter yet counts as zero
        // rows.
        return adapter == null ? 0 : adapter.getCount() - list.getFooterViewsCount();
    }

    private DraftNameRecord record(int position) {
        return (DraftNameRecord) list.getAdapter().getItem(position);
    }

    private View row(int position) {
        // Builds a fresh view for the position instead of finding the on-screen child, so it also
        // works for rows outside the visible area.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row's more button and the menu item. */
    static void menu(Object owner, String field, View more, int item) throws Exception {
        // The click has to come first: the popup is read from the named field only after it.
        more.performClick();
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        ((PopupMenu) f.get(owner)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Object adapter() {
        ListAdapter adapter = list.getAdapter();
        // The list has footers, so its adapter is a wrapper, and the popup field lives on the
        // wrapped adapter.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private void rename(String name) throws Exception {
        // Menu item 2 opens the name dialog, which confirm then fills and accepts.
        menu(adapter(), "moreMenu", row(0).findViewById(R.id.rl_more_menu), 2);
        confirm(name);
    }

    static void confirm(String text) {
        // Acts on the newest dialog. Passing null leaves the dialog's text as it is, which suits
        // the delete confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.dialog_edit)).setText(text);
        }
        dialog.findViewById(R.id.bt_dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFirstRunListsTheExportedVideosPageByPageAndATapPlaysOrSharesOne() throws Exception {
        // Twelve videos exist, but the first page shows 10, newest first.
        open(12);
        assertEquals(10, rows());
        DraftNameRecord newest = record(0);
        assertEquals("v11", newest.newName);
        assertEquals("2.00K", newest.fileSize);
        assertEquals("01:05", newest.videoDuration);
        assertEquals("01:05", ((TextView) row(0).findViewById(R.id.tv_duration)).getText().toString());

        // Each poll scrolls to the last row and forces a layout. This lets the list reach its end
        // and load the remaining 2 rows.
        waitFor(() -> {
            list.setSelection(rows() - 1);
            list.layout(0, 0, 480, 800);
            return rows() == 12;
        });
        assertEquals("v00", record(11).newName);

        // Row 0 is v11, the newest file, so the tap must open that file in a video viewer.
        row(0).findViewById(R.id.iv_thumb).performClick();
        Intent play = shadowOf(studio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue(play.getData().getPath().endsWith("v11.mp4"));

        // Row 1 is v10. The share screen gets its path, and its name without the extension.
        row(1).findViewById(R.id.rl_share).performClick();
        Intent share = shadowOf(studio).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertTrue(share.getStringExtra("path").endsWith("v10.mp4"));
        assertEquals("v10", share.getStringExtra("name"));
        // The share screen is built from the same intent and must add no fragment to its ads slot.
        ShareActivity shown = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        assertNull(shown.getSupportFragmentManager().findFragmentById(R.id.fl_share_ads));
    }

    @Test
    public void renameRefusesEmptySpecialAndUsedNamesThenRenamesTheFile() throws Exception {
        // Row 0 is v01, the newer of the two videos.
        open(2);
        // Each refused name shows its own toast and leaves the file and record unchanged, as row 0
        // still being v01 confirms. v00 is refused because the other video already has that name.
        rename("");
        assertEquals(studio.getString(R.string.rename_no_text), ShadowToast.getTextOfLatestToast());
        rename("a:b");
        assertEquals(studio.getString(R.string.special_symbols_not_supported), ShadowToast.getTextOfLatestToast());
        rename("v00");
        assertEquals(studio.getString(R.string.rename_used_before), ShadowToast.getTextOfLatestToast());
        assertEquals("v01", record(0).newName);

        // An accepted name renames the file on disk and keeps the extension. It also updates the
        // row title and the name store's first record.
        rename("Holiday");
        File export = new File(StoragePaths.getExportDir());
        assertTrue(new File(export, "Holiday.mp4").exists());
        assertFalse(new File(export, "v01.mp4").exists());
        TextView title = (TextView) row(0).findViewById(R.id.tv_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Holiday", title.getText().toString());
        assertEquals("Holiday", VideoEditorApplication.getInstance().getDraftNameStore().queryPage(0, 1).get(0).newName);
    }

    @Test
    public void deletingRefillsThePageFromTheNextVideoAndBatchDeleteRemovesTheSelected() throws Exception {
        open(12);
        for (int i = 0; i < 2; i++) {
            // Menu item 1 with its confirmation deletes the current row 0 each round: first v11,
            // then v10.
            menu(adapter(), "moreMenu", row(0).findViewById(R.id.rl_more_menu), 1);
            confirm(null);
        }
        File export = new File(StoragePaths.getExportDir());
        assertFalse(new File(export, "v11.mp4").exists());
        // The removed file's path is also sent to the media provider.
        assertTrue(media.removed.contains(new File(export, "v11.mp4").getPath()));
        // Removing v11 and v10 leaves v09 to v02 on the page, 8 rows, which are topped up with v01
        // and v00 to make 10.
        waitFor(() -> rows() == 10);
        assertEquals("v01", record(8).newName);
        assertEquals("v00", record(9).newName);

        View first = row(0);
        // After a long press, taps on rows 0 and 1 leave two rows selected, v09 and v08.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        list.performItemClick(first, 0, 0);
        list.performItemClick(row(1), 1, 0);
        assertEquals("2 selected", ((TextView) studio.findViewById(R.id.tv_batch_count)).getText().toString());
        studio.findViewById(R.id.btn_delete).performClick();
        confirm(null);
        // 10 videos less 2 leaves 8, all on one page, with v07 first. The name store count and the
        // hidden batch bar must match.
        assertEquals(8, rows());
        assertEquals("v07", record(0).newName);
        assertFalse(new File(export, "v09.mp4").exists());
        assertFalse(new File(export, "v08.mp4").exists());
        assertEquals(8, VideoEditorApplication.getInstance().getDraftNameStore().getCount());
        assertEquals(View.GONE, studio.findViewById(R.id.ll_batch_bar).getVisibility());
    }

    @Test
    public void withNoVideosOrDraftsEachTabShowsTheEmptyViewWhoseButtonOpensTheChooser() throws Exception {
        studio = openFromHome(0);
        final View videosEmpty = studio.findViewById(R.id.layout_my_studio_null);
        // With nothing exported, the videos tab shows its empty view.
        waitFor(() -> videosEmpty.getVisibility() == View.VISIBLE);

        ((ViewPager) studio.findViewById(R.id.vp_my_studio)).setCurrentItem(1);
        View drafts = null;
        for (Fragment fragment : studio.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DraftBoxFragment) {
                drafts = fragment.getView();
            }
        }
        final View draftsEmpty = drafts.findViewById(R.id.layout_my_studio_null);
        waitFor(() -> draftsEmpty.getVisibility() == View.VISIBLE);
        // The drafts empty view's create button opens the chooser for video editing and finishes
        // My Studio.
        drafts.findViewById(R.id.tv_create_one).performClick();
        Intent choose = shadowOf(studio).getNextStartedActivity();
        assertEquals(EditorChooseActivityTab.class.getName(), choose.getComponent().getClassName());
        assertEquals("editor_video", choose.getStringExtra("editortype"));
        assertTrue(studio.isFinishing());
    }

    @Test
    public void aFailedLoadOfTheVideosHidesTheSpinnerAndShowsTheEmptyView() throws Exception {
        // A folder placed where the videos database file goes makes opening that database fail.
        // The screen must then hide the spinner and show the empty view.
        VideoEditorApplication.getInstance().getDatabasePath("my_videos.db").mkdirs();
        studio = openFromHome(0);
        final View empty = studio.findViewById(R.id.layout_my_studio_null);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, studio.findViewById(R.id.pb_load_videos).getVisibility());
    }

    @Test
    public void theFirstScanListsEachVideoOnceEvenWhenTheTabsAreSwitchedDuringItAndFindsDottedSubfolders() throws Exception {
        // v00 is moved into a subfolder whose name contains a dot and given duration metadata at
        // its new path, so the scan has to enter that folder to list 3 videos.
        exportVideos(3);
        File trip = new File(StoragePaths.getExportDir(), "Trip.2019");
        trip.mkdir();
        new File(StoragePaths.getExportDir(), "v00.mp4").renameTo(new File(trip, "v00.mp4"));
        ShadowMediaMetadataRetriever.addMetadata(new File(trip, "v00.mp4").getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        // the first scan waits on the busy store while the user flips to Drafts and back
        SQLiteDatabase store = VideoEditorApplication.getInstance().getDraftNameStore().getWritableDatabase();
        // The transaction is held on the test thread while the tabs switch to drafts and back,
        // then released so the waiting scan can write.
        store.beginTransaction();
        studio = openFromHome(0);
        ViewPager pager = (ViewPager) studio.findViewById(R.id.vp_my_studio);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        store.endTransaction();
        list = (ListView) studio.findViewById(R.id.draftbox_listview);
        waitFor(() -> rows() > 0);
        Thread.sleep(300); // a second scan, if any, has ended by now
        shadowOf(Looper.getMainLooper()).idle();
        // Each video appears once: 3 rows with the oldest, v00, last, and 3 records in the store.
        assertEquals(3, rows());
        assertEquals("v00", record(2).newName);
        assertEquals(3, VideoEditorApplication.getInstance().getDraftNameStore().getCount());
    }
}
