/*
 * Keeps one shared AdTiming interstitial for the home screen, with the class itself acting as the
 * SDK listener. onLoadAd resolves the id and starts a load; onADReady sets the flag, while
 * onADFail clears it and asks HomeInterstitialAdHandle for the next provider. showAd plays a ready
 * ad only once per load and records in the application that it was shown.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.aiming.mdt.sdk.ad.interstitialad.InterstitialAd;
import com.aiming.mdt.sdk.ad.interstitialad.InterstitialAdListener;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.HomeInterstitialAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.tool.LogUtil;

/** AdTiming interstitial on the home screen. A failed load hands over to HomeInterstitialAdHandle's next provider. */
public class AdTimingInterstitialAdForHome implements InterstitialAdListener {
    private static final String TAG = "AdTimingInterstitialAdForHome";
    private static AdTimingInterstitialAdForHome sInstance;
    private InterstitialAd mInterstitialAd;
    private boolean isLoaded = false;
    public String mAdTimingID = "";

    public static AdTimingInterstitialAdForHome getInstance() {
        if (sInstance == null) {
            sInstance = new AdTimingInterstitialAdForHome();
        }
        return sInstance;
    }

    /** Loads one interstitial for the placement id, or the bundled default when it is empty. */
    public void onLoadAd(Context context, String placementId) {
        // A null or "" id falls back to the config entry keyed by TAG; for example, onLoadAd(ctx,
        // "") loads getPlacementId("AdTimingInterstitialAdForHome").
        mAdTimingID = placementId == null || placementId.equals("")
                ? AdConfigReader.getInstance().getPlacementId(TAG) : placementId;
        // Passing this instance routes the new ad's callbacks to the methods below.
        mInterstitialAd = new InterstitialAd(context, mAdTimingID, this);
        mInterstitialAd.loadAd();
    }

    @Override
    public void onADReady() {
        isLoaded = true;
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onADFail(String error) {
        LogUtil.d(TAG, "onADFail " + error);
        isLoaded = false;
        // The handle chooses what loads next; nothing is retried here.
        HomeInterstitialAdHandle.getInstance().initAd();
    }

    @Override
    public void onADClose() {
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void showAd(Context context) {
        if (mInterstitialAd != null && isLoaded) {
            // Clearing the flag first means a second showAd before the next onADReady does
            // nothing.
            isLoaded = false;
            mInterstitialAd.show();
            // Sets the application-wide flag that a home interstitial has been shown; nothing in
            // this class resets it.
            VideoEditorApplication.homeInterstitialShown = true;
        }
    }

    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        // The flag is cleared as well, so isLoaded cannot report true once the ad object is gone.
        isLoaded = false;
    }
}
