/*
 * Opens the material category screen against the stub server through
 * MaterialThemeFragmentTest.open, then checks the sticker, text-style and GIF lists. It covers
 * paging, the sticker first page cached in UserPrefs under CacheCodeManager.materialCacheCode, the
 * detail screen's download and apply with its result passed back, and the error paths. Routes
 * swapped with MakerServer.register are put back by MaterialRoutes.register in finally, so later
 * tests get the normal stubs even when a wait fails.
 */
package com.obsavel.videoeditor.draftbox;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;
import com.obsavel.videoeditor.activity.MaterialStickerDetailActivity;
import com.obsavel.videoeditor.control.CacheCodeManager;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.tool.LoadingDialog;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;

import org.robolectric.shadows.ShadowToast;
import com.obsavel.stubserver.MaterialRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.obsavel.videoeditor.draftbox.MaterialThemeFragmentTest.open;
import static com.obsavel.videoeditor.draftbox.MaterialThemeFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MaterialStickerFragmentTest {

    @Test
    public void stickersListLoadMoreOpenTheirDetailAndApply() throws Exception {
        MakerServer.start(18093);
        // Code 5 is the code the first page gets stored under, as checked below.
        CacheCodeManager.materialCacheCode = 5;
        MaterialCategoryActivity activity = open(5, 1);
        final GridView list = (GridView) ((SuperHeaderGridview) activity.findViewById(R.id.lv_emoji_list_material)).getList();
        // The first page holds 50 materials. Selecting the last row loads the next page, which
        // brings 2 more for 52.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 50);
        assertEquals("Hearts", ((Material) list.getAdapter().getItem(0)).getMaterial_name());
        // The first page is cached under the sticker cache code it was fetched with.
        assertTrue(UserPrefs.getStickerList(activity).contains("Hearts"));
        assertEquals(5, UserPrefs.getStickerCacheCode(activity));

        list.setSelection(49);
        waitFor(() -> list.getAdapter().getCount() == 52);

        // A card opens the sticker's detail screen, which downloads it and applies it.
        list.setSelection(0);
        // Scrolled back to the top and idled, so child 0 is laid out again as the first card.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.fl_material_material_item).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MaterialStickerDetailActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The first card's material, id 201, goes to the detail screen as a serializable extra.
        assertEquals(201, ((Material) opened.intent.getSerializableExtra("material")).getId());
        MaterialStickerDetailActivity detail = Robolectric.buildActivity(MaterialStickerDetailActivity.class,
                opened.intent).setup().get();
        final Button action = (Button) detail.findViewById(R.id.btn_sticker_detail_action);
        // The first click downloads the sticker. Once the button reads "Apply", the second click
        // applies it and sets the detail's result.
        action.performClick();
        waitFor(() -> "Apply".contentEquals(action.getText()));
        action.performClick();
        // The detail's result code and intent are handed to the category screen by hand. The
        // screen then finishes with RESULT_OK and the id as a string.
        shadowOf(activity).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("201", shadowOf(activity).getResultIntent().getStringExtra("apply_new_material_id"));
        assertTrue(activity.isFinishing());

        // While the cache code is unchanged, the next visit shows the cached first page.
        UserPrefs.setStickerList(activity, "{\"ret\":1,\"resource_url\":\"\",\"materiallist\":[{\"id\":9,\"material_name\":\"Cached\"}]}");
        final GridView cached = (GridView) ((SuperHeaderGridview) open(5, 0).findViewById(R.id.lv_emoji_list_material)).getList();
        waitFor(() -> cached.getAdapter().getCount() == 1);
        assertEquals("Cached", ((Material) cached.getAdapter().getItem(0)).getMaterial_name());

        // A changed code whose fetch fails keeps the old code: the cached list is not taken as current.
        CacheCodeManager.materialCacheCode = 6;
        MakerServer.register("/materialClient/api.htm", (params, data) -> "{\"ret\":0}");
        try {
            open(5, 0);
            waitFor(() -> activity.getString(R.string.network_bad).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            MaterialRoutes.register();
        }
        assertEquals(5, UserPrefs.getStickerCacheCode(activity));
    }

    @Test
    public void aServerErrorClosesTheLoadingAndOffersReload() throws Exception {
        MakerServer.start(18093);
        // The api route returns null. The test waits until the reload button shows and no
        // LoadingDialog is still showing.
        MakerServer.register("/materialClient/api.htm", (params, data) -> null);
        try {
            View reload = open(5, 0).findViewById(R.id.btn_reload_material_list);
            waitFor(() -> reload.isShown()
                    && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        } finally {
            MaterialRoutes.register();
        }
    }

    /**
     * Native graphics mode lets BitmapFactory decode real bytes for the last check.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void textStylesAndGifsAreListedLikeStickersAndAGifDownloads() throws Exception {
        MakerServer.start(18093);
        // Categories 3 and 4 list 1 text style and 2 GIFs. Neither writes the sticker cache, which
        // stays empty.
        final GridView texts = (GridView) ((SuperHeaderGridview) open(3, 0).findViewById(R.id.lv_emoji_list_material)).getList();
        waitFor(() -> texts.getAdapter().getCount() == 1);
        assertEquals("Neon Title", ((Material) texts.getAdapter().getItem(0)).getMaterial_name());
        MaterialCategoryActivity activity = open(4, 0);
        final GridView gifs = (GridView) ((SuperHeaderGridview) activity.findViewById(R.id.lv_emoji_list_material)).getList();
        waitFor(() -> gifs.getAdapter().getCount() == 2);
        // Neither list is taken for the stickers' cached list.
        assertTrue(UserPrefs.getStickerList(activity).isEmpty());

        // Card 1 is the "Wave" GIF. Its detail screen downloads it, and the file lands as
        // 702/gif_702.gif under the download directory.
        gifs.getChildAt(1).findViewById(R.id.fl_material_material_item).performClick();
        Intent wave = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Wave", ((Material) wave.getSerializableExtra("material")).getMaterial_name());
        final Button action = (Button) Robolectric.buildActivity(MaterialStickerDetailActivity.class, wave).setup().get()
                .findViewById(R.id.btn_sticker_detail_action);
        action.performClick();
        waitFor(() -> "Downloaded".contentEquals(action.getText()));
        // The downloaded GIF decodes (Android's own decoder, as the list's pictures do).
        assertNotNull(BitmapFactory.decodeFile(new File(StoragePaths.getMaterialDownloadDir(), "702/gif_702.gif").getPath()));
    }
}
