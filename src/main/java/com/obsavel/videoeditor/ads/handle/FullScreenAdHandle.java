/*
 * Rotates through the configured ad networks to load a full-screen ad, using one network per
 * initAd call on the main thread. Channels come from setAdChannel via upData, or from the
 * AdConfig.FULL_SCREEN_ADS defaults. mAdListIndex wraps to 0 past the end so the rotation repeats,
 * while mLoadNumber caps how many calls get through. The posted task advances the index and
 * dispatches by name. AdMob entries are limited by their own counters, and AdTiming is skipped
 * while its SDK is not initialized; both skips call initAd again to reach the next channel.
 * isAdSuccess reports whether any of five networks has an ad ready.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdItem;
import com.obsavel.videoeditor.ads.AdMobForFullScreenInstallAd;
import com.obsavel.videoeditor.ads.AdMobForFullScreenInstallAdDef;
import com.obsavel.videoeditor.ads.AdTimingAdFullScreen;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.BaiduAdFullScreen;
import com.obsavel.videoeditor.ads.FaceBookAdFullScreen;
import com.obsavel.videoeditor.ads.FaceBookAdFullScreenDef;
import com.obsavel.videoeditor.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏广告控制
 */
public class FullScreenAdHandle {
    private static final String TAG = "FullScreenAD";

    private static FullScreenAdHandle mExitAdHandle;
    private List<AdItem> mAdChannel;
    private int mAdListIndex = 0;
    private Context mContext;
    /**
     * Count of ADMOB loads started. Once it exceeds 2 the ADMOB entry is skipped, so at most three
     * such loads run.
     */
    public int mAdMobNumber = 0;
    /**
     * The same limit of three loads applied to the ADMOB_DEF entry.
     */
    public int mAdMobDefNumber = 0;
    public boolean isFristUpdataOver = true;
    /**
     * Counts initAd calls that pass the cap check. Calls are refused once it is above 200, so at
     * most 201 get through, including the re-entrant calls from the skip paths.
     */
    public int mLoadNumber = 0;
    /**
     * True only when the most recent dispatch started an AdTiming load; each posted task clears it
     * first.
     */
    public boolean mAtmAdShow = false;

    public static FullScreenAdHandle getInstance() {
        if (mExitAdHandle == null) {
            mExitAdHandle = new FullScreenAdHandle();
        }
        return mExitAdHandle;
    }

    private FullScreenAdHandle() {
        mContext = VideoEditorApplication.getInstance();
    }

    private String getAdChannelName() {
        return getAdChannel().get(getAdListIndex()).getName();
    }

    private String getAdChannelId() {
        return getAdChannel().get(getAdListIndex() >= getAdChannel().size() ? 0 : getAdListIndex()).getAd_id();
    }

    public int getAdListIndex() {
        return mAdListIndex;
    }

    public void setAdListIndex(int mAdListIndex) {
        this.mAdListIndex = mAdListIndex;
    }

    /**
     * 广告渠道配置信息
     */
    public void setAdChannel(List<AdItem> adChannel) {
        if (adChannel != null) {
            mAdChannel = upData(adChannel);
        }
    }

    public List<AdItem> getAdChannel() {
        if (mAdChannel == null || mAdChannel.size() == 0 || mAdChannel.size() == 1) {

            if (mAdChannel == null) {
                mAdChannel = new ArrayList<>();
            }

            for (int i = 0; i < AdConfig.FULL_SCREEN_ADS.length; i++) {
                AdItem adItem = new AdItem();
                adItem.setName(AdConfig.FULL_SCREEN_ADS[i]);
                adItem.setAd_id("");
                mAdChannel.add(adItem);
            }

        }
        return mAdChannel;
    }

    public void initAd() {

        if (mLoadNumber > 200) {
            return;
        }
        mLoadNumber++;
        // Unlike the other handles, running past the end restarts at channel 0; for example, with
        // 3 channels, index 3 becomes 0. The getAdChannel call here can also append defaults when
        // the list has 0 or 1 entries.
        if (mAdChannel != null && getAdListIndex() >= getAdChannel().size()) {
            setAdListIndex(0);
        }
        String adName;
        if (mAdChannel == null) {
            if (getAdListIndex() >= AdConfig.FULL_SCREEN_ADS.length) {
                return;
            }
            adName = AdConfig.FULL_SCREEN_ADS[getAdListIndex()];
        } else {
            adName = getAdChannelName();
        }
        LogUtil.log(TAG, "获取导出视频页广告物料：次数=" + getAdListIndex() + "广告渠道为=" + adName + "index=" + getAdListIndex());
        LogUtil.log(TAG, "广告渠道为：" + adName + " mLoadNumber" + mLoadNumber);
        Handler mHandler = new Handler(mContext.getMainLooper());
        // The id is read now, before the posted task bumps the index. If mAdChannel was null, this
        // read also fills it with defaults.
        final String id = getAdChannelId();
        final String finalAdName = adName;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.log(TAG, "轮播次数：" + getAdListIndex());
                // Advancing before dispatch lets the skip branches below simply call initAd again
                // to reach the next channel.
                setAdListIndex(getAdListIndex() + 1);
                mAtmAdShow = false;
                if (finalAdName.equals("BAIDU")) {
                    BaiduAdFullScreen.getInstance().initAds(mContext, id);
                } else if (finalAdName.equals("FACEBOOK")) {
                    FaceBookAdFullScreen.getInstace().initNativeAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
                } else if (finalAdName.equals("FACEBOOK_DEF")) {
                    FaceBookAdFullScreenDef.getInstace().initNativeAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
                } else if (finalAdName.equals("ADMOB")) {
                    // Skipping calls initAd again. Because the index was already advanced above,
                    // that call moves to the next channel, and it still counts against
                    // mLoadNumber.
                    if (mAdMobNumber > 2) {
                        FullScreenAdHandle.getInstance().initAd();
                        return;
                    }
                    mAdMobNumber++;
                    AdMobForFullScreenInstallAd.getInstance().initAds(mContext, id);
                } else if (finalAdName.equals("ADMOB_DEF")) {
                    if (mAdMobDefNumber > 2) {
                        FullScreenAdHandle.getInstance().initAd();
                        return;
                    }
                    mAdMobDefNumber++;
                    AdMobForFullScreenInstallAdDef.getInstance().initAds(mContext, id);
                } else if (finalAdName.equals("ADTIMING")) {
                    // If the AdTiming SDK is not ready, this channel is passed over by starting
                    // the next initAd round.
                    if (VideoEditorApplication.getInstance().adTimingInitialized) {
                        AdTimingAdFullScreen.getInstance().onLoadAd(mContext, id);
                        mAtmAdShow = true;
                    } else {
                        initAd();
                    }
                }
            }
        });
    }


    private List<AdItem> upData(List<AdItem> adChannel) {
        // There is no null check here, because setAdChannel filters null. An empty list passes
        // through as an empty copy, which getAdChannel then fills with defaults.
        AdItem temAdItem = null;
        for (int adChannelLoop = 0; adChannelLoop < adChannel.size(); adChannelLoop++) {
            if (adChannelLoop == 0) {
                temAdItem = adChannel.get(0);
                continue;
            } else {
                if (adChannelLoop == 1) {
                    // Equal names in the first two slots move entry 0's copy to the end. For
                    // example, [ADMOB a, ADMOB b, BAIDU c] becomes [ADMOB a, BAIDU c, ADMOB a],
                    // changing the caller's list before the copy.
                    if (adChannel.get(1).getName().equals(temAdItem.getName())) {
                        adChannel.remove(1);
                        adChannel.add(temAdItem);
                    }
                }
            }
        }
        List<AdItem> ads = new ArrayList<>();
        ads.addAll(adChannel);

        return ads;
    }

    public boolean isAdSuccess() {
        // Only these five networks are checked; an AdTiming load is tracked separately through
        // mAtmAdShow.
        return BaiduAdFullScreen.getInstance().isLoaded()
                || FaceBookAdFullScreen.getInstace().isLoaded()
                || FaceBookAdFullScreenDef.getInstace().isLoaded()
                || AdMobForFullScreenInstallAd.getInstance().isLoaded()
                || AdMobForFullScreenInstallAdDef.getInstance().isLoaded();
    }
}
