// Stand-in for the DU ad SDK's interstitial listener (no ad SDK here).
package com.duapps.ad;

public interface InterstitialListener {
    void onAdFail(int errorCode);

    void onAdReceive();

    void onAdPresent();

    void onAdDismissed();

    void onAdClicked();
}
