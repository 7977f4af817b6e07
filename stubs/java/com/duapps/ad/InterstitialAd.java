// Stand-in for the DU ad SDK's InterstitialAd (no ad SDK here): a placement id above 0 loads through
// the main looper (0 fails with no fill); show reports presented, then dismissed.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final int pid;
    private InterstitialListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, int pid) {
        this.pid = pid;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = pid > 0;
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdReceive();
                } else {
                    listener.onAdFail(AdError.NO_FILL_ERROR_CODE);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdPresent();
                    listener.onAdDismissed();
                }
            }
        });
    }
}
