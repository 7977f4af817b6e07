/*
 * Shows a dialog that offers a native ad from the BaiDuAdExportMosaic singleton, presented as the
 * way to unlock an export that uses mosaic. It uses the excitation ad layout, whose close control
 * is a RelativeLayout. The constructor looks up the views, binds the loaded ad and logs a
 * page-show event. Unlike the other ad dialogs, showAd sets only AdConfig.incentiveADType and no
 * VideoEditorApplication flags. When the dialog stops with an ad still loaded, onStop requests a
 * new load and clears the loaded flag.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.duapps.ad.DuNativeAd;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiDuAdExportMosaic;
import com.obsavel.videoeditor.tool.BaseDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.ImageOptionsFactory;

/**
 * This is a custom dialog for the mosaic export ad
 */

public class MosaicAdDialog extends BaseDialog {
    private RelativeLayout closeLayout;
    private TextView tipText;
    private ImageView bigAdImage;
    private ImageView appIconImage;
    private TextView appDescText;
    private TextView appNameText;
    private TextView installButton;
    private LinearLayout adViewLayout;
    private LinearLayout adChoicesLayout;
    private RelativeLayout adRootLayout;
    private Context mContext;
    private LinearLayout adContainer;

    public MosaicAdDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_excitation_ad);
        mContext = context;
        setCanceledOnTouchOutside(false);
        initViews();
        showAd();
        MobclickAgent.onEvent(mContext, "SUB_PAGE_MOSAICS_SHOW");
    }

    private void initViews() {
        // The img_close id is a RelativeLayout in this layout, so the whole block acts as the
        // close target.
        closeLayout = (RelativeLayout) findViewById(R.id.img_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        tipText = (TextView) findViewById(R.id.tv_incentive_ad_top_tip);
        // The tip string holds the literal token 2222, which is replaced by the localized mosaic
        // name. If the token is missing, the text shows unchanged.
        tipText.setText(mContext.getString(R.string.exprot_unlock_1080).replace("2222", mContext.getString(R.string.mosaic)));
        adViewLayout = (LinearLayout) findViewById(R.id.ly_ad_view);
        adContainer = (LinearLayout) findViewById(R.id.ll_ad);
        adRootLayout = (RelativeLayout) findViewById(R.id.rl_ad);
        // The banner is 2:1 from 85% of the screen width. For example, a 1080 px screen gives 918
        // and a height of 459 px.
        int width = (int) (VideoEditorApplication.getScreenWidth(mContext, true) * 0.85);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, width / 2);
        bigAdImage = (ImageView) findViewById(R.id.iv_big_ad);
        bigAdImage.setLayoutParams(layoutParams);
        appIconImage = (ImageView) findViewById(R.id.iv_app_icon);
        // The third argument is the layout weight of the ad root inside its LinearLayout parent.
        adRootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,17));
        appDescText = (TextView) findViewById(R.id.tv_app_description);
        appNameText = (TextView) findViewById(R.id.tv_app_name);
        installButton = (TextView) findViewById(R.id.btn_install);
        adChoicesLayout = (LinearLayout) findViewById(R.id.ad_choices);
    }

    private void showAd(){
        // With no loaded ad, the ad area is hidden and a failure event is logged before any state
        // is changed.
        if (!BaiDuAdExportMosaic.getInstance().isLoaded()){
            adViewLayout.setVisibility(View.GONE);
            MobclickAgent.onEvent(mContext,"ADS_PAGE_MOSAICS_AD_SHOW_FAILED","三家广告加载失败");
            return;
        }
        // Only the incentive type is recorded here. No application-wide flags are set for mosaic.
        AdConfig.incentiveADType = "download_export_mosaic";
        adViewLayout.setVisibility(View.VISIBLE);
        UserPrefs.setMarkRemove(mContext, false);
        //用于填入广告数据
        DisplayImageOptions iconOption = ImageOptionsFactory.createOptions(R.drawable.bg_add_emptyicon, true, true, true);
        DisplayImageOptions imageOption = ImageOptionsFactory.createOptions(R.drawable.exit_empty_photo, true, true, true);
        if (BaiDuAdExportMosaic.getInstance().isLoaded()){
            LogUtil.d("dialog","BaiDuIncentiveAds");
            DuNativeAd msbAd = BaiDuAdExportMosaic.getInstance().getNativeAd();
            // A null ad or an empty title hides the ad area and ends the attempt. There is no
            // second source to fall back on.
            if (msbAd == null || TextUtils.isEmpty(msbAd.getTitle())){
                adViewLayout.setVisibility(View.GONE);
                MobclickAgent.onEvent(mContext,"ADS_PAGE_MOSAICS_AD_SHOW_FAILED","baidu广告获取内容失败");
                return;
            }
            MobclickAgent.onEvent(mContext,"ADS_PAGE_MOSAICS_AD_SHOW_SUCCESS","BD");
            // Any earlier view binding of this ad object is released before it is bound here.
            msbAd.unregisterView();
            appNameText.setText(AdUtil.showAdNametitle(mContext,msbAd.getTitle(),"baidu",BaiDuAdExportMosaic.getInstance().mBaiduAdPid+""));
            VideoEditorApplication.getInstance().displayImage(msbAd.getIconUrl(), appIconImage, iconOption);
            VideoEditorApplication.getInstance().displayImage(msbAd.getImageUrl(), bigAdImage, imageOption);
            appDescText.setText(msbAd.getShortDesc());
            // The whole container becomes the ad's click target.
            msbAd.registerViewForInteraction(adContainer);
        }else {
            adViewLayout.setVisibility(View.GONE);
            MobclickAgent.onEvent(mContext,"ADS_PAGE_MOSAICS_AD_SHOW_FAILED","五家广告都获取内容失败");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nothing reloads if no ad was loaded when the dialog stopped.
        if (BaiDuAdExportMosaic.getInstance().isLoaded()){
            // The source tag is shown as a toast only in debuggable builds.
            if (Tools.isDebuggable(VideoEditorApplication.getInstance())){
                ToastUtil.showToast("加载gif激励广告：bd");
            }
            BaiDuAdExportMosaic.getInstance().loadAd();
            BaiDuAdExportMosaic.getInstance().setIsLoaded(false);
        }

    }
}
