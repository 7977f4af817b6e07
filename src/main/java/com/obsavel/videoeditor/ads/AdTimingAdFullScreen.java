/*
 * Keeps one shared AdTiming native ad loaded for the full-screen slot and reports its state to
 * that slot's handle. onLoadAd resolves the placement id, keeps the context and starts a load. On
 * success the listener stores the AdInfo, builds a new NativeAdView, sets the loaded flag and
 * sends a broadcast; on failure it clears the flag and asks FullScreenAdHandle for the next
 * provider. Reading the ad through getNextNativeAd uses it up, so each read clears the flag and
 * starts another round through the handle.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.obsavel.videoeditor.ads.handle.FullScreenAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * AdTiming native ad for the export-progress carousel; callers put their view into mNativeAdView. A failed
 * load hands over to the next provider of FullScreenAdHandle.
 */
public class AdTimingAdFullScreen {
    private static final String TAG = "AdTimingAdFullScreen";
    private static AdTimingAdFullScreen sInstance;
    private Context mContext;
    private NativeAd mNativeAd;
    private AdInfo mAdInfo;
    private boolean isLoaded = false;
    public String mAdTimingID = "";
    public NativeAdView mNativeAdView;

    public static AdTimingAdFullScreen getInstance() {
        if (sInstance == null) {
            sInstance = new AdTimingAdFullScreen();
        }
        return sInstance;
    }

    /** Loads one ad for the placement id, or the bundled default when it is empty. */
    public void onLoadAd(Context context, String placementId) {
        // The listener uses this context to build the view, send the broadcast and start
        // AdsService, so onLoadAd must run before any callback arrives.
        mContext = context;
        // A null or "" id falls back to the config entry keyed by TAG; for example, onLoadAd(ctx,
        // "") loads getPlacementId("AdTimingAdFullScreen").
        mAdTimingID = placementId == null || placementId.equals("")
                ? AdConfigReader.getInstance().getPlacementId(TAG) : placementId;
        mNativeAd = new NativeAd(context, mAdTimingID, mListener);
        mNativeAd.loadAd();
    }

    private final NativeAdListener mListener = new NativeAdListener() {
        @Override
        public void onADReady(AdInfo info) {
            LogUtil.d(TAG, "onADReady " + mAdTimingID);
            mAdInfo = info;
            mNativeAdView = new NativeAdView(mContext);
            setIsLoaded(true);
            // Broadcasts the action ad_full_screen_re so that receivers can pick up the ad that
            // was just stored.
            mContext.sendBroadcast(new Intent("ad_full_screen_re"));
        }

        @Override
        public void onADClick() {
            Intent intent = new Intent(mContext, AdsService.class);
            // false marks this click as coming from a non-incentive ad.
            intent.putExtra("isIncentiveAd", false);
            mContext.startService(intent);
        }

        @Override
        public void onADFail(String error) {
            LogUtil.d(TAG, "onADFail " + error);
            setIsLoaded(false);
            // The retry is left to the handle rather than done here.
            FullScreenAdHandle.getInstance().initAd();
        }
    };

    /** Reading the ad uses it up: the flag is cleared and the next load starts. */
    public AdInfo getNextNativeAd() {
        setIsLoaded(false);
        FullScreenAdHandle.getInstance().initAd();
        // mAdInfo is not cleared, so a second read before the next onADReady returns the same ad
        // while isLoaded reports false.
        return mAdInfo;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public void destroy() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
            // Nulling the field makes a repeated destroy do nothing beyond clearing the flag.
            mNativeAd = null;
        }
        setIsLoaded(false);
    }
}
