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

    /**
     * Loads the home interstitial's next provider for the screen with the given request code, once
     * AdTrafficControl has started the handle on the server's list: before that, the default list
     * would use up the list position.
     */
    public void loadAds(int requestCode) {
        if (HomeInterstitialAdHandle.getInstance().getHandler() != null) {
            HomeInterstitialAdHandle.getInstance().initAd();
        }
    }
}
