/*
 * Picks the ad network that loads the home-screen interstitial, one channel per initAd call, and
 * starts the load on the main thread. Channels come from setAdChannel through upData, which always
 * yields a list. When that list holds fewer than two items, getAdChannel adds the
 * AdConfig.INTERSTITIAL_ADS defaults. The posted task dispatches by name and then advances
 * mAdListIndex, so the next call tries the next channel and calls past the end do nothing. An
 * uninitialized AdTiming SDK makes the task skip straight to the next channel.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdItem;
import com.obsavel.videoeditor.ads.AdTimingInterstitialAdForHome;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.AdmobInterstitialAdForHome;
import com.obsavel.videoeditor.ads.BaiduInterstitialAdForHome;
import com.obsavel.videoeditor.ads.FaceBookInterstitialAdForHome;
import com.obsavel.videoeditor.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeInterstitialAdHandle {
    private static HomeInterstitialAdHandle mMaterialStoreAdHandle;
    private List<AdItem> mAdChannel;
    private int mAdListIndex = 0;
    private Context mContext;
    /**
     * Set by setHandler and returned by getHandler. initAd posts to its own new main-looper
     * Handler, not to this one.
     */
    private Handler mHandler;
    /**
     * Set to true only when the last dispatch started an AdTiming load, and cleared at the start
     * of each posted task.
     */
    public boolean mAtmAdShow = false;

    public static HomeInterstitialAdHandle getInstance() {
        if (mMaterialStoreAdHandle == null) {
            mMaterialStoreAdHandle = new HomeInterstitialAdHandle();
        }
        return mMaterialStoreAdHandle;
    }

    private HomeInterstitialAdHandle() {
        mContext = VideoEditorApplication.getInstance();
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /** Null until AdTrafficControl has started this handle on the config it got. */
    public Handler getHandler() {
        return mHandler;
    }

    private String getAdChannelName() {
        return getAdChannel().get(getAdListIndex()).getName();
    }

    private String getAdChannelId() {
        // An index beyond the list falls back to entry 0; for example, with 4 channels, index 4
        // reads the first channel's id.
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
        // Null or empty input yields an empty list rather than null, so the next getAdChannel call
        // fills it with defaults.
        mAdChannel = upData(adChannel);
    }

    public List<AdItem> getAdChannel() {
        if (mAdChannel == null || mAdChannel.size() == 0 || mAdChannel.size() == 1) {

            if (mAdChannel == null) {
                mAdChannel = new ArrayList<>();
            }

            for (int i = 0; i < AdConfig.INTERSTITIAL_ADS.length; i++) {
                AdItem adItem = new AdItem();
                adItem.setName(AdConfig.INTERSTITIAL_ADS[i]);
                adItem.setAd_id("");
                mAdChannel.add(adItem);
            }

        }
        return mAdChannel;
    }

    public void initAd() {
        // Once every channel has been tried, calls stop here until setAdListIndex resets the
        // index.
        if (mAdChannel != null && getAdListIndex() >= getAdChannel().size()) {
            return;
        }
        String adName;
        if (mAdChannel == null) {
            if (getAdListIndex() >= AdConfig.INTERSTITIAL_ADS.length) {
                return;
            }
            adName = AdConfig.INTERSTITIAL_ADS[getAdListIndex()];
        } else {
            adName = getAdChannelName();
        }
        MobclickAgent.onEvent(mContext, "ADS_SHARE_INIT", "初始化广告为 ：" + adName);
        LogUtil.log("HomeInterstitialAdHandle", "========adName======" + adName);
        // This local Handler shadows the mHandler field and is bound to the main looper.
        Handler mHandler = new Handler(mContext.getMainLooper());
        final String finalAdName = adName;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAtmAdShow = false;
                if (finalAdName.equals("ADMOB")) {
                    // The id is read when the task runs, using the index before it is advanced
                    // below. It therefore matches the channel named by finalAdName unless the
                    // index changed in between.
                    AdmobInterstitialAdForHome.getInstance().initInterstitialAd(mContext, getAdChannelId());
                } else if (finalAdName.equals("FACEBOOK")) {
                    FaceBookInterstitialAdForHome.getInstance().initInterstitialAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), getAdChannelId());
                } else if (finalAdName.equals("BAIDU")) {
                    BaiduInterstitialAdForHome.getInstance().initAds(mContext, getAdChannelId());
                } else if (finalAdName.equals("ADTIMING_SCREEN")) {
                    // When the SDK is not ready, the task advances the index itself and re-enters
                    // initAd. The return keeps the shared increment at the end from running a
                    // second time.
                    if (VideoEditorApplication.getInstance().adTimingInitialized) {
                        AdTimingInterstitialAdForHome.getInstance().onLoadAd(mContext, getAdChannelId());
                        mAtmAdShow = true;
                    } else {
                        setAdListIndex(getAdListIndex() + 1);
                        initAd();
                        return;
                    }
                }
                // The index advances after dispatch for every path except the AdTiming skip,
                // including names that match no branch.
                setAdListIndex(getAdListIndex() + 1);
            }
        });
    }

    private List<AdItem> upData(List<AdItem> adChannel) {

        if (adChannel != null) {
            if (adChannel.size() > 0) {
                AdItem temAdItem = null;
                for (int adChannelLoop = 0; adChannelLoop < adChannel.size(); adChannelLoop++) {
                    if (adChannelLoop == 0) {
                        temAdItem = adChannel.get(0);
                        continue;
                    } else {
                        if (adChannelLoop == 1) {
                            // A duplicate name in slot 1 is removed and entry 0 is appended,
                            // keeping the size. For example, [BAIDU a, BAIDU b] becomes [BAIDU a,
                            // BAIDU a].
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
            } else {
                // An empty input gives a new empty list, not null, unlike the rewarded-ad handles.
                return new ArrayList<>();
            }


        } else {
            return new ArrayList<>();
        }

    }


}
