/*
 * Wraps a Google Mobile Ads AdView as a banner event. loadAndShow records the placement and size
 * in an AdStats and reports it. On the first call it builds the AdView and attaches it to the
 * container, then it requests an ad. The AdView's callbacks come back to this object, which passes
 * them to a BannerAdListener as ready, fail or click.
 */
package com.pelderix.banner;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aiming.mdt.sdk.ad.bannerad.BannerAdListener;
import com.aiming.mdt.sdk.ad.bannerad.IBannerEvent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBannerAd extends AdListener implements IBannerEvent {
	private AdView adView;
	private ViewGroup container;
	private String adUnitId;
	private PlacementInfo info;
	private Context appContext;
	private BannerAdListener listener;
	private AdStats stats = new AdStats();

	public AdmobBannerAd(ViewGroup top, PlacementInfo placement, String unitId, BannerAdListener l) {
		// Null when no container is given; loadAndShow then fails with "2011" before touching the
		// context.
		this.appContext = top == null ? null : top.getContext();
		this.info = placement;
		this.adUnitId = unitId;
		this.container=top;
		this.listener = l;
	}


	@Override
	public void destroy() {
		if (adView != null) {
			adView.destroy();
		}
	}


	@Override
	public void loadAndShow(Context context, int width, int height) {
		stats.setPlacementId(info.getPlacementId());
		stats.setHeight(height);
		stats.setWidth(width);
		EventReporter.report(context, stats, "1", "1");
		// The AdView is built once and reused, so later calls only send a new ad request.
		if (adView == null) {
			// Without a container there is nothing to attach the banner to
			if (container == null) {
				if (listener != null) {
					listener.onADFail("2011");
				}
				return;
			}
			try {
				adView = new AdView(context);
				adView.setAdUnitId(adUnitId);
				// Only 320x50 and 320x100 map to a banner size; any other width and height is
				// reported as a failure.
				if (width == 320 && height == 50) {
				    adView.setAdSize(AdSize.BANNER);
				} else if (width == 320 && height == 100) {
					adView.setAdSize(AdSize.LARGE_BANNER);
				} else {
					// The view is destroyed and cleared before throwing, so the next call retries
					// construction instead of reusing a view with no size.
					adView.destroy();
					adView = null;
					throw new IllegalArgumentException("unsupported banner size");
				}
				adView.setAdListener(this);
				container.addView(adView);
				// The cast relies on the container producing RelativeLayout params; any other type
				// throws here and is reported as "2004".
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adView.getLayoutParams();
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			} catch (Exception e) {
				if (listener != null) {
					listener.onADFail("2004");
				}

				return;
			}
		}
		if (adView != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			if (listener != null) {
				listener.onADFail("2012");
			}
		}

	}


	@Override
	public void onAdFailedToLoad(int errorCode) {
		super.onAdFailedToLoad(errorCode);
		if (listener != null) {
			listener.onADFail("2001");
		}
		AdLog.log("admob failed status:" + errorCode);
	}

	@Override
	public void onAdLeftApplication() {

		super.onAdLeftApplication();
		if (listener != null) {
			listener.onADClick();
		}

	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		if (listener != null) {
			listener.onADReady();
		}
		// The container's context is used here, while the next report uses the context captured in
		// the constructor.
		EventReporter.report(container.getContext(), stats, "0", "4");
		EventReporter.report(appContext, stats, "1", "2");
	}

}
