package com.obsavel.videoeditor.ads;

import com.duapps.ad.DuNativeAd;

/** DU (Baidu) native ad row of My Studio's list; the ad handle fills it when a load succeeds. */
public class BaiduAdMyVideo {
    private static BaiduAdMyVideo sInstance;
    private DuNativeAd nativeAd;
    private boolean isLoaded = false;
    public int mBaiduID = 0;

    public static BaiduAdMyVideo getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduAdMyVideo();
        }
        return sInstance;
    }

    public boolean isLoaded() {
        return isLoaded && nativeAd != null;
    }

    public DuNativeAd getNativeAd() {
        return nativeAd;
    }
}
