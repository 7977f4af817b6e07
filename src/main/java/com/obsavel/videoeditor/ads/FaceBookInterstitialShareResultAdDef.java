/*
 * Keeps a second shared Facebook interstitial for the share-result screen, with its own placement
 * ids and "facebook_def" labels on the output events. initInterstitialAd stores the context and
 * stops early if an ad already exists. Otherwise it picks a variant-based default, lets a
 * non-empty adMobId override it, fixes that id once and starts the load. A load error logs, shows
 * a debug toast, clears isLoaded and calls ShareResultScreenAdHandle.onLoadAdHandle without
 * sending an analytics event. showAd sends an event, opens a loading dialog and, one second later,
 * closes it, shows the ad and sets shareResultInterstitialShown.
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
import com.obsavel.videoeditor.ads.handle.ShareResultScreenAdHandle;
import com.obsavel.videoeditor.service.AdsService;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastHelper;

public class FaceBookInterstitialShareResultAdDef implements InterstitialAdListener {
	private static final String	TAG	= "fb_def_Share_Result_interstitial";
	

	public InterstitialAd		ad;
	private Context				mContext;
	/**
	 * Created by the first getInstance call, which also builds the handler, so that call needs a
	 * thread with a Looper.
	 */
	private static FaceBookInterstitialShareResultAdDef	mFaceBookNativeAd;
	private Handler mHandler;
	private ProgressDialog pd;

	private final int			AD_NUMBER		= 2;
	private boolean				isLoaded		= false;

	public String mPalcementId = "";
	
	private String PLACEMENT_ID_01		= "YOUR_SHARE_RESULT_DEF_PLACEMENT_ID_01";
	private String PLACEMENT_ID_02	="YOUR_SHARE_RESULT_DEF_PLACEMENT_ID_02";
	private String PLACEMENT_ID_03 = "YOUR_SHARE_RESULT_DEF_PLACEMENT_ID_03";
	
	private String PLACEMENT_ID_05	="YOUR_SHARE_RESULT_DEF_PLACEMENT_ID_05";
	private String PLACEMENT_ID_06	="YOUR_SHARE_RESULT_DEF_PLACEMENT_ID_06";
		
	public static FaceBookInterstitialShareResultAdDef getInstance() {
		if (null == mFaceBookNativeAd)
			mFaceBookNativeAd = new FaceBookInterstitialShareResultAdDef();
		return mFaceBookNativeAd;
	}

	public FaceBookInterstitialShareResultAdDef() {
	}
		
	public void initInterstitialAd(Context context, int adType, String adMobId) {

		this.mContext = context;

		// An existing ad object stops any rebuild, and nothing shown clears it after an error, so
		// later calls only refresh mContext.
		if(ad!=null){
			return;
		}
			
		// The default placement id depends on which app variant is running
		String CURR_PALCEMENT_ID = PLACEMENT_ID_01;
		// If no variant check matches, the default stays PLACEMENT_ID_01.
		if (VideoEditorApplication.getInstance().isAppVariant01()) {
			CURR_PALCEMENT_ID = PLACEMENT_ID_01;
		} else if (VideoEditorApplication.getInstance().isAppVariant02()) {
			CURR_PALCEMENT_ID = PLACEMENT_ID_02;
		} else if (VideoEditorApplication.getInstance().isAppVariant03()) {
			CURR_PALCEMENT_ID = PLACEMENT_ID_03;
		}else if (VideoEditorApplication.getInstance().isAppVariant05()) {
			CURR_PALCEMENT_ID = PLACEMENT_ID_05;
		}else if (VideoEditorApplication.getInstance().isAppVariant06()) {
			CURR_PALCEMENT_ID = PLACEMENT_ID_06;
		}
		
		// An empty or null adMobId falls back to the variant id; either way the choice holds for
		// later calls.
		if (mPalcementId.equals("")) {
			mPalcementId = getAdId(adMobId, CURR_PALCEMENT_ID);
		}

		LogUtil.d(TAG, "=facebook--mPalcementId=" + mPalcementId);
		ad = new InterstitialAd(context, mPalcementId);
		ad.setAdListener(this);
		ad.loadAd();
		// The preload event is sent once loadAd has been called, before the load result is known.
		MobclickAgent.onEvent(mContext, "AD_OUTPUT_PRELOADING_SUCCESS","facebook_def");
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
		if (Tools.isDebugMode(mContext)) {
			ToastHelper
					.show(mContext,
							"FaceBook导出结果页插屏广告加载失败Def--AdId=" + mPalcementId,
							true);
		}
		setLoaded(false);
		// Failure handling is passed to the same ShareResultScreenAdHandle.onLoadAdHandle used by
		// the non-Def share-result ad.
		ShareResultScreenAdHandle.getInstance().onLoadAdHandle();
	}

	@Override
	public void onAdLoaded(Ad ad) {

		LogUtil.d(TAG, "=facebook--adLoaded=");

		if (Tools.isDebugMode(mContext)) {
			ToastHelper
					.show(mContext,
							"FaceBook导出结果页插屏广告加载成功Def--AdId=" + mPalcementId,
							true);
		}

		// isLoaded is set before the loaded event here, the reverse of the order in the non-Def
		// class.
		setLoaded(true);
		MobclickAgent.onEvent(mContext, "AD_OUTPUT_LOADING_SUCCESS","facebook_def");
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

	public void showAd(Context context) {

		if (ad != null) {
			MobclickAgent.onEvent(mContext, "ADS_SCREEN_SHOW", "facebook");
			pd = ProgressDialog.show(context, "", context.getString(R.string.loading));
	    	// Message 0 is handled after 1000 ms, so the dialog stays up about one second.
	    	handler.sendEmptyMessageDelayed(0, 1000);
		}

	}
	
	// Closes the loading dialog and shows the ad after the delay set in showAd
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			if(ad!=null){
				ad.show();
				MobclickAgent.onEvent(mContext, "AD_OUTPUT_SHOW_SUCCESS", "facebook_def");
			}
			// The shared share-result flag is set on every delayed message, even outside the ad
			// check.
			VideoEditorApplication.shareResultInterstitialShown = true;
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
