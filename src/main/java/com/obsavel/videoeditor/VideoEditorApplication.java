package com.obsavel.videoeditor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.tool.AdConfig2;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.FileUtil;
import org.xvideo.videoeditor.database.DraftNameRecord;
import org.xvideo.videoeditor.database.DraftNameStore;
import org.xvideo.videoeditor.draft.DraftDatabase;
import java.io.File;
import java.util.HashMap;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.obsavel.billing.core.BillingManager;
import com.obsavel.videoeditor.bean.MySelfAdResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.materialdownload.MaterialDownloader;

import java.util.Hashtable;
import java.util.Map;

import org.xvideo.videoeditor.database.MyFontEntity;

public class VideoEditorApplication extends Application {

    private static VideoEditorApplication instance;

    public static VideoEditorApplication getInstance() {
        return instance;
    }

    public static int getScreenWidth(Context context, boolean refresh) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.obsavel.videoeditor.db.PrivateVeDatabase.DATABASE_PATH = getDatabasePath("VideoShowUserDB.db").getAbsolutePath();
        initAppInfo();
        resetStorage();
    }

    /** Pro-material rewarded ad switch from the ad config: 0 enables it. */
    public static int materialProStatus = 1;

    /** Featured-apps switch from the ad config: 0 means the Facebook featured interstitial. */
    public static int appFeaturedStatus = 0;

    public static String language = Locale.getDefault().getLanguage();

    public static String languageTag = Locale.getDefault().toLanguageTag();

    public static boolean homeInterstitialShown = false;

    public static boolean shareResultInterstitialShown = false;

    public static boolean isMaterialProIncentive = false;
    public static boolean isMaterialProUnlocked = false;
    public static boolean isMaterialProAdShown = false;
    public static boolean isShowMaterialProAd = false;
    public static boolean isMaterialProAdPending = false;
    public static boolean isShowExport1080pAd = false;
    public static boolean isExport1080pAdPending = false;
    public static boolean isExport1080pAdActive = false;
    public static boolean isGifModeExport = false;
    public static boolean isGifIncentive = false;
    public static boolean isGifAdShown = false;
    public static boolean isGifExportIncentive = false;

    /** Set by the splash screen once the AdTiming SDK is ready; the ad handles read it. */
    public boolean adTimingInitialized = false;

    public boolean featureInterstitialShown = false;

    /** Own apps for the home screen and the share result, not installed here. */
    public List<MySelfAdResponse.HomeAppListBean> homeAppDataList = new ArrayList<>();

    public List<MySelfAdResponse.ShareAppListBean> shareAppDataList = new ArrayList<>();

    private static final List<Activity> activityList = new ArrayList<>();

    public static List<Activity> getActivityList() {
        return activityList;
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isPackageInstalled(String packageName) {
        try {
            instance.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** This build is the normal (not lite) app with the first set of ad placements. */
    public static boolean isNormalVersion() {
        return true;
    }

    public static boolean isLiteVersion() {
        return false;
    }

    public static boolean isFirstAdVersion() {
        return true;
    }

    public static boolean isSecondAdVersion() {
        return false;
    }

    public static boolean isThirdAdVersion() {
        return false;
    }

    public boolean isAppVariant01() {
        return true;
    }

    public boolean isAppVariant02() {
        return false;
    }

    public boolean isAppVariant03() {
        return false;
    }

    public boolean isAppVariant05() {
        return false;
    }

    public boolean isAppVariant06() {
        return false;
    }

    /**
     * The watermark rewarded video is offered while the app puts a watermark on exports: while the
     * settings' watermark mode is on (0) and the user is not VIP.
     */
    public boolean isWatermarkAdEnabled() {
        UserPrefs.setWatermarkFlag(this, PreferenceUtil.getWatermarkMode(this) == 0 && !AdConfig2.isVipUser(this));
        return UserPrefs.hasWatermark(this);
    }

    /** The screen that shows material download progress (set while it is visible). */
    public MaterialDownloadListener materialDownloadListener;

    /** The running, paused and failed material downloads by material id. */
    public Hashtable<String, SiteInfoBean> taskList;

    public MaterialDownloader downloadManager;

    private Map<String, Integer> materialStateMap;

    /** Download state by material id: 1 downloading, 3 installed, 4 update available, 5 paused. */
    public Map<String, Integer> getMaterialStateMap() {
        if (materialStateMap == null) {
            materialStateMap = new Hashtable<>();
        }
        return materialStateMap;
    }

    /** Creates the task list and the downloader when missing. */
    public void prepareMaterialDownload() {
        if (taskList == null) {
            taskList = new Hashtable<>();
        }
        if (downloadManager == null) {
            downloadManager = new MaterialDownloader(this);
        }
    }

    public Hashtable<String, SiteInfoBean> getTaskList() {
        prepareMaterialDownload();
        return taskList;
    }

    public MaterialDownloader getDownloadManager() {
        prepareMaterialDownload();
        return downloadManager;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        ImageLoader.getInstance().displayImage(uri, imageView, options);
    }

    public void loadImage(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        ImageLoader.getInstance().loadImage(uri, options, listener);
    }

    /** The app's package (the manifest's), known before the Application is created. */
    public static final String sPackageName = "com.makerperf.videoeditor";
    public static int sVersionCode;
    public static String sVersionName = "";
    public static String sLanguage = Locale.getDefault().getLanguage();
    public static String sLangCode = sLanguage;
    /** The automated editing test run (never in a user's build). */
    public static boolean sIsAutoTest = false;
    public static Map<String, Context> sActivityMap = new HashMap<>();
    public static boolean sHasTwoSdCards = false;
    public static boolean sHideExitAd = false;
    public static final String sGooglePlayUrlPrefix = "https://play.google.com";
    public static boolean renderCheckEnabled = false;
    /** The display's full size in pixels {width, height}. */
    public static int[] deviceResolution;
    public static boolean hasExternalSdCard = false;
    public static boolean hasSecondStorage = false;
    public static boolean isOutputPathSelectable = false;
    public static boolean homeInterstitialDisabled = false;
    public static boolean interstitialClosed = false;
    public static String mobvistaWallId = "";
    public static String normalVersionUrl = sGooglePlayUrlPrefix + "/store/apps/details?id=" + sPackageName;
    public static String SHARE_STORE_URL = sGooglePlayUrlPrefix + "/store/apps/details?id=" + sPackageName;
    /** Where the share screen was opened from; 0 after an export. */
    public static int shareFlag;
    private static boolean usingExternalSd;
    private static DraftDatabase draftDatabase;
    private static DraftNameStore draftNameStore;
    /** The home interstitial is skipped on the next resume (a screen the home opened just closed). */
    public boolean skipHomeInterstitialOnce = false;

    public static String getVideoEditorDbName() {
        return "VideoEditorDb";
    }

    public static String getMediaDbName() {
        return getVideoEditorDbName();
    }

    /** This build is the free app (with ads and the Pro upgrade), not the Pro or beta one. */
    public static boolean isFreeVersion() {
        return true;
    }

    public static boolean isBetaVersion() {
        return false;
    }

    public static boolean isProVersion() {
        return false;
    }

    /** The user has paid (the one billing state). */
    public static boolean isPro() {
        return AdConfig2.isVipUser(instance);
    }

    public static boolean isLabsChannel() {
        return false;
    }

    public static boolean isLiteChannel() {
        return isLiteVersion();
    }

    public static boolean isUsingExternalSd() {
        return usingExternalSd;
    }

    public static void setUsingExternalSd(boolean external) {
        usingExternalSd = external;
    }

    public static boolean canUploadLog(Context context) {
        return com.obsavel.videoeditor.util.NetworkUtil.isConnected(context);
    }

    public static void trackActivityStart(Activity activity, String name) {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "ACTIVITY_START", name);
    }

    public static boolean isAppInstalled(String packageName) {
        return isPackageInstalled(packageName);
    }

    public static boolean hasGooglePlay() {
        return isPackageInstalled("com.android.vending");
    }

    public static String getDefaultDownloadUrl() {
        return normalVersionUrl;
    }

    /** The Pro app's store page, with the campaign tag (utm) as its referrer. */
    public static void openProMarket(Context context, String utm) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + sPackageName
                + ".pro&referrer=" + utm));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openProVersionPage(Context context, String utm) {
        openProMarket(context, utm);
    }

    public void openGooglePlay(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (hasGooglePlay()) {
            intent.setPackage("com.android.vending");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Own-app links open the Play Store's page when it is installed. */
    public static boolean useAssetBrowser() {
        return false;
    }

    public static boolean useAdPackageLink() {
        return true;
    }

    /** The application's settings file (output path, guides). */
    public static SharedPreferences getSharedPrefs() {
        return instance.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static SharedPreferences getAppPreferences() {
        return getSharedPrefs();
    }

    /** The start's font scan: nothing in the app reads a font list from it (the font SDK lists its own). */
    public static void scanFonts(String dir) {
    }

    public DraftDatabase getDraftDatabase() {
        if (draftDatabase == null) {
            draftDatabase = new DraftDatabase(this);
        }
        return draftDatabase;
    }

    public DraftDatabase getDraftManager() {
        return getDraftDatabase();
    }

    public DraftNameStore getDraftNameStore() {
        if (draftNameStore == null) {
            draftNameStore = new DraftNameStore(this);
        }
        return draftNameStore;
    }

    public boolean isVipStyleOne() {
        return isFirstAdVersion();
    }

    public boolean isVipStyleTwo() {
        return isSecondAdVersion();
    }

    public boolean isVipStyleThree() {
        return isThirdAdVersion();
    }

    public boolean isAdCheckModeOne() {
        return isFirstAdVersion();
    }

    public boolean isAdCheckModeTwo() {
        return isSecondAdVersion();
    }

    public boolean isAdCheckModeThree() {
        return isThirdAdVersion();
    }

    /** The drafts list shows the default (Facebook-def) ad row in the first ad style. */
    public boolean isMyDraftDefAdStyle() {
        return isFirstAdVersion();
    }

    public boolean isMyDraftAdStyle() {
        return isSecondAdVersion();
    }

    /** Home ads stay off for a paying user. */
    public boolean isHomeAdBlocked() {
        return isPro();
    }

    public boolean isAppFunctionModeCN() {
        return "CN".equals(Locale.getDefault().getCountry());
    }

    public boolean isAppFunctionModeID() {
        return "ID".equals(Locale.getDefault().getCountry());
    }

    public boolean isAppFunctionModeTH() {
        return "TH".equals(Locale.getDefault().getCountry());
    }

    public boolean isAppFunctionModeKR() {
        return "KR".equals(Locale.getDefault().getCountry());
    }

    public boolean isAppFunctionModeJP() {
        return "JP".equals(Locale.getDefault().getCountry());
    }

    /** The privacy notice shows until it is accepted. */
    public boolean needsPolicyDialog() {
        return !getSharedPreferences("user_info", MODE_PRIVATE).getBoolean("policy_accepted", false);
    }

    public void setPolicyAccepted(boolean accepted) {
        getSharedPreferences("user_info", MODE_PRIVATE).edit().putBoolean("policy_accepted", accepted).apply();
    }

    public void onMainActivityCreated() {
        sVersionCode = AppVersionUtil.getVersionCode(this);
        sVersionName = AppVersionUtil.getVersionName(this);
        prepareMaterialDownload();
    }

    /** Forgets the folders made for the old output path. */
    public void resetStorage() {
        setUsingExternalSd(getSharedPrefs().getInt("output_path_type", 0) == 1);
        hasExternalSdCard = isOutputPathSelectable = StoragePaths.getSdCardDir() != null;
    }

    public void initFolders(boolean export, boolean temp, boolean material, boolean workspace, boolean config) {
        if (export) {
            StoragePaths.getExportDir();
        }
        if (temp) {
            StoragePaths.getTempDir();
        }
        if (material) {
            StoragePaths.getMaterialDownloadDir();
        }
        if (workspace) {
            StoragePaths.getWorkspacePath(1);
        }
        if (config) {
            StoragePaths.getVideoConfigDir();
        }
    }

    /** Applies the output path SettingPathActivity stored. */
    public void applyOutputPathType() {
        resetStorage();
        initFolders(true, true, true, true, true);
    }

    /** Play billing can run (the billing client's answer). */
    public static boolean sBillingEnabled = com.obsavel.billing.core.BillingManager.isSupported();

    /** Opens the VIP page for a purchase; the campaign tag (utm) names where it came from. */
    public static void startPurchase(Activity activity, String utm) {
        com.obsavel.videoeditor.billing.InAppPurchaseUtil.showVipPage(activity, "home_vip", utm);
    }

    /** The Play store's web address; the share code appends the app pages to it. */
    public static String googlePlayUrl = sGooglePlayUrlPrefix + "/store/";

    /** The running export's notification. */
    public static com.obsavel.videoeditor.manager.ExportNotification exportNotifier;

    /** The three app channels are the three ad versions. */
    public boolean isFirstChannel() {
        return isFirstAdVersion();
    }

    public boolean isSecondChannel() {
        return isSecondAdVersion();
    }

    public boolean isThirdChannel() {
        return isThirdAdVersion();
    }

    /** The drafts' storage (getDraftDatabase). */
    public DraftDatabase getDraftBox() {
        return getDraftDatabase();
    }

    /**
     * A finished export of the project (named by the user or not, its ordinal, "mm:ss"): the video
     * is added to My Studio's list of exported videos.
     */
    public void onExportFinished(String path, boolean named, int ordinal, String duration) {
        File file = new File(path);
        long size = file.length();
        DraftNameRecord record = new DraftNameRecord();
        record.filePath = path;
        record.fileSize = FileUtil.formatSize(size, size >= 1073741824L ? 1073741824L
                : size >= 1048576L ? 1048576L : 1024L);
        record.videoName = file.getName();
        record.videoDuration = duration;
        record.showTime = System.currentTimeMillis();
        record.isShowName = named ? 1 : 0;
        record.newName = FileUtil.getFileNameNoExt(path);
        record.ordinal = ordinal;
        getDraftNameStore().insert(record);
    }

    public static void finishActivity(Activity activity) {
        activityList.remove(activity);
        activity.finish();
    }

    /** Purchases go through the Play store app, when the device has it. */
    public static boolean isGooglePlayAvailable() {
        return hasGooglePlay();
    }

    public static boolean isBillingAvailable() {
        return isGooglePlayAvailable();
    }

    public boolean isUmengEnabled() {
        return true;
    }

    public boolean isAnalyticsEnabled() {
        return isUmengEnabled();
    }

    /** The fonts the user applied, by the hash of their file path. */
    public static Map<String, MyFontEntity> fontEntityMap = new Hashtable<>();

    /** The material server's interface address from its last list answer, when it gave one. */
    public static String interfaceUrl = "";
    public static boolean hasInterfaceUrl = false;

    public static String packageName = "";
    public static String versionName = "";
    public static int versionCode;
    public static int screenWidth;
    public static int screenHeight;

    /** The material screen in front, if any. */
    public Activity topActivity;

    /** Reads the app's package, version and screen size into the statics the server requests send. */
    public void initAppInfo() {
        packageName = getPackageName();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "";
        }
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        android.util.DisplayMetrics real = new android.util.DisplayMetrics();
        ((android.view.WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(real);
        deviceResolution = new int[]{real.widthPixels, real.heightPixels};
    }

    /** The Google Play build: pro versions and subscriptions are offered through Play. */
    public static boolean isGooglePlayChannel() {
        return true;
    }

    public static boolean isSubscriptionEnabled() {
        return BillingManager.isSupported();
    }

    public static boolean isSubscriptionSupported() {
        return BillingManager.isSupported();
    }

    public static void openGooglePlayPro(Activity activity, String utm) {
        openProMarket(activity, utm);
    }

    public static void openProInMarket(Activity activity, String utm) {
        openProMarket(activity, utm);
    }

    public static void openProAppInMarket(Activity activity, String utm) {
        openProMarket(activity, utm);
    }

    /** The three ad and payment policies follow the build's ad version. */
    public boolean usePrimaryPayCheck() {
        return isFirstAdVersion();
    }

    public boolean useSecondaryPayCheck() {
        return isSecondAdVersion();
    }

    public boolean useTertiaryPayCheck() {
        return isThirdAdVersion();
    }

    public boolean usesPrimaryAdPolicy() {
        return isFirstAdVersion();
    }

    public boolean usesSecondaryAdPolicy() {
        return isSecondAdVersion();
    }

    public boolean usesTertiaryAdPolicy() {
        return isThirdAdVersion();
    }

    public boolean isVipChannel() {
        return isFirstAdVersion();
    }

    public boolean isProChannel() {
        return isSecondAdVersion();
    }

    public boolean isSubscribeChannel() {
        return isThirdAdVersion();
    }

    public boolean isSingleBillingMode() {
        return isFirstAdVersion();
    }

    public boolean isSubscriptionBillingMode() {
        return isSecondAdVersion();
    }

    public boolean isVipBillingMode() {
        return isThirdAdVersion();
    }
}
