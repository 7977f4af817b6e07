/*
 * Loads an AdMob unified native ad for the studio screen under the "My_Studio_DEF" config key and
 * keeps it in one shared instance. initAds resolves the ad unit id and requests an ad. The load
 * listener stores the ad and sets isLoaded. A failure clears isLoaded, logs an "am_def" event and
 * calls the same MyStudioAdHandle.initAd() that AdMobMyStudio uses. Callers poll isLoaded() and
 * then take getNativeAppInstallAd().
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.ToastHelper;
import com.obsavel.videoeditor.tool.LogUtil;

public class AdMobMyStudioDef {
	private static AdMobMyStudioDef sAdMobMyStudioDef = null;
	private Context mContext;
	private static final String TAG = "My_Studio_DEF";
	public UnifiedNativeAd mUnifiedNativeAd;
	// 判断当前广告是否载入成功
	private boolean isLoaded = false;
	/**
	 * Fixed by the first initAds and kept afterward, so placementId arguments passed to later
	 * calls are ignored.
	 */
	public  String mPalcementId = "";
	private String PLACEMENT_ID_NORMAL = "YOUR_AD_UNIT_ID";

	private int loadAdNumber = 0;

	/**
	 * Lazily creates the single instance and returns it on every call.
	 */
	public static AdMobMyStudioDef getInstance() {
		if (sAdMobMyStudioDef == null)
			sAdMobMyStudioDef = new AdMobMyStudioDef();
		return sAdMobMyStudioDef;
	}

	public void initAds(final Context context, String placementId) {
		// Overwritten per call; callbacks from any earlier request then toast and start the
		// service with this context.
		mContext = context;
		String palcement_id_version = AdConfigReader.getInstance().readPlacementId("My_Studio_DEF"); 
		// Example: initAds(ctx, null) with config value "p" sets "p"; a later initAds(ctx, "q")
		// still loads "p".
		mPalcementId = mPalcementId.equals("") ? getAdId(placementId, palcement_id_version) : mPalcementId;
		LogUtil.d(TAG,"==========palcement_id_version="+mPalcementId);
		AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
		// 接收UnifiedNativeAd的通知
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
				@Override
				public void onUnifiedNativeAdLoaded(UnifiedNativeAd mUnifiedNativeAd) {
					// The parameter shadows the field of the same name, so this check tests the
					// delivered ad, not the stored one.
					if (mUnifiedNativeAd == null) {
						setIsLoaded(false);
					} else {
						if(UserPrefs.isAdShowName(context)){
							ToastHelper.showMessage(mContext, "am_def=工作室广告：成功", false);
						}

						LogUtil.d(TAG, "=========onAppInstallAdLoaded========");
						MobclickAgent.onEvent(mContext, "ADS_MY_STUDIO_INIT_SUCCESS","am_def_install");
						setIsLoaded(true);
						// The qualified name is needed here; a bare mUnifiedNativeAd would assign
						// the parameter to itself and leave the field unchanged.
						AdMobMyStudioDef.this.mUnifiedNativeAd = mUnifiedNativeAd;
					}
				}
			});

		// 失败回调
		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// Checked before the increment, so the first failure shows no toast. Later
				// failures toast only in debug mode.
				if( loadAdNumber > 0 && Tools.isDebugMode(VideoEditorApplication.getInstance())){
					ToastHelper.showMessage(mContext,"am_def=工作室广告：失败",false);
				}
				loadAdNumber++;
				LogUtil.d(TAG, "=========onAdFailedToLoad=======i=" + i);
				MobclickAgent.onEvent(mContext, "ADS_MY_STUDIO_INIT_FAILED","am_def");
				setIsLoaded(false);
				// Runs after the flag is cleared; an ad from an earlier success stays in the
				// field.
				MyStudioAdHandle.getInstance().initAd();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				LogUtil.d(TAG, "=========onAdOpened========");
				MobclickAgent.onEvent(mContext, "ADS_MY_STUDIO_CLICK","am_def");
				Intent intent = new Intent(mContext, AdsService.class);
				intent.putExtra("isIncentiveAd", false);
				// Starts AdsService each time the ad opens, with isIncentiveAd false.
				mContext.startService(intent);
			}
		};

		builder.withAdListener(adListener);
		// Each call makes a new AdLoader and sends one request; results arrive later through the
		// listeners.
		builder.build().loadAd(new AdRequest.Builder().build());
	}

	public UnifiedNativeAd getNativeAppInstallAd() {
		return mUnifiedNativeAd;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	private String getAdId(String adsId, String adCode) {
		String mCodeId = adCode;
		// The caller's id is used unless it is null or empty; otherwise the config id is returned.
		if (adsId == null || adsId.equals("")) {
			mCodeId = adCode;
		} else {
			mCodeId = adsId;
		}
		return mCodeId;
	}

}
