package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.os.Handler;

public class AdsInitUtil {

    /** Set once the ads were started in this process. */
    public static boolean is_ads_init = false;

    /** Fetches the ad config and starts every placement's first provider; fetches the lock-screen config. */
    public static void initAllAds(Context context, Handler handler) {
        AdTrafficControl.getInstace().getShuffleAdType(context, handler);
        AdPowerControl.getInstace().getRequestData(context);
    }
}
