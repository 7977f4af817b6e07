// Stand-in for the AdTiming SDK's NativeAd (no ad SDK here): a placement id loads a placeholder
// (texts from the id, no images) through the main looper; an empty one fails with no fill.
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aiming.mdt.sdk.bean.AdInfo;

public class NativeAd {
    private final String placementId;
    private final NativeAdListener listener;

    public NativeAd(Context context, String placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId == null || placementId.isEmpty()) {
                    listener.onADFail("No Fill");
                } else {
                    listener.onADReady(new AdInfo("Ad " + placementId,
                            "Placeholder ad for " + placementId, null, null));
                }
            }
        });
    }

    public void destroy() {
    }
}
