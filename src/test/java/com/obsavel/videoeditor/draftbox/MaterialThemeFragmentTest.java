/*
 * Drives the theme store screen of MaterialCategoryActivity under Robolectric against the stub
 * server on port 18093. It checks paging, reloads, downloads, the offline and failed-fetch states,
 * and the first-page cache. Background work is awaited by polling: waitFor and shows sleep and run
 * the main looper until a condition holds, and icon reads a cell's state drawable so tests can
 * wait on it. Tests that fetch start MakerServer first. The failed-fetch test replaces the themes
 * route and restores the standard routes with MaterialRoutes.register in a finally block, so later
 * tests get normal responses.
 */
package com.obsavel.videoeditor.draftbox;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.stubserver.MaterialRoutes;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;
import com.obsavel.videoeditor.control.CacheCodeManager;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.tool.LoadingDialog;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialThemeFragmentTest {

    /**
     * A check that waitFor polls on the test thread between looper runs; it is evaluated
     * repeatedly, so it should only read state.
     */
    public interface Condition {
        boolean met();
    }

    public static void waitFor(Condition condition) throws InterruptedException {
        // Polls for up to 200 rounds of a 50 ms sleep plus a main-looper idle, about ten seconds
        // in all, so UI updates posted by background replies get run. The final assert fails the
        // test if the condition never held.
        for (int i = 0; i < 200 && !condition.met(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }

    /**
     * Launches the category screen with an intent like its callers'. categoryIndex picks the tab
     * (0 for themes and 5 for emoji in these tests) and category_type is passed through. setup
     * drives the activity through resume, so its fragment starts loading.
     */
    public static MaterialCategoryActivity open(int categoryIndex, int categoryType) {
        Intent intent = new Intent(VideoEditorApplication.getInstance(), MaterialCategoryActivity.class)
                .putExtra("categoryIndex", categoryIndex).putExtra("categoryTitle", "Themes")
                .putExtra("category_type", categoryType);
        return Robolectric.buildActivity(MaterialCategoryActivity.class, intent).setup().get();
    }

    private static Material item(GridView grid, int position) {
        // Reads the model behind a grid position; the cast holds only for the material lists used
        // here.
        return (Material) grid.getAdapter().getItem(position);
    }

    @Test
    public void themesLoadPageByPageDownloadAndApply() throws Exception {
        MakerServer.start(18093);
        VideoEditorApplication app = VideoEditorApplication.getInstance();
        // The in-memory cache code is set before opening, so the test can check that the saved
        // code follows it once the first page loads.
        CacheCodeManager.materialThemeCacheCode = 7;
        MaterialCategoryActivity activity = open(0, 1);
        final SuperHeaderGridview grid = (SuperHeaderGridview) activity.findViewById(R.id.lv_theme_list_material);
        final GridView list = (GridView) grid.getList();
        // The first page holds 50 themes. Checking for an adapter first avoids a null dereference
        // before the fragment attaches one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 50);
        assertEquals("Sunny Day", item(list, 0).getMaterial_name());
        assertTrue(item(list, 0).getMaterial_icon().endsWith("material/res/theme_101.png"));
        assertEquals(7, UserPrefs.getThemeCacheCode(app));

        // Scrolling to the end asks for the page after nextStartId (150).
        list.setSelection(49);
        // The next page adds three items, 50 + 3 = 53, and the last of them carries id 153.
        waitFor(() -> list.getAdapter().getCount() == 53);
        assertEquals(153, item(list, 52).getId());
        // A purchase elsewhere ("ad_up") rebuilds the list from the first page, not the last one.
        activity.sendBroadcast(new Intent("ad_up"));
        // The count falling back to 50 shows the list was replaced, not appended. The second
        // scroll yields exactly 53 again, which shows the paging position was reset as well.
        waitFor(() -> list.getAdapter().getCount() == 50);
        list.setSelection(49);
        waitFor(() -> list.getAdapter().getCount() == 53);

        // Pull to refresh loads page one again in place of the list.
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_material_category)).onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 50);

        // Download: the pie shows, the zip is unpacked and recorded, the cell turns to "apply".
        list.setSelection(0);
        // Idling lays out the grid, so getChildAt(0) returns the first cell's view.
        shadowOf(Looper.getMainLooper()).idle();
        View cell = list.getChildAt(0);
        cell.findViewById(R.id.btn_download_material_item).performClick();
        // shows runs one message at a time and stops at the first point where the pie is visible,
        // before later messages can change it.
        assertTrue(shows(cell.findViewById(R.id.progressPieView_material_item)));
        // Done means both a saved record for theme 101 and the cell icon switched to the add
        // drawable. The config.json check then shows the archive was unpacked into a folder named
        // by the id.
        waitFor(() -> app.getDownloadManager().siteInfoDao.getSiteInfo(101) != null
                && icon(list.getChildAt(0)) == R.drawable.ic_store_add);
        assertTrue(new File(StoragePaths.getSceneMaterialDownloadDir(), "101/config.json").isFile());

        // A zip the server does not have: the download fails (paused icon) and a tap tries it again.
        final View missing = list.getChildAt(3);
        assertEquals("Missing Zip", item(list, 3).getMaterial_name());
        missing.findViewById(R.id.btn_download_material_item).performClick();
        // The failed task stays in the application's task list under its id as a string, in state
        // 6. A second tap must start it again, with the pie showing, and it ends in the same
        // state.
        waitFor(() -> icon(list.getChildAt(3)) == R.drawable.ic_store_pause);
        assertEquals(6, app.getTaskList().get("104").state);
        list.getChildAt(3).findViewById(R.id.btn_download_material_item).performClick();
        assertTrue(shows(list.getChildAt(3).findViewById(R.id.progressPieView_material_item)));
        waitFor(() -> app.getTaskList().get("104").state == 6);

        // Apply, when the editor opened the store: the theme's id goes back with result 14.
        list.getChildAt(0).findViewById(R.id.iv_download_state_material_item).performClick();
        assertEquals(14, shadowOf(activity).getResultCode());
        assertEquals(101, shadowOf(activity).getResultIntent().getIntExtra("apply_new_theme_id", 0));
    }

    @Test
    public void offlineTheReloadButtonLiesClearOfTheEmptyListsText() {
        VideoEditorApplication app = VideoEditorApplication.getInstance();
        // With no active network, each list screen must show its empty text and the reload button
        // without the two overlapping.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Each pair is a tab index and the id of that tab's list view.
        int[][] lists = {{0, R.id.lv_theme_list_material}, {5, R.id.lv_emoji_list_material}};
        for (int[] list : lists) {
            MaterialCategoryActivity activity = open(list[0], 0);
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup grid = (ViewGroup) activity.findViewById(list[1]);
            // The empty text is taken to be the last child of the list's container.
            TextView empty = (TextView) grid.getChildAt(grid.getChildCount() - 1);
            assertEquals(app.getString(R.string.material_list_empty), empty.getText().toString());
            View reload = activity.findViewById(R.id.btn_reload_material_list);
            assertTrue(empty.isShown() && reload.isShown());
            int[] at = new int[2];
            empty.getLocationOnScreen(at);
            // Text bounds come from the screen position plus top padding and the laid-out text
            // height, so padding around the words is not counted. Example: a view at y 300 with 20
            // px top padding and a 40 px layout gives text from 320 to 360. The button passes if
            // it starts at y 360 or more, or ends at y 320 or less.
            int textTop = at[1] + empty.getTotalPaddingTop();
            int textBottom = textTop + empty.getLayout().getHeight();
            reload.getLocationOnScreen(at);
            assertTrue(at[1] >= textBottom || at[1] + reload.getHeight() <= textTop);
        }
    }

    @Test
    public void aFailedFetchClosesTheLoadingAndOffersReload() throws Exception {
        MakerServer.start(18093);
        // A handler that returns null makes the themes fetch fail. The finally block restores the
        // standard routes even if the wait fails.
        MakerServer.register("/themeClient/getThemes.htm", (params, data) -> null);
        try {
            View reload = open(0, 0).findViewById(R.id.btn_reload_material_list);
            waitFor(() -> reload.isShown());
        } finally {
            MaterialRoutes.register();
        }
        // Once the failure has surfaced the reload button, no loading dialog may still be showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
    }

    /** Runs the main looper one message at a time until the view shows. */
    public static boolean shows(View view) throws InterruptedException {
        // At most 400 steps. Sleeping only when the queue is empty gives background threads time
        // to post new messages.
        for (int i = 0; i < 400 && view.getVisibility() != View.VISIBLE; i++) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(10);
            }
        }
        return view.getVisibility() == View.VISIBLE;
    }

    private static int icon(View cell) {
        ImageView state = (ImageView) cell.findViewById(R.id.iv_download_state_material_item);
        // 0 stands for a hidden icon; Android resource ids are never 0, so it cannot match a
        // drawable.
        return state.getVisibility() == View.VISIBLE ? shadowOf(state.getDrawable()).getCreatedFromResId() : 0;
    }

    @Test
    public void theCachedFirstPageIsReusedUntilTheCacheCodeChanges() throws Exception {
        MakerServer.start(18093);
        VideoEditorApplication app = VideoEditorApplication.getInstance();
        CacheCodeManager.materialThemeCacheCode = 7;
        // A saved code that matches and a saved list JSON make the screen show the single cached
        // theme instead of the server's page.
        UserPrefs.setThemeCacheCode(app, 7);
        UserPrefs.setThemeList(app, "{\"nextStartId\":0,\"resource_url\":\"\",\"materiallist\":[{\"id\":9,\"material_name\":\"Cached\"}]}");
        GridView list = (GridView) ((SuperHeaderGridview) open(0, 0).findViewById(R.id.lv_theme_list_material)).getList();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("Cached", item(list, 0).getMaterial_name());

        // Raising the code makes the next opening skip the cache, fetch the 50-item page and save
        // code 8.
        CacheCodeManager.materialThemeCacheCode = 8;
        GridView fresh = (GridView) ((SuperHeaderGridview) open(0, 0).findViewById(R.id.lv_theme_list_material)).getList();
        waitFor(() -> fresh.getAdapter().getCount() == 50);
        assertEquals(8, UserPrefs.getThemeCacheCode(app));
    }
}
