package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obsavel.videoeditor.ads.handle.WaterMarkAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;

/**
 * Mobvista rewarded video for removing the watermark. The Mobvista SDK is not part of this build,
 * so a load never fills and hands over to WaterMarkAdHandle's next provider.
 */
public class MobvistaRewardedAdWaterMark {
    private static final String TAG = "MobvistaRewardedAdWaterMark";
    private static MobvistaRewardedAdWaterMark sInstance;
    private boolean isLoaded = false;

    public static MobvistaRewardedAdWaterMark getInstance() {
        if (sInstance == null) {
            sInstance = new MobvistaRewardedAdWaterMark();
        }
        return sInstance;
    }

    public void initAds(Context context, String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "no Mobvista SDK: no fill");
                isLoaded = false;
                WaterMarkAdHandle.getInstance().initAd();
            }
        });
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void showAds() {
    }
}
