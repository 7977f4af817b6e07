/*
 * Shows a dialog that offers a native ad before a pro material is used, reusing the GIF export
 * dialog layout with a different tip text. showAd tries two ad singletons in a fixed order:
 * BaiDuAdMaterialPro first, then AdTimingMaterialProAd. It binds the first one that reports
 * loaded, either directly into the layout's views or, for the second source, by inflating a
 * separate layout into that SDK's ad view. Static flags on VideoEditorApplication and AdConfig
 * record that a material ad was shown. onStop checks the two sources in the same order and asks
 * the first loaded one to load again, then clears its loaded flag.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.duapps.ad.DuNativeAd;
import com.makerperf.videoeditor.R;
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

/**
 * This is a custom dialog for the pro material ad
 */

public class MaterialAdDialog extends BaseDialog {
    private ImageView closeView;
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

    public MaterialAdDialog(Context context, int themeResId) {
        super(context, themeResId);
        // This is the same layout the GIF export dialog uses, so the view ids below match that
        // dialog.
        setContentView(R.layout.dialog_export_gif_ad);
        mContext = context;
        setCanceledOnTouchOutside(false);
        initViews();
        showAd();
        MobclickAgent.onEvent(mContext, "SUB_PAGE_MATERIAL_SHOW","Editor-theme");
    }

    private void initViews() {
        closeView = (ImageView) findViewById(R.id.img_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        tipText = (TextView) findViewById(R.id.tv_incentive_ad_top_tip);
        tipText.setText(mContext.getString(R.string.material_ad_dialog_title));
        adViewLayout = (LinearLayout) findViewById(R.id.ly_ad_view);
        adContainer = (LinearLayout) findViewById(R.id.ll_ad);
        adRootLayout = (RelativeLayout) findViewById(R.id.rl_ad);
        // The banner is 2:1 from 85% of the screen width. For example, a 720 px wide screen gives
        // 612 and an image height of 306 px.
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
        // The dialog gives up only when neither source reports a loaded ad. In that case the ad
        // area is hidden and a failure event is logged.
        if (!BaiDuAdMaterialPro.getInstance().isLoaded()
                && !AdTimingMaterialProAd.getInstance().isLoaded()){
            adViewLayout.setVisibility(View.GONE);
            MobclickAgent.onEvent(mContext,"ADS_PAGE_MATERIAL_AD_SHOW_FAILED","三家广告加载失败");
            return;
        }
        // isMaterialProUnlocked is reset to false every time an ad is about to be shown. These
        // flags are set before content is checked, so they stay set if binding fails below.
        AdConfig.incentiveADType = "download_pro_material";
        VideoEditorApplication.isMaterialProIncentive = true;
        VideoEditorApplication.isMaterialProUnlocked = false;
        VideoEditorApplication.isMaterialProAdShown = true;
        adViewLayout.setVisibility(View.VISIBLE);
        UserPrefs.setMarkRemove(mContext, false);
        //用于填入广告数据
        DisplayImageOptions iconOption = ImageOptionsFactory.createOptions(R.drawable.bg_add_emptyicon, true, true, true);
        DisplayImageOptions imageOption = ImageOptionsFactory.createOptions(R.drawable.exit_empty_photo, true, true, true);
        // The BaiDu source wins whenever both are loaded. AdTiming is used only when BaiDu reports
        // not loaded.
        if (BaiDuAdMaterialPro.getInstance().isLoaded()){
            LogUtil.d("dialog","BaiDuIncentiveAds");
            DuNativeAd msbAd = BaiDuAdMaterialPro.getInstance().getNativeAd();
            // A null ad or an empty title hides the ad area. It does not fall through to the
            // AdTiming source.
            if (msbAd == null || TextUtils.isEmpty(msbAd.getTitle())){
                adViewLayout.setVisibility(View.GONE);
                MobclickAgent.onEvent(mContext,"ADS_PAGE_MATERIAL_AD_SHOW_FAILED","baidu广告获取内容失败");
                return;
            }
            // Three events are logged: a source-specific success, an overall success tagged by
            // source, and a theme-specific success.
            MobclickAgent.onEvent(mContext,"ADS_PAGE_MATERIAL_AD_SHOW_BAIDU_SUCCESS");
            MobclickAgent.onEvent(mContext,"ADS_PAGE_MATERIAL_AD_SHOW_SUCCESS","BD");
            MobclickAgent.onEvent(mContext,"ADS_PAGE_MATERIAL_AD_SHOW_SUCCESS_THEME","BD");
            // Any earlier view binding of this ad object is released before it is bound to this
            // dialog's container.
            msbAd.unregisterView();
            appNameText.setText(AdUtil.showAdNametitle(mContext,msbAd.getTitle(),"baidu",BaiDuAdMaterialPro.getInstance().mBaiduAdPid+""));
            VideoEditorApplication.getInstance().displayImage(msbAd.getIconUrl(), appIconImage, iconOption);
            VideoEditorApplication.getInstance().displayImage(msbAd.getImageUrl(), bigAdImage, imageOption);
            appDescText.setText(msbAd.getShortDesc());
            // The whole container becomes the click target for the BaiDu ad.
            msbAd.registerViewForInteraction(adContainer);
        } else if (AdTimingMaterialProAd.getInstance().isLoaded()){
            showAdTimingNative();
        } else {
            adViewLayout.setVisibility(View.GONE);
            MobclickAgent.onEvent(mContext,"ADS_PAGE_MATERIAL_AD_SHOW_FAILED","五家广告都获取内容失败");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only one source reloads per stop, and the check order matches showAd, so it is the same
        // source that was shown.
        if (BaiDuAdMaterialPro.getInstance().isLoaded()){
            if (Tools.isDebuggable(VideoEditorApplication.getInstance())){
                ToastUtil.showToast("加载素材激励广告：bd");
            }
            BaiDuAdMaterialPro.getInstance().loadAd();
            BaiDuAdMaterialPro.getInstance().setIsLoaded(false);
        } else if (AdTimingMaterialProAd.getInstance().isLoaded()){
            if (Tools.isDebuggable(VideoEditorApplication.getInstance())){
                ToastUtil.showToast("加载素材激励广告：adtiming");
            }
            // The AdTiming reload is requested with the dialog context and an empty string
            // argument.
            AdTimingMaterialProAd.getInstance().onLoadAd(mContext, "");
            AdTimingMaterialProAd.getInstance().setIsLoaded(false);
        }
    }

    /**
     * Builds the AdTiming ad view and puts it into adContainer, replacing whatever the container
     * held. The SDK view is a single shared instance on the singleton.
     */
    private void showAdTimingNative() {
        AdInfo adInfo = AdTimingMaterialProAd.getInstance().getNextNativeAd();
        // Without a next ad, the ad area is hidden and no show event is logged.
        if (adInfo == null) {
            adViewLayout.setVisibility(View.GONE);
            return;
        }
        MobclickAgent.onEvent(mContext,"ADS_PAGE_MATERIAL_SHOW","atm");

        // The shared ad view may still be attached to an earlier dialog. Android allows a view
        // only one parent, and adding an attached view throws IllegalStateException, so it is
        // detached first.
        ViewParent viewParent = AdTimingMaterialProAd.getInstance().mNativeAdView.getParent();
        if (viewParent != null && viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(AdTimingMaterialProAd.getInstance().mNativeAdView);
        }
        // The content is inflated without a root, so it carries no parent until the SDK view adds
        // it.
        LinearLayout inflateLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.adtiming_native_exit_home, null);
        ImageView iconImage = (ImageView) inflateLayout.findViewById(R.id.iv_ad_icon);
        ImageView coverImage = (ImageView) inflateLayout.findViewById(R.id.iv_ad_img);
        TextView adNameText = (TextView) inflateLayout.findViewById(R.id.tv_ad_name_title);
        TextView adDescText = (TextView) inflateLayout.findViewById(R.id.tv_ad_desc);
        adNameText.setText(AdUtil.showAdNametitle(mContext,adInfo.getTitle(),"adtiming",AdTimingMaterialProAd.getInstance().mAdTimingID));
        adDescText.setText(adInfo.getDesc());
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, halving memory for the
        // decoded icon and cover, which are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).considerExifParams(true).build();
        VideoEditorApplication.getInstance().displayImage(adInfo.getIconUrl(), iconImage, options);
        VideoEditorApplication.getInstance().displayImage(adInfo.getImg().getUrl(), coverImage, options);

        AdTimingMaterialProAd.getInstance().mNativeAdView.addAdView(inflateLayout);
        // The whole container is registered as the call-to-action view, matching how the BaiDu
        // path treats taps.
        List<View> clickviews =  new ArrayList<View>();
        clickviews.add(adContainer);
        AdTimingMaterialProAd.getInstance().mNativeAdView.setCallToActionViews(clickviews);
        // Clearing the container first ensures the SDK view is its only child.
        adContainer.removeAllViews();
        adContainer.addView(AdTimingMaterialProAd.getInstance().mNativeAdView);
    }
}
