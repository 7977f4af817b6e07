/*
 * Keeps one shared AdTiming native ad loaded for the material list rows and reports its state to
 * MaterialListAdHandle. onLoadAd resolves the placement id, keeps the context and starts a load.
 * On success the listener stores the AdInfo, builds a new NativeAdView and sets the loaded flag;
 * on failure it clears the flag and asks the handle for its next provider. getNextNativeAd only
 * reads the stored ad, so the flag stays set after a read.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.obsavel.videoeditor.ads.handle.MaterialListAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * AdTiming native ad for the material list rows; callers put their view into mNativeAdView. A failed
 * load hands over to the next provider of MaterialListAdHandle.
 */
public class AdTimingMaterialListAd {
    private static final String TAG = "AdTimingMaterialListAd";
    private static AdTimingMaterialListAd sInstance;
    private Context mContext;
    private NativeAd mNativeAd;
    private AdInfo mAdInfo;
    private boolean isLoaded = false;
    public String mAdTimingID = "";
    public NativeAdView mNativeAdView;

    public static AdTimingMaterialListAd getInstance() {
        if (sInstance == null) {
            sInstance = new AdTimingMaterialListAd();
        }
        return sInstance;
    }

    /** Loads one ad for the placement id, or the bundled default when it is empty. */
    public void onLoadAd(Context context, String placementId) {
        // The listener callbacks use this context to build the view and start AdsService.
        mContext = context;
        // A null or "" id falls back to the config entry keyed by TAG; for example, onLoadAd(ctx,
        // null) loads getPlacementId("AdTimingMaterialListAd").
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
            // Each ready ad gets a fresh view, so a caller that still holds the old mNativeAdView
            // keeps that instance.
            mNativeAdView = new NativeAdView(mContext);
            setIsLoaded(true);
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
            // The handle chooses what loads next; nothing is retried here.
            MaterialListAdHandle.getInstance().initAd();
        }
    };

    public AdInfo getNextNativeAd() {
        // Returns the last ready ad, or null before the first onADReady; a failure does not clear
        // it, so after a failed reload this is still the earlier ad.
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
