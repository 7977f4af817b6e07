/*
 * Shows a list of downloadable fonts, mixed with native ad rows, and tracks each font's download
 * state on its row. getView builds a fresh row for each position and hands its FontItemHolder to
 * FontCenter as the download listener, so the holder's callbacks redraw the row as progress
 * arrives. A DownloadClickListener on the download button starts or pauses the download.
 * registeredHolders lets a rebuilt row take over the listener from the old row. In mode 1, tapping
 * the state icon of a downloaded font caches its typeface in VideoEditorApplication.fontEntityMap,
 * returns the font's path hash to the calling activity and finishes it. Ad rows are filled by
 * showAd, which tries the ad sources in a fixed order and hides the row when none has an ad.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aiming.mdt.sdk.bean.AdInfo;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.FailureInfo;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.bean.FontStatus;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;
import com.xinmei365.fontsdk.download.DownloadInfo;
import com.xinmei365.fontsdk.download.DownloadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdMobMaterialListAd;
import com.obsavel.videoeditor.ads.AdMobMaterialListAdDef;
import com.obsavel.videoeditor.ads.AdTimingMaterialListAd;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiduAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialListDef;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.HashUtil;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xvideo.videoeditor.database.MyFontEntity;

/**
 * Single adapter for both the font store list and the font picker; mode sets only the state icon
 * shown for a downloaded font and whether tapping that icon applies the font.
 */
public class MaterialFontListAdapter extends BaseAdapter implements
        View.OnClickListener {

    private Activity activity;

    /**
     * 0 for the material store, 1 for the font selection list; the value is fixed in the
     * constructor.
     */
    private int mode = 0;//0素材商店，1字体选择列表

    /**
     * Backing rows in display order; a Material whose ad type is 1 is drawn as an ad instead of a
     * font.
     */
    private ArrayList<Material> materials = new ArrayList<>();

    private FontCenter fontCenter;

    /**
     * Font id to the one holder currently listening for that font's download events, so stale rows
     * can be unregistered.
     */
    private Map<String, FontItemHolder> registeredHolders = new HashMap<>();

    /**
     * Takes the FontCenter singleton once; DownloadClickListener pauses through this field but
     * starts downloads through getInstance().
     */
    public MaterialFontListAdapter(Activity activity, int mode) {
        this.activity = activity;
        fontCenter = FontCenter.getInstance();
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when the list is cleared or appended to.
        return position;
    }

    /**
     * Each call inflates a new row and ignores conView, so every row gets its own holder and
     * listener. Ad rows stop after showAd. Font rows get a preview typeface, a listener swap and a
     * look chosen by FontStatus.
     */
    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        final Material material = materials.get(position);
        final Font font = material.getFont();
        final FontItemHolder holder = new FontItemHolder();
        // Inflated with a null parent, so the row's root layout params come from the list when it
        // is attached.
        conView = View.inflate(activity, R.layout.adapter_font_list_item,
                null);
        holder.materialItem = (FrameLayout) conView.findViewById(R.id.fl_material_material_item);
        holder.title = (TextView) conView
                .findViewById(R.id.tv_title);
        holder.downloadButton = (Button) conView
                .findViewById(R.id.btn_download_material_item);
        holder.stateIcon = (ImageView) conView
                .findViewById(R.id.iv_download_state_material_item);
        // Clicks on the state icon go to the adapter's own onClick, which finds the row through
        // the tag set further down.
        holder.stateIcon.setOnClickListener(this);
        holder.progressView = (ProgressPieView) conView
                .findViewById(R.id.progressPieView_material_item);
        holder.progressView.setShowImage(false);
        holder.adLayout = (RelativeLayout) conView.findViewById(R.id.fl_ad_material_item);
        holder.adChoices = (LinearLayout) conView.findViewById(R.id.ad_choices);
        holder.adCover = (ImageView) conView.findViewById(R.id.iv_ad_cover_material_item);
        holder.adName = (TextView) conView.findViewById(R.id.tv_ad_name_material_item);
        holder.adBody = (TextView) conView.findViewById(R.id.tv_ad_paper_material_item);
        holder.fbInstallButton = (TextView) conView.findViewById(R.id.btn_fb_install);
        holder.adActionButton = (Button) conView.findViewById(R.id.btn_ad_action_material_item);
        holder.setFont(font);


        // Ad rows hide the font part and fill the ad part; they register no download listener.
        if (material.getAdType() == 1) { //ad
            holder.materialItem.setVisibility(View.GONE);
            showAd(holder.adLayout, holder.adCover, holder.adName, holder.adBody, holder.adChoices, holder.fbInstallButton, holder.adActionButton);
        } else {
            holder.materialItem.setVisibility(View.VISIBLE);
            holder.adLayout.setVisibility(View.GONE);

            // The preview face arrives through a callback and is applied to this row's title only
            // if the callback fires.
            loadPreviewTypeface(holder, font, holder.title);

            FontStatus fontStatus = font.getFontState();
            // The old row built for this font is detached from FontCenter before anything else.
            // Without this, both the old and the new holder would get the same font's events, and
            // a stale, possibly recycled view would keep being updated.
            FontItemHolder oldHolder = registeredHolders.remove(font.getFontIdNo());
            if (oldHolder != null) {
                FontCenter.getInstance().removeDownloadFontListener(oldHolder.getFont(), oldHolder);
            }
            holder.setFont(font);
            // A LOCAL font needs no listener, so after the removal above no holder stays
            // registered for it.
            if (fontStatus == FontStatus.LOCAL) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.stateIcon.setVisibility(View.VISIBLE);
                // Store mode shows a finished mark; picker mode shows an add icon that the user
                // taps to choose the font.
                if (mode == 0) {
                    holder.stateIcon.setImageResource(R.drawable.ic_store_finish);
                } else {
                    holder.stateIcon.setImageResource(R.drawable.ic_store_add);
                }

                holder.progressView.setVisibility(View.GONE);
            } else {
                // Any font that is not LOCAL listens for download events, so a download started
                // elsewhere still updates this row.
                FontCenter.getInstance().addDownloadFontListener(font, holder);
                registeredHolders.put(font.getFontIdNo(), holder);

                // Queued or running downloads show the pie at 0 until the next processing callback
                // reports the real percent.
                if (fontStatus == FontStatus.PREPARE || fontStatus == FontStatus.PROCESS) {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                } else if (fontStatus == FontStatus.PAUSE) {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.ic_store_pause);
                    holder.progressView.setVisibility(View.GONE);
                } else {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.ic_store_download);
                    holder.progressView.setVisibility(View.GONE);
                }
            }

            // The tag lets onClick get from the clicked icon back to its holder and font.
            holder.stateIcon.setTag(holder);
            // The listener keeps the status read here and changes it itself, because it is not
            // rebuilt until the row is built again.
            DownloadClickListener listener = new DownloadClickListener(holder, font, fontStatus);
            holder.downloadButton.setOnClickListener(listener);

            String materialName = font.getFontName();
            // The empty-string prefix turns a null name into the text "null" instead of passing
            // null to setText.
            holder.title.setText("" + materialName);
        }


        return conView;
    }

    /**
     * Appends without notifying the list; the caller must call notifyDataSetChanged for the new
     * rows to show. A null or empty list is ignored.
     */
    public void addMaterials(ArrayList<Material> materialList) {
        if (materialList != null && materialList.size() > 0) {
            materials.addAll(materialList);
        }
    }

    /**
     * Same as the method above, but it notifies when asked. Nothing is logged or notified for a
     * null or empty list.
     */
    public void addMaterials(ArrayList<Material> materialList, boolean notify) {
        if (materialList != null && materialList.size() > 0) {
            materials.addAll(materialList);
            LogUtil.log("MaterialFontListAdapter", "setList() materialLst.size()" + materials.size());


            if (notify) {
                notifyDataSetChanged();
            }


        }
    }


    /**
     * Empties the rows without notifying, so the list redraws only when the caller notifies.
     */
    public void clearMaterials() {
        materials.clear();
    }

    /**********
     * 处理下载状态监听的类
     *****************/
    class FontItemHolder implements DownloadListener {
        /**
         * Row views bound once in getView. The download callbacks below change their visibility
         * directly and never look at mode except in successed.
         */
        public FrameLayout materialItem;
        /**
         * Font this holder listens for; getView and onClick read it back through getFont to
         * unregister the holder or hash the local path.
         */
        public Font font;

        public Font getFont() {
            return font;
        }

        public void setFont(Font font) {
            this.font = font;
        }

        public TextView title;
        public Button downloadButton;
        public ImageView stateIcon;
        public ProgressPieView progressView;


        public RelativeLayout adLayout;
        public LinearLayout adChoices;
        public ImageView adCover;
        public TextView adName;

        public TextView adBody;

        public TextView fbInstallButton;
        public Button adActionButton;

        /**
         * Matches the PREPARE look in getView: progress pie at 0 and state icon hidden.
         */
        @Override
        public void prepared(DownloadInfo downloadInfo) {
            downloadButton.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(0);
        }

        @Override
        public void processing(DownloadInfo downloadInfo) {
            // The percent from DownloadInfo is passed straight to the pie, so its range is
            // whatever the library reports.
            int percent = downloadInfo.getPercent();
            downloadButton.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(percent);
        }

        /**
         * Sends two analytics events and then shows the row like a LOCAL font: the button is
         * hidden, which in picker mode makes the state icon tappable in onClick.
         */
        @Override
        public void successed(DownloadInfo downloadInfo) {
            MobclickAgent.onEvent(activity, "UBA_FONTS_DOWNLOAD_SUCCESS");
            MobclickAgent.onEvent(activity, "DOWNLOAD_MATERIAL_FONT_SUCCESS");
            downloadButton.setVisibility(View.GONE);
            stateIcon.setVisibility(View.VISIBLE);
            if (mode == 0) {
                stateIcon.setImageResource(R.drawable.ic_store_finish);
            } else {
                stateIcon.setImageResource(R.drawable.ic_store_add);
            }

            progressView.setVisibility(View.GONE);
        }

        /**
         * A failed download goes back to the not-downloaded look, so the next button press starts
         * a new download.
         */
        @Override
        public void failed(DownloadInfo downloadInfo, int errorCode) {
            downloadButton.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.drawable.ic_store_download);
            progressView.setVisibility(View.GONE);
        }

        /**
         * Cancel changes nothing on the row.
         */
        @Override
        public void canceled(DownloadInfo downloadInfo) {

        }

        /**
         * Same look that DownloadClickListener sets when it pauses a download itself.
         */
        @Override
        public void paused(DownloadInfo downloadInfo) {
            downloadButton.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.VISIBLE);
            stateIcon.setImageResource(R.drawable.ic_store_pause);
            progressView.setVisibility(View.GONE);
        }

        /**
         * A waiting download is drawn like a prepared one, with the pie at 0.
         */
        @Override
        public void waited(DownloadInfo downloadInfo) {
            downloadButton.setVisibility(View.VISIBLE);
            stateIcon.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            progressView.setProgress(0);
        }
    }

    /**
     * Toggles one row's download between running and paused, judged by the status captured at bind
     * time and by whether the progress pie is showing.
     */
    class DownloadClickListener implements View.OnClickListener {

        FontItemHolder holder;
        Font font;
        /**
         * Status at bind time; set to PAUSE after a pause so later clicks are decided by the pie's
         * visibility.
         */
        FontStatus fontStatus;

        public DownloadClickListener(FontItemHolder holder, Font font, FontStatus fontType) {
            this.holder = holder;
            this.font = font;
            this.fontStatus = fontType;
        }

        @Override
        public void onClick(View v) {
            if (v == holder.downloadButton) {
                // Trace for a font not yet downloaded: first click, status is neither PREPARE nor
                // PROCESS and the pie is gone, so the download starts. Second click, the pie is
                // visible, so it pauses and the status becomes PAUSE. Third click, the pie is gone
                // again, so the download resumes.
                if (fontStatus == FontStatus.PREPARE || fontStatus == FontStatus.PROCESS || holder.progressView.getVisibility() == View.VISIBLE) {
                    fontCenter.pauseDownloadFont(font);
                    fontStatus = FontStatus.PAUSE;
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.VISIBLE);
                    holder.stateIcon.setImageResource(R.drawable.ic_store_pause);
                    holder.progressView.setVisibility(View.GONE);

                } else {
                    // The row is drawn as running before the download call, so the pie shows at 0
                    // even before the first callback.
                    holder.downloadButton.setVisibility(View.VISIBLE);
                    holder.stateIcon.setVisibility(View.GONE);
                    holder.progressView.setVisibility(View.VISIBLE);
                    holder.progressView.setProgress(0);
                    // The holder becomes the listener for this download as well, in addition to
                    // any addDownloadFontListener registration.
                    FontCenter.getInstance().downloadFont(font, holder);
                }
            }
        }
    }

    /**
     * Handles only the state icon. The tap acts only in mode 1 and only for a row whose download
     * button is hidden, that is a font that is LOCAL or has just finished downloading.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_download_state_material_item: {
                if (mode == 1) { //选择模式
                    final FontItemHolder holder = (FontItemHolder) v.getTag();
                    // A visible button means the font is not on the device yet, so nothing can be
                    // applied.
                    if (holder.downloadButton.getVisibility() != View.GONE) {
                        break;
                    }
                    // The hash of the font's local path is both the cache key in fontEntityMap and
                    // the id sent back to the caller.
                    final String key = HashUtil.hash(holder.getFont().getFontLocalPath());
                    // The typeface is loaded only when the shared map exists and has no entry for
                    // this key; a null map skips caching, but the result is still sent.
                    if (VideoEditorApplication.fontEntityMap != null && VideoEditorApplication.fontEntityMap.containsKey(key) == false) {
                        final String name = holder.getFont().getFontName();
                        try {
                            // Whether the callback fires before finish is up to the font library;
                            // if it fails, or getTypeface throws, the font is cached with
                            // Typeface.DEFAULT under its own name.
                            holder.getFont().getTypeface(new FontTypefaceCallBack() {
                                @Override
                                public void onSuccess(String s, Typeface typeface) {
                                    VideoEditorApplication.fontEntityMap.put(key, new MyFontEntity(typeface, name));
                                }

                                @Override
                                public void onFailure(FailureInfo failureInfo) {
                                    VideoEditorApplication.fontEntityMap.put(key, new MyFontEntity(Typeface.DEFAULT, name));
                                }
                            });
                        } catch (Exception e) {
                            VideoEditorApplication.fontEntityMap.put(key, new MyFontEntity(Typeface.DEFAULT, name));
                            e.printStackTrace();
                        }
                    }
                    // Result code 12 with extra apply_new_material_id gives the caller the key to
                    // look up in fontEntityMap.
                    Intent intent = new Intent();
                    intent.putExtra("apply_new_material_id", HashUtil.hash(holder.getFont().getFontLocalPath()));
                    activity.setResult(12, intent);
                    activity.finish();
                }
            }
            break;
        }
    }

    /**
     * Sets the title's typeface to a preview of the font. A local font gives its own preview; a
     * remote one is fetched through FontCenter. Failures leave the title in the default face.
     */
    protected void loadPreviewTypeface(final FontItemHolder holder, final Font font, final TextView title) {
        if (font.isLocalFont()) {
            font.getPreviewTypeface(new FontTypefaceCallBack() {
                @Override
                public void onSuccess(String s, Typeface typeface) {
                    // The id check makes sure the face returned belongs to this row's font before
                    // it is applied.
                    if (typeface != null && font.getFontIdNo().equals(s)) {
                        title.setTypeface(typeface);
                    }
                }

                @Override
                public void onFailure(FailureInfo failureInfo) {

                }
            });
        } else {
            // This branch checks only for null and does not compare the returned id.
            FontCenter.getInstance().getPreviewTypeface(font, new FontTypefaceCallBack() {
                @Override
                public void onSuccess(String s, Typeface typeface) {
                    if (typeface != null) {
                        title.setTypeface(typeface);
                    }
                }

                @Override
                public void onFailure(FailureInfo failureInfo) {

                }
            });
        }
    }

    /**
     * Ads fetched once and kept for the adapter's lifetime, so every ad row shows the same ad from
     * a given source.
     */
    private NativeAd facebookAd = null;
    private DuNativeAd baiduAd = null;
    private UnifiedNativeAd admobAd = null;

    /**
     * Tries the ad sources in this order: FaceBookAdMaterialList, FaceBookAdMaterialListDef,
     * BaiduAdMaterialList, AdMobMaterialListAd, AdMobMaterialListAdDef, AdTimingMaterialListAd.
     * The first loaded source fills the row, and the row is hidden when none is loaded or the
     * chosen source returns no ad.
     */
    public void showAd(RelativeLayout adLayout, ImageView adCover, TextView adName, TextView adBody, LinearLayout adChoices, TextView fbInstallButton, Button adActionButton) {
        adLayout.setVisibility(View.VISIBLE);
        adLayout.setBackgroundResource(R.color.white);
        // facebookAd is fetched only while null, so it may come from whichever list was loaded
        // first. The flag passed on decides only the source label and placement id.
        if (FaceBookAdMaterialList.getInstace().isLoaded()) {
            if (facebookAd == null) {
                facebookAd = FaceBookAdMaterialList.getInstace().getNextNativeAd();
            }
            showFacebookAd(adLayout, adCover, adName, adBody, adChoices, fbInstallButton, adActionButton, 0);
        }
        else if (FaceBookAdMaterialListDef.getInstace().isLoaded()) {
            if (facebookAd == null) {
                facebookAd = FaceBookAdMaterialListDef.getInstace().getNextNativeAd();
            }
            showFacebookAd(adLayout, adCover, adName, adBody, adChoices, fbInstallButton, adActionButton, 1);
        }
        else if (BaiduAdMaterialList.getInstance().isLoaded()) {
            if (baiduAd == null) {
                baiduAd = BaiduAdMaterialList.getInstance().getNativeAd();
            }
            if (baiduAd != null) {
                // The cached ad object is shared by every ad row, so it is unregistered from its
                // last layout before being bound to this row's layout.
                baiduAd.unregisterView();

                fbInstallButton.setVisibility(View.GONE);
                adActionButton.setVisibility(View.VISIBLE);

                MobclickAgent.onEvent(activity, "ADS_MATERIAL_LIST_BAIDU_SHOW", "广告显示位置为：font");
                MobclickAgent.onEvent(activity, "ADS_MATERIAL_LIST_SHOW", "bd_font");

                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true)
                        .cacheOnDisk(true)
                        .build();

                // RGB_565 with memory and disk caching keeps the icon bitmap small and avoids
                // reloading it each time the row is rebuilt.
                VideoEditorApplication.getInstance().displayImage(baiduAd.getIconUrl(), adCover, options);

                adName.setText(AdUtil.showAdNametitle(activity, baiduAd.getTitle(), "baidu", "" + BaiduAdMaterialList.getInstance().mBaiduID));
                adBody.setText(baiduAd.getShortDesc());

                // The whole ad layout becomes the click target for the ad.
                baiduAd.registerViewForInteraction(adLayout);
            }
            else
            {
                adLayout.setVisibility(View.GONE);
            }
        }
        else if (AdMobMaterialListAd.getInstance().isLoaded()) {
            if (admobAd == null) {
                admobAd = AdMobMaterialListAd.getInstance().getNativeAppInstallAd();
            }
            if (admobAd != null) {
                MobclickAgent.onEvent(activity, "ADS_MATERIAL_LIST_SHOW", "am_install_font");
                showAdmobNativeAd(adLayout, admobAd, "am", AdMobMaterialListAd.getInstance().mPalcementId);
            }
            else
            {
                adLayout.setVisibility(View.GONE);
            }
        }
        else if (AdMobMaterialListAdDef.getInstance().isLoaded()) {
            // This source is not cached, so each ad row asks it for an ad again.
            UnifiedNativeAd unifiedNativeAd = AdMobMaterialListAdDef.getInstance().getNativeAppInstallAd();
            if (unifiedNativeAd != null) {
                MobclickAgent.onEvent(activity, "ADS_MATERIAL_LIST_SHOW", "am_def_install_font");
                showAdmobNativeAd(adLayout, unifiedNativeAd, "amd", AdMobMaterialListAdDef.getInstance().mPalcementId);
            }
            else
            {
                adLayout.setVisibility(View.GONE);
            }
        }
        else if (AdTimingMaterialListAd.getInstance().isLoaded()) {
            // showAdTimingAd hides the row itself when the source has no ad.
            showAdTimingAd(adLayout);
        }
        else
        {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a UnifiedNativeAdView from its own layout, binds headline, body, icon, media and
     * call-to-action views by id, and puts it in place of the row's ad content.
     */
    private void showAdmobNativeAd(RelativeLayout adLayout, UnifiedNativeAd admobAd, String sourceName, String palcementId) {
        UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) LayoutInflater.from(activity).inflate(R.layout.admob_install_native_material_list_music, null);

        if (unifiedNativeAdView != null) {
            unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.tv_ad_name_material_item));
            unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.tv_ad_paper_material_item));
            unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.iv_ad_cover_material_item));
            // The icon and the media view are both bound to the same view id.
            unifiedNativeAdView.setMediaView((MediaView) unifiedNativeAdView.findViewById(R.id.iv_ad_cover_material_item));

            ((TextView) unifiedNativeAdView.getHeadlineView()).setText(AdUtil.showAdNametitle(activity, "" + admobAd.getHeadline(), sourceName, palcementId));

            if (unifiedNativeAdView.getBodyView() != null) {
                ((TextView) unifiedNativeAdView.getBodyView()).setText(admobAd.getBody());
            }

            unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.btn_ad_action_material_item));

            // setNativeAd comes after all asset views are set, so the ad is bound to every one of
            // them.
            unifiedNativeAdView.setNativeAd(admobAd);

            // Old children are removed first, so a rebuilt row holds only one ad view.
            adLayout.removeAllViews();
            adLayout.addView(unifiedNativeAdView);
        }
    }

    /**
     * Shows the next ad from AdTimingMaterialListAd inside that source's one shared native ad
     * view. The shared view is moved into this row each time, so only the row shown last holds it.
     */
    private void showAdTimingAd(RelativeLayout adLayout) {
        AdInfo adInfo = AdTimingMaterialListAd.getInstance().getNextNativeAd();
        if (adInfo != null) {
            MobclickAgent.onEvent(activity, "ADS_MATERIAL_LIST_SHOW", "atm");

            // A view can have only one parent, so the shared mNativeAdView is detached from the
            // row that held it before being added here.
            ViewParent viewParent = AdTimingMaterialListAd.getInstance().mNativeAdView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(AdTimingMaterialListAd.getInstance().mNativeAdView);
            }

            RelativeLayout nativeContentAdView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.adtiming_install_native_material_list_music, null);

            ImageView ad_image = (ImageView) nativeContentAdView.findViewById(R.id.iv_ad_cover_material_icon);
            TextView ad_title = (TextView) nativeContentAdView.findViewById(R.id.tv_ad_name_material_title);
            TextView ad_desc = (TextView) nativeContentAdView.findViewById(R.id.tv_ad_paper_material_desc);

            ad_title.setText(AdUtil.showAdNametitle(activity, adInfo.getTitle(), "adtiming", AdTimingMaterialListAd.getInstance().mAdTimingID));
            ad_desc.setText(adInfo.getDesc());

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .cacheOnDisk(true)
                    .build();

            VideoEditorApplication.getInstance().displayImage(adInfo.getIconUrl(), ad_image, options);

            // The freshly inflated content goes into the shared view, so each rebuild puts new
            // title, description and icon into it.
            AdTimingMaterialListAd.getInstance().mNativeAdView.addAdView(nativeContentAdView);
            List<View> clickableView = new ArrayList<>();
            clickableView.add(adLayout);
            // The whole row layout is registered as the clickable area for this ad.
            AdTimingMaterialListAd.getInstance().mNativeAdView.setCallToActionViews(clickableView);

            adLayout.removeAllViews();
            adLayout.addView(AdTimingMaterialListAd.getInstance().mNativeAdView);
        }
        else
        {
            adLayout.setVisibility(View.GONE);
        }
    }


    //显示facebook广告
    private void showFacebookAd(RelativeLayout adLayout, ImageView adCover, TextView adName, TextView adBody, LinearLayout adChoices, TextView fbInstallButton, Button adActionButton, int flag) {
        // Shows the cached facebookAd in the row's own views: title, cover image, body, install
        // button text and an AdChoicesView, with only the install button registered as clickable.
        // With no ad, the row is hidden.
        if (facebookAd != null) {
            fbInstallButton.setVisibility(View.VISIBLE);
            adActionButton.setVisibility(View.GONE);
            adLayout.setBackgroundResource(R.drawable.shape_theme_facebook_ads_bg);

            MobclickAgent.onEvent(activity, "ADS_MATERIAL_LIST_FACEBOOK_SHOW", "广告显示位置为：font");
            MobclickAgent.onEvent(activity, "ADS_MATERIAL_LIST_SHOW", "fb_font");

            String sourceName;
            String palcementId;

            // Flag 0 labels the ad with the FaceBookAdMaterialList placement id; any other value
            // uses FaceBookAdMaterialListDef.
            if (flag == 0) {
                sourceName = "facebook";
                palcementId = FaceBookAdMaterialList.getInstace().mPalcementId;
            }
            else {
                sourceName = "facebook_def";
                palcementId = FaceBookAdMaterialListDef.getInstace().mPalcementId;
            }

            //广告标题
            adName.setText(AdUtil.showAdNametitle(activity, facebookAd.getAdTitle(), sourceName, palcementId));
            //广告图片
            NativeAd.downloadAndDisplayImage(facebookAd.getAdCoverImage(), adCover);

            //广告详情
            adBody.setText(facebookAd.getAdBody());


            //广告INSTALL
            fbInstallButton.setText(facebookAd.getAdCallToAction());

            adChoices.setVisibility(View.VISIBLE);
            adChoices.removeAllViews();
            // The choices container is cleared first so that a rebuilt row does not stack a second
            // AdChoicesView.
            adChoices.addView(new AdChoicesView(activity, facebookAd, true));

            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(fbInstallButton);

            // Binds the ad to this row's layout, with only the install button counted as a click
            // on the ad.
            facebookAd.registerViewForInteraction(adLayout, clickableViews);
        }
        else
        {
            adLayout.setVisibility(View.GONE);
        }
    }
}
