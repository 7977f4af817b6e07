/*
 * Picks and starts the My Studio ad load from a provider list, one entry per initAd call. The list
 * comes from setAdChannel after upData reorders it, or from the AdConfig.MySTUDIO_ADS defaults
 * that getAdChannel builds. mAdListIndex marks the next entry, and callers can read or set it
 * through the public getter and setter. initAd reads the name and id on the calling thread, then
 * posts to the main thread, where the index moves on and the matching provider singleton is asked
 * to load.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdItem;
import com.obsavel.videoeditor.ads.AdMobMyStudio;
import com.obsavel.videoeditor.ads.AdMobMyStudioDef;
import com.obsavel.videoeditor.ads.AdTimingMyDraft;
import com.obsavel.videoeditor.ads.AdTimingMyVideo;
import com.obsavel.videoeditor.ads.BaiduAdMyDraft;
import com.obsavel.videoeditor.ads.BaiduAdMyVideo;
import com.obsavel.videoeditor.ads.FaceBookAdMyStudio;
import com.obsavel.videoeditor.ads.FaceBookAdMyStudioDef;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.tool.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads for My Studio: tries the providers in the order of the ad config
 * (AdConfig.MySTUDIO_ADS when the server sent none), the next one each time a load fails,
 * and stops at the end of the list.
 */
public class MyStudioAdHandle {
    private static final String TAG = "MyStudioAdHandle";
    private Context mContext;
    private List<AdItem> mAdChannel;
    private int mAdListIndex = 0;
    /**
     * Created on the first getInstance call and reused afterwards, so the index and the list
     * persist between screens.
     */
    private static MyStudioAdHandle sHandle;

    private MyStudioAdHandle() {
        // The application instance, used for its main looper and as the context that every
        // provider load receives.
        mContext = VideoEditorApplication.getInstance();
    }

    public static MyStudioAdHandle getInstance() {
        if (sHandle == null) {
            sHandle = new MyStudioAdHandle();
        }
        return sHandle;
    }

    private String getAdChannelName() {
        // No bounds check here; initAd calls it only after checking that the index is below the
        // list size.
        return getAdChannel().get(getAdListIndex()).getName();
    }

    private String getAdChannelId() {
        int index = getAdListIndex();
        // Past the end, the id of entry 0 is used: with three entries and index 3, entry 0's id is
        // returned.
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

    /** A null list is ignored; an empty one falls back to AdConfig.MySTUDIO_ADS. */
    public void setAdChannel(List<AdItem> adChannel) {
        if (adChannel != null) {
            mAdChannel = upData(adChannel);
        }
    }

    public List<AdItem> getAdChannel() {
        // Also reached after setAdChannel with an empty list, because upData turns that into null;
        // default entries carry an empty id.
        if (mAdChannel == null || mAdChannel.size() == 0) {
            mAdChannel = new ArrayList<>();
            for (int i = 0; i < AdConfig.MySTUDIO_ADS.length; i++) {
                AdItem item = new AdItem();
                item.setName(AdConfig.MySTUDIO_ADS[i]);
                item.setAd_id("");
                mAdChannel.add(item);
            }
        }
        return mAdChannel;
    }

    /** Starts the current provider's load on the main thread and moves the index on. */
    public void initAd() {
        // Once the index reaches the size, calls do nothing until setAdListIndex moves it back.
        if (getAdListIndex() >= getAdChannel().size()) {
            return;
        }
        final String adNames = getAdChannelName();
        final String id = getAdChannelId();
        LogUtil.d(TAG, "load " + getAdListIndex() + " " + adNames);
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The index moves on before the provider starts, so a later initAd call reaches
                // the next entry; name and id were read before this step.
                setAdListIndex(getAdListIndex() + 1);
                if (adNames.equals("ADMOB")) {
                    AdMobMyStudio.getInstance().initAds(mContext, id);
                } else if (adNames.equals("ADMOB_DEF")) {
                    AdMobMyStudioDef.getInstance().initAds(mContext, id);
                } else if (adNames.equals("FACEBOOK")) {
                    FaceBookAdMyStudio.getInstace().initNativeAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
                } else if (adNames.equals("FACEBOOK_DEF")) {
                    FaceBookAdMyStudioDef.getInstace().initNativeAd(mContext, AdTrafficControl.getInstace().getPlacementIdVersion(), id);
                } else if (adNames.equals("BAIDU")) {
                    // The video and draft Baidu slots both load with the same id.
                    BaiduAdMyVideo.getInstance().initAds(mContext, id);
                    BaiduAdMyDraft.getInstance().initAds(mContext, id);
                } else if (adNames.equals("ADTIMING")) {
                    if (VideoEditorApplication.getInstance().adTimingInitialized) {
                        AdTimingMyVideo.getInstance().onLoadAd(mContext, id);
                        AdTimingMyDraft.getInstance().onLoadAd(mContext, id);
                    } else {
                        // AdTiming is not ready: the index has already moved on, so this goes
                        // straight to the next entry, e.g. [ADTIMING, ADMOB] loads ADMOB. A name
                        // that matches no branch loads nothing, and the chain waits for the next
                        // call.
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
        // A copy, so the caller's list is not reordered.
        List<AdItem> newAdChannel = new ArrayList<>(adChannel);
        // Only entry 1 is compared with entry 0: [A, A', A'', B] becomes [A, A'', B, A'].
        if (newAdChannel.size() > 1 && newAdChannel.get(1).getName().equals(newAdChannel.get(0).getName())) {
            newAdChannel.add(newAdChannel.remove(1));
        }
        return newAdChannel;
    }
}
