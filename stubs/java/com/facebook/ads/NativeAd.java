// Stand-in for Facebook Audience Network's NativeAd (no ad SDK here): a placement id loads a
// placeholder (texts from the id, no images) through the main looper; an empty one fails with no fill.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private final String placementId;
    private AdListener listener;
    private boolean loaded;
    private View registeredView;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = placementId != null && !placementId.isEmpty();
                if (listener == null) {
                    return;
                }
                if (loaded) {
                    listener.onAdLoaded(NativeAd.this);
                } else {
                    listener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public String getAdTitle() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdBody() {
        return loaded ? "Placeholder ad for " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Open" : null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    /** The placeholder has no images, so there is nothing to show. */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    /** A click on one of the clickable views reports the ad's click. */
    public void registerViewForInteraction(View view, List<View> clickableViews) {
        registeredView = view;
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeAd.this);
                    }
                }
            });
        }
    }

    public void unregisterView() {
        registeredView = null;
    }

    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
