// Stand-in for the AdTiming SDK's NativeAdView (no ad SDK here): holds the ad's own view and its
// clickable views.
package com.aiming.mdt.sdk.ad.nativead;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

public class NativeAdView extends RelativeLayout {
    private List<View> callToActionViews;

    public NativeAdView(Context context) {
        super(context);
    }

    public void addAdView(View view) {
        removeAllViews();
        addView(view);
    }

    public void setCallToActionViews(List<View> views) {
        callToActionViews = views;
    }
}
