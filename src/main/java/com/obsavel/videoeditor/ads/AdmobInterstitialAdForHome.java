/*
 * Keeps one shared AdMob interstitial for the home screen. initInterstitialAd resolves the unit
 * id, builds a new ad with its listener and requests it. A load sets the flag, a failure clears it
 * and asks HomeInterstitialAdHandle for the next provider, and closing the ad posts a MessageEvent
 * on the default EventBus. showAd plays a loaded ad once and records in the application that it
 * was shown.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.HomeInterstitialAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.event.MessageEvent;
import com.obsavel.videoeditor.tool.LogUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * AdMob interstitial on the home screen. A failed load hands over to HomeInterstitialAdHandle's next provider;
 * closing it posts a MessageEvent.
 */
public class AdmobInterstitialAdForHome {
    /**
     * Serves both as the log tag and as the key for the default unit id in the ad config.
     */
    private static final String TAG = "home_interstitial";
    private static AdmobInterstitialAdForHome sInstance;
    private InterstitialAd mInterstitialAd;
    private boolean isLoaded = false;
    public String mPalcementId = "";

    public static AdmobInterstitialAdForHome getInstance() {
        if (sInstance == null) {
            sInstance = new AdmobInterstitialAdForHome();
        }
        return sInstance;
    }

    /** Loads one interstitial for the unit id, or the bundled default when it is empty. */
    public void initInterstitialAd(Context context, String adId) {
        // A null or "" id falls back to the config entry keyed by TAG; for example,
        // initInterstitialAd(ctx, null) uses getPlacementId("home_interstitial").
        mPalcementId = adId == null || adId.equals("")
                ? AdConfigReader.getInstance().getPlacementId(TAG) : adId;
        // Each call builds a fresh ad, and the field then points only to the newest one, whose
        // listener updates isLoaded.
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(mPalcementId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                LogUtil.d(TAG, "admob onAdLoaded " + mPalcementId);
                isLoaded = true;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtil.d(TAG, "admob onAdFailedToLoad " + errorCode);
                isLoaded = false;
                // The handle chooses what loads next; nothing is retried here.
                HomeInterstitialAdHandle.getInstance().initAd();
            }

            @Override
            public void onAdClosed() {
                // a home tile tapped while the ad showed goes on now
                EventBus.getDefault().post(new MessageEvent());
            }
        });
        // A default request with no extra targeting; the result arrives through the listener
        // above.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void showAd(Context context) {
        if (mInterstitialAd != null && isLoaded) {
            // Clearing the flag first means a second showAd before the next onAdLoaded does
            // nothing.
            isLoaded = false;
            mInterstitialAd.show();
            // Sets the application-wide flag that a home interstitial has been shown; nothing in
            // this class resets it.
            VideoEditorApplication.homeInterstitialShown = true;
        }
    }
}
