/*
 * Chooses, one call at a time, the ad network that loads the rewarded ad for pro face materials,
 * and starts that load on the main thread. The channels come from setAdChannel through upData, or
 * from AdConfig.FACE_PRO_CHANNEL_ADS when the list holds fewer than two items. initAd reads
 * mAdListIndex and its posted task advances it, so repeated calls step through the channels and
 * stop past the end. BAIDU and FACEBOOK are the only names that lead to a load.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdItem;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.BaiDuAdFacePro;
import com.obsavel.videoeditor.ads.FaceBookNativeAdFacePro;
import com.obsavel.videoeditor.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄素材物料激励广告控制
 */
public class FaceMaterialProAdHandle {
    private static final String TAG = "faceProAd";
    private static FaceMaterialProAdHandle mIncentiveAdHandle;
    private List<AdItem> mAdChannel;
    /**
     * Index of the channel the next initAd call will use; it is advanced inside the posted task,
     * not in initAd itself.
     */
    private int mAdListIndex = 0;
    private Context mContext;

    public static FaceMaterialProAdHandle getInstance() {
        if (mIncentiveAdHandle == null) {
            mIncentiveAdHandle = new FaceMaterialProAdHandle();
        }
        return mIncentiveAdHandle;
    }

    private FaceMaterialProAdHandle() {
        mContext = VideoEditorApplication.getInstance();
    }

    private String getAdChannelName() {
        return getAdChannel().get(getAdListIndex()).getName();
    }

    private String getAdChannelId() {
        // An out-of-range index reads entry 0 instead. For example, with 2 channels and index 2,
        // the id of the first channel is used.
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
            // An empty list makes upData return null, which puts initAd back on the AdConfig
            // defaults path.
            mAdChannel = upData(adChannel);
        }
    }

    public List<AdItem> getAdChannel() {
        // Fewer than two entries cause all default channel names to be appended with empty ids.
        // This is why a single configured channel still leaves fallbacks to rotate through.
        if (mAdChannel == null || mAdChannel.size() == 0 || mAdChannel.size() == 1) {

            if (mAdChannel == null) {
                mAdChannel = new ArrayList<>();
            }

            for (int i = 0; i < AdConfig.FACE_PRO_CHANNEL_ADS.length; i++) {
                AdItem adItem = new AdItem();
                adItem.setName(AdConfig.FACE_PRO_CHANNEL_ADS[i]);
                adItem.setAd_id("");
                mAdChannel.add(adItem);
            }

        }
        return mAdChannel;
    }

    public void initAd() {
        // Past the end of a set list, calls return without effect until the index is reset.
        if (mAdChannel != null && getAdListIndex() >= mAdChannel.size()) {
            return;
        }
        String adName;
        if (mAdChannel == null) {
            if (getAdListIndex() >= AdConfig.FACE_PRO_CHANNEL_ADS.length) {
                return;
            }
            adName = AdConfig.FACE_PRO_CHANNEL_ADS[getAdListIndex()];
        } else {
            adName = getAdChannelName();
        }
        LogUtil.d(TAG, "获取拍摄素材激励广告物料：次数=" + getAdListIndex() + "广告渠道为=" + adName);
        Handler mHandler = new Handler(mContext.getMainLooper());
        // Reading the id here may fill a null mAdChannel with defaults through getAdChannel. The
        // id is taken before the posted task changes the index.
        final String id = getAdChannelId();
        final String finalAdName = adName;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Advancing before dispatch means the next call moves on even if this network
                // fails to load.
                setAdListIndex(getAdListIndex() + 1);
                if (finalAdName.equals("BAIDU")) {
                    BaiDuAdFacePro.getInstance().initAds(mContext, id);
                } else if (finalAdName.equals("FACEBOOK")) {
                    // The Facebook loader also receives the placement version from
                    // AdTrafficControl along with the channel id.
                    FaceBookNativeAdFacePro.getInstace().initNativeAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
                }
            }
        });
    }


    private List<AdItem> upData(List<AdItem> adChannel) {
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
                    // A duplicate name at position 1 is moved to the end as a copy of entry 0. For
                    // example, [FACEBOOK a, FACEBOOK b, BAIDU c] becomes [FACEBOOK a, BAIDU c,
                    // FACEBOOK a]. The passed list is modified before the copy is made.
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
}
