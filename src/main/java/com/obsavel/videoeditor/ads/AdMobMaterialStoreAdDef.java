/*
 * Fetches an AdMob unified native ad for the material store under the "Material_Store_DEF" config
 * key and keeps it in a single shared instance. initAds fixes the ad unit id, registers a load
 * listener that stores the ad and sets isLoaded, and registers an AdListener. Events are tagged
 * "admob_def". A failure clears isLoaded and calls the same MaterialStoreAdHandle.initAd() that
 * AdMobMaterialStoreAd calls. Callers read isLoaded() before using getNativeAppInstallAd().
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

public class AdMobMaterialStoreAdDef {
	private static AdMobMaterialStoreAdDef sAdMobForShare = null;
	private Context mContext;
	private static final String TAG = "Material_Store_DEF";
	public UnifiedNativeAd mUnifiedNativeAd;
	// 判断当前广告是否载入成功
	private boolean isLoaded = false;
	/**
	 * Set once by the first initAds and kept for the life of the instance; later placementId
	 * arguments are ignored.
	 */
	public  String mPalcementId = "";
	private String PLACEMENT_ID_NORMAL = "YOUR_AD_UNIT_ID";

	private int loadAdNumber = 0;

	/**
	 * Returns one lazily created instance, so all callers share its ad and flag.
	 */
	public static AdMobMaterialStoreAdDef getInstance() {
		if (sAdMobForShare == null)
			sAdMobForShare = new AdMobMaterialStoreAdDef();
		return sAdMobForShare;
	}

	public void initAds(final Context context, String placementId) {
		// Every call overwrites this field, and callbacks from any outstanding request then use
		// the newest context.
		mContext = context;
		String palcement_id_version = AdConfigReader.getInstance().readPlacementId("Material_Store_DEF"); 
		// Example: initAds(ctx, null) with config value "d" sets "d"; a following initAds(ctx,
		// "e") keeps "d" because the field is no longer empty.
		mPalcementId = mPalcementId.equals("") ? getAdId(placementId, palcement_id_version) : mPalcementId;
		LogUtil.d(TAG,"==========palcement_id_version="+mPalcementId);
		AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
		// 接收UnifiedNativeAd的通知
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
				// A null ad is treated as not loaded, but skips the failure path's event and
				// handle call.
				if (ad == null) {
					setIsLoaded(false);
				} else {
					if(UserPrefs.isAdShowName(context)){
						ToastHelper.showMessage(mContext, "am=素材商店广告：成功", false);
					}

					LogUtil.d(TAG, "=========onAppInstallAdLoaded========");
					MobclickAgent.onEvent(mContext, "ADS_MATERIAL_INIT_SUCCESS","admob_def");
					setIsLoaded(true);
					mUnifiedNativeAd = ad;
				}

			}
		});

		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// The check runs before loadAdNumber++, so no toast on the first failure. From the
				// second failure on, a toast shows only in debug mode.
				if( loadAdNumber > 0 && Tools.isDebugMode(VideoEditorApplication.getInstance())){
					ToastHelper.showMessage(mContext,"am=素材商店广告：失败",false);
				}
				loadAdNumber++;
				LogUtil.d(TAG, "=========onAdFailedToLoad=======i=" + i);
				MobclickAgent.onEvent(mContext, "ADS_MATERIAL_INIT_FAIL","admob_def");
				// The flag is cleared before the handle is called; any earlier ad remains in
				// mUnifiedNativeAd.
				setIsLoaded(false);
				MaterialStoreAdHandle.getInstance().initAd();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				LogUtil.d(TAG, "=========onAdOpened========");
				MobclickAgent.onEvent(mContext, "ADS_MATERIAL_ONCLICK","admob_def");
				Intent intent = new Intent(mContext, AdsService.class);
				intent.putExtra("isIncentiveAd", false);
				// Started on every open of the ad, with isIncentiveAd false.
				mContext.startService(intent);
			}
		};

		builder.withAdListener(adListener);
		// A fresh AdLoader and request are made on each call; results come back later through the
		// listeners above.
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
		// The caller's id wins unless it is null or empty, in which case the config id is
		// returned.
		if (adsId == null || adsId.equals("")) {
			mCodeId = adCode;
		} else {
			mCodeId = adsId;
		}
		return mCodeId;
	}

}
