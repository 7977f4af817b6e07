package com.obsavel.videoeditor.ads.adinterface;

/** What a rewarded-ad dialog reports for its entry type (ex1080p, promaterials, mosaic, exgif). */
public interface AdDiaLogListener {
    void onShowDialogFail(String type);

    void onShowAd(String channel);

    void onDialogDismiss(String type);
}
