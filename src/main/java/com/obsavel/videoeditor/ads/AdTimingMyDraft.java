package com.obsavel.videoeditor.ads;

import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.bean.AdInfo;

/** AdTiming native ad row of My Studio's list; the ad handle fills it when a load succeeds. */
public class AdTimingMyDraft {
    private static AdTimingMyDraft sInstance;
    private AdInfo nativeAd;
    public String mAdTimingID = "";
    public NativeAdView mNativeAdView;

    public static AdTimingMyDraft getInstance() {
        if (sInstance == null) {
            sInstance = new AdTimingMyDraft();
        }
        return sInstance;
    }

    public boolean isLoaded() {
        return nativeAd != null && mNativeAdView != null;
    }

    /** The loaded ad, handed out once. */
    public AdInfo getNextNativeAd() {
        AdInfo ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
