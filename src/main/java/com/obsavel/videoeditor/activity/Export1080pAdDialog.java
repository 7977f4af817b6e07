/*
 * Shows a dialog that offers one preloaded native ad as the way to unlock 1080p export. The
 * constructor loads the layout, sizes the ad views and then picks a provider. BaiDuAdExport is
 * tried first, and FaceBookNativeAdExport only when Baidu is not loaded. If neither provider
 * yields content, the ad area is hidden. Once a provider reports loaded, static flags on
 * VideoEditorApplication and AdConfig.incentiveADType are set for the rest of the app to read.
 * When the dialog stops, the provider that was loaded, checked in the same order, starts a new
 * fetch and has its loaded flag cleared, so the shown ad is not offered again.
 */
package com.obsavel.videoeditor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duapps.ad.DuNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.makerperf.videoeditor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiDuAdExport;
import com.obsavel.videoeditor.ads.FaceBookNativeAdExport;
import com.obsavel.videoeditor.tool.BaseDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.ImageOptionsFactory;
import com.obsavel.videoeditor.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class Export1080pAdDialog extends BaseDialog{
    private Context context;
    private LinearLayout adViewLayout;
    private RelativeLayout adRootLayout;
    private TextView topTipText;
    private ImageView appIconImage;
    private TextView appNameText;
    private TextView appDescText;
    private TextView installButton;
    private ImageView bigAdImage;
    private LinearLayout adContainer;
    /**
     * True only while the ad area is visible with provider content; each failure branch in loadAds
     * sets it back to false.
     */
    private boolean adLoaded = false;
    private LinearLayout adChoicesLayout;
    private RelativeLayout closeLayout;
    /**
     * The order matters: setContentView must come first so findViewById in initViews finds views,
     * and initViews must run before loadAds, which writes into those views. The show event is sent
     * whether or not an ad ends up displayed.
     */
    public Export1080pAdDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_excitation_ad);
        this.context = context;
        // Touches outside the dialog are ignored, so it closes through cancel(), for example from
        // the close view.
        setCanceledOnTouchOutside(false);
        initViews();
        loadAds();
        MobclickAgent.onEvent(Export1080pAdDialog.this.context, "SUB_PAGE_1080P_SHOW");
    }

    private void initViews() {
        closeLayout = (RelativeLayout)findViewById(R.id.img_close);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        topTipText = (TextView)findViewById(R.id.tv_incentive_ad_top_tip);
        adViewLayout = (LinearLayout)findViewById(R.id.ly_ad_view);
        adContainer = (LinearLayout)findViewById(R.id.ll_ad);
        adRootLayout = (RelativeLayout)findViewById(R.id.rl_ad);

        // The big image is 85% of the screen width across and half that high. For example, a 1080
        // px screen gives width 918 and a 459 px tall image, which is a 2:1 banner.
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
        // the string resource carries "2222" as a placeholder for the resolution
        topTipText.setText(context.getString(R.string.exprot_unlock_1080).replace("2222", "1080P"));
    }

    /**
     * Picks at most one ad, Baidu before Facebook, binds it into the dialog's views and reports
     * the outcome to Umeng.
     */
    private void loadAds() {
        if(BaiDuAdExport.getInstance().isLoaded() || FaceBookNativeAdExport.getInstace().isLoaded()) {
            // These flags and incentiveADType are set before the ad content is checked, so they
            // stay set even when a branch below hides the ad area.
            VideoEditorApplication.isShowExport1080pAd = true;
            VideoEditorApplication.isExport1080pAdPending = true;
            VideoEditorApplication.isExport1080pAdActive = true;
            AdConfig.incentiveADType = "download_export_1080p";
            adViewLayout.setVisibility(View.VISIBLE);
            adLoaded = true;
            UserPrefs.setMarkRemove(context,false);
            // Both option sets have placeholder drawables and are only used by the Baidu branch.
            // The Facebook branch loads its images through the Facebook SDK.
            DisplayImageOptions iconOptions = ImageOptionsFactory.createDisplayOptions(
                    R.drawable.bg_add_emptyicon,true,true,true);
            DisplayImageOptions imageOptions = ImageOptionsFactory.createDisplayOptions(
                    R.drawable.exit_empty_photo,true,true,true);
            // Baidu wins when both providers are loaded; the Facebook ad is then left untouched
            // for a later dialog.
            if (BaiDuAdExport.getInstance().isLoaded()) {
                LogUtil.d("dialog","BaiDuIncentiveAds");
                DuNativeAd adInfo = BaiDuAdExport.getInstance().getNativeAd();
                // An ad with no title counts as a failed fetch, so the area is hidden rather than
                // shown half empty.
                if(adInfo != null && !TextUtils.isEmpty(adInfo.getTitle())){
                    MobclickAgent.onEvent(context,"ADS_PAGE_1080P_AD_SHOW_BAIDU_SUCCESS");
                    MobclickAgent.onEvent(context,"ADS_PAGE_1080P_AD_SHOW_SUCCESS","BD");
                    // Clears any earlier view registration on this ad object before it is bound to
                    // this dialog's container.
                    adInfo.unregisterView();
                    appNameText.setText(AdUtil.showAdNametitle(context,adInfo.getTitle(),"baidu",
                            BaiDuAdExport.getInstance().mBaiduAdPid+""));
                    VideoEditorApplication.getInstance().displayImage(adInfo.getIconUrl(), appIconImage, iconOptions);
                    VideoEditorApplication.getInstance().displayImage(adInfo.getImageUrl(), bigAdImage, imageOptions);
                    appDescText.setText(adInfo.getShortDesc());
                    // The whole adContainer becomes the click target for the Baidu ad.
                    adInfo.registerViewForInteraction(adContainer);
                } else {
                    adViewLayout.setVisibility(View.GONE);
                    adLoaded = false;
                    MobclickAgent.onEvent(context,"ADS_PAGE_1080P_AD_SHOW_FAILED","baidu广告获取内容失败");
                }
            } else if (FaceBookNativeAdExport.getInstace().isLoaded()){
                // The provider can report loaded and still return null here, which is handled as a
                // content failure.
                NativeAd facebook = FaceBookNativeAdExport.getInstace().getNextNativeAd();
                if (facebook != null) {
                    bindFacebookAd(facebook);
                } else {
                    adViewLayout.setVisibility(View.GONE);
                    adLoaded = false;
                    MobclickAgent.onEvent(context, "ADS_PAGE_1080P_AD_SHOW_FAILED","facebook广告获取内容失败");
                }

            } else {
                // Reachable only if both loaded flags turn false between the outer check and the
                // inner ones.
                adViewLayout.setVisibility(View.GONE);
                adLoaded = false;
                invalidateOptionsMenu();
                MobclickAgent.onEvent(context,"ADS_PAGE_1080P_AD_SHOW_FAILED","五家广告都获取内容失败");
            }
        } else {
            // Neither provider was loaded when the dialog was built, so no ad state flags are
            // touched.
            adViewLayout.setVisibility(View.GONE);
            adLoaded = false;
            MobclickAgent.onEvent(context,"ADS_PAGE_1080P_AD_SHOW_FAILED","三家广告加载失败");
        }
    }

    /**
     * Inflates the Facebook layout into adContainer and fills in the title, body and
     * call-to-action text. The icon is loaded through the SDK helper, and the MediaView is bound
     * to the ad for the main creative. An AdChoices view is attached. The ad is registered with
     * the container, using that view and the container as click targets. At the end adContainer
     * holds exactly one inflated layout.
     */
    private void bindFacebookAd(NativeAd facebook) {
        MobclickAgent.onEvent(context,"ADS_PAGE_1080P_AD_SHOW_FB_SUCCESS");
        MobclickAgent.onEvent(context,"ADS_PAGE_1080P_AD_SHOW_SUCCESS","FB");
        if(facebook!=null)
            facebook.unregisterView();
        View fb =
                LayoutInflater.from(context).inflate(R.layout.facebook_native_watermark, null);
        adContainer.removeAllViews();
        adContainer.addView(fb);
        //Views
        ImageView appIconFb = (ImageView) fb.findViewById(R.id.iv_app_icon);
        TextView appNameFb = (TextView) fb.findViewById(R.id.tv_app_name);
        MediaView appBigFb = (MediaView) fb.findViewById(R.id.iv_big_ad);
        TextView appDescFb = (TextView) fb.findViewById(R.id.tv_app_description);
        TextView installFb = (TextView) fb.findViewById(R.id.btn_install);
        appNameFb.setText(AdUtil.showAdNametitle(context,facebook.getAdTitle(),
                "facebook",FaceBookNativeAdExport.getInstace().mPalcementId));
        appDescFb.setText(facebook.getAdBody());
        installFb.setText(facebook.getAdCallToAction());
        NativeAd.downloadAndDisplayImage(facebook.getAdIcon(), appIconFb);
        appBigFb.setNativeAd(facebook);
        LinearLayout adChoicesContainer = (LinearLayout) fb.findViewById(R.id.ad_choices);
        // The AdChoices view must be added to the inflated layout before registration so it can be
        // passed in the click list.
        AdChoicesView adChoicesView = new AdChoicesView(context, facebook, true);
        adChoicesContainer.addView(adChoicesView);
        List<View> clickviews = new ArrayList<>();
        clickviews.add(adChoicesView);
        clickviews.add(adContainer);
        facebook.registerViewForInteraction(adContainer,clickviews);
        adContainer.removeAllViews();
        adContainer.addView(fb);
    }

    /**
     * Runs when the dialog stops, after closing or cancelling. It refreshes only the provider
     * whose ad this dialog would have used, and does nothing if neither is loaded.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(BaiDuAdExport.getInstance().isLoaded()) {
            if(Tools.isDebugMode(VideoEditorApplication.getInstance())){
                ToastUtil.showToast("加载1080p激励广告：bd");
            }
            // The new fetch is started and then the flag is cleared, so the next isLoaded() check
            // sees false and the used ad is not shown again.
            BaiDuAdExport.getInstance().loadAd();
            BaiDuAdExport.getInstance().setIsLoaded(false);
        } else if(FaceBookNativeAdExport.getInstace().isLoaded()) {
            if(Tools.isDebugMode(VideoEditorApplication.getInstance())){
                ToastUtil.showToast("加载1080p激励广告：fb");
            }
            // Facebook is refetched with the current placement id version from AdTrafficControl.
            FaceBookNativeAdExport.getInstace().initNativeAd(context, AdTrafficControl.getInstace().getPlacementIdVersion(),"");
            FaceBookNativeAdExport.getInstace().setLoaded(false);
        }
    }
}
