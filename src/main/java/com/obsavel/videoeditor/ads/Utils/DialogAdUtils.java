/*
 * Builds the app's ad-bearing dialogs: an exit dialog, an incentive dialog tied to a locked
 * feature, and a VIP promotion prompt. Each public builder inflates a layout into a BaseDialog.
 * The ad builders then ask singleton loaders (BaiduAdExitHome, AdMobAdExitHome,
 * FaceBookAdExitHome, AdTimingHomeExitAd and the export and material variants) whether an ad is
 * loaded, and pass the ad to a private binder that fills a card and adds it to the dialog's ad
 * container. The loaders hold loaded flags and ad objects shared between calls, and toggleAdDialog
 * writes the static AdConfig.incentiveADType. Ad sizes are derived from 85% of the screen width.
 */
package com.obsavel.videoeditor.ads.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aiming.mdt.sdk.bean.AdInfo;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makerperf.videoeditor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdMobAdExitHome;
import com.obsavel.videoeditor.ads.AdTimingHomeExitAd;
import com.obsavel.videoeditor.ads.AdTimingMaterialProAd;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiDuAdExport;
import com.obsavel.videoeditor.ads.BaiDuAdExportGif;
import com.obsavel.videoeditor.ads.BaiDuAdExportMosaic;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialPro;
import com.obsavel.videoeditor.ads.BaiduAdExitHome;
import com.obsavel.videoeditor.ads.FaceBookAdExitHome;
import com.obsavel.videoeditor.ads.adinterface.AdDiaLogListener;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.tool.BaseDialog;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.ImageOptionsFactory;
import com.obsavel.videoeditor.view.RobotoMediumButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 广告弹窗工具类
 *
 */
public class DialogAdUtils {

    /**
     * 弹出退出广告
     *
     * @param ad_Control_Flag 区分退出弹窗顶部图标与标题样式
     * @return 退出弹窗
     */
    public static Dialog toggleExitAdDialog(final Context context, final View.OnClickListener noListener,
                                            final View.OnClickListener okListener, final boolean ad_Control_Flag) {
        final Dialog dialog;
        int width = VideoEditorApplication.getScreenWidth(context, true);
        View view = LayoutInflater.from(context).inflate(R.layout.app_ad_exit_home, null);
        final LinearLayout ad_layout = (LinearLayout) view.findViewById(R.id.ll_exit_ad_view);
        // Every ad size below comes from this width. For example, a 1080 px screen gives
        // (int)(1080 * 0.85) = 918 px.
        int dialogWidth = (int) (width * 0.85);

        // A touch outside the window closes the dialog, and that also runs the dismiss listener
        // attached after show() below.
        dialog = new BaseDialog(context, R.style.fade_dialog_style);
        dialog.setCanceledOnTouchOutside(true);

        dialog.setContentView(view);

        // These lookups go through the dialog, so they only find the views after setContentView
        // has attached the inflated layout.
        ImageView iv_top_icon = (ImageView) dialog.findViewById(R.id.iv_top_icon);
        TextView tv_ad_title = (TextView) dialog.findViewById(R.id.tv_ad_title);
        // When true, the launcher icon and the exit-home title are shown. When false, the gift
        // drawable and the alternative title string are used.
        if (ad_Control_Flag) {
            iv_top_icon.setImageResource(R.mipmap.ic_launcher);
            tv_ad_title.setText(context.getString(R.string.ads_exit_home_title));
        } else {
            iv_top_icon.setImageResource(R.drawable.bg_ad_gift);
            tv_ad_title.setText(context.getString(R.string.exit_ad_title_name));
        }

        // 锁屏和充电是否打开
        final ImageView power_off = (ImageView) view.findViewById(R.id.tv_exit_power_off);
        final LinearLayout la_exit_power_off = (LinearLayout) view.findViewById(R.id.la_exit_power_off);
        // Each tap flips the stored power/screen status and swaps the checkbox drawable to match
        // the value just written.
        power_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击切换开启充电锁屏
                if (UserPrefs.isPowerContScreenStatus(context)) {
                    power_off.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox));
                    UserPrefs.setPowerContScreenStatus(context, false);
                } else {
                    power_off.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_press));
                    UserPrefs.setPowerContScreenStatus(context, true);
                }
            }
        });

        // The power row can appear only when isPowerExitOffShow and isChargLockCountry both hold
        // and the status is still off. Every other combination leaves the row GONE.
        if (UserPrefs.isPowerExitOffShow(context) && UserPrefs.isChargLockCountry(context)) {
            if (!UserPrefs.isPowerContScreenStatus(context)) {//充电打开锁屏
                // The row is shown with no further check when the language tag is none of zh-CN,
                // zh-TW or zh-HK and AppVersionUtil.getLanguage() is not "en". Otherwise the
                // isPowerChargLockCheckBox preference decides.
                if (!VideoEditorApplication.languageTag.equals("zh-CN") && !VideoEditorApplication.languageTag.equals("zh-TW") && !VideoEditorApplication.languageTag.equals("zh-HK") && !AppVersionUtil.getLanguage().equals("en")) {//是否为中国地区
                    la_exit_power_off.setVisibility(View.VISIBLE);
                    // Showing the row also switches the status on, draws the pressed checkbox and
                    // writes false to the show flag. The dismiss listener later reads this row's
                    // visibility to decide whether to log.
                    power_off.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_press));
                    UserPrefs.setPowerContScreenStatus(context, true);
                    UserPrefs.setPowerExitOffShow(context, false);
                } else if (UserPrefs.isPowerChargLockCheckBox(context)) {
                    // Same opt-in effects as the branch above, reached through the checkbox
                    // preference instead of the language test.
                    la_exit_power_off.setVisibility(View.VISIBLE);
                    power_off.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_press));
                    UserPrefs.setPowerContScreenStatus(context, true);
                    UserPrefs.setPowerExitOffShow(context, false);
                } else {
                    la_exit_power_off.setVisibility(View.GONE);
                }
            } else {
                la_exit_power_off.setVisibility(View.GONE);
            }
        } else {
            la_exit_power_off.setVisibility(View.GONE);
        }


        // Height is two fifths of the dialog width, e.g. 918 * 2 / 5 = 367 px. These params size
        // the media view of the AdMob and Facebook exit cards.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dialogWidth, dialogWidth * 2 / 5);

        final LinearLayout ad_image = (LinearLayout) view.findViewById(R.id.ll_ad);
        RelativeLayout rl_ad = (RelativeLayout) view.findViewById(R.id.rl_ad);
        // Half the dialog width (459 px at 918) is used for the big image of the Baidu path.
        RelativeLayout.LayoutParams rl_ad_lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dialogWidth / 2);
        // Integer arithmetic gives 918 * 627 / 1200 = 479 px. This value is passed only to the
        // AdTiming exit binder.
        RelativeLayout.LayoutParams rl_ad_lp_adt = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dialogWidth * 627 / 1200);
        ImageView iv_big_ad = (ImageView) view.findViewById(R.id.iv_big_ad);
        iv_big_ad.setLayoutParams(rl_ad_lp);

        ImageView iv_app_icon = (ImageView) view.findViewById(R.id.iv_app_icon);

        // Both ad containers wrap their content and are centred, so their heights follow whatever
        // card ends up inside.
        rl_ad.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ad_image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView tv_app_description = (TextView) view.findViewById(R.id.tv_app_description);
        TextView tv_app_name = (TextView) view.findViewById(R.id.tv_app_name);
        Button btn_install = (Button) view.findViewById(R.id.btn_install);

        // 加载Exit本地图片
        DisplayImageOptions mADDefImgOptions = ImageOptionsFactory.createOptions(R.drawable.exit_empty_photo, true, true, true);

        // Icon options cache in memory and on disk, decode as RGB_565 (2 bytes per pixel) and
        // honour EXIF orientation. The big image instead uses options built by ImageOptionsFactory
        // around exit_empty_photo.
        DisplayImageOptions mADDefIconOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .considerExifParams(true).build();

        // Networks are tried in a fixed order: Baidu, AdMob, Facebook, AdTiming. The first loader
        // reporting isLoaded is used. If that loader then has no ad, ad_image is hidden rather
        // than falling through to the next network.
        if (BaiduAdExitHome.getInstance().isLoaded()) {
            DuNativeAd duNativeAd = BaiduAdExitHome.getInstance().getNativeAd();
            if (duNativeAd != null) {
                // This drops any earlier view registration of the ad before it is bound again.
                // Unlike the other networks, the Baidu path fills views already present in the
                // exit layout instead of inflating a separate card.
                duNativeAd.unregisterView();
                // 加载ExitHome图片
                VideoEditorApplication.getInstance().displayImage(duNativeAd.getImageUrl(), iv_big_ad, mADDefImgOptions);
                VideoEditorApplication.getInstance().displayImage(duNativeAd.getIconUrl(), iv_app_icon, mADDefIconOptions);
                tv_app_name.setText(AdUtil.showAdNametitle(context, duNativeAd.getTitle(), "baidu",
                        BaiduAdExitHome.getInstance().mBaiduID + ""));
                tv_app_description.setText(duNativeAd.getShortDesc());
                btn_install.setText(duNativeAd.getCallToAction());
                // The whole ad_image container is registered with the ad, after its text and
                // images are set.
                duNativeAd.registerViewForInteraction(ad_image);
            } else {
                ad_image.setVisibility(View.GONE);
            }

        } else if (AdMobAdExitHome.getInstance().isLoaded()) {
            UnifiedNativeAd unifiedNativeAd = AdMobAdExitHome.getInstance().getNativeAppInstallAd();
            if (unifiedNativeAd != null) {
                // The AdMob card receives the 2/5-height params for its media view.
                showAdMobInstallAd(context, ad_image, unifiedNativeAd, lp);
            } else {
                ad_image.setVisibility(View.GONE);
            }


        } else if (FaceBookAdExitHome.getInstance().isLoaded()) {
            com.facebook.ads.NativeAd mFacebookAd = FaceBookAdExitHome.getInstance().getNextNativeAd();
            if (mFacebookAd != null) {
                // getNextNativeAd supplies the Facebook ad, and the card uses the same 2/5-height
                // params.
                showFaceBookAd(context, mFacebookAd, ad_image, lp);
            } else {
                ad_image.setVisibility(View.GONE);
            }

        } else if (AdTimingHomeExitAd.getInstance().isLoaded()) {
            // The AdTiming binder fetches its own ad and hides ad_image itself when none is
            // available.
            showAdtimingAd(context, ad_image, rl_ad_lp_adt);
        } else {
            ad_image.setVisibility(View.GONE);
        }

        // Confirm ends the process. dismiss() runs first, so the dismiss listener fires. Then the
        // activity list is cleared and the running flag is stored as "false" before
        // System.exit(0).
        TextView confirm = (TextView) dialog.findViewById(R.id.exit_confirmation);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                VideoEditorApplication.getActivityList().clear();
                PreferenceUtil.setAppRunningFlag(VideoEditorApplication.getInstance(), "false");
                System.exit(0);
            }
        });

        // The dismiss listener is attached right after show(), so any later dismissal (confirm,
        // outside touch) runs it.
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // Logging through MobclickAgent and AnalyticsUtil happens only when the row was
                // shown and the status is still on at dismissal. A JSON error is printed and
                // otherwise ignored.
                if (la_exit_power_off.getVisibility() == View.VISIBLE) {  //锁屏图标显示才记录
                    if (UserPrefs.isPowerContScreenStatus(context)) {
                        MobclickAgent.onEvent(context, "FAST_CHARGE_ON", "退出广告打开");
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("是否打开锁屏", "是");
                            AnalyticsUtil.trackEvent("锁屏相关事件", jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                //百度退出广告自动缓存
                if (BaiduAdExitHome.getInstance().isLoaded()) {
                    if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                        ToastUtil.showToast("加载退出广告：bd");
                    }
                    // If the Baidu exit ad was loaded, its flag is reset to false and loadAd() is
                    // called so a new ad is requested for a later dialog.
                    BaiduAdExitHome.getInstance().setIsLoaded(false);
                    BaiduAdExitHome.getInstance().loadAd();
                }
            }
        });

        // The dialog is returned already showing, so callers can keep it to dismiss it.
        return dialog;
    }

    /**
     * 展示 googleAdInstallAd
     */
    private static void showAdMobInstallAd(final Context context, LinearLayout ad_image,
                                           final UnifiedNativeAd mUnifiedNativeAd, RelativeLayout.LayoutParams lp) {
        // Builds a separate AdMob card. Each asset view is assigned to the UnifiedNativeAdView and
        // filled before setNativeAd, which ties the ad to those views.
        View convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_exit_home_admob_instanll, null);
        UnifiedNativeAdView installAdView = (UnifiedNativeAdView) convertView
                .findViewById(R.id.adview_admob_install_exit);
        if (mUnifiedNativeAd != null) {
            /** 添加广告标签*/
            TextView tv_sponsored = (TextView) installAdView.findViewById(R.id.admob_ad_sponsored);
            // The sponsored label is fixed text, not a value taken from the ad.
            tv_sponsored.setText("AD");
            /** 设置installAdView控件*/
            installAdView.setHeadlineView(installAdView.findViewById(R.id.admob_tv_app_name));
            installAdView.setBodyView(installAdView.findViewById(R.id.admob_tv_app_description));
            installAdView.setCallToActionView(installAdView.findViewById(R.id.admob_btn_install));
            installAdView.setIconView(installAdView.findViewById(R.id.admob_iv_app_icon));
            // The headline is set only when both the headline view and the ad's headline are
            // present. The text is passed through AdUtil.showAdNametitle with a network tag and
            // the placement id.
            if (installAdView.getHeadlineView() != null && mUnifiedNativeAd.getHeadline() != null) {
                ((TextView) installAdView.getHeadlineView()).setText(AdUtil.showAdNametitle(context,
                        mUnifiedNativeAd.getHeadline() + "",
                        "admob", AdMobAdExitHome.getInstance().mPalcementId + ""));

            }

            ((TextView) installAdView.getBodyView()).setText(mUnifiedNativeAd.getBody());

            ((Button) installAdView.getCallToActionView())
                    .setText(mUnifiedNativeAd.getCallToAction());
            // Set the mediaView.
            installAdView.setMediaView((MediaView) installAdView
                    .findViewById(R.id.admob_iv_big_ad));
            // The media view is sized with the caller's 2/5-height params.
            installAdView.getMediaView().setLayoutParams(lp);
            // 无图标时显示默认图片
            if (mUnifiedNativeAd.getIcon() != null) {
                ((ImageView) installAdView.getIconView()).setImageDrawable(mUnifiedNativeAd
                        .getIcon().getDrawable());
            } else {
                ((ImageView) installAdView.getIconView()).setImageResource(R.drawable.exit_empty_photo);
            }
            // setNativeAd is called only after every asset view has been bound and filled.
            installAdView.setNativeAd(mUnifiedNativeAd);

            // Any earlier card in the container is removed, so only this card is shown.
            ad_image.removeAllViews();
            ad_image.addView(convertView);
        }
    }

    /**
     * Facebook exit card. It inflates its own layout, sizes the cover with the caller's params,
     * fills title, body and call to action, and downloads the icon through the SDK's static
     * helper. It then adds an AdChoices view and registers the container.
     */
    private static void showFaceBookAd(Context context, NativeAd com_facebook_ad_NativeAd, LinearLayout ad_image, RelativeLayout.LayoutParams lp) {
        final View convertView = LayoutInflater.from(context)
                .inflate(R.layout.item_exit_home_facebook, null);

        ImageView icon = (ImageView) convertView
                .findViewById(R.id.iv_app_icon);
        TextView title = (TextView) convertView
                .findViewById(R.id.tv_app_name);
        com.facebook.ads.MediaView cover = (com.facebook.ads.MediaView) convertView
                .findViewById(R.id.iv_big_ad);
        cover.setLayoutParams(lp);
        TextView body = (TextView) convertView
                .findViewById(R.id.tv_app_description);
        TextView callToAction = (RobotoMediumButton) convertView
                .findViewById(R.id.btn_install);
        title.setText(AdUtil.showAdNametitle(context, com_facebook_ad_NativeAd.getAdTitle(), "facebook",
                FaceBookAdExitHome.getInstance().mPalcementId));
        body.setText(com_facebook_ad_NativeAd.getAdBody());
        callToAction.setText(com_facebook_ad_NativeAd.getAdCallToAction());
        // 下载并且设置Icon
        com.facebook.ads.NativeAd.downloadAndDisplayImage(
                com_facebook_ad_NativeAd.getAdIcon(), icon);
        // The cover media view renders the ad's media once the ad is set on it.
        cover.setNativeAd(com_facebook_ad_NativeAd);

        // Add adChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) convertView
                .findViewById(R.id.ad_choices);
        AdChoicesView adChoicesView = new AdChoicesView(
                context, com_facebook_ad_NativeAd, true);
        // The AdChoices view is created for this ad and placed in the card's ad_choices container.
        adChoicesContainer.addView(adChoicesView);

        // Register the AdChoices view and the container to listen for clicks.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(adChoicesView);
        clickableViews.add(ad_image);
        // Both the AdChoices view and the whole ad_image container are passed as clickable views.
        // Registration happens before the card is added into ad_image.
        com_facebook_ad_NativeAd.registerViewForInteraction(ad_image, clickableViews);

        ad_image.removeAllViews();
        // The old content is removed first, so repeated calls do not stack cards.
        ad_image.addView(convertView);
    }

    /**
     * Promotion prompt. Each button dismisses first and then forwards the click to its listener if
     * that listener is non-null, so a null listener only closes the dialog.
     */
    public static Dialog togglePromotionVipDialog(final Context context, final String text, final View.OnClickListener
            saveListener, final View.OnClickListener canelListener) {


        final Dialog dialog;

        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_promotion_vip_tips, null);
        dialog = new BaseDialog(context,
                R.style.fade_dialog_style);
        dialog.setContentView(layout);

        Button bt_vip_tips_ok = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        bt_vip_tips_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (saveListener != null) {
                    saveListener.onClick(v);
                }
            }
        });
        Button bt_vip_tips_cancel = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
        bt_vip_tips_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (canelListener != null) {
                    canelListener.onClick(v);
                }
            }
        });

        // A non-null context must be an Activity because of the cast. The dialog is shown only
        // when that Activity is neither finishing nor destroyed, since a dialog on a dead window
        // raises a BadTokenException. It is returned in every case.
        if (context != null) {

            Activity activity;
            activity = (Activity) context;
            if (!activity.isFinishing()) {

                if (!VideoEditorApplication.isActivityDestroyed(activity)) {
                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }

        }

        return dialog;
    }


    /**
     * Builds, but does not show, the incentive dialog for the feature named by type ("ex1080p",
     * "promaterials", "mosaic" or "exgif"). When no ad can be bound, it calls
     * onShowDialogFail(type) and returns null, so callers must check for null and call show()
     * themselves. A type outside these four skips ad binding and returns the dialog without an ad.
     */
    public static Dialog toggleAdDialog(final Context context, final AdDiaLogListener onDialogDismissListener,
                                        final View.OnClickListener noListener, final String type, final String ad_content) {

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_excitation_ad, null);
        TextView tv_incentive_ad_top_tip = (TextView) view.findViewById(R.id.tv_incentive_ad_top_tip);
        TextView iv_save_money = (TextView) view.findViewById(R.id.iv_save_money);
        final Dialog dialog = new BaseDialog(context, R.style.fade_dialog_style);
        // Touches outside do not dismiss this dialog. The close control at img_close does.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setContentView(view);

        // The save-money label is always hidden in this dialog.
        iv_save_money.setVisibility(View.GONE);
        final LinearLayout ad_image = (LinearLayout) view.findViewById(R.id.ll_ad);
        int width = VideoEditorApplication.getScreenWidth(context, true);
        int dialogWidth = (int) (width * 0.85);
        // Same 627/1200 height as the exit dialog, e.g. 479 px at a 918 px dialog. Only the
        // AdTiming fallback of the "promaterials" branch uses it.
        RelativeLayout.LayoutParams rl_ad_lp_adt = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dialogWidth * 627 / 1200);

        //1080P导出导致的
        if (type.equals("ex1080p")) {
            // Each branch formats ads_incentive_ad_top_tip with the feature's name string and
            // stores a tag in AdConfig.incentiveADType. That tag stays set even when the branch
            // then fails and returns null.
            tv_incentive_ad_top_tip.setText(String.format(context.getString
                    (R.string.ads_incentive_ad_top_tip), context.getString(R.string.vip_export_1080p)));
            AdConfig.incentiveADType = "download_export_1080p";

            // Only the Baidu export loader is consulted here. If it is not loaded or yields no ad,
            // the failure is reported and null is returned.
            if (BaiDuAdExport.getInstance().isLoaded()) {
                DuNativeAd nativeAd = BaiDuAdExport.getInstance().getNativeAd();
                if (nativeAd == null) {

                    onDialogDismissListener.onShowDialogFail(type);
                    return null;
                }
                // The event and onShowAd("BAIDU") fire only after an ad is known to exist, and
                // before the ad is bound.
                MobclickAgent.onEvent(context, "BUY_1080P_APPERA_RETURN_ADAPPERA", "bd");

                onDialogDismissListener.onShowAd("BAIDU");
                showBaiduAd(context, nativeAd, ad_image, BaiDuAdExport.getInstance()
                        .mBaiduAdPid);

            } else {

                onDialogDismissListener.onShowDialogFail(type);
                return null;
            }
        } else if (type.equals("promaterials")) {        //购买promaterials导致的

            tv_incentive_ad_top_tip.setText(String.format(context.getString
                    (R.string.ads_incentive_ad_top_tip), context.getString(R.string.vip_pro_materials)));
            AdConfig.incentiveADType = "download_pro_material";

            //备选方案百度广告
            if (BaiDuAdMaterialPro.getInstance().isLoaded()) {
                // For pro materials, Baidu is tried first and AdTiming second.
                DuNativeAd nativeAd = BaiDuAdMaterialPro.getInstance().getNativeAd();
                if (nativeAd == null) {

                    onDialogDismissListener.onShowDialogFail(type);
                    return null;
                }
                MobclickAgent.onEvent(context, "BUY_MATERIAL_APPERA_RETURN_ADAPPERA", "bd");

                onDialogDismissListener.onShowAd("BAIDU");
                showBaiduAd(context, nativeAd, ad_image, BaiDuAdMaterialPro.getInstance().mBaiduAdPid);
            } else if (AdTimingMaterialProAd.getInstance().isLoaded()) {  //adtiming广告
                // The AdTiming path signals failure by hiding ad_image, so the visibility check
                // below is how this method detects a missing ad. This path does not call onShowAd;
                // its show event is logged inside the binder.
                showAdtimingIncentiveAd(context, ad_image, rl_ad_lp_adt);
                if (ad_image.getVisibility() == View.GONE) {
                    onDialogDismissListener.onShowDialogFail(type);
                    return null;
                }
            } else {
                onDialogDismissListener.onShowDialogFail(type);
                return null;
            }

        } else if (type.equals("mosaic")) {  //马赛克导致的

            tv_incentive_ad_top_tip.setText(String.format(context.getString
                    (R.string.ads_incentive_ad_top_tip), context.getString(R.string.vip_add_mosaic)));
            AdConfig.incentiveADType = "download_export_mosaic";

            // The mosaic branch uses its own Baidu loader, with the same fail-and-return-null
            // rule.
            if (BaiDuAdExportMosaic.getInstance().isLoaded()) {
                DuNativeAd nativeAd = BaiDuAdExportMosaic.getInstance().getNativeAd();
                if (nativeAd == null) {

                    onDialogDismissListener.onShowDialogFail(type);
                    return null;
                }
                MobclickAgent.onEvent(context, "BUY_MOSAIC_APPERA_RETURN_ADAPPERA", "bd");

                onDialogDismissListener.onShowAd("BAIDU");
                showBaiduAd(context, nativeAd, ad_image, BaiDuAdExportMosaic.getInstance()
                        .mBaiduAdPid);

            } else {

                onDialogDismissListener.onShowDialogFail(type);
                return null;
            }

        } else if (type.equals("exgif")) {   //导出gif导致的

            tv_incentive_ad_top_tip.setText(String.format(context.getString
                    (R.string.ads_incentive_ad_top_tip), context.getString(R.string.vip_export_gif)));
            AdConfig.incentiveADType = "download_export_gif";

            // The GIF export branch likewise has only its own Baidu loader to try.
            if (BaiDuAdExportGif.getInstance().isLoaded()) {
                DuNativeAd nativeAd = BaiDuAdExportGif.getInstance().getNativeAd();
                if (nativeAd == null) {

                    onDialogDismissListener.onShowDialogFail(type);
                    return null;
                }
                MobclickAgent.onEvent(context, "BUY_GIF_APPERA_RETURN_ADAPPERA", "bd");

                onDialogDismissListener.onShowAd("BAIDU");
                showBaiduAd(context, nativeAd, ad_image, BaiDuAdExportGif.getInstance().mBaiduAdPid);

            } else {

                onDialogDismissListener.onShowDialogFail(type);
                return null;
            }

        }

        RelativeLayout mimg_close = (RelativeLayout) view.findViewById(R.id.img_close);
        // The close control only dismisses. The listener notification happens in the dismiss
        // callback below.
        mimg_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        // Any dismissal, whether through the close control or otherwise, reports onDialogDismiss
        // with the original type.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                onDialogDismissListener.onDialogDismiss(type);
            }
        });

        return dialog;

    }

    /**
     * Facebook card for the watermark layout. It binds like the exit variant, but computes its own
     * cover height of half the dialog width (459 px on a 1080 px screen) and takes the placement
     * id from the ID argument.
     */
    private static void showFaceBookAd(Context context, NativeAd com_facebook_ad_NativeAd, LinearLayout ad_image, String ID) {

        final View convertView = LayoutInflater.from(context)
                .inflate(R.layout.facebook_native_watermark, null);
        ImageView icon = (ImageView) convertView
                .findViewById(R.id.iv_app_icon);
        TextView title = (TextView) convertView
                .findViewById(R.id.tv_app_name);
        com.facebook.ads.MediaView cover = (com.facebook.ads.MediaView) convertView
                .findViewById(R.id.iv_big_ad);
        int width = VideoEditorApplication.getScreenWidth(context, true);
        int dialogWidth = (int) (width * 0.85);
        RelativeLayout.LayoutParams rl_ad_lp_adt = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dialogWidth * 1 / 2);
        cover.setLayoutParams(rl_ad_lp_adt);

        TextView body = (TextView) convertView
                .findViewById(R.id.tv_app_description);
        TextView callToAction = (TextView) convertView
                .findViewById(R.id.btn_install);
        title.setText(AdUtil.showAdNametitle(context, com_facebook_ad_NativeAd.getAdTitle(), "facebook", ID));
        body.setText(com_facebook_ad_NativeAd.getAdBody());
        callToAction.setText(com_facebook_ad_NativeAd.getAdCallToAction());
        // 下载并且设置Icon
        com.facebook.ads.NativeAd.downloadAndDisplayImage(
                com_facebook_ad_NativeAd.getAdIcon(), icon);

        cover.setNativeAd(com_facebook_ad_NativeAd);

        // Add adChoices icon
        LinearLayout adChoicesContainer = (LinearLayout) convertView
                .findViewById(R.id.ad_choices);
        AdChoicesView adChoicesView = new AdChoicesView(
                context, com_facebook_ad_NativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        // Register the AdChoices view and the container to listen for clicks.
        List<View> clickableViews = new ArrayList<View>();
        clickableViews.add(adChoicesView);
        clickableViews.add(ad_image);
        // The AdChoices view and the outer container are registered before the card is placed in
        // the container.
        com_facebook_ad_NativeAd.registerViewForInteraction(ad_image,
                clickableViews);

        ad_image.removeAllViews();
        ad_image.addView(convertView);
    }

    /**
     * Binds a DuNativeAd into a new card inflated from baidu_native_watermark. The big image is
     * half the dialog width tall, and id is turned into a String with + "" to serve as the
     * placement text for AdUtil.showAdNametitle.
     */
    private static void showBaiduAd(Context context, final DuNativeAd baiduNativeAd, LinearLayout ad_image, int id) {

        final View convertView = LayoutInflater.from(context)
                .inflate(R.layout.baidu_native_watermark, null);
        int width = VideoEditorApplication.getScreenWidth(context, true);
        int dialogWidth = (int) (width * 0.85);
        RelativeLayout.LayoutParams rl_ad_lp_adt = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dialogWidth * 1 / 2);
        ImageView iv_ad_img = (ImageView) convertView.findViewById(R.id.iv_ad_img);
        iv_ad_img.setLayoutParams(rl_ad_lp_adt);

        ImageView iv_ad_icon = (ImageView) convertView.findViewById(R.id.iv_ad_icon);
        TextView tv_ad_description = (TextView) convertView.findViewById(R.id.tv_ad_description);
        TextView tv_ad_name = (TextView) convertView.findViewById(R.id.tv_ad_name);

        // 加载Exit本地图片
        DisplayImageOptions mADDefImgOptions = ImageOptionsFactory.createOptions(R.drawable.exit_empty_photo, true, true, true);

        DisplayImageOptions mADDefIconOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                .considerExifParams(true).build();

        // Any earlier view registration is dropped before the ad is registered on ad_image below.
        baiduNativeAd.unregisterView();
        tv_ad_name.setText(AdUtil.showAdNametitle(context, baiduNativeAd.getTitle(), "baidu", id + ""));

        // 加载图像
        VideoEditorApplication.getInstance().displayImage(baiduNativeAd.getIconUrl(), iv_ad_icon, mADDefIconOptions);
        VideoEditorApplication.getInstance().displayImage(baiduNativeAd.getImageUrl(), iv_ad_img, mADDefImgOptions);
        tv_ad_description.setText(baiduNativeAd.getShortDesc());

        // The outer container is registered, not the card, and this happens before the card is
        // added into it.
        baiduNativeAd.registerViewForInteraction(ad_image);

        ad_image.removeAllViews();
        ad_image.addView(convertView);

    }

    /**
     * Binds the next AdTiming exit ad into the singleton's shared mNativeAdView and places that
     * view into li_ad_view. With no ad available, it hides li_ad_view instead.
     */
    private static void showAdtimingAd(Context context, LinearLayout li_ad_view, RelativeLayout.LayoutParams lp) {
        AdInfo mAdTimingNativeAd = AdTimingHomeExitAd.getInstance().getNextNativeAd();
        if (mAdTimingNativeAd != null) {

            MobclickAgent.onEvent(context, "ADS_PAGE_EXIT_SHOW", "atm");
            // mNativeAdView is one view reused across dialogs, so it is first detached from
            // whatever parent held it last. addView on a view that still has a parent throws
            // IllegalStateException.
            ViewParent viewParent = AdTimingHomeExitAd.getInstance().mNativeAdView.getParent();

            if (viewParent != null) {

                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) (viewParent)).removeView(AdTimingHomeExitAd.getInstance().mNativeAdView);
                }
            }

            // The content layout is inflated fresh on each call and handed to the shared view
            // through addAdView.
            LinearLayout mExitHomeAdtimingView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adtiming_native_exit_home, null);

            ImageView exit_home_adtiming_ad_icon = (ImageView) mExitHomeAdtimingView.findViewById(R.id.iv_ad_icon);
            ImageView exit_home_adtiming_ad_image = (ImageView) mExitHomeAdtimingView.findViewById(R.id.iv_ad_img);
            exit_home_adtiming_ad_image.setLayoutParams(lp);
            TextView exit_home_adtiming_ad_name = (TextView) mExitHomeAdtimingView.findViewById(R.id.tv_ad_name_title);
            TextView exit_home_adtiming_ad_desc = (TextView) mExitHomeAdtimingView.findViewById(R.id.tv_ad_desc);

            exit_home_adtiming_ad_name.setText(AdUtil.showAdNametitle(context, mAdTimingNativeAd.getTitle(), "adtiming",
                    AdTimingHomeExitAd.getInstance().mAdTimingID));
            exit_home_adtiming_ad_desc.setText(mAdTimingNativeAd.getDesc());

            // 加载ExitHome图片
            DisplayImageOptions mADDefSplashOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                    .considerExifParams(true).build();

            // Icon and big image share one option set that has no placeholder image.
            VideoEditorApplication.getInstance().displayImage(mAdTimingNativeAd.getIconUrl(), exit_home_adtiming_ad_icon, mADDefSplashOptions);
            VideoEditorApplication.getInstance().displayImage(mAdTimingNativeAd.getImg().getUrl(),
                    exit_home_adtiming_ad_image, mADDefSplashOptions);

            AdTimingHomeExitAd.getInstance().mNativeAdView.addAdView(mExitHomeAdtimingView);
            List<View> list = new ArrayList<>();
            list.add(li_ad_view);
            // The container li_ad_view is the only entry in the call-to-action list.
            AdTimingHomeExitAd.getInstance().mNativeAdView.setCallToActionViews(list);
            // The container is cleared before the detached shared view is added back into it.
            li_ad_view.removeAllViews();
            li_ad_view.addView(AdTimingHomeExitAd.getInstance().mNativeAdView);
        } else {
            li_ad_view.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as showAdtimingAd, but using AdTimingMaterialProAd, its own shared view and its
     * own event name. toggleAdDialog treats the GONE visibility set on failure as "no ad".
     */
    private static void showAdtimingIncentiveAd(Context context, LinearLayout li_ad_view, RelativeLayout.LayoutParams lp) {
        AdInfo mAdTimingNativeAd = AdTimingMaterialProAd.getInstance().getNextNativeAd();
        if (mAdTimingNativeAd != null) {

            MobclickAgent.onEvent(context, "ADS_PAGE_MATERIAL_SHOW", "atm");
            // This shared view is detached for the same reason as the exit view, before being
            // added to the new container.
            ViewParent viewParent = AdTimingMaterialProAd.getInstance().mNativeAdView.getParent();

            if (viewParent != null) {

                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) (viewParent)).removeView(AdTimingMaterialProAd.getInstance().mNativeAdView);
                }
            }

            LinearLayout mMaterialProAdtimingView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.adtiming_native_exit_home, null);

            ImageView material_pro_adtiming_ad_icon = (ImageView) mMaterialProAdtimingView.findViewById(R.id.iv_ad_icon);
            ImageView material_pro_adtiming_ad_image = (ImageView) mMaterialProAdtimingView.findViewById(R.id.iv_ad_img);
            material_pro_adtiming_ad_image.setLayoutParams(lp);
            TextView material_pro_adtiming_ad_name = (TextView) mMaterialProAdtimingView.findViewById(R.id.tv_ad_name_title);
            TextView material_pro_adtiming_ad_desc = (TextView) mMaterialProAdtimingView.findViewById(R.id.tv_ad_desc);

            material_pro_adtiming_ad_name.setText(AdUtil.showAdNametitle(context, mAdTimingNativeAd.getTitle(), "adtiming",
                    AdTimingMaterialProAd.getInstance().mAdTimingID));
            material_pro_adtiming_ad_desc.setText(mAdTimingNativeAd.getDesc());

            // 加载广告图片
            DisplayImageOptions mADDefSplashOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
                    .considerExifParams(true).build();

            VideoEditorApplication.getInstance().displayImage(mAdTimingNativeAd.getIconUrl(), material_pro_adtiming_ad_icon, mADDefSplashOptions);
            VideoEditorApplication.getInstance().displayImage(mAdTimingNativeAd.getImg().getUrl(),
                    material_pro_adtiming_ad_image, mADDefSplashOptions);

            // The freshly inflated content is placed inside the shared view before the container
            // is made its call-to-action view.
            AdTimingMaterialProAd.getInstance().mNativeAdView.addAdView(mMaterialProAdtimingView);
            List<View> list = new ArrayList<>();
            list.add(li_ad_view);
            AdTimingMaterialProAd.getInstance().mNativeAdView.setCallToActionViews(list);
            li_ad_view.removeAllViews();
            li_ad_view.addView(AdTimingMaterialProAd.getInstance().mNativeAdView);
        } else {
            li_ad_view.setVisibility(View.GONE);
        }
    }

}
