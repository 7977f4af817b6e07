/*
 * Preloads one AdMob unified native ad for the camera export result page and holds it in a
 * singleton for later display through isLoaded and getNativeAppInstallAd. initAds picks a default
 * ad unit id by app variant, then resolves and caches the id. It then starts an asynchronous load
 * whose listeners either record the ad or clear the flag. Load success and load failure are each
 * reported to Umeng under both the camera-share and the general share event names. A failure also
 * calls ExportCameraAdHandle's initAd, and opening the ad starts AdsService.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.ExportCameraAdHandle;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastHelper;

public class AdMobForShareInstallCameraAd{
    private final static String TAG="ShareAdCamera";
    private static AdMobForShareInstallCameraAd sAdMobForShare = null;
    private Context mContext;
    /**
     * Cached ad unit id. Once it is non-empty, later initAds calls keep it and ignore their
     * palcement_id argument.
     */
    public String mPalcementId = ""; // 广告标识符

    /**
     * Holds the latest successfully loaded ad. Neither a failure nor a null result clears it.
     */
    public UnifiedNativeAd mUnifiedNativeAd;// 原生广告对象

    /**广告位标识*/
    private String PLACEMENT_ID_NORMAL = "YOUR_AD_UNIT_ID";
    private String PLACEMENT_ID_LITE = "YOUR_AD_UNIT_ID";

    /**
     * True from a successful load until the next failure, null result or external
     * setIsLoaded(false) call.
     */
    private boolean isLoaded = false;

    public static AdMobForShareInstallCameraAd getInstance() {
        if (sAdMobForShare == null) {
            sAdMobForShare = new AdMobForShareInstallCameraAd();
        }
        return sAdMobForShare;
    }

    public void initAds(final Context context, String palcement_id) {
        this.mContext = context;
        // Remains an empty string if neither variant check passes, and that empty value then
        // becomes getAdId's default.
        String palcement_id_version = "";
        // The normal variant is checked first, so it takes priority over the lite variant.
        if (VideoEditorApplication.isNormalVersion()) {
            palcement_id_version = PLACEMENT_ID_NORMAL;
        } else if (VideoEditorApplication.isLiteVersion()) {
            palcement_id_version = PLACEMENT_ID_LITE;
        }
        // Example: if nothing is cached and palcement_id is null or empty, the variant id is used;
        // otherwise the caller's id is used. After that the cached value wins.
        mPalcementId = mPalcementId.equals("") ? getAdId(palcement_id, palcement_id_version) : mPalcementId;
        LogUtil.d(TAG, "AdMob palcementId=" + mPalcementId);

        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedAppInstallAd) {
                if (unifiedAppInstallAd == null) {
                    setIsLoaded(false);
                } else {
                    // This uses the context argument, while the analytics calls use mContext. Both
                    // refer to the same object, assigned at the top of initAds.
                    if (UserPrefs.isAdShowName(context)) {
                        ToastHelper.showToast(context, "am=Camera导出结果页广告：成功", false);
                    }
                    LogUtil.d(TAG, "=========onAppInstallAdLoaded========");
                    MobclickAgent.onEvent(mContext, "ADS_SHOOT_SHARE_INIT_SUCCESS","admob-install");
                    MobclickAgent.onEvent(mContext, "ADS_SHARE_INIT_SUCCESS","admob-install");
                    setIsLoaded(true);
                    mUnifiedNativeAd = unifiedAppInstallAd;
                }
            }
        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                LogUtil.d(TAG, "=========onAdFailedToLoad=======i=" + i);
                MobclickAgent.onEvent(mContext, "ADS_SHOOT_SHARE_INIT_FAIL","admob");
                MobclickAgent.onEvent(mContext, "ADS_SHARE_INIT_FAIL","admob");
                // The flag is cleared before ExportCameraAdHandle's initAd runs, so isLoaded
                // already reads false during that call.
                setIsLoaded(false);
                ExportCameraAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.d(TAG, "=========onAdOpened========");
                MobclickAgent.onEvent(mContext, "ADS_SHOOT_SHARE_ONCLICK_SUCCESS","admob");
                // Starts AdsService with isIncentiveAd set to false, using the context saved by
                // the most recent initAds call.
                Intent intent = new Intent(mContext, AdsService.class);
                intent.putExtra("isIncentiveAd",false);
                mContext.startService(intent);
            }
        });
        AdLoader adLoader = builder.build();
        // Asynchronous: nothing is stored until one of the listeners above fires.
        adLoader.loadAd(new AdRequest.Builder().build());

    }


    public UnifiedNativeAd  getNativeAppInstallAd() {
        return mUnifiedNativeAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * Falls back to the variant default only when the caller's id is null or empty.
     */
    private String getAdId(String palcement_id, String palcement_id_default) {
        if (palcement_id == null || palcement_id.equals("")) {
            return palcement_id_default;
        }
        return palcement_id;
    }
}
