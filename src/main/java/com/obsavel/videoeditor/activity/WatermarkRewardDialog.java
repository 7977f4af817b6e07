/*
 * Shows a dialog that offers two ways to remove the watermark: watch a rewarded video or buy an
 * in-app product. The video row is made visible only if an AdMob or Mobvista rewarded ad is
 * already loaded when the dialog is built; otherwise a no-ad event is logged. Every click, on
 * video, purchase or close, logs its own tracking event.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.ads.AdMobRewardedAdWaterMark;
import com.obsavel.videoeditor.ads.MobvistaRewardedAdWaterMark;
import com.obsavel.videoeditor.analytics.EventTracker;
import com.obsavel.videoeditor.billing.InAppPurchaseUtil;

public class WatermarkRewardDialog extends Dialog implements View.OnClickListener{
    private RelativeLayout rewardVideoLayout;
    private RelativeLayout vipLayout;
    private ImageView closeImage;
    private Context context;
    /**
     * The style and layout are set before initViews, because the lookups there need the content
     * view.
     */
    public WatermarkRewardDialog(Context context) {
        super(context, R.style.style_dialog_google_buy_remove_water);
        this.context = context;
        setContentView(R.layout.layout_dialog_google_buy_remove_water);
        initViews();
    }

    private void initViews() {
        rewardVideoLayout = (RelativeLayout) findViewById(R.id.rl_play_reware_video);
        vipLayout = (RelativeLayout)findViewById(R.id.giv_goole_buy_vip);
        closeImage = (ImageView)findViewById(R.id.iv_close_water_dialog);
        rewardVideoLayout.setOnClickListener(this);
        vipLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        // Availability is checked once, here. Because this is the only place the row is made
        // visible, it keeps the layout's own visibility when neither ad is loaded.
        if(AdMobRewardedAdWaterMark.getInstance().isLoaded() ||
                MobvistaRewardedAdWaterMark.getInstance().isLoaded()) {
            rewardVideoLayout.setVisibility(View.VISIBLE);
        } else {
            EventTracker.trackEvent(context, "WATERMARK_CLICK_NO_AD", "水印弹窗");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_play_reware_video:
                // AdMob is preferred. If neither ad is still loaded at click time, no video is
                // shown, but the click event is still logged.
                if(AdMobRewardedAdWaterMark.getInstance().isLoaded()) {
                    AdMobRewardedAdWaterMark.getInstance().showAds();
                } else if(MobvistaRewardedAdWaterMark.getInstance().isLoaded()) {
                    MobvistaRewardedAdWaterMark.getInstance().showAds();
                }
                EventTracker.trackEvent(context, "WATERMARK_CLICK_AD", "水印弹窗");
                break;
            case R.id.giv_goole_buy_vip:
                // Starts a purchase for one fixed product id; this dialog stays open while it
                // runs.
                InAppPurchaseUtil.startPurchase(context, "watermaker", "google_play_inapp_single_1003");
                EventTracker.trackEvent(context, "WATERMARK_CLICK_VIP", "水印弹窗");
                break;
            case R.id.iv_close_water_dialog:
                dismiss();
                EventTracker.trackEvent(context, "WATERMARK_CLICK_CLOSE","水印弹窗");
                break;
        }
    }
}
