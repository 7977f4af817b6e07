package com.obsavel.videoeditor.ads;

import com.duapps.ad.InterstitialAd;

/** DU (Baidu) interstitial shown when leaving the home screen; the exit ad handle loads it. */
public class BaiduInterstitialHomeExitAd {
    private static BaiduInterstitialHomeExitAd sInstance;
    private InterstitialAd interstitialAd;
    private boolean isLoaded = false;

    public static BaiduInterstitialHomeExitAd getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduInterstitialHomeExitAd();
        }
        return sInstance;
    }

    public boolean isLoaded() {
        return isLoaded && interstitialAd != null;
    }

    public void showAd() {
        if (isLoaded()) {
            isLoaded = false;
            interstitialAd.show();
        }
    }

    /** Drops the shown ad. */
    public void destroyShow() {
        interstitialAd = null;
        isLoaded = false;
    }
}
