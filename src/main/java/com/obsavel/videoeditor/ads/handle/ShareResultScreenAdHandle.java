/*
 * Loads the share-result interstitial one provider at a time from the fixed
 * AdConfig.SHARE_RESULT_SCREEN_ADS list, with no server list involved. onLoadAdHandle picks the
 * entry and moves the index on at once, then posts the load to the main thread.
 */
package com.obsavel.videoeditor.ads.handle;

import android.content.Context;
import android.os.Handler;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.FaceBookInterstitialShareResultAd;
import com.obsavel.videoeditor.ads.FaceBookInterstitialShareResultAdDef;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * Interstitial for the share result: each call loads the next provider of
 * AdConfig.SHARE_RESULT_SCREEN_ADS and stops at the end of the list.
 */
public class ShareResultScreenAdHandle {
    private static final String TAG = "ShareResultScreenAdHandle";
    private static ShareResultScreenAdHandle sHandle;
    private Context mContext;
    /**
     * Never reset, so once it is past the end every later call returns at once for the singleton's
     * life.
     */
    private int mAdListIndex = 0;

    private ShareResultScreenAdHandle() {
        mContext = VideoEditorApplication.getInstance();
    }

    public static ShareResultScreenAdHandle getInstance() {
        if (sHandle == null) {
            sHandle = new ShareResultScreenAdHandle();
        }
        return sHandle;
    }

    public void onLoadAdHandle() {
        if (mAdListIndex >= AdConfig.SHARE_RESULT_SCREEN_ADS.length) {
            return;
        }
        // Read, then incremented, on the calling thread: with two entries, calls one and two load
        // entries 0 and 1, and call three returns.
        final String adName = AdConfig.SHARE_RESULT_SCREEN_ADS[mAdListIndex++];
        LogUtil.d(TAG, "load " + adName);
        new Handler(mContext.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Read when the task runs, not when it is posted. Names other than the two below
                // use up a slot without loading anything.
                int version = AdTrafficControl.getInstace().getPlacementIdVersion();
                if (adName.equals("FACEBOOK")) {
                    FaceBookInterstitialShareResultAd.getInstance().initInterstitialAd(mContext, version, "");
                } else if (adName.equals("FACEBOOK_DEF")) {
                    FaceBookInterstitialShareResultAdDef.getInstance().initInterstitialAd(mContext, version, "");
                }
            }
        });
    }
}
