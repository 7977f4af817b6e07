/*
 * Shows a dialog offering one native ad as the price of downloading pro material. It follows the
 * same steps as the 1080p dialog: the views are sized, then BaiDuAdMaterialPro is tried, and
 * AdTimingMaterialProAd only when Baidu is not loaded. Showing sets VideoEditorApplication flags
 * and AdConfig.incentiveADType. The AdTiming ad is drawn into mNativeAdView, a view held by the
 * provider singleton, so it is detached from any earlier parent before reuse. On stop, the loaded
 * provider, checked in the same order, starts a new fetch and its loaded flag is cleared.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aiming.mdt.sdk.bean.AdInfo;
import com.duapps.ad.DuNativeAd;
import com.makerperf.videoeditor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdTimingMaterialProAd;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialPro;
import com.obsavel.videoeditor.tool.BaseDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.ImageOptionsFactory;

import java.util.ArrayList;
import java.util.List;

public class MaterialExportAdDialog extends BaseDialog {
    private Context context;
    private LinearLayout adViewLayout;
    private RelativeLayout adRootLayout;
    private ImageView appIconImage;
    private TextView appNameText;
    private TextView appDescText;
    private TextView installButton;
    private ImageView bigAdImage;
    private LinearLayout adContainer;
    private LinearLayout adChoicesLayout;
    private TextView titleText;
    private ImageView closeImage;
    /**
     * setContentView must come before initViews, and initViews before loadAds, because each step
     * needs the views the previous one prepared. The show event is sent whatever the ad outcome,
     * labelled Material-pro.
     */
    public MaterialExportAdDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_export_gif_ad);
        this.context = context;
        // Outside touches are ignored, so the dialog closes only through cancel(), for example
        // from the close icon.
        setCanceledOnTouchOutside(false);
        initViews();
        loadAds();
        MobclickAgent.onEvent(MaterialExportAdDialog.this.context, "SUB_PAGE_MATERIAL_SHOW","Material-pro");
    }

    private void initViews() {
        closeImage = (ImageView) findViewById(R.id.img_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        titleText = (TextView) findViewById(R.id.tv_incentive_ad_top_tip);
        titleText.setText(context.getString(R.string.material_ad_dialog_title));
        titleText = (TextView)findViewById(R.id.tv_incentive_ad_top_tip);
        adViewLayout = (LinearLayout)findViewById(R.id.ly_ad_view);
        adContainer = (LinearLayout)findViewById(R.id.ll_ad);
        adRootLayout = (RelativeLayout)findViewById(R.id.rl_ad);
        // Same sizing as the export dialog: for example, a 720 px wide screen gives 612 and a 306
        // px tall 2:1 banner image.
        int width = (int)(VideoEditorApplication.getScreenWidth(context,true) * 0.85);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                width / 2);
        bigAdImage = (ImageView)findViewById(R.id.iv_big_ad);
        bigAdImage.setLayoutParams(params);
        appIconImage = (ImageView)findViewById(R.id.iv_app_icon);
        adRootLayout.setLayoutParams(new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, 17));
        appDescText = (TextView) findViewById(R.id.tv_app_description);
        appNameText = (TextView)findViewById(R.id.tv_app_name);
        installButton = (TextView)findViewById(R.id.btn_install);
        adChoicesLayout = (LinearLayout) findViewById(R.id.ad_choices);
    }

    /**
     * Chooses at most one ad, Baidu before AdTiming, binds it into the views and logs the result
     * to Umeng.
     */
    private void loadAds() {
        if(BaiDuAdMaterialPro.getInstance().isLoaded() || AdTimingMaterialProAd.getInstance().isLoaded()) {
            // The type and flags are set before any content check, so they stay set even if a
            // later branch hides the ad area.
            AdConfig.incentiveADType = "download_pro_material";
            VideoEditorApplication.isShowMaterialProAd = true;
            VideoEditorApplication.isMaterialProAdPending = true;
            adViewLayout.setVisibility(View.VISIBLE);
            UserPrefs.setMarkRemove(context,false);
            DisplayImageOptions iconOptions = ImageOptionsFactory.createDisplayOptions(
                    R.drawable.bg_add_emptyicon,true,true,true);
            DisplayImageOptions imageOptions = ImageOptionsFactory.createDisplayOptions(
                    R.drawable.exit_empty_photo,true,true,true);
            // When both providers are loaded, Baidu is used and the AdTiming ad is kept for a
            // later dialog.
            if (BaiDuAdMaterialPro.getInstance().isLoaded()) {
                LogUtil.d("dialog","BaiDuIncentiveAds");
                DuNativeAd adInfo = BaiDuAdMaterialPro.getInstance().getNativeAd();
                // A null ad or one with an empty title counts as a failed fetch.
                if(adInfo != null && !TextUtils.isEmpty(adInfo.getTitle())){
                    MobclickAgent.onEvent(context,"ADS_PAGE_MATERIAL_AD_SHOW_BAIDU_SUCCESS");
                    MobclickAgent.onEvent(context,"ADS_PAGE_MATERIAL_AD_SHOW_SUCCESS","BD");
                    MobclickAgent.onEvent(context,"ADS_PAGE_MATERIAL_AD_SHOW_SUCCESS_MS","BD");
                    // Any earlier registration of this ad object is cleared before it is bound to
                    // this dialog's container.
                    adInfo.unregisterView();
                    appNameText.setText(AdUtil.showAdNametitle(context,adInfo.getTitle(),"baidu",
                            BaiDuAdMaterialPro.getInstance().mBaiduAdPid+""));
                    VideoEditorApplication.getInstance().displayImage(adInfo.getIconUrl(), appIconImage, iconOptions);
                    VideoEditorApplication.getInstance().displayImage(adInfo.getImageUrl(), bigAdImage, imageOptions);
                    appDescText.setText(adInfo.getShortDesc());
                    // The whole adContainer becomes the Baidu click target.
                    adInfo.registerViewForInteraction(adContainer);
                } else {
                    adViewLayout.setVisibility(View.GONE);
                    MobclickAgent.onEvent(context,"ADS_PAGE_MATERIAL_AD_SHOW_FAILED","baidu广告获取内容失败");
                }
            } else if (AdTimingMaterialProAd.getInstance().isLoaded()) {
                // showAdTimingAd hides the ad area itself when the provider returns no ad.
                showAdTimingAd();
            } else {
                // Reachable only if both loaded flags change between the outer and inner checks.
                adViewLayout.setVisibility(View.GONE);
                MobclickAgent.onEvent(context,"ADS_PAGE_MATERIAL_AD_SHOW_FAILED",
                        "五家广告都获取内容失败");
            }
        } else {
            // Neither provider was loaded when the dialog was built, so no ad flags are touched.
            adViewLayout.setVisibility(View.GONE);
            MobclickAgent.onEvent(context,"ADS_PAGE_MATERIAL_AD_SHOW_FAILED","三家广告加载失败");
        }
    }

    /**
     * Refreshes only the provider this dialog would have used, so the consumed ad is not offered
     * again. It does nothing if neither provider is loaded.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(BaiDuAdMaterialPro.getInstance().isLoaded()) {
            if(Tools.isDebugMode(VideoEditorApplication.getInstance())){
                ToastUtil.showToast("加载素材激励广告：bd");
            }
            BaiDuAdMaterialPro.getInstance().loadAd();
            // Clearing the flag right after starting the fetch makes the next isLoaded() check
            // report false.
            BaiDuAdMaterialPro.getInstance().setIsLoaded(false);
        } else if(AdTimingMaterialProAd.getInstance().isLoaded()){
            if(Tools.isDebugMode(VideoEditorApplication.getInstance())){
                ToastUtil.showToast("加载素材激励广告：adtiming");
            }
            // AdTiming is refetched through onLoadAd with an empty second argument.
            AdTimingMaterialProAd.getInstance().onLoadAd(context,"");
            AdTimingMaterialProAd.getInstance().setIsLoaded(false);
        }
    }

    /**
     * Builds a layout with icon, image, title and description for the next AdTiming ad. It places
     * that layout inside the provider's shared mNativeAdView and puts that view into adContainer.
     */
    private void showAdTimingAd() {
        AdInfo adInfo = AdTimingMaterialProAd.getInstance().getNextNativeAd();
        if (adInfo != null) {
            MobclickAgent.onEvent(context,"ADS_PAGE_MATERIAL_SHOW","atm");
            // An Android view can have only one parent, and adding it again while it is still
            // attached throws IllegalStateException. So mNativeAdView is detached from whatever
            // container last held it, such as an earlier dialog.
            ViewParent viewParent = AdTimingMaterialProAd.getInstance().mNativeAdView.getParent();
            if (viewParent != null && (viewParent instanceof ViewGroup)) {
                ((ViewGroup) viewParent).removeView(AdTimingMaterialProAd.getInstance().mNativeAdView) ;
            }
            LinearLayout adTimingNativeLayout = (LinearLayout) LayoutInflater.from(context).
                    inflate(R.layout.adtiming_native_exit_home, null);
            ImageView nativeAdIcon = (ImageView) adTimingNativeLayout.findViewById(R.id.iv_ad_icon);
            ImageView nativeAdImage = (ImageView) adTimingNativeLayout.findViewById(R.id.iv_ad_img);
            TextView nativeAdTitle = (TextView) adTimingNativeLayout.findViewById(R.id.tv_ad_name_title);
            TextView nativeAdDes = (TextView) adTimingNativeLayout.findViewById(R.id.tv_ad_desc);
            nativeAdTitle.setText(AdUtil.showAdNametitle(context,adInfo.getTitle(),"adtiming",
                    AdTimingMaterialProAd.getInstance().mAdTimingID));
            nativeAdDes.setText(adInfo.getDesc());

            // Unlike the Baidu options these have no placeholders. RGB_565 uses 2 bytes per pixel
            // instead of 4 for ARGB_8888, which halves memory per bitmap.
            DisplayImageOptions cp = new DisplayImageOptions.Builder().cacheInMemory(true).
                    bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).considerExifParams(true).build();
            VideoEditorApplication.getInstance().displayImage(adInfo.getIconUrl(), nativeAdIcon, cp);
            VideoEditorApplication.getInstance().displayImage(adInfo.getImg().getUrl(), nativeAdImage, cp);
            //添加视图
            AdTimingMaterialProAd.getInstance().mNativeAdView.addAdView(adTimingNativeLayout);
            //通知广告联盟视图被点击和显示的控件
            List<View> viewList = new ArrayList<>();
            // The container is registered with the AdTiming view as the view that reacts to
            // clicks.
            viewList.add(adContainer);
            AdTimingMaterialProAd.getInstance().mNativeAdView.setCallToActionViews(viewList);
            // After this, adContainer holds only the native ad view, which now wraps the inflated
            // layout.
            adContainer.removeAllViews();
            adContainer.addView(AdTimingMaterialProAd.getInstance().mNativeAdView);
        } else {
            // A null ad hides the ad area for this branch.
            adViewLayout.setVisibility(View.GONE);
        }
    }
}
