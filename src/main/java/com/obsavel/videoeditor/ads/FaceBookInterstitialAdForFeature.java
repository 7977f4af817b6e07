/*
 * Keeps one shared Facebook interstitial for a feature screen. initInterstitialAd picks a
 * placement id from the running app variant, destroys any earlier ad, builds a new one that
 * reports back to this object, and starts loading it. The listener callbacks keep isLoaded current
 * and send MobclickAgent events. A load error loads again through initInterstitialAd, and a click
 * starts AdsService. showAd calls show on whatever ad exists and sets the application's
 * featureInterstitialShown flag.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastHelper;

public class FaceBookInterstitialAdForFeature implements InterstitialAdListener {
	private static final String TAG = "FaceBookInterstitialAdForFeature";

	public InterstitialAd ad;
	private Context mContext;
	/**
	 * Created by the first getInstance call and held in this static field; no shown code clears
	 * it.
	 */
	private static FaceBookInterstitialAdForFeature mFaceBookNativeAd = null;
	private Handler mHandler;

	private static final int MAX_RETRY = 3;
	/**
	 * Counts failed loads since the last success; onError compares the old value before
	 * incrementing. With MAX_RETRY 3, failures see 0, 1 and 2 and reload, while the fourth sees 3
	 * and stops, giving one first load plus three retries.
	 */
	private int mRetryNumber = 0;
	private String PLACEMENT_ID_01 = "YOUR_FEATURE_PLACEMENT_ID_01";
	private String PLACEMENT_ID_02 = "YOUR_FEATURE_PLACEMENT_ID_02";
	private String PLACEMENT_ID_03 = "YOUR_FEATURE_PLACEMENT_ID_03";

	private String PLACEMENT_ID_05 = "YOUR_FEATURE_PLACEMENT_ID_05";
	private String PLACEMENT_ID_06 = "YOUR_FEATURE_PLACEMENT_ID_06";

	private final int AD_NUMBER = 2;
	private boolean isLoaded = false;

	/**
	 * Set on each initInterstitialAd call from the variant checks; if no variant matches, it keeps
	 * its earlier value, which is "" before the first match.
	 */
	public String mPalcementId = "";

	public static FaceBookInterstitialAdForFeature getInstance() {
		if (null == mFaceBookNativeAd) {
			mFaceBookNativeAd = new FaceBookInterstitialAdForFeature();
		}
		return mFaceBookNativeAd;
	}

	public FaceBookInterstitialAdForFeature() {

	}

	/**
	 * Every call replaces the ad and starts a fresh load, so repeated calls restart loading rather
	 * than reuse a loaded ad. The context is kept for the callbacks, analytics and the service
	 * start.
	 */
	public void initInterstitialAd(Context context) {

		this.mContext = context;

		// The placement id depends on which app variant is running
		if (VideoEditorApplication.getInstance().isAppVariant01()) {
			mPalcementId = PLACEMENT_ID_01;
		} else if (VideoEditorApplication.getInstance().isAppVariant02()) {
			mPalcementId = PLACEMENT_ID_02;
		} else if (VideoEditorApplication.getInstance().isAppVariant03()) {
			mPalcementId = PLACEMENT_ID_03;
		} else if (VideoEditorApplication.getInstance().isAppVariant05()) {
			mPalcementId = PLACEMENT_ID_05;
		} else if (VideoEditorApplication.getInstance().isAppVariant06()) {
			mPalcementId = PLACEMENT_ID_06;
		}
		LogUtil.d(TAG, "=facebook应用墙--mPalcementId=" + mPalcementId);
		// The previous ad is destroyed before the field is overwritten, so it does not outlive its
		// replacement.
		if (ad != null) {
			ad.destroy();
		}
		ad = new InterstitialAd(context, mPalcementId);
		ad.setAdListener(this);
		ad.loadAd();

	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

		MobclickAgent.onEvent(mContext, "ADS_SCREEN_CLOSE","facebook");
		
	}

	@Override
	public void onError(Ad ad, AdError error) {

		LogUtil.d(TAG, "facebook应用墙插屏广告加载失败--error:" + error.getErrorMessage()
				+ "===" + error.getErrorCode());
		setLoaded(false);

		MobclickAgent.onEvent(mContext, "ADS_SCREEN_SHOW_FAILD","facebook");

		// A failed load starts a new load right away, using the same context and placement id,
		// at most MAX_RETRY times in a row.
		if (mRetryNumber++ < MAX_RETRY) {
			initInterstitialAd(mContext);
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		LogUtil.d(TAG, "=facebook 应用墙插屏广告加载成功--adLoaded=");
		// A success resets the counter, so a later failure gets the full retry budget again.
		mRetryNumber = 0;
		if (Tools.isDebugMode(mContext)) {
			ToastHelper.show(
					mContext,
					"FaceBook应用墙插屏广告加载成功--AdId=" + mPalcementId, true);
		}

		MobclickAgent.onEvent(mContext, "ADS_SCREEN_SHOW_SUCCESS","facebook");

		// isLoaded turns true only after the debug toast and the analytics event.
		setLoaded(true);
	}

	@Override
	public void onAdClicked(Ad ad) {

		MobclickAgent.onEvent(mContext, "ADS_SCREEN_CLICK","facebook");
		// A click also starts AdsService from the stored context, marked as not an incentive ad.
		Intent intent = new Intent(mContext, AdsService.class);
		intent.putExtra("isIncentiveAd", false);
		mContext.startService(intent);

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	/**
	 * Shows at once with no loading dialog, and sets the shown flag whenever an ad object exists.
	 */
	public void showAd(Context context) {

		if (ad != null) {
			ad.show();
			VideoEditorApplication.getInstance().featureInterstitialShown = true;
		}

	}

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	/**
	 * Returns adIdDefault when adId is null or empty, otherwise adId; getAdId("", "d") gives "d"
	 * and getAdId("a", "d") gives "a".
	 */
	private String getAdId(String adId, String adIdDefault) {
		String returnId;
		if (adId == null || adId.equals("")) {
			returnId = adIdDefault;
		} else {
			returnId = adId;
		}
		return returnId;
	}
}
