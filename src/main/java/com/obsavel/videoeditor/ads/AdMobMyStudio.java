/*
 * Loads an AdMob unified native ad for the studio screen and holds it in one shared instance.
 * initAds resolves the ad unit id, then sends a request whose load listener saves the ad and sets
 * isLoaded. On failure, the AdListener clears isLoaded, logs an event and calls
 * MyStudioAdHandle.initAd(). On open, it logs a click and starts AdsService. Callers check
 * isLoaded() and then fetch getNativeAppInstallAd().
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeContentAd;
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

public class AdMobMyStudio {
	private static AdMobMyStudio sAdMobMyStudio = null;
	private Context mContext;
	private static final String TAG = "My_Studio";
	/**
	 * Filled only by the load listener and read through getNativeAppInstallAd(); a later failure
	 * does not clear it.
	 */
	private UnifiedNativeAd mUnifiedNativeAd;
	public NativeContentAd mNativeContentAd;
	// 判断当前广告是否载入成功
	private boolean isLoaded = false;
	/**
	 * Chosen on the first initAds and reused afterward; later placementId arguments do not change
	 * it.
	 */
	public String mPalcementId = "";
	private String PLACEMENT_ID_NORMAL = "YOUR_AD_UNIT_ID";

	private int loadAdNumber = 0;

	/**
	 * Creates the instance on the first call and hands back the same one afterward.
	 */
	public static AdMobMyStudio getInstance() {
		if (sAdMobMyStudio == null)
			sAdMobMyStudio = new AdMobMyStudio();
		return sAdMobMyStudio;
	}

	public void initAds(final Context context, String placementId) {
		// Replaced on each call, so callbacks still pending from an earlier request use this
		// latest context.
		mContext = context;
		String palcement_id_version = AdConfigReader.getInstance().readPlacementId("My_Studio"); 
		// Example: with the field empty, placementId "" and config value "m" select "m", while
		// placementId "n" selects "n".
		mPalcementId = mPalcementId.equals("") ? getAdId(placementId, palcement_id_version) : mPalcementId;
		LogUtil.d(TAG,"==========palcement_id_version="+mPalcementId);
		AdLoader.Builder builder = new AdLoader.Builder(mContext, mPalcementId);
		// 接收UnifiedNativeAd的通知
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
				@Override
				public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
					// A null ad leaves the flag false and fires neither an event nor the handle.
					if (ad == null) {
						setIsLoaded(false);
					} else {
						if(UserPrefs.isAdShowName(context)){
							ToastHelper.showMessage(mContext, "am=工作室广告：成功", false);
						}

						LogUtil.d(TAG, "=========onAppInstallAdLoaded========");
						MobclickAgent.onEvent(mContext, "ADS_MY_STUDIO_INIT_SUCCESS","am_install");
						setIsLoaded(true);
						mUnifiedNativeAd = ad;
					}
				}
			});

		// 失败回调
		AdListener adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				// Read before the increment, so the first failure is silent. Later failures toast
				// only in debug mode.
				if( loadAdNumber > 0 && Tools.isDebugMode(VideoEditorApplication.getInstance())){
					ToastHelper.showMessage(mContext,"am=工作室广告：失败",false);
				}
				loadAdNumber++;
				LogUtil.d(TAG, "=========onAdFailedToLoad=======i=" + i);
				MobclickAgent.onEvent(mContext, "ADS_MY_STUDIO_INIT_FAILED","am");
				setIsLoaded(false);
				// Called after the flag is cleared; the handle is reached on every failure,
				// including the first one, which shows no toast.
				MyStudioAdHandle.getInstance().initAd();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				LogUtil.d(TAG, "=========onAdOpened========");
				MobclickAgent.onEvent(mContext, "ADS_MY_STUDIO_CLICK","am");
				Intent intent = new Intent(mContext, AdsService.class);
				intent.putExtra("isIncentiveAd", false);
				// Starts AdsService for each opened ad, with isIncentiveAd false.
				mContext.startService(intent);
			}
		};

		builder.withAdListener(adListener);
		// Builds a new AdLoader and sends one request per call; results come back through the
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
		// Returns adsId unless it is null or empty; only then does the config id adCode apply.
		if (adsId == null || adsId.equals("")) {
			mCodeId = adCode;
		} else {
			mCodeId = adsId;
		}
		return mCodeId;
	}

}
