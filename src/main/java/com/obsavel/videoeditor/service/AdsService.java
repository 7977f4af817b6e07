package com.obsavel.videoeditor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.ads.AdConfig;

/**
 * Started when an ad is opened or clicked ("isIncentiveAd" tells a rewarded one). A rewarded ad
 * unlocks for 24 hours what the last ad dialog offered (AdConfig.incentiveADType) and tells the
 * screens waiting for it ("ad_download_to_gp").
 */
public class AdsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean incentive = intent != null && intent.getBooleanExtra("isIncentiveAd", false);
        Log.i("AdsService", "ad opened, incentive=" + incentive + " " + AdConfig.incentiveADType);
        if (incentive) {
            switch (AdConfig.incentiveADType) {
                case "download_export_1080p":
                    UserPrefs.setExportLockAd(this, true);
                    break;
                case "download_export_gif":
                    UserPrefs.setExportGifLockAd(this, true);
                    break;
                case "download_export_mosaic":
                    UserPrefs.setExportMosaicLockAd(this, true);
                    break;
                case "download_pro_material":
                    UserPrefs.setMaterialLockAd(this, true);
                    break;
            }
            sendBroadcast(new Intent("ad_download_to_gp"));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
