/*
 * Wraps the Google Mobile Ads rewarded video as a shared instance that loads, shows and reloads
 * one ad used to remove the watermark. initAds must run first: it stores the context, fixes the
 * placement id, registers this object as the listener and starts the first load. The listener
 * callbacks keep the isLoaded flag in step: true after a load, false after a load failure or a
 * completed playback. They also log analytics events, reload once the ad is closed and hand over
 * to WaterMarkAdHandle when loading fails. After a completed playback they post "ad_remove_water"
 * on EventBus.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.ads.handle.WaterMarkAdHandle;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.analytics.AnalyticsTracker;
import com.obsavel.videoeditor.tool.ToastHelper;
import com.obsavel.videoeditor.tool.LogUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * admob接入类
 */
public class AdMobRewardedAdWaterMark implements RewardedVideoAdListener {
    private static final String TAG = "AdMobRewardedAdWaterMark";

    /**
     * Created by the first getInstance call and then held in this static field, so every caller
     * shares one ad and one listener.
     */
    private static AdMobRewardedAdWaterMark sAdMobForShare;

    private RewardedVideoAd mRewardedVideoAd;
    private Context mContext;

    private String PLACEMENT_ID_TEST = "YOUR_AD_UNIT_ID";
    /**
     * You should replace these IDs with your own.
     */
    private String PLACEMENT_ID_01 = "YOUR_AD_UNIT_ID";

    /**
     * Placement id used by every load; it stays empty until the first initAds call picks it.
     */
    public String mPalcementId = "";

    /**
     * True between a successful load and the next load failure or completed playback; callers read
     * it through isLoaded() before calling showAds.
     */
    private boolean isLoaded = false;

    public static AdMobRewardedAdWaterMark getInstance() {
        if (sAdMobForShare == null)
            sAdMobForShare = new AdMobRewardedAdWaterMark();
        return sAdMobForShare;
    }

    /**
     * 初始化AD
     */
    public void initAds(Context mContext, String mAdPlacementId) {
        this.mContext = mContext;

        // Only the first call chooses the id. For example, initAds(ctx, null) falls back to
        // PLACEMENT_ID_01, and a later initAds(ctx, "x") keeps that id because mPalcementId is no
        // longer empty.
        mPalcementId = mPalcementId.equals("") ? getAdId(mAdPlacementId, PLACEMENT_ID_01) : mPalcementId;

        // 使用MobileAds.getRewardedVideoAdInstance获取此示例使用的RewardedVideoAd实例，
// 并设置该RewardedVideoAd的监听器。
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mContext);
        // The listener is set before loadAd so that the callbacks for the first load reach this
        // object.
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        LogUtil.debug(TAG, "======admob激励广告初始化完成====" + mPalcementId);
    }

    public RewardedVideoAd getNativeAppInstallAd() {
        return mRewardedVideoAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isloaded) {
        isLoaded = isloaded;
    }

    /**
     * Returns admobId unless it is null or empty, in which case it returns admobPlanId.
     */
    private String getAdId(String admobId, String admobPlanId) {
        String mPalcementId = "";
        if (admobId == null || admobId.equals("")) {
            mPalcementId = admobPlanId;
        } else {
            mPalcementId = admobId;
        }
        return mPalcementId;
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        LogUtil.info(TAG, "==========onRewardedVideoAdLoaded====加载成功=======");
        MobclickAgent.onEvent(mContext, "ADS_WATERMARK_LOAD_SUCCESS", "admob");
        AnalyticsTracker.getInstance(mContext).trackEvent("ADS_WATERMARK_LOAD_SUCCESS", "admob");
        // Marks the ad ready; the toast appears only when the isAdShowName preference is on.
        setIsLoaded(true);
        boolean isShowToast = UserPrefs.isAdShowName(mContext);
        if (isShowToast) {
            ToastHelper.show(mContext, "admob激励去除水印：加载成功" + mPalcementId, false);
        }
    }

    @Override
    public void onRewardedVideoAdOpened() {
        LogUtil.info(TAG, "==========onRewardedVideoAdOpened===========");
        MobclickAgent.onEvent(mContext, "ADS_WATERMARK_SHOW", "admob");
        AnalyticsTracker.getInstance(mContext).trackEvent("ADS_WATERMARK_SHOW", "admob");

    }

    @Override
    public void onRewardedVideoStarted() {
        LogUtil.info(TAG, "==========onRewardedVideoStarted===========");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Starts loading the next ad as soon as this one is closed, so a later showAds has
        // something to play.
        LogUtil.info(TAG, "==========onRewardedVideoAdClosed===========");

        //预加载
        loadRewardedVideoAd();

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        LogUtil.info(TAG, "==========onRewarded===========");
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        LogUtil.info(TAG, "==========onRewardedVideoAdLeftApplication===========");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        LogUtil.info(TAG, "==========admob加载失败===========");
        MobclickAgent.onEvent(mContext, "ADS_WATERMARK_LOAD_FAIL", "admob");
        AnalyticsTracker.getInstance(mContext).trackEvent("ADS_WATERMARK_LOAD_FAIL", "admob");
        // Clears the ready flag so callers stop treating the failed ad as showable.
        setIsLoaded(false);
        boolean isShowToast = UserPrefs.isAdShowName(mContext);
        if (isShowToast) {
            ToastHelper.show(mContext, "admob激励去除水印：加载失败", false);
        }
        //admob激励视频加载失败后初始化其他激励视频资源
        WaterMarkAdHandle.getInstance().initAd();

    }

    @Override
    public void onRewardedVideoCompleted() {
        LogUtil.info(TAG, "==========onRewardedVideoCompleted===========");
        // The played ad is used up, so the flag is cleared. The success preference is written
        // before the event is posted, so subscribers that read it already see true.
        setIsLoaded(false);
        UserPrefs.setAdRewardedPlaySuccess(mContext, true);
        //admob激励视频播放成功后，使用eventbus通知水印去除成功
        EventBus.getDefault().post("ad_remove_water");
    }

    /**
     * 加载激励广告
     */
    private void loadRewardedVideoAd() {
        // Depends on mPalcementId and mRewardedVideoAd, which are only set by initAds; it is also
        // called from onRewardedVideoAdClosed.
        mRewardedVideoAd.loadAd(mPalcementId, new AdRequest.Builder().build());
    }

    public void showAds() {
        // Guards against a showAds call made before initAds has created the ad instance.
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.show();
        }
    }
}
