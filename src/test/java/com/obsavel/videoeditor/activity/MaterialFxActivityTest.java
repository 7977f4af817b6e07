/*
 * Exercises the FX material list against the stub server on port 18093: the first page of 50
 * loads, scrolling to the last cell pages in one more, a refresh returns to 50, and the first cell
 * downloads material 301 and then applies it as the activity's result. A second test runs a full
 * stop-and-restart cycle and checks that the activity's own receivers are registered just once.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.obsavel.videoeditor.draftbox.MaterialThemeFragmentTest.shows;
import static com.obsavel.videoeditor.draftbox.MaterialThemeFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialFxActivityTest {

    @Test
    public void fxListRefreshLoadMoreDownloadAndApply() throws Exception {
        MakerServer.start(18093);
        final VideoEditorApplication app = VideoEditorApplication.getInstance();
        Intent intent = new Intent(app, MaterialFxActivity.class).putExtra("categoryTitle", "FX")
                .putExtra("category_material_tag_id", 1).putExtra("is_show_add_icon", 1);
        MaterialFxActivity activity = Robolectric.buildActivity(MaterialFxActivity.class, intent).setup().get();
        // The grid sits inside SuperHeaderGridview; the assertions work on the inner GridView that
        // getList returns.
        final GridView list = (GridView) ((SuperHeaderGridview) activity.findViewById(R.id.lv_fx_list_material)).getList();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 50);
        assertEquals("Snow", ((Material) list.getAdapter().getItem(0)).getMaterial_name());

        // Selecting the last of the 50 items triggers loading more, so the count becomes 51, and
        // onRefresh then drops it back to the first page of 50.
        list.setSelection(49);
        waitFor(() -> list.getAdapter().getCount() == 51);
        activity.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 50);

        list.setSelection(0);
        // Idling lets the grid lay out its children after scrolling back, so getChildAt(0) is the
        // first material.
        shadowOf(Looper.getMainLooper()).idle();
        View cell = list.getChildAt(0);
        cell.findViewById(R.id.btn_download_material_item).performClick();
        assertTrue(shows(cell.findViewById(R.id.progressPieView_material_item)));
        // Done once the download manager records site id 301 and the first cell hides its download
        // button; the cell is looked up afresh on every check.
        waitFor(() -> app.getDownloadManager().siteInfoDao.getSiteInfo(301) != null
                && list.getChildAt(0).findViewById(R.id.btn_download_material_item).getVisibility() == View.GONE);
        assertTrue(new File(StoragePaths.getMaterialDownloadDir(), "301").isDirectory());

        list.getChildAt(0).findViewById(R.id.iv_download_state_material_item).performClick();
        // Tapping the installed state icon finishes with result code 10 and the material id as an
        // int extra.
        assertEquals(10, shadowOf(activity).getResultCode());
        assertEquals(301, shadowOf(activity).getResultIntent().getIntExtra("apply_new_material_id", 0));
    }

    @Test
    public void theAdReceiverIsRegisteredOnceWhateverTheStarts() {
        Intent intent = new Intent(VideoEditorApplication.getInstance(), MaterialFxActivity.class);
        Robolectric.buildActivity(MaterialFxActivity.class, intent).setup().pause().stop().restart().resume();
        // Matching on the activity's class name as a prefix also counts its inner and anonymous
        // receiver classes, whose names extend it with a $ suffix.
        long registered = shadowOf(VideoEditorApplication.getInstance()).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver.getClass().getName().startsWith(MaterialFxActivity.class.getName()))
                .count();
        assertEquals(1, registered);
    }
}
