package com.obsavel.videoeditor.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdItem;
import com.obsavel.videoeditor.ads.AdMobForShareInstallAd;
import com.obsavel.videoeditor.ads.AdMobForShareInstallAdDef;
import com.obsavel.videoeditor.ads.FaceBookAdShare;
import com.obsavel.videoeditor.ads.FaceBookAdShareDef;
import com.obsavel.videoeditor.ads.BaiduAdShare;
import com.obsavel.videoeditor.ads.AdTimingForShareAd;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads for the share result: tries the providers in the order of the ad config
 * (AdConfig.SHARE_ADS when the server sent none), the next one each time a load fails,
 * and stops at the end of the list.
 */
public class ShareAdHandle {
    private static final String TAG = "ShareAdHandle";
    private Context mContext;
    private List<AdItem> mAdChannel;
    private int mAdListIndex = 0;
    private static ShareAdHandle sHandle;
    /** Set while an AdTiming load started by this handle is current. */
    public boolean mAtmAdShow = false;

    private ShareAdHandle() {
        mContext = VideoEditorApplication.getInstance();
    }

    public static ShareAdHandle getInstance() {
        if (sHandle == null) {
            sHandle = new ShareAdHandle();
        }
        return sHandle;
    }

    private String getAdChannelName() {
        return getAdChannel().get(getAdListIndex()).getName();
    }

    private String getAdChannelId() {
        int index = getAdListIndex();
        if (index >= getAdChannel().size()) {
            index = 0;
        }
        return getAdChannel().get(index).getAd_id();
    }

    public int getAdListIndex() {
        return mAdListIndex;
    }

    public void setAdListIndex(int index) {
        mAdListIndex = index;
    }

    /** A null list is ignored; an empty one falls back to AdConfig.SHARE_ADS. */
    public void setAdChannel(List<AdItem> adChannel) {
        if (adChannel != null) {
            mAdChannel = upData(adChannel);
        }
    }

    public List<AdItem> getAdChannel() {
        if (mAdChannel == null || mAdChannel.size() == 0) {
            mAdChannel = new ArrayList<>();
            for (int i = 0; i < AdConfig.SHARE_ADS.length; i++) {
                AdItem item = new AdItem();
                item.setName(AdConfig.SHARE_ADS[i]);
                item.setAd_id("");
                mAdChannel.add(item);
            }
        }
        return mAdChannel;
    }

    /** Starts the current provider's load on the main thread and moves the index on. */
    public void initAd() {
        if (getAdListIndex() >= getAdChannel().size()) {
            return;
        }
        final String adNames = getAdChannelName();
        final String id = getAdChannelId();
        LogUtil.d(TAG, "load " + getAdListIndex() + " " + adNames);
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setAdListIndex(getAdListIndex() + 1);
                mAtmAdShow = false;
                if (adNames.equals("ADMOB")) {
                    AdMobForShareInstallAd.getInstance().initAds(mContext, id);
                } else if (adNames.equals("ADMOB_DEF")) {
                    AdMobForShareInstallAdDef.getInstance().initAds(mContext, id);
                } else if (adNames.equals("FACEBOOK")) {
                    FaceBookAdShare.getInstace().initNativeAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
                } else if (adNames.equals("FACEBOOK_DEF")) {
                    FaceBookAdShareDef.getInstace().initNativeAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
                } else if (adNames.equals("BAIDU")) {
                    BaiduAdShare.getInstance().initAds(mContext, id);
                } else if (adNames.equals("ADTIMING")) {
                    if (VideoEditorApplication.getInstance().adTimingInitialized) {
                        AdTimingForShareAd.getInstance().onLoadAd(mContext, id);
                        mAtmAdShow = true;
                    } else {
                        initAd();
                    }
                }
            }
        });
    }

    /** When entry 1 has entry 0's name, it moves to the end: [A, A', B] becomes [A, B, A']. */
    private List<AdItem> upData(List<AdItem> adChannel) {
        if (adChannel.size() == 0) {
            return null;
        }
        List<AdItem> newAdChannel = new ArrayList<>(adChannel);
        if (newAdChannel.size() > 1 && newAdChannel.get(1).getName().equals(newAdChannel.get(0).getName())) {
            newAdChannel.add(newAdChannel.remove(1));
        }
        return newAdChannel;
    }
}
