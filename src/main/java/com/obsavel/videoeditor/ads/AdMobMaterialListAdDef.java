/*
 * Loads one AdMob unified native ad for the material list and keeps it in a shared instance that
 * callers poll. initAds settles the ad unit id, builds an AdLoader and sends a request. The load
 * callback stores the ad and sets isLoaded. A failure clears isLoaded, records two analytics
 * events and calls MaterialListAdHandle.initAd(). Callers check isLoaded() before taking
 * getNativeAppInstallAd().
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
import com.obsavel.videoeditor.ads.handle.MaterialListAdHandle;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.ToastHelper;
import com.obsavel.videoeditor.tool.LogUtil;

public class AdMobMaterialListAdDef{
	private static AdMobMaterialListAdDef sAdMobForShare = null;
	private Context mContext;
	private static final String TAG = "Material_list_DEF";
	public UnifiedNativeAd mUnifiedNativeAd;
	// 判断当前广告是否载入成功
	private boolean isLoaded = false;
	public  String mPalcementId = "";
	private String PLACEMENT_ID_NORMAL = "YOUR_AD_UNIT_ID";
	private int loadAdNumber = 0;

	/**
	 * Creates the instance on the first call and returns that same object afterward, so all
	 * callers share the ad, the flag and the id.
	 */
	public static AdMobMaterialListAdDef getInstance() {
		if (sAdMobForShare == null)
			sAdMobForShare = new AdMobMaterialListAdDef();
		return sAdMobForShare;
	}

	public void initAds(final Context context, String placementId) {
		// Replaced on every call, so callbacks from an earlier request toast, log and start the
		// service with the latest context.
		mContext = context;
		String palcement_id_version = AdConfigReader.getInstance().readPlacementId("Material_list_DEF"); 
		// The id is chosen only while the field is empty. For example, initAds(ctx, null) with
		// config value "a" loads "a", and a later initAds(ctx, "b") still loads "a".
		mPalcementId = mPalcementId.equals("") ? getAdId(placementId, palcement_id_version) : mPalcementId;
		LogUtil.d(TAG,"==========palcement_id_version="+mPalcementId);
		AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
		// 接收UnifiedNativeAd的通知
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
				// A null ad only clears the flag, with no analytics event and no handle call.
				if (ad == null) {
					setIsLoaded(false);
				} else {
					if(UserPrefs.isAdShowName(context)){
						ToastHelper.showMessage(mContext, "am=素材商店广告：成功", false);
					}
					LogUtil.d(TAG, "=========onAppInstallAdLoaded========");
					MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_INIT_SUCCESS","am_def");
					setIsLoaded(true);
					mUnifiedNativeAd = ad;
				}

			}
		});

		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// loadAdNumber is read before the increment, so the first failure never toasts.
				// Later failures toast only in debug mode.
				if( loadAdNumber > 0 && Tools.isDebugMode(VideoEditorApplication.getInstance())){
					ToastHelper.showMessage(mContext,"am=素材商店广告：失败",false);
				}
				loadAdNumber++;
				LogUtil.d(TAG, "=========onAdFailedToLoad=======i=" + i);
				MobclickAgent.onEvent(mContext, "ADS_MATERIAL_INIT_FAIL","admob");
				MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_INIT_FAIL","am_def");
				setIsLoaded(false);
				// Runs after isLoaded is cleared; any ad kept from an earlier success stays in
				// mUnifiedNativeAd.
				MaterialListAdHandle.getInstance().initAd();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				LogUtil.d(TAG, "=========onAdOpened========");
				MobclickAgent.onEvent(mContext, "ADS_MATERIAL_LIST_ONCLICK_SUCCESS","am_def");
				Intent intent = new Intent(mContext, AdsService.class);
				intent.putExtra("isIncentiveAd", false);
				mContext.startService(intent);
			}
		};

		builder.withAdListener(adListener);
		// Each call builds a new AdLoader and issues one request; the result arrives later through
		// the listeners above.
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
		// Prefers the caller's id and falls back to the config id only when the caller's id is
		// null or empty.
		if (adsId == null || adsId.equals("")) {
			mCodeId = adCode;
		} else {
			mCodeId = adsId;
		}
		return mCodeId;
	}

}
