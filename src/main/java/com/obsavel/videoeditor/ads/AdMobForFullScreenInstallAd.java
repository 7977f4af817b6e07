/*
 * Loads an AdMob unified native ad for the export screen and announces each successful load with
 * an "ad_full_screen_re" broadcast. initAds fixes the placement id on its first call and starts a
 * load. Success stores the ad and sets the loaded flag. Failure clears the flag and calls
 * FullScreenAdHandle's initAd. Reading the ad through getNativeAppInstallAd consumes it: the flag
 * is cleared and FullScreenAdHandle's initAd is called before the ad is returned, so each
 * displayed ad triggers the next load.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.ads.handle.FullScreenAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastHelper;

public class AdMobForFullScreenInstallAd {
    private static final String TAG = "Exporting_Ad";
    /**
     * Created on the first getInstance call and shared afterwards, so the placement id and the
     * stored ad persist between loads.
     */
    private static AdMobForFullScreenInstallAd sAdMobForShare = null;
    public String mPalcementId = "";
    public NativeContentAd mNativeContentAd;
    private Context mContext;
    private String PLACEMENT_ID_NORMAL = "YOUR_AD_UNIT_ID";
    private UnifiedNativeAd mUnifiedNativeAd;
    private boolean isLoaded = false;

    public static AdMobForFullScreenInstallAd getInstance() {
        if (sAdMobForShare == null) {
            sAdMobForShare = new AdMobForFullScreenInstallAd();
        }
        return sAdMobForShare;
    }

    public void initAds(final Context context, String palcementId) {
        this.mContext = context;
        String palcement_id_remoteconfig = AdConfigReader.getInstance().getPlacementId(TAG);
        // TextUtils.isEmpty treats a null id the same as an empty one; once an id is set, later
        // calls keep it and ignore the palcementId argument.
        mPalcementId = TextUtils.isEmpty(mPalcementId) ? getAdId(palcementId, palcement_id_remoteconfig) : mPalcementId;
        LogUtil.log(TAG, "=====admob=====palcement_id_version=" + mPalcementId);
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A null ad counts as not loaded; nothing is stored and no broadcast is sent.
                if (unifiedNativeAd == null) {
                    setIsLoaded(false);
                    return;
                }
                if (UserPrefs.isAdShowName(context)) {
                    ToastHelper.show(mContext, "am=导出过程加载：成功", false);
                }
                LogUtil.d(TAG, "=========onAppInstallAdLoaded========");
                MobclickAgent.onEvent(mContext, "ADS_PAGE_EXIT_SUCCESS", "am_install");
                setIsLoaded(true);
                // The ad is stored before the broadcast is sent, so a receiver that reacts to it
                // gets the new ad from getNativeAppInstallAd.
                mUnifiedNativeAd = unifiedNativeAd;
                //通过广播形式通知
                mContext.sendBroadcast(new Intent("ad_full_screen_re"));
            }

        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // The failure toast depends on the same UserPrefs setting as the success toast,
                // and there is no failure counter.
                if (UserPrefs.isAdShowName(context)) {
                    ToastHelper.show(mContext, "am=导出过程加载：失败", false);
                }
                LogUtil.log(TAG, "=====admob====onAdFailedToLoad=======i=" + i);
                MobclickAgent.onEvent(mContext, "ADS_EXPORT_PAGE_INIT_FAIL", "admob");
                setIsLoaded(false);
                // The flag is cleared before FullScreenAdHandle's initAd runs, so isLoaded reads
                // false while that call is in progress.
                FullScreenAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.log(TAG, "=====admob====onAdOpened========");
                MobclickAgent.onEvent(mContext, "ADS_EXPORT_PAGE_ONCLICK_SUCCESS", "admob");
            }

        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Example: after a success isLoaded is true; this call sets it to false, calls
     * FullScreenAdHandle's initAd and returns the ad. A second call returns the same ad, because
     * the field itself is not cleared.
     */
    public UnifiedNativeAd getNativeAppInstallAd() {
        setIsLoaded(false);
        FullScreenAdHandle.getInstance().initAd();
        return mUnifiedNativeAd;
    }

    /**
     * Returns the public mNativeContentAd field, which this class does not assign itself.
     */
    public NativeContentAd getNativeContentAd() {
        return mNativeContentAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * Example: a primary of null or "" falls back to bakup; any other value is returned unchanged.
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
