package com.obsavel.videoeditor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/** Started when an ad is opened or clicked ("isIncentiveAd" tells a rewarded one); it only notes it. */
public class AdsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean incentive = intent != null && intent.getBooleanExtra("isIncentiveAd", false);
        Log.i("AdsService", "ad opened, incentive=" + incentive);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
