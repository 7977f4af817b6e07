/*
 * Checks the app's start-up path under Robolectric: the launcher intent must resolve to
 * SplashActivity, which creates or upgrades the user database and, after a short delay on the main
 * looper, starts MainActivity with its home fragment. Each test gets a fresh application and a
 * stub MakerServer, and the setup deletes the database file, so every test starts with no user
 * database. Tests grant or withhold the storage permissions themselves, then advance the main
 * looper by fixed durations to release the splash's delayed work. The upgrade test bypasses the
 * activity and calls SplashActivity.upgradeDatabase on a hand-built older database.
 */
package com.obsavel.videoeditor.activity;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.makerperf.videoeditor.R;
import com.obsavel.stubserver.MakerServer;
import com.obsavel.videoeditor.db.PrivateVeDatabase;
import com.obsavel.videoeditor.draftbox.HomeMovieMakerFragment;
import com.obsavel.videoeditor.storage.StorageConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The Robolectric application; setUp replaces it before every test, so it is never shared
     * between tests.
     */
    private Application app;

    /**
     * Runs after each test so calls the activities started against the stub server have finished
     * before the next test begins.
     */
    @After
    public void awaitServerCalls() throws InterruptedException {
        MainActivityTest.awaitServerCalls();
    }

    /**
     * Storage is marked mounted because the database and its folder live on external storage as
     * the tests see it.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MakerServer.start(18093);
        // Deleting the file makes the splash create the database from scratch, and lets the
        // upgrade test lay down its own older copy at the same path.
        new File(PrivateVeDatabase.DATABASE_PATH).delete();
    }

    /**
     * Returns the app's launcher intent and fails the test at once if it does not point at
     * SplashActivity, so every test that uses it goes through the real entry point.
     */
    private Intent launcher() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Both storage permissions are granted, so the splash goes straight to creating the database
     * instead of asking for them.
     */
    @Test
    public void grantedStorageOpensTheHomeWithItsDatabase() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();

        // The database is expected by that file name inside the user database folder; setup() has
        // already run onCreate, so the file must exist without any looper idling.
        File db = new File(StorageConfig.getUserDbDir() + "VideoShowUserDB.db");
        assertTrue(db.exists());
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(PrivateVeDatabase.DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);
        // Version 18 is the version this test requires for a freshly created database.
        assertEquals(18, sql.getVersion());
        PrivateVeDatabase helper = new PrivateVeDatabase(app);
        // Each column is checked by name, and the column name is the assertion message, so a
        // failure reports which column is missing from filedownlog.
        for (String column : new String[]{"material_giphy", "is_music", "is_pro"}) {
            assertTrue(column, helper.hasColumn(sql, "filedownlog", column));
        }
        sql.close();

        // Advancing the clock by 1500 ms lets the splash's delayed start run; the asserts below
        // need the home to be started and the splash to be finishing within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The home is built from the very intent the splash fired, so any extras it set reach
        // MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // After 600 ms of idling the home must still be open, with HomeMovieMakerFragment in
        // main_layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_layout) instanceof HomeMovieMakerFragment);
    }

    @Test
    public void backingOutOfTheSplashBeforeItsDelayOpensNoHome() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup();
        // Backing out at 500 ms presses back before the 1500 ms the first test needs for the home
        // to open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // The clock then moves past that delay; nothing must have been started, so destroying the
        // splash has to cancel or skip its pending launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * No permissions are granted here, so the splash has to deal with a storage refusal.
     */
    @Test
    public void deniedStorageOffersSettingsAndRefuseCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        // Request code 1 is passed with a denied write permission, as the system would report it
        // after the user refused.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.string_to_settings),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button refuses; after the click's posted work runs, the splash must be
        // finishing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    /**
     * Shows that a launch with ACTION_PICK does not stop later launches from the launcher from
     * opening the home.
     */
    @Test
    public void aPickLaunchLeavesLaterPlainLaunchesOpeningTheHome() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent pick = new Intent(Intent.ACTION_PICK).setClass(app, SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, pick).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // A second pick launch after the delay is finished as soon as it is set up.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, pick).setup().get();
        assertTrue(again.isFinishing());

        // A plain launcher start after the pick launches must still reach MainActivity once its
        // delay has passed.
        SplashActivity plain = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOlderUserDatabaseGetsTheFiledownlogColumnsAndVersion18() {
        // The parent folders are created because setUp deleted only the file, and
        // openOrCreateDatabase needs its directory to exist.
        new File(PrivateVeDatabase.DATABASE_PATH).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(PrivateVeDatabase.DATABASE_PATH, null);
        // The old table has only two columns and the file is marked version 15, so the upgrade has
        // to add the missing filedownlog columns and bump the version.
        old.execSQL("CREATE TABLE filedownlog (materialid INTEGER PRIMARY KEY, material_name TEXT)");
        old.setVersion(15);
        old.close();

        // Called statically with the application, without building any activity.
        SplashActivity.upgradeDatabase(app);
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(PrivateVeDatabase.DATABASE_PATH, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(18, sql.getVersion());
        assertTrue(new PrivateVeDatabase(app).hasColumn(sql, "filedownlog", "is_pro"));
        sql.close();
    }
}
