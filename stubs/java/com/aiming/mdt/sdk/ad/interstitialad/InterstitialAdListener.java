// Stand-in for the AdTiming SDK's InterstitialAdListener (no ad SDK here).
package com.aiming.mdt.sdk.ad.interstitialad;

public interface InterstitialAdListener {
    void onADReady();

    void onADClick();

    void onADFail(String error);

    void onADClose();
}
