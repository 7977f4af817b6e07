/*
 * Shows a splash screen, makes sure storage permission is held, then forwards to the main screen,
 * a push-message target or a pending editor intent. onCreate checks the write permission. If it is
 * granted, it upgrades the database, posts a PermissionEvent and schedules MainActivity after 1500
 * ms. If not, it requests both storage permissions and carries on in onRequestPermissionsResult
 * or, after a detour to the app settings screen, in onActivityResult. Each granted path posts
 * PermissionEvent, which this activity receives on a background thread to set the first-run and
 * render flags and upgrade the database again.
 */
package com.obsavel.videoeditor.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.xinmei365.fontsdk.FontCenter;
import com.obsavel.videoeditor.Prefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.db.PrivateVeDatabase;
import com.obsavel.videoeditor.event.PermissionEvent;
import com.obsavel.videoeditor.firebasemessaging.FirebaseMessageRouter;
import com.obsavel.videoeditor.policy.PolicyDialog;
import com.obsavel.videoeditor.startup.StartupTask;
import com.obsavel.videoeditor.storage.StorageConfig;
import com.obsavel.videoeditor.tool.AdFreeTool;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.DeviceUtil;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.util.PermissionUtil;

import java.io.File;

import hl.productor.fxlib.FxConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {
    /**
     * Whether this launch came from ACTION_PICK.
     */
    public static boolean fromPickAction = false;
    /**
     * Static, so it outlives a single instance within the process: once any splash has scheduled
     * MainActivity it becomes false, and a later ACTION_PICK launch then finishes at once instead
     * of forwarding again.
     */
    private static boolean firstLaunch = true;
    /**
     * True only when the activity was recreated from saved state; onActivityResult uses it to
     * suppress the settings dialog once and then clears it.
     */
    private boolean restoredState;
    private Context appContext;
    /**
     * Runs the delayed forward to MainActivity; onDestroy empties its queue so a destroyed splash
     * cannot still start MainActivity.
     */
    private final Handler splashHandler = new Handler();

    /**
     * App key passed to the ad SDK in initAds.
     */
    private String adKey = "YOUR_ADTIMING_APP_KEY";

    /**
     * These final fields have constant initializers, so they are compile-time constants and can
     * serve as case labels; stepOne tags the runtime permission request and stepThree the return
     * from the app settings screen.
     */
    public final int stepOne = 1;
    public final int stepTwo = 2;
    public final int stepThree = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent carrying FLAG_ACTIVITY_BROUGHT_TO_FRONT makes the splash finish before any
        // setup, EventBus registration or permission check.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        if (savedInstanceState != null) {
            restoredState = true;
        }
        appContext = this;
        setContentView(R.layout.activity_splash);
        findViewById(R.id.layout_screen).setBackgroundResource(R.drawable.img_splash);
        // Registration has to come before the PermissionEvent posted below, or onPermissionEvent
        // would miss it when permission is already held.
        EventBus.getDefault().register(this);
        checkPolicyDialog();
        StartupTask.getInstance().run(this);
        // init FontCenter
        try {
            FontCenter.initFontCenter("YOUR_FONTCENTER_APP_KEY", VideoEditorApplication.getInstance());
            FontCenter.init(VideoEditorApplication.getInstance());
            FontCenter.getInstance().onUse();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Scan font
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fonts are scanned on a separate thread so the splash is not held up; a
                    // failure is only printed.
                    VideoEditorApplication.scanFonts(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        fromPickAction = Intent.ACTION_PICK.equals(getIntent().getAction());
        // Granted path: the database upgrade runs here on the main thread before the event is
        // posted, so the same upgrade then runs a second time from onPermissionEvent, where it
        // finds the file present and reads its stored version.
        if (PermissionUtil.hasPermission(SplashActivity.this, WRITE_EXTERNAL_STORAGE)) {
            upgradeDatabase(this);
            EventBus.getDefault().post(new PermissionEvent());
            // A true result means a push target was already started and this activity finished, so
            // the return skips both the main-screen forward and the ad setup at the end of
            // onCreate.
            if (handlePushIntent()) {
                return;
            }

            if (fromPickAction && !firstLaunch) {
                finish();
            } else {
                firstLaunch = false;
                // Cleared in onDestroy, so leaving within these 1500 ms cancels the forward.
                splashHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityNavigator.start(SplashActivity.this, MainActivity.class);
                        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                        finish();
                    }
                }, 1500);
            }

        } else {
            // The answer arrives in onRequestPermissionsResult with request code stepOne; ad setup
            // below still runs while the request is pending.
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, stepOne);
        }
        //初始化广告
        if (appContext != null && !AdFreeTool.isAdFree(appContext) && Prefs.isAdTimingEnabled(appContext)) {
            Prefs.setAdTimingFlag(appContext, false);
            initAds(SplashActivity.this);
            Prefs.setAdTimingFlag(appContext, true);
        }
    }

    @Override
    protected void onDestroy() {
        // Pending delayed forwards are dropped before teardown so none can start MainActivity
        // after this activity is gone.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void checkPolicyDialog() {
        if (VideoEditorApplication.getInstance().needsPolicyDialog()) {
            PolicyDialog.show(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any extras log a click event, even when no push key is present. Extras with both clickType
     * and clickValue are copied into a MainActivity intent; extras with google.sent_time go to the
     * message router. Either case finishes this activity and returns true; any other extras, or
     * none, return false with nothing started.
     */
    private Boolean handlePushIntent() {
        if (getIntent().getExtras() != null) {
            MobclickAgent.onEvent(appContext, "NEWPUSH_FCM_MSG_CLICK", "后台");
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("clickType") && bundle.containsKey("clickValue")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                return true;
            } else if (bundle.containsKey("google.sent_time")) {
                FirebaseMessageRouter.openByBundle(this, bundle);
                finish();
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    //权限请求回调接口
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.debug(null, "onRequestPermissionsResult requestCode:" + requestCode +
                " permissions:" + LogUtil.arrayToString(permissions) + " grantResults:" + LogUtil.intArrayToString(grantResults));
        switch (requestCode) {
            case stepOne: {
                // Only grantResults[0] is read, which matches WRITE_EXTERNAL_STORAGE because it is
                // first in the requested array; an empty array, as from an interrupted request, is
                // handled as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EventBus.getDefault().post(new PermissionEvent());
                    try {
                        // A start intent left pending by EditorActivity takes priority: it gets
                        // read-URI permission, loses its clip data on API 16 and later, and is
                        // started. The static field is then cleared and the splash finishes
                        // without going to MainActivity. A failed start shows a toast but still
                        // finishes.
                        if (EditorActivity.pendingStartIntent != null) {
                            EditorActivity.pendingStartIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            if (DeviceUtil.getSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
                                EditorActivity.pendingStartIntent.setClipData(null);
                            }
                            try {
                                startActivity(EditorActivity.pendingStartIntent);
                            } catch (Exception e) {
                                try {
                                    Toast.makeText(SplashActivity.this, "No permission! please grant permission.", Toast.LENGTH_SHORT).show();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                LogUtil.error("SplashActivity", e.toString());
                            }
                            EditorActivity.pendingStartIntent = null;
                            finish();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (handlePushIntent()) {
                        return;
                    }
                    if (fromPickAction && !firstLaunch) {
                        finish();
                    } else {
                        firstLaunch = false;
                        // Shorter than the 1500 ms used in onCreate, since the user has already
                        // waited on the permission prompt.
                        splashHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityNavigator.start(SplashActivity.this, MainActivity.class);
                                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                                finish();
                            }
                        }, 100);
                    }

                } else {
                    // When the system still allows a rationale, the dialog's positive button
                    // simply asks again. Otherwise, as after "don't ask again", a plain request
                    // would be denied at once, so the else branch sends the user to the app
                    // details settings. In both branches the negative button finishes the
                    // activity.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SplashActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        MobclickAgent.onEvent(appContext, "AUTH_START_SHOW");
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                        builder.setMessage(R.string.refuse_allow_storage_permission);
                        builder.setPositiveButton(R.string.string_to_settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MobclickAgent.onEvent(appContext, "AUTH_START_ALLOW");
                                dialog.dismiss();
                                ActivityCompat.requestPermissions(SplashActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, stepOne);
                            }
                        });
                        builder.setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MobclickAgent.onEvent(appContext, "AUTH_START_REFUSE");
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.show();
                    } else {
                        //用“不再询问”法获取不了权限，直接让用户去设置开启权限
                        MobclickAgent.onEvent(appContext, "AUTH_START_SHOW");
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                        builder.setMessage(R.string.refuse_allow_storage_permission);
                        builder.setPositiveButton(R.string.string_to_settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MobclickAgent.onEvent(appContext, "AUTH_START_ALLOW");
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // Builds a package-scheme URI for this app's package name, which
                                // the settings screen uses to open this app's details page.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, stepThree);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MobclickAgent.onEvent(appContext, "AUTH_START_REFUSE");
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.show();
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The result code is ignored; permission is checked again directly, because the
            // settings screen does not report whether the user granted it.
            case stepThree: {
                if (PermissionUtil.hasPermission(SplashActivity.this, WRITE_EXTERNAL_STORAGE)) {
                    EventBus.getDefault().post(new PermissionEvent());
                    if (handlePushIntent()) {
                        return;
                    }
                    if (fromPickAction && !firstLaunch) {
                        finish();
                    } else {
                        firstLaunch = false;
                        splashHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ActivityNavigator.start(SplashActivity.this, MainActivity.class);
                                overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                                finish();
                            }
                        }, 100);
                    }
                } else {
                    // After recreation from saved state the dialog is skipped once and the flag
                    // reset, so the user is not prompted again immediately. The next denied return
                    // then shows the dialog, whose positive button reopens settings with
                    // stepThree.
                    if (restoredState) {
                        restoredState = false;
                    } else {
                        MobclickAgent.onEvent(appContext, "AUTH_START_SHOW");
                        final AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                        builder.setMessage(R.string.refuse_allow_storage_permission);
                        builder.setPositiveButton(R.string.string_to_settings, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MobclickAgent.onEvent(appContext, "AUTH_START_ALLOW");
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, stepThree);
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                MobclickAgent.onEvent(appContext, "AUTH_START_REFUSE");
                                dialog.dismiss();
                                finish();
                            }
                        });
                        builder.show();
                    }
                }
                return;
            }
        }
    }

    /**
     * Records the outcome in the application-wide adTimingInitialized field, true on success and
     * false on error, and logs the SDK message in either case.
     */
    public void initAds(Activity mActivity) {
        AdtAds.init(mActivity, adKey, new Callback() {
            @Override
            public void onSuccess() {
                LogUtil.info("MyStudioAd", "initAdTiming init onSuccess");
                VideoEditorApplication.getInstance().adTimingInitialized = true;
            }

            @Override
            public void onError(String s) {
                LogUtil.info("MyStudioAd", "initAdTiming init onError == " + s);
                VideoEditorApplication.getInstance().adTimingInitialized = false;
            }
        });
    }

    /**
     * With BACKGROUND mode, EventBus delivers a post from the main thread on a background thread
     * and a post from a worker thread on that same thread, so the file and database work below
     * never runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onPermissionEvent(PermissionEvent pe) {
        updateFirstRunFlag(this);
        applyDefaultSettings(this);
        //更新数据库
        upgradeDatabase(this);
    }

    /**
     * The first-run flag is marked handled only when storage is ready as well; otherwise it stays
     * unhandled and the next PermissionEvent retries.
     */
    public static void updateFirstRunFlag(Context context) {
        if (Prefs.isFirstRun(context) && StorageConfig.isStorageReady(context)) {
            Prefs.setFirstRunHandled(context, true);
        }
    }

    /**
     * With the render check off, rendering is always marked supported with renderMode 0, and a
     * missing render file is only logged. With the check on, the file decides: present gives
     * renderMode 0 and supported, absent gives renderMode 1 and unsupported.
     */
    public static void applyDefaultSettings(Context context) {
        if (!VideoEditorApplication.renderCheckEnabled) {
            Prefs.setRenderSupported(context, true);
            FxConfig.renderMode = 0;
            if (!StorageConfig.hasRenderFile()) {
                LogUtil.error("SplashActivity", "has:" + StorageConfig.getRenderFilePath());
            }
        } else {
            if (StorageConfig.hasRenderFile()) {
                Prefs.setRenderSupported(context, true);
                FxConfig.renderMode = 0;
            } else {
                FxConfig.renderMode = 1;
                Prefs.setRenderSupported(context, false);
            }
        }
    }

    /**
     * Brings the user database up to version 18. If the user copy is missing, the app database
     * file is copied: success records version 1, and failure creates fresh tables counted as 18.
     * An existing copy has its version read. Version 15 or higher gets any missing filedownlog
     * columns; anything below 18 is then upgraded to 18. Example: a fresh copy at version 1 skips
     * the column step and runs upgrade(db, 1, 18), while an existing 16 gets column checks and
     * then 16 to 18.
     */
    public static void upgradeDatabase(Context context) {
        try {
            int oldversion = 1;
            String destinationPath = StorageConfig.getUserDbDir()
                    + "VideoShowUserDB.db";
            File fl = new File(destinationPath);
            if (!fl.exists()) {
                boolean bcheckcopydata = FileUtil.copyFile(StorageConfig.getAppDatabaseFile(context).getAbsolutePath(),
                        destinationPath);
                if (!bcheckcopydata) {
                    PrivateVeDatabase privateVeDatabase = new PrivateVeDatabase(
                            context);
                    privateVeDatabase.createTables(privateVeDatabase.getDatabase());
                    oldversion = 18;
                } else {
                    // The version is written to and read from PrivateVeDatabase.DATABASE_PATH, not
                    // to the destinationPath used for the existence check and the copy.
                    FileUtil.setDatabaseVersion(PrivateVeDatabase.DATABASE_PATH, 1);
                }
            } else {
                oldversion = FileUtil.getDatabaseVersion(PrivateVeDatabase.DATABASE_PATH);
            }

            //数据库升级之后的老用户相关信息修复
            PrivateVeDatabase privateVeDatabase = new PrivateVeDatabase(
                    context);
            if (oldversion >= 15) {
                try {
                    SQLiteDatabase db = privateVeDatabase.getDatabase();
                    //已下载列表增加素材库类型(material_giphy)
                    if (!privateVeDatabase.hasColumn(db, "filedownlog", "material_giphy")) {
                        privateVeDatabase.addMaterialGiphyColumn(db);
                    }
                    if (!privateVeDatabase.hasColumn(db, "filedownlog", "is_music")) {
                        privateVeDatabase.addIsMusicColumn(db);
                    }
                    if (!privateVeDatabase.hasColumn(db, "filedownlog", "is_pro")) {
                        privateVeDatabase.addIsProColumn(db);
                    }
                    // This handle is closed after the column fixes; the upgrade below requests a
                    // database again through getDatabase.
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (oldversion >= 18) {
                return;
            }
            privateVeDatabase.upgrade(privateVeDatabase
                    .getDatabase(), oldversion, 18);
        } catch (final Exception ex) {
            try {
                // The toast is posted to the main looper because this method may run on the
                // background thread used by onPermissionEvent; the error is logged whether or not
                // posting succeeds.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                LogUtil.error("SplashActivity", ex.toString());
            }
            LogUtil.error("SplashActivity", ex.toString());
        }
    }
}
