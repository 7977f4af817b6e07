// Stand-in for Google AdMob's AdLoader (no ad SDK here): a non-empty unit id delivers a placeholder
// native ad through the main looper after loadAd returns; an empty id fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final String unitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        unitId = builder.unitId;
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    /**
     * The request is ignored here and only the unit id decides the outcome, where the SDK sends
     * the request to its servers for a real ad.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (unitId == null || unitId.isEmpty()) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                if (nativeListener != null) {
                    nativeListener.onUnifiedNativeAdLoaded(new Placeholder(unitId));
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public static class Builder {
        private final String unitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String unitId) {
            this.unitId = unitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /**
     * Stands in for a served ad with fixed texts built from the unit id and no icon, so every load
     * of one unit id gives the same headline, body and call to action.
     */
    private static class Placeholder extends UnifiedNativeAd {
        private final String unitId;

        Placeholder(String unitId) {
            this.unitId = unitId;
        }

        @Override
        public String getHeadline() {
            return "Ad " + unitId;
        }

        @Override
        public String getBody() {
            return "Placeholder ad for " + unitId;
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public NativeAd.Image getIcon() {
            return null;
        }
    }
}
