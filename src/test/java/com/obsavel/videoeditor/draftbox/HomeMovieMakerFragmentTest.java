/*
 * Builds MainActivity against the stub server on port 18093, with storage mounted, storage, camera
 * and audio permissions granted and a camera feature reported. It then taps home tiles and checks
 * what each one starts or shows. tap is the shared path: it clicks, runs the main looper, then
 * returns the next started activity, or null when none started. setUp drains the activities
 * started while the home came up, so each tap sees only its own. After each test,
 * MainActivityTest.awaitServerCalls waits on the server calls begun meanwhile.
 */
package com.obsavel.videoeditor.draftbox;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.AdRoutes;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.CameraActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.MainActivityTest;
import com.obsavel.videoeditor.activity.MaterialActivity;
import com.obsavel.videoeditor.activity.MyStudioActivity;
import com.obsavel.videoeditor.activity.SettingActivity;
import com.obsavel.videoeditor.ads.AdmobInterstitialAdForHome;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.tool.ConvertPopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeMovieMakerFragmentTest {
    private MainActivity main;

    @After
    public void awaitServerCalls() throws InterruptedException {
        MainActivityTest.awaitServerCalls();
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        MakerServer.start(18093);
        // setup() runs the activity through create, start and resume before the looper is
        // advanced.
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Advances the paused main looper by 600 ms, so start-up work posted up to that far ahead
        // runs before any tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The empty body is enough, since the loop condition pops one intent per pass until none
        // is left.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the Play services prompt of the start
        }
    }

    private Intent tap(int id) {
        main.findViewById(id).performClick();
        // Clicks may post their work, so idling runs it before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void eachHomeEntryOpensItsScreen() {
        // Video edit and trim open the same chooser, told apart by editortype and load_type.
        Intent edit = tap(R.id.fl_home_video_edit);
        assertEquals(EditorChooseActivityTab.class.getName(), edit.getComponent().getClassName());
        assertEquals("editor_video", edit.getStringExtra("editortype"));
        assertEquals("image/video", edit.getStringExtra("load_type"));
        Intent trim = tap(R.id.rl_home_trim);
        assertEquals(EditorChooseActivityTab.class.getName(), trim.getComponent().getClassName());
        assertEquals("trim", trim.getStringExtra("editortype"));
        assertEquals("video", trim.getStringExtra("load_type"));
        // Compress reuses the chooser with editortype "compress".
        assertEquals("compress", tap(R.id.compress_video_layout).getStringExtra("editortype"));
        assertEquals(CameraActivity.class.getName(), tap(R.id.rl_home_camera).getComponent().getClassName());
        assertEquals(MaterialActivity.class.getName(), tap(R.id.tv_home_material_more).getComponent().getClassName());
        assertEquals(MyStudioActivity.class.getName(), tap(R.id.tv_home_mystudio_more).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), tap(R.id.iv_setting).getComponent().getClassName());

        // The GIF tile starts no activity; it shows a ConvertPopupWindow.
        tap(R.id.gif_item_layout);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof ConvertPopupWindow);

        // Sets featured status 0 and clears the flag. The gift tap then passes whether it shows
        // the feature interstitial or the feature-closed toast.
        VideoEditorApplication.appFeaturedStatus = 0;
        VideoEditorApplication.getInstance().featureInterstitialShown = false;
        tap(R.id.rl_gift);
        assertTrue(VideoEditorApplication.getInstance().featureInterstitialShown
                || ShadowToast.showedToast(main.getString(R.string.string_feature_is_closed)));
    }

    @Test
    public void theStoreShowsTheServersCountsAndMarksNewCategoriesUntilOpened() throws Exception {
        // Polls up to 100 times, 30 ms apart, while the first stored material count is still
        // "100", giving the server's counts time to replace it.
        for (int i = 0; i < 100 && UserPrefs.getMaterialCounts(main)[0].equals("100"); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MaterialActivity store = Robolectric.buildActivity(MaterialActivity.class, tap(R.id.tv_home_material_more)).setup().get();
        ListView list = (ListView) store.findViewById(R.id.lv_material_store);
        // Rows 0 and 5 show the server's counts. Row 0's new-category marker is shown until that
        // row is opened, then hidden.
        assertEquals("53", ((TextView) list.getChildAt(0).findViewById(R.id.tv_count_material_item)).getText().toString());
        assertEquals("52", ((TextView) list.getChildAt(5).findViewById(R.id.tv_count_material_item)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.master_marker).getVisibility());
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.master_marker).getVisibility());
    }

    @Test
    public void aTileTappedWhileTheHomeInterstitialShowsOpensWhenItCloses() {
        // With the home interstitial loaded (unit "am-home"), a settings tap still ends in
        // SettingActivity, started when the ad closes, and the shown flag is set.
        AdmobInterstitialAdForHome.getInstance().initInterstitialAd(main, "am-home");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingActivity.class.getName(), tap(R.id.iv_setting).getComponent().getClassName());
        assertTrue(VideoEditorApplication.homeInterstitialShown);
        // the same ad shown by the home's resume opens nothing when it closes
        AdmobInterstitialAdForHome.getInstance().initInterstitialAd(main, "am-home");
        shadowOf(Looper.getMainLooper()).idle();
        AdmobInterstitialAdForHome.getInstance().showAd(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void appsOpensTheServersAppWallWhenItsFeaturedStatusIsOne() {
        AdRoutes.register();
        // Rx io work runs on the calling thread while the ads start, so idling the main looper
        // sees its results. The handler is reset in finally for the other tests.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            AdsInitUtil.initAllAds(main, new Handler(Looper.getMainLooper()));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RxJavaPlugins.reset();
        }
        tap(R.id.rl_gift);
        // The gift tile shows an AlertDialog listing the wall's apps, the first taken from the
        // stub's ad routes.
        AlertDialog wall = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(wall.isShowing());
        assertEquals("mv-wall app 1", wall.getListView().getAdapter().getItem(0));
    }

    @Test
    public void theOwnAppsStripShowsTheServersApps() throws Exception {
        ViewGroup strip = (ViewGroup) main.findViewById(R.id.ll_editor_view);
        // Polls up to 100 times, 30 ms apart, until the strip has two children. The first server
        // app sits at index 1.
        for (int i = 0; i < 100 && strip.getChildCount() < 2; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView first = (TextView) strip.getChildAt(1).findViewById(R.id.tv_icon_1);
        assertEquals("Photo Maker", first.getText().toString());
    }

    @Test
    public void theHomeStillWorksAfterItsViewIsCreatedAgain() {
        FragmentManager fragments = main.getSupportFragmentManager();
        Fragment home = fragments.findFragmentById(R.id.main_layout);
        // Detaching and then attaching, each committed at once, drops and recreates the home
        // fragment's view. The settings tile must still start its screen from the new view.
        fragments.beginTransaction().detach(home).commitNow();
        fragments.beginTransaction().attach(home).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingActivity.class.getName(), tap(R.id.iv_setting).getComponent().getClassName());
    }
}
