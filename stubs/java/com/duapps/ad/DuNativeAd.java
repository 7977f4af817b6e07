// Stand-in for the DU ad SDK's DuNativeAd (no ad SDK here): a placement id above 0 loads a placeholder
// (texts from the id, no images) through the main looper; 0 fails with no fill.
package com.duapps.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class DuNativeAd {
    private final int pid;
    private DuAdListener listener;
    private boolean loaded;
    private View registeredView;

    public DuNativeAd(Context context, int pid) {
        this.pid = pid;
    }

    public void setMobulaAdListener(DuAdListener listener) {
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
                    listener.onAdLoaded(DuNativeAd.this);
                } else {
                    listener.onError(DuNativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getTitle() {
        return loaded ? "Ad " + pid : null;
    }

    public String getShortDesc() {
        return loaded ? "Placeholder ad for " + pid : null;
    }

    public String getCallToAction() {
        return loaded ? "Open" : null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    /** A click on the view reports the ad's click. */
    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(DuNativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
        }
        registeredView = null;
    }
}
