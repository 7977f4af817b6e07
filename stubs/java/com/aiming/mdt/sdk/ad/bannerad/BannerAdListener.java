// Stand-in for the AdTiming SDK's BannerAdListener (no ad SDK here).
package com.aiming.mdt.sdk.ad.bannerad;

public interface BannerAdListener {
    void onADReady();

    void onADFail(String error);

    void onADClick();
}
