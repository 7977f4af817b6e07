package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.aiming.mdt.sdk.ad.nativead.NativeAd;
import com.aiming.mdt.sdk.ad.nativead.NativeAdListener;
import com.aiming.mdt.sdk.ad.nativead.NativeAdView;
import com.aiming.mdt.sdk.bean.AdInfo;
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * AdTiming native ad row of My Studio's list, loaded by MyStudioAdHandle; callers put their view
 * into mNativeAdView. A failed load hands over to the handle's next provider.
 */
public class AdTimingMyVideo {
    private static AdTimingMyVideo sInstance;
    private Context mContext;
    private AdInfo nativeAd;
    public String mAdTimingID = "";
    public NativeAdView mNativeAdView;

    public static AdTimingMyVideo getInstance() {
        if (sInstance == null) {
            sInstance = new AdTimingMyVideo();
        }
        return sInstance;
    }

    /** Loads one ad for the placement id. */
    public void onLoadAd(Context context, String placementId) {
        mContext = context;
        mAdTimingID = placementId;
        new NativeAd(context, placementId, new NativeAdListener() {
            @Override
            public void onADReady(AdInfo info) {
                nativeAd = info;
                mNativeAdView = new NativeAdView(mContext);
            }

            @Override
            public void onADClick() {
                mContext.startService(new Intent(mContext, AdsService.class).putExtra("isIncentiveAd", false));
            }

            @Override
            public void onADFail(String error) {
                LogUtil.d("AdTimingMyVideo", "onADFail " + error);
                nativeAd = null;
                onLoadFailed();
            }
        }).loadAd();
    }

    /** The handle tries its next provider. */
    protected void onLoadFailed() {
        MyStudioAdHandle.getInstance().initAd();
    }

    public boolean isLoaded() {
        return nativeAd != null && mNativeAdView != null;
    }

    /** The loaded ad, handed out once. */
    public AdInfo getNextNativeAd() {
        AdInfo ad = nativeAd;
        nativeAd = null;
        return ad;
    }
}
