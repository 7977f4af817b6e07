// Stand-in for Google AdMob's AdListener (no ad SDK here): the callbacks a loader or view reports.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() { }

    public void onAdFailedToLoad(int errorCode) { }

    public void onAdLeftApplication() { }

    public void onAdOpened() { }

    public void onAdLoaded() { }

    public void onAdClicked() { }
}
