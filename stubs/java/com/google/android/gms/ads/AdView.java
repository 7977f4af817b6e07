// Stand-in for Google AdMob's banner AdView (no ad SDK here): loadAd with a unit id shows a plain
// placeholder banner through the main looper; an empty id fails with no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String unitId;
    private AdSize adSize;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A missing unit id or size is reported as a no-fill failure in this stub, unlike
                // AdMob, whose loadAd throws an IllegalStateException when either is unset.
                if (unitId == null || unitId.isEmpty() || adSize == null) {
                    if (listener != null) {
                        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    }
                    return;
                }
                // Draws a plain text banner sized from the dp size and screen density, with the
                // request ignored, instead of a served ad.
                float density = getResources().getDisplayMetrics().density;
                TextView banner = new TextView(getContext());
                banner.setText("Ad " + unitId);
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.BLACK);
                banner.setBackgroundColor(Color.rgb(255, 214, 102));
                removeAllViews();
                addView(banner, new LayoutParams((int) (adSize.getWidth() * density),
                        (int) (adSize.getHeight() * density)));
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
