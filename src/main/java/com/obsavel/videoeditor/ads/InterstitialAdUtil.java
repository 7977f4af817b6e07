package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.obsavel.videoeditor.ads.handle.HomeInterstitialAdHandle;

public class InterstitialAdUtil {

    private static InterstitialAdUtil instance;

    public static InterstitialAdUtil getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdUtil();
        }
        return instance;
    }

    /** Loads the home interstitial for the screen with the given request code. */
    public void loadAds(int requestCode) {
        HomeInterstitialAdHandle.getInstance().initAd();
    }
}
