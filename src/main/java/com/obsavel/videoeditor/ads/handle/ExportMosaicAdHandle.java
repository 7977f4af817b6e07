/*
 * Picks, one call at a time, which ad network should load the rewarded ad for the export-mosaic
 * feature, and starts that load on the main thread. The channel list comes from setAdChannel after
 * upData reorders a leading duplicate. When the list holds fewer than two items, getAdChannel adds
 * the AdConfig.EXPORT_MOSAIC_CHANNEL_ADS defaults. mAdListIndex is shared state: initAd reads it
 * to choose a channel and the posted task adds one to it, so successive calls walk the list until
 * the index passes its end. Only the name BAIDU leads to a load, and onUpdateAd calls loadAd again
 * on a Baidu ad that reports loaded.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdItem;
import com.obsavel.videoeditor.ads.BaiDuAdExportMosaic;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 去水印激励广告控制
 */
public class ExportMosaicAdHandle {
    private static final String TAG = "mosaic";
    /**
     * Created on the first getInstance call, with no synchronization around the null check.
     */
    private static ExportMosaicAdHandle mIncentiveAdHandle;
    private List<AdItem> mAdChannel;
    /**
     * Position of the next channel to try. It starts at 0 and changes only through setAdListIndex,
     * including the call in initAd's posted task.
     */
    private int mAdListIndex = 0;
    private Context mContext;

    public static ExportMosaicAdHandle getInstance() {
        if (mIncentiveAdHandle == null) {
            mIncentiveAdHandle = new ExportMosaicAdHandle();
        }
        return mIncentiveAdHandle;
    }

    private ExportMosaicAdHandle() {
        mContext = VideoEditorApplication.getInstance();
    }

    private String getAdChannelName() {
        return getAdChannel().get(getAdListIndex()).getName();
    }

    private String getAdChannelId() {
        // An index past the end falls back to entry 0 rather than throwing. For example, with 3
        // channels and index 3, the id of channel 0 is returned.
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
            // upData returns null for an empty list, so passing an empty list clears mAdChannel
            // and initAd goes back to reading names from the config array.
            mAdChannel = upData(adChannel);
        }
    }

    public List<AdItem> getAdChannel() {
        // A list with zero or one entries gets every default name from AdConfig appended, each
        // with an empty ad id. With one configured entry, the result is that entry followed by all
        // defaults. This mutates mAdChannel, so the first call also turns null into a filled list.
        if (mAdChannel == null || mAdChannel.size() == 0 || mAdChannel.size() == 1) {

            if (mAdChannel == null) {
                mAdChannel = new ArrayList<>();
            }

            for (int i = 0; i < AdConfig.EXPORT_MOSAIC_CHANNEL_ADS.length; i++) {
                AdItem adItem = new AdItem();
                adItem.setName(AdConfig.EXPORT_MOSAIC_CHANNEL_ADS[i]);
                adItem.setAd_id("");
                mAdChannel.add(adItem);
            }

        }
        return mAdChannel;
    }

    public void initAd() {
        // Once the index reaches the end of a set list, further calls do nothing until
        // setAdListIndex moves it back.
        if (mAdChannel != null && getAdListIndex() >= mAdChannel.size()) {
            return;
        }
        String adName;
        if (mAdChannel == null) {
            if (getAdListIndex() >= AdConfig.EXPORT_MOSAIC_CHANNEL_ADS.length) {
                return;
            }
            adName = AdConfig.EXPORT_MOSAIC_CHANNEL_ADS[getAdListIndex()];
        } else {
            adName = getAdChannelName();
        }
        MobclickAgent.onEvent(mContext, "ADS_INCENTIVE_INIT_SHARE", "初始化广告为 ：" + adName);
        LogUtil.d(TAG, "获取去水印激励广告物料：次数=" + getAdListIndex() + "广告渠道为=" + adName);
        Handler mHandler = new Handler(mContext.getMainLooper());
        // getAdChannelId goes through getAdChannel, which fills mAdChannel with defaults if it was
        // null, so later calls take the list branch. The id is read here, before the posted task
        // advances the index.
        final String id = getAdChannelId();
        final String finalAdName = adName;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The index moves on before the network call, so the next initAd call tries the
                // next channel whether or not this load succeeds.
                setAdListIndex(getAdListIndex() + 1);
                // Only BAIDU starts a load; any other name just uses up this slot in the rotation.
                switch (finalAdName) {
                    case "BAIDU":
                        BaiDuAdExportMosaic.getInstance().initAds(mContext, id);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    private List<AdItem> upData(List<AdItem> adChannel) {
        // Returns null, not an empty list, and setAdChannel stores that value as is.
        if (adChannel == null || adChannel.size() == 0) {
            return null;
        }
        AdItem temAdItem = null;
        for (int adChannelLoop = 0; adChannelLoop < adChannel.size(); adChannelLoop++) {
            if (adChannelLoop == 0) {
                temAdItem = adChannel.get(0);
                continue;
            } else {
                if (adChannelLoop == 1) {
                    // When the first two entries share a name, the second is dropped and the first
                    // is appended, so the size stays the same. For example, [BAIDU a, BAIDU b, X
                    // c] becomes [BAIDU a, X c, BAIDU a]. Only positions 0 and 1 are compared, and
                    // the caller's list is changed in place before being copied below.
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

    public void onUpdateAd() {
        // Acts only once the Baidu ad reports loaded. Clearing the flag before loadAd means a
        // second call made before the flag is set again does nothing.
        if (BaiDuAdExportMosaic.getInstance().isLoaded()) {
            if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                ToastUtil.showToast("加载mosic导出激励广告：bd");
            }
            BaiDuAdExportMosaic.getInstance().setIsLoaded(false);
            BaiDuAdExportMosaic.getInstance().loadAd();
        }
    }
}
