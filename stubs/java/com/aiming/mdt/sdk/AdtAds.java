// Stand-in for the AdTiming SDK's start: a non-empty app key starts it, an empty one fails; the
// answer comes through the main looper after the call returns.
package com.aiming.mdt.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdtAds {

    public static void init(Activity activity, final String appKey, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appKey == null || appKey.isEmpty()) {
                    callback.onError("empty app key");
                } else {
                    callback.onSuccess();
                }
            }
        });
    }
}
