/*
 * Loads an AdMob unified native ad for the page shown after export, keeping it in one shared
 * instance. initAds fixes the placement id on its first call, then builds an AdLoader. Success
 * stores the ad and sets the loaded flag. Failure counts the attempt, logs the error code to
 * analytics, clears the flag and calls ShareAdHandle's initAd. Callers test isLoaded and read the
 * ad through getNativeAppInstallAd, which changes no state. When the ad is opened, two analytics
 * events are sent and AdsService is started.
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
import com.obsavel.videoeditor.ads.handle.ShareAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastHelper;

public class AdMobForShareInstallAd {
    private static final String TAG = "Share_Ad";
    /**
     * Created on the first getInstance call and shared afterwards, so the id, the ad and
     * loadAdNumber persist across initAds calls.
     */
    private static AdMobForShareInstallAd sAdMobForShare = null;
    public String mPalcementId = "";
    public NativeContentAd mNativeContentAd;
    public UnifiedNativeAd mUnifiedNativeAd;
    private Context mContext;
    private String PLACEMENT_ID_NORMAL = "YOUR_AD_UNIT_ID";
    private boolean isLoaded = false;
    /**
     * Counts failed loads, so the first failure shows no debug toast.
     */
    private int loadAdNumber = 0;

    public static AdMobForShareInstallAd getInstance() {
        if (sAdMobForShare == null) {
            sAdMobForShare = new AdMobForShareInstallAd();
        }
        return sAdMobForShare;
    }

    public void initAds(final Context context, String palcementId) {
        this.mContext = context;
        String palcement_id_remoteconfig = AdConfigReader.getInstance().getPlacementId(TAG);
        // Example: on the first call, with palcementId "" and a remote value of "X", the id
        // becomes "X"; later calls reuse "X" whatever they pass.
        mPalcementId = mPalcementId.equals("") ? getAdId(palcementId, palcement_id_remoteconfig) : mPalcementId;
        LogUtil.d(TAG, "==========palcement_id_version=" + mPalcementId);
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A null ad leaves the flag false and keeps any ad stored earlier.
                if (unifiedNativeAd == null) {
                    setIsLoaded(false);
                    return;
                }
                if (UserPrefs.isAdShowName(context)) {
                    ToastHelper.show(mContext, "am=导出结果页广告：成功", false);
                }
                LogUtil.d(TAG, "=========onAppInstallAdLoaded========");
                MobclickAgent.onEvent(mContext, "ADS_SHARE_INIT_SUCCESS", "am_install");
                setIsLoaded(true);
                // The flag is set just before the ad is stored, both on the same callback.
                mUnifiedNativeAd = unifiedNativeAd;

            }

        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Example: the first failure sees a count of 0 and shows no toast; from the second
                // failure on, the toast appears in debug mode only.
                if (loadAdNumber > 0) {
                    if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                        ToastHelper.show(mContext, "am=导出结果页广告：失败", false);
                    }
                }
                loadAdNumber++;
                LogUtil.d(TAG, "=========onAdFailedToLoad=======i=" + i);
                // The error code is turned into a string label, so code 3 is recorded as "3".
                MobclickAgent.onEvent(mContext, "ADS_SHARE_INIT_FAIL_ADMOB", "" + i);
                MobclickAgent.onEvent(mContext, "ADS_SHARE_INIT_FAIL", "am");
                setIsLoaded(false);
                ShareAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.d(TAG, "=========onAdOpened========");
                MobclickAgent.onEvent(mContext, "ADS_SHARE_ONCLICK_SUCCESS_ADMOB");
                MobclickAgent.onEvent(mContext, "ADS_SHARE_ONCLICK_SUCCESS", "am");
                // Opening the ad starts AdsService with isIncentiveAd set to false.
                Intent intent = new Intent(mContext, AdsService.class);
                intent.putExtra("isIncentiveAd", false);
                mContext.startService(intent);
            }

        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Returns the stored ad, or null before any success; unlike the full-screen loaders, it
     * neither clears the flag nor starts a new load.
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
     * Example: a primary of null or "" returns bakup, which may itself be null or empty; any other
     * primary is returned as is.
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
