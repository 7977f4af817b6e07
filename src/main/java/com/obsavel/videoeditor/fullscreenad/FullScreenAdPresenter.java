/*
 * Picks a ready native ad from several ad sources, builds a full-screen ad view for it and hands
 * that view to the AdScrollListener, repeating every 20 seconds while enabled. scheduleAdShow
 * posts a Runnable on the given Handler. Each run calls showAd, which uses getAvailableAdType to
 * choose the first loaded source in a fixed priority order. showAd then fills a freshly inflated
 * layout for that source, and the Runnable reschedules itself. The only state shared between runs
 * is the enabled and running flags, the image options built in the constructor, and the singletons
 * that hold each source's loaded ad.
 */
package com.obsavel.videoeditor.fullscreenad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdMobForFullScreenInstallAd;
import com.obsavel.videoeditor.ads.AdMobForFullScreenInstallAdDef;
import com.obsavel.videoeditor.ads.AdTimingAdFullScreen;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiduAdFullScreen;
import com.obsavel.videoeditor.ads.FaceBookAdFullScreen;
import com.obsavel.videoeditor.ads.FaceBookAdFullScreenDef;
import com.obsavel.videoeditor.ads.handle.FullScreenAdHandle;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.ImageOptionsFactory;
import com.obsavel.videoeditor.listener.ad.AdScrollListener;

import java.util.ArrayList;
import java.util.List;

public class FullScreenAdPresenter {

    /**
     * Both option sets are built once in the constructor and reused for every ad image loaded by
     * showAd.
     */
    private DisplayImageOptions iconOptions;
    private DisplayImageOptions imageOptions;

    private Context context;
    private Handler handler;
    private AdScrollListener adViewListener;
    private DisplayMetrics displayMetrics;

    /**
     * Read by scheduleAdShow on every tick; clearing it stops the loop at the next tick rather
     * than cancelling the Runnable already posted.
     */
    private boolean enabled = false;
    /**
     * True from the first scheduleAdShow call until a tick finds the presenter disabled;
     * setEnabled(false) alone leaves it true until then.
     */
    public boolean running = false;

    public FullScreenAdPresenter(Context context, Handler handler, AdScrollListener adViewListener) {
        this.context = context;
        this.handler = handler;
        this.adViewListener = adViewListener;
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and drops alpha, halving
        // icon bitmap memory; both memory and disk caching are on.
        iconOptions = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).considerExifParams(true).build();
        imageOptions = ImageOptionsFactory.buildDisplayOptions(R.drawable.exit_empty_photo, true, true, true);
        // Screen metrics are read once here, so each ad image below is sized to the screen width
        // as it was when the presenter was built.
        displayMetrics = this.context.getResources().getDisplayMetrics();
        // Set last so that scheduleAdShow can start the loop as soon as the constructor returns.
        enabled = true;
    }

    /**
     * Every call inflates a new view rather than reusing the previous one; the listener receives
     * that view only when the chosen source actually returns an ad.
     */
    public void showAd(){
        String type = getAvailableAdType();
        // getAvailableAdType returns null when no source is loaded, and then nothing is shown on
        // this tick.
        if(!TextUtils.isEmpty(type)){
            if(type.equals("BAIDU")){
                View convertView = LayoutInflater.from(context).inflate(R.layout.item_full_screen_ad_view, null);
                ImageView icon = convertView.findViewById(R.id.iv_app_icon);
                ImageView image = convertView.findViewById(R.id.iv_big_ad);
                TextView desc = convertView.findViewById(R.id.tv_app_description);
                TextView name = convertView.findViewById(R.id.tv_app_name);
                // Width is the screen width in pixels and -1 is MATCH_PARENT for height; on a
                // 1080-pixel-wide screen the big image is 1080 px wide.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, -1);
                image.setLayoutParams(params);
                Button install = convertView.findViewById(R.id.btn_install);

                DuNativeAd baiduAd = BaiduAdFullScreen.getInstance().getNativeAd();
                // If this source reports loaded but gives no ad or no title, the tick shows
                // nothing; it does not fall back to the next source in priority order.
                if(baiduAd != null && baiduAd.getTitle()!=null) {
                    // Releases the view this ad object was bound to on an earlier tick before it
                    // is bound to the new one below.
                    baiduAd.unregisterView();
                    MobclickAgent.onEvent(context, "ADS_EXPORT_PAGE_SHOW", "baidu");
                    VideoEditorApplication.getInstance().displayImage(baiduAd.getImageUrl(), image, imageOptions);
                    VideoEditorApplication.getInstance().displayImage(baiduAd.getIconUrl(), icon, iconOptions);
                    name.setText(AdUtil.showAdNametitle(context, baiduAd.getTitle(), "baidu", "" + BaiduAdFullScreen.getInstance().mBaiduID));
                    desc.setText(baiduAd.getShortDesc());
                    install.setText(baiduAd.getCallToAction());
                    // Binding happens after all fields are filled, so the ad's click handling
                    // covers the whole inflated view.
                    baiduAd.registerViewForInteraction(convertView);
                    adViewListener.onScrollAdView(convertView);
                }
            }else if(type.equals("FACEBOOK")){
                // The FACEBOOK and FACEBOOK_DEF branches share showFacebookAd; the int argument
                // picks the label and placement id used for the title.
                NativeAd nativeAd = FaceBookAdFullScreen.getInstace().getNextNativeAd();
                showFacebookAd(nativeAd,0);
            }else if(type.equals("FACEBOOK_DEF")){
                NativeAd nativeAd = FaceBookAdFullScreenDef.getInstace().getNextNativeAd();
                showFacebookAd(nativeAd,1);
            }else if(type.equals("ADMOB")){
                View convertView = LayoutInflater.from(context).inflate(R.layout.item_full_screen_admob_view, null);
                UnifiedNativeAdView adView = convertView.findViewById(R.id.admob_rl_ad_container);
                UnifiedNativeAd mNativeAppInstallAd = AdMobForFullScreenInstallAd.getInstance().getNativeAppInstallAd();
                if(mNativeAppInstallAd!=null) {
                    MobclickAgent.onEvent(context,"ADS_EXPORT_PAGE_SHOW", "admob-install");
                    // The asset views must be registered on the UnifiedNativeAdView before
                    // setNativeAd is called, so the SDK knows which child shows each asset.
                    adView.setVisibility(View.VISIBLE);
                    adView.setHeadlineView(convertView.findViewById(R.id.tv_app_name));
                    adView.setBodyView(convertView.findViewById(R.id.tv_app_description));
                    adView.setCallToActionView(convertView.findViewById(R.id.btn_install));
                    adView.setIconView(convertView.findViewById(R.id.iv_app_icon));
                    ((TextView) adView.getHeadlineView()).setText(AdUtil.showAdNametitle(context, "" + mNativeAppInstallAd.getHeadline(), "admob", "" + AdMobForFullScreenInstallAd.getInstance().mPalcementId));
                    ((TextView) adView.getBodyView()).setText(mNativeAppInstallAd.getBody());
                    ((Button) adView.getCallToActionView()).setText(mNativeAppInstallAd.getCallToAction());
                    // The media view sits in the same slot as the big image in the other layouts
                    // and gets the same screen-width sizing.
                    adView.setMediaView((com.google.android.gms.ads.formats.MediaView) convertView.findViewById(R.id.iv_big_ad));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, -1);
                    adView.getMediaView().setLayoutParams(params);

                    // Ads without an icon fall back to the placeholder drawable so the icon slot
                    // is never left showing stale content.
                    if (mNativeAppInstallAd.getIcon() != null) {
                        ((ImageView) adView.getIconView()).setImageDrawable(mNativeAppInstallAd.getIcon().getDrawable());
                    } else {
                        ((ImageView) adView.getIconView()).setImageResource(R.drawable.exit_empty_photo);
                    }

                    // Called after every asset view is set and filled, which binds impression and
                    // click tracking to this view.
                    adView.setNativeAd(mNativeAppInstallAd);
                    adViewListener.onScrollAdView(convertView);
                }
            }else if(type.equals("ADMOB_DEF")){
                View convertView = LayoutInflater.from(context).inflate(R.layout.item_full_screen_admob_view, null);
                UnifiedNativeAdView adView = convertView.findViewById(R.id.admob_rl_ad_container);
                // Same steps as the ADMOB branch, but the ad and placement id come from the DEF
                // singleton and the analytics label differs.
                UnifiedNativeAd mNativeAppInstallAd = AdMobForFullScreenInstallAdDef.getInstance().getNativeAppInstallAd();
                if(mNativeAppInstallAd!=null) {
                    MobclickAgent.onEvent(context,"ADS_EXPORT_PAGE_SHOW", "admob_def-install");
                    adView.setVisibility(View.VISIBLE);
                    adView.setHeadlineView(convertView.findViewById(R.id.tv_app_name));
                    adView.setBodyView(convertView.findViewById(R.id.tv_app_description));
                    adView.setCallToActionView(convertView.findViewById(R.id.btn_install));
                    adView.setIconView(convertView.findViewById(R.id.iv_app_icon));
                    ((TextView) adView.getHeadlineView()).setText(AdUtil.showAdNametitle(context, "" + mNativeAppInstallAd.getHeadline(), "admob", "" + AdMobForFullScreenInstallAdDef.getInstance().mPalcementId));
                    ((TextView) adView.getBodyView()).setText(mNativeAppInstallAd.getBody());
                    ((Button) adView.getCallToActionView()).setText(mNativeAppInstallAd.getCallToAction());
                    adView.setMediaView((com.google.android.gms.ads.formats.MediaView) convertView.findViewById(R.id.iv_big_ad));
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, -1);
                    adView.getMediaView().setLayoutParams(params);

                    if (mNativeAppInstallAd.getIcon() != null) {
                        ((ImageView) adView.getIconView()).setImageDrawable(mNativeAppInstallAd.getIcon().getDrawable());
                    } else {
                        ((ImageView) adView.getIconView()).setImageResource(R.drawable.exit_empty_photo);
                    }

                    adView.setNativeAd(mNativeAppInstallAd);
                    adViewListener.onScrollAdView(convertView);
                }
            }else if(type.equals("ADTIMING")){
                showAdTimingAd();
            }
        }
    }

    /**
     * Unlike the other sources, the listener receives the source's shared mNativeAdView with the
     * inflated layout placed inside it, not the inflated layout itself.
     */
    private void showAdTimingAd() {
        View adView = LayoutInflater.from(context).inflate(R.layout.item_full_screen_ad_adtiming_view, null);
        ImageView icon = adView.findViewById(R.id.iv_app_icon);
        ImageView image = adView.findViewById(R.id.iv_big_ad);
        TextView desc = adView.findViewById(R.id.tv_app_description);
        TextView name = adView.findViewById(R.id.tv_app_name);
        // Uses the same view id as image, so the banner URL below is loaded into the view that was
        // just sized to screen width.
        ImageView banner = adView.findViewById(R.id.iv_big_ad);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, -1);
        image.setLayoutParams(params);
        Button install = adView.findViewById(R.id.btn_install);

        AdInfo adtAd = AdTimingAdFullScreen.getInstance().getNextNativeAd();
        if(adtAd != null&& adtAd.getTitle()!=null) {
            MobclickAgent.onEvent(context, "ADS_EXPORTING_SHOW", "atm");

            // The shared ad view may still be attached from an earlier tick; a View can have only
            // one parent, so it is detached before being handed to the listener again.
            ViewParent p_view = AdTimingAdFullScreen.getInstance().mNativeAdView.getParent();
            if (p_view != null && (p_view instanceof ViewGroup)) {
                ViewGroup p_group = (ViewGroup) p_view;
                p_group.removeView(AdTimingAdFullScreen.getInstance().mNativeAdView);
            }

            name.setText(AdUtil.showAdNametitle(context, adtAd.getTitle(), "ATM", "" + AdTimingAdFullScreen.getInstance().mAdTimingID));
            desc.setText(adtAd.getDesc());

            // Same settings as iconOptions, but built anew on each call.
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheOnDisk(true).considerExifParams(true).build();
            VideoEditorApplication.getInstance().displayImage(adtAd.getIconUrl(), icon, options);
            VideoEditorApplication.getInstance().displayImage(adtAd.getImg().getUrl(), banner, options);

            // The whole inflated layout is registered as the single clickable area.
            AdTimingAdFullScreen.getInstance().mNativeAdView.addAdView(adView);
            List<View> handleList = new ArrayList<>();
            handleList.add(adView);
            AdTimingAdFullScreen.getInstance().mNativeAdView.setCallToActionViews(handleList);
            adViewListener.onScrollAdView(AdTimingAdFullScreen.getInstance().mNativeAdView);
        }
    }

    /**
     * Each run posts one delayed Runnable that reschedules itself, so calling this again while
     * running adds a second, parallel chain of ticks.
     */
    public void scheduleAdShow(){
        // When disabled, the chain ends here and running becomes false, which is the only place it
        // is cleared.
        if(!isEnabled()){
            running = false;
            return;
        }
        running = true;
        // 20000 ms delay: the first ad appears 20 seconds after the call, then one roughly every
        // 20 seconds on the Handler's thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                LogUtil.log("FullScreenAD", "onStartThread");
                showAd();
                // Rescheduling after showAd means a tick that shows nothing still keeps the loop
                // alive.
                scheduleAdShow();
            }
        }, 20000);
    }

    /**
     * Sources are checked in fixed priority order and the first one whose isLoaded is true wins;
     * for example, if only the ADMOB_DEF and ADTIMING sources are loaded, the result is
     * "ADMOB_DEF".
     */
    public String getAvailableAdType(){
        String type = null;
        if(BaiduAdFullScreen.getInstance().isLoaded()){
            type = "BAIDU";
        }else if(FaceBookAdFullScreen.getInstace().isLoaded()){
            type = "FACEBOOK";
        }else if(FaceBookAdFullScreenDef.getInstace().isLoaded()){
            type = "FACEBOOK_DEF";
        }else if(AdMobForFullScreenInstallAd.getInstance().isLoaded()){
            type = "ADMOB";
        }else if(AdMobForFullScreenInstallAdDef.getInstance().isLoaded()){
            type = "ADMOB_DEF";
        }else if(AdTimingAdFullScreen.getInstance().isLoaded()){
            type = "ADTIMING";
        }

        // Null when no source is loaded; showAd treats that as nothing to show.
        return type;
    }

    /**
     * Only zeroes three counters on the shared FullScreenAdHandle singleton; it does not touch
     * this presenter's flags or the schedule.
     */
    public void resetAdCounters(){
        FullScreenAdHandle.getInstance().mAdMobNumber = 0;
        FullScreenAdHandle.getInstance().mAdMobDefNumber = 0;
        FullScreenAdHandle.getInstance().mLoadNumber = 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Does not start or cancel the schedule by itself; scheduleAdShow reads the flag at its next
     * call.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    /**
     * type 0 uses the FaceBookAdFullScreen placement id and label, and any other value uses the
     * FaceBookAdFullScreenDef ones.
     */
    private void showFacebookAd(final NativeAd ad,int type){

        View convertView = LayoutInflater.from(context).inflate(R.layout.item_full_screen_fb_ad_view, null);

        final RelativeLayout nativeAdContainer = convertView.findViewById(R.id.rl_ad_container);
        ImageView icon = convertView.findViewById(R.id.iv_app_icon);
        com.facebook.ads.MediaView image = convertView.findViewById(R.id.iv_big_ad);
        TextView desc = convertView.findViewById(R.id.tv_app_description);
        TextView name = convertView.findViewById(R.id.tv_app_name);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, -1);
        image.setLayoutParams(params);
        Button install = convertView.findViewById(R.id.btn_install);
        LinearLayout adChoicesContainer = convertView.findViewById(R.id.ll_full_ad_choices);

        if (ad != null) {
            MobclickAgent.onEvent(context,"ADS_EXPORT_PAGE_SHOW", "facebook");

            // Passing the ad to the MediaView lets the SDK render the main creative instead of
            // loading an image URL.
            image.setNativeAd(ad);
            NativeAd.downloadAndDisplayImage(ad.getAdIcon(), icon);
            String str;
            String adChoices;
            if(type==0){
                str = "facebook";
                adChoices = FaceBookAdFullScreen.getInstace().mPalcementId;
            }else {
                str = "facebook_def";
                adChoices =FaceBookAdFullScreenDef.getInstace().mPalcementId;
            }
            name.setText(AdUtil.showAdNametitle(context, ad.getAdTitle(), str, adChoices));
            desc.setText(ad.getAdBody());
            install.setText(ad.getAdCallToAction());

            // The container is cleared before a new AdChoicesView is added, so each ad shows
            // exactly one choices icon in this fresh layout.
            adChoicesContainer.setVisibility(View.VISIBLE);
            adChoicesContainer.removeAllViews();
            AdChoicesView adChoicesView = new AdChoicesView(context, ad, true);
            adChoicesContainer.addView(adChoicesView);

            // Only the install button is passed as clickable, while nativeAdContainer is the view
            // tracked for the ad.
            List<View> handleList = new ArrayList<>();
            handleList.add(install);
            ad.registerViewForInteraction(nativeAdContainer,handleList);
            // The listener gets the inflated root, which contains nativeAdContainer.
            adViewListener.onScrollAdView(convertView);
        }
    }

}
