/*
 * Loads one DU interstitial for the home screen, through a lazily built singleton that also serves
 * as its own listener. initAds resolves the placement id or its default, parses it, builds the ad
 * and loads it. onAdReceive sets the flag that showAd requires, and onAdFail clears it and passes
 * control to HomeInterstitialAdHandle. No context is stored, so showing the ad needs no context of
 * its own.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.duapps.ad.InterstitialAd;
import com.duapps.ad.InterstitialListener;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.HomeInterstitialAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.tool.LogUtil;

/** DU (Baidu) interstitial on the home screen. A failed load hands over to HomeInterstitialAdHandle's next provider. */
public class BaiduInterstitialAdForHome implements InterstitialListener {
    private static final String TAG = "BaiduInterstitialAdForHome";
    private static BaiduInterstitialAdForHome sInstance;
    private InterstitialAd mInterstitialAd;
    private boolean isLoaded = false;
    /**
     * Last parsed id. It is 0 until initAds runs, and also when the id is not a number, null
     * included, because parseInt throws NumberFormatException.
     */
    public int mBaiduID = 0;

    public static BaiduInterstitialAdForHome getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduInterstitialAdForHome();
        }
        return sInstance;
    }

    /** Loads one interstitial for the placement id, or the bundled default when it is empty. */
    public void initAds(Context context, String placementId) {
        String id = placementId == null || placementId.equals("")
                ? AdConfigReader.getInstance().getPlacementId(TAG) : placementId;
        try {
            mBaiduID = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            mBaiduID = 0;
        }
        // Each call replaces the previous interstitial. Registering this object before load routes
        // all callbacks here.
        mInterstitialAd = new InterstitialAd(context, mBaiduID);
        mInterstitialAd.setInterstitialListener(this);
        mInterstitialAd.load();
    }

    @Override
    public void onAdFail(int errorCode) {
        LogUtil.d(TAG, "onAdFail " + errorCode);
        isLoaded = false;
        HomeInterstitialAdHandle.getInstance().initAd();
    }

    @Override
    public void onAdReceive() {
        isLoaded = true;
    }

    /**
     * Present, dismiss and click need no action from this class.
     */
    @Override
    public void onAdPresent() {
    }

    @Override
    public void onAdDismissed() {
    }

    @Override
    public void onAdClicked() {
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void showAd(Context context) {
        // Does nothing before initAds or before an ad has arrived.
        if (mInterstitialAd != null && isLoaded) {
            // Cleared before show, so a repeated call cannot show the same ad twice. No reload
            // follows, so another ad needs a new initAds call.
            isLoaded = false;
            mInterstitialAd.show();
            VideoEditorApplication.homeInterstitialShown = true;
        }
    }
}
