/*
 * Wraps one shared AdTiming interstitial for leaving the home screen and takes its readiness from
 * the SDK object itself rather than from a flag of its own.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.interstitialad.InterstitialAd;

/** AdTiming interstitial shown when leaving the home screen; the exit ad handle loads it. */
public class AdTimingHomeExitInterstitialAd {
    private static AdTimingHomeExitInterstitialAd sInstance;
    private InterstitialAd interstitialAd;

    public static AdTimingHomeExitInterstitialAd getInstance() {
        if (sInstance == null) {
            sInstance = new AdTimingHomeExitInterstitialAd();
        }
        return sInstance;
    }

    public boolean isLoaded() {
        // The ad is ready only when an ad object exists and the SDK's isReady reports true.
        return interstitialAd != null && interstitialAd.isReady();
    }

    public void showAd(Context context) {
        if (isLoaded()) {
            // A call made while the ad is not ready does nothing.
            interstitialAd.show();
        }
    }

    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // After destroy, isLoaded returns false until another ad object is set.
            interstitialAd = null;
        }
    }
}
