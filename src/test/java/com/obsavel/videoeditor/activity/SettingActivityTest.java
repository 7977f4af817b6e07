/*
 * Covers the settings screen in Robolectric: rows that open other screens, switches and choice
 * dialogs that persist across a reopen, moving the export folder to a simulated SD card, a
 * language change that restarts the home screen, the terms page URL, the remaining rows and hidden
 * tools, and the privacy-data row in a GDPR-region locale. Helpers open the screen, tap a row and
 * return its dialog's radio group, and replay a timed press; awaitServerCalls from
 * MainActivityTest runs after each test. Several tests change static or JVM-wide state, such as
 * the default Locale, ConfigServer.isConnRelUrl and the Rx io scheduler, and put it back before
 * returning.
 */
package com.obsavel.videoeditor.activity;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.AdRoutes;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.AppStoreUtil;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.tool.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xvideo.videoeditor.database.ConfigServer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import hl.productor.fxlib.FxLibConfig;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The Robolectric application, used to build the screens' intents and to receive broadcasts
     * and permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SettingActivity open() {
        // setup() runs create through resume, so the returned screen is visible and laid out.
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app, SettingActivity.class)).setup().get();
    }

    /** Taps the row and returns the radio group of the dialog it opens. */
    private RadioGroup dialogOf(SettingActivity settings, int row) {
        // Relies on the tap opening its dialog synchronously, so getLatestDialog is the one this
        // row showed.
        settings.findViewById(row).performClick();
        return (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.rg_dialog);
    }

    /**
     * Replays a press held for heldMs: DOWN at now, the main looper advanced by heldMs so
     * callbacks timed during the press run, then UP stamped now + heldMs; with 100 the UP lands at
     * now + 100.
     */
    private void touch(View view, long heldMs) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMs));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + heldMs, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @After
    public void awaitServerCalls() throws InterruptedException {
        // Runs after each test, whether it passed or failed.
        MainActivityTest.awaitServerCalls();
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        SettingActivity settings = open();
        // rows and screens pair up by index: language, edit guide and help.
        int[] rows = {R.id.ln_setting_language_setting, R.id.ln_setting_edit_guide, R.id.ln_setting_help};
        Class<?>[] screens = {SettingLanguageActivity.class, EditGuideActivity.class, SettingHelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each started intent is then built into its screen, which checks the intent alone is
            // enough for that screen to set up.
            settings.findViewById(rows[i]).performClick();
            Intent started = shadowOf(settings).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            Robolectric.buildActivity(screens[i].asSubclass(android.app.Activity.class), started).setup();
        }
        // The terms row is opened with a press rather than performClick, since the screen handles
        // that row through touch events and times the press, as the last tests show.
        touch(settings.findViewById(R.id.ln_setting_terms_privacy), 100);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(SettingTermsPrivacyActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(SettingTermsPrivacyActivity.class, started).setup();
        // The path screen has no row here and is only checked to set up on its own intent.
        Robolectric.buildActivity(SettingPathActivity.class,
                new Intent(VideoEditorApplication.getInstance(), SettingPathActivity.class)).setup();
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-xxhdpi")
    public void switchesAndChoicesPersistAndReadBackOnReopen() {
        // Preferences seeded before open(), so the screen builds with them; the test then expects
        // each of the four switches to be shown.
        UserPrefs.setMaterialProUnlockRequest(app, "{\"unlock_interval_day\":1}");
        UserPrefs.setChargLockCountryStatus(app, 1);
        PreferenceUtil.setFileScanMode(app, 1);
        SettingActivity settings = open();
        int[] switches = {R.id.bt_setting_push_switch, R.id.bt_setting_file_scan,
                R.id.bt_setting_hardware_acceleration, R.id.bt_setting_power_hardware_acceleration};
        boolean[] was = new boolean[switches.length];
        for (int i = 0; i < switches.length; i++) {
            SwitchButton button = (SwitchButton) settings.findViewById(switches[i]);
            assertTrue(button.isShown());
            // The initial state is recorded so the test holds whatever the defaults are, and each
            // switch is then flipped.
            was[i] = button.isChecked();
            button.setChecked(!was[i]);
        }
        // The hardware acceleration switch, index 2, updates FxLibConfig as soon as it changes,
        // before any reopen.
        assertEquals(!was[2], FxLibConfig.hardwareAccelEnabled);
        // the background list offers white, black and blur; the default (3) is blur
        RadioGroup background = dialogOf(settings, R.id.ln_setting_video_background);
        assertEquals(View.VISIBLE, background.findViewById(R.id.rb_2).getVisibility());
        assertEquals(R.id.rb_2, background.getCheckedRadioButtonId());
        // rb_1 is picked so the reopen can tell the saved choice apart from the default rb_2.
        background.check(R.id.rb_1);
        int[] rows = {R.id.ln_setting_editor, R.id.ln_setting_face_resolution, R.id.ln_setting_export_mode,
                R.id.ln_setting_watermark, R.id.ln_square_mode};
        // picks lines up with rows by index: editor rb_2, face resolution rb_0, export mode rb_1,
        // watermark rb_1, square mode rb_2.
        int[] picks = {R.id.rb_2, R.id.rb_0, R.id.rb_1, R.id.rb_1, R.id.rb_2};
        for (int i = 0; i < rows.length; i++) {
            dialogOf(settings, rows[i]).check(picks[i]);
            // Checking an option closes its dialog at once, with no confirm button.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        // Finishing first means the checks below read the choices back from storage in a fresh
        // activity.
        settings.finish();

        SettingActivity again = open();
        for (int i = 0; i < switches.length; i++) {
            assertEquals(!was[i], ((SwitchButton) again.findViewById(switches[i])).isChecked());
        }
        // Export mode rb_1 reads back as the HD subtitle and face resolution rb_0 as High.
        assertEquals(again.getString(R.string.export_mode_hd),
                ((TextView) again.findViewById(R.id.tv_setting_quality_subtitle)).getText().toString());
        assertEquals("High", ((TextView) again.findViewById(R.id.tv_setting_face_resolution)).getText().toString());
        assertEquals(R.id.rb_1, dialogOf(again, R.id.ln_setting_video_background).getCheckedRadioButtonId());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(picks[i], dialogOf(again, rows[i]).getCheckedRadioButtonId());
        }
    }

    /** A device with a removable SD card: the app's second external files folder lies on it. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowSdCardContext extends ShadowContextImpl {
        /**
         * Returns the primary folder plus a copy of its path with external-files replaced by
         * sdcard1; if the primary path has no external-files part, both entries are the same path.
         */
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File primary = getExternalFilesDir(type);
            return new File[]{primary, new File(primary.getPath().replace("external-files", "sdcard1"))};
        }
    }

    @Test
    @Config(shadows = ShadowSdCardContext.class)
    public void exportPathMovesTheExportFolder() {
        // Storage is marked mounted before the folders are read; index 1 is the second folder that
        // ShadowSdCardContext reports.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String card = app.getExternalFilesDirs(null)[1].getPath();
        assertTrue(VideoEditorApplication.isOutputPathSelectable);

        SettingActivity settings = open();
        // rb_1 is the card; the subtitle and StoragePaths.getExportDir follow the choice at once.
        dialogOf(settings, R.id.ln_setting_path).check(R.id.rb_1);
        assertEquals("SD card", ((TextView) settings.findViewById(R.id.tv_setting_export_subtitle)).getText().toString());
        assertTrue(StoragePaths.getExportDir().startsWith(card));

        SettingPathActivity path = Robolectric.buildActivity(SettingPathActivity.class,
                new Intent(app, SettingPathActivity.class)).setup().get();
        ListView list = (ListView) path.findViewById(R.id.st_path_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1, the card, shows the enabled radio drawable since it is the current choice.
        assertEquals(R.drawable.radio_enable, shadowOf(((android.widget.ImageView) list.getAdapter()
                .getView(1, null, list).findViewById(R.id.img_st_item)).getDrawable()).getCreatedFromResId());
        // Clicking row 0 moves exports back to phone storage, and a freshly opened settings screen
        // shows that in its subtitle.
        list.performItemClick(null, 0, 0);
        assertEquals(0, PreferenceUtil.getExportPathIndex(path, 1));
        assertFalse(StoragePaths.getExportDir().startsWith(card));
        assertEquals("Phone storage", ((TextView) open().findViewById(R.id.tv_setting_export_subtitle)).getText().toString());
    }

    @Test
    @Config(qualifiers = "ja")
    public void aChosenLanguageRestartsTheHomeScreenInIt() throws Exception {
        // Mounted storage, granted permissions and the stub server let MainActivity start fully
        // before settings are reached from its icon.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MakerServer.start(18093);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        MainActivity main = home.get();
        // 600 ms of main-looper time runs the home screen's delayed start work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the start's own prompts
        }
        main.findViewById(R.id.iv_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        settings.findViewById(R.id.ln_setting_language_setting).performClick();
        SettingLanguageActivity languages = Robolectric.buildActivity(SettingLanguageActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView)
                languages.findViewById(R.id.rv_setting_language);
        // only the languages the app ships: the device's and English
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView only creates view holders when laid out, so it is measured and laid out
        // by hand before findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // Position 1 is English; with the device on ja, the home screen restarted below should
        // come up in en.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        languages.onBackPressed();
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The old home screen is torn down before the restarted one is built from the intent the
        // languages screen started.
        home.pause().stop().destroy();
        main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("en", main.getResources().getConfiguration().locale.getLanguage());

        // Android hands a receiver the activity that registered it, Robolectric the sender's context:
        // the home screen's receiver gets the broadcast as Android delivers it
        BroadcastReceiver homeReceiver = null;
        // The loop keeps the last MainActivity receiver with the language action; it is
        // unregistered so the broadcast below does not reach it through Robolectric, and is then
        // handed the intent by hand with main as its context.
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction("SETTING_LANGUAGE_BROADER")
                    && receiver.broadcastReceiver.getClass().getEnclosingClass() == MainActivity.class) {
                homeReceiver = receiver.broadcastReceiver;
            }
        }
        app.unregisterReceiver(homeReceiver);
        // Choosing rb_0 in the settings' own language dialog finishes settings and sends the
        // broadcast; the last one sent is handed to the home receiver.
        dialogOf(settings, R.id.ln_setting_language).check(R.id.rb_0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        homeReceiver.onReceive(main, sent.get(sent.size() - 1));
        assertTrue(main.isFinishing());
        restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The new home is built from the intent the old one started and is checked for ja.
        main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("ja", main.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void theTermsRowLoadsTheTermsPage() {
        // The default Locale is JVM-wide, so it is saved here and restored in finally for later
        // tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            SettingActivity settings = open();
            touch(settings.findViewById(R.id.ln_setting_terms_privacy), 100);
            SettingTermsPrivacyActivity terms = Robolectric.buildActivity(SettingTermsPrivacyActivity.class,
                    shadowOf(settings).getNextStartedActivity()).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Even with the default locale set to Japan, the loaded terms URL asks for en-US.
            assertEquals("https://policies.google.com/terms?hl=en-US",
                    shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void theOtherRowsDoWhatTheySay() {
        RuntimeEnvironment.setQualifiers("de"); // no German changelog: the one that ships is shown
        // Marks the app debuggable before open(), so the screen is built with the flag set.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        SettingActivity settings = open();

        settings.findViewById(R.id.ln_setting_changelog).performClick();
        ListView changes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog);
        assertTrue(changes.getAdapter().getItem(0).toString().startsWith("Version 1.0"));

        settings.findViewById(R.id.ln_setting_rate).performClick();
        // The rate row starts a wrapper intent whose EXTRA_INTENT is the share, so the send action
        // and text are read from the inner intent.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(settings.getString(R.string.settingg_share_friend_text), share.getStringExtra(Intent.EXTRA_TEXT));

        settings.findViewById(R.id.ln_setting_buyprobeta).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        // The buy row asks first; OK on its dialog starts a market link.
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        int[] follow = {R.id.setting_follow_facebook, R.id.setting_follow_twitter, R.id.setting_follow_instagram};
        // Each follow button's started view intent is checked only by the start of its data
        // string.
        String[] urls = {"fb://page/", "https://twitter.com/", "https://www.instagram.com/"};
        for (int i = 0; i < follow.length; i++) {
            settings.findViewById(follow[i]).performClick();
            Intent view = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(view.getDataString().startsWith(urls[i]));
        }

        settings.findViewById(R.id.ln_setting_guide).performClick();
        // getFlags must equal CLEAR_TOP alone, and the row also stores editop_music as true.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, shadowOf(settings).getNextStartedActivity().getFlags());
        assertTrue(VideoEditorApplication.getAppPreferences().getBoolean("editop_music", false));

        // hidden tools: device info on two taps, material time, release URL, test mode
        Toolbar toolbar = (Toolbar) settings.findViewById(com.aiming.mdt.R.id.toolbar);
        View info = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Keeps the last toolbar child whose class is exactly Button, not a subclass; info
            // stays null if there is none.
            info = toolbar.getChildAt(i).getClass() == android.widget.Button.class ? toolbar.getChildAt(i) : info;
        }
        info.performClick();
        info.performClick();
        // Two taps show a toast that includes packagename: followed by the app's package name.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("packagename:" + app.getPackageName()));
        settings.findViewById(R.id.setting_follow_twitter).performLongClick();
        Dialog time = ShadowDialog.getLatestDialog();
        ((EditText) time.findViewById(R.id.dialog_edit)).setText("30");
        // The long-press dialog on the twitter row takes a number; 30 entered becomes
        // AdTrafficControl's material time.
        time.findViewById(R.id.bt_dialog_ok).performClick();
        assertEquals(30, AdTrafficControl.getInstace().getMaterialTime());
        // ConfigServer.isConnRelUrl is static and shared with other tests, so its old value is
        // kept and put back after the toggle check.
        boolean release = ConfigServer.isConnRelUrl;
        settings.findViewById(R.id.setting_open_conn_rel_url).performLongClick();
        assertEquals(!release, ConfigServer.isConnRelUrl);
        ConfigServer.isConnRelUrl = release;
        // a press held 15 s (the screen times it by the wall clock)
        View terms = settings.findViewById(R.id.ln_setting_terms_privacy);
        terms.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Written between DOWN and UP, so UP finds a touchDownTime 15000 ms before the current
        // wall-clock time.
        ReflectionHelpers.setField(settings, "touchDownTime", System.currentTimeMillis() - 15000);
        terms.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // OK on the confirm dialog turns on both the test setting and test mode.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_ok).performClick();
        assertTrue(AppStoreUtil.isTestSettingEnabled(settings));
        assertTrue(UserPrefs.isTestModeEnabled(settings));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void deletingPrivacyDataAsksFirstInTheGdprRegion() throws Exception {
        // the start's fetches: the ad config turns the switch on, the lock-screen config comes too
        AdRoutes.register();
        MakerServer.start(18093);
        // Io work runs on the calling thread while initAllAds is called, so its fetches are issued
        // before the poll; the reset in finally restores the default schedulers for other tests.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            AdsInitUtil.initAllAds(app, new Handler(Looper.getMainLooper()));
        } finally {
            RxJavaPlugins.reset();
        }
        // Polls up to 100 × 30 ms, about 3 s, until the pro unlock request is saved, then idles
        // the main looper for posted work.
        for (int i = 0; i < 100 && UserPrefs.getMaterialProUnlockRequest(app) == null; i++) {
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity settings = open();
        // With the fetched config in this region, both the power hardware acceleration row and the
        // delete row must be shown.
        assertTrue(settings.findViewById(R.id.rl_setting_power_hardware_acceleration).isShown());
        View row = settings.findViewById(R.id.ln_setting_delete_privacy);
        assertTrue(row.isShown());
        row.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // confirming ends the process (System.exit), so the test only cancels
        ask.findViewById(R.id.bt_dialog_cancel).performClick();
        // Cancel changes no data: the first-use flag still reads the string true.
        assertEquals("true", PreferenceUtil.getFirstUseFlag(settings));
    }
}
