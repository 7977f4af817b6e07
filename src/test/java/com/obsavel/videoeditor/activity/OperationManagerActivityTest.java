/*
 * Tests the operation page, which shows an operation's themes, effects, text styles and music from
 * the stub server. One test downloads a free theme and plays a music preview; the other opens two
 * operations in turn to see each keep its own list, then unlocks a pro theme through the ad dialog
 * and AdsService before downloading it. Both set CacheCodeManager.materialOperationCacheCode to 3
 * before opening a page.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdItems;
import com.obsavel.videoeditor.ads.handle.MaterialProAdHandle;
import com.obsavel.videoeditor.control.CacheCodeManager;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.util.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xvideo.videoeditor.database.ConfigServer;

import static com.obsavel.videoeditor.draftbox.MaterialThemeFragmentTest.shows;
import static com.obsavel.videoeditor.draftbox.MaterialThemeFragmentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OperationManagerActivityTest {

    /**
     * Builds and fully starts the page for one operation id; the name extra is the same for every
     * id.
     */
    private static OperationManagerActivity open(int operationId) {
        Intent intent = new Intent(VideoEditorApplication.getInstance(), OperationManagerActivity.class)
                .putExtra("operation_id", operationId).putExtra("operation_name", "Summer");
        return Robolectric.buildActivity(OperationManagerActivity.class, intent).setup().get();
    }

    /**
     * Reads the name label of a RecyclerView's laid-out child, so position is a child index and
     * equals the adapter position only while the list is scrolled to its start.
     */
    private static String name(android.app.Activity page, int list, int position) {
        RecyclerView recycler = (RecyclerView) page.findViewById(list);
        return ((TextView) recycler.getChildAt(position).findViewById(R.id.tv_name_material_item)).getText().toString();
    }

    @Test
    public void theOperationShowsItsMaterialsDownloadsAndPlaysMusic() throws Exception {
        MakerServer.start(18093);
        CacheCodeManager.materialOperationCacheCode = 3;
        final OperationManagerActivity page = open(1);
        final ListView music = (ListView) page.findViewById(R.id.lv_music_list_material);
        // Waits for both loads: a music list count of 2 and two laid-out theme children.
        waitFor(() -> music.getCount() == 2 && ((RecyclerView) page.findViewById(R.id.hl_theme_list_view)).getChildCount() == 2);
        assertEquals("Sunny Day", name(page, R.id.hl_theme_list_view, 0));
        assertEquals("Snow", name(page, R.id.hl_effect_list_view, 0));
        assertEquals("Neon Title", name(page, R.id.hl_text_style_list_view, 0));

        // A theme downloads from the page: progress, then the installed theme can be applied.
        View theme = ((RecyclerView) page.findViewById(R.id.hl_theme_list_view)).getChildAt(0);
        theme.findViewById(R.id.iv_download_state_material_item).performClick();
        assertTrue(shows(theme.findViewById(R.id.progressPieView_material_item)));
        // The state icon is looked up by its tag, play followed by theme id 101.
        final ImageView state = (ImageView) page.findViewById(R.id.hl_theme_list_view).findViewWithTag("play101");
        // The theme counts as installed once the download manager records site info 101 and the
        // icon shows ic_store_add.
        waitFor(() -> VideoEditorApplication.getInstance().getDownloadManager().siteInfoDao.getSiteInfo(101) != null
                && state.getVisibility() == View.VISIBLE
                && shadowOf(state.getDrawable()).getCreatedFromResId() == R.drawable.ic_store_add);

        // The music row (after the header) opens its preview, which plays the server's file.
        String url = ConfigServer.getServerUrl() + "material/res/music/Pluck.wav";
        // Registering a 3000 ms media info for this exact URL gives ShadowMediaPlayer data for the
        // source, so the preview can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Position 1 is the first track, since position 0 is the list header.
        shadowOf(music).performItemClick(1);
        Dialog preview = ShadowDialog.getLatestDialog();
        assertEquals("Pluck", ((TextView) preview.findViewById(R.id.tv_music_title)).getText().toString());
        waitFor(() -> MusicPlayer.getInstance().isPlaying());
        preview.findViewById(R.id.bt_close).performClick();
        // Closing the preview must stop playback, seen through the MusicPlayer singleton.
        waitFor(() -> !MusicPlayer.getInstance().isPlaying());
    }

    @Test
    public void eachOperationKeepsItsOwnCachedPageWhoseProThemeDownloadsOnceTheAdUnlocksIt() throws Exception {
        MakerServer.start(18093);
        CacheCodeManager.materialOperationCacheCode = 3;
        // The pro ad channel is set up before either page opens, so the pro theme's tap finds an
        // ad to offer.
        MaterialProAdHandle.getInstance().setAdChannel(AdItems.of("BAIDU", "71"));
        MaterialProAdHandle.getInstance().setAdListIndex(0);
        MaterialProAdHandle.getInstance().initAd();
        final OperationManagerActivity first = open(1);
        waitFor(() -> ((RecyclerView) first.findViewById(R.id.hl_theme_list_view)).getChildCount() == 2);
        // Opened after the first page, the second still shows its own single theme, so the cache
        // keeps pages apart per operation id.
        final OperationManagerActivity second = open(2);
        waitFor(() -> ((RecyclerView) second.findViewById(R.id.hl_theme_list_view)).getChildCount() == 1);
        assertEquals("Birthday", name(second, R.id.hl_theme_list_view, 0));

        // Birthday is pro: it asks for the ad, whose tap unlocks pro materials for the day.
        View state = ((RecyclerView) second.findViewById(R.id.hl_theme_list_view)).getChildAt(0)
                .findViewById(R.id.iv_download_state_material_item);
        state.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialExportAdDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_ad).performClick();
        // The ad tap only queues a service start; running AdsService with that intent is what
        // applies the unlock.
        Intent tapped = shadowOf(second.getApplication()).getNextStartedService();
        Robolectric.buildService(AdsService.class, tapped).create().startCommand(0, 1);
        // The second tap, now unlocked, starts the download, seen through the progress view tagged
        // process103.
        state.performClick();
        assertTrue(shows(second.findViewById(R.id.hl_theme_list_view).findViewWithTag("process103")));
        waitFor(() -> VideoEditorApplication.getInstance().getDownloadManager().siteInfoDao.getSiteInfo(103) != null);
    }
}
