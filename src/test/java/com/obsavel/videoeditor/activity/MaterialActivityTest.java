/*
 * Drives the material store screen end to end: it seeds per-category counts in UserPrefs, sets up
 * a store ad through MaterialStoreAdHandle, then builds the screen and checks the row labels and
 * which screen each row tap starts. The ad is set up before the screen is built, since the list is
 * then expected to hold 9 rows with the ad row at position 8.
 */
package com.obsavel.videoeditor.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdItems;
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialActivityTest {

    @Test
    public void theStoreListsItsCategoriesWithCountsAndOpensThem() {
        // The count string is saved before the activity is built; rows 0 and 2 later show its
        // first and third values, 12 and 51.
        UserPrefs.setMaterialCount(VideoEditorApplication.getInstance(), "12,3,51,0,2,9");
        MaterialStoreAdHandle.getInstance().setAdChannel(AdItems.of("ADMOB", "am-store"));
        MaterialStoreAdHandle.getInstance().setAdListIndex(0);
        MaterialStoreAdHandle.getInstance().initAd();
        // Runs whatever initAd posted to the main looper, so the ad is ready when the store builds
        // its list.
        shadowOf(Looper.getMainLooper()).idle();
        MaterialActivity store = Robolectric.buildActivity(MaterialActivity.class).setup().get();
        ListView list = (ListView) store.findViewById(R.id.lv_material_store);
        assertEquals(9, list.getCount());
        // Asks the adapter for the view at position 8 directly instead of a laid-out child, so the
        // check does not depend on that row fitting on screen.
        TextView adCount = (TextView) list.getAdapter().getView(8, null, list).findViewById(R.id.tv_count_material_item);
        assertEquals("AD", adCount.getText().toString());
        assertEquals("Themes 12", row(list, 0));
        assertEquals("FX 51", row(list, 2));
        assertEquals("Stickers 100", row(list, 5));

        // Each performItemClick is followed by getNextStartedActivity, which takes the intent off
        // the queue, so every later check sees only the intent from its own tap.
        shadowOf(list).performItemClick(0);
        Intent themes = shadowOf(store).getNextStartedActivity();
        assertEquals(MaterialCategoryActivity.class.getName(), themes.getComponent().getClassName());
        assertEquals(0, themes.getIntExtra("categoryIndex", -1));
        assertEquals("Themes", themes.getStringExtra("categoryTitle"));

        shadowOf(list).performItemClick(2);
        Intent fx = shadowOf(store).getNextStartedActivity();
        assertEquals(MaterialFxActivity.class.getName(), fx.getComponent().getClassName());
        assertEquals(1, fx.getIntExtra("category_material_tag_id", 0));

        // Numbered as push messages number them: 4 GIFs, 6 sounds.
        shadowOf(list).performItemClick(4);
        Intent gifs = shadowOf(store).getNextStartedActivity();
        assertEquals(4, gifs.getIntExtra("categoryIndex", -1));
        assertEquals("GIF", gifs.getStringExtra("categoryTitle"));
        shadowOf(list).performItemClick(6);
        assertEquals(MaterialSoundsActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // The ad row opens no category screen.
        shadowOf(list).performItemClick(8);
        // Null here means the ad row's tap queued no activity start at all.
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    /**
     * getChildAt counts laid-out children, so position matches the adapter position only while the
     * list is scrolled to its top, as it is here.
     */
    private static String row(ListView list, int position) {
        android.view.View row = list.getChildAt(position);
        return ((TextView) row.findViewById(R.id.tv_name_material_item)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_count_material_item)).getText();
    }
}
