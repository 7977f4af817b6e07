/*
 * Loads one AdMob unified native ad for the exit screen and keeps it in a single shared instance
 * until it is shown. initAds fixes the placement id on its first call, then builds an AdLoader: on
 * success the loader stores the ad and sets the loaded flag; on failure it clears the flag and
 * calls ExitAdHandle's initAd. Callers check isLoaded, then read the ad with
 * getNativeAppInstallAd, which leaves the flag set. When an ad is opened, the click is reported to
 * analytics and AdsService is started.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastHelper;

public class AdMobAdExitHome {
    private static final String TAG = "exit_ad";
    /**
     * Created on the first getInstance call and returned to every later caller, so the placement
     * id, the stored ad and the counters persist across initAds calls.
     */
    private static AdMobAdExitHome sAdMobForShare = null;
    /**
     * Stays empty until the first initAds call resolves it; after that, later calls keep this
     * value and ignore their palcementId argument.
     */
    public String mPalcementId = "";
    public NativeContentAd mNativeContentAd;
    private Context mContext;
    private UnifiedNativeAd mUnifiedNativeAd;
    private boolean isLoaded = false;
    /**
     * Counts failed loads, so the debug toast is skipped on the first failure and shown on later
     * ones.
     */
    private int loadAdNumber = 0;

    public static AdMobAdExitHome getInstance() {
        if (sAdMobForShare == null) {
            sAdMobForShare = new AdMobAdExitHome();
        }
        return sAdMobForShare;
    }

    /**
     * The context is kept in mContext and used by the callbacks that run after this method
     * returns; each call sends a fresh load request.
     */
    public void initAds(final Context context, String palcementId) {
        this.mContext = context;
        String palcement_id_remoteconfig = AdConfigReader.getInstance().getPlacementId(TAG);
        // Example: on the first call, with an empty palcementId and a remote value of "X", the id
        // becomes "X"; a later call passing "Y" still uses "X".
        mPalcementId = mPalcementId.equals("") ? getAdId(palcementId, palcement_id_remoteconfig) : mPalcementId;
        LogUtil.d(TAG, "==========palcement_id_version=" + mPalcementId);
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A null ad counts as not loaded; any ad stored by an earlier load is left in
                // place.
                if (unifiedNativeAd == null) {
                    setIsLoaded(false);
                    return;
                }
                if (UserPrefs.isAdShowName(context)) {
                    ToastHelper.show(mContext, "am=退出广告广告：成功", false);
                }
                LogUtil.d(TAG, "=========onAppInstallAdLoaded========");
                MobclickAgent.onEvent(mContext, "ADS_PAGE_EXIT_SUCCESS", "am_install");
                setIsLoaded(true);
                mUnifiedNativeAd = unifiedNativeAd;

            }

        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Example: on the first failure the count is 0, so no toast is shown and the count
                // becomes 1; on the second failure a toast appears, but only in debug mode.
                if (loadAdNumber > 0) {
                    if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                        ToastHelper.show(mContext, "am=退出广告广告：失败", false);
                    }
                }
                loadAdNumber++;
                LogUtil.d(TAG, "=========onAdFailedToLoad=======i=" + i);
                MobclickAgent.onEvent(mContext, "ADS_MATERIAL_INIT_FAIL", "admob");
                MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_INIT_FAIL", "am");
                setIsLoaded(false);
                ExitAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.d(TAG, "=========onAdOpened========");
                MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_ONCLICK_SUCCESS", "am");
                // Opening the ad starts AdsService with isIncentiveAd set to false.
                Intent intent = new Intent(mContext, AdsService.class);
                intent.putExtra("isIncentiveAd", false);
                mContext.startService(intent);
            }

        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Returns the last ad that loaded, or null before any success; it does not clear the loaded
     * flag, so repeated calls return the same ad.
     */
    public UnifiedNativeAd getNativeAppInstallAd() {
        return mUnifiedNativeAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * Example: a primary of null or "" returns bakup, which may itself be null or empty; a primary
     * of "A" returns "A".
     */
    private String getAdId(String primary, String bakup) {
        if (primary == null) {
            return bakup;
        } else if (primary.equals("")) {
            return bakup;
        }
        return primary;
    }
}
