/*
 * Holds one shared AdMob interstitial for leaving the home screen, kept apart from
 * AdmobHomeExitInterstitialAd, and plays it at most once each time the loaded flag is set.
 */
package com.obsavel.videoeditor.ads;

import com.google.android.gms.ads.InterstitialAd;

/** AdMob interstitial shown when leaving the home screen; the exit ad handle loads it. */
public class AdmobHomeExitInterstitialAdDef {
    private static AdmobHomeExitInterstitialAdDef sInstance;
    private InterstitialAd interstitialAd;
    private boolean isLoaded = false;

    public static AdmobHomeExitInterstitialAdDef getInstance() {
        if (sInstance == null) {
            sInstance = new AdmobHomeExitInterstitialAdDef();
        }
        return sInstance;
    }

    public boolean isLoaded() {
        // Both the flag and an ad object are required, so show() is never reached with a null ad.
        return isLoaded && interstitialAd != null;
    }

    public void showAd() {
        if (isLoaded()) {
            // The flag is cleared before show, so repeated calls do nothing until the flag is set
            // again.
            isLoaded = false;
            interstitialAd.show();
        }
    }
}
