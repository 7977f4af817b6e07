/*
 * Shows one native ad on the share result screen, taken from the first of several ad-source
 * singletons whose loaded flag is set. onCreateView picks a layout from the FaceBookAdShare flag
 * alone, and onViewCreated then looks up the container, sizes the views in initViews and fills
 * them in showAds. The sources are tried in a fixed order (Facebook, Facebook default, Baidu,
 * AdMob, AdMob default, AdTiming), and the fragment hides itself when the chosen source has no ad.
 * onDestroy clears the loaded flag of one source and starts a new load for it. The static
 * fromShoot flag, set from outside, adds one extra analytics event to each show path.
 */
package com.obsavel.videoeditor.draftbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aiming.mdt.sdk.bean.AdInfo;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makerperf.videoeditor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.AdMobForShareInstallAd;
import com.obsavel.videoeditor.ads.AdMobForShareInstallAdDef;
import com.obsavel.videoeditor.ads.AdTimingForShareAd;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiduAdShare;
import com.obsavel.videoeditor.ads.FaceBookAdShare;
import com.obsavel.videoeditor.ads.FaceBookAdShareDef;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.ImageOptionsFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareAdsFragment extends Fragment {
	private RelativeLayout adContainer;
	private ImageView appIconView;
	private ImageView bigAdView;
	private TextView appDescView;
	private TextView appNameView;
	public LinearLayout adChoicesContainer;
	private Button installButton;
	/**
	 * Static, so it is shared by every instance and must be set before showAds runs. This class
	 * never resets it. When true, each show path also logs ADS_SHOOT_SHARE_SHOW with that source's
	 * label.
	 */
	public static boolean fromShoot = false;
	/**
	 * Used for the Baidu icon. It caches in memory and on disk and decodes as RGB_565, which takes
	 * 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions displayOptions;//baidu display options
	/**
	 * Built in initViews with the exit_empty_photo drawable and used for the Baidu big image.
	 */
	private DisplayImageOptions emptyPhotoOptions;

	/**
	 * Kept from onAttach because showAdTimingAd inflates its layout and builds its title with this
	 * context rather than getActivity().
	 */
	private Context context;
	/**
	 * Full screen width by two fifths of it, so a 1080 px wide screen gives 1080 x 432. One
	 * instance is shared by bigAdView and both AdMob media views.
	 */
	private FrameLayout.LayoutParams bigAdLayoutParams;
	/**
	 * Height keeps a 1200:627 image ratio, for example 1080*627/1200 = 564 after integer
	 * truncation. The multiplication happens first, so the ratio is not lost to an early division.
	 */
	private FrameLayout.LayoutParams adTimingIconParams;
	/**
	 * Attaches an empty Bundle, so getArguments() is non-null even though nothing reads it here.
	 */
	public static ShareAdsFragment newInstance() {
		LogUtil.log("ADSShare", "ShareAdsFragment.newInstance is Called~");
		ShareAdsFragment fragment=new ShareAdsFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onAttach(Context context) {
		this.context = context;
		super.onAttach(context);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log("ADSShare", "ShareAdsFragment.onCreate is Called~");
	}
	
	/**
	 * The layout is chosen only from FaceBookAdShare's flag at inflation time. Both layouts must
	 * hold the ids read in initViews, because bigAdView.setLayoutParams is called with no null
	 * check.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.log("ADSShare", "ShareAdsFragment.onViewCreateView is Called~");
		if(FaceBookAdShare.getInstace().isLoaded()){
			return inflater.inflate(R.layout.fragment_big_ads_facebook, container,false);
		}else{
			return inflater.inflate(R.layout.fragment_big_ads, container,false);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtil.log("ADSShare", "ShareAdsFragment.onViewCreated is Called~");
		// This must be found before showAds, because every branch that shows an ad writes into
		// adContainer.
		adContainer =(RelativeLayout)view.findViewById(R.id.rl_ad_container);
		// The order matters: initViews creates the layout params and image options that the show
		// methods read.
		initViews(view);
		showAds(view);
	}
	
	private void initViews(View view) {
		int adWidth = getResources().getDisplayMetrics().widthPixels;
		appIconView=(ImageView) view.findViewById(R.id.iv_app_icon);
		bigAdView=(ImageView) view.findViewById(R.id.iv_big_ad);
		appDescView=(TextView) view.findViewById(R.id.tv_app_description);
		appNameView=(TextView) view.findViewById(R.id.tv_app_name);
		adChoicesContainer = (LinearLayout)view.findViewById(R.id.ad_choices);
		bigAdLayoutParams = new FrameLayout.LayoutParams(adWidth,adWidth*2/5);
		adTimingIconParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,adWidth*627/1200);
		bigAdView.setLayoutParams(bigAdLayoutParams);

		installButton=(Button) view.findViewById(R.id.btn_install);
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.cacheOnDisk(true)
				.build();
		emptyPhotoOptions = ImageOptionsFactory.createOptions(R.drawable.exit_empty_photo, true, true, true);
	}
	
	/**
	 * Only the first source whose flag is set is used. If that source returns no ad, the whole
	 * fragment view is hidden and the later sources are not tried.
	 */
	private void showAds(View view) {
		if(FaceBookAdShare.getInstace().isLoaded()){
			NativeAd nativeAd = FaceBookAdShare.getInstace().getNextNativeAd();
			LogUtil.log("ADSShare", "ShareAdsFragment.showAds is called ~ nativeAd:"+nativeAd);
			if(nativeAd!=null){
				MobclickAgent.onEvent(getActivity(), "ADS_SHARE_RESULT_FACEBOOK_SHOW");
				MobclickAgent.onEvent(getActivity(), "ADS_SHARE_SHOW","facebook");
				if(fromShoot){
					MobclickAgent.onEvent(getActivity(), "ADS_SHOOT_SHARE_SHOW","facebook");
				}
				showFacebookAd(nativeAd,0);
			}else{
				view.setVisibility(View.GONE);
			}
		}else if(FaceBookAdShareDef.getInstace().isLoaded()){
			NativeAd nativeAd = FaceBookAdShareDef.getInstace().getNextNativeAd();
			LogUtil.log("ADSShare", "ShareAdsFragment.showAds is called ~ nativeAd:"+nativeAd);
			if(nativeAd!=null){
				MobclickAgent.onEvent(getActivity(), "ADS_SHARE_RESULT_FACEBOOK_SHOW");
				MobclickAgent.onEvent(getActivity(), "ADS_SHARE_SHOW","facebook_def");
				if(fromShoot){
					MobclickAgent.onEvent(getActivity(), "ADS_SHOOT_SHARE_SHOW","facebook_def");
				}
				showFacebookAd(nativeAd,1);
			}else{
				view.setVisibility(View.GONE);
			}
		}else if (BaiduAdShare.getInstance().isLoaded()) {
			// The non-Facebook paths give the container a plain background. showFacebookAd sets
			// its own drawable instead.
			adContainer.setBackgroundResource(R.color.actionbar_bg);
			DuNativeAd duNativeAd = BaiduAdShare.getInstance().getNativeAd();
			// A Baidu ad also needs a non-null title to be shown.
			if(duNativeAd!=null&&duNativeAd.getTitle()!=null)
				showBaiduAd(duNativeAd);
			else
				view.setVisibility(View.GONE);
		} else if(AdMobForShareInstallAd.getInstance().isLoaded()){
			adContainer.setBackgroundResource(R.color.actionbar_bg);
			UnifiedNativeAd unifiedNativeAd = AdMobForShareInstallAd.getInstance().getNativeAppInstallAd();
			if(unifiedNativeAd !=null)
				showAdMobInstallAd(unifiedNativeAd);		
			else
				view.setVisibility(View.GONE);
		} else if(AdMobForShareInstallAdDef.getInstance().isLoaded()){
			adContainer.setBackgroundResource(R.color.actionbar_bg);
			UnifiedNativeAd unifiedNativeAd = AdMobForShareInstallAdDef.getInstance().getNativeAppInstallAd();
			if(unifiedNativeAd !=null)
				showAdMobInstallAdDef(unifiedNativeAd);		
			else
				view.setVisibility(View.GONE);
		}
		else if(AdTimingForShareAd.getInstance().isLoaded()){
			adContainer.setBackgroundResource(R.color.actionbar_bg);
			showAdTimingAd(adContainer);
		}else{
			view.setVisibility(View.GONE);
		}
	}
	/**
	 * An index of 0 selects FaceBookAdShare's placement id and the "facebook" label. Any other
	 * value selects the default singleton's id and the "facebook_def" label. Both go to
	 * AdUtil.showAdNametitle for the title.
	 */
	private void showFacebookAd(NativeAd nativeAd,int index){
		if(nativeAd!=null){
			//如果这个NativeAd在被使用中,清除引用
			nativeAd.unregisterView();
		}
		//inflate ad layout
		View adView = LayoutInflater.from(getActivity()).inflate(R.layout.item_facebook_share, null);
		// Clears whatever the inflated share layout had put in the container, so only the Facebook
		// item is left.
		adContainer.removeAllViews();
		adContainer.addView(adView);
		adContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_ad_facebook_share_result));
		//ad UI init
		ImageView adicon = (ImageView) adView.findViewById(R.id.iv_app_icon);
		TextView adtitle = (TextView) adView.findViewById(R.id.tv_app_name);
		MediaView adimage = (MediaView) adView
                .findViewById(R.id.iv_big_ad);
        TextView adbody = (TextView) adView
                .findViewById(R.id.tv_app_description);
        Button adbutton = (Button) adView.findViewById(R.id.btn_install);
		String adtype;
		String placementID;
        if(index == 0){
        	adtype = "facebook";
        	placementID = FaceBookAdShare.getInstace().mPalcementId;
        }else{
        	adtype = "facebook_def";
        	placementID = FaceBookAdShareDef.getInstace().mPalcementId;
        }
        adtitle.setText(AdUtil.showAdNametitle(getActivity(), nativeAd.getAdTitle(), adtype, placementID));
        adbody.setText(nativeAd.getAdBody());
        adbutton.setText(nativeAd.getAdCallToAction());
      //下载icon，显示到界面上。  
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adicon);  
        //大图使用MediaView显示
        adimage.setNativeAd(nativeAd); 
        // This local shadows the public field. The AdChoices view goes into the item layout's
        // container, not the one found in initViews.
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices);
        AdChoicesView adChoicesView = new AdChoicesView(getActivity(), nativeAd, true);  
        adChoicesContainer.addView(adChoicesView);  
        // 注册View和nativeAd组件
		List<View> clickableViews = new ArrayList<View>();
		//需要点击行为的view添加到该list中可以响应跳转行为
		clickableViews.add(adbutton);
        // The whole container is registered as the ad view, but only the install button is passed
        // as clickable.
        nativeAd.registerViewForInteraction(adContainer,clickableViews); 
	}
	/**
	 * Unlike the other sources, Baidu fills the fragment's own views from initViews instead of
	 * inflating an item layout. The whole container is registered for clicks.
	 */
	private void showBaiduAd(DuNativeAd duNativeAd) {
    	//如果这个NativeAd在被使用中,清除引用
		duNativeAd.unregisterView();
		MobclickAgent.onEvent(getActivity(), "ADS_SHARE_RESULT_BAIDU_SHOW");
		MobclickAgent.onEvent(getActivity(), "ADS_SHARE_SHOW","bd");
		if(fromShoot){
			MobclickAgent.onEvent(getActivity(), "ADS_SHOOT_SHARE_SHOW","bd");
		}
		VideoEditorApplication.getInstance().displayImage(duNativeAd.getImageUrl(), bigAdView,emptyPhotoOptions);
		VideoEditorApplication.getInstance().displayImage(duNativeAd.getIconUrl(), appIconView,displayOptions);
		// The numeric Baidu id is turned into a string by concatenation before being passed as the
		// placement id.
		appNameView.setText(AdUtil.showAdNametitle(getActivity(), duNativeAd.getTitle(), "baidu", ""+BaiduAdShare.getInstance().mBaiduID));
		appDescView.setText(duNativeAd.getShortDesc());
		installButton.setText(duNativeAd.getCallToAction());
		// 注册View和nativeAd组件
		duNativeAd.registerViewForInteraction(adContainer); 
	}	
	/**
	 * Asset views are bound to the UnifiedNativeAdView before setNativeAd, so the SDK knows each
	 * view when the ad is attached. Only after that is the container's content replaced.
	 */
	private void showAdMobInstallAd(UnifiedNativeAd unifiedNativeAd) {
		MobclickAgent.onEvent(getActivity(), "ADS_SHARE_SHOW_ADMOB","admob_in");
		MobclickAgent.onEvent(getActivity(), "ADS_SHARE_SHOW","admob_in");
		if(fromShoot){
			MobclickAgent.onEvent(getActivity(), "ADS_SHOOT_SHARE_SHOW","admob_in");
		}
		View adView = LayoutInflater.from(getActivity()).inflate(R.layout.item_admob_install_share, null);
		UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) adView.findViewById(R.id.admob_rl_ad_container);
		// The caller already rejects null, so this guard only matters for other callers. On null
		// the container keeps its inflated content.
		if(unifiedNativeAd!=null){
			TextView sponsoredView = (TextView) nativeAdView.findViewById(R.id.admob_ad_sponsored); 
			sponsoredView.setText("Ad");
			nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.admob_tv_app_name));
			nativeAdView.setBodyView(nativeAdView.findViewById(R.id.admob_tv_app_description));
			nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.admob_btn_install));
			nativeAdView.setIconView(nativeAdView.findViewById(R.id.admob_iv_app_icon));
			((TextView)nativeAdView.getHeadlineView()).setText(AdUtil.showAdNametitle(getActivity(), unifiedNativeAd.getHeadline()+"", "admob", AdMobForShareInstallAd.getInstance().mPalcementId+""));
			((TextView)nativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
			((Button)nativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
			nativeAdView.setMediaView((com.google.android.gms.ads.formats.MediaView)nativeAdView.findViewById(R.id.admob_iv_big_ad));
			// Reuses the shared params, so the AdMob media view gets the same 2/5-width height as
			// the Baidu image.
			nativeAdView.getMediaView().setLayoutParams(bigAdLayoutParams);
			// Falls back to the placeholder drawable when the ad has no icon, so the icon slot
			// never keeps an old image.
			if (unifiedNativeAd.getIcon() != null) {
				((ImageView)nativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
			}else{
				((ImageView)nativeAdView.getIconView()).setImageResource(R.drawable.exit_empty_photo);
			}
			nativeAdView.setNativeAd(unifiedNativeAd);
			adContainer.removeAllViews();
			adContainer.addView(adView);
		}
    }
	
	/**
	 * The same binding as showAdMobInstallAd. It differs only in the analytics label, the "AD"
	 * sponsored text and the placement id read from the default singleton.
	 */
	private void showAdMobInstallAdDef(UnifiedNativeAd unifiedNativeAd) {
		MobclickAgent.onEvent(getActivity(), "ADS_SHARE_SHOW_ADMOB","admob_def_in");
		MobclickAgent.onEvent(getActivity(), "ADS_SHARE_SHOW","admob_def_in");
		if(fromShoot){
			MobclickAgent.onEvent(getActivity(), "ADS_SHOOT_SHARE_SHOW","admob_def_in");
		}
		View adView = LayoutInflater.from(getActivity()).inflate(R.layout.item_admob_install_share, null);
		UnifiedNativeAdView nativeAdView = (UnifiedNativeAdView) adView.findViewById(R.id.admob_rl_ad_container);
		if(unifiedNativeAd!=null){
			TextView sponsoredView = (TextView) nativeAdView.findViewById(R.id.admob_ad_sponsored); 
			sponsoredView.setText("AD");
			nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.admob_tv_app_name));
			nativeAdView.setBodyView(nativeAdView.findViewById(R.id.admob_tv_app_description));
			nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.admob_btn_install));
			nativeAdView.setIconView(nativeAdView.findViewById(R.id.admob_iv_app_icon));
			((TextView)nativeAdView.getHeadlineView()).setText(AdUtil.showAdNametitle(getActivity(), unifiedNativeAd.getHeadline()+"", "admob", AdMobForShareInstallAdDef.getInstance().mPalcementId+""));
			((TextView)nativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
			((Button)nativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
			nativeAdView.setMediaView((com.google.android.gms.ads.formats.MediaView)nativeAdView.findViewById(R.id.admob_iv_big_ad));
			nativeAdView.getMediaView().setLayoutParams(bigAdLayoutParams);
			if (unifiedNativeAd.getIcon() != null) {
				((ImageView)nativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
			}else{
				((ImageView)nativeAdView.getIconView()).setImageResource(R.drawable.exit_empty_photo);
			}
			nativeAdView.setNativeAd(unifiedNativeAd);
			adContainer.removeAllViews();
			adContainer.addView(adView);
		}
    }
	/**
	 * Only one source is handled per destroy: the first loaded one, checked in the order Baidu,
	 * Facebook, Facebook default, AdMob, AdMob default, AdTiming. Its flag is cleared and a new
	 * load is started, and in debug mode a toast names that source.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(BaiduAdShare.getInstance().isLoaded()){
			if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
				ToastUtil.show("导出结果页广告：bd");
			}
			BaiduAdShare.getInstance().setIsLoaded(false);
			BaiduAdShare.getInstance().loadAd();
		}
		else if(FaceBookAdShare.getInstace().isLoaded()){
			if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
				ToastUtil.show("导出结果页广告：fb");
			}
			FaceBookAdShare.getInstace().setIsLoaded(false);
			// getActivity() is still available here, because a fragment gets onDestroy before
			// onDetach.
			FaceBookAdShare.getInstace().initNativeAd(getActivity(), AdTrafficControl.getInstace().getPlacementIdVersion(), "");
		}
		else if(FaceBookAdShareDef.getInstace().isLoaded()){
			if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
				ToastUtil.show("导出结果页广告：fbDef");
			}
			FaceBookAdShareDef.getInstace().setIsLoaded(false);
			FaceBookAdShareDef.getInstace().initNativeAd(getActivity(), AdTrafficControl.getInstace().getPlacementIdVersion(), "");
		}else if(AdMobForShareInstallAd.getInstance().isLoaded()){
			if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
				ToastUtil.show("导出结果页广告：am");
			}
			AdMobForShareInstallAd.getInstance().setIsLoaded(false);
			// The AdMob and AdTiming reloads use the application context, so they do not hold the
			// finishing activity.
			AdMobForShareInstallAd.getInstance().initAds(VideoEditorApplication.getInstance(),"");
		}else if(AdMobForShareInstallAdDef.getInstance().isLoaded()){
			if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
				ToastUtil.show("导出结果页广告：amDef");
			}
			AdMobForShareInstallAdDef.getInstance().setIsLoaded(false);
			AdMobForShareInstallAdDef.getInstance().initAds(VideoEditorApplication.getInstance(),"");
		}else if(AdTimingForShareAd.getInstance().isLoaded()){
			if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
				ToastUtil.show("导出结果页广告：adtiming");
			}
			AdTimingForShareAd.getInstance().setIsLoaded(false);
			AdTimingForShareAd.getInstance().onLoadAd(VideoEditorApplication.getInstance(),"");
		}
	}
	
	/**
	 * The singleton's mNativeAdView is reused across fragment instances. It is removed from any
	 * earlier parent first, because a View with a parent cannot be added to another and addView
	 * would throw.
	 */
	private void showAdTimingAd(RelativeLayout adContainer) {
		AdInfo adInfo = AdTimingForShareAd.getInstance().getNextNativeAd();
		if(adInfo !=null){
			MobclickAgent.onEvent(getActivity(), "ADS_SHARE_SHOW","atm");
			ViewParent parent = AdTimingForShareAd.getInstance().mNativeAdView.getParent();
            if (parent != null && parent instanceof ViewGroup)
                ((ViewGroup)parent).removeView(AdTimingForShareAd.getInstance().mNativeAdView);

            LinearLayout adView = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.item_adtiming_install_share,null);
            ImageView iconView = (ImageView) adView.findViewById(R.id.adtiming_iv_app_icon);
			ImageView bigIconView = (ImageView) adView.findViewById(R.id.adtiming_iv_big_icon);
			bigIconView.setLayoutParams(adTimingIconParams);
            TextView title = (TextView) adView.findViewById(R.id.adtiming_tv_app_name_title);
            TextView desc = (TextView) adView.findViewById(R.id.adtiming_tv_app_desc);

            title.setText(AdUtil.showAdNametitle(context, adInfo.getTitle(), "adtiming", AdTimingForShareAd.getInstance().mAdTimingID));
            desc.setText(adInfo
                    .getDesc());
            // This local has the same settings as the displayOptions field and shadows it.
            DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.considerExifParams(true)
					.cacheOnDisk(true)
					.build();
            VideoEditorApplication.getInstance().displayImage(adInfo.getIconUrl(), iconView, displayOptions);
            // getImg() is dereferenced with no null check, so an AdTiming ad is expected to carry
            // an image.
            VideoEditorApplication.getInstance().displayImage(adInfo.getImg().getUrl(),bigIconView,displayOptions);
            
         // 把自定义的布局添加到nativeAdView中
			AdTimingForShareAd.getInstance().mNativeAdView
					.addAdView(adView);
			List<View> views = new ArrayList<>();
			views.add(adContainer);
			// 设置组件点击区域
			AdTimingForShareAd.getInstance().mNativeAdView.setCallToActionViews(views);
            adContainer.removeAllViews();
            adContainer.addView(AdTimingForShareAd.getInstance().mNativeAdView);
		}else{
			// With no ad, only the container is hidden. The other failing branches hide the whole
			// fragment view.
			adContainer.setVisibility(View.GONE);
		}
	}
}
