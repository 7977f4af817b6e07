/*
 * Robolectric tests of the home screen and the screens it starts: exit handling, the server's
 * update offer, the home advert, the interstitial, the server switches, the shortcut reset, login
 * rewards, push topics, camera recording and the VIDEO_CAPTURE flow. setUp mounts external
 * storage, grants the storage permissions, registers the ad routes on a stub server at port 18093,
 * and makes RxJava's io scheduler run work on the calling thread. Tests that override a server
 * route restore it in finally, so later tests see the server's own answer. Because answers arrive
 * on other threads, dialogWith and dialogTitled poll the main looper, and tearDown joins those
 * threads before resetting RxJava.
 */
package com.obsavel.videoeditor.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.AdRoutes;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.ads.FaceBookInterstitialAdForHome;
import com.obsavel.videoeditor.ads.handle.HomeInterstitialAdHandle;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.DraftNameRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import hl.productor.fxlib.FxLibConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AdRoutes.register();
        MakerServer.start(18093);
        // Trampoline runs io-scheduled work synchronously on the subscribing thread instead of a
        // pool thread.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() throws InterruptedException {
        // Server answers are drained while the trampoline handler is still installed; only after
        // that is RxJava reset.
        awaitServerCalls();
        RxJavaPlugins.reset();
    }

    /** The app's server calls answer on threads of their own: their answers land in this test, not the next. */
    public static void awaitServerCalls() throws InterruptedException {
        // Joins each thread whose name starts with "Thread-", the default name of an unnamed
        // Thread, waiting at most 3000 ms apiece. A thread still running after that is left alone,
        // and the final idle runs whatever the finished threads posted to the main looper.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Thread-")) {
                thread.join(3000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MainActivity startHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Advancing the fake clock 600 ms runs the work the home screen posts with a delay after
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return main;
    }

    /** The shown dialog holding the view with this id, waiting for the server's answer. */
    private static Dialog dialogWith(int viewId) throws InterruptedException {
        // Up to 100 rounds, 30 ms apart, which is about 3 s of real time, each idling the looper
        // first. The newest dialog is checked first, and null is returned if none shows the view
        // in time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int d = dialogs.size() - 1; d >= 0; d--) {
                if (dialogs.get(d).isShowing() && dialogs.get(d).findViewById(viewId) != null) {
                    return dialogs.get(d);
                }
            }
            Thread.sleep(30);
        }
        return null;
    }

    /**
     * Same polling as dialogWith, but it matches the tv_dialog_title text exactly and checks the
     * oldest dialog first.
     */
    private static Dialog dialogTitled(String title) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView view = dialog.findViewById(R.id.tv_dialog_title);
                if (dialog.isShowing() && view != null && title.contentEquals(view.getText())) {
                    return dialog;
                }
            }
            Thread.sleep(30);
        }
        return null;
    }

    @Test
    public void firstBackShowsTheExitAdOrTheExitToast() {
        MainActivity main = startHome();
        AdsInitUtil.initAllAds(app, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        // The count taken first means any newly shown dialog counts as the exit ad; otherwise the
        // exit toast must be the latest.
        int before = ShadowDialog.getShownDialogs().size();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        assertTrue(ShadowDialog.getShownDialogs().size() > before
                || main.getString(R.string.app_exit_toast_tips).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerVersionOnTheServerIsOfferedAndUpdateOpensItsAddress() throws Exception {
        // The server's own answer is this version (no update): offer version 2 for this test only.
        MakerServer.register("/appUpdateClient/checkUpdate.htm", (params, data) -> "{\"version_name\":\"2.0\","
                + "\"version_code\":2,\"app_down_url\":\"https://play.google.com/store/apps/details?id="
                + "com.makerperf.videoeditor\",\"version_info\":\"Faster export and new themes.\"}");
        // main and the dialog wait stay inside try so that the route is restored even if the offer
        // never shows.
        MainActivity main;
        try {
            main = startHome();
            assertNotNull(dialogTitled(main.getString(R.string.tip_app_upgrad_dialog_title)));
        } finally {
            MakerServer.register("/appUpdateClient/checkUpdate.htm", null);
        }
        // Looks up the same update dialog again outside the try, since the one found inside is not
        // kept.
        Dialog update = dialogTitled(main.getString(R.string.tip_app_upgrad_dialog_title));
        assertNotNull(update);
        update.findViewById(R.id.bt_dialog_ok).performClick();
        Intent open;
        // Other started activities are skipped until the https one; if none is found,
        // getNextStartedActivity returns null and the loop fails.
        do {
            open = shadowOf(main).getNextStartedActivity();
        } while (!"https".equals(open.getScheme()));
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.makerperf.videoeditor", open.getDataString());
        // Accepting the update also records need_update in the "update_info" preferences.
        assertTrue(app.getSharedPreferences("update_info", 0).getBoolean("need_update", false));
    }

    @Test
    public void theHomeAdvertShowsOnceAndItsClickOpensItsOperationPage() throws Exception {
        MainActivity main = startHome();
        Dialog advert = dialogWith(R.id.iv_operation_poster);
        assertNotNull(advert);
        advert.findViewById(R.id.iv_operation_poster).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        // Skips other screens the home started until the operation page, which must carry id 1 and
        // the name "Summer themes".
        while (!page.getComponent().getClassName().equals(OperationManagerActivity.class.getName())) {
            page = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(1, page.getIntExtra("operation_id", 0));
        assertEquals("Summer themes", page.getStringExtra("operation_name"));

        // Clearing the shown-dialog list means the second launch is judged only on dialogs it
        // opens, and it must not show the advert again.
        ShadowDialog.reset();
        startHome();
        assertNull(dialogWith(R.id.iv_operation_poster));
    }

    @Test
    public void aMusicAdvertOpensItsMusicCategory() throws Exception {
        // The assertions below expect the "2" and "Calm" parts of advert_activity to arrive as
        // category_material_tag_id and categoryTitle.
        MakerServer.register("/materialOperationClient/getHomeTopAdvert.htm", (params, data) -> "{\"advertlist\":[{\"id\":8,"
                + "\"name\":\"calm\",\"type\":1,\"pic_url\":\"\",\"advert_activity\":\"MaterialMusicActivity@musicType@2@Calm\"}]}");
        MainActivity main;
        Dialog advert;
        try {
            main = startHome();
            advert = dialogWith(R.id.iv_operation_poster);
        } finally {
            MakerServer.register("/materialOperationClient/getHomeTopAdvert.htm", null);
        }
        // advert was assigned inside try; if it were null, this click fails after the route has
        // been restored.
        advert.findViewById(R.id.iv_operation_poster).performClick();
        Intent music;
        do {
            music = shadowOf(main).getNextStartedActivity();
        } while (!MaterialMusicActivity.class.getName().equals(music.getComponent().getClassName()));
        assertEquals(2, music.getIntExtra("category_material_tag_id", 0));
        assertEquals("Calm", music.getStringExtra("categoryTitle"));
    }

    @Test
    public void aReturningUserGetsTheServersHomeInterstitialWhenTheHomeShows() {
        UserPrefs.setFirstInitHomeAd(app, false);
        // a fresh process: no config fetched, no home interstitial made
        AdsInitUtil.is_ads_init = false;
        HomeInterstitialAdHandle.getInstance().setHandler(null);
        HomeInterstitialAdHandle.getInstance().setAdListIndex(0);
        FaceBookInterstitialAdForHome.getInstance().ad = null;
        FaceBookInterstitialAdForHome.getInstance().mPalcementId = "";
        // The controller is kept so window focus can be delivered after loading.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the server's list [AdMob with no id, Facebook "fb-home"] is the one loaded
        assertTrue(FaceBookInterstitialAdForHome.getInstance().isLoaded());
        assertEquals("fb-home", FaceBookInterstitialAdForHome.getInstance().mPalcementId);
        // The flag is cleared first, so only the show that follows the focus change can set it.
        VideoEditorApplication.homeInterstitialShown = false;
        home.windowFocusChanged(true);
        // Gaining focus plus 1100 ms of fake time is what triggers the interstitial.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(VideoEditorApplication.homeInterstitialShown);
    }

    @Test
    public void theServersSwitchesOfferTheNewUserVipPageAndNoHomeAdvert() throws Exception {
        // All three switches are set to 1 for this test.
        MakerServer.register(AdRoutes.SHUFFLE_INFO, (params, data) ->
                "{\"new_user_vip_status\":1,\"home_ad_skip_status\":1,\"operation_dialog_close_status\":1}");
        try {
            AdsInitUtil.initAllAds(app, new Handler(Looper.getMainLooper()));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Re-registering the default routes undoes the override, just as setUp does.
            AdRoutes.register();
        }
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        home.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent vip;
        // Skips other started screens until the one with type_key "home_vip", which must be the
        // new-user VIP dialog.
        do {
            vip = shadowOf(home.get()).getNextStartedActivity();
        } while (!"home_vip".equals(vip.getStringExtra("type_key")));
        assertEquals(GoogleNewUserVipDialog.class.getName(), vip.getComponent().getClassName());
        assertNull(dialogWith(R.id.iv_operation_poster));
    }

    @Test
    public void aShortcutResetRemovesAndMakesTheDesktopShortcut() {
        UserPrefs.setNeedResetShortcut(app, true);
        startHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        int remove = -1;
        int make = -1;
        // Records the last index of each shortcut action; the install intent must target the
        // launcher entry of SplashActivity.
        for (int i = 0; i < sent.size(); i++) {
            if ("com.android.launcher.action.UNINSTALL_SHORTCUT".equals(sent.get(i).getAction())) {
                remove = i;
            } else if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.get(i).getAction())) {
                make = i;
                Intent target = sent.get(i).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                assertEquals(SplashActivity.class.getName(), target.getComponent().getClassName());
                assertTrue(target.hasCategory(Intent.CATEGORY_LAUNCHER));
            }
        }
        // The removal must be sent before the install, and the reset flag must be cleared
        // afterwards.
        assertTrue(remove >= 0 && make > remove);
        assertFalse(UserPrefs.needResetShortcut(app));
    }

    @Test
    public void loginRewardsStayClosedOnAFreshInstallAndTheThirdDayUnlocksPro() throws Exception {
        startHome();
        // On a fresh install the counter starts at 1, the pro reward stays closed and nothing is
        // unlocked.
        assertEquals(1, PreferenceUtil.getLoginRewardsCounter(app, -1));
        assertTrue(PreferenceUtil.isLoginRewardsProClosed(app, false));
        assertFalse(FxLibConfig.proUnlockedByRewards);

        // 86400000 ms is one day. A counter of 2 with yesterday's date makes today the third day,
        // so the counter becomes 3, the date becomes today and pro unlocks.
        String yesterday = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 86400000L));
        PreferenceUtil.setLoginRewardsCounter(app, 2);
        PreferenceUtil.setLoginRewardsDate(app, yesterday);
        PreferenceUtil.setLoginRewardsProClosed(app, false);
        startHome();
        assertTrue(FxLibConfig.proUnlockedByRewards);
        assertEquals(3, PreferenceUtil.getLoginRewardsCounter(app, -1));
        assertEquals(DateUtil.getCurrentDate("yyyy-MM-dd"), PreferenceUtil.getLoginRewardsDate(app, ""));
        // The third-day dialog reuses the expired layout, with the close-push and buy-pro texts.
        Dialog third = dialogWith(R.id.rg_login_rewards_expired);
        assertEquals(app.getString(R.string.login_rewards_close_push),
                ((TextView) third.findViewById(R.id.cb_login_rewards_close_push)).getText().toString());
        assertEquals(app.getString(R.string.login_rewards_buy_pro),
                ((TextView) third.findViewById(R.id.rb_login_rewards_expired_no)).getText().toString());
    }

    @Test
    public void rewardsOverThirtyDaysOldShowTheirExpiryOnceAndOkStartsTheCountAgain() throws Exception {
        // 40 * 86400000L is 3,456,000,000 ms, or 40 days. The L keeps the product in long, because
        // as int it would exceed 2^31-1.
        PreferenceUtil.setLoginRewardsCounter(app, 3);
        PreferenceUtil.setLoginRewardsDate(app, new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 40 * 86400000L)));
        PreferenceUtil.setLoginRewardsProClosed(app, false);
        startHome();
        Dialog expired = dialogWith(R.id.rg_login_rewards_expired);
        assertEquals(app.getString(R.string.login_rewards_expired_tip),
                ((TextView) expired.findViewById(R.id.tv_login_rewards_message)).getText().toString());
        // The layout's words: the title, the tip, and the one choice, readable and checked as MainActivity takes it.
        assertEquals(app.getString(R.string.login_rewards_title),
                ((TextView) expired.findViewById(R.id.tv_login_rewards_title)).getText().toString());
        assertEquals(app.getString(R.string.login_rewards_choose_tip),
                ((TextView) expired.findViewById(R.id.tv_login_rewards_tip)).getText().toString());
        RadioButton again = (RadioButton) expired.findViewById(R.id.rb_login_rewards_expired_yes);
        assertEquals(app.getString(R.string.login_rewards_login_again), again.getText().toString());
        assertTrue(again.isChecked());
        assertEquals(app.getColor(R.color.start_text), again.getCurrentTextColor());
        // Showing the expiry closes the pro reward, and OK then restarts the counter at 1.
        assertTrue(PreferenceUtil.isLoginRewardsProClosed(app, false));
        expired.findViewById(R.id.bt_login_rewards_ok).performClick();
        assertEquals(1, PreferenceUtil.getLoginRewardsCounter(app, -1));
    }

    @Test
    public void pushTopicsFollowTheLanguageAndTheVersion() {
        // "de" is the saved and subscribed language topic. After start, the test expects en_US
        // (the test locale) and "10000" subscribed, "de" dropped and en_US saved.
        PreferenceUtil.putString(app, "topic_lang", "de");
        FirebaseMessaging.getInstance().subscribeToTopic("de");
        startHome();
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("en_US"));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("10000"));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains("de"));
        assertEquals("en_US", PreferenceUtil.getString(app, "topic_lang", ""));
    }

    /** The phone's back camera, allowed, recording in high quality. */
    private void allowTheBackCamera() {
        // Grants the camera and microphone permissions and adds camera 0 with a high-quality
        // profile: 1280x720 at 30 fps, 8 Mbit/s H264 in MPEG_4, and AAC at 96 kbit/s, 44.1 kHz,
        // stereo.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                8000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 2));
    }

    /** A device's recorder: the microphone fails without the RECORD_AUDIO permission. */
    @Implements(MediaRecorder.class)
    public static class ShadowMicrophoneRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void setAudioSource(int source) {
            // Throws the way a device recorder does when audio is refused; only the test annotated
            // with @Config(shadows = ...) uses this shadow.
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("setAudioSource failed.");
            }
            super.setAudioSource(source);
        }
    }

    /**
     * Skips intents with no component or another class; if the list runs out,
     * getNextStartedActivity returns null and the loop fails.
     */
    private static Intent next(Activity from, Class<?> screen) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next.getComponent() == null || !next.getComponent().getClassName().equals(screen.getName()));
        return next;
    }

    /** The camera screen the intent opens, once its preview shows. */
    private static CameraActivity preview(Intent intent) {
        // Calls surfaceCreated on every callback the screen registered on the fake holder, driving
        // it as if its preview surface had been made.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        SurfaceView preview = camera.findViewById(R.id.sv_camera_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        return camera;
    }

    /** The camera screen the intent opens, with record tapped. */
    private static CameraActivity record(Intent intent) {
        CameraActivity camera = preview(intent);
        camera.findViewById(R.id.bt_camera_record).performClick();
        // After the record tap, the recorder must be recording and its camera previewing.
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(camera.recorder).getState());
        assertTrue(shadowOf(shadowOf(camera.recorder).getCamera()).isPreviewing());
        return camera;
    }

    @Test
    public void theHomeCameraRecordsAClipIntoMyStudiosVideosAndTheMediaStoreAndCancelDropsOne() throws Exception {
        allowTheBackCamera();
        MainActivity main = startHome();
        // My Studio opened once: its one scan of the video folder is done
        main.findViewById(R.id.tv_home_mystudio_more).performClick();
        MyStudioActivity studio = Robolectric.buildActivity(MyStudioActivity.class, next(main, MyStudioActivity.class)).setup().get();
        // Waits for background threads, then requires the progress bar hidden, so the scan has
        // finished before any clip is recorded.
        awaitServerCalls();
        assertEquals(View.GONE, studio.findViewById(R.id.pb_load_videos).getVisibility());

        main.findViewById(R.id.rl_home_camera).performClick();
        CameraActivity camera = record(next(main, CameraActivity.class));
        MediaRecorder recorder = camera.recorder;
        File clip = new File(shadowOf(recorder).getOutputPath());
        new FileOutputStream(clip).close(); // the device's recorder writes it
        // Going back mid-recording and then destroying the surface must release the recorder,
        // delete the clip, skip the media scan and return RESULT_CANCELED.
        camera.findViewById(R.id.iv_camera_back).performClick();
        SurfaceView preview = camera.findViewById(R.id.sv_camera_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(preview.getHolder());
        }
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(clip.exists());
        assertFalse(ShadowMediaScannerConnection.getSavedPaths().contains(clip.getPath()));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());

        main.findViewById(R.id.rl_home_camera).performClick();
        camera = record(next(main, CameraActivity.class));
        recorder = camera.recorder;
        clip = new File(shadowOf(recorder).getOutputPath());
        // Recordings go to the first video folder of StoragePaths.
        assertEquals(new File(StoragePaths.getVideoDir(1)), clip.getParentFile());
        // A duration of 5000 ms must appear in the draft row as "00:05".
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        // The second record tap stops recording, releases the recorder, scans the clip and
        // finishes the screen.
        camera.findViewById(R.id.bt_camera_record).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(clip.getPath()));
        assertTrue(camera.isFinishing());
        // The first row of the first page must be this clip.
        DraftNameRecord row = VideoEditorApplication.getInstance().getDraftNameStore().queryPage(0, 1).get(0);
        assertEquals(clip.getPath(), row.filePath);
        assertEquals("00:05", row.videoDuration);
    }

    @Test
    @Config(shadows = ShadowMicrophoneRecorder.class)
    public void aVideoCaptureCallerGetsItsOutputTargetForwardedAndTheResultBack() {
        allowTheBackCamera();
        // The caller's target lives in the cache dir; the recording must be written there.
        Uri target = Uri.fromFile(new File(app.getCacheDir(), "clip.mp4"));
        Intent capture = new Intent("android.media.action.VIDEO_CAPTURE").putExtra(MediaStore.EXTRA_OUTPUT, target);
        // the user allows the camera and refuses the microphone: REC records nothing, Cancel answers the caller
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity refused = Robolectric.buildActivity(MainActivity.class, capture).setup().get();
        // Answers with request code 1, granting the first two requested permissions and denying
        // the third.
        refused.onRequestPermissionsResult(1, shadowOf(refused).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Intent intent = next(refused, CameraActivity.class);
        CameraActivity camera = preview(intent);
        camera.findViewById(R.id.bt_camera_record).performClick();
        // With the microphone refused, record leaves no recorder, and the button keeps its record
        // label.
        assertNull(camera.recorder);
        assertEquals(camera.getString(R.string.camera_record),
                ((TextView) camera.findViewById(R.id.bt_camera_record)).getText().toString());
        camera.findViewById(R.id.iv_camera_back).performClick();
        // The camera's result is handed to the caller by hand, since the test runs both screens
        // itself.
        shadowOf(refused).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, capture).setup().get();
        intent = next(main, CameraActivity.class);
        camera = record(intent);
        // The recorder writes through a file descriptor for the target, and the target file must
        // exist.
        assertNotNull(shadowOf(camera.recorder).getOutputFileDescriptor());
        assertTrue(new File(target.getPath()).exists());
        camera.findViewById(R.id.bt_camera_record).performClick();
        // a result at once, before the delayed start work has run
        shadowOf(main).receiveResult(intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        assertTrue(main.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        // The caller gets RESULT_OK with the target Uri as its data.
        assertEquals(target, shadowOf(main).getResultIntent().getData());
    }

    @Test
    public void aResultBeforeTheDelayedStartDoesNotCrash() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The result arrives right after setup, before the looper runs the delayed start work; the
        // test passes if nothing throws.
        main.onActivityResult(0, Activity.RESULT_CANCELED, null);
    }
}
