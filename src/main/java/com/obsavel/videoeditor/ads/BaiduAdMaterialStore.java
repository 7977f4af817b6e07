/*
 * Keeps one DU native ad ready for the material store, in a singleton created when first
 * requested. initAds must come first: it stores the context, resolves and parses the id, builds
 * the ad, attaches the listener and loads. Callbacks set or clear the flag that isLoaded exposes,
 * and getNativeAd returns the ad itself. An error passes control to MaterialStoreAdHandle, and a
 * click starts AdsService with isIncentiveAd false.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * DU (Baidu) native ad for the material store. A failed load hands over to the next provider of
 * MaterialStoreAdHandle.
 */
public class BaiduAdMaterialStore {
    private static final String TAG = "BaiduAdMaterialStore";
    private static BaiduAdMaterialStore sInstance;
    private Context mContext;
    private DuNativeAd mNativeAd;
    private boolean isLoaded = false;
    /**
     * The parsed id, public and logged on load. It is 0 until initAds runs or when the id is not
     * numeric.
     */
    public int mBaiduID = 0;

    public static BaiduAdMaterialStore getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduAdMaterialStore();
        }
        return sInstance;
    }

    /** Loads one ad for the placement id, or the bundled default when it is empty. */
    public void initAds(Context context, String placementId) {
        mContext = context;
        // A null default still ends as 0, because parseInt throws NumberFormatException for null.
        String id = placementId == null || placementId.equals("")
                ? AdConfigReader.getInstance().getPlacementId(TAG) : placementId;
        try {
            mBaiduID = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            mBaiduID = 0;
        }
        // Each initAds call replaces the ad object held here.
        mNativeAd = new DuNativeAd(context, mBaiduID);
        mNativeAd.setMobulaAdListener(mListener);
        mNativeAd.load();
    }

    /** Loads the next ad for the same placement. */
    public void loadAd() {
        // Does nothing if initAds has not created an ad yet.
        if (mNativeAd != null) {
            mNativeAd.load();
        }
    }

    /**
     * As a field initializer it exists from construction on, before initAds attaches it.
     */
    private final DuAdListener mListener = new DuAdListener() {
        @Override
        public void onError(DuNativeAd ad, AdError error) {
            LogUtil.d(TAG, "onError " + error.getErrorMessage());
            setIsLoaded(false);
            MaterialStoreAdHandle.getInstance().initAd();
        }

        @Override
        public void onAdLoaded(DuNativeAd ad) {
            LogUtil.d(TAG, "onAdLoaded " + mBaiduID);
            setIsLoaded(true);
        }

        @Override
        public void onClick(DuNativeAd ad) {
            Intent intent = new Intent(mContext, AdsService.class);
            // Non-incentive, like the other non-reward placements here.
            intent.putExtra("isIncentiveAd", false);
            mContext.startService(intent);
        }
    };

    public DuNativeAd getNativeAd() {
        return mNativeAd;
    }

    public boolean isLoaded() {
        // The flag is not cleared when the ad is read, only by an error or setIsLoaded(false).
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }
}
