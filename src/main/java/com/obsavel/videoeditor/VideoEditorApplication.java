package com.obsavel.videoeditor;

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
        initAppInfo();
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

    /** The watermark rewarded video is offered while the app puts a watermark on exports. */
    public boolean isWatermarkAdEnabled() {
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

    /** The Play store's web address; the share code appends the app pages to it. */
    public static String googlePlayUrl = "https://play.google.com/store/";

    /** The running export's notification. */
    public static com.obsavel.videoeditor.manager.ExportNotification exportNotifier;

    /** Where the share screen was opened from; 0 after an export. */
    public static int shareFlag = 0;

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

    private org.xvideo.videoeditor.draft.DraftDatabase draftBox;

    /** The drafts' storage. */
    public synchronized org.xvideo.videoeditor.draft.DraftDatabase getDraftBox() {
        if (draftBox == null) {
            draftBox = new org.xvideo.videoeditor.draft.DraftDatabase(this);
        }
        return draftBox;
    }

    /**
     * A finished export of the project (named by the user or not, its ordinal, "mm:ss"). The list
     * of exported videos (My Studio) is not in the build yet, so nothing is recorded.
     */
    public void onExportFinished(String path, boolean named, int ordinal, String duration) {
    }

    public static void finishActivity(Activity activity) {
        activityList.remove(activity);
        activity.finish();
    }

    /** Purchases go through the Play store app, when the device has it. */
    public static boolean isGooglePlayAvailable() {
        return isPackageInstalled("com.android.vending");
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

    /** Opens the pro app's store page, with the campaign (utm) parameters. */
    public static void openGooglePlayPro(Activity activity, String utm) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName + ".pro&referrer=" + utm));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    public static void openProInMarket(Activity activity, String utm) {
        openGooglePlayPro(activity, utm);
    }

    public static void openProAppInMarket(Activity activity, String utm) {
        openGooglePlayPro(activity, utm);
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
