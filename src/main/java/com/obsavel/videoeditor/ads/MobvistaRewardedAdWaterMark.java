/*
 * Keeps one Mobvista rewarded-video handler for the watermark reward. initAds builds the handler
 * for a placement and starts a load, the SDK callbacks keep isLoaded current, and callers check
 * isLoaded before calling showAds. Only onVideoLoadSuccess sets the flag, while a failed load or
 * any close clears it. After a shown video the flag therefore stays false until the reload started
 * in onAdClose succeeds.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.ads.handle.WaterMarkAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Mobvista rewarded video for removing the watermark. A failed load hands over to
 * WaterMarkAdHandle's next provider; a complete view removes the watermark like the AdMob one, and
 * closing loads the next video.
 */
public class MobvistaRewardedAdWaterMark implements MVRewardVideoHandler.RewardVideoListener {
    private static final String TAG = "MobvistaRewardedAdWaterMark";
    private static MobvistaRewardedAdWaterMark sInstance;
    /**
     * Context from the latest initAds call; onAdClose writes the reward preference with it.
     */
    private Context mContext;
    private MVRewardVideoHandler mRewardVideo;
    private boolean isLoaded = false;

    public static MobvistaRewardedAdWaterMark getInstance() {
        if (sInstance == null) {
            sInstance = new MobvistaRewardedAdWaterMark();
        }
        return sInstance;
    }

    public void initAds(Context context, String placementId) {
        mContext = context;
        // Each call replaces the handler, so later callbacks and showAds go to the newest
        // placement.
        mRewardVideo = new MVRewardVideoHandler(placementId);
        mRewardVideo.setRewardVideoListener(this);
        mRewardVideo.load();
    }

    @Override
    public void onVideoLoadSuccess(String unitId) {
        isLoaded = true;
    }

    @Override
    public void onVideoLoadFail(String error) {
        LogUtil.d(TAG, "onVideoLoadFail " + error);
        isLoaded = false;
        WaterMarkAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdClose(boolean isCompleteView) {
        isLoaded = false;
        if (isCompleteView) {
            // The preference is written before the event is posted, so a subscriber that reads it
            // on the event finds it already set.
            UserPrefs.setAdRewardedPlaySuccess(mContext, true);
            EventBus.getDefault().post("ad_remove_water");
        }
        // This reload needs initAds to have run first, because mRewardVideo is only assigned
        // there.
        mRewardVideo.load();
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void showAds() {
        if (mRewardVideo != null) {
            mRewardVideo.show();
        }
    }
}
