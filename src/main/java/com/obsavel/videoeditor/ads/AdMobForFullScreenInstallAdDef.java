/*
 * Loads an AdMob unified native ad for the export screen, looking up its remote placement id under
 * the tag "Exporting_Ad_DEF". On success it sends the same "ad_full_screen_re" broadcast as
 * AdMobForFullScreenInstallAd. initAds fixes the placement id once, then starts a load. Success
 * stores the ad, sets the flag and sends the broadcast. Failure clears the flag and calls
 * FullScreenAdHandle's initAd. getNativeAppInstallAd hands out the stored ad, clears the flag and
 * requests the next load through FullScreenAdHandle.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.ads.handle.FullScreenAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastHelper;

public class AdMobForFullScreenInstallAdDef {
    private static final String TAG = "Exporting_Ad_DEF";
    /**
     * Created on the first getInstance call and returned to every later caller.
     */
    private static AdMobForFullScreenInstallAdDef sAdMobForShare = null;
    public String mPalcementId = "";
    private Context mContext;
    private String PLACEMENT_ID_NORMAL = "YOUR_AD_UNIT_ID";
    /**
     * This field is public, so the ad can also be read directly; that bypasses the flag reset and
     * reload that getNativeAppInstallAd performs.
     */
    public UnifiedNativeAd mUnifiedNativeAd;
    private boolean isLoaded = false;

    public static AdMobForFullScreenInstallAdDef getInstance() {
        if (sAdMobForShare == null) {
            sAdMobForShare = new AdMobForFullScreenInstallAdDef();
        }
        return sAdMobForShare;
    }

    public void initAds(final Context context, String palcementId) {
        this.mContext = context;
        String palcement_id_remoteconfig = AdConfigReader.getInstance().getPlacementId(TAG);
        // A null or empty field falls back to getAdId; once set, the id is kept for every later
        // call.
        mPalcementId = TextUtils.isEmpty(mPalcementId) ? getAdId(palcementId, palcement_id_remoteconfig) : mPalcementId;
        LogUtil.log(TAG, "====admob_def======palcement_id_version=" + mPalcementId);
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // A null ad leaves the flag false and the previously stored ad unchanged, and no
                // broadcast is sent.
                if (unifiedNativeAd == null) {
                    setIsLoaded(false);
                    return;
                }
                if (UserPrefs.isAdShowName(context)) {
                    ToastHelper.show(mContext, "am---def====导出过程：成功", false);
                }
                LogUtil.log(TAG, "====admob=====onAppInstallAdLoaded========");
                MobclickAgent.onEvent(mContext, "ADS_EXPORT_PAGE_INIT_SUCCESS", "admob_def-install");
                setIsLoaded(true);
                // The ad is stored before the broadcast, so receivers can read it right away.
                mUnifiedNativeAd = unifiedNativeAd;
                //通过广播形式通知
                mContext.sendBroadcast(new Intent("ad_full_screen_re"));
            }

        });
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Both toasts depend only on the UserPrefs setting; unlike the exit and share
                // loaders, there is no failure counter.
                if (UserPrefs.isAdShowName(context)) {
                    ToastHelper.show(mContext, "am---def====导出过程：失败", false);
                }
                LogUtil.log(TAG, "====admob_def=====onAdFailedToLoad=======i=" + i);
                MobclickAgent.onEvent(mContext, "ADS_EXPORT_PAGE_INIT_FAIL", "admob_def");
                // The flag is cleared before FullScreenAdHandle's initAd is called.
                setIsLoaded(false);
                FullScreenAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LogUtil.log(TAG, "=====admob_def====onAdOpened========");
                MobclickAgent.onEvent(mContext, "ADS_EXPORT_PAGE_ONCLICK_SUCCESS", "admob_def");
            }

        }).build().loadAd(new AdRequest.Builder().build());

    }

    /**
     * Example: after a success this call returns the ad, sets isLoaded to false and requests
     * another load; calling it again returns the same ad object until a new load replaces it.
     */
    public UnifiedNativeAd getNativeAppInstallAd() {
        setIsLoaded(false);
        FullScreenAdHandle.getInstance().initAd();   //load下一个广告
        return mUnifiedNativeAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    /**
     * Example: getAdId(null, "B") and getAdId("", "B") both return "B"; getAdId("A", "B") returns
     * "A".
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
