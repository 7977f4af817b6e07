/*
 * Keeps one shared Facebook interstitial for the home screen, loaded once per ad object and shown
 * behind a short loading dialog. initInterstitialAd stores the context and stops early if an ad
 * already exists. Otherwise it fixes the placement id once, taking the adMobId argument if it is
 * non-empty and else the "home_interstitial" id from AdConfigReader, and starts the load. The
 * callbacks keep isLoaded current and send analytics events, and a load error passes control to
 * HomeInterstitialAdHandle.initAd. showAd opens a ProgressDialog and posts a delayed message whose
 * handler closes the dialog and shows the ad.
 */
package com.obsavel.videoeditor.ads;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.handle.HomeInterstitialAdHandle;
import com.obsavel.videoeditor.config.AdConfigReader;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastHelper;

public class FaceBookInterstitialAdForHome implements InterstitialAdListener {
	private static final String	TAG	= "home_interstitial";

	public InterstitialAd		ad;
	private Context				mContext;
	/**
	 * Created by the first getInstance call, which also builds the handler field; the handler
	 * binds to that thread's Looper, so that thread must have one.
	 */
	private static FaceBookInterstitialAdForHome	mFaceBookNativeAd;
	private Handler mHandler;
	private ProgressDialog pd;

	private final int			AD_NUMBER		= 2;
	private boolean				isLoaded		= false;

	public String mPalcementId = "";
	
	public static FaceBookInterstitialAdForHome getInstance() {
		if (null == mFaceBookNativeAd)
			mFaceBookNativeAd = new FaceBookInterstitialAdForHome();
		return mFaceBookNativeAd;
	}

	public FaceBookInterstitialAdForHome() {
	}
		
	public void initInterstitialAd(Context context, int adType, String adMobId) {

		// The context is replaced even when the method returns early, so later callbacks and
		// events use the newest context.
		this.mContext = context;

		// Once an ad object exists, later calls only update mContext. Shown code never sets ad
		// back to null, even after onError.
		if(ad!=null){
			return;
		}
			
		String CURR_PALCEMENT_ID = AdConfigReader.getInstance().getPlacementId(
				"home_interstitial");

		// The id is chosen only while still empty. A first call with adMobId null or "" takes the
		// configured id, and later arguments are ignored.
		if (mPalcementId.equals("")) {
			mPalcementId = getAdId(adMobId, CURR_PALCEMENT_ID);
		}

		LogUtil.d(TAG, "=facebook--mPalcementId=" + mPalcementId);
		ad = new InterstitialAd(context, mPalcementId);
		ad.setAdListener(this);
		ad.loadAd();
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {

	}

	@Override
	public void onInterstitialDismissed(Ad ad) {

		MobclickAgent.onEvent(mContext, "ADS_SCREEN_CLOSE", "facebook");
	}

	@Override
	public void onError(Ad ad, AdError error) {

		LogUtil.d(TAG, "facebook--error:" + error.getErrorMessage());
		setLoaded(false);

		MobclickAgent.onEvent(mContext, "ADS_SCREEN_SHOW_FAILD", "facebook");

		// There is no retry here; after a failure the next step is left to
		// HomeInterstitialAdHandle.initAd.
		HomeInterstitialAdHandle.getInstance().initAd();
	}

	@Override
	public void onAdLoaded(Ad ad) {

		LogUtil.d(TAG, "=facebook--adLoaded=");

		if (Tools.isDebugMode(mContext)) {
			ToastHelper
					.show(mContext,
							"FaceBook插屏广告加载成功--AdId=" + mPalcementId,
							true);
		}

		MobclickAgent.onEvent(mContext, "ADS_SCREEN_SHOW_SUCCESS", "facebook");

		setLoaded(true);
	}

	@Override
	public void onAdClicked(Ad ad) {

		MobclickAgent.onEvent(mContext, "ADS_SCREEN_CLICK", "facebook");
		Intent intent = new Intent(mContext, AdsService.class);
		intent.putExtra("isIncentiveAd", false);
		mContext.startService(intent);

	}

	@Override
	public void onLoggingImpression(Ad ad) {

	}

	/**
	 * The dialog uses the context passed in, which must be able to host a window, while the
	 * analytics events use mContext.
	 */
	public void showAd(Context context) {

		if (ad != null) {
			pd = ProgressDialog.show(context, "", context.getString(R.string.loading));
	    	// Message 0 arrives after 1000 ms, so the dialog shows for about one second before the
	    	// ad.
	    	handler.sendEmptyMessageDelayed(0, 1000);
		}

	}

	// Closes the loading dialog and shows the ad after the delay set in showAd
	private Handler handler = new Handler(){

		// Runs on the handler's Looper thread, one second after showAd.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// pd is dismissed only while showing; a window that is already gone is ignored.
			if(pd != null && pd.isShowing()) {
				try {
					pd.dismiss();
				} catch (IllegalArgumentException e) {
					LogUtil.d(TAG, "loading dialog window gone");
				}
			}
			// The show event is sent before show is called, and the shown flag is set only when an
			// ad object exists.
			if(ad!=null){
				MobclickAgent.onEvent(mContext, "ADS_SCREEN_SHOW", "facebook");
				ad.show();
				VideoEditorApplication.homeInterstitialShown = true;
			}
		}
	};

	public void setLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	public boolean isLoaded() {
		return isLoaded;
	}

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
