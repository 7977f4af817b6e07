// Stand-in for the AdTiming SDK's InterstitialAd (no ad SDK here): a placement id loads through the
// main looper (an empty one fails with no fill); show reports the close.
package com.aiming.mdt.sdk.ad.interstitialad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final String placementId;
    private final InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String placementId, InterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = placementId != null && !placementId.isEmpty();
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onADReady();
                } else {
                    listener.onADFail("No Fill");
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADClose();
                }
            }
        });
    }

    public void destroy() {
    }
}
