/*
 * Shows a dialog that offers a native ad from the BaiDuAdExportGif singleton as the step before a
 * GIF export. The constructor stores the GIF-mode choice in a static application flag, looks up
 * the views, fills them from the loaded ad and logs a page-show event. showAd also sets several
 * static flags on VideoEditorApplication and AdConfig.incentiveADType, which stay set after the
 * dialog closes. When the dialog stops while the singleton still reports a loaded ad, onStop
 * clears that flag and starts a new load.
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
import com.obsavel.videoeditor.ads.BaiDuAdExportGif;
import com.obsavel.videoeditor.tool.BaseDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.ImageOptionsFactory;

/**
 * This is a custom dialog for the gif export ad
 */

public class GifExportAdDialog extends BaseDialog {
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
    /**
     * True when opened in GIF mode; it is copied into VideoEditorApplication.isGifModeExport and
     * picks which success event variant showAd logs.
     */
    private boolean gifMode;
    /**
     * Set true once showAd passes its first loaded check and reset on every failure branch after
     * that, so it ends true only when ad content was bound to the views.
     */
    private boolean gifAdLoaded = false;

    public GifExportAdDialog(Context context, int themeResId, boolean gifMode) {
        super(context, themeResId);
        setContentView(R.layout.dialog_export_gif_ad);
        mContext = context;
        // Touches outside the window do not dismiss the dialog, so the close view is the on-screen
        // way out.
        setCanceledOnTouchOutside(false);
        this.gifMode = gifMode;
        // The static flag is overwritten on each construction, so it always reflects the most
        // recently built dialog.
        if (gifMode) {
            VideoEditorApplication.isGifModeExport = true;
        } else {
            VideoEditorApplication.isGifModeExport = false;
        }
        // initViews must run before showAd, because showAd writes into the views it looks up.
        initViews();
        showAd();
        MobclickAgent.onEvent(mContext, "SUB_PAGE_gif_SHOW");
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
        tipText.setText(mContext.getString(R.string.gif_description));
        adViewLayout = (LinearLayout) findViewById(R.id.ly_ad_view);
        adContainer = (LinearLayout) findViewById(R.id.ll_ad);
        adRootLayout = (RelativeLayout) findViewById(R.id.rl_ad);
        // The big image is sized as a 2:1 banner based on 85% of the screen width. For example, a
        // 1080 px screen gives a width of 918 and an image height of 459 px.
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
        // With no loaded ad, only the failure event is logged and the views keep their layout
        // defaults.
        if (!BaiDuAdExportGif.getInstance().isLoaded()){
            gifAdLoaded = false;
            MobclickAgent.onEvent(mContext,"ADS_PAGE_GIFMODE_AD_SHOW_FAILED","全部广告加载失败");
            return;
        }
        // These flags and the incentive type are set before the ad content is checked, so they
        // stay set even if the title check below fails.
        VideoEditorApplication.isGifIncentive = true;
        VideoEditorApplication.isGifAdShown = true;
        VideoEditorApplication.isGifExportIncentive = true;
        AdConfig.incentiveADType = "download_export_gif";
        adViewLayout.setVisibility(View.VISIBLE);
        gifAdLoaded = true;
        UserPrefs.setMarkRemove(mContext, false);
        //用于填入广告数据
        DisplayImageOptions iconOption = ImageOptionsFactory.createOptions(R.drawable.bg_add_emptyicon, true, true, true);
        DisplayImageOptions imageOption = ImageOptionsFactory.createOptions(R.drawable.exit_empty_photo, true, true, true);
        if (BaiDuAdExportGif.getInstance().isLoaded()){
            LogUtil.d("dialog","BaiDuIncentiveAds");
            DuNativeAd msbAd = BaiDuAdExportGif.getInstance().getNativeAd();
            // An ad without a title counts as unusable: the ad area is hidden and the dialog keeps
            // only its tip and close control.
            if (msbAd == null || TextUtils.isEmpty(msbAd.getTitle())){
                adViewLayout.setVisibility(View.GONE);
                gifAdLoaded = false;
                MobclickAgent.onEvent(mContext,"ADS_PAGE_GIFMODE_AD_SHOW_FAILED","baidu广告获取内容失败");
                return;
            }
            MobclickAgent.onEvent(mContext,"ADS_PAGE_GIF_AD_SHOW_BAIDU_SUCCESS");
            MobclickAgent.onEvent(mContext,"ADS_PAGE_GIFMODE_AD_SHOW_SUCCESS","BD");
            // Overall success is logged once, then again under a variant that separates GIF mode
            // from conversion to GIF.
            if (gifMode) {
                        MobclickAgent.onEvent(mContext,"ADS_PAGE_GIFMODE_AD_SHOW_SUCCESS_GIFMODE","BD");
                    } else {
                        MobclickAgent.onEvent(mContext,"ADS_PAGE_GIFMODE_AD_SHOW_SUCCESS_TOGIF","BD");
                    }
            // Any earlier view binding of this ad object is released before it is bound to this
            // dialog's container.
            msbAd.unregisterView();
            appNameText.setText(AdUtil.showAdNametitle(mContext,msbAd.getTitle(),"baidu",BaiDuAdExportGif.getInstance().mBaiduAdPid+""));
            VideoEditorApplication.getInstance().displayImage(msbAd.getIconUrl(), appIconImage, iconOption);
            VideoEditorApplication.getInstance().displayImage(msbAd.getImageUrl(), bigAdImage, imageOption);
            appDescText.setText(msbAd.getShortDesc());
            // The whole container becomes the ad's interaction area, so a tap anywhere on it goes
            // to the ad.
            msbAd.registerViewForInteraction(adContainer);
        } else {
            adViewLayout.setVisibility(View.GONE);
            gifAdLoaded = false;
            MobclickAgent.onEvent(mContext,"ADS_PAGE_GIFMODE_AD_SHOW_FAILED","全部广告都获取内容失败");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Nothing reloads if no ad was loaded. Otherwise the flag is cleared and a fresh load is
        // requested, so the next dialog does not reuse this content.
        if (BaiDuAdExportGif.getInstance().isLoaded()){
            // The source tag is shown as a toast only in debuggable builds.
            if (Tools.isDebuggable(VideoEditorApplication.getInstance())){
                ToastUtil.showToast("加载gif激励广告：bd");
            }
            BaiDuAdExportGif.getInstance().setIsLoaded(false);
            BaiDuAdExportGif.getInstance().loadAd();
        }

    }
}
