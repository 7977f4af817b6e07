/*
 * Loads one Facebook NativeAd from a second placement through a lazily created shared instance and
 * tracks whether it is ready. initNativeAd keeps the Context and starts the load. The callbacks
 * set the isLoaded flag that callers check before getNextNativeAd, and onError also calls
 * MyStudioAdHandle.initAd().
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * Facebook native ad for My Studio (second placement). A failed load hands over to the next provider of
 * MyStudioAdHandle.
 */
public class FaceBookAdMyStudioDef implements AdListener {
    private static final String TAG = "FaceBookAdMyStudioDef";
    private static FaceBookAdMyStudioDef sInstance;
    private Context mContext;
    private NativeAd mNativeAd;
    private boolean isLoaded = false;
    public String mPalcementId = "";

    public static FaceBookAdMyStudioDef getInstace() {
        if (sInstance == null) {
            sInstance = new FaceBookAdMyStudioDef();
        }
        return sInstance;
    }

    /** Loads one ad for the placement id, or the bundled default when it is empty. */
    public void initNativeAd(Context context, int version, String placementId) {
        mContext = context;
        // Null and "" both fall back: initNativeAd(ctx, 1, null) uses the id AdConfigReader gives
        // for the key "FaceBookAdMyStudioDef".
        mPalcementId = placementId == null || placementId.equals("")
                ? AdConfigReader.getInstance().getPlacementId(TAG) : placementId;
        // Every call replaces the NativeAd but not the flag, which keeps its old value until a
        // callback arrives.
        mNativeAd = new NativeAd(context, mPalcementId);
        mNativeAd.setAdListener(this);
        mNativeAd.loadAd();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        LogUtil.d(TAG, "onError " + error.getErrorMessage());
        setIsLoaded(false);
        MyStudioAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.d(TAG, "onAdLoaded " + mPalcementId);
        setIsLoaded(true);
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Uses the Context saved by initNativeAd; each click starts AdsService with isIncentiveAd
        // false.
        Intent intent = new Intent(mContext, AdsService.class);
        intent.putExtra("isIncentiveAd", false);
        mContext.startService(intent);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /**
     * Reading leaves the flag set, so the same ad is returned until the next load replaces it.
     */
    public NativeAd getNextNativeAd() {
        return mNativeAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }
}
