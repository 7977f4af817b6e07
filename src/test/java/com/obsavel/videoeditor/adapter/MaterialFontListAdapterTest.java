/*
 * Checks downloading and applying a font from the material category screen against the stub
 * server. It opens the category through MaterialThemeFragmentTest's helpers, waits for the list to
 * fill, and starts a download from the first row. The download must show a progress pie and end
 * with the row's state icon set to ic_store_add. Clicking that icon finishes the activity with a
 * result that names the new material, which must then show up in
 * VideoEditorApplication.fontEntityMap under the title from the row.
 */
package com.obsavel.videoeditor.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.obsavel.videoeditor.draftbox.MaterialThemeFragmentTest.open;
import static com.obsavel.videoeditor.draftbox.MaterialThemeFragmentTest.shows;
import static com.obsavel.videoeditor.draftbox.MaterialThemeFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialFontListAdapterTest {

    @Test
    public void fontsListDownloadWithProgressAndApplyStoresTheFont() throws Exception {
        MakerServer.start(18093);
        MaterialCategoryActivity activity = open(7, 1);
        // The category's content is the first child of fl_material_category, and the test expects
        // it to be a ListView.
        final ListView list = (ListView) ((FrameLayout) activity.findViewById(R.id.fl_material_category)).getChildAt(0);
        // Both counts are needed: the adapter can have items before any rows are laid out, and the
        // test reads the first row view right after.
        waitFor(() -> list.getCount() > 0 && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        String name = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();

        row.findViewById(R.id.btn_download_material_item).performClick();
        // The progress pie has to be showing right after the click, before the download completes.
        assertTrue(shows(row.findViewById(R.id.progressPieView_material_item)));
        final View icon = row.findViewById(R.id.iv_download_state_material_item);
        // Completion is read from the state icon: it must be visible and drawn from ic_store_add,
        // and a different drawable keeps the wait going.
        waitFor(() -> icon.getVisibility() == View.VISIBLE
                && shadowOf(((android.widget.ImageView) icon).getDrawable()).getCreatedFromResId() == R.drawable.ic_store_add);

        icon.performClick();
        // Applying sets result code 12, and the result intent carries the material key under
        // apply_new_material_id.
        assertEquals(12, shadowOf(activity).getResultCode());
        String key = shadowOf(activity).getResultIntent().getStringExtra("apply_new_material_id");
        // The font map can be filled after the click returns, so it is polled until the key
        // appears; the stored entry must keep the title shown in the row.
        waitFor(() -> VideoEditorApplication.fontEntityMap.containsKey(key));
        assertEquals(name, VideoEditorApplication.fontEntityMap.get(key).name);
    }
}
