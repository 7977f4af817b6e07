/*
 * Exercises the My Studio draft list under Robolectric. saveDrafts writes projects, each with one
 * fake 3 s clip, into the DraftDatabase. open builds the studio through
 * MyStudioFragmentTest.openFromHome and keeps its DraftBoxFragment and ListView in fields. Each
 * test then acts on rows, their popup menu and batch mode, and checks the list, the started
 * intents and the database. The row helpers read those fields, so open must run first in every
 * test. Going by the tests' own checks, menu item 1 copies a draft, 2 deletes it and 3 renames it.
 */
package com.obsavel.videoeditor.draftbox;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.FullScreenExportActivity;
import com.obsavel.videoeditor.activity.FullScreenExportActivityTest;
import com.obsavel.videoeditor.activity.MyStudioActivity;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.ads.AdMobMyStudio;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.draft.DraftDatabase;
import org.xvideo.videoeditor.draft.DraftEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static com.obsavel.videoeditor.draftbox.MyStudioFragmentTest.confirm;
import static com.obsavel.videoeditor.draftbox.MyStudioFragmentTest.menu;
import static com.obsavel.videoeditor.draftbox.MyStudioFragmentTest.openFromHome;
import static com.obsavel.videoeditor.draftbox.MyStudioFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DraftBoxFragmentTest {
    /**
     * Holds the clip files and the project directories; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MyStudioActivity studio;
    private DraftBoxFragment drafts;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Storage reads as mounted before any activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MyStudioFragmentTest.forgetStores();
    }

    /** n drafts saved the way the export screen saves its project, the last one the newest; each one clip of 3 s. */
    private void saveDrafts(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            File clip = folder.newFile("clip" + i + ".mp4");
            FileOutputStream out = new FileOutputStream(clip);
            // Writes 1024 zero bytes, so the clip is a real, non-empty file.
            out.write(new byte[1024]);
            out.close();
            // The shadow retriever reports 3000 ms for this path, which the row formats as
            // "00:03".
            ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
            MediaDatabase project = new MediaDatabase(folder.getRoot().getPath(), "project" + i);
            project.addClip(clip.getPath(), "video", true);
            new DraftDatabase(VideoEditorApplication.getInstance()).saveToDraft(project);
            // Keeps successive saves at least 2 ms apart, so the newest-first order checked below
            // (clip11 on top) does not rest on equal times.
            Thread.sleep(2);
        }
    }

    private void open(int n) throws Exception {
        saveDrafts(n);
        studio = openFromHome(1);
        // Keeps the last DraftBoxFragment that the studio's fragment manager holds.
        for (Object fragment : studio.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DraftBoxFragment) {
                drafts = (DraftBoxFragment) fragment;
            }
        }
        list = (ListView) drafts.getView().findViewById(R.id.draftbox_listview);
        // The list fills after the activity is up, so tests start only once a row exists.
        waitFor(() -> rows() > 0);
    }

    private ListAdapter adapter() {
        ListAdapter adapter = list.getAdapter();
        // Unwraps a HeaderViewListAdapter so that positions and counts cover the data rows only,
        // not header or footer views.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private int rows() {
        // Returns 0 until an adapter is set, so rows() can be polled from the start.
        return list.getAdapter() == null ? 0 : adapter().getCount();
    }

    private DraftEntity draft(int position) {
        return (DraftEntity) adapter().getItem(position);
    }

    private View row(int position) {
        // Builds a fresh row view with no recycled view. Its listeners are those the adapter
        // binds, though it is not the child shown on screen.
        return adapter().getView(position, null, list);
    }

    private void menuItem(int position, int item) throws Exception {
        // Passes the row's more button and the name "popupMenu" to MyStudioFragmentTest.menu,
        // which picks the given item.
        menu(drafts, "popupMenu", row(position).findViewById(R.id.rl_more_menu), item);
    }

    private String clipOf(DraftEntity entity) {
        // The first clip's path tells which saved draft an entity is, since each draft holds one
        // numbered clip.
        return entity.getMediaDatabase().getClipArray().get(0).path;
    }

    @Test
    public void savedDraftsAreListedPageByPageAndOpenInTheEditorOrShare() throws Exception {
        // 12 drafts are saved, but the first page shows 10, newest first: clip11 down to clip2.
        open(12);
        assertEquals(10, rows());
        View first = row(0);
        assertEquals(new SimpleDateFormat("MM/dd/yyyy   HH:mm").format(new Date(draft(0).showTime)),
                ((TextView) first.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("00:03", ((TextView) first.findViewById(R.id.tv_duration)).getText().toString());
        assertTrue(clipOf(draft(0)).endsWith("clip11.mp4"));

        // Scrolling to the last row and laying the list out repeats until the second page has
        // brought in the remaining 2 drafts.
        waitFor(() -> {
            list.setSelection(rows() - 1);
            list.layout(0, 0, 480, 800);
            return rows() == 12;
        });
        assertTrue(clipOf(draft(11)).endsWith("clip0.mp4"));

        // Row 1 holds clip10. Its share button starts ShareActivity with export type "4" and the
        // project.
        row(1).findViewById(R.id.rl_share).performClick();
        Intent share = shadowOf(studio).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("4", share.getStringExtra("exporttype"));
        assertTrue(((MediaDatabase) share.getSerializableExtra("serializableImgData")).getClipArray().get(0).path.endsWith("clip10.mp4"));

        // The thumbnail opens the editor with the whole draft entity and finishes the studio.
        first.findViewById(R.id.iv_thumb).performClick();
        Intent editor = shadowOf(studio).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertTrue(clipOf((DraftEntity) editor.getSerializableExtra("draftboxentity")).endsWith("clip11.mp4"));
        assertTrue(studio.isFinishing());
    }

    @Test
    public void aRenamedDraftOpensInTheEditorAndExportsUnderItsNameIntoItsOwnDraft() throws Exception {
        // One draft renamed "Trip" is opened, then exported at low quality, and its output file
        // and stored draft are checked.
        open(1);
        menuItem(0, 3);
        confirm("Trip");
        row(0).findViewById(R.id.iv_thumb).performClick();
        Activity editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(studio).getNextStartedActivity()).setup().get();
        assertEquals("Total 00:03", ((TextView) editor.findViewById(R.id.tv_editor_total_duration)).getText().toString());
        editor.findViewById(R.id.bt_editor_export).performClick();
        Activity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.bt_share_quality_low).performClick();
        // Storage is made fresh before the export screen runs. The export's next activity gets the
        // output path, named after the draft.
        FullScreenExportActivityTest.mountFreshStorage();
        FullScreenExportActivity export = FullScreenExportActivityTest.export(shadowOf(share).getNextStartedActivity());
        assertEquals("Trip.mp4", new File(shadowOf(export).getNextStartedActivity().getStringExtra("path")).getName());

        DraftDatabase db = VideoEditorApplication.getInstance().getDraftDatabase();
        // The export writes back into the same draft: the count stays 1, the name stays "Trip",
        // and the success flag turns to 1.
        waitFor(() -> {
            MediaDatabase saved = db.getDrafts(0, 1).get(0).getMediaDatabase();
            return saved != null && saved.isDraftExportSuccessful == 1;
        });
        assertEquals(1, db.getDraftCount());
        assertEquals("Trip", db.getDrafts(0, 1).get(0).drafName);
    }

    @Test
    public void renameRefusesEmptyAndUsedNamesAndCopiesAreNumbered() throws Exception {
        open(2);
        menuItem(0, 3);
        confirm("");
        assertEquals(studio.getString(R.string.rename_no_text), ShadowToast.getTextOfLatestToast());
        menuItem(0, 3);
        confirm("Trip");
        TextView title = (TextView) row(0).findViewById(R.id.tv_title);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("Trip", title.getText().toString());
        // Row 1 asks for the name row 0 already has, and is refused.
        menuItem(1, 3);
        confirm("Trip");
        assertEquals(studio.getString(R.string.rename_used_before), ShadowToast.getTextOfLatestToast());

        // Copying row 0 (the clip1 draft, now "Trip") puts the copy on top as "Trip(1)", with its
        // own file but the same clip. A second copy takes the next number, "Trip(2)".
        menuItem(0, 1);
        assertEquals(3, rows());
        DraftEntity copy = draft(0);
        assertEquals("Trip(1)", copy.drafName);
        assertEquals("Trip(1)", ((TextView) row(0).findViewById(R.id.tv_title)).getText().toString());
        assertNotEquals(draft(1).filePath, copy.filePath);
        DraftDatabase db = VideoEditorApplication.getInstance().getDraftDatabase();
        assertEquals(3, db.getDraftCount());
        assertTrue(clipOf(db.findDraft(copy.uuid)).endsWith("clip1.mp4"));
        menuItem(0, 1);
        assertEquals("Trip(2)", draft(0).drafName);

        // After two copies, row 3 is the clip0 draft. Its name is changed only on the in-memory
        // entity, and the rename dialog opened on it starts empty instead of showing that name.
        draft(3).drafName = "AutoDraft7";
        menuItem(3, 3);
        assertEquals("", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // a copy moves the renamed draft down a row: the row now at its old place keeps its own name
        menuItem(3, 1);
        // Row 0 is now that copy, and the editor intent it starts carries an empty "name" extra.
        row(0).findViewById(R.id.iv_thumb).performClick();
        assertEquals("", shadowOf(studio).getNextStartedActivity().getStringExtra("name"));
    }

    @Test
    public void deletingRefillsThePageFromTheNextDraftAndBatchDeleteEmptiesTheList() throws Exception {
        open(12);
        // Deletes the top draft twice, each time waiting for its project file to go before the
        // next delete.
        for (int i = 0; i < 2; i++) {
            String file = draft(0).filePath;
            menuItem(0, 2);
            confirm(null);
            waitFor(() -> !new File(file).exists());
        }
        // Trace: 12 drafts, with the page showing clip11 to clip2. Removing clip11 and clip10
        // leaves 10 drafts, clip9 to clip0, so the page refills to 10 and ends with clip1 and
        // clip0.
        waitFor(() -> rows() == 10);
        assertTrue(clipOf(draft(8)).endsWith("clip1.mp4"));
        assertTrue(clipOf(draft(9)).endsWith("clip0.mp4"));

        View first = row(0);
        // The long click enters batch mode. The item clicks that follow select rows, row 0
        // included, giving 10.
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        list.performItemClick(first, 0, 0);
        for (int i = 1; i < 10; i++) {
            list.performItemClick(row(i), i, 0);
        }
        assertEquals("10 selected", ((TextView) studio.findViewById(R.id.tv_batch_count)).getText().toString());
        studio.findViewById(R.id.btn_delete).performClick();
        confirm(null);
        assertEquals(0, rows());
        assertEquals(View.VISIBLE, drafts.getView().findViewById(R.id.layout_my_studio_null).getVisibility());
        // The list is empty right after the confirm, and the database count is polled until it
        // reaches 0.
        waitFor(() -> VideoEditorApplication.getInstance().getDraftDatabase().getDraftCount() == 0);
    }

    /** My Studio's AdMob native ad loaded: the list gets one ad row, after the first draft. */
    private void loadTheListAd() {
        // Starts the singleton with ad unit "am-studio" and runs the main looper, so the load's
        // callbacks land before the studio opens.
        AdMobMyStudio.getInstance().initAds(VideoEditorApplication.getInstance(), "am-studio");
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void dropTheListAd() {
        // The AdMobMyStudio singleton outlives the test, so its loaded flag is cleared after each
        // test and the next one starts without a loaded ad.
        AdMobMyStudio.getInstance().setIsLoaded(false);
    }

    @Test
    public void theAdRowIsNeverSelectedAndBatchDeletingTheLastDraftShowsTheEmptyView() throws Exception {
        loadTheListAd();
        open(1);
        // One draft plus the ad row at position 1.
        assertEquals(2, rows());
        // A long click on the ad row does not start batch mode.
        list.getOnItemLongClickListener().onItemLongClick(list, row(1), 1, 0);
        assertEquals(View.GONE, studio.findViewById(R.id.ll_batch_bar).getVisibility());
        View first = row(0);
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        list.performItemClick(first, 0, 0);
        // Clicking the ad row in batch mode selects nothing, so the count stays at 1.
        list.performItemClick(row(1), 1, 0);
        assertEquals("1 selected", ((TextView) studio.findViewById(R.id.tv_batch_count)).getText().toString());
        studio.findViewById(R.id.btn_delete).performClick();
        confirm(null);
        assertEquals(View.VISIBLE, drafts.getView().findViewById(R.id.layout_my_studio_null).getVisibility());
    }

    @Test
    public void deletingTheLastDraftBesideTheAdRowShowsTheEmptyView() throws Exception {
        loadTheListAd();
        open(1);
        // Deletes the only draft through its row menu while the ad row sits beside it.
        menuItem(0, 2);
        confirm(null);
        assertEquals(View.VISIBLE, drafts.getView().findViewById(R.id.layout_my_studio_null).getVisibility());
    }

    @Test
    public void batchDeletingPartOfThePageRefillsItFromTheStoredDrafts() throws Exception {
        open(12);
        View first = row(0);
        list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
        list.performItemClick(first, 0, 0);
        list.performItemClick(row(1), 1, 0);
        list.performItemClick(row(2), 2, 0);
        studio.findViewById(R.id.btn_delete).performClick();
        confirm(null);
        // Trace: clip11, clip10 and clip9 are deleted from 12 drafts. That leaves 9 drafts, clip8
        // to clip0, all fitting in one page of 10.
        waitFor(() -> rows() == 9);
        assertTrue(clipOf(draft(0)).endsWith("clip8.mp4"));
        assertTrue(clipOf(draft(8)).endsWith("clip0.mp4"));
    }
}
