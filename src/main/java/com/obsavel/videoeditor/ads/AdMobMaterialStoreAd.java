/*
 * Requests an AdMob unified native ad for the material store and holds it in one shared instance.
 * initAds picks the ad unit id and attaches two listeners. The load listener saves the ad and sets
 * isLoaded. The AdListener, on failure, clears isLoaded, logs an event and calls
 * MaterialStoreAdHandle.initAd(); on open, it logs a click and starts AdsService. Callers poll
 * isLoaded() and then read getNativeAppInstallAd().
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
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.ToastHelper;
import com.obsavel.videoeditor.tool.LogUtil;

public class AdMobMaterialStoreAd{
	private static AdMobMaterialStoreAd sAdMobForShare = null;
	private Context mContext;
	private static final String TAG = "Material_Store";
	public UnifiedNativeAd mUnifiedNativeAd;
	// 判断当前广告是否载入成功
	private boolean isLoaded = false;
	/**
	 * Empty until the first initAds; once set it is reused, so placementId arguments passed to
	 * later calls have no effect.
	 */
	public  String mPalcementId = "";
	private String PLACEMENT_ID_NORMAL = "YOUR_AD_UNIT_ID";

	private int loadAdNumber = 0;

	/**
	 * Built lazily on first use; later calls return the same object.
	 */
	public static AdMobMaterialStoreAd getInstance() {
		if (sAdMobForShare == null)
			sAdMobForShare = new AdMobMaterialStoreAd();
		return sAdMobForShare;
	}

	public void initAds(final Context context, String placementId) {
		// Each call replaces it, and pending callbacks from earlier requests use this newest
		// value.
		mContext = context;
		String palcement_id_version = AdConfigReader.getInstance().readPlacementId("Material_Store"); 
		// Example: with the field empty, placementId "" and config value "s" give "s", while
		// placementId "t" gives "t".
		mPalcementId = mPalcementId.equals("") ? getAdId(placementId, palcement_id_version) : mPalcementId;
		LogUtil.d(TAG,"==========palcement_id_version="+mPalcementId);
		AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
		// 接收UnifiedNativeAd的通知
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
				// A null ad clears the flag without any event, toast or handle call.
				if (ad == null) {
					setIsLoaded(false);
				} else {
					if(UserPrefs.isAdShowName(context)){
						ToastHelper.showMessage(mContext, "am=素材商店广告：成功", false);
					}

					LogUtil.d(TAG, "=========onAppInstallAdLoaded========");
					MobclickAgent.onEvent(mContext, "ADS_MATERIAL_INIT_SUCCESS","admob");
					setIsLoaded(true);
					mUnifiedNativeAd = ad;
				}

			}
		});

		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// The count is checked before it is incremented, so the first failure is silent.
				// From the second failure on, a toast appears only in debug mode.
				if( loadAdNumber > 0 && Tools.isDebugMode(VideoEditorApplication.getInstance())){
					ToastHelper.showMessage(mContext,"am=素材商店广告：失败",false);
				}
				loadAdNumber++;
				LogUtil.d(TAG, "=========onAdFailedToLoad=======i=" + i);
				MobclickAgent.onEvent(mContext, "ADS_MATERIAL_INIT_FAIL","admob");
				// Only the flag changes here; an ad stored by an earlier success is still returned
				// by getNativeAppInstallAd().
				setIsLoaded(false);
				MaterialStoreAdHandle.getInstance().initAd();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				LogUtil.d(TAG, "=========onAdOpened========");
				MobclickAgent.onEvent(mContext, "ADS_MATERIAL_ONCLICK","admob");
				Intent intent = new Intent(mContext, AdsService.class);
				intent.putExtra("isIncentiveAd", false);
				// Starts AdsService once per opened ad, with isIncentiveAd set to false.
				mContext.startService(intent);
			}
		};

		builder.withAdListener(adListener);
		// One request per call; calling initAds again before a result arrives sends another
		// request for the same id.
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
		// A null or empty adsId falls back to adCode; otherwise adsId is returned.
		if (adsId == null || adsId.equals("")) {
			mCodeId = adCode;
		} else {
			mCodeId = adsId;
		}
		return mCodeId;
	}

}
