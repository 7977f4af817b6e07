/*
 * Feeds a list of material-store rows, and each row takes one of three forms chosen by its entry
 * in the names list. A "tips" row is inflated and handed to TipsCallback. An "ad" row is filled by
 * bindAdView from the first loaded ad source. Any other entry is a category row that shows a name,
 * an icon, a count and a "new" marker. setData supplies the names and icons as two lists matched
 * by index, and getView reads both at the same position, so they must stay aligned.
 */
package com.obsavel.videoeditor.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.aiming.mdt.sdk.bean.AdInfo;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdMobMaterialStoreAd;
import com.obsavel.videoeditor.ads.AdMobMaterialStoreAdDef;
import com.obsavel.videoeditor.ads.AdTimingMaterialStoreAd;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiduAdMaterialStore;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialStore;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialStoreDef;
import com.obsavel.videoeditor.control.CacheCodeManager;
import com.obsavel.videoeditor.util.ImageOptionsFactory;

import java.util.ArrayList;
import java.util.List;

public class MaterialStoreAdapter extends BaseAdapter {

	/**
	 * Views of a category or ad row, stored as the row's tag so a recycled row skips findViewById;
	 * getView reuses a row only when its tag is one of these holders.
	 */
	private class ItemHolder {
		public RelativeLayout root;
		public TextView nameText;
		public TextView countText;
		public ImageView coverImage;
		public ImageView newMarker;
		public LinearLayout adChoicesLayout;
		public RelativeLayout adProgressLayout;
		public TextView installButton;
	}

	/**
	 * Tips item holder
	 */
	public class TipsHolder {
		public ViewFlipper advFlipper;
		public LinearLayout indicatorLayout;
	}

	/**
	 * Each entry is "tips", "ad", or a category display name that getView compares against
	 * localized strings, so category names must come from the same string resources.
	 */
	private ArrayList<String> materialNames = new ArrayList<String>();
	/**
	 * getView reads the entry at a category position as an Integer drawable resource id, so this
	 * list must be at least as long as the names list and aligned with it by index.
	 */
	private ArrayList materialIcons = new ArrayList();
	/**
	 * Loaded once in the constructor and never refreshed by setData; indices 0 to 5 serve theme,
	 * music, fx, text effect, audio and font rows in that order.
	 */
	private String[] countTexts;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;
	/**
	 * Called with every newly inflated tips row so the owner can set up the flipper and
	 * indicators.
	 */
	private TipsCallback tipsCallback;

	/**
	 * Returns the same name string as getNameAt, not a separate item object.
	 */
	public Object getItem(int i) {
		return getNameAt(i);
	}

	/**
	 * Keeps the context for the string lookups and preference reads that getView makes on every
	 * bind.
	 */
	public MaterialStoreAdapter(Context context, TipsCallback tipsCallback) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		displayOptions = ImageOptionsFactory.buildDisplayOptions(R.drawable.ic_load_bg, true, true, true);
		this.tipsCallback = tipsCallback;
		countTexts = UserPrefs.getMaterialCounts(context);
	}

	/**
	 * Stores the given lists themselves, so later changes to them by the caller show through; pass
	 * notifyChange false to delay the refresh until the caller calls notifyDataSetChanged.
	 */
	public void setData(ArrayList<String> materialNames,
			ArrayList<String> materialIcons, boolean notifyChange) {
		this.materialNames = materialNames;
		this.materialIcons = materialIcons;
		if (notifyChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * A null names list yields an empty list rather than an exception.
	 */
	public int getCount() {
		return materialNames == null ? 0 : materialNames.size();
	}

	/**
	 * Throws IndexOutOfBoundsException for a position outside the names list, as ArrayList.get
	 * does.
	 */
	public String getNameAt(int i) {
		return (String) materialNames.get(i);
	}

	/**
	 * Picks the row form from the name at this position; a row inflated here for one form may come
	 * back as convertView for another, which the tag checks below handle.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		if (materialNames.get(position).equals("tips")) {
			// Position 0 always gets a fresh tips view so the callback runs again; a recycled view
			// at any other position is returned unchanged, and no holder is set as its tag.
			if (convertView == null || position == 0) {
				TipsHolder holder = new TipsHolder();
				convertView = inflater.inflate(
						R.layout.fragment_vs_contest_new_tips_item, null);
				holder.advFlipper = (ViewFlipper) convertView
						.findViewById(R.id.home_advFlipper);
				holder.indicatorLayout = (LinearLayout) convertView
						.findViewById(R.id.adv_ind);
				tipsCallback.initView(convertView);
			}
		} else {
			ItemHolder itemHolder = null;

			// Tips rows carry no ItemHolder tag, and ad rows whose children were replaced have
			// their tag cleared, so neither is reused as a category or ad row.
			if (convertView == null
					|| !(convertView.getTag() instanceof ItemHolder)) {
				itemHolder = new ItemHolder();

				// Passing the parent with attach false applies the list's layout params without
				// adding the row to the parent.
				convertView = inflater.inflate(
						R.layout.material_store_list_item, parent, false);

				itemHolder.root = (RelativeLayout) convertView
						.findViewById(R.id.rl_material_category_item_root);

				itemHolder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name_material_item);

				itemHolder.countText = (TextView) convertView
						.findViewById(R.id.tv_count_material_item);

				itemHolder.coverImage = (ImageView) convertView
						.findViewById(R.id.iv_cover_material_item);

				itemHolder.newMarker = (ImageView) convertView
						.findViewById(R.id.master_marker);

				itemHolder.adChoicesLayout = (LinearLayout) convertView
						.findViewById(R.id.ad_choices);
				itemHolder.adProgressLayout = (RelativeLayout) convertView
						.findViewById(R.id.fl_ad_progressbtn_material_item);
				itemHolder.installButton = (TextView) convertView
						.findViewById(R.id.btn_fb_install);

				convertView.setTag(itemHolder);
			} else {
				itemHolder = (ItemHolder) convertView.getTag();
			}

			// Ad rows reuse the same holder views, so the category layout doubles as the frame for
			// Baidu and Facebook ads.
			if (materialNames.get(position).equals("ad")) {
				bindAdView(itemHolder.root, itemHolder.coverImage, itemHolder.nameText,
						itemHolder.countText, itemHolder.adChoicesLayout, itemHolder.adProgressLayout,
						itemHolder.installButton);
				// An ad view that replaced the row's children leaves the holder's views detached,
				// so this row is not reused for a category entry.
				if (itemHolder.root.findViewById(R.id.tv_name_material_item) != itemHolder.nameText) {
					convertView.setTag(null);
				}
			} else {

				// Resets state an ad bind may have left: bindAdView can hide the root or give it
				// the Facebook background, and the marker must start hidden for rows that never
				// show it.
				itemHolder.root.setVisibility(View.VISIBLE);
				itemHolder.root.setBackgroundResource(R.color.white);
				itemHolder.newMarker.setVisibility(View.GONE);

				itemHolder.nameText.setText(materialNames.get(position));

				// The root view holds the position, while convertView holds the holder; the two
				// tags serve separate lookups.
				itemHolder.root.setTag(position);

				itemHolder.coverImage.setBackgroundResource(((Integer) materialIcons
						.get(position)).intValue());
				// A name that matches none of these strings leaves the count text as the recycled
				// row had it.
				if (materialNames.get(position).equals(
						context.getString(R.string.material_category_theme))) {
					// The marker shows only when the cached version is strictly newer than the one
					// stored as seen; for example cached 5 against stored 4 shows it, while 5
					// against 5 hides it.
					if (CacheCodeManager.themeVersionCode > UserPrefs.getThemeVerCode(context)) {
						itemHolder.newMarker.setVisibility(View.VISIBLE);
					} else {
						itemHolder.newMarker.setVisibility(View.GONE);
					}
					itemHolder.countText.setVisibility(View.VISIBLE);

					itemHolder.countText.setText(countTexts[0]);
				} else if (materialNames.get(position).equals(
						context.getString(R.string.toolbox_music))) {
					if (CacheCodeManager.musicVersionCode > UserPrefs.getMusicVerCode(context))
						itemHolder.newMarker.setVisibility(View.VISIBLE);
					else {
						itemHolder.newMarker.setVisibility(View.GONE);
					}
					itemHolder.countText.setVisibility(View.VISIBLE);

					itemHolder.countText.setText(countTexts[1]);
				} else {
					if (materialNames.get(position).equals(
							context.getString(R.string.editor_fx))) {
						if (CacheCodeManager.fxVersionCode > UserPrefs.getFxVerCode(context))
							itemHolder.newMarker.setVisibility(View.VISIBLE);
						else {
							itemHolder.newMarker.setVisibility(View.GONE);
						}
						itemHolder.countText.setVisibility(View.VISIBLE);

						itemHolder.countText.setText(countTexts[2]);
					} else if (materialNames.get(position).equals(
							context.getString(R.string.config_text_toolbox_effect))) {
						if (CacheCodeManager.subtitleVersionCode > UserPrefs.getSubtitleVerCode(context))
							itemHolder.newMarker.setVisibility(View.VISIBLE);
						else {
							itemHolder.newMarker.setVisibility(View.GONE);
						}
						itemHolder.countText.setVisibility(View.VISIBLE);

						itemHolder.countText.setText(countTexts[3]);
					} else if (materialNames.get(position).equals(
							context.getString(R.string.material_category_sticker))) {
						if (CacheCodeManager.stickerVersionCode > UserPrefs.getStickerVerCode(context))
							itemHolder.newMarker.setVisibility(View.VISIBLE);
						else {
							itemHolder.newMarker.setVisibility(View.GONE);
						}
						itemHolder.countText.setVisibility(View.VISIBLE);
						// Sticker counts come from a separate preferences file rather than
						// countTexts, with 100 used when the "stickerCount" key is missing.
						SharedPreferences appInfoSp = VideoEditorApplication
								.getInstance().getSharedPreferences(
										"material_update_info",
										Context.MODE_PRIVATE);
						itemHolder.countText.setText(""
								+ appInfoSp.getInt("stickerCount", 100));
					} else if (materialNames.get(position).equals(
							context.getString(R.string.material_category_audio))) {
						if (CacheCodeManager.soundVersionCode > UserPrefs.getSoundVerCode(context)) {
							itemHolder.newMarker.setVisibility(View.VISIBLE);
						} else
							itemHolder.newMarker.setVisibility(View.GONE);

						itemHolder.countText.setVisibility(View.VISIBLE);

						itemHolder.countText.setText(countTexts[4]);
					} else if (materialNames.get(position).equals(
							context.getString(R.string.material_category_font))) {
						// Font rows never touch the marker, so it stays hidden from the reset
						// above.
						itemHolder.countText.setVisibility(View.VISIBLE);

						itemHolder.countText.setText(countTexts[5]);
					} else if (materialNames.get(position).equals(
							context.getString(R.string.config_text_toolbox_gip))) {
						itemHolder.countText.setVisibility(View.VISIBLE);

						// The GIF row always shows the fixed text "999".
						itemHolder.countText.setText("999");
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Tries the ad sources in a fixed order (Baidu, Facebook, Facebook default, AdMob, AdMob
	 * default, AdTiming) and uses the first that reports isLoaded. If that source then gives no
	 * ad, the row is hidden instead of trying the next source, and it is hidden too when no source
	 * is loaded.
	 */
	public void bindAdView(RelativeLayout root, ImageView cover, TextView title,
			TextView count, LinearLayout adChoices, RelativeLayout progressLayout,
			TextView fbInstallBtn) {
		// Undoes a hide from an earlier bind of this recycled row before a source fills it again.
		root.setVisibility(View.VISIBLE);
		root.setBackgroundResource(R.color.white);

		if (BaiduAdMaterialStore.getInstance().isLoaded()) {
			final DuNativeAd nativeAd = BaiduAdMaterialStore.getInstance()
					.getNativeAd();
			if (nativeAd != null) {
				progressLayout.setVisibility(View.GONE);
				MobclickAgent.onEvent(context,
						"ADS_MATERIAL_STORE_BAIDU_SHOW");
				MobclickAgent.onEvent(context, "ADS_MATERIAL_STORE_SHOW",
						"bd");

				// Detaches the ad from whatever row it was last registered on before it is
				// registered on this one.
				nativeAd.unregisterView();

				DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
						.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true)
						.build();
				VideoEditorApplication.getInstance().displayImage(
						nativeAd.getIconUrl(), cover, options);

				title.setText(AdUtil.showAdNametitle(context,
						nativeAd.getTitle(), "baidu",
						"" + BaiduAdMaterialStore.getInstance().mBaiduID));
				count.setText("AD");

				// The whole row root becomes the click target for the Baidu ad.
				nativeAd.registerViewForInteraction(root);
			} else {
				root.setVisibility(View.GONE);
			}
		} else if (FaceBookAdMaterialStore.getInstace().isLoaded()) {
			NativeAd nativeAd = FaceBookAdMaterialStore.getInstace()
					.getNextNativeAd();
			// The last argument 0 selects the primary Facebook placement and platform label in
			// bindFacebookAd; 1 selects the default one.
			bindFacebookAd(root, cover, title, count, adChoices, progressLayout, fbInstallBtn, nativeAd,
					0);
		} else if (FaceBookAdMaterialStoreDef.getInstace().isLoaded()) {
			NativeAd nativeAd = FaceBookAdMaterialStoreDef.getInstace()
					.getNextNativeAd();
			bindFacebookAd(root, cover, title, count, adChoices, progressLayout, fbInstallBtn, nativeAd,
					1);
		} else if (AdMobMaterialStoreAd.getInstance().isLoaded()) {
			UnifiedNativeAd nativeAppInstallAd = AdMobMaterialStoreAd
					.getInstance().getNativeAppInstallAd();
			if (null != nativeAppInstallAd) {
				MobclickAgent.onEvent(context,
						"ADS_MATERIAL_STORE_SHOW", "admob_install");
				bindAdmobInstall(root, nativeAppInstallAd,
						AdMobMaterialStoreAd.getInstance().mPalcementId);
			} else {
				root.setVisibility(View.GONE);
			}
		} else if (AdMobMaterialStoreAdDef.getInstance().isLoaded()) {
			UnifiedNativeAd nativeAppInstallAd = AdMobMaterialStoreAdDef
					.getInstance().getNativeAppInstallAd();
			if (null != nativeAppInstallAd) {
				MobclickAgent.onEvent(context,
						"ADS_MATERIAL_STORE_SHOW",
						"admob_def_install");
				bindAdmobInstall(root, nativeAppInstallAd,
						AdMobMaterialStoreAdDef.getInstance().mPalcementId);
			} else {
				root.setVisibility(View.GONE);
			}
		} else if (AdTimingMaterialStoreAd.getInstance().isLoaded()) {
			AdInfo nativeAdInfo = AdTimingMaterialStoreAd.getInstance()
					.getNextNativeAd();
			if (nativeAdInfo != null) {
				MobclickAgent.onEvent(context, "ADS_MATERIAL_STORE_SHOW",
						"atm");
				// The AdTiming ad view is a single shared instance; Android lets a view have only
				// one parent, so it is removed from its previous row before being added here.
				ViewParent parent = AdTimingMaterialStoreAd
						.getInstance().mNativeAdView.getParent();
				if (parent != null) {
					if (parent instanceof ViewGroup)
						((ViewGroup) parent)
								.removeView(AdTimingMaterialStoreAd
										.getInstance().mNativeAdView);
				}
				// Inflated with no parent because it is placed inside the shared ad view instead
				// of the list.
				RelativeLayout convertView = (RelativeLayout) LayoutInflater
						.from(context).inflate(
								R.layout.item_adtiming_install_material_store,
								null);
				ImageView iconView = (ImageView) convertView
						.findViewById(R.id.iv_cover_material_item);
				TextView nameView = (TextView) convertView
						.findViewById(R.id.tv_name_material_item);
				TextView countView = (TextView) convertView
						.findViewById(R.id.tv_count_material_item);

				nameView.setText(AdUtil.showAdNametitle(context, nativeAdInfo.getTitle(),
								"adtiming",
								AdTimingMaterialStoreAd.getInstance().mAdTimingID));
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true)
						.build();
				VideoEditorApplication.getInstance().displayImage(
						nativeAdInfo.getIconUrl(), iconView, options);
				countView.setText("AD");
				AdTimingMaterialStoreAd.getInstance().mNativeAdView
						.addAdView(convertView);
				// The row root is registered as the call-to-action area for the AdTiming ad.
				List<View> clickableViews = new ArrayList<View>();
				clickableViews.add(root);
				AdTimingMaterialStoreAd.getInstance().mNativeAdView
						.setCallToActionViews(clickableViews);
				// Replacing the row's children detaches the holder's views, which is why getView
				// then clears the row's tag.
				root.removeAllViews();
				root.addView(AdTimingMaterialStoreAd.getInstance().mNativeAdView);
			} else {
				root.setVisibility(View.GONE);
			}
		} else {
			root.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds an AdMob native ad view in a new layout and swaps it in for the row's children; for a
	 * null ad nothing changes and the row keeps its previous content.
	 */
	private void bindAdmobInstall(RelativeLayout convertView,
			UnifiedNativeAd nativeAppInstallAd, String placementId) {
		UnifiedNativeAdView adview = (UnifiedNativeAdView) LayoutInflater
				.from(context).inflate(
						R.layout.item_admob_install_material_store, null);
		if (null != nativeAppInstallAd) {
			TextView countView = (TextView) adview
					.findViewById(R.id.tv_count_material_item);
			countView.setText("AD");

			adview.setHeadlineView(adview
					.findViewById(R.id.tv_name_material_item));
			adview.setCallToActionView(adview
					.findViewById(R.id.btn_fb_install));
			adview.setIconView(adview
					.findViewById(R.id.iv_cover_material_item));

			((TextView) adview.getHeadlineView()).setText(AdUtil
					.showAdNametitle(context, "" + nativeAppInstallAd.getHeadline(),
							"admob", placementId));
			((TextView) adview.getCallToActionView())
					.setText(nativeAppInstallAd.getCallToAction());

			// Uses a local placeholder image when the ad has no icon, so the icon slot is never
			// left with a stale image.
			if (null != nativeAppInstallAd.getIcon()) {
				((ImageView) adview.getIconView())
						.setImageDrawable(nativeAppInstallAd.getIcon()
								.getDrawable());
			} else {
				((ImageView) adview.getIconView())
						.setImageResource(R.drawable.exit_empty_photo);
			}

			// Done after the headline, call-to-action and icon views are assigned, so the SDK
			// knows which views hold the ad's assets.
			adview.setNativeAd(nativeAppInstallAd);
			convertView.removeAllViews();
			convertView.addView(adview);
		}

	}

	/**
	 * Fills the existing row views in place instead of replacing them, so the row keeps its
	 * ItemHolder tag and can later be reused as a category row.
	 */
	private void bindFacebookAd(RelativeLayout convertView, ImageView cover,
			TextView title, TextView count, LinearLayout adChoices,
			RelativeLayout progressLayout, TextView fb, NativeAd nativeAd, int mAdPos) {
		if (null != nativeAd) {
			// Shows the area that holds the install button for the Facebook ad.
			progressLayout.setVisibility(View.VISIBLE);
			convertView
					.setBackgroundDrawable(context.getResources()
							.getDrawable(
									R.drawable.bg_ad_facebook_studio_color));

			MobclickAgent.onEvent(context, "ADS_MATERIAL_STORE_FACEBOOK_SHOW");
			MobclickAgent.onEvent(context, "ADS_MATERIAL_STORE_SHOW",
					"fb");
			// Display the ad title.
			String mPalcementId = "";
			String mAdPlatform = "";
			// Picks the placement id and platform label that go into the title from the matching
			// Facebook source.
			if (mAdPos == 0) {
				mAdPlatform = "facebook";
				mPalcementId = FaceBookAdMaterialStore.getInstace().mPalcementId;
			} else {
				mAdPlatform = "facebook_def";
				mPalcementId = FaceBookAdMaterialStoreDef.getInstace().mPalcementId;
			}
			title.setText(AdUtil.showAdNametitle(context, nativeAd.getAdTitle(),
					mAdPlatform, mPalcementId));
			// Download and display the ad icon.
			NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), cover);
			count.setText("AD");
			fb.setText(nativeAd.getAdCallToAction());
			adChoices.setVisibility(View.VISIBLE);
			// Clears earlier ad-choices icons first so a recycled row never shows more than one.
			adChoices.removeAllViews();
			adChoices.addView(new AdChoicesView(context, nativeAd, true));
			// Only the call-to-action view is registered as clickable.
			List<View> clickableViews = new ArrayList<View>();
			clickableViews.add(fb);
			// Registers the whole row with the ad, but only the install button responds to clicks.
			nativeAd.registerViewForInteraction(convertView, clickableViews);

		} else {
			// A null ad from a loaded source hides the row instead of falling back to another
			// source.
			convertView.setVisibility(View.GONE);
		}
	}

	/**
	 * The id is just the position, so the same id can mean a different row after setData.
	 */
	@Override
	public long getItemId(int i) {
		return i;
	}
	
	/**
	 * Interface to call back for tips view initialization.
	 */
	public interface TipsCallback {
		/**
		 * initial view
		 */
		void initView(View view);
	}
}
