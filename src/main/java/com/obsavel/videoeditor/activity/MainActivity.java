/*
 * Runs the home screen of the video editor and most of the app's start-up work. onCreate records
 * the activity in static fields, settles the login-reward streak, handles a video-capture launch,
 * installs the home fragment and posts a delayed message to mainHandler. That handler runs the
 * storage, native-library and channel checks in a fixed order, reports any export crash left by
 * the previous run and checks for an update. onResume and onWindowFocusChanged show start-up
 * dialogs and the home interstitial, and onBackPressed walks a chain of exit-ad choices that ends
 * in a press-back-twice-to-exit rule. Background threads report back through Handler messages and
 * through the static fields, which always point at the most recently created instance.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.billing.core.BillingManager;
import com.obsavel.logcat.LogcatHelper;
import com.obsavel.videoeditor.ActivityStack;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdMobAdExitHome;
import com.obsavel.videoeditor.ads.AdTimingHomeExitAd;
import com.obsavel.videoeditor.ads.AdTimingHomeExitInterstitialAd;
import com.obsavel.videoeditor.ads.AdTimingInterstitialAdForHome;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.AdmobHomeExitInterstitialAd;
import com.obsavel.videoeditor.ads.AdmobHomeExitInterstitialAdDef;
import com.obsavel.videoeditor.ads.AdmobInterstitialAdForHome;
import com.obsavel.videoeditor.ads.AdsInitUtil;
import com.obsavel.videoeditor.ads.BaiduAdExitHome;
import com.obsavel.videoeditor.ads.BaiduInterstitialAdForHome;
import com.obsavel.videoeditor.ads.BaiduInterstitialHomeExitAd;
import com.obsavel.videoeditor.ads.FaceBookAdExitHome;
import com.obsavel.videoeditor.ads.FaceBookInterstitialAdForHome;
import com.obsavel.videoeditor.ads.InterstitialAdUtil;
import com.obsavel.videoeditor.ads.Utils.DialogAdUtils;
import com.obsavel.videoeditor.ads.adbean.AdResponse;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.ads.handle.HomeInterstitialAdHandle;
import com.obsavel.videoeditor.analytics.AnalyticsInit;
import com.obsavel.videoeditor.bean.ThemeRequestParam;
import com.obsavel.videoeditor.control.ControlCallbacks;
import com.obsavel.videoeditor.control.DeviceReporter;
import com.obsavel.videoeditor.control.ServerConfig;
import com.obsavel.videoeditor.entity.ExportInfo;
import com.obsavel.videoeditor.entity.FxSoundClip;
import com.obsavel.videoeditor.entity.MediaClipEntity;
import com.obsavel.videoeditor.entity.MusicClip;
import com.obsavel.videoeditor.entity.VoiceClip;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventData;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.firebasemessaging.PushMessageHandler;
import com.obsavel.videoeditor.draftbox.BaseHomeFragment;
import com.obsavel.videoeditor.draftbox.HomeMovieMakerFragment;
import com.obsavel.videoeditor.gsonentity.HomePosterAndMaterial;
import com.obsavel.videoeditor.gsonentity.OperationDialogResult;
import com.obsavel.videoeditor.billing.InAppPurchaseUtil;
import com.obsavel.videoeditor.receiver.BusinessTimeTaskReceiver;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.tool.AdConfig2;
import com.obsavel.videoeditor.tool.AdvertDialog;
import com.obsavel.videoeditor.tool.BottomPopup;
import com.obsavel.videoeditor.tool.DeviceUtil;
import com.obsavel.videoeditor.tool.LanguageUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.NumberProgressBar;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.StatsHelper;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.tool.ToolItem;
import com.obsavel.videoeditor.tracker.AppTracker;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.CameraUtil;
import com.obsavel.videoeditor.util.CrashLogger;
import com.obsavel.videoeditor.util.DateUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.util.Md5Util;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.util.PerfLogUtil;
import com.obsavel.videoeditor.util.PermissionUtil;
import com.obsavel.videoeditor.util.StorageUtil;
import com.obsavel.videoeditor.util.TaskCleaner;
import com.obsavel.videoeditor.util.UuidUtil;
import com.obsavel.videoeditor.util.VideoConfigChecker;
import com.obsavel.videoeditor.util.ZipUtil;
import com.obsavel.videoeditor.util.admode.AdModeHelper;

import hl.productor.config.ConfigCheckTask;
import hl.productor.fxlib.FxLibConfig;
import hl.productor.fxlib.MediaType;
import hl.productor.view.ExportPreviewView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.ConfigServer;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        VSApiInterFace,
        BaseHomeFragment.PageListener {
    /**
     * Set to the activity in onCreate. Static helpers such as showDebugModeTip and
     * reportExportCrash use it as their Context, so they must not run before the first onCreate.
     */
    public static Context sMainContext;
    /**
     * Created by initFinishHandler during mainHandler's start-up pass and null until then. Message
     * 0 finishes the activity. downloadSo and checkUpdateInfo post their UI updates through it,
     * and both are reached only after that pass has created it.
     */
    public static Handler sFinishHandler;
    public static String sFlagText = "";
    public static boolean sFirstRun = true;
    /**
     * Points at the most recently created MainActivity. It is overwritten on every onCreate, so an
     * older instance that is still alive is no longer reachable through it.
     */
    public static MainActivity sInstance;
    public static Uri sPendingUri;
    public static boolean loadTypeChanged;
    /**
     * Set true by handleVideoCaptureIntent when another app launched this activity with the
     * video-capture action.
     */
    public static boolean sVideoCaptureMode;
    /**
     * Carried across recreation: onSaveInstanceState writes it under "admobFlag" and onCreate
     * reads it back when a saved state exists.
     */
    private static boolean sAdmobFlag;
    /**
     * Built by reportExportCrash only when a crash log may be uploaded. The zipping thread and the
     * upload step both send their progress messages to it, so it must exist before that thread
     * starts.
     */
    private static Handler sLogcatHandler;
    /**
     * Read by the library-download thread, which dismisses its progress dialog only while this
     * activity is not finishing, so that no dialog is dismissed against a dead window.
     */
    private static Activity sCurrentActivity;
    /**
     * Action strings built from the application's package name. The suffix keeps them distinct
     * from other apps' actions.
     */
    public static final String sRequestAuthAction = VideoEditorApplication.sPackageName
            + ".RequestAuth";
    public static final String sRequestAuthParamAction = VideoEditorApplication.sPackageName
            + ".RequestAuth.param";
    public static List<ToolItem> sRecentTasks = new ArrayList<>();
    public static List<ToolItem> sPendingTasks = new ArrayList<>();
    public static List<ToolItem> sFinishedTasks = new ArrayList<>();

    private final String TAG = "MainActivity";
    private String[] mTabTitles;
    private BaseHomeFragment pageListener;
    /**
     * True when the activity was rebuilt from saved state. onActivityResult drops the first result
     * that arrives after such a rebuild and then clears the flag.
     */
    private boolean mRestoredFromState;
    /**
     * Download progress in percent, 0 to 100. The download thread writes it and a runnable on the
     * main thread copies it into mSoProgressBar.
     */
    private int mSoDownloadProgress;
    private NumberProgressBar mSoProgressBar;
    private boolean mInitialized;
    private View rootView;
    private RelativeLayout screenCoverLayout;
    /**
     * Created eagerly because onActivityResult forwards every result to it, including results that
     * arrive before the share dialog is built. Without that forwarding the share callbacks would
     * never fire.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();
    private ShareDialog facebookShareDialog;
    /**
     * When true, every exit-ad path skips the ad and falls back to the exit toast or to a quick
     * exit.
     */
    private boolean isAdsPageExitReqBlock;
    private String languageTag;
    private String languageCode;
    private VSCommunityRequest communityRequest;
    /**
     * Parsed from operationJson when exitHandler receives message 1. showOperationDialog and
     * handleOperationClick read it afterwards.
     */
    private OperationDialogResult operationDialogResult;
    /**
     * Progress dialog shown for the one second between choosing an exit interstitial and showing
     * it. Each exitHandler ad case dismisses it first.
     */
    private ProgressDialog mLoadingDialog;
    /**
     * Cover view that exitHandler makes visible 200 ms after an exit interstitial is shown.
     */
    private View mScreenCoverView;
    private Dialog keyBlockDialog;
    /**
     * One-shot guard, so the restriction dialog is built at most once for each activity instance,
     * however often the window regains focus.
     */
    private boolean permissionDialogShown;
    /**
     * Always this activity once onCreate has run. It is kept as a field so that listeners and
     * threads can use it without qualifying MainActivity.this.
     */
    public Context activityContext;
    BaseHomeFragment exitScreenFragment;
    /**
     * Time of the last back press that only showed the exit toast, in milliseconds. 0 means there
     * has been no such press yet. A second press within 2000 ms of it exits.
     */
    long mBackPressTime = 0L;
    /**
     * The login-rewards dialog currently on screen, or null. The click listener clears it after
     * dismissing the dialog.
     */
    Dialog loginRewardsDialog = null;
    /**
     * Choice made in the expired-rewards dialog: -1 means none, 0 means start the streak again and
     * 1 means open the purchase dialog. showLoginRewardsDialog resets it to -1 before each dialog.
     */
    int loginRewardsExpiredIndex = -1;
    /**
     * State of the close-push checkbox: -1 means untouched, 0 means unchecked and 1 means checked.
     * It is acted on only when no expired choice is set.
     */
    int loginRewardsPushState = -1;
    private int mCurrentPage = 0;
    /**
     * Registered in registerReceivers for event codes 12 and 13 and removed in
     * unregisterReceivers.
     */
    private EventReceiver exitEventListener = new EventReceiver();
    private String mHomeTabTag = "EDIT";
    private MediaScannerConnection mMediaScanner = null;
    /**
     * Disconnects the scanner connection as soon as a scan completes, so each connection serves a
     * single scan.
     */
    MediaScannerConnection.MediaScannerConnectionClient mScannerClient =
            new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    mMediaScanner.disconnect();
                    LogUtil.verbose("tag", "onScanCompleted");
                }

                @Override
                public void onMediaScannerConnected() {
                    LogUtil.verbose("tag", "onMediaScannerConnected");
                }
            };
    private boolean mNeedDownloadSo = false;
    /**
     * Mode taken from the "REQUEST_CODE" extra. 4 opens the bottom popup menu, 5 asks for camera
     * permissions, and in onNewIntent 0 reinstalls the home fragment. When the extra is missing,
     * the previous value is kept.
     */
    private int requestCode = 0;
    private int mCurrentPosition = 0;
    private int mNavIndicatorMargin = 0;
    /**
     * Cleared in onPause and set again on any window focus change, including a loss of focus.
     */
    private boolean resumed = false;
    private boolean mIsFirstShow = true;
    private String mFaceEngine = "FACEUNITY";
    private int mPageCount = 1;
    private boolean mUpdateDialogShown = false;
    /**
     * False until the first onResume. That first resume registers languageChangeReceiver, and
     * onDestroy unregisters the receiver only when this flag is set, so the two calls stay paired.
     */
    private boolean mHasResumedBefore = false;
    private boolean adDebugToast = false;
    /**
     * True from onCreate until the first time the window gains focus. It makes the start-up dialog
     * sequence in onWindowFocusChanged run exactly once.
     */
    private boolean mNeedsWindowFocusChange = false;
    private MediaDatabase testMediaDatabase = null;
    /**
     * Set in video-capture mode. onActivityResult then passes the camera result straight back to
     * the calling app and closes.
     */
    private boolean mFinishWithResult = false;
    private String operationJson = "";
    /**
     * Set once an exit interstitial has been scheduled. While it is set, back presses are ignored
     * and onResume does not show the home interstitial.
     */
    private boolean isShowExitAd = false;

    /**
     * Handles the two local actions registered in registerReceivers. Any exception thrown inside
     * runs the same teardown as the exit paths: it clears the activity list, marks the app as not
     * running, stops the preview renderer and finishes the activity.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                switch (action) {
                    case "action_premium_fragment":
                        break;
                    case "action_close_screen_ad":
                        // Passes exitHandler along so that the close-screen-ad dialog can report
                        // back through the same message codes.
                        DialogUtil.showCloseScreenAdDialog(MainActivity.this, exitHandler);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                VideoEditorApplication.getActivityList().clear();
                PreferenceUtil.setAppRunning(context, "false");
                ExportPreviewView.exitRender();
                MainActivity.this.finish();
            }
        }
    };

    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Registered in the first onResume for "SETTING_LANGUAGE_BROADER". It finishes this instance
     * and starts a fresh one with CLEAR_TOP, so the home screen is rebuilt and inflates its layout
     * again under the new language.
     */
    private BroadcastReceiver languageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // 重启自己
            LogUtil.debug("MainActivity", "SETTING_LANGUAGE_BROADER=====<<>>");
            MainActivity.this.finish();
            Intent mIntent = new Intent();
            mIntent.setClass(arg0, MainActivity.class);
            // CLEAR_TOP removes any activities stacked above an existing MainActivity, so only one
            // home screen is left.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            arg0.startActivity(mIntent);
        }
    };

    /**
     * Start-up pass, run once from onCreate 500 ms later. Each check below finishes the activity
     * and returns as soon as it fails, so the later steps can rely on working storage, loaded
     * native libraries and a valid channel.
     */
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Storage comes first, because the paths and libraries set up later live on it.
            if (!checkSdCard()) {
                finish();
                return;
            }
            // Must run before anything that depends on native code. If a library download is
            // needed, this returns true and start-up continues while the download dialog is on
            // screen.
            if (!loadNativeLibraries()) {
                finish();
                return;
            }
            // The channel is checked against the manifest, and a mismatch ends start-up here.
            if (!checkUmengChannel()) {
                finish();
                return;
            }
            // Initialised here because later dialogs and toasts depend on the chosen language.
            LanguageUtil.init(activityContext);
            // sFinishHandler must exist before checkUpdateInfo or a library download posts to it,
            // and both of those can only happen after this line.
            initFinishHandler();
            // Paths are initialised before the second mount check and before the shortcut and
            // draft steps that use storage.
            StoragePaths.initPaths();
            // Checked again after path setup. If the medium is not mounted at this point, the user
            // sees a toast and the activity closes.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                ToastUtil.show(getResources().getString(R.string.error_sd), -1, 1);
                finish();
                return;
            }

            // 检查sd卡空间
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The space query runs on its own thread, and only the warning toast is posted
                    // back to the main thread through mainHandler.
                    if (!checkStorageSpace()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(getResources().getString(
                                        R.string.noenough_space_20m_tip), -1, 6000);
                            }
                        });
                    }
                }
            }).start();

            // The shortcut is removed first and created 1000 ms later, so that the launcher
            // handles the removal before it receives the new one.
            if (UserPrefs.needResetShortcut(activityContext)) {
                try {
                    removeDeskShortcut();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            createDeskShortcut();
                        }
                    }, 1000);
                    // The reset flag is cleared straight away rather than inside the delayed
                    // runnable, so a failure while the shortcut is being created does not repeat
                    // the reset on the next launch.
                    UserPrefs.setNeedResetShortcut(activityContext, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Reads and reports whatever export state the previous process left behind, before
            // analytics are initialised for this session.
            MainActivity.reportExportCrash();
            AnalyticsInit.init(MainActivity.this);

            // A successful share records analytics and stores the unlock flag. Both cancel and
            // error show the same failure toast and leave the flag unchanged.
            facebookShareDialog = new ShareDialog(MainActivity.this);
            facebookShareDialog.registerCallback(callbackManager,
                    new FacebookCallback<Sharer.Result>() {

                        @Override
                        public void onSuccess(Sharer.Result result) {
                            handleShareSuccess(result);
                        }

                        public void handleShareSuccess(Sharer.Result result) {
                            MobclickAgent.onEvent(activityContext, "SHARE_SUCCESS_MAIN_FACEBOOK_SHARE");
                            StatsHelper.record(17, 1);
                            UserPrefs.setFacebookShareUnlocked(activityContext, true);
                        }

                        @Override
                        public void onCancel() {
                            ToastUtil.show(R.string.share_facebook_unlock_fail);
                        }

                        @Override
                        public void onError(FacebookException error) {
                            ToastUtil.show(R.string.share_facebook_unlock_fail);
                        }
                    });
            // Places the popup above any bottom system bar. For example, with a decor height of
            // 1920 and a visible frame ending at 1800, the y offset is 120.
            if (requestCode == 4) {
                Rect frame = new Rect();
                MainActivity.this.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(frame);
                int height = MainActivity.this.getWindow().getDecorView().getHeight();
                BottomPopup menuWindow = new BottomPopup(activityContext);
                menuWindow.showAtLocation(
                        MainActivity.this.getWindow().getDecorView(),
                        Gravity.BOTTOM,
                        0, height - frame.bottom);
            } else if (requestCode == 5) {
                // Uses request code 1, which onRequestPermissionsResult treats as a request to
                // open the camera once the permission is granted.
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{"android.permission.CAMERA",
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.RECORD_AUDIO"}, 1);
            }

            // Asks the server for version information. Its callback may post the upgrade dialog
            // through sFinishHandler, which is already set by this point.
            checkUpdateInfo();

            // Device information and the compatibility check are reported only on the labs
            // channel.
            if (VideoEditorApplication.isLabsChannel()) {
                reportDeviceInfo();
                reportDeviceCompatibility();
            }
            VideoEditorApplication.trackActivityStart(
                    MainActivity.this,
                    "MainActivity_V4_VideoShow");
            // The draft migration is posted 10 ms later, so it runs after this start-up pass has
            // finished. The flag is cleared afterwards, so the migration runs once.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PreferenceUtil.needDraftToJson(activityContext)) {
                        VideoEditorApplication.getInstance().getDraftManager().draftSerialToJson();
                        PreferenceUtil.setNeedDraftToJson(activityContext, false);
                    }
                }
            }, 10);
        }
    };

    /**
     * Handles the operation-dialog message (1) and the four delayed exit-interstitial messages (3
     * to 6) sent by showExitInterstitial and requestHomeOperation.
     */
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // An empty or null operationJson is ignored. Otherwise the JSON and the
                    // server's cache code are both stored, so that requestHomeOperation can reuse
                    // them without a network request while the code still matches.
                    if (operationJson != null && !operationJson.equals("")) {
                        UserPrefs.setOperationDialogData(activityContext, operationJson);
                        UserPrefs.setHomeOperationCacheCode(activityContext, ServerConfig.homeOperationCacheCode);
                        Gson gson = new Gson();
                        operationDialogResult = gson.fromJson(operationJson, OperationDialogResult.class);
                        // The JSON is parsed and cached even when the user has turned the dialog
                        // off, so the cache stays fresh.
                        if (!UserPrefs.isOperationDialogDisabled(activityContext)) {
                            showOperationDialog();
                        }
                    }
                    break;
                // Cases 3 to 6 each show one particular exit interstitial. The cover view appears
                // 200 ms after the ad is shown.
                case 3:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    BaiduInterstitialHomeExitAd.getInstance().showAd();
                    exitHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScreenCoverView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    break;
                case 4:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    AdmobHomeExitInterstitialAd.getInstance().showAd();
                    exitHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScreenCoverView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    break;
                case 5:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    AdmobHomeExitInterstitialAdDef.getInstance().showAd();
                    exitHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScreenCoverView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    break;
                case 6:
                    if (mLoadingDialog != null) {
                        mLoadingDialog.dismiss();
                    }
                    // This interstitial needs a Context. Without one the case returns before the
                    // ad is shown or the cover is revealed.
                    if (activityContext == null) {
                        return;
                    }
                    AdTimingHomeExitInterstitialAd.getInstance().showAd(activityContext);
                    exitHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mScreenCoverView.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does something only in the free version. If the ad-mode flag is set, the call clears it and
     * loads nothing, so the next call loads ads: the first call after the flag is set is skipped.
     * onCreate and each onResume call this with code 0.
     */
    public static void initAdMode(final Context context,
                                  final int VideoActivityCode) {

        if (context == null) {
            return;
        }
        if (VideoEditorApplication.isFreeVersion()) {
            try {
                if (AdModeHelper.isAdModeEnabled(context)) {
                    AdModeHelper.setAdModeEnabled(context, false);
                } else {
                    InterstitialAdUtil.getInstance(context)
                            .loadAds(VideoActivityCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.debug("MainActivity",
                        "MainActivity.initAdMode init failed~");
            }
        }
    }

    /**
     * Builds the JSON body for the device report. It returns null when any put or lookup throws,
     * and DeviceReporter then receives null.
     */
    public static String buildDeviceInfoJson(Context context) {
        try {
            JSONObject deviceObj = new JSONObject();
            deviceObj.put("osVersion", AppVersionUtil.getOsVersion());
            deviceObj.put("phoneModel", AppVersionUtil.getModel());
            deviceObj.put("appVersion", AppVersionUtil.getVersionName(context));
            deviceObj.put("appVerCode", AppVersionUtil.getVersionCode(context));
            deviceObj.put("osId", AppVersionUtil.getAndroidId(context));
            deviceObj.put("imei", AppVersionUtil.getImei(context));
            deviceObj.put("uuId", UuidUtil.getUuid(context));
            deviceObj.put("osLang", AppVersionUtil.getLanguage(context));
            // Fixed platform marker sent with every report.
            deviceObj.put("osType", 1);
            // The timestamp is always 17 digits, from year to milliseconds, and uses the device's
            // local time zone.
            String clientTime = new SimpleDateFormat("yyyyMMddHHmmssSSS")
                    .format(new Date());
            deviceObj.put("clientTime", clientTime);
            return deviceObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checks the export state that CrashLogger persisted. Any state other than "idle" means the
     * previous export never finished. It builds a text report and analytics events from the saved
     * ExportInfo, resets the state, and then uploads, restarts or deletes the logcat capture
     * depending on settings.
     */
    public static void reportExportCrash() {
        // Missing keys come back as null. Only exportState is dereferenced directly; the other
        // values are just concatenated.
        HashMap<String, String> retMap = CrashLogger.getInstance().getExportState();
        String exportState = retMap.get("export_state");

        String debugLogPath = retMap.get("debug_log_path");
        String crashDataPath = retMap.get("crash_data_path");
        String currentExportingClipPath = retMap.get("current_exporting_clip_path");
        String currentExportingClipType = retMap.get("current_exporting_clip_type");
        final String crashProgress = retMap.get("exporting_progress");
        String isRunningOnBackground = retMap.get("exporting_running_on_background");
        String isHWEncoding = retMap.get("exporting_with_hwencoding");
        LogUtil.debug("ExportCrashUtil", "export_flag:" + exportState);

        ExportInfo exportInfo = null;
        boolean hasExportCrash = false;
        // The comparison ignores case, so "IDLE" also counts as idle.
        if (!exportState.equalsIgnoreCase("idle")) {
            hasExportCrash = true;
            LogUtil.debug("ExportCrashUtil", "debug_log_path:" + debugLogPath);
            LogUtil.debug("ExportCrashUtil", "crash_data_path:" + crashDataPath);
            LogUtil.debug("ExportCrashUtil", "current_exporting_clip_type:" + currentExportingClipType);
            LogUtil.debug("ExportCrashUtil", "current_exporting_clip_path:" + currentExportingClipPath);
            LogUtil.debug("ExportCrashUtil", "crash_progress:" + crashProgress);
            LogUtil.debug("ExportCrashUtil", "crash_runnnig_on_bg:" + isRunningOnBackground);
            LogUtil.debug("ExportCrashUtil", "isHWEncoding:" + isHWEncoding);
            // Reads the saved project snapshot. If it cannot be read, no report is built, but the
            // state is still reset below.
            exportInfo = CrashLogger.getInstance().readExportInfo(crashDataPath);
            if (exportInfo != null) {
                String umId = null;
                String crashInfo = null;
                // Export types 1 to 7 map to an event name. Any other type leaves umId null, which
                // skips the report and crashInfo.txt but still resets the state.
                switch (exportInfo.exportType) {
                    case 1:
                        umId = "EXPORT_VIDEO_ERROR_OPENGL";
                        break;
                    case 2:
                        umId = "EXPORT_VIDEO_ERROR_OPENGL_FAST";
                        break;
                    case 3:
                        umId = "EXPORT_VIDEO_ERROR_OPENGL_COPY";
                        break;
                    case 4:
                        umId = "EXPORT_VIDEO_ERROR_TOOLS_TRIM";
                        break;
                    case 5:
                        umId = "EXPORT_VIDEO_ERROR_TOOLS_TRIM_MULTI";
                        break;
                    case 6:
                        umId = "EXPORT_VIDEO_ERROR_TOOLS_COMPRESS";
                        break;
                    case 7:
                        umId = "EXPORT_VIDEO_ERROR_TOOLS_MP3";
                        break;
                }
                // crashInfo grows into a multi-line text that begins with the device description
                // and is written out as crashInfo.txt at the end.
                crashInfo = LogcatHelper.getDeviceInfo(VideoEditorApplication.getInstance()) + "\n";
                crashInfo += "\nexportCrashInfo:";
                crashInfo += "\ncrashType:" + umId;
                // Everything below requires a known export type.
                if (umId != null) {
                    LogUtil.debug("ExportCrashUtil", "umId:" + umId);
                    HashMap<String, String> umHash = new HashMap<>();
                    String osVer = AppVersionUtil.getOsRelease() + "(" + AppVersionUtil.getSdkInt() + ")";
                    String appVer = AppVersionUtil.getVersionName(VideoEditorApplication.getInstance()) + "("
                            + AppVersionUtil.getVersionCode(VideoEditorApplication.getInstance()) + ")";
                    String model = AppVersionUtil.getModel() + "(" + AppVersionUtil.getManufacturer() + ")";
                    String totalDuration = "" + exportInfo.mediaTotalTime;
                    umHash.put("osVer", osVer);
                    umHash.put("appVer", appVer);
                    umHash.put("model", model);
                    umHash.put("totalDuration", totalDuration);
                    umHash.put("crashProgress", crashProgress);
                    umHash.put("crash_runnnig_on_bg", isRunningOnBackground);
                    umHash.put("isHWEncoding", isHWEncoding);
                    crashInfo += "\ncrash_runnnig_on_bg:" + isRunningOnBackground;
                    crashInfo += "\nisHWEncoding:" + isHWEncoding;
                    crashInfo += "\ncrashProgress:" + crashProgress;
                    crashInfo += "\ntotalDuration:" + totalDuration;
                    // Records the theme id and a label: id 1 is labelled "fade", 0 or below
                    // "none", and any other id its theme path.
                    if (exportInfo.fxThemeU3DEntity != null) {
                        int themeID = exportInfo.fxThemeU3DEntity.fxThemeId;
                        String themeTitle = exportInfo.fxThemeU3DEntity.u3dThemePath;
                        if (themeID == 1) {
                            themeTitle = "fade";
                        } else if (themeID <= 0) {
                            themeTitle = "none";
                        }
                        crashInfo += "\nu3dThemeInfo{" + themeID + "," + themeTitle + "}";
                    } else {
                        crashInfo += "\nu3dThemeInfo{null}";
                    }

                    // Writes one line per music clip with its trims, timeline range and file size.
                    // Only the last clip also goes into umHash. An empty list gives "music =
                    // null".
                    if (exportInfo.musicList != null) {
                        int musicSize = exportInfo.musicList.size();
                        String musicInfo = "";
                        String musicPath = null;
                        for (int i = 0; i < musicSize; i++) {
                            MusicClip musicClip = exportInfo.musicList.get(i);
                            musicPath = "path:" + musicClip.srcPath;
                            musicPath += ",duration:" + musicClip.musicDuration;
                            musicPath += ",trimTime[" + musicClip.trimStartTime + "," + musicClip.trimEndTime + "]";
                            musicPath += ",gVideoTime[" + musicClip.gVideoStartTime + "," + musicClip.gVideoEndTime + "]";
                            // Only the final index writes the key, so umHash holds the last clip
                            // rather than the first.
                            if (i == musicSize - 1) {
                                umHash.put("music", i + ":" + musicPath);
                            }
                            // The file size is formatted against a limit of 1073741824, the same
                            // limit used for every size in this method.
                            musicInfo += "\n" + i + " : " + musicPath + " fileSize:"
                                    + FileUtil.formatSize(FileUtil.getFileSize(musicClip.srcPath), 1073741824L);
                        }
                        // An empty list leaves the text empty, and the placeholder marks that case
                        // in the report.
                        if (musicInfo.length() == 0) {
                            musicInfo = "\nmusic = null";
                        } else {
                            musicInfo = "\nmusic = " + musicInfo;
                        }
                        crashInfo += musicInfo;
                    }

                    // Sound effects are handled like music. A non-empty list also fires an extra
                    // event, so exports that include effects can be counted.
                    if (exportInfo.fxSoundList != null) {
                        int fxSoundListSize = exportInfo.fxSoundList.size();
                        String fxSoundInfo = "";
                        String fxSoundPath = null;
                        for (int i = 0; i < fxSoundListSize; i++) {
                            FxSoundClip fxSoundClip = exportInfo.fxSoundList.get(i);
                            fxSoundPath = "path:" + fxSoundClip.srcPath;
                            fxSoundPath += ",duration:" + fxSoundClip.soundDuration;
                            fxSoundPath += ",trimTime[" + fxSoundClip.trimStartTime + "," + fxSoundClip.trimEndTime + "]";
                            fxSoundPath += ",gVideoTime[" + fxSoundClip.gVideoStartTime + "," + fxSoundClip.gVideoEndTime + "]";
                            if (i == fxSoundListSize - 1) {
                                umHash.put("fx_sound", i + ":" + fxSoundPath);
                            }
                            fxSoundInfo += "\n" + i + " : " + fxSoundPath + " fileSize:"
                                    + FileUtil.formatSize(FileUtil.getFileSize(fxSoundClip.srcPath), 1073741824L);
                        }
                        if (fxSoundInfo.length() == 0) {
                            fxSoundInfo = "\nfx_sound = null";
                        } else {
                            fxSoundInfo = "\nfx_sound = " + fxSoundInfo;
                            // Uses the static context, which onCreate has set before mainHandler
                            // calls this method.
                            MobclickAgent.onEvent(MainActivity.sMainContext,
                                    "EXPORT_ERROR_WTTH_FX_SOUND");
                        }
                        crashInfo += fxSoundInfo;
                    }

                    // Voice clips use the same layout, but the line separator has no spaces.
                    if (exportInfo.voiceList != null) {
                        int voiceListSize = exportInfo.voiceList.size();
                        String voiceInfo = "";
                        String voicePath = null;
                        for (int i = 0; i < voiceListSize; i++) {
                            VoiceClip voiceClip = exportInfo.voiceList.get(i);
                            voicePath = "path:" + voiceClip.srcPath;
                            voicePath += ",duration:" + voiceClip.voiceDuration;
                            voicePath += ",trimTime[" + voiceClip.trimStartTime + "," + voiceClip.trimEndTime + "]";
                            voicePath += ",gVideoTime[" + voiceClip.gVideoStartTime + "," + voiceClip.gVideoEndTime + "]";
                            if (i == voiceListSize - 1) {
                                umHash.put("voice", i + ":" + voicePath);
                            }
                            voiceInfo += "\n" + i + ":" + voicePath + " fileSize:"
                                    + FileUtil.formatSize(FileUtil.getFileSize(voiceClip.srcPath), 1073741824L);
                        }
                        if (voiceInfo.length() == 0) {
                            voiceInfo = "\nvoice = null";
                        } else {
                            voiceInfo = "\nvoice = " + voiceInfo;
                        }
                        crashInfo += voiceInfo;
                    }

                    String clipsCntInfo = null;
                    // Counts image clips against all other clips and lists each clip. A clip that
                    // has a cached image is listed by that path and its size instead of its source
                    // path.
                    if (exportInfo.mediaClipsList != null) {
                        int clipsCnt = exportInfo.mediaClipsList.size();
                        crashInfo += "\nclipsInfo:";
                        int imageCnt = 0;
                        int videoCnt = 0;
                        String clipInfo = "";

                        // Every clip type other than Image counts as a video.
                        for (int i = 0; i < clipsCnt; i++) {
                            MediaClipEntity clip = exportInfo.mediaClipsList.get(i);
                            if (clip.type == MediaType.Image) {
                                imageCnt++;
                            } else {
                                videoCnt++;
                            }
                            clipInfo = "duration:" + clip.duration;
                            clipInfo += ",trimTime[" + clip.trimStartTime + "," + clip.trimEndTime + "]";
                            clipInfo += ",gVideoTime[" + clip.gVideoClipStartTime + "," + clip.gVideoClipEndTime + "]";
                            // When cacheImagePath is set, that path is listed and measured instead
                            // of the clip's source path.
                            if (clip.cacheImagePath == null) {
                                crashInfo += "\n" + i + ":path:" + clip.path + "," + clipInfo + ",fileSize:"
                                        + FileUtil.formatSize(FileUtil.getFileSize(clip.path), 1073741824L);
                            } else {
                                crashInfo += "\n" + i + ":cacheImgPath:" + clip.cacheImagePath + "," + clipInfo
                                        + ",fileSize:"
                                        + FileUtil.formatSize(FileUtil.getFileSize(clip.cacheImagePath), 1073741824L);
                            }
                        }
                        // Produces, for example, "imageCnt:3,videoCnt:2" for three image clips and
                        // two video clips.
                        clipsCntInfo = "imageCnt:" + imageCnt + ",videoCnt:" + videoCnt;
                        umHash.put("clipsCnt", clipsCntInfo);
                    }
                    // clipsCntInfo stays null when there is no clip list, so the report shows
                    // "clipsCnt:null".
                    crashInfo += "\nclipsCnt:" + clipsCntInfo;
                    int progress = 0;
                    // A progress value that is missing or not a number stays 0 and is counted in
                    // the 0 bucket.
                    try {
                        progress = Integer.parseInt(crashProgress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For type 1 the buckets are tested in order: exactly 80, then 92 to 93, then
                    // above 80, then 0. For example, 92 counts as "93", 85 as "8099" and 40 falls
                    // through to recording the clip being exported.
                    if (exportInfo.exportType == 1) {
                        if (progress == 80) {
                            MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_OPENGL_80_NEW");
                        } else if (progress >= 92 && progress <= 93) {
                            MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_OPENGL_93_NEW");
                        } else if (progress > 80) {
                            MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_OPENGL_8099_NEW");
                        } else if (progress == 0) {
                            MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_OPENGL_0_NEW");
                        } else {
                            umHash.put("curClip", currentExportingClipPath);
                            crashInfo += "\ncurExportingClip:" + currentExportingClipPath;
                        }
                    } else {
                        // Every other export type is split only into progress 0 and progress above
                        // 0.
                        if (progress == 0) {
                            MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_NOT_OPENGL_0_NEW");
                        } else {
                            MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_NOT_OPENGL_ABOVE_0_NEW");
                        }
                    }
                    LogUtil.debug("ExportCrashUtil", "umHash:" + umHash);
                    // Every known type fires its own event and the overall event, whatever the
                    // bucket.
                    MobclickAgent.onEvent(VideoEditorApplication.getInstance(), umId + "_NEW");
                    LogUtil.debug("ExportCrashUtil", "crashInfo:" + crashInfo);
                    MobclickAgent.onEvent(VideoEditorApplication.getInstance(), "EXPORT_VIDEO_ERROR_ALL_NEW");
                    // The file name is appended directly, so debugLogPath must already end with a
                    // path separator.
                    if (debugLogPath != null) {
                        FileUtil.writeFile(debugLogPath + "crashInfo.txt", crashInfo, false);
                    }
                }
            }
            // Runs for any non-idle state, including unreadable data, so each crash is reported at
            // most once.
            CrashLogger.getInstance().resetState();
        }

        // If log capture is off, the method stops here and touches no log files.
        if (!LogcatHelper.isEnabled(VideoEditorApplication.getInstance())) {
            return;
        }
        // Upload log if allowed.
        if (hasExportCrash) {
            // An upload is allowed: the handler chains zip, upload and cleanup. Otherwise only the
            // log capture is restarted.
            if (VideoEditorApplication.canUploadLog(VideoEditorApplication.getInstance())) {
                // Handles the zip-finished and upload-finished steps on the main thread.
                sLogcatHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            // The zip path arrives in msg.obj and is passed to the upload together
                            // with the crash progress.
                            case LogcatHelper.LOGCAT_PROGRESS_ZIP_END:
                                LogUtil.debug("LogcatHelper", "LogcatHelper.LOGCAT_PROGRESS_ZIP_END");
                                if (msg.obj != null) {
                                    String zipPath = (String) msg.obj;
                                    LogcatHelper.upload(sLogcatHandler, zipPath, crashProgress);
                                }
                                break;
                            // After an upload the zip is deleted. The log directory is cleared and
                            // the capture restarted on a background thread, so file I/O stays off
                            // the main thread.
                            case LogcatHelper.LOGCAT_PROGRESS_UPLOAD_END:
                                LogUtil.debug("LogcatHelper", "LogcatHelper.LOGCAT_PROGRESS_UPLOAD_END");
                                try {
                                    if (msg.obj != null) {
                                        // Delete the zip file.
                                        FileUtil.deleteAll((String) msg.obj);
                                    }
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            FileUtil.deleteAll(LogcatHelper.getLogDir(VideoEditorApplication.getInstance()));
                                            LogcatHelper.resetLogs();
                                            LogcatHelper.getInstance(VideoEditorApplication.getInstance()).start();
                                        }
                                    }).start();
                                    // A dialog is shown only in debug mode, and it needs
                                    // sMainContext to be set.
                                    if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                                        showDebugModeTip();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
                LogcatHelper.getInstance(VideoEditorApplication.getInstance());
                if (debugLogPath != null) {
                    final String debugLogPathCopy = debugLogPath;
                    final String currentExportingClipPathCopy = currentExportingClipPath;
                    final String currentExportingClipTypeCopy = currentExportingClipType;
                    final ExportInfo exportInfoCopy = exportInfo;
                    // Gathers evidence on a background thread. Music and voice files and the
                    // current image share one copy budget of 10485760. Each source path is copied
                    // at most once per list, and the folder is zipped only if it holds log files.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // A progress message of 1 is sent before any copying starts.
                            if (sLogcatHandler != null) {
                                sLogcatHandler.sendEmptyMessage(1);
                            }

                            // copyFileSize is a running total shared by the music, voice and image
                            // copies. A file is skipped when it would take the total past
                            // 10485760, but a smaller file later in a list can still fit. For
                            // example, at 8000000 copied a 3000000 file is skipped while a 2000000
                            // one is copied.
                            long copyFileSize = 0;
                            long fileSize = 0;
                            if (exportInfoCopy != null) {
                                if (exportInfoCopy.musicList != null) {
                                    int musicClipSize = exportInfoCopy.musicList.size();
                                    String musicPath = null;
                                    HashMap<String, String> musicPathHashMap = new HashMap<>();
                                    for (int i = 0; i < musicClipSize; i++) {
                                        MusicClip musicClip = exportInfoCopy.musicList.get(i);
                                        // The map is keyed by source path, so a file used by
                                        // several clips is copied once, under the index where it
                                        // first appeared.
                                        if (!musicPathHashMap.containsKey(musicClip.srcPath)) {
                                            fileSize = FileUtil.getFileSize(musicClip.srcPath);
                                            LogUtil.debug("ExportCrashUtil", "music copyFileSize:"
                                                    + FileUtil.formatSize(copyFileSize, 1073741824L) + " fileSize:"
                                                    + FileUtil.formatSize(fileSize, 1073741824L) + " allSize:"
                                                    + FileUtil.formatSize(copyFileSize + fileSize, 1073741824L));
                                            // A file that fits is counted against the budget and
                                            // copied as "music_<index>_<name>".
                                            if (copyFileSize + fileSize <= 10485760L) {
                                                musicPath = "" + i;
                                                musicPathHashMap.put(musicClip.srcPath, musicPath);
                                                copyFileSize += fileSize;
                                                FileUtil.copyFile(musicClip.srcPath, debugLogPathCopy + "music_" + i + "_"
                                                        + FileUtil.getFileName(musicClip.srcPath));
                                            }
                                        }
                                    }
                                }

                                // Voice files draw from the same budget that the music copies have
                                // already used.
                                if (exportInfoCopy.voiceList != null) {
                                    int voiceClipSize = exportInfoCopy.voiceList.size();
                                    HashMap<String, String> voicePathHashMap = new HashMap<>();
                                    String voicePath = null;
                                    for (int i = 0; i < voiceClipSize; i++) {
                                        VoiceClip voiceClip = exportInfoCopy.voiceList.get(i);
                                        if (!voicePathHashMap.containsKey(voiceClip.srcPath)) {
                                            fileSize = FileUtil.getFileSize(voiceClip.srcPath);
                                            LogUtil.debug("ExportCrashUtil", "voice copyFileSize:"
                                                    + FileUtil.formatSize(copyFileSize, 1073741824L) + " fileSize:"
                                                    + FileUtil.formatSize(fileSize, 1073741824L) + " allSize:"
                                                    + FileUtil.formatSize(copyFileSize + fileSize, 1073741824L));
                                            if (copyFileSize + fileSize <= 10485760L) {
                                                voicePath = "" + i;
                                                voicePathHashMap.put(voiceClip.srcPath, voicePath);
                                                copyFileSize += fileSize;
                                                FileUtil.copyFile(voiceClip.srcPath, debugLogPathCopy + "voice_" + i + "_"
                                                        + FileUtil.getFileName(voiceClip.srcPath));
                                            }
                                        }
                                    }
                                }
                            }

                            // The current clip is copied only when it is an image. It gets the
                            // "pre_" prefix and uses whatever budget is left.
                            if (currentExportingClipTypeCopy != null
                                    && currentExportingClipTypeCopy.equalsIgnoreCase("clip_image")
                                    && currentExportingClipPathCopy != null) {
                                fileSize = FileUtil.getFileSize(currentExportingClipPathCopy);
                                LogUtil.debug("ExportCrashUtil", "image copyFileSize:"
                                        + FileUtil.formatSize(copyFileSize, 1073741824L) + " fileSize:"
                                        + FileUtil.formatSize(fileSize, 1073741824L) + " allSize:"
                                        + FileUtil.formatSize(copyFileSize + fileSize, 1073741824L));
                                // Same budget rule as above: a large image is left out rather than
                                // copied in part.
                                if (copyFileSize + fileSize <= 10485760L) {
                                    FileUtil.copyFile(currentExportingClipPathCopy, debugLogPathCopy + "pre_"
                                            + FileUtil.getFileName(currentExportingClipPathCopy));
                                }
                            }
                            // The zip goes to LogcatHelper's fixed path and replaces any earlier
                            // zip there.
                            String zipPath = LogcatHelper.getZipPath(VideoEditorApplication.getInstance());

                            try {
                                // Nothing is zipped or sent when the folder holds no log files.
                                boolean isFileExist = LogcatHelper.hasLogFiles(debugLogPathCopy);
                                if (isFileExist) {
                                    ZipUtil.zip(debugLogPathCopy, zipPath);
                                    if (sLogcatHandler != null) {
                                        Message msg = new Message();
                                        // The zip path travels in msg.obj, and the upload step
                                        // reads it from there.
                                        msg.what = 4;
                                        msg.obj = zipPath;
                                        sLogcatHandler.sendMessage(msg);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed zip sends message 3 and no path.
                                if (sLogcatHandler != null) {
                                    sLogcatHandler.sendEmptyMessage(3);
                                }
                            }
                        }
                    }).start();
                }
            } else {
                // A crash was found but no upload is allowed: the logs are reset and capture
                // restarts, so the next session starts with empty logs.
                try {
                    new Thread((new Runnable() {
                        @Override
                        public void run() {
                            if (LogcatHelper.isEnabled(VideoEditorApplication.getInstance())) {
                                LogcatHelper.resetLogs();
                                LogcatHelper.getInstance(VideoEditorApplication.getInstance()).start();
                            }
                        }
                    })).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Delete log.
            try {
                // No crash: the logs from the previous session are deleted before capture
                // restarts.
                new Thread((new Runnable() {
                    @Override
                    public void run() {
                        FileUtil.deleteAll(LogcatHelper.getLogDir(VideoEditorApplication.getInstance()));
                        if (LogcatHelper.isEnabled(VideoEditorApplication.getInstance())) {
                            LogcatHelper.getInstance(VideoEditorApplication.getInstance()).start();
                        }
                    }
                })).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets how strongly the screen behind the dialog is dimmed, from 0 (none) to 1 (black). The
     * dialog's window must already exist.
     */
    public static void setDialogDimAmount(Dialog dialog, float dimAmount) {
        WindowManager.LayoutParams windowLayoutParams = dialog.getWindow().getAttributes();
        windowLayoutParams.dimAmount = dimAmount;
        dialog.getWindow().setAttributes(windowLayoutParams);
    }

    /**
     * Uses the application context only to inflate the view. The dialog itself is built on
     * sMainContext, because a dialog needs an activity window.
     */
    public static void showDebugModeTip() {
        LayoutInflater inflater = (LayoutInflater) VideoEditorApplication.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_debug_mode_tip, null);
        // sMainContext must refer to a live activity when this runs, or the dialog cannot be
        // shown.
        final Dialog tipsDialog = new Dialog(sMainContext);

        tipsDialog.setContentView(contentView);
        Button btnContactUs = (Button) tipsDialog.findViewById(R.id.bt_dialog_ok);
        btnContactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsDialog.dismiss();
            }
        });

        tipsDialog.show();
    }

    /**
     * Fragments call this to register themselves as the page listener.
     */
    @Override
    public void setPageListener(BaseHomeFragment pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Runs once per install, guarded by the "checkflag" preference. Combinations of SDK level and
     * ARM architecture count as compatible only as follows: below SDK 14 with architecture 6, or
     * SDK 14 and above with any architecture other than 6.
     */
    private void reportDeviceCompatibility() {
        SharedPreferences sp = getSharedPreferences(
                "armcheck", Activity.MODE_PRIVATE);
        String check = sp.getString("checkflag", "false");
        // The flag is written before the checks run, so a crash during them does not repeat the
        // check on the next launch.
        if (check.equalsIgnoreCase("false")) {
            SharedPreferences.Editor e = sp.edit();
            e.putString("checkflag", "true");
            e.commit();
            int osversion = AppVersionUtil.getSdkInt();
            int armversion = AppVersionUtil.getArmArch();
            boolean isOk = false;
            // For example, SDK 23 with architecture 7 fires "14_7" and counts as compatible, while
            // SDK 23 with architecture 6 fires "14_6" and also sends the details event.
            if (osversion < 14) {
                if (armversion != 6) {
                    MobclickAgent.onEvent(this, "DEVICE_COMPATIBLE_13_7");
                } else {
                    MobclickAgent.onEvent(this, "DEVICE_COMPATIBLE_13_6");
                    isOk = true;
                }
            } else {
                if (armversion == 6) {
                    MobclickAgent.onEvent(this, "DEVICE_COMPATIBLE_14_6");
                } else {
                    MobclickAgent.onEvent(this, "DEVICE_COMPATIBLE_14_7");
                    isOk = true;
                }
            }
            // Any incompatible combination also sends the OS, architecture, model and CPU details
            // as a single string.
            if (!isOk) {
                MobclickAgent.onEvent(this, "DEVICE_NOT_COMPATIBLE_INFO",
                        "osVersion:" + osversion + " armArch:" + armversion
                                + " model:" + AppVersionUtil.getModel() + " cpuName:"
                                + AppVersionUtil.getCpuName() + " cpuCommand:"
                                + AppVersionUtil.getCpuFeatures() + " phoneProductor:"
                                + AppVersionUtil.getManufacturer());
            }
        }
    }

    /**
     * Returns false when the storage in use has less than 20480 KB free and there is nowhere
     * better to switch to. When a second card has more room, the method offers to switch storage
     * and returns true.
     */
    private boolean checkStorageSpace() {
        int currentPath = 1;

        // Path code 1 is the default storage and 2 the external card, following the application's
        // current choice.
        if (VideoEditorApplication.isUsingExternalSd()) {
            currentPath = 2;
        }

        // The value is in KB, matching the "20480 KB" text in the messages below.
        long diskSpace = Tools.getAvailableSpaceKb(currentPath);
        // Exactly 20480 KB is still enough here.
        if (diskSpace < 20480L) {
            // With a single card there is no alternative, so the shortage is reported and the
            // method returns false.
            if (!VideoEditorApplication.sHasTwoSdCards) {
                String text1 = "Only one sd card~"
                        + getResources().getString(
                        R.string.noenough_space_ex)
                        + ", "
                        + getResources().getString(
                        R.string.noenough_space_ex_need)
                        + " 20480 KB, "
                        + getResources().getString(
                        R.string.noenough_space_ex_cur) + " "
                        + diskSpace + " KB ";
                MobclickAgent.onEvent(activityContext,
                        "NOT_ENOUGHSPACE_BELOW_20M", " model:" + Build.MODEL
                                + ":" + text1);
                return false;
            } else {
                // position and text tell the switch dialog which direction the offer points:
                // position 1 with text for switching from the card to the built-in storage when
                // path 1 is in use, otherwise position 0 with the reverse text.
                int position;
                int text;
                long spare;
                if (currentPath == 1) {
                    position = 1;
                    text = R.string.export_not_enough_space_change_config_tip_sd_udisk;
                    spare = Tools.getAvailableSpaceKb(2);
                } else {
                    position = 0;
                    text = R.string.export_not_enough_space_change_config_tip_udisk_sd;
                    spare = Tools.getAvailableSpaceKb(1);
                }
                // Here exactly 20480 KB on the other storage counts as not enough. For example,
                // 15000 KB on path 1 with 500000 KB on path 2 opens the switch dialog.
                if (20480L >= spare) {
                    String text1 = "Have two sd card~"
                            + getResources().getString(
                            R.string.noenough_space_ex)
                            + ", "
                            + getResources().getString(
                            R.string.noenough_space_ex_need)
                            + " 20480 KB, "
                            + getResources().getString(
                            R.string.noenough_space_ex_cur) + " "
                            + spare + " KB ";
                    MobclickAgent.onEvent(activityContext,
                            "NOT_ENOUGHSPACE_BELOW_20M", " model:" + Build.MODEL
                                    + ":" + text1);
                    return false;
                } else {
                    // The dialog only offers the switch. The method still returns true, so
                    // start-up does not show the low-space toast.
                    EditorActivity.showStorageSwitchDialog(this, text, position);
                }
            }
        }
        // Enough space is available, or the user has been offered a switch.
        return true;
    }

    /**
     * Handles a new launch while this instance is alive. It rereads REQUEST_CODE, keeping the old
     * value when the extra is missing, runs the matching action and then processes push-click
     * extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.debug(TAG, "dev onNewIntent()");
        if (intent != null) {
            // Stored back into the field, so later code sees the newest mode.
            requestCode = intent.getIntExtra("REQUEST_CODE", requestCode);
            LogUtil.debug(TAG, "dev mRequestCode:" + requestCode);
            // Uses the same popup placement as the start-up pass in mainHandler.
            if (requestCode == 4) {
                Rect frame = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int height = getWindow().getDecorView().getHeight();
                new BottomPopup(activityContext).showAtLocation(getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, height - frame.bottom);
            } else if (requestCode == 0) {
                // Reinstalls a fresh home fragment. commitAllowingStateLoss avoids an exception
                // when the state has already been saved.
                if (!isFinishing()) {
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_layout, new HomeMovieMakerFragment())
                            .commitAllowingStateLoss();
                }
            } else if (requestCode == 5) {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.CAMERA",
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.RECORD_AUDIO"}, 1);
            }
            // Runs for every new intent, whatever the request code.
            handleClickIntent(intent);
        }
    }

    /**
     * Forwards a push-notification click. Both extras must be present, and only click type "1" is
     * handled.
     */
    private void handleClickIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // A missing value for either key stops the forwarding.
        if (extras != null && extras.containsKey("clickType") && extras.containsKey("clickValue")) {
            String clickType = extras.getString("clickType");
            String clickValue = extras.getString("clickValue");
            if (clickType != null && clickType.equals("1")) {
                PushMessageHandler.handleClick(this, clickValue);
            }
        }
    }

    /**
     * Order matters here. The static fields and activityContext are set before checkLoginRewards
     * and the other calls that use them. The layout and home fragment are installed before the
     * receivers. The heavy checks are deferred to mainHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A saved state makes the first activity result after the rebuild be ignored.
        if (savedInstanceState != null) {
            mRestoredFromState = true;
        }
        // An IllegalStateException from these checks is ignored on purpose. Any other exception is
        // only printed, so start-up always continues.
        try {
            checkGooglePlayServices();
            initFirebaseTopics();
        } catch (IllegalStateException ise) {

        } catch (Exception e) {
            e.printStackTrace();
        }
        // These fields must be set before any of the calls below, several of which use
        // activityContext.
        activityContext = this;
        UserPrefs.setHomeState(activityContext, 1);
        sMainContext = this;
        sInstance = this;
        mNeedsWindowFocusChange = true;
        // The shared dialog counter starts at 0 for this session.
        DialogUtil.sDialogCount = 0;
        sCurrentActivity = (Activity) activityContext;
        VideoEditorApplication.getInstance().onMainActivityCreated();
        PreferenceUtil.setAppRunning(activityContext, "true");
        // The task cleaner starts only with the kill-background permission. Otherwise an event
        // records whether the device runs SDK 23 or above.
        if (PermissionUtil.hasPermission(this,
                "android.permission.KILL_BACKGROUND_PROCESSES")) {
            MobclickAgent.onEvent(this, "MEMORY_CLEAR_TASK_CAN_INIT");
            TaskCleaner.getInstance().init(this);
        } else if (AppVersionUtil.getSdkInt() >= 23) {
            MobclickAgent.onEvent(this, "MEMORY_CLEAR_TASK_CANNOT_INIT_ABOVE23");
        } else {
            MobclickAgent.onEvent(this, "MEMORY_CLEAR_TASK_CANNOT_INIT_BELOW23");
        }
        // Only non-pro users get login rewards. A push with the rewards action is counted as a
        // login from push.
        if (!VideoEditorApplication.isPro()) {
            if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equalsIgnoreCase("continuous_login_rewards_push")) {
                checkLoginRewards(true);
            } else {
                checkLoginRewards(false);
            }
        } else {
            // Pro users record the first-use date once. "0" is the marker for a date that has not
            // been stored yet.
            if (PreferenceUtil.getFirstUseDate(activityContext, "0").equals("0")) {
                String today = DateUtil.getCurrentDate("yyyy-MM-dd");
                PreferenceUtil.setFirstUseDate(activityContext, today);
            }
        }

        // Must come after sInstance is set, because it may start the camera for a result straight
        // away.
        handleVideoCaptureIntent();

        VideoEditorApplication.sActivityMap.put("MainActivity", activityContext);
        LogUtil.debug(TAG, "onCreate Load OpenGLES2 lib");
        // A failure to load is caught as a Throwable, so a missing library does not stop onCreate
        // here.
        try {
            System.loadLibrary("MobileFXV2");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Ads are loaded with activity code 0, unless the ad-mode flag consumes this call.
        initAdMode(MainActivity.this, 0);
        PerfLogUtil.log("MainActivity onCreate before:");
        // Restores the flag saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            sAdmobFlag = savedInstanceState.getBoolean("admobFlag");
            LogUtil.debug(TAG, "admobFlag=====>" + sAdmobFlag);
        }
        // Inflated without a parent, and the view is kept in rootView.
        rootView = LayoutInflater.from(this).inflate(
                R.layout.activity_main, null);
        setContentView(rootView);
        screenCoverLayout = (RelativeLayout) findViewById(R.id.layout_screen);
        mNavIndicatorMargin = getResources().getDimensionPixelSize(
                R.dimen.nav_ndicator_margin);
        // Read once here. onNewIntent updates it on later launches.
        requestCode = getIntent().getIntExtra("REQUEST_CODE", requestCode);
        mInitialized = true;
        LogUtil.debug("onCreate BeginTime", "" + System.currentTimeMillis());
        // Installs the first fragment and finds the cover view before the receivers start
        // delivering events.
        initHomeFragment();
        registerReceivers();
        // Purchases are queried only in the three VIP styles.
        if (VideoEditorApplication.getInstance().isVipStyleOne()
                || VideoEditorApplication.getInstance().isVipStyleTwo()
                || VideoEditorApplication.getInstance().isVipStyleThree()) {
            queryBillingPurchases();
        }
        // The language is stored as a user property under a fixed key and sent from a background
        // thread, because the call may block.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("语言", VideoEditorApplication.sLanguage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final JSONObject userJson = jsonObj;
        new Thread(new Runnable() {
            @Override
            public void run() {
                AnalyticsUtil.setUserProperties(UuidUtil.getUuid(activityContext), userJson);
            }
        }).start();
        // The start-up checks run 500 ms after onCreate returns, in mainHandler.
        mainHandler.sendEmptyMessageDelayed(0, 500);

        // On the first run the cover is hidden at once instead of waiting for
        // onWindowFocusChanged.
        if (UserPrefs.getAppFirstRun(this)) {
            UserPrefs.setAppFirstRun(this, false);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFirst", true);
            screenCoverLayout.setVisibility(View.GONE);
            findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        }
        PerfLogUtil.log("MainActivity onCreate after:");

        // Decide whether the ffmpeg library still has to be downloaded
        if (!PreferenceUtil.isSoChecked(getApplicationContext())) {
            String cpuName = AppVersionUtil.getCpuAbi();
            if (cpuName == null
                    || (!cpuName.toUpperCase().contains("ARM") && !cpuName
                    .toUpperCase().contains("X86"))) {
                mNeedDownloadSo = false;
            }
            Boolean is_download = getSharedPreferences("so_info",
                    MODE_PRIVATE).getBoolean("is_download", false);
            if (cpuName == null || cpuName.toUpperCase().contains("ARM")) {
                mNeedDownloadSo = false;
            } else if (cpuName.toUpperCase().contains("X86")) {
                File lib_so_file_x86 = new File(StoragePaths.getSoPath(2));
                if (is_download && lib_so_file_x86.exists()) {
                    String installedSoMd5 = Md5Util.getFileMd5(getApplicationInfo().dataDir + "/lib/libffmpeg.so");
                    if (UserPrefs.getSoMd5(this).equalsIgnoreCase(installedSoMd5)) {
                        mNeedDownloadSo = false;
                    } else {
                        mNeedDownloadSo = true;
                    }
                } else {
                    mNeedDownloadSo = true;
                }
            }
        }

        // Automated editing test
        if (VideoEditorApplication.sIsAutoTest) {

            // In auto-test mode a test project is built in a temporary folder with the default
            // theme and opened straight away in EditorActivity.
            String tempPath = StoragePaths.getTempDir(3);
            String mediaDbName = VideoEditorApplication.getMediaDbName();
            File temp = new File(tempPath);
            if (!temp.exists()) {
                temp.mkdirs();
            }

            if (testMediaDatabase == null) {
                testMediaDatabase = new MediaDatabase(tempPath, mediaDbName);
            }
            String defaultPlaylistPath = null;
            final ArrayList<String> playList = new ArrayList<String>();
            int[][] testConfig = new int[0][];
            for (int i = 0; i < testConfig.length; i++) {
                defaultPlaylistPath = StoragePaths.getAutoTestDir() + "autotest_clip"
                        + i;
                LogUtil.debug("dev", "TestinDebug File: " + defaultPlaylistPath);
                if (testConfig[i][1] == 1) {
                    defaultPlaylistPath += ".mp4";
                } else {
                    defaultPlaylistPath += ".jpg";
                }
                try {
                    FileUtil.copyRawResource(activityContext,
                            defaultPlaylistPath, testConfig[i][0]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                testMediaDatabase.addClip(defaultPlaylistPath);
                playList.add(defaultPlaylistPath);
            }
            testMediaDatabase.addThemeDefault(false, 0, "image");
            // The project travels as a Serializable extra, together with the index of the selected
            // clip and the playlist.
            Intent editorIntent = new Intent(activityContext, EditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("serializableImgData", testMediaDatabase);
            editorIntent.putExtras(bundle);
            playList.add(((MediaClip) testMediaDatabase.getClipArray().get(0)).path);
            editorIntent.putExtra("selected", 0);
            editorIntent.putExtra("playlist", playList);
            startActivity(editorIntent);
        }

        // Records whether the separate pro package is installed, so other screens can read it from
        // preferences.
        UserPrefs.setProInstalled(activityContext, VideoEditorApplication
                .isAppInstalled("com.obsavel.videoeditorpro"));

        // Runs on the main thread, but does work only when the app version has moved past the
        // stored one.
        copyInsideFiltersIfNeeded();

        // Push clicks that arrive with the launch intent are handled here; later ones go through
        // onNewIntent.
        handleClickIntent(getIntent());
    }

    /**
     * Keeps two messaging-topic subscriptions current: one for the language and one for the
     * numeric app version. A changed value unsubscribes the stored old topic before subscribing to
     * the new one.
     */
    private void initFirebaseTopics() {
        String languageString = AppVersionUtil.getLanguage(this);
        String topicLanguage;
        // For example, "en-GB" becomes "en_US", "zh-CN" becomes "zh_CN", "zh-HK" becomes "zh_TW"
        // and "pt-BR" becomes "pt".
        if (languageString.startsWith("en")) {
            topicLanguage = "en_US";
        } else if (languageString.startsWith("zh")) {
            if ("zh-CN".equals(languageString)) {
                topicLanguage = "zh_CN";
            } else {
                topicLanguage = "zh_TW";
            }
        } else {
            // Only the part before the first "-" is used, so a tag without a "-" is used whole.
            topicLanguage = languageString.split("-")[0];
        }
        // 订阅语言
        int versionCode = SystemUtility.getVersionNameCastNum(AppVersionUtil.getVersionName(this));
        // The version topic is the version name converted to a number by SystemUtility.
        int topicVersionCode = PreferenceUtil.getInt(this, "topic_version", 0);
        String topicLanguage2 = PreferenceUtil.getString(this, "topic_lang", "");
        // On the first run the language is only stored; there is no earlier topic to leave.
        if (TextUtils.isEmpty(topicLanguage2)) {
            PreferenceUtil.putString(this, "topic_lang", topicLanguage);
        } else {
            if (!topicLanguage2.equals(topicLanguage)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topicLanguage2);
                PreferenceUtil.putString(this, "topic_lang", topicLanguage);
            }
        }

        // 0 means no version topic has been stored yet. Any later change of code unsubscribes from
        // the old topic first.
        if (topicVersionCode == 0) {
            PreferenceUtil.putInt(this, "topic_version", versionCode);
        } else {
            if (topicVersionCode != versionCode) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(String.valueOf(topicVersionCode));
                PreferenceUtil.putInt(this, "topic_version", versionCode);
            }
        }
        // The subscriptions run on every call, so the device stays subscribed even if an earlier
        // attempt was lost.
        FirebaseMessaging.getInstance().subscribeToTopic(topicLanguage);
        FirebaseMessaging.getInstance().subscribeToTopic(String.valueOf(versionCode));
    }

    /**
     * Runs in onCreate and again in every onResume, so the prompts can come back each time the
     * screen returns. Results not listed are ignored.
     */
    private void checkGooglePlayServices() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // When services are missing or out of date, the user sees a toast and the system flow for
        // installing or updating them. Disabled or invalid services only get a toast.
        switch (result) {
            case ConnectionResult.SUCCESS:
                LogUtil.info(TAG, "Google play service is available");
                break;
            case ConnectionResult.SERVICE_MISSING:
                Toast.makeText(this, "Google Play services is missing on this device", Toast.LENGTH_SHORT).show();
                googleApiAvailability.makeGooglePlayServicesAvailable(this);
                break;
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                Toast.makeText(this, "The installed version of Google Play services is out of date.", Toast.LENGTH_SHORT).show();
                googleApiAvailability.makeGooglePlayServicesAvailable(this);
                break;

            case ConnectionResult.SERVICE_DISABLED:
            case ConnectionResult.SERVICE_INVALID:
                Toast.makeText(this, "Google play service is not available !", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * 处理VideoCapture的调用
     */
    private void handleVideoCaptureIntent() {
        // Only the video-capture action is handled. The camera is started for a result, and
        // mFinishWithResult makes onActivityResult pass that result back to the caller.
        Intent intent = getIntent();
        if (intent != null && "android.media.action.VIDEO_CAPTURE".equals(intent.getAction())) {
            sVideoCaptureMode = true;
            mFinishWithResult = true;
            // All three permissions must already be granted. Otherwise they are requested with
            // code 1, and onRequestPermissionsResult starts the camera once they are granted.
            if (PermissionUtil.hasPermission(this,
                    "android.permission.CAMERA")
                    && PermissionUtil.hasPermission(this,
                    "android.permission.RECORD_AUDIO")
                    && PermissionUtil.hasPermission(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE")
                    ) {
                Intent openCameraIntent = new Intent();
                openCameraIntent = new Intent(MainActivity.this,
                        CameraActivity.class);
                // The caller's output Uri is passed on, so the recording goes where the caller
                // asked.
                if (intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null) {
                    openCameraIntent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            (Parcelable) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
                }
                openCameraIntent
                        .setAction("com.obsavel.videoeditor.intent.action.CAMERA");
                // Devices without a camera get a toast and no activity is started.
                if (CameraUtil.hasCamera(MainActivity.this)) {
                    startActivityForResult(openCameraIntent, 0);
                } else {
                    ToastUtil.show(R.string.camera_util_no_camera_tip);
                }
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{"android.permission.CAMERA",
                                "android.permission.WRITE_EXTERNAL_STORAGE",
                                "android.permission.RECORD_AUDIO"}, 1);
            }
        }
    }

    /**
     * 从Raw文件夹拷贝内部特效
     */
    private void copyInsideFiltersIfNeeded() {
        // Unpacks the built-in filters from a raw resource when the app's version code is higher
        // than the stored one. For example, stored 100 and current 101 unpacks once and stores
        // 101.
        int versionCode = VideoEditorApplication.sVersionCode;
        if (versionCode > UserPrefs.getInsideFiltersVersion(this)) {
            String fxFilterPath = StoragePaths.getInsideFiltersPath();
            if (FileUtil.exists(fxFilterPath)) {
                // The old folder is deleted first, so no files from an earlier version remain.
                FileUtil.deleteAll(fxFilterPath);
            }
            // The version is stored before the unzip. A failed unzip is therefore not retried
            // until the version code rises again.
            UserPrefs.setInsideFiltersVersion(this, versionCode);
            StoragePaths.unzipRawResource(this,
                    R.raw.inside_fu_filters,
                    StoragePaths.getInsideFiltersPath(),
                    StoragePaths.getInsideFiltersUnzipPath());
        }
    }

    /**
     * 注册广播接收器和事件监听器
     */
    private void registerReceivers() {
        // Codes 12 and 13 are the event codes that openAdvertActivity posts for its fallback.
        // unregisterReceivers removes the same codes.
        EventCenter.getInstance().register(Integer.valueOf(12), exitEventListener);
        EventCenter.getInstance().register(Integer.valueOf(13), exitEventListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_premium_fragment");
        filter.addAction("action_close_screen_ad");
        registerReceiver(actionReceiver, filter);
    }

    private void unregisterReceivers() {
        EventCenter.getInstance().unregister(12, exitEventListener);
        EventCenter.getInstance().unregister(13, exitEventListener);

        try {
            // Wrapped in a try, because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.debug(TAG, "====>onRestart");
    }

    /**
     * Sends the device report from a background thread. The callback only logs the reply.
     */
    private void reportDeviceInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceReporter.report(buildDeviceInfoJson(activityContext),
                            new ControlCallbacks.DraftLoadCallback() {

                                @Override
                                public void onSuccess(Object obj) {
                                    LogUtil.debug("rep",
                                            "initReportDevice=" + obj);
                                }

                                @Override
                                public void onFailed(String error) {
                                    LogUtil.debug("rep", "resReportDevice=" + error);
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Checks the storage currently in use. If that fails, it flips the internal/external choice
     * and checks again. The flipped choice is kept even if both checks fail.
     */
    private boolean checkSdCard() {
        ArrayList<String> errorLabelArray = new ArrayList<String>();
        // StorageUtil fills errorLabelArray with its error labels. The list is cleared before the
        // retry, so only the second attempt's labels are inspected.
        boolean okSd = StorageUtil.check(errorLabelArray);
        if (!okSd) {
            VideoEditorApplication
                    .setUsingExternalSd(
                            !VideoEditorApplication.isUsingExternalSd());
            errorLabelArray.clear();
            okSd = StorageUtil.check(errorLabelArray);
        }
        // A first label containing "EACCES" means a permission problem and gets its own toast. Any
        // other failure shows the generic storage error.
        if (!okSd) {
            if (errorLabelArray.size() > 0
                    && errorLabelArray.get(0).contains("EACCES")) {
                ToastUtil.show(R.string.sd_permission_invalid,
                        -1, 6000);
            } else {
                ToastUtil.show(R.string.error_sd,
                        -1, 6000);
            }
            return false;
        }
        return true;
    }

    /**
     * Loads the ffmpeg library that suits the CPU. ARMv6 and x86 devices use a downloaded copy,
     * which is checked against the MD5 recorded for the bundled libffmpeg.so. Other ARM devices
     * load the bundled one. Returns false only when the CPU is unsupported or reloading fails.
     */
    private boolean loadNativeLibraries() {
        // Auto-test runs skip library loading entirely and report success.
        if (!VideoEditorApplication.sIsAutoTest) {
            try {
                String cpuName = AppVersionUtil.getCpuAbi();
                LogUtil.debug(TAG, "MainActivity.initEnvironment cpuName:" + cpuName);
                // The ABI must contain "ARM" or "X86", ignoring case. Anything else, or an unknown
                // ABI, is reported and ends start-up.
                if (cpuName == null
                        || (!cpuName.toUpperCase().contains("ARM") && !cpuName
                        .toUpperCase().contains("X86"))) {
                    ToastUtil.show(R.string.cpunotcompatible,
                            -1, 6000);

                    HashMap<String, String> strHashMap = new HashMap<String, String>();
                    strHashMap.put("device", AppVersionUtil.getModel());
                    MobclickAgent
                            .onEvent(activityContext,
                                    "SO_NOT_MATCH_EXIT_APP",
                                    strHashMap.toString());
                    return false;
                }
                // The flag is set after a successful download, and a download only counts when the
                // file also exists.
                Boolean is_download = getSharedPreferences("so_info",
                        MODE_PRIVATE).getBoolean("is_download", false);
                if (cpuName.toUpperCase().contains("ARM")) {
                    // ARMv6 devices use the downloaded v6 library.
                    if (Tools.getArmVersion() == 6) {
                        LogUtil.debug(TAG,
                                "loadLibrary ffmpegv6");
                        File lib_so_file_v6 = new File(StoragePaths.getSoPath(1));
                        if (is_download && lib_so_file_v6.exists()) {
                            String installedSoMd5 = Md5Util.getFileMd5(getApplicationInfo().dataDir + "/lib/libffmpeg.so");
                            // A hash that differs from the one recorded earlier is stored and
                            // triggers a new download prompt. Returning true lets start-up
                            // continue behind the dialog.
                            if (!UserPrefs.getSoMd5(this).equalsIgnoreCase(installedSoMd5)) {
                                UserPrefs.setSoMd5(this, installedSoMd5);
                                MobclickAgent.onEvent(VideoEditorApplication
                                        .getInstance(), "LOAD_LIB_CHECK_V6SO_UPDATE");

                                promptSoDownload(1);
                                return true;
                            }
                            // If the downloaded file fails to load, the bundled library is loaded
                            // instead and a different event is sent.
                            try {
                                MobclickAgent
                                        .onEvent(
                                                VideoEditorApplication.getInstance(),
                                                "LOAD_LIB_CHECK_V6SO_OK_ARMV6");
                                System.load(StoragePaths.getSoPath(1));
                            } catch (Throwable e) {
                                e.printStackTrace();
                                MobclickAgent
                                        .onEvent(
                                                VideoEditorApplication.getInstance(),
                                                "LOAD_LIB_CHECK_V6SO_OK_ARMV7");
                                System.loadLibrary("ffmpeg");
                            }
                        } else {
                            // No download yet: the current hash is recorded first, so a later
                            // check can compare against it, and then the download is offered.
                            UserPrefs.setSoMd5(this, Md5Util.getFileMd5(getApplicationInfo().dataDir + "/lib/libffmpeg.so"));
                            MobclickAgent.onEvent(VideoEditorApplication
                                    .getInstance(), "LOAD_LIB_CHECK_V6SO_MISS");
                            promptSoDownload(1);
                        }
                    } else {
                        // ARMv7 and newer load the bundled library directly.
                        LogUtil.debug(TAG,
                                "loadLibrary ffmpeg");
                        MobclickAgent.onEvent(VideoEditorApplication
                                .getInstance(), "LOAD_LIB_CHECK_V6SO_NOTOK_ARMV7");
                        System.loadLibrary("ffmpeg");
                    }
                } else if (cpuName.toUpperCase().contains("X86")) {
                    // x86 follows the same rules as v6, except that a matching hash loads the
                    // downloaded file with no fallback.
                    File lib_so_file_x86 = new File(StoragePaths.getSoPath(2));
                    if (is_download && lib_so_file_x86.exists()) {
                        String installedSoMd5 = Md5Util.getFileMd5(getApplicationInfo().dataDir + "/lib/libffmpeg.so");
                        if (UserPrefs.getSoMd5(this).equalsIgnoreCase(installedSoMd5)) {
                            MobclickAgent
                                    .onEvent(
                                            VideoEditorApplication.getInstance(),
                                            "LOAD_LIB_CHECK_X86SO_OK");
                            System.load(StoragePaths.getSoPath(2));
                            LogUtil.debug(TAG,
                                    "is_download为" + is_download);
                        } else {
                            // A changed hash is stored and a new download is prompted, the same as
                            // in the v6 branch.
                            UserPrefs.setSoMd5(this, installedSoMd5);
                            MobclickAgent.onEvent(VideoEditorApplication
                                    .getInstance(), "LOAD_LIB_CHECK_X86SO_UPDATE");

                            promptSoDownload(2);
                            return true;
                        }
                    } else {
                        // No x86 download yet: the hash is recorded and the download is offered.
                        UserPrefs.setSoMd5(this, Md5Util.getFileMd5(getApplicationInfo().dataDir + "/lib/libffmpeg.so"));
                        MobclickAgent.onEvent(VideoEditorApplication
                                .getInstance(), "LOAD_LIB_CHECK_X86SO_MISS");

                        promptSoDownload(2);
                    }
                }
            } catch (Throwable ex) {
                LogUtil.debug("initEnviroment",
                        "The load problem");
                // Any Throwable above leads to one reload attempt. Only a failure of that reload
                // counts as an incompatible device.
                try {
                    MobclickAgent.onEvent(this, "LOAD_LIB_CHECK_TRY_RELOAD");
                    Tools.reloadLibraries();
                } catch (Throwable ex2) {
                    MobclickAgent.onEvent(this, "LOAD_LIB_CHECK_DEVICE_NOT_COMPATIBLE");

                    ToastUtil.show(getString(
                            R.string.cpunotcompatible2,
                            getString(com.aiming.mdt.R.string.app_name)), -1, 6000);

                    // Start-up ends after the incompatibility toast.
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Asks the user to download the missing library. Type 1 is the ARMv6 build and any other value
     * the x86 build. The positive button starts the download when a network is connected, and the
     * negative button finishes the activity.
     */
    private void promptSoDownload(final int type) {
        HashMap<String, String> strHashMap = new HashMap<>();
        strHashMap.put("device", AppVersionUtil.getModel());
        // "type" uses the same v6/x86 labels as the success events in downloadSo.
        strHashMap.put("type", type == 1 ? "v6" : "x86");
        if (type == 1) {
            MobclickAgent.onEvent(activityContext,
                    "SO_NOT_FOUND_CAN_NOT_INTO_APP_V6", strHashMap.toString());
        } else {
            MobclickAgent.onEvent(activityContext,
                    "SO_NOT_FOUND_CAN_NOT_INTO_APP", strHashMap.toString());
        }
        String text1 = getString(R.string.editor_text_dialog_title);
        String text2 = getString(R.string.download_so_tips);
        // The two booleans are passed as DialogUtil expects them.
        DialogUtil.showDialog(activityContext, text1, text2, false, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a network the user only sees a toast and can press the button
                        // again.
                        if (NetworkUtil.isNetworkConnected(activityContext)) {
                            downloadSo(type);
                        } else {
                            ToastUtil.show(
                                    getResources().getString(R.string.network_bad),
                                    -1,
                                    0);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining means the app cannot run, so the home screen closes.
                        finish();
                    }

                });
    }

    /**
     * Downloads the library file in 1024-byte chunks on a background thread and shows a progress
     * bar. On success it loads the library and sets the "is_download" flag, and on failure it
     * prompts again. The streams and the connection are always closed in finally.
     */
    private void downloadSo(final int type) {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.dialog_download_so, null);
        // The dialog is only dismissed from the runnables below, so it stays up until the download
        // ends.
        final Dialog progressDialog = new Dialog(this);
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(
                new BitmapDrawable());
        progressDialog.setContentView(contentView);
        // The 0.7 dim keeps the home screen faintly visible behind the progress dialog.
        setDialogDimAmount(progressDialog, 0.7f);
        mSoProgressBar = (NumberProgressBar) progressDialog
                .findViewById(R.id.npb_download_so);
        progressDialog.show();
        // The server address comes from ConfigServer for the given type.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fops = null;
                try {
                    // The download runs only while external storage is mounted.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {

                        URL url = new URL(ConfigServer.getSoDownloadUrl(type));
                        conn = (HttpURLConnection) url
                                .openConnection();
                        conn.connect();
                        // The total length is read up front and used as the denominator for the
                        // progress value.
                        int length = conn.getContentLength();
                        is = conn.getInputStream();
                        String fileName = type == 1 ? "libffmpegv6.so"
                                : "libffmpegx86.so";
                        fops = VideoEditorApplication.getInstance()
                                .openFileOutput(fileName, Context.MODE_PRIVATE);
                        // 1024-byte chunks, so a progress update is posted for every chunk read.
                        byte[] buffer = new byte[1024];
                        int offset = 0;
                        int downloadLen = 0;

                        while ((offset = is.read(buffer)) != -1) {
                            downloadLen += offset;
                            // For example, 524288 of 2097152 bytes gives 25. The float division
                            // avoids integer truncation before the multiplication.
                            mSoDownloadProgress = (int) ((float) downloadLen / length * 100);
                            // The view may only be touched on the main thread, so every update is
                            // posted through sFinishHandler.
                            sFinishHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    mSoProgressBar.setDisplayMode(1);
                                    mSoProgressBar.setProgress(mSoDownloadProgress);
                                }

                            });

                            // Each chunk is written after its progress update has been posted.
                            fops.write(buffer, 0, offset);
                        }
                        // This runnable dismisses the dialog, loads the library, sets the flag and
                        // sends the success event.
                        sFinishHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null
                                        && progressDialog.isShowing()) {
                                    // The dialog is dismissed only while the activity is alive,
                                    // and a failed dismiss is caught.
                                    if (sCurrentActivity != null
                                            && !sCurrentActivity.isFinishing()) {
                                        try {
                                            progressDialog.dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                ToastUtil.show(
                                        getResources().getString(
                                                R.string.download_so_success),
                                        -1, 0);
                                // The v6 library falls back to the bundled one when it cannot be
                                // loaded, and reports that. The x86 load has no fallback.
                                if (type == 1) {
                                    try {
                                        System.load(StoragePaths.getSoPath(type));
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                        MobclickAgent.onEvent(
                                                VideoEditorApplication.getInstance(),
                                                "LOAD_LIB_FFMPEGV6_ERROR",
                                                "MainActivity");

                                        try {
                                            System.loadLibrary("ffmpeg");
                                        } catch (Throwable e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                } else {
                                    System.load(StoragePaths.getSoPath(type));
                                }

                                // "is_download" is the flag that loadNativeLibraries checks on the
                                // next launch.
                                SharedPreferences sp = getSharedPreferences(
                                        "so_info", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putBoolean("is_download", true);
                                editor.commit();
                                HashMap<String, String> strHashMap = new HashMap<>();
                                strHashMap.put("device", AppVersionUtil.getModel());
                                strHashMap.put("type", type == 1 ? "v6"
                                        : "x86");
                                if (type == 1) {
                                    MobclickAgent.onEvent(activityContext,
                                            "SO_DOWNLOAD_SUCCESS_INTO_APP_V6",
                                            strHashMap.toString());
                                } else {
                                    MobclickAgent.onEvent(activityContext,
                                            "SO_DOWNLOAD_SUCCESS_INTO_APP",
                                            strHashMap.toString());
                                }
                            }
                        });
                        fops.flush();
                        fops.close();
                        is.close();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    // A failure dismisses the dialog and shows the prompt again, so the user can
                    // retry until the download works or they decline.
                    sFinishHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null
                                    && progressDialog.isShowing()) {
                                if (sCurrentActivity != null
                                        && !sCurrentActivity.isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }
                            ToastUtil.show(getResources().getString(
                                    R.string.download_fail_try_again), -1,
                                    0);

                            promptSoDownload(type);
                        }
                    });
                } finally {
                    // Runs whether the download succeeded or failed.
                    if (fops != null) {
                        try {
                            fops.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Checks that the UMENG_CHANNEL manifest value matches the build flavour. Labs and lite builds
     * need their own names, and any other build must use neither name. Returns false and shows a
     * toast on a mismatch.
     */
    private boolean checkUmengChannel() {
        // The default passed in is returned when the value is missing, so a labs build with no
        // value passes.
        if (VideoEditorApplication.isLabsChannel()) {
            String umengChannel = FileUtil.getMetaDataValue(activityContext, "UMENG_CHANNEL", "VIDEOSHOWLABS");
            if (umengChannel == null || !umengChannel.equalsIgnoreCase("VIDEOSHOWLABS")) {
                ToastUtil.show("Umeng_channel is wrong,please check it!");
                return false;
            }
        } else if (VideoEditorApplication.isLiteChannel()) {
            // The lite build also passes when the value is missing, because the default is its own
            // name.
            String umengChannel = FileUtil.getMetaDataValue(activityContext, "UMENG_CHANNEL", "VIDEOSHOWLITE");
            if (umengChannel == null || !umengChannel.equalsIgnoreCase("VIDEOSHOWLITE")) {
                ToastUtil.show("Umeng_channel is wrong,please check it!");
                return false;
            }
        } else {
            // Here the default is the labs name, so a missing value fails the check.
            String umengChannel = FileUtil.getMetaDataValue(activityContext, "UMENG_CHANNEL", "VIDEOSHOWLABS");
            // For example, a regular build whose channel is "VIDEOSHOWLITE" fails, while any other
            // non-null name passes.
            if (umengChannel == null || umengChannel.equalsIgnoreCase("VIDEOSHOWLABS") || umengChannel.equalsIgnoreCase("VIDEOSHOWLITE")) {
                ToastUtil.show("Umeng_channel is wrong,please check it!");
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the server for the latest version, saves the reply in the "update_info" preferences and
     * compares its version code with the installed one. A newer code sets need_update, may raise
     * the update badge event and posts the upgrade dialog.
     */
    private void checkUpdateInfo() {
        // The callback may run off the main thread, which is why the dialog below is posted
        // through sFinishHandler.
        ControlCallbacks.checkUpdate(this, new ControlCallbacks.DraftLoadCallback() {
            @Override
            public void onSuccess(Object obj) {
                String result = (String) obj;
                LogUtil.debug(TAG, "initUpdateInfo:" + result);
                try {
                    JSONObject updateObj = new JSONObject(result);
                    String versionName = "";
                    // Missing keys default to an empty string or to version code 0, so a partial
                    // reply never counts as newer.
                    if (updateObj.has("version_name")) {
                        versionName = updateObj.getString("version_name");
                    }
                    String appDownUrl = "";
                    if (updateObj.has("app_down_url")) {
                        appDownUrl = updateObj.getString("app_down_url");
                    }
                    final String versionInfo = updateObj.has("version_info") ? updateObj.getString("version_info") : "";
                    int versionCode;
                    if (updateObj.has("version_code")) {
                        versionCode = updateObj.getInt("version_code");
                    } else {
                        versionCode = 0;
                    }
                    // The installed versionCode is the value the server's code is compared with.
                    PackageInfo packageInfo = getApplicationContext().getPackageManager()
                            .getPackageInfo(getPackageName(), 16384);
                    SharedPreferences.Editor editor = getSharedPreferences("update_info", Context.MODE_PRIVATE).edit();
                    editor.putString("version_name", versionName);
                    editor.putString("app_down_url", appDownUrl);
                    editor.putInt("version_code", versionCode);
                    // For example, installed 120 against server 125 sets need_update and may show
                    // the dialog; an equal or lower code clears it.
                    if (packageInfo.versionCode < versionCode) {
                        editor.putBoolean("need_update", true);
                        // Event 23 is posted only when PreferenceUtil decides that the badge
                        // should show for this version code.
                        if (PreferenceUtil.shouldShowUpdateBadge(activityContext, versionCode)) {
                            EventCenter.getInstance().post(23, null);
                        }
                        // The dialog is posted only while mUpdateDialogShown is false.
                        if (!mUpdateDialogShown) {
                            sFinishHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MobclickAgent.onEvent(activityContext, "UPDATE_WINDOW_SHOW");
                                    showUpgradeDialog(versionInfo);
                                }
                            });
                        }
                    } else {
                        editor.putBoolean("need_update", false);
                    }
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                // A failed request also clears need_update, so a stale true value does not
                // survive.
                SharedPreferences.Editor editor = getSharedPreferences("update_info", Context.MODE_PRIVATE).edit();
                editor.putBoolean("need_update", false);
                editor.commit();
            }
        });
    }

    /**
     * Runs on every return to the home screen. Some steps run only on the first resume, or once
     * per process, as noted below.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.debug(TAG, "====>onResume");
        LogUtil.debug("onExitAd", "====>onResume");
        // Play services are checked again each time the screen returns.
        try {
            checkGooglePlayServices();
        } catch (IllegalStateException ise) {

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The static flag makes ads initialise once per process, not once per activity.
        if (!AdsInitUtil.is_ads_init) {
            AdsInitUtil.is_ads_init = true;
            AdsInitUtil.initAllAds(activityContext, mainHandler);
        }

        PerfLogUtil.log("MainActivity onResume before:");
        MobclickAgent.onResume(this);

        // INTO_MAINPAGE is counted only on returns to the screen, not on the first resume.
        boolean firstResume = !mHasResumedBefore;
        if (mHasResumedBefore) {
            LogUtil.debug(TAG, "isFirstInMainPage");
            MobclickAgent.onEvent(this, "INTO_MAINPAGE");
        }
        mHasResumedBefore = true;

        // Called on every resume, so ads are loaded again or the ad-mode flag is consumed.
        initAdMode(MainActivity.this, 0);

        // Registered on the first resume only. onDestroy unregisters it under the matching
        // mHasResumedBefore check.
        if (firstResume) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("SETTING_LANGUAGE_BROADER");
            registerReceiver(languageChangeReceiver, filter);
        }

        // 读取可用的视频配置信息
        if (PreferenceUtil.getVideoConfigState(this) == -1) {
            // -1 means the video configuration has not been checked yet. The sample video is
            // copied from assets first if it is missing, and only then does the checker run and
            // store FxLibConfig's state.
            if (!FileUtil.exists(
                    StoragePaths.getVideoConfigDir()
                            + StoragePaths.getVideoConfigVideoName())) {
                LogUtil.verbose(TAG, "check video config copy asset video begin...");
                // The checker starts in the copy callback, because it needs the copied video.
                StoragePaths.copyAssetVideo(this, new StoragePaths.AssetCopier.CopyListener() {

                    @Override
                    public void onCopyFinished() {
                        LogUtil.verbose(TAG, "check video config copy asset video has completed");
                        LogUtil.verbose(TAG, "check video config begin...");
                        // The stored state comes from FxLibConfig, not from the callback argument.
                        VideoConfigChecker.check(new ConfigCheckTask.CompletionListener() {
                            @Override
                            public void onCompleted(int state) {
                                LogUtil.verbose(TAG, "check video config has completed");
                                PreferenceUtil.setVideoConfigState(MainActivity.this, FxLibConfig
                                        .getConfigState());
                            }
                        });
                    }
                });
            } else {
                LogUtil.verbose(TAG, "check video config begin...");
                VideoConfigChecker.check(new ConfigCheckTask.CompletionListener() {
                    @Override
                    public void onCompleted(int state) {
                        LogUtil.verbose(TAG, "check video config has completed state:" + state);
                        PreferenceUtil.setVideoConfigState(MainActivity.this, FxLibConfig
                                .getConfigState());
                    }
                });
            }
        }

        PerfLogUtil.log("MainActivity onResume after:");

        LogUtil.debug("onresume endTime",
                "" + System.currentTimeMillis());
        // The home interstitial is skipped while an exit ad is pending, or once when the
        // application asked for a skip.
        if (!isShowExitAd && !VideoEditorApplication.getInstance().skipHomeInterstitialOnce) {
            showHomeInterstitial();
        }
        // Cleared on every resume, so a skip request covers exactly one resume.
        VideoEditorApplication.getInstance().skipHomeInterstitialOnce = false;

        LogUtil.debug("onBackPressed", "===onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the screen as not in front until the next focus change.
        resumed = false;
        Log.i(TAG, "=====>onPause");
        MobclickAgent.onPause(this);
        PerfLogUtil.log("MainActivity onPause after:");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.debug("MainActivity", "=====>onStart");
        PerfLogUtil.log("MainActivity onStart after:");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.debug("MainActivity", "=====>onStop");
        LogUtil.debug("onExitAd", "====>onStop");
        PerfLogUtil.log("MainActivity onStop after:");
    }

    /**
     * Stores the language tag and its two-letter code in application statics, logs the home-page
     * event and installs the home fragment. The tag must have at least two characters.
     */
    private void initHomeFragment() {
        mTabTitles = getResources().getStringArray(R.array.home_tab_title_new);

        languageTag = AppVersionUtil.getLanguage(activityContext);
        // For example, "pt-BR" gives "pt".
        languageCode = languageTag.substring(0, 2);
        LogUtil.debug("langCountry", languageTag);
        VideoEditorApplication.languageTag = languageTag;
        VideoEditorApplication.sLangCode = languageCode;

        MobclickAgent.onEvent(activityContext, "HOMEPAGE_EDIT_SHOW");
        // commitAllowingStateLoss allows this even when the state has already been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_layout,
                        new HomeMovieMakerFragment())
                .commitAllowingStateLoss();

        // Found after the fragment commit. The exit-ad handlers later make this view visible.
        mScreenCoverView = (View) findViewById(R.id.v_screen_cover);
    }

    /**
     * Opens the camera screen when all three permissions are granted and a camera exists.
     * Otherwise it requests the permissions with code 1.
     */
    public void openCameraActivity() {
        Intent intent = new Intent();
        // The activity is started without waiting for a result, unlike in capture mode.
        if (PermissionUtil.hasPermission(activityContext,
                "android.permission.CAMERA")
                && PermissionUtil.hasPermission(activityContext,
                "android.permission.RECORD_AUDIO")
                && PermissionUtil.hasPermission(activityContext,
                "android.permission.WRITE_EXTERNAL_STORAGE")
                ) {
            intent = new Intent(activityContext, CameraActivity.class);
            intent.setAction("com.obsavel.videoeditor.intent.action.CAMERA");
            if (CameraUtil.hasCamera(activityContext)) {
                activityContext.startActivity(intent);
            } else {
                ToastUtil.show(R.string.camera_util_no_camera_tip);
            }
        } else {
            // Code 1 lets onRequestPermissionsResult open the camera after a grant.
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.CAMERA",
                            "android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.RECORD_AUDIO"}, 1);
        }

    }

    /**
     * In capture mode the result goes back to the calling app and everything closes. After a state
     * rebuild the first result is dropped. Otherwise the result goes to the Facebook callbacks,
     * and successful results also go to the home fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The camera result is passed on unchanged to the app that asked for the capture.
        if (mFinishWithResult) {
            setResult(resultCode, data);
            finish();
            // Closes every activity on the stack, not only this one.
            ActivityStack.getInstance().finishAll(this);
            return;
        }

        // One result is dropped right after the rebuild, and the flag is then cleared.
        if (mRestoredFromState) {
            mRestoredFromState = false;
            return;
        }
        // Without this forwarding the share dialog's callbacks would never be called.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so only successful results reach the fragment in main_layout.
        if (resultCode == -1) {
            getSupportFragmentManager().findFragmentById(R.id.main_layout)
                    .onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Replaces the static handler each time it is called. Message 0 finishes whichever instance
     * created it most recently.
     */
    public void initFinishHandler() {
        sFinishHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Back presses are ignored while an exit interstitial is pending. On the second page the
     * exit-screen fragment may consume the press first, and anything it leaves goes to the exit-ad
     * flow.
     */
    @Override
    public void onBackPressed() {
        LogUtil.debug("onBackPressed", "===onBackPressed");
        LogUtil.debug("onExitAd", "====>onBackPressed");
        if (isShowExitAd) {
            return;
        }
        // The fragment gets the press only when position 1 is current and it has been set.
        if (mCurrentPosition == 1 && exitScreenFragment != null && exitScreenFragment.handleBackPressed()) {
            return;
        }

        handleBackExitAd();
    }

    /**
     * Picks the exit behaviour from the traffic-control response. Status 1 tries an exit ad chosen
     * by VIP style. Any other status applies the press-back-twice rule. A missing response, or a
     * block, exits at once.
     */
    private void handleBackExitAd() {
        // The response may not have arrived yet, in which case the method takes the quick-exit
        // branch.
        AdResponse mAdResponse = AdTrafficControl.getInstace().getmAdResponse();

        if (mAdResponse != null && !isAdsPageExitReqBlock) {
            LogUtil.verbose(TAG, "shuffleAdResponse.getExitappChooseStatus()" + mAdResponse.getExitapp_choose_status());
            // Each VIP style uses a method that checks that style's VIP-user flag. Style one goes
            // to tryExitAdTypeTwo, which tests isVipUserStyleOne, and style two goes to
            // tryExitAdTypeOne.
            if (mAdResponse.getExitapp_choose_status() == 1) {
                UserPrefs.setAppExited(activityContext, true);
                if (VideoEditorApplication.getInstance().isVipStyleOne()) {
                    tryExitAdTypeTwo();
                } else if (VideoEditorApplication.getInstance().isVipStyleTwo()) {
                    tryExitAdTypeOne();
                } else if (VideoEditorApplication.getInstance().isVipStyleThree()) {
                    tryExitAdTypeThree();
                } else {
                    tryExitAdTypeFour();
                }
            } else {
                // For example, a first press at 10000 ms stores the time and shows the toast. A
                // second press at 11500 ms is 1500 ms later and exits, while one at 12500 ms
                // starts the count again.
                if (mBackPressTime > 0L && System.currentTimeMillis() - mBackPressTime <= 2000) {
                    UserPrefs.setAppExited(activityContext, true);

                    LogUtil.debug("is_first_show_tab_ad", "3333------------3333");

                    MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_FAILED");
                    // The same teardown as the other exit paths, but this one ends the whole
                    // process with System.exit instead of finish.
                    VideoEditorApplication.getActivityList().clear();
                    PreferenceUtil.setAppRunning(activityContext, "false");
                    ExportPreviewView.exitRender();
                    LogUtil.debug(TAG, "exitRender");
                    System.exit(0);
                    return;
                } else {
                    // The first press only records the time and shows the exit hint.
                    mBackPressTime = System.currentTimeMillis();
                    ToastUtil.show(activityContext.getResources().getString(R.string.app_exit_toast_tips), -1, 0);
                }
            }
        } else {
            // Without a response, or when exit requests are blocked, the app exits on the first
            // press.
            MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_FAILED");
            exitAppQuickly();
        }
    }

    /**
     * Used for VIP style two. The ad is skipped for pro builds, while finishing, when blocked, or
     * for style-two VIP users, and the press-twice rule applies instead.
     */
    private void tryExitAdTypeOne() {
        if (!isAdsPageExitReqBlock && !VideoEditorApplication.isPro() && !isFinishing()
                && !AdConfig2.isVipUserStyleTwo(activityContext)) {
            showExitInterstitial();
        } else {
            MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_FAILED");
            showExitToast();
        }
    }

    /**
     * Used for VIP style one, with the same conditions as above but checking the style-one VIP
     * flag.
     */
    private void tryExitAdTypeTwo() {
        if (!isAdsPageExitReqBlock && !VideoEditorApplication.isPro() && !isFinishing()
                && !AdConfig2.isVipUserStyleOne(activityContext)) {
            showExitInterstitial();
        } else {
            MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_FAILED");
            showExitToast();
        }
    }

    /**
     * Used for VIP style three, checking the style-three VIP flag.
     */
    private void tryExitAdTypeThree() {
        if (!isAdsPageExitReqBlock && !VideoEditorApplication.isPro() && !isFinishing()
                && !AdConfig2.isVipUserStyleThree(activityContext)) {
            showExitInterstitial();
        } else {
            MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_FAILED");
            showExitToast();
        }
    }

    /**
     * Used when no VIP style is active. The ad is also skipped when the application hides exit ads
     * or the user has bought pro.
     */
    private void tryExitAdTypeFour() {
        if (!isAdsPageExitReqBlock && !VideoEditorApplication.isPro() && !isFinishing()
                && !VideoEditorApplication.sHideExitAd
                && !UserPrefs.isProPurchased(activityContext)) {
            showExitInterstitial();

        } else {
            MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_FAILED");
            showExitToast();
        }
    }

    /**
     * Tries the exit ads in a fixed priority order and uses the first one that is loaded. Native
     * exit ads open a dialog at once. Interstitials set isShowExitAd, show a loading dialog and
     * reach exitHandler one second later. When nothing is loaded, the exit toast is shown.
     */
    private void showExitInterstitial() {
        try {
            // The first three checks are native exit ads, shown in DialogAdUtils' exit dialog. The
            // boolean argument is true only for the second of them.
            if (BaiduAdExitHome.getInstance().isLoaded()) {
                MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_BAITU_SUCCESS");
                MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_SUCCESS", "BD");
                MobclickAgent.onEvent(activityContext, "ADS_EXIT_SHOW_BAIDU");
                if (adDebugToast) {
                    Toast.makeText(MainActivity.this, "baidu", Toast.LENGTH_SHORT).show();
                }
                DialogAdUtils
                        .toggleExitAdDialog(
                                activityContext,
                                null, null, false);
            } else if (AdMobAdExitHome
                    .getInstance().isLoaded()) {
                MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_BM_SUCCESS");
                MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_SUCCESS", "ADMOB");
                DialogAdUtils
                        .toggleExitAdDialog(
                                activityContext,
                                null, null, true);

            } else if (FaceBookAdExitHome.getInstance().isLoaded()) {
                MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_BM_SUCCESS");
                MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_SUCCESS", "ADMOB");
                DialogAdUtils.toggleExitAdDialog(activityContext, null, null, false);
            } else if (BaiduInterstitialHomeExitAd.getInstance().isLoaded()) {
                // Set before the delay, so that back presses and onResume leave the pending ad
                // alone.
                isShowExitAd = true;
                mLoadingDialog = ProgressDialog.show(activityContext, "",
                        activityContext.getString(R.string.loading));
                exitHandler.sendEmptyMessageDelayed(3, 1000);
            } else if (AdmobHomeExitInterstitialAd.getInstance().isLoaded()) {
                isShowExitAd = true;
                mLoadingDialog = ProgressDialog.show(activityContext, "",
                        activityContext.getString(R.string.loading));
                exitHandler.sendEmptyMessageDelayed(4, 1000);
            } else if (AdmobHomeExitInterstitialAdDef.getInstance().isLoaded()) {
                isShowExitAd = true;
                mLoadingDialog = ProgressDialog.show(activityContext, "",
                        activityContext.getString(R.string.loading));
                exitHandler.sendEmptyMessageDelayed(5, 1000);
            } else if (AdTimingHomeExitInterstitialAd.getInstance().isLoaded()) {
                isShowExitAd = true;
                mLoadingDialog = ProgressDialog.show(activityContext, "",
                        activityContext.getString(R.string.loading));
                exitHandler.sendEmptyMessageDelayed(6, 1000);
            } else if (AdTimingHomeExitAd.getInstance().isLoaded()) {
                if (adDebugToast) {
                    Toast.makeText(MainActivity.this, "adtiming 原生", Toast.LENGTH_SHORT).show();
                }
                DialogAdUtils
                        .toggleExitAdDialog(
                                activityContext,
                                null, null, false);
            } else {
                // Nothing is loaded, so the press-back-twice rule takes over.
                MobclickAgent.onEvent(activityContext, "ADS_PAGE_EXIT_AD_SHOW_FAILED");
                showExitToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exits on the first press: it marks the app as exited and not running and stops the preview
     * renderer. Unlike the double-press path in handleBackExitAd, it only finishes the activity
     * and leaves the process running.
     */
    private void exitAppQuickly() {
        LogUtil.debug("is_first_show_tab_ad",
                "4444------------4444");

        UserPrefs.setAppExited(activityContext,
                true);

        VideoEditorApplication.getActivityList().clear();
        PreferenceUtil.setAppRunning(activityContext, "false");
        ExportPreviewView.exitRender();
        LogUtil.debug(TAG, "exitRender");
        // finish is used rather than System.exit, so the process and its static state remain.
        finish();
    }

    /**
     * The press-back-twice rule used after the ad paths. A second press within 2000 ms finishes
     * the activity, and any other press shows the hint and restarts the window.
     */
    private void showExitToast() {
        // mBackPressTime of 0 means there has been no earlier press, so the first press never
        // exits.
        if (mBackPressTime > 0L
                && System.currentTimeMillis() - mBackPressTime <= 2000) {
            UserPrefs.setAppExited(activityContext,
                    true);
            LogUtil.debug("is_first_show_tab_ad",
                    "5555------------5555");
            VideoEditorApplication.getActivityList().clear();
            PreferenceUtil.setAppRunning(activityContext, "false");
            ExportPreviewView.exitRender();
            LogUtil.debug(TAG, "exitRender");
            // Ends with finish rather than System.exit, unlike the branch in handleBackExitAd.
            MainActivity.this.finish();
        } else {
            mBackPressTime = System.currentTimeMillis();
            ToastUtil.show(
                    activityContext
                            .getResources()
                            .getString(
                                    R.string.app_exit_toast_tips),
                    -1, 0);
        }

    }

    /**
     * The first time the window gains focus, the start-up dialogs are shown one second later and
     * the home interstitial may be shown. Every later focus change only sets resumed.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.debug("onExitAd", "====>onWindowFocusChanged");
        // Needs both the one-shot flag and actual focus, so a focus loss does not use up the flag.
        if (mNeedsWindowFocusChange && hasFocus) {
            mNeedsWindowFocusChange = false;
            // The delay of one second lets the window settle before the cover is replaced with the
            // main layout and the dialogs open.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    screenCoverLayout.setVisibility(View.GONE);
                    findViewById(R.id.main_layout).setVisibility(View.VISIBLE);

                    showKeyBlockDialog();

                    // At most one VIP offer is shown, chosen by the active style; no style means
                    // no offer.
                    if (VideoEditorApplication.getInstance().isVipStyleOne()) {
                        showNewUserVipDialog(1);
                    } else if (VideoEditorApplication.getInstance().isVipStyleTwo()) {
                        showNewUserVipDialog(2);
                    } else if (VideoEditorApplication.getInstance().isVipStyleThree()) {
                        showNewUserVipDialog(3);
                    }
                }
            }, 1000);
            // The home interstitial is shown on start only when the preference asks for it, and
            // onResume may try again.
            if (UserPrefs.isShowHomeAdOnStart(activityContext)) {
                showHomeInterstitial();
            }
            UserPrefs.setHomeShown(activityContext, true);
        }
        // Set on every focus change, including a loss of focus.
        resumed = true;
    }

    /**
     * Shows the first loaded home interstitial, unless home ads are blocked, the device is
     * restricted, or the user is exempt under the active VIP style.
     */
    private void showHomeInterstitial() {
        if (VideoEditorApplication.getInstance().isHomeAdBlocked()) {
            return;
        }
        // A restriction skips the ad until the user has lifted it.
        if (AppTracker.getInstance().isRestricted(activityContext) && !UserPrefs.isRestrictionLifted(activityContext)) {
            return;
        }
        // In each VIP style the user is exempt if home ads are skipped, they are a VIP of that
        // style, or this is a pro build. With no style, buying pro or a pro build exempts them.
        // For example, a style-one VIP user is exempt.
        boolean skipHomeInter = (VideoEditorApplication.getInstance().isVipStyleOne()
                ? (UserPrefs.isHomeAdSkipped(activityContext) || AdConfig2.isVipUserStyleOne(activityContext)
                || VideoEditorApplication.isPro())
                : (VideoEditorApplication.getInstance().isVipStyleTwo()
                ? (UserPrefs.isHomeAdSkipped(activityContext) || AdConfig2.isVipUserStyleTwo(activityContext)
                || VideoEditorApplication.isPro())
                : (VideoEditorApplication.getInstance().isVipStyleThree()
                ? (UserPrefs.isHomeAdSkipped(activityContext) || AdConfig2.isVipUserStyleThree(activityContext)
                || VideoEditorApplication.isPro())
                : (UserPrefs.isProPurchased(activityContext) || VideoEditorApplication.isPro()))));
        if (skipHomeInter)
            return;
        // Providers are tried in a fixed order, and nothing is shown when none is loaded.
        if (AdmobInterstitialAdForHome.getInstance().isLoaded()) {
            AdmobInterstitialAdForHome.getInstance().showAd(activityContext);
        } else if (FaceBookInterstitialAdForHome.getInstance().isLoaded()) {
            FaceBookInterstitialAdForHome.getInstance().showAd(activityContext);
        } else if (BaiduInterstitialAdForHome.getInstance().isLoaded()) {
            BaiduInterstitialAdForHome.getInstance().showAd(activityContext);
        } else if (AdTimingInterstitialAdForHome.getInstance().isLoaded()) {
            AdTimingInterstitialAdForHome.getInstance().showAd(activityContext);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Releases analytics, the receivers and log capture, marks the app as not running and destroys
     * at most one ad object, chosen by the first flag that is set.
     */
    @Override
    protected void onDestroy() {
        // Analytics are released before the receivers are removed.
        AnalyticsUtil.release();
        unregisterReceivers();
        if (LogcatHelper.isEnabled(this)) {
            LogcatHelper.getInstance(this).stop();
        }
        AnalyticsInit.release();
        // Unregistered only when the first onResume registered it, because unregistering an
        // unknown receiver throws IllegalArgumentException.
        if (mHasResumedBefore) {
            unregisterReceiver(languageChangeReceiver);
        }
        PreferenceUtil.setAppRunning(activityContext, "false");
        LogUtil.debug(TAG, "onDestroy()");
        // The checks are else-if, so only the first ad whose shown flag is set is destroyed.
        if (ExitAdHandle.getInstance().mAtmInterstitialAdShow) {
            AdTimingHomeExitInterstitialAd.getInstance().destroy();
        } else if (HomeInterstitialAdHandle.getInstance().mAtmAdShow) {
            AdTimingInterstitialAdForHome.getInstance().destroy();
        } else if (ExitAdHandle.getInstance().mAtmAdShow) {
            AdTimingHomeExitAd.getInstance().destroy();
        }
        super.onDestroy();
        // This exit interstitial is released after super.onDestroy, whatever the flags above say.
        BaiduInterstitialHomeExitAd.getInstance().destroyShow();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.debug(TAG, "onSaveInstanceState===>");
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore it after the activity is recreated.
        outState.putBoolean("admobFlag", sAdmobFlag);

    }

    /**
     * Shows the pro-upgrade dialog. The confirm button opens the pro store listing with a fixed
     * campaign string, and the buttons are relabelled and recoloured after the dialog is created.
     */
    public void showPurchaseDialog() {
        String showText = getString(R.string.setting_purchase);
        Dialog dialog = DialogUtil
                .showDialog(this,
                        getString(R.string.app_pro_version),
                        getString(R.string.buy_pro_tip_content_new),
                        true, false,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                MobclickAgent
                                        .onEvent(activityContext,
                                                "MAINACTIVITY_CLICK_PRO_BUY");
                                // The campaign string is already URL-encoded and is passed through
                                // as it is.
                                VideoEditorApplication.openProMarket(
                                        activityContext,
                                        "utm_source%3Dvideoshow%2520main%2520PRO%26utm_medium%3Dbanner%26utm_term%3Dvideoshowapp%2520pro%26utm_content%3Dvideoshowapp%2520for%2520videoshow%2520main%2520PRO%26utm_campaign%3Dvideoshowapp%2520pro");

                            }
                        }, null);
        // Buttons are looked up after showDialog, so the dialog's view must already exist.
        Button btPurchase = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        btPurchase.setText(showText);

        Button btCancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        btCancel.setTextColor(getResources().getColor(
                R.color.bt_dialog_cancel_color));
    }

    /**
     * 创建桌面快捷方式
     */
    public void createDeskShortcut() {
        // Asks the launcher, through a broadcast, to add a home-screen shortcut that opens
        // SplashActivity as a launcher entry. removeDeskShortcut uses the same name and intent, so
        // the two can match.
        MobclickAgent.onEvent(this, "CREATE_DESK_SHORT_CUT");
        LogUtil.debug("coder", "------createShortCut--------");
        Intent shortCut = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // Asks the launcher not to add a second copy when one already exists.
        shortCut.putExtra("duplicate", false);
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(com.aiming.mdt.R.string.app_name));

        // The icon is passed as a resource reference, so the launcher loads it from this package.
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
                getApplicationContext(), R.mipmap.ic_launcher);
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        // MAIN plus LAUNCHER makes the shortcut start the app the same way as its launcher icon.
        Intent intent = new Intent(getApplicationContext(),
                SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortCut);
    }

    /**
     * 删除桌面快捷方式
     */
    public void removeDeskShortcut() {
        // Asks the launcher to remove the shortcut that matches this name and intent. Any
        // exception is caught, so a failure does not interrupt start-up.
        try {
            Intent shortcut = new Intent(
                    "com.android.launcher.action.UNINSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    getString(com.aiming.mdt.R.string.app_name));
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SplashActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            sendBroadcast(shortcut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the upgrade dialog with the server's release notes. Confirming opens the stored
     * download address, and it goes straight to the store app when the address is a store link.
     * Either choice is counted as an event.
     */
    public void showUpgradeDialog(final String msg) {
        String positive = getString(R.string.tip_app_upgrad_dialog_ok);
        String negative = getString(R.string.tip_app_upgrad_dialog_cancel);
        Dialog dialog = DialogUtil.showUpdateDialog(this,
                getString(R.string.tip_app_upgrad_dialog_title), msg, true,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(activityContext,
                                "UPDATE_WINDOW_CLICK_UPDATE");
                        // Falls back to the application's default download address when no address
                        // has been saved.
                        SharedPreferences sp = activityContext
                                .getSharedPreferences("update_info",
                                        MODE_PRIVATE);
                        String appDownUrl = sp
                                .getString("app_down_url",
                                        VideoEditorApplication
                                                .getDefaultDownloadUrl());

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        // Targets the store app directly only when it is installed and the address
                        // has the store prefix. Otherwise any app that handles VIEW may open it.
                        if (VideoEditorApplication.hasGooglePlay()
                                && appDownUrl.startsWith(
                                VideoEditorApplication.sGooglePlayUrlPrefix)) {
                            intent.setClassName(
                                    "com.android.vending",
                                    "com.android.vending.AssetBrowserActivity");
                        }
                        Uri content_url = Uri.parse(appDownUrl);
                        intent.setData(content_url);
                        activityContext.startActivity(intent);
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(activityContext,
                                "UPDATE_WINDOW_CLICK_REMINDER_LATER");
                    }
                }, null, true);
        TextView textView = (TextView) dialog.findViewById(R.id.bt_dialog_ok);
        textView.setText(positive);

        TextView textView1 = (TextView) dialog
                .findViewById(R.id.bt_dialog_cancel);
        // The cancel label is wrapped in underline markup so it shows as a link.
        textView1.setText(Html.fromHtml("<u>" + negative + "</ul>"));
    }

    /**
     * Advances the consecutive-login streak stored in preferences. The counter is -1 when there is
     * none yet, otherwise 1, 2 or 3, and each date difference is counted in days. Day 3 unlocks
     * pro features for 30 days, and a gap starts the streak again. proUnlockedByRewards is
     * recalculated on every call.
     */
    public void checkLoginRewards(boolean isFromPush) {

        LogUtil.debug(null, "checkLoginRewards fromPush:" + isFromPush);
        // -1 means the streak has never started.
        int counter = PreferenceUtil.getLoginRewardsCounter(activityContext, -1);
        String today = DateUtil.getCurrentDate("yyyy-MM-dd");

        LogUtil.debug(null,
                "checkLoginRewards "
                        + DateUtil.daysBetween("2016-01-25", today, "yyyy-MM-dd")
                        + ","
                        + DateUtil.daysBetween("2016-01-26", today, "yyyy-MM-dd")
                        + ","
                        + DateUtil.daysBetween("2016-01-27", today, "yyyy-MM-dd")
        );

        LogUtil.debug(null, "checkLoginRewards counter:" + counter);

        // Cleared first, so pro features stay unlocked only while a branch below sets the flag
        // again.
        FxLibConfig.proUnlockedByRewards = false;
        if (isFromPush) {
            MobclickAgent.onEvent(this,
                    "CONTINUOUS_LOGIN_REWARDS_LOGIN_FROM_PUSH"
            );
        }

        // Marks the pro reward as closed before showing the day-1 dialog. showLoginRewardsDialog
        // returns early when that flag is set, so this call shows nothing, and later days cannot
        // unlock pro while the flag stays set.
        if (counter == -1) {
            PreferenceUtil.setLoginRewardsProClosed(this, true);
            MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_FIRST_DAY_FIRST_TIME_CLOSE_GET_PRO");
            LogUtil.debug(null, "MainActivity.checkLoginRewards CONTINUOUS_LOGIN_REWARDS_CLOSE_GET_PRO");
            showLoginRewardsDialog(this, 1, isFromPush);
            PreferenceUtil.setLoginRewardsCounter(this, 1);
            PreferenceUtil.setLoginRewardsDate(this, today);
            MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_FIRST_DAY_FIRST_TIME");
            if (isFromPush) {
                MobclickAgent.onEvent(this,
                        "CONTINUOUS_LOGIN_REWARDS_LOGIN_FROM_PUSH_1");
            }
            PreferenceUtil.setFirstUseDate(activityContext, today);
        } else if (counter == 1) {
            // An empty stored date starts the streak again at day 1.
            String lastDateString = PreferenceUtil.getLoginRewardsDate(this, "");
            if (lastDateString == null || lastDateString.length() == 0) {
                showLoginRewardsDialog(this, 1, isFromPush);
                PreferenceUtil.setLoginRewardsCounter(this, 1);
                PreferenceUtil.setLoginRewardsDate(this, today);
            } else {
                long diff = DateUtil.daysBetween(lastDateString, today, "yyyy-MM-dd");

                // For example, a day-1 date followed by a visit on the same day fires an event,
                // the next day moves to day 2, and a gap of 3 days starts day 1 again.
                if (diff == 0) {
                    MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_FIRST_DAY_NOT_FIRST_TIME");
                } else if (diff == 1) {
                    showLoginRewardsDialog(this, 2, isFromPush);
                    PreferenceUtil.setLoginRewardsCounter(this, 2);
                    PreferenceUtil.setLoginRewardsDate(this, today);
                    MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_SECOND_DAY_FIRST_TIME");
                    if (isFromPush) {
                        MobclickAgent.onEvent(this,
                                "CONTINUOUS_LOGIN_REWARDS_LOGIN_FROM_PUSH_2_CONTINUOUS");
                    }
                } else {
                    // A negative difference (a date in the future) also starts the streak again.
                    if (diff > 1 || diff < 0) {
                        showLoginRewardsDialog(this, 1, isFromPush);
                        PreferenceUtil.setLoginRewardsCounter(this, 1);
                        PreferenceUtil.setLoginRewardsDate(this, today);
                        MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_SECOND_DAY_NOT_CONTINUOUS_AND_RESET_FIRST_DAY");
                        if (isFromPush) {
                            MobclickAgent.onEvent(this,
                                    "CONTINUOUS_LOGIN_REWARDS_LOGIN_FROM_PUSH_2_NOT_CONTINUOUS");
                        }
                    }
                }
            }
        } else if (counter == 2) {
            // Same rules as day 1, but the next-day step moves to day 3.
            String lastDateString = PreferenceUtil.getLoginRewardsDate(this, "");
            if (lastDateString == null || lastDateString.length() == 0) {
                showLoginRewardsDialog(this, 1, isFromPush);
                PreferenceUtil.setLoginRewardsCounter(this, 1);
                PreferenceUtil.setLoginRewardsDate(this, today);
            } else {
                long diff = DateUtil.daysBetween(lastDateString, today, "yyyy-MM-dd");

                if (diff == 0) {
                    MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_SECOND_DAY_NOT_FIRST_TIME");
                } else if (diff == 1) {
                    // Pro features unlock on day 3 only while the reward has not been closed.
                    if (!PreferenceUtil.isLoginRewardsProClosed(this, false)) {
                        FxLibConfig.proUnlockedByRewards = true;
                        MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_THIRD_DAY_FIRST_TIME_GET_PRO");
                        LogUtil.debug(null, "MainActivity.checkLoginRewards CONTINUOUS_LOGIN_REWARDS_THIRD_DAY_FIRST_TIME_GET_PRO");
                    } else {
                        MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_THIRD_DAY_FIRST_TIME_CANNOT_GET_PRO");
                        LogUtil.debug(null, "MainActivity.checkLoginRewards CONTINUOUS_LOGIN_REWARDS_THIRD_DAY_FIRST_TIME_CANNOT_GET_PRO");
                    }
                    // The date is stored twice on this path, and both writes use today's date.
                    showLoginRewardsDialog(this, 3, isFromPush);
                    PreferenceUtil.setLoginRewardsCounter(this, 3);
                    PreferenceUtil.setLoginRewardsDate(this, today);
                    MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_THIRD_DAY_FIRST_TIME");
                    PreferenceUtil.setLoginRewardsDate(this, today);
                    if (isFromPush) {
                        MobclickAgent.onEvent(this,
                                "CONTINUOUS_LOGIN_REWARDS_LOGIN_FROM_PUSH_3_CONTINUOUS");
                    }
                } else {
                    if (diff > 1 || diff < 0) {
                        showLoginRewardsDialog(this, 1, isFromPush);
                        PreferenceUtil.setLoginRewardsCounter(this, 1);
                        PreferenceUtil.setLoginRewardsDate(this, today);
                        MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_THIRD_DAY_NOT_CONTINUOUS_AND_RESET_FIRST_DAY");
                        if (isFromPush) {
                            MobclickAgent.onEvent(this,
                                    "CONTINUOUS_LOGIN_REWARDS_LOGIN_FROM_PUSH_3_NOT_CONTINUOUS");
                        }
                    }
                }

            }
        } else if (counter == 3) {
            // Day 3 is the final state. The date is not updated inside the window, so the 30 days
            // count from the day the reward began.
            String lastDateString = PreferenceUtil.getLoginRewardsDate(this, "");
            if (lastDateString == null || lastDateString.length() == 0) {
                // An empty date is replaced with today, which restarts the 30-day window.
                PreferenceUtil.setLoginRewardsDate(this, today);
            } else {
                long diff = DateUtil.daysBetween(lastDateString, today, "yyyy-MM-dd");
                // For example, 29 days after day 3 the features are still active, while 30 days or
                // a negative difference shows the expired dialog and closes the reward.
                if (diff >= 0 && diff < 30) {
                    if (!PreferenceUtil.isLoginRewardsProClosed(this, false)) {
                        FxLibConfig.proUnlockedByRewards = true;
                        MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_HAS_GETTEN_PROFUNC_ACTIVE");
                        LogUtil.debug(null, "MainActivity.checkLoginRewards CONTINUOUS_LOGIN_REWARDS_HAS_GETTEN_PROFUNC_ACTIVE");
                    } else {
                        LogUtil.debug(null, "MainActivity.checkLoginRewards CONTINUOUS_LOGIN_REWARDS_HAS_GETTEN_PROFUNC_ACTIVE_CLOSE");
                        MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_HAS_GETTEN_PROFUNC_ACTIVE_CLOSE");
                    }
                } else {
                    MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_HAS_GETTEN_PROFUNC_DEACTIVE_CLOSE_GET_PRO");
                    showLoginRewardsDialog(this, 255, isFromPush);
                    PreferenceUtil.setLoginRewardsProClosed(this, true);
                    MobclickAgent.onEvent(this, "CONTINUOUS_LOGIN_REWARDS_HAS_GETTEN_PROFUNC_DEACTIVE");
                    if (isFromPush) {
                        MobclickAgent.onEvent(this,
                                "CONTINUOUS_LOGIN_REWARDS_LOGIN_FROM_PUSH_HAS_GETTEN_PROFUNC_DEACTIVE");
                    }
                }

            }
        }
    }

    /**
     * Shows the login-rewards dialog for one step: index 1 to 3 for the days and 255 for expiry.
     * It does nothing once the reward is closed. Whether each text is null or empty is passed on
     * to DialogUtil, and the listeners record the user's choices in fields that the confirm button
     * reads.
     */
    public void showLoginRewardsDialog(Context context, int index, boolean isFromPush) {
        // A closed reward stops all dialogs, including the expiry dialog.
        boolean isProClosed = PreferenceUtil.isLoginRewardsProClosed(this, false);
        String tip1 = null;
        if (isProClosed) {
            LogUtil.debug(null, "MainActivity.showDialogLoginRewards return");
            return;
        }
        // Reset for each dialog, so an earlier dialog's choice cannot carry over.
        loginRewardsExpiredIndex = -1;

        final Context finalContext = context;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Confirm acts on the expired choice first, and on the push checkbox only when
                // there is no expired choice.
                if (id == R.id.bt_login_rewards_ok) {
                    if (loginRewardsDialog != null) {
                        loginRewardsDialog.dismiss();
                    }
                    loginRewardsDialog = null;
                    LogUtil.debug(null, "showDialogLoginRewards login_rewards_expired_checked_index:" + loginRewardsExpiredIndex + " login_rewards_close_push_state:" + loginRewardsPushState);
                    // -1 means no expired choice was made.
                    if (loginRewardsExpiredIndex != -1) {
                        switch (loginRewardsExpiredIndex) {
                            // "Start again" shows the toast with "2", sets the counter to 1 and
                            // stores today's date, so the streak restarts from today.
                            case 0:
                                ToastUtil.show(String.format(finalContext.getString(R.string.login_rewards_expired_again), "2"), 80, 6000);
                                String today = DateUtil.getCurrentDate("yyyy-MM-dd");
                                PreferenceUtil.setLoginRewardsCounter(finalContext, 1);
                                PreferenceUtil.setLoginRewardsDate(finalContext, today);
                                break;
                            // The other option opens the purchase dialog.
                            case 1:
                                showPurchaseDialog();
                                break;
                            default:
                                break;
                        }
                    } else if (loginRewardsPushState != -1) {
                        // The push choice is acted on only when the checkbox was used; -1 means it
                        // was left alone.
                        switch (loginRewardsPushState) {
                            case 0:
                                PreferenceUtil.setLoginRewardsPushClosed(finalContext, false);
                                break;
                            case 1:
                                // Turns the reward pushes off. In notification mode 2 the pending
                                // alarm is also cancelled.
                                PreferenceUtil.setLoginRewardsPushClosed(finalContext, true);

                                if (PreferenceUtil.getNotificationMode(finalContext) == 2) {
                                    Intent alarmIntent = new Intent(MainActivity.this, BusinessTimeTaskReceiver.class);
                                    // Cancelling matches an alarm registered with an equal
                                    // PendingIntent, here request code 0 and the same receiver
                                    // intent.
                                    PendingIntent sender = PendingIntent.getBroadcast(MainActivity.this, 0, alarmIntent, 0);
                                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                                    alarmManager.cancel(sender);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } else if (id == R.id.tv_login_rewards_purchase_pro_tip) {
                    // The purchase link closes the rewards dialog before opening the purchase
                    // dialog.
                    if (loginRewardsDialog != null) {
                        loginRewardsDialog.dismiss();
                    }
                    loginRewardsDialog = null;
                    showPurchaseDialog();
                }
            }
        };
        String positive = null;
        String negative = null;
        String title = null;
        String message = null;
        String checkTip = null;
        String tip2 = null;
        // Each case sets the texts for one step. The texts are handed to DialogUtil as they are,
        // with null and empty strings left distinct.
        switch (index) {
            case 1:
                title = "";
                message = null;
                positive = null;
                negative = "";
                checkTip = "";
                tip2 = "";
                break;
            case 2:
                if (isFromPush) {
                    if (PreferenceUtil.isLoginRewardsPushClosed(finalContext, false)) {
                        loginRewardsPushState = 1;
                    } else {
                        loginRewardsPushState = 0;
                    }
                    tip2 = null;
                } else {
                    tip2 = "";
                }
                title = null;
                message = null;
                positive = "";
                negative = "";
                checkTip = "";
                break;
            case 3:
                title = context.getString(R.string.login_rewards_congratulations_tip);
                message = getString(R.string.login_rewards_unlock_successful_tip);
                tip2 = "";
                checkTip = "";
                positive = "";
                negative = "";
                break;
            // The expiry dialog preselects "start again" by setting the index to 0 before the user
            // picks anything.
            case 255:
                message = context.getString(R.string.login_rewards_expired_tip);
                loginRewardsExpiredIndex = 0;
                title = "";
                tip2 = "";
                checkTip = null;
                tip1 = "";
                positive = "";
                negative = null;
                break;
            default:
                break;
        }
        // The dialog is kept in a field, so the click listener can dismiss it later.
        loginRewardsDialog = DialogUtil.showLoginRewardsDialog(context, null, title, message, tip1, positive, negative, checkTip, tip2, null, onClickListener);
        // The listeners are attached after creation, so the dialog layout must contain both the
        // radio group and the checkbox.
        RadioGroup rgExpired = (RadioGroup) loginRewardsDialog.findViewById(R.id.rg_login_rewards_expired);
        // The "yes" button maps to 0 (start again), and any other checked button maps to 1
        // (purchase).
        rgExpired.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (R.id.rb_login_rewards_expired_yes == checkedId) {
                    loginRewardsExpiredIndex = 0;
                } else {
                    loginRewardsExpiredIndex = 1;
                }
            }
        });
        CheckBox cbClosePush = (CheckBox) loginRewardsDialog.findViewById(R.id.cb_login_rewards_close_push);
        // Checked maps to 1 (close pushes) and unchecked to 0 (keep them).
        cbClosePush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    loginRewardsPushState = 1;
                } else {
                    loginRewardsPushState = 0;
                }
            }
        });
    }

    /**
     * Code 1 comes from the camera requests. The first result, CAMERA in each of these arrays,
     * decides whether the camera opens or a dialog explains the refusal. Code 4 starts the task
     * cleaner after a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.debug(null, "onRequestPermissionsResult requestCode:" + requestCode + " permissions:" + LogUtil.arrayToString(permissions) + " grantResults:" + LogUtil.arrayToString(grantResults));
        // Code 4 starts the task cleaner only when the first permission is granted.
        if (requestCode != 1) {
            if (requestCode == 4 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TaskCleaner.getInstance().init(this);
            }
        } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The camera opens for a result, so in capture mode onActivityResult can pass the
            // recording back.
            Intent openCameraIntent = new Intent();
            openCameraIntent = new Intent(this, CameraActivity.class);
            // The caller's output Uri is forwarded, the same as in handleVideoCaptureIntent.
            if (getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT) != null) {
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        (Parcelable) getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            }
            openCameraIntent.setAction("com.obsavel.videoeditor.intent.action.CAMERA");
            if (CameraUtil.hasCamera(this)) {
                startActivityForResult(openCameraIntent, 0);
            } else {
                ToastUtil.show(R.string.camera_util_no_camera_tip);
            }
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
            // The system will still show its prompt, so "Allow" asks again for CAMERA alone.
            MobclickAgent.onEvent(activityContext,
                    "AUTH_CAMERA_SHOW");

            new AlertDialog.Builder(this)
                    .setMessage(R.string.refuse_allow_camera_permission)
                    .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MobclickAgent.onEvent(activityContext,
                                    "AUTH_CAMERA_ALLOW");
                            dialog.dismiss();

                            ActivityCompat.requestPermissions(MainActivity.this, new String[]{"android.permission.CAMERA"}, 1);
                        }
                    }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MobclickAgent.onEvent(activityContext,
                                    "AUTH_CAMERA_REFUSE");
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // The system will not prompt again, so "Allow" opens the app's settings page instead.
            MobclickAgent.onEvent(activityContext,
                    "AUTH_CAMERA_SHOW");

            new AlertDialog.Builder(this)
                    .setMessage(R.string.refuse_allow_camera_permission)
                    .setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MobclickAgent.onEvent(activityContext,
                                    "AUTH_CAMERA_ALLOW");

                            // The package Uri opens this app's own details page in settings.
                            Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            settingsIntent.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                            MainActivity.this.startActivityForResult(settingsIntent, 5);
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MobclickAgent.onEvent(activityContext,
                                    "AUTH_CAMERA_REFUSE");
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Shows the restriction dialog once per instance, when the device is restricted and the user
     * has not lifted the restriction. Pressing back on that dialog ends the whole process.
     */
    private void showKeyBlockDialog() {
        // The flag is set before the restriction test, so the check runs only on the first call.
        if (permissionDialogShown) {
            return;
        }
        permissionDialogShown = true;
        // The confirm button's listener does nothing, so the button does not change the
        // restriction.
        if (AppTracker.getInstance().isRestricted(activityContext) && !UserPrefs.isRestrictionLifted(activityContext)) {
            keyBlockDialog = DialogUtil.showRestrictionDialog(activityContext, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, null);
            // Back key on this dialog closes the whole app
            keyBlockDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // A repeat count of 0 reacts only to the first event of a key press, not to
                    // auto-repeats.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getRepeatCount() == 0) {
                        dialog.dismiss();
                        System.exit(0);
                        return true;
                    }

                    return false;
                }
            });

        }
    }

    /**
     * 从服务器获取活动数据
     */
    public void loadHomeOperation() {
        // Requests operation data only for a plain launch, where the intent has no action.
        // Launches with an action, such as a push, skip it.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action == null || action.equals("")) {
                requestHomeOperation();
            }
        }
    }

    /**
     * Uses cached operation data when the server's cache code still matches the stored one and
     * data exists. Otherwise it sends a request, whose reply arrives in
     * VideoShowActionApiCallBake. Both paths end in exitHandler message 1.
     */
    private void requestHomeOperation() {
        // For example, a stored code of 5 with a server code of 5 and stored JSON uses the cache,
        // while a server code of 6 fetches again.
        if (ServerConfig.homeOperationCacheCode == UserPrefs.getHomeOperationCacheCode(activityContext)
                && !UserPrefs.getOperationDialogData(activityContext).isEmpty()) {
            operationJson = UserPrefs.getOperationDialogData(activityContext);
            Message msg = new Message();
            msg.what = 1;
            exitHandler.sendMessage(msg);
            return;
        }

        // The request carries the language, package and version so that the server can pick the
        // matching advert.
        try {
            ThemeRequestParam materialRequestParam = new ThemeRequestParam();
            materialRequestParam.setActionId("/materialOperationClient/getHomeTopAdvert.htm");
            materialRequestParam.setLang(VideoEditorApplication.sLanguage);
            materialRequestParam.setPkgName(VideoEditorApplication.sPackageName);
            materialRequestParam.setVersionCode(VideoEditorApplication.sVersionCode + "");
            materialRequestParam.setVersionName(VideoEditorApplication.sVersionName);

            communityRequest = VSCommunityRequest.getInstance();
            // Passing this registers the activity as the callback for the reply.
            communityRequest.putParam(materialRequestParam, activityContext, this);
            communityRequest.sendRequest("/materialOperationClient/getHomeTopAdvert.htm");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for community requests. Only a reply to the home-advert action with status 1 is
     * used, and handing it to exitHandler moves the work to the main thread.
     */
    @Override
    public void VideoShowActionApiCallBake(String actionID, int actionID1,
                                           String msg) {
        LogUtil.info("AppStoreFragment", String.format("actionID = %d and msg = %s", actionID1, msg));
        // Other actions, and failed statuses, are ignored.
        if (actionID.equals("/materialOperationClient/getHomeTopAdvert.htm") && actionID1 == 1) {
            try {
                operationJson = msg;
                exitHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the first advert of the operation result, if there is one. A hash of its id, operation
     * id, type and target activity decides whether the dialog is pending for this advert.
     */
    private void showOperationDialog() {
        if (operationDialogResult != null && operationDialogResult.getAdvertlist() != null && operationDialogResult.getAdvertlist().size() > 0) {
            final HomePosterAndMaterial poster = (HomePosterAndMaterial) operationDialogResult.getAdvertlist().get(0);
            if (poster == null) return;
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(activityContext, "OPER_START_CLICK", "活动ID:" + poster.getMaterial_operation_id());
                    handleOperationClick(poster);
                }
            };
            // The four fields are concatenated before hashing, so a change to any of them produces
            // a new hash.
            String advertInfoMD5 = Md5Util.getMd5(poster.getId() + poster.getMaterial_operation_id() + poster.getType() + poster.getAdvert_activity(), null);
            // A changed hash flags the previous hash as pending and stores the new one as current.
            if (!UserPrefs.getBeforeOperationMd5String(activityContext).equals(advertInfoMD5)) {
                String lastInfoMD5 = UserPrefs.getBeforeOperationMd5String(activityContext);
                UserPrefs.setOperationDialogPending(activityContext, lastInfoMD5, true);
                UserPrefs.setBeforeOperationMd5String(activityContext, advertInfoMD5);
            }
            // The dialog appears only while UserPrefs reports the current hash as pending.
            if (UserPrefs.isOperationDialogPending(activityContext, advertInfoMD5)) {
                DialogUtil.showOperationDialog(activityContext, poster, clickListener);
            }

        }
    }

    /**
     * Returns null until exitHandler has parsed operation data.
     */
    public OperationDialogResult getOperationDialogResult() {
        return operationDialogResult;
    }

    /**
     * Dispatches an advert click by its type: 20 opens the operation page, 1 an activity, 2 an
     * advert dialog and 3 a URL. Any other type does nothing.
     */
    private void handleOperationClick(HomePosterAndMaterial item) {
        switch (item.getType()) {
            // The cache code is added only when the operation data has been parsed.
            case 20:
                Intent intent = new Intent(activityContext, OperationManagerActivity.class);
                intent.putExtra("operation_id", item.getMaterial_operation_id());
                intent.putExtra("operation_name", item.getMaterial_operation_name());
                intent.putExtra("operation_url", item.getMaterial_operation_url());
                if (operationDialogResult != null) {
                    intent.putExtra("operation_cache_code", operationDialogResult.getMaterialOperationCacheCode());
                }
                startActivity(intent);
                break;
            case 1:
                openAdvertActivity(item);
                break;
            case 2:
                showAdvertDialog(item);
                break;
            case 3:
                openAdvertUrl(item);
                break;
            default:
                break;
        }
    }

    private void openAdvertUrl(HomePosterAndMaterial item) {
        try {
            MobclickAgent.onEvent(activityContext, "CLICK_HOME_ADV_" + item.getName().toUpperCase());
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // The value is trimmed first, so surrounding spaces do not break the suffix split or
            // the Uri.
            String packageName = item.getAdvert_url().trim();
            int googlePlayIndex = packageName.indexOf("#@");
            // For example, "com.sample.app#@googleplay" opens "com.sample.app". With any other
            // suffix the whole string, including "#@", is opened as a Uri.
            if (googlePlayIndex > -1) {
                String[] packageNameArray = packageName.split("#@");
                if (packageNameArray[1].equalsIgnoreCase("googleplay")) {
                    packageName = packageNameArray[0];
                    VideoEditorApplication.getInstance().openGooglePlay(
                            activityContext, packageName);
                    return;
                }
            } else if (packageName.indexOf("https://play.google.com") > -1) {
                // Store web addresses go to the store app only when it is installed; otherwise any
                // handler may open them.
                if (VideoEditorApplication.hasGooglePlay()) {
                    intent.setClassName(
                            "com.android.vending",
                            "com.android.vending.AssetBrowserActivity");
                }
            }
            // A value that cannot be opened throws, and the catch below handles it.
            Uri contentUrl = Uri.parse(packageName);
            intent.setData(contentUrl);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts the click by the advert's upper-cased name and shows the advert in its own dialog.
     */
    private void showAdvertDialog(final HomePosterAndMaterial item) {
        MobclickAgent.onEvent(activityContext, "CLICK_HOME_ADV_" + item.getName().toUpperCase());
        new AdvertDialog(activityContext, item).show();
    }

    /**
     * Parses the advert's "Class@kind@arg@title" target and starts that activity with category
     * extras chosen by kind. A few kinds are handled here instead. Any exception, such as a
     * missing activity or a non-numeric tag id, is caught and logged.
     */
    private void openAdvertActivity(HomePosterAndMaterial item) {
        try {
            MobclickAgent.onEvent(activityContext, "CLICK_HOME_ADV_" + item.getName().toUpperCase());
            Intent intent = new Intent();
            // An empty target does nothing, apart from the click event already sent.
            if (TextUtils.isEmpty(item.getAdvert_activity())) {
                return;
            }
            String[] array = null;
            // Without "@" the whole value is the class name and no extras are added.
            if (item.getAdvert_activity().contains("@")) {
                array = item.getAdvert_activity().split("@");
            } else {
                array = new String[]{item.getAdvert_activity()};
            }

            // "MainActivity@gifTrim" opens the bottom popup on this screen instead of starting an
            // activity.
            if (array.length > 1 && array[1].equals("gifTrim") && array[0].equals("MainActivity")) {
                Rect frame = new Rect();
                MainActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int height = MainActivity.this.getWindow().getDecorView().getHeight();
                BottomPopup menuWindow = new BottomPopup(activityContext);
                menuWindow.showAtLocation(
                        MainActivity.this.getWindow().getDecorView(),
                        Gravity.BOTTOM, 0, height - frame.bottom);
                return;
            }

            // Names starting with "com." are used as they are; other names are looked up in this
            // activity package.
            if (array[0].startsWith("com.")) {
                intent.setClassName(activityContext, array[0]);
            } else {
                intent.setClassName(activityContext, "com.obsavel.videoeditor.activity." + array[0]);
            }
            // For example, "Name@musicType@12@Pop" sets pushOpen, tag id 12 and title "Pop", while
            // "Name@music" selects category index 1.
            if (array.length > 1) {
                Bundle bundle = new Bundle();
                // Contest and feature targets open only for zh-CN or Arabic. Other languages post
                // event 11 or 12 and stop.
                if (array[1].equals("contest")) {
                    String language = AppVersionUtil.getLanguage(activityContext);
                    if (!language.equals("zh-CN") && !AppVersionUtil.getLanguage(activityContext).substring(0, 2).equals("ar")) {
                        EventCenter.getInstance().post(11, null);
                        return;
                    }
                } else if (array[1].equals("feature")) {
                    String language = AppVersionUtil.getLanguage(activityContext);
                    if (!language.equals("zh-CN") && !AppVersionUtil.getLanguage(activityContext).substring(0, 2).equals("ar")) {
                        EventCenter.getInstance().post(12, null);
                        return;
                    }
                } else if (array[1].equalsIgnoreCase("theme")) {
                    bundle.putInt("categoryIndex", 0);
                    bundle.putString("categoryTitle", getString(R.string.material_category_theme));
                    intent.putExtras(bundle);
                } else if (array[1].equalsIgnoreCase("audio") || array[1].equalsIgnoreCase("sound")) {
                    bundle.putInt("categoryIndex", 6);
                    bundle.putString("categoryTitle", getString(R.string.material_category_audio));
                    intent.putExtras(bundle);
                } else if (array[1].equalsIgnoreCase("audioType") || array[1].equalsIgnoreCase("soundType")) {
                    // The "...Type" kinds need a numeric third part. A missing or non-numeric
                    // value throws and is caught below.
                    bundle.putBoolean("pushOpen", true);
                    bundle.putInt("category_material_tag_id", Integer.parseInt(array[2]));
                    bundle.putString("categoryTitle", array.length > 3 ? array[3] : "");
                    intent.putExtras(bundle);
                } else if (array[1].equalsIgnoreCase("font")) {
                    bundle.putInt("categoryIndex", 7);
                    bundle.putString("categoryTitle", getString(R.string.material_category_font));
                    intent.putExtras(bundle);
                } else if (array[1].equalsIgnoreCase("textStyle") || array[1].equalsIgnoreCase("text")) {
                    bundle.putInt("categoryIndex", 3);
                    bundle.putString("categoryTitle", getString(R.string.config_text_toolbox_effect));
                    intent.putExtras(bundle);
                } else if (array[1].equalsIgnoreCase("music")) {
                    bundle.putInt("categoryIndex", 1);
                    bundle.putString("categoryTitle", getString(R.string.toolbox_music));
                    intent.putExtras(bundle);
                } else if (array[1].equalsIgnoreCase("musicType")) {
                    bundle.putBoolean("pushOpen", true);
                    bundle.putInt("category_material_tag_id", Integer.parseInt(array[2]));
                    bundle.putString("categoryTitle", array.length > 3 ? array[3] : "");
                    intent.putExtras(bundle);
                } else if (array[1].equalsIgnoreCase("fx")) {
                    bundle.putInt("categoryIndex", 2);
                    bundle.putString("categoryTitle", getString(R.string.editor_fx));
                    intent.putExtras(bundle);
                } else if (array[1].equalsIgnoreCase("fxType")) {
                    bundle.putBoolean("pushOpen", true);
                    bundle.putInt("category_material_tag_id", Integer.parseInt(array[2]));
                    bundle.putString("categoryTitle", array.length > 3 ? array[3] : "");
                    intent.putExtras(bundle);
                } else if (array[1].equalsIgnoreCase("sticker")) {
                    bundle.putInt("categoryIndex", 5);
                    bundle.putString("categoryTitle", getString(R.string.material_category_sticker));
                    intent.putExtras(bundle);
                } else if (array[1].equalsIgnoreCase("gif")) {
                    bundle.putInt("categoryIndex", 4);
                    bundle.putString("categoryTitle", getString(R.string.config_text_toolbox_gip));
                    intent.putExtras(bundle);
                } else if (array[1].equalsIgnoreCase("url")) {
                    // A missing address is passed on as an empty string.
                    bundle.putString("url", array.length > 2 ? array[2] : "");
                    intent.putExtras(bundle);
                } else if (array[1].equalsIgnoreCase("dummy")) {
                    bundle.putString("type", "input");
                    bundle.putString("load_type", "image");
                    bundle.putString("bottom_show", "true");
                    bundle.putString("editortype", "editor_photo");
                    bundle.putString("editor_mode", "editor_mode_easy");
                    intent.putExtras(bundle);
                } else if (!array[1].equalsIgnoreCase("topro") && array[1].equalsIgnoreCase("shoot")) {
                    // "shoot" opens the camera here, and the intent is still started afterwards
                    // unless the target is MainActivity.
                    openCameraActivity();
                }
            }
            // A MainActivity target is never started again; only the in-screen actions above take
            // effect.
            if (array[0].equals("MainActivity")) {
                return;
            }
            startActivity(intent);
        } catch (Exception e) {
            // Logs the full class name that was tried, then prints the exception.
            LogUtil.error("dev3", "com.obsavel.videoeditor.activity." + item.getAdvert_activity() + " There is no(路径不存在)");
            e.printStackTrace();
        }

    }

    /**
     * Queries existing purchases on a background thread when billing is supported and enabled.
     * Replies go to uploadHandler with code 4.
     */
    private void queryBillingPurchases() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both conditions must hold; otherwise no query is made.
                if (BillingManager.isSupported() && VideoEditorApplication.sBillingEnabled) {
                    BillingManager.getInstance().queryPurchases(MainActivity.this, uploadHandler, 4);
                }
            }
        }).start();
    }

    /**
     * Shows the new-user VIP offer for the given style (1 to 3). It is skipped when the ad-mode
     * flag is consumed, when the device is restricted, or when the offer's conditions fail.
     */
    private void showNewUserVipDialog(int day) {
        // As in initAdMode, a set ad-mode flag is cleared and the offer is skipped for this call
        // only.
        if (AdModeHelper.isAdModeEnabled(activityContext)) {
            AdModeHelper.setAdModeEnabled(activityContext, false);
            return;
        }

        // A restriction that has not been lifted blocks the offer, just as it blocks home ads.
        if (AppTracker.getInstance().isRestricted(activityContext) && !UserPrefs.isRestrictionLifted(activityContext)) {
            return;
        }
        // Every style requires new-user VIP to be enabled, home ads to be skipped and a network.
        // Style 1 also skips users who have already bought VIP.
        if (day == 1) {
            if (UserPrefs.isNewUserVipEnabled(activityContext) && UserPrefs.isHomeAdSkipped(activityContext) && NetworkUtil.isNetworkAvailable(activityContext)) {
                if (!DeviceUtil.isVipSubscribed(activityContext) && !DeviceUtil.isVipPurchased(activityContext)) {
                    InAppPurchaseUtil.showVipPage(activityContext, "home_vip", "home_vip");
                }
            }
        } else if (day == 2) {
            // Style 2 opens its offer as a separate dialog activity for users who are not
            // subscribed.
            if (UserPrefs.isNewUserVipEnabled(activityContext) && UserPrefs.isHomeAdSkipped(activityContext) && NetworkUtil.isNetworkAvailable(activityContext)) {
                if (!DeviceUtil.isVipSubscribed(activityContext)) {
                    Intent intent4 = new Intent(activityContext, GoogleNewUserVipForTwoDialog.class);
                    activityContext.startActivity(intent4);
                }
            }
        } else if (day == 3) {
            // Style 3 works like style 2, but uses its own dialog activity.
            if (UserPrefs.isNewUserVipEnabled(activityContext) && UserPrefs.isHomeAdSkipped(activityContext) && NetworkUtil.isNetworkAvailable(activityContext)) {
                if (!DeviceUtil.isVipSubscribed(activityContext)) {
                    Intent intent3 = new Intent(activityContext, GoogleNewUserVipForThreeDialog.class);
                    activityContext.startActivity(intent3);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    private class EventReceiver implements EventListener {
        @Override
        public void onEvent(EventData eventData) {
            eventData.getCode();
        }
    }
}
