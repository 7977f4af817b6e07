package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.duapps.ad.AdError;
import com.duapps.ad.DuAdListener;
import com.duapps.ad.DuNativeAd;
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * DU (Baidu) native ad row of My Studio's list, loaded by MyStudioAdHandle. A failed load hands
 * over to the handle's next provider.
 */
public class BaiduAdMyVideo {
    private static BaiduAdMyVideo sInstance;
    private Context mContext;
    private DuNativeAd nativeAd;
    private boolean isLoaded = false;
    public int mBaiduID = 0;

    public static BaiduAdMyVideo getInstance() {
        if (sInstance == null) {
            sInstance = new BaiduAdMyVideo();
        }
        return sInstance;
    }

    /** Loads one ad for the placement id (a number; any other id is 0, which has no fill). */
    public void initAds(Context context, String placementId) {
        mContext = context;
        try {
            mBaiduID = Integer.parseInt(placementId);
        } catch (NumberFormatException e) {
            mBaiduID = 0;
        }
        nativeAd = new DuNativeAd(context, mBaiduID);
        nativeAd.setMobulaAdListener(new DuAdListener() {
            @Override
            public void onError(DuNativeAd ad, AdError error) {
                LogUtil.d("BaiduAdMyVideo", "onError " + error.getErrorMessage());
                isLoaded = false;
                onLoadFailed();
            }

            @Override
            public void onAdLoaded(DuNativeAd ad) {
                isLoaded = true;
            }

            @Override
            public void onClick(DuNativeAd ad) {
                mContext.startService(new Intent(mContext, AdsService.class).putExtra("isIncentiveAd", false));
            }
        });
        nativeAd.load();
    }

    /** The handle tries its next provider. */
    protected void onLoadFailed() {
        MyStudioAdHandle.getInstance().initAd();
    }

    public boolean isLoaded() {
        return isLoaded && nativeAd != null;
    }

    public DuNativeAd getNativeAd() {
        return nativeAd;
    }
}
