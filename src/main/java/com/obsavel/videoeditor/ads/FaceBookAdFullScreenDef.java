package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.obsavel.videoeditor.ads.handle.FullScreenAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * Facebook native ad for the export-progress carousel (second placement). A failed load hands over to the next provider of
 * FullScreenAdHandle.
 */
public class FaceBookAdFullScreenDef implements AdListener {
    private static final String TAG = "FaceBookAdFullScreenDef";
    private static FaceBookAdFullScreenDef sInstance;
    private Context mContext;
    private NativeAd mNativeAd;
    private boolean isLoaded = false;
    public String mPalcementId = "";

    public static FaceBookAdFullScreenDef getInstace() {
        if (sInstance == null) {
            sInstance = new FaceBookAdFullScreenDef();
        }
        return sInstance;
    }

    /** Loads one ad for the placement id, or the bundled default when it is empty. */
    public void initNativeAd(Context context, int version, String placementId) {
        mContext = context;
        mPalcementId = placementId == null || placementId.equals("")
                ? AdConfigReader.getInstance().getPlacementId(TAG) : placementId;
        mNativeAd = new NativeAd(context, mPalcementId);
        mNativeAd.setAdListener(this);
        mNativeAd.loadAd();
    }

    @Override
    public void onError(Ad ad, AdError error) {
        LogUtil.d(TAG, "onError " + error.getErrorMessage());
        setIsLoaded(false);
        FullScreenAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        LogUtil.d(TAG, "onAdLoaded " + mPalcementId);
        setIsLoaded(true);
        mContext.sendBroadcast(new Intent("ad_full_screen_re"));
    }

    @Override
    public void onAdClicked(Ad ad) {
        Intent intent = new Intent(mContext, AdsService.class);
        intent.putExtra("isIncentiveAd", false);
        mContext.startService(intent);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    /** Reading the ad uses it up: the flag is cleared and the next load starts. */
    public NativeAd getNextNativeAd() {
        setIsLoaded(false);
        FullScreenAdHandle.getInstance().initAd();
        return mNativeAd;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setIsLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }
}
