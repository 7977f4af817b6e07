package com.obsavel.videoeditor.listener.ad;

import android.view.View;

/** Receives each ad view that the export screen's ad carousel should show next. */
public interface AdScrollListener {
    void onScrollAdView(View adView);
}
