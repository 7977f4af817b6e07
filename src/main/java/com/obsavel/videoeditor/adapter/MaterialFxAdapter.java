/*
 * Shows a two-column grid of effect materials and turns taps on its rows into download, pause,
 * resume, preview and apply actions. Every row holds both a material card and a native ad card,
 * and one of them is made visible. getView binds a recycled row through MaterialViewHolder, taking
 * each material's state from the application's material state map and task list. onClick reads the
 * holder back from the tapped view's tag and stores it in currentHolder, then either acts at once
 * or posts a message to messageHandler, which calls downloadMaterial to build a SiteInfoBean for
 * MaterialDownloader. Ad rows go through bindAdTimingView, which tries ad sources in a fixed order
 * and swaps ad views into the card, using keepAdChildren and restoreAdChildren to stash and put
 * back the card's own children. The context must be an Activity for the preview and apply taps,
 * since both cast it.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aiming.mdt.sdk.bean.AdInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ThemeVideoPriviewDialogActivity;
import com.obsavel.videoeditor.ads.AdMobMaterialListAd;
import com.obsavel.videoeditor.ads.AdMobMaterialListAdDef;
import com.obsavel.videoeditor.ads.AdTimingMaterialListAd;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiduAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialListDef;
import com.obsavel.videoeditor.billing.InAppPurchaseUtil;
import com.obsavel.videoeditor.db.EffectDao;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.materialdownload.MaterialDownloader;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.tool.AdConfig2;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.ImageOptionsFactory;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * The adapter is the click listener for the download button, state icon and preview button of
 * every row, and onClick tells them apart by view id.
 */
public class MaterialFxAdapter extends BaseAdapter implements View.OnClickListener {
    private int selectedPosition = -1;// 选中的位置
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Material> materialList;
    /**
     * Holder of the row tapped most recently. onClick sets it and messageHandler reads it later,
     * so a posted download message acts on whichever row was tapped last before the message is
     * handled, not necessarily the row that posted it.
     */
    private MaterialViewHolder currentHolder;
    private DisplayImageOptions imageOptions;
    /**
     * Caches the views of one inflated row so the findViewById lookups run only when the row is
     * first created. The holder is kept as the row's tag and is also attached to the download
     * button, preview button and cover image, so a click can recover the row, its material and its
     * download state.
     */
    public class MaterialViewHolder {
        /**
         * Adapter position and material last bound to this holder; getView updates both only when
         * it binds a material row.
         */
        public int position;
        public Material material;
        public String iconUrl;
        public ImageView coverImage;
        public ImageView adCoverImage;
        public ImageView adDownloadIcon;
        public TextView fbInstallButton;
        public Button downloadButton;
        public ImageView downloadStateIcon;
        public LinearLayout adChoices;
        /*
         * downloadState: 0 安装下载 1安装中，3安装成功,带+号的 4更新下载 5暂停
         */
        public int downloadState = 0;
        /**
         * Visible only while the row is downloading, and shows a whole percent from 0 to 100.
         */
        public ProgressPieView progressPie;
        public TextView nameText;
        public TextView adNameText;
        public Button previewButton;
        public ImageView newTipIcon;
        public RelativeLayout materialLayout;
        public RelativeLayout adLayout;
        public LinearLayout stickerItem;
        public FrameLayout previewLayout;
        public FrameLayout adPreviewLayout;
        public FrameLayout adProgressLayout;
        public CardView adCard;
        public CardView materialCard;
        private TextView adNameTitle;
        private FrameLayout adFacebookLayout;
        private TextView fbInstallText;
    }

    /**
     * Used only to save a material when a tap clears its "new" badge.
     */
    private final EffectDao materialStore;
    /**
     * Picks icons and tap behaviour. With 0, an installed material shows the finish icon; with any
     * other value it shows the add icon. Only with 1 does a tap on the state icon return the
     * material id to the calling Activity.
     */
    private int listMode;
    private View.OnClickListener externalClickListener;
    /**
     * When true, a successful download start also logs MATERIAL_DOWNLOAD_FROM_PUSH_MESSAGE. The
     * value is unboxed at that check, so it must not be null.
     */
    private Boolean fromPush = false;

    /**
     * Starts with an empty list, so getCount returns 0 until materials are appended. The image
     * options are built once here and shared by every row's cover image.
     */
    public MaterialFxAdapter(Context context, Boolean fromPush,
                             int listMode, EffectDao materialStore, View.OnClickListener clickListener) {
        super();
        this.context = context;
        this.listMode = listMode;
        inflater = LayoutInflater.from(context);
        materialList = new ArrayList<Material>();
        imageOptions = ImageOptionsFactory.create(
                R.drawable.ic_load_bg,
                true, true, true);
        this.fromPush = fromPush;
        this.materialStore = materialStore;
        this.externalClickListener = clickListener;
    }

    /**
     * Adds the input to the end of the current list. A null or empty input returns early without
     * notifying. With notifyChange false the caller has to notify later, or the grid keeps the old
     * count.
     */
    public void appendMaterials(
            ArrayList<Material> materialListInput,
            boolean notifyChange) {
        if (materialListInput == null || materialListInput.size() <= 0) {
            return;
        }
        materialList.addAll(materialListInput);
        LogUtil.debug("MaterialFxAdapter",
                "setList() materialLst.size()" + materialList.size());
        if (notifyChange) {
            notifyDataSetChanged();
        }

    }

    /**
     * Appends to the existing list rather than replacing it, and notifies on any non-null input,
     * even an empty one. Calling it twice with the same three materials leaves six rows.
     */
    public void setMaterials(ArrayList<Material> materialLst) {
        if (materialLst == null) {
            return;
        }
        if (materialList == null) {
            materialList = materialLst;
            notifyDataSetChanged();
        } else {
            materialList.addAll(materialLst);
            LogUtil.debug("MaterialFxAdapter",
                    "setList() materialLst.size()" + materialList.size());
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the same list object without notifying the view. A notify has to follow, for example
     * appendMaterials with notifyChange true, before the grid drops its old rows.
     */
    public void clearList() {
        materialList.clear();
    }


    /**
     * Returns 0 when the list reference is null; otherwise the number of rows, with ad rows
     * counted like materials.
     */
    @Override
    public int getCount() {
        if (materialList != null) {
            return materialList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getMaterial(position);
    }

    /**
     * The position doubles as the id, so an id changes whenever rows are added before it or the
     * list is cleared. hasStableIds keeps BaseAdapter's default of false.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * There is no bounds check: an index outside 0 to getCount() - 1 throws
     * IndexOutOfBoundsException from ArrayList.get. The list may contain null entries, and getView
     * leaves a row unbound for a null item.
     */
    public Material getMaterial(int index) {
        Material material = materialList.get(index);
        return material;
    }


    /**
     * Builds a row and its holder only when convertView is null, and otherwise reuses the holder
     * from the view's tag. The row is then bound as an ad (adType 1) or as a material, toggling
     * which of the two cards is visible.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MaterialViewHolder holder = null;
        View v = convertView;
        Material item = getMaterial(position);
        if (convertView == null) {
            holder = new MaterialViewHolder();
            v = inflater.inflate(R.layout.material_theme_fx_listview_item,
                    parent, false);
            holder.stickerItem = (LinearLayout) v.findViewById(R.id.ll_material_theme_fx_sticker_item);
            holder.materialCard = (CardView) v.findViewById(R.id.fl_material_material_item);
            holder.materialLayout = (RelativeLayout) v.findViewById(R.id.rl_material_material_item);
            holder.adLayout = (RelativeLayout) v.findViewById(R.id.ad_rl_material_material_item);
            holder.previewLayout = (FrameLayout) v.findViewById(R.id.fl_preview_material_item);
            holder.adPreviewLayout = (FrameLayout) v.findViewById(R.id.ad_fl_preview_material_item);
            holder.adProgressLayout = (FrameLayout) v.findViewById(R.id.ad_fl_progressbtn_material_item);
            holder.adCard = (CardView) v.findViewById(R.id.ad_cd_material_item);
            holder.coverImage = (ImageView) v
                    .findViewById(R.id.iv_cover_material_item);
            holder.adCoverImage = (ImageView) v.findViewById(R.id.ad_iv_cover_material_item);
            holder.nameText = (TextView) v
                    .findViewById(R.id.tv_name_material_item);
            holder.adNameText = (TextView) v.findViewById(R.id.ad_tv_name_material_item);
            holder.downloadButton = (Button) v
                    .findViewById(R.id.btn_download_material_item);
            // The adapter handles these clicks itself. The holder that onClick needs is attached
            // to the buttons as a tag later, during binding, and not here.
            holder.downloadButton.setOnClickListener(this);
            holder.adDownloadIcon = (ImageView) v.findViewById(R.id.iv_download_ad_material_item);
            holder.fbInstallButton = (TextView) v.findViewById(R.id.btn_fb_install);
            holder.downloadStateIcon = (ImageView) v
                    .findViewById(R.id.iv_download_state_material_item);
            holder.downloadStateIcon.setOnClickListener(this);
            holder.newTipIcon = (ImageView) v
                    .findViewById(R.id.iv_new_material_item);
            holder.progressPie = (ProgressPieView) v
                    .findViewById(R.id.progressPieView_material_item);
            holder.progressPie.setShowImage(false);
            holder.previewButton = (Button) v
                    .findViewById(R.id.btn_preview_material_item);
            holder.previewButton.setOnClickListener(this);
            // Row width is half of the screen width minus 26dp, which gives two columns. On a
            // 1080px screen where 26dp converts to 78px: (1080 - 78) / 2 = 501px.
            int reIconWidth = VideoEditorApplication.getScreenWidth(context, true) - DensityUtil.dip2px(context, 26);
            reIconWidth = reIconWidth / 2;
            // Row height is the row width plus the text-area height from resources, increased by
            // 10 and converted from dp. The text under the cover therefore keeps the same height
            // at every screen width.
            int reIconHeight = context.getResources().getInteger(R.integer.material_grid_text_height);
            reIconHeight += 10;
            android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
                    reIconWidth, reIconWidth + DensityUtil.dip2px(context, reIconHeight));
            holder.stickerItem.setLayoutParams(params);
            // The preview square is the row width less the grid margin on both sides. With a
            // margin of 12px, 501 - 24 = 477px. The same params object sizes both the material
            // preview and the ad preview.
            int gridMarginH = context.getResources().getInteger(R.integer.material_grid_margin2);
            gridMarginH = DensityUtil.dip2px(context, gridMarginH);
            reIconWidth = reIconWidth - gridMarginH * 2;
            RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(reIconWidth, reIconWidth);
            holder.previewLayout.setLayoutParams(reParams);
            holder.adPreviewLayout.setLayoutParams(reParams);
            holder.adNameTitle = (TextView) v.findViewById(R.id.tv_ad_material_name);
            holder.adFacebookLayout = (FrameLayout) v.findViewById(R.id.ad_facebook_material_item);
            holder.fbInstallText = (TextView) v.findViewById(R.id.btn_facebook_install);
            holder.adChoices = (LinearLayout) v.findViewById(R.id.ad_choices);
            // Storing the holder on the root view lets the next getView call that receives this
            // convertView skip every lookup above.
            v.setTag(holder);
        } else {
            holder = (MaterialViewHolder) v.getTag();
        }
        if (item != null) {
            // An ad row hides the material card and hands all ad views to bindAdTimingView. The
            // holder's material, position and tags are not updated on this path.
            if (item.getAdType() == 1) {
                holder.materialCard.setVisibility(View.GONE);
                holder.adCard.setVisibility(View.VISIBLE);
                bindAdTimingView(holder.adCard, holder.adLayout, holder.adCoverImage,
                        holder.adNameTitle, holder.adNameText, holder.adChoices,
                        holder.fbInstallButton, holder.adDownloadIcon,
                        holder.adFacebookLayout, holder.fbInstallText, holder.adProgressLayout);
            } else {
                // Badge priority is pro, then free, then hot, then new. A material flagged both
                // free and hot shows only the free badge, and one with none of the flags hides the
                // badge.
                holder.materialCard.setVisibility(View.VISIBLE);
                holder.adCard.setVisibility(View.GONE);
                holder.nameText.setText(item.getMaterial_name());
                holder.iconUrl = item.getMaterial_icon();
                if (item.getIs_pro() == 1) {
                    holder.newTipIcon.setImageResource(R.drawable.bg_store_pro);
                    holder.newTipIcon.setVisibility(View.VISIBLE);
                } else {
                    if (item.getIs_free() == 1) {
                        holder.newTipIcon.setImageResource(R.drawable.bg_store_freetip);
                        holder.newTipIcon.setVisibility(View.VISIBLE);
                    } else if (item.getIs_hot() == 1) {
                        holder.newTipIcon.setImageResource(R.drawable.bg_store_hottip);
                        holder.newTipIcon.setVisibility(View.VISIBLE);
                    } else if (item.getIs_new() == 1) {
                        holder.newTipIcon.setImageResource(R.drawable.bg_store_newtip);
                        holder.newTipIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder.newTipIcon.setVisibility(View.GONE);
                    }
                }
                VideoEditorApplication.getInstance().displayImage(holder.iconUrl, holder.coverImage,
                        imageOptions);
                // downloadState is reset before the switch because a recycled holder still carries
                // the previous row's state. The branch for a task in state 6 leaves this 0 in
                // place.
                holder.downloadState = 0;
                int caseValue = 0;
                // The state map is keyed by the id as a string, so id 42 is looked up as "42". A
                // missing entry is treated as 0, not yet downloaded.
                if (VideoEditorApplication.getInstance().getMaterialStateMap().get("" + item.getId()) != null) {
                    caseValue = VideoEditorApplication.getInstance().getMaterialStateMap()
                            .get("" + item.getId());
                    LogUtil.debug("MaterialFxAdapter",
                            "not null   getMaterial_name"
                                    + item.getMaterial_name() + ";   material_id"
                                    + item.getId() + ";  i" + caseValue);
                } else {
                    caseValue = 0;
                    LogUtil.debug("MaterialFxAdapter", "null   getMaterial_name"
                            + item.getMaterial_name() + ";   material_id"
                            + item.getId() + ";  i" + caseValue);
                }
                switch (caseValue) {
                    // 安装文件未下载
                    case 0:
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadStateIcon.setVisibility(View.VISIBLE);
                        holder.downloadStateIcon
                                .setImageResource(R.drawable.ic_store_download);
                        holder.progressPie.setVisibility(View.GONE);
                        holder.downloadState = 0;
                        break;
                    // 安装文件正在下载中
                    case 1:
                        // A task whose state is 6 shows the pause icon but keeps downloadState at
                        // 0. onClick checks for task state 6 before it looks at downloadState, so
                        // the next tap resumes this task instead of starting a new download.
                        if (VideoEditorApplication.getInstance().taskList.get(""
                                + item.getId()) != null
                                && VideoEditorApplication.getInstance().taskList.get(""
                                + item.getId()).state == 6) {
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.downloadStateIcon.setVisibility(View.VISIBLE);
                            holder.progressPie.setVisibility(View.GONE);
                            LogUtil.debug("MaterialFxAdapter", "taskList state=6");
                            holder.downloadStateIcon
                                    .setImageResource(R.drawable.ic_store_pause);
                            break;
                        }
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadStateIcon.setVisibility(View.GONE);
                        holder.downloadState = 1;
                        holder.progressPie.setVisibility(View.VISIBLE);
                        // 如果点击了下载,更新当前进度
                        SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance()
                                .taskList.get(""
                                        + item.getId());

                        // Progress is measured from the partial file on disk when it exists, and
                        // from the task's downloadLength otherwise. A missing task, or one with
                        // fileSize 0, shows 0 so there is no division by zero.
                        if (siteInfoBean != null && siteInfoBean.fileSize != 0) {
                            File localPath = new File(siteInfoBean.sFilePath
                                    + File.separator
                                    + siteInfoBean.sFileName);
                            long fileSize = 0;
                            if (localPath.exists()) {
                                fileSize = localPath.length();
                            } else {
                                fileSize = siteInfoBean.downloadLength;
                            }
                            // The fraction is scaled to per-mille, floored, divided by ten and
                            // truncated to a whole percent. For 1234 of 10000 bytes: 0.1234 * 1000
                            // = 123.4, floored to 123, then 12.3, cast to 12.
                            int currentItemProgress = (int) (Math.floor((float) ((fileSize / (float) siteInfoBean.fileSize) * 1000)) / 10);
                            holder.progressPie.setProgress(currentItemProgress);
                        } else {
                            holder.progressPie.setProgress(0);
                        }
                        break;
                    // States 2 and 3 draw the same row. Only the stored downloadState differs, and
                    // onClick uses the value 2 to log an analytics event instead of acting.
                    case 2:
                        holder.downloadState = 2;
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.downloadStateIcon.setVisibility(View.VISIBLE);
                        if (listMode == 0) {
                            holder.downloadStateIcon
                                    .setImageResource(R.drawable.ic_store_finish);
                        } else {
                            holder.downloadStateIcon
                                    .setImageResource(R.drawable.ic_store_add);
                        }
                        holder.progressPie.setVisibility(View.GONE);
                        break;
                    // 安装文件下载成功
                    case 3:
                        holder.downloadState = 3;
                        holder.downloadStateIcon.setVisibility(View.VISIBLE);
                        if (listMode == 0) {
                            holder.downloadStateIcon
                                    .setImageResource(R.drawable.ic_store_finish);
                        } else {
                            holder.downloadStateIcon
                                    .setImageResource(R.drawable.ic_store_add);
                        }
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.progressPie.setVisibility(View.GONE);
                        break;
                    // 有新版本
                    case 4:
                        holder.downloadState = 4;
                        holder.progressPie.setVisibility(View.GONE);
                        holder.downloadStateIcon.setVisibility(View.VISIBLE);
                        holder.downloadStateIcon
                                .setImageResource(R.drawable.ic_store_download);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        break;
                    // 暂停
                    case 5:
                        holder.downloadStateIcon.setVisibility(View.VISIBLE);
                        holder.downloadStateIcon
                                .setImageResource(R.drawable.ic_store_pause);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadState = 5;
                        holder.progressPie.setVisibility(View.GONE);
                        break;
                    // 其他情况默认
                    default:
                        holder.progressPie.setVisibility(View.GONE);
                        holder.downloadState = 3;
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.downloadStateIcon.setVisibility(View.VISIBLE);
                        if (listMode == 0) {
                            holder.downloadStateIcon
                                    .setImageResource(R.drawable.ic_store_finish);
                        } else {
                            holder.downloadStateIcon
                                    .setImageResource(R.drawable.ic_store_add);
                        }
                        break;
                }

                holder.material = item;
                holder.position = position;
                // The cover, download button and preview button carry the holder itself. The state
                // icon carries "play" plus the id, which onClick parses back into a number. The
                // badge and the progress pie get their own strings with the id appended.
                holder.coverImage.setTag(holder);
                holder.downloadButton.setTag(holder);
                holder.previewButton.setTag(holder);
                holder.downloadStateIcon.setTag("play" + item.getId());
                holder.newTipIcon.setTag("new_material" + item.getId());
                holder.progressPie.setTag("process" + item.getId());
                // The holder is set on the root again so the tag matches the freshly bound holder.
                v.setTag(holder);
            }
        }

        return v;
    }


    /**
     * Dispatches on view id. The download button runs the download state machine, the preview
     * button opens the preview screen, and the state icon applies the material when listMode is 1.
     */
    @Override
    public void onClick(View v) {
        final View view = v;
        switch (v.getId()) {
            // currentHolder is replaced on every download tap and stays set afterwards, because
            // messageHandler reads it only when the posted message arrives.
            case R.id.btn_download_material_item: {
                currentHolder = (MaterialViewHolder) view.getTag();
                if (currentHolder.material.getIs_pro() == 1
                        && (currentHolder.downloadState == 0 || currentHolder.downloadState == 4)) {
                    boolean isThemeNeedBuy = false;
                    if (isThemeNeedBuy) {
                        if (VideoEditorApplication.getInstance().isSingleBillingMode()) {
                            if (UserPrefs.isVip(context)
                                    || UserPrefs.isSubscribed(context)
                                    || AdConfig2.hasSinglePurchase(context)) {
                            } else {
                                if (UserPrefs.hasFreeProMaterialTrial(context)) {
                                    UserPrefs.setFreeProMaterialTrial(context, false);
                                } else {
                                    MobclickAgent.onEvent(context,
                                            "DOWNLOAD_FX_CLICK_BUY_PRO");
                                    MobclickAgent.onEvent(context,
                                            "SUB_PAGE_MATERIAL_CLICK", "FX");
                                    InAppPurchaseUtil.buySingle(context,
                                            "promaterials",
                                            "google_play_inapp_single_1006");
                                    return;
                                }
                            }
                        } else if (VideoEditorApplication.getInstance().isSubscriptionBillingMode()) {
                            if (UserPrefs.isVip(context)
                                    || UserPrefs.isSubscribed(context)
                                    || AdConfig2.hasSubscriptionPurchase(context)) {
                            } else {
                                if (UserPrefs.hasFreeProMaterialTrial(context)) {
                                    UserPrefs.setFreeProMaterialTrial(context, false);
                                } else {
                                    MobclickAgent.onEvent(context,
                                            "DOWNLOAD_FX_CLICK_BUY_PRO");
                                    MobclickAgent.onEvent(context,
                                            "SUB_PAGE_MATERIAL_CLICK", "FX");
                                    InAppPurchaseUtil.buySubscription(context,
                                            "promaterials",
                                            "google_play_inapp_single_1006");
                                    return;
                                }
                            }
                        } else if (VideoEditorApplication.getInstance().isVipBillingMode()) {
                            if (UserPrefs.isVip(context)
                                    || UserPrefs.isSubscribed(context)
                                    || AdConfig2.hasVipPurchase(context)) {
                            } else {
                                if (UserPrefs.hasFreeProMaterialTrial(context)) {
                                    UserPrefs.setFreeProMaterialTrial(context, false);
                                } else {
                                    MobclickAgent.onEvent(context,
                                            "DOWNLOAD_FX_CLICK_BUY_PRO");
                                    MobclickAgent.onEvent(context,
                                            "SUB_PAGE_MATERIAL_CLICK", "FX");
                                    InAppPurchaseUtil.buyVip(context,
                                            "promaterials",
                                            "google_play_inapp_single_1006");
                                    return;
                                }
                            }
                        } else {
                            if (UserPrefs.isVip(context)
                                    || UserPrefs.isSubscribed(context)
                                    || UserPrefs.isProMaterialPurchased(context)) {
                            } else {
                                MobclickAgent.onEvent(context,
                                        "DOWNLOAD_FX_CLICK_BUY_PRO");
                                MobclickAgent.onEvent(context,
                                        "SUB_PAGE_MATERIAL_CLICK", "FX");
                                externalClickListener.onClick(view);
                                return;
                            }
                        }
                    }
                }
                // A tap on download or preview clears a visible "new" badge. The badge is hidden,
                // the material is saved through materialStore and its flag is set to 0, so the
                // next bind of this row skips the new badge.
                if (currentHolder.newTipIcon.getVisibility() == View.VISIBLE
                        && currentHolder.material.getIs_new() == 1) {
                    currentHolder.newTipIcon.setVisibility(View.GONE);
                    materialStore.save(currentHolder.material);
                    currentHolder.material.setIs_new(0);
                }

                // taskList is created the first time it is needed, so the lookups below never run
                // against a null table.
                if (VideoEditorApplication.getInstance().taskList == null) {
                    VideoEditorApplication.getInstance().taskList = new Hashtable<String, SiteInfoBean>();
                }

                if (VideoEditorApplication.getInstance().taskList.get(""
                        + currentHolder.material.getId()) != null) {
                    LogUtil.debug("MaterialFxAdapter",
                            "VideoEditorApplication.getInstance().taskList.get(holder1.item.getId()).state"
                                    + VideoEditorApplication.getInstance().taskList.get(""
                                    + currentHolder.material
                                    .getId()).state);
                }

                // A task in state 6 is resumed ahead of every downloadState branch, unless the row
                // is already installed (state 3). Resuming needs a network; without one, only a
                // toast is shown and neither the row nor the maps change.
                if (VideoEditorApplication.getInstance().taskList.get(""
                        + currentHolder.material.getId()) != null
                        && VideoEditorApplication.getInstance().taskList.get(""
                        + currentHolder.material.getId()).state == 6
                        && currentHolder.downloadState != 3) {
                    LogUtil.debug("MaterialFxAdapter", "holder1.item.getId()"
                            + currentHolder.material.getId());
                    LogUtil.debug("MaterialFxAdapter", "holder1.state"
                            + currentHolder.downloadState);
                    LogUtil.debug("MaterialFxAdapter", "state == 6");
                    // 点击继续按钮需要判断网络情况，有网络才进行下载，否则提示网络错误信息

                    if (NetworkUtil.isNetworkAvailable(context)) {
                        SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().taskList.get(""
                                        + currentHolder.material.getId());
                        // The state map is set to 1 before resuming, so a rebind during the
                        // download draws the progress pie instead of the pause icon.
                        VideoEditorApplication.getInstance().getMaterialStateMap()
                                .put(siteInfoBean.materialID, 1);
                        MaterialDownloader.resumeDownload(siteInfoBean, context);
                        currentHolder.downloadState = 1;
                        currentHolder.downloadStateIcon
                                .setVisibility(View.GONE);
                        currentHolder.progressPie.setVisibility(View.VISIBLE);
                        currentHolder.progressPie.setProgress(siteInfoBean
                                .getProgressText());
                    } else {
                        ToastUtil.show(
                                R.string.network_connect_error,
                                -1, 0);
                    }

                } else if (currentHolder.downloadState == 0) {
                    // 点击下载按钮需要判断网络情况，无网络时提示网络错误信息
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        // The new download is not started here. A worker thread posts what=1 with
                        // oldVerCode 0, and messageHandler starts the download and updates the row
                        // on the thread whose Looper it was created on, which is the thread that
                        // constructed the adapter.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("oldVerCode", 0);
                                    message.setData(bundle);
                                    messageHandler.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }).start();
                    } else {
                        ToastUtil.show(R.string.network_bad,
                                -1, 0);
                    }
                } else if (currentHolder.downloadState == 4) {
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        LogUtil.debug("MaterialFxAdapter", "holder1.item.getId()"
                                + currentHolder.material.getId());
                        // For an update, the installed version code is read from the stored site
                        // info; if the material has no stored record it stays 0. It travels in the
                        // message so downloadMaterial can record it as the old version.
                        SiteInfoBean material2 = VideoEditorApplication.getInstance().getDownloadManager().siteInfoDao.getSiteInfo(currentHolder.material.getId());
                        int oldVerCode = 0;
                        if (material2 != null) {
                            oldVerCode = material2.materialVerCode;
                        }
                        // Copied into a final local so the anonymous Runnable can capture it.
                        final int oldVerCode2 = oldVerCode;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Message message = Message.obtain();
                                    message.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("oldVerCode", oldVerCode2);
                                    message.setData(bundle);
                                    messageHandler.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }).start();

                    } else {
                        ToastUtil.show(R.string.network_bad,
                                -1, 0);
                    }

                } else if (currentHolder.downloadState == 1) {
                    // Pausing updates the row at once and writes 5 to the state map, which getView
                    // draws as the pause icon. If no task exists, only the row and the map change
                    // and nothing is sent to the download manager.
                    LogUtil.debug("MaterialFxAdapter", "设置holder1.state = 5");
                    LogUtil.debug("MaterialFxAdapter", "holder1.item.getId()"
                            + currentHolder.material.getId());
                    // 设置暂停图标
                    currentHolder.downloadState = 5; // 暂停
                    currentHolder.progressPie.setVisibility(View.GONE);
                    currentHolder.downloadStateIcon.setVisibility(View.VISIBLE);
                    currentHolder.downloadStateIcon
                            .setImageResource(R.drawable.ic_store_pause);
                    // 获取当前的安装文件，并停止下载
                    SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().taskList.get(""
                                    + currentHolder.material.getId());
                    LogUtil.debug("MaterialFxAdapter", "siteInfoBean"
                            + siteInfoBean);
                    if (siteInfoBean != null) {
                        LogUtil.debug("MaterialFxAdapter", "siteInfoBean.materialID "
                                + siteInfoBean.materialID);
                        LogUtil.debug("MaterialFxAdapter", "siteInfoBean.state "
                                + siteInfoBean.state);
                        VideoEditorApplication.getInstance().getDownloadManager().pauseDownload(siteInfoBean);
                    }
                    VideoEditorApplication.getInstance().getMaterialStateMap()
                            .put("" + currentHolder.material.getId(), 5);

                } else if (currentHolder.downloadState == 5) {

                    // Resumes only if a task entry still exists. Without one, the tap does nothing
                    // even when a network is available.
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        if (VideoEditorApplication.getInstance().getTaskList()
                                .get("" + currentHolder.material.getId()) != null) {
                            currentHolder.downloadState = 1;
                            SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList()
                                    .get(""
                                            + currentHolder.material.getId());
                            currentHolder.downloadStateIcon
                                    .setVisibility(View.GONE);
                            currentHolder.progressPie
                                    .setVisibility(View.VISIBLE);
                            currentHolder.progressPie.setProgress(siteInfoBean
                                    .getProgressText());
                            VideoEditorApplication
                                    .getInstance()
                                    .getMaterialStateMap()
                                    .put(""
                                            + currentHolder.material.getId(), 1);
                            MaterialDownloader.resumeDownload(siteInfoBean, context);
                        }
                    } else {
                        ToastUtil.show(
                                R.string.network_connect_error,
                                -1, 0);
                    }
                } else if (currentHolder.downloadState == 2) {
                    // An installed row in state 2 only logs an event; no download starts.
                    currentHolder.downloadState = 2;
                    MobclickAgent.onEvent(context, "DOWNLOAD_AUDIO_SUCCESS");
                }
            }
            break;
            // Opens the preview Activity with the material as the "material" extra and request
            // code 8. The result goes to the Activity that owns this context, not to the adapter.
            case R.id.btn_preview_material_item: {
                currentHolder = (MaterialViewHolder) view.getTag();
                Material material = currentHolder.material;
                if (material == null) {
                    break;
                }
                if (currentHolder.newTipIcon.getVisibility() == View.VISIBLE
                        && currentHolder.material.getIs_new() == 1) {
                    currentHolder.newTipIcon.setVisibility(View.GONE);
                    materialStore.save(currentHolder.material);
                    currentHolder.material.setIs_new(0);
                }
                Intent intent = new Intent(context,
                        ThemeVideoPriviewDialogActivity.class);
                intent.putExtra("material", material);
                ((Activity) context).startActivityForResult(intent, 8);
            }
            break;
            // The id is parsed from the icon's tag: "play42" minus the four-character prefix gives
            // 42. Only when listMode is 1 is it returned with result code 10 under
            // apply_new_material_id before the Activity finishes; other modes ignore the tap.
            case R.id.iv_download_state_material_item: {
                int materialId = Integer.parseInt(((String) view.getTag())
                        .substring("play".length()));
                if (listMode == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("apply_new_material_id", materialId);
                    ((Activity) context).setResult(
                            10, intent);
                    ((Activity) context).finish();
                }
            }
            break;
        }

    }

    /**
     * starts the download requested by a click
     */
    private Handler messageHandler = new Handler() {
        // Only what=1 is handled. downloadMaterial receives the holder's current downloadState,
        // and a value of 4 marks the request as an update. If the start fails, the row is left
        // exactly as it was.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                int oldVerCode = msg.getData().getInt("oldVerCode", 0);
                LogUtil.info("MaterialFxAdapter", "msg.getData().getIntoldVerCode" + oldVerCode);
                LogUtil.info("MaterialFxAdapter", "holder1.state"
                        + currentHolder.downloadState);
                // 开始下载
                boolean isDownLoaded = downloadMaterial(currentHolder.material, currentHolder.material.getMaterial_name(), currentHolder.downloadState, oldVerCode);
                if (isDownLoaded) {
                    if (fromPush) {
                        MobclickAgent.onEvent(context,
                                "MATERIAL_DOWNLOAD_FROM_PUSH_MESSAGE");
                    }
                    // downloadState becomes 1 only after MaterialDownloader reports a successful
                    // start. Until then the row keeps the state it had when it was tapped.
                    currentHolder.downloadState = 1;
                    currentHolder.downloadStateIcon.setVisibility(View.GONE);
                    currentHolder.progressPie.setVisibility(View.VISIBLE);
                    currentHolder.progressPie.setProgress(0);
                }
            }
        }
    };

    /**
     * Copies the material's fields into a new SiteInfoBean and asks MaterialDownloader to start
     * it. Returns true only when the second element of the result array equals "0". The
     * materialName parameter is not read; the name is taken from the material itself.
     */
    private boolean downloadMaterial(Material materialInfo,
                                     String materialName, int state, int oldVerCode) {
        String materialZipUrl = materialInfo.getDown_zip_url();
        String materialZipPath = StoragePaths.getMaterialDownloadDir();
        String materialid2 = materialInfo.getId() + "";
        String materialName2 = materialInfo.getMaterial_name();
        String materialIconImage = materialInfo.getMaterial_icon();
        String materialid = materialInfo.getId() + "";
        int materialType = materialInfo.getMaterial_type();
        int versionCode = materialInfo.getVer_code();
        int zipFileSize = materialInfo.getFile_size();
        double price = materialInfo.getPrice();
        String materialPaper = materialInfo.getMaterial_paper();
        String materialDetail = materialInfo.getMaterial_detail();
        String pubTime = materialInfo.getPub_time();
        int isNew = materialInfo.getIs_new();
        String material_url = materialInfo.getMaterial_pic();
        int material_order = materialInfo.getMaterial_sort();
        String musicTimeStamp = materialInfo.getMusic_timeStamp();

        Gson gson = new Gson();
        // The item list is stored in the bean as Gson JSON text. Only non-blank text proceeds;
        // blank text shows a retry toast and returns false.
        String jsonList = gson.toJson(materialInfo.getItemlist());
        LogUtil.info("MaterialFxAdapter", "itemList为" + jsonList);
        if (jsonList != null && jsonList.trim().length() > 0) {

            String[] down_result = null;
            // The state is stored in the bean as given. A state of 4 also sets the final argument
            // to "supdate", and any other state leaves it empty.
            SiteInfoBean siteInfoBean = new SiteInfoBean(0, "",
                    materialZipUrl, materialZipPath, materialid2, 0,
                    materialName2, materialIconImage, materialid,
                    materialInfo.getMusic_id(), materialType, oldVerCode,
                    versionCode, price, materialPaper, "", materialDetail,
                    pubTime, isNew, material_url, material_order,
                    musicTimeStamp, jsonList, zipFileSize, state, "", "", 1,
                    null, null, null, state == 4 ? "supdate" : "");
            down_result = MaterialDownloader.startDownload(
                    siteInfoBean, context);
            if (down_result[1] != null && down_result[1].equals("0")) {
                return true;
            }
        } else {
            ToastUtil.show(R.string.download_fail_try_again,
                    -1, 0);
        }
        return false;
    }

    /**
     * Restores both containers first, so a recycled row loses any ad view swapped in by an earlier
     * binding. Sources are tried in a fixed order: FaceBookAdMaterialList,
     * FaceBookAdMaterialListDef, BaiduAdMaterialList, AdMobMaterialListAd, AdMobMaterialListAdDef,
     * then AdTimingMaterialListAd. The first source that reports loaded is used even if it yields
     * no ad; the card or its layout is then hidden rather than falling through to the next source.
     */
    public void bindAdTimingView(final CardView videoView, RelativeLayout adLayout,
                                 ImageView imageView, TextView title, TextView desc, LinearLayout adChoices,
                                 TextView fbInstallButton, ImageView adDownloadIcon,
                                 FrameLayout adFacebookLayout, final TextView fbInstallText,
                                 FrameLayout adProgressLayout) {
        restoreAdChildren(videoView);
        restoreAdChildren(adLayout);
        // Visibility and background are reset on every binding because an earlier binding may have
        // hidden this layout or given it the facebook background.
        adLayout.setVisibility(View.VISIBLE);
        adLayout.setBackgroundResource(R.color.white);
        if (FaceBookAdMaterialList.getInstace().isLoaded()) {
            // facebookAd is fetched only while it is null and is kept afterwards. Every later
            // facebook row reuses the same NativeAd, from whichever list supplied it first.
            if (facebookAd == null) {
                facebookAd = FaceBookAdMaterialList.getInstace().getNextNativeAd();
            }
            bindFacebookAdView(videoView, adLayout, imageView, title, desc, adChoices,
                    fbInstallButton, adDownloadIcon, adFacebookLayout, fbInstallText, adProgressLayout, 0);
        } else if (FaceBookAdMaterialListDef.getInstace().isLoaded()) {
            if (facebookAd == null) {
                facebookAd = FaceBookAdMaterialListDef.getInstace().getNextNativeAd();
            }
            bindFacebookAdView(videoView, adLayout, imageView, title, desc, adChoices,
                    fbInstallButton, adDownloadIcon, adFacebookLayout, fbInstallText, adProgressLayout, 1);
        } else if (BaiduAdMaterialList.getInstance().isLoaded()) {
            if (baiduAd == null) {
                baiduAd = BaiduAdMaterialList.getInstance().getNativeAd();
            }
            if (baiduAd != null) {
                // The cached ad object serves every Baidu row, so it is unregistered before this
                // card is registered for interaction.
                baiduAd.unregisterView();
                fbInstallButton.setVisibility(View.GONE);
                adProgressLayout.setVisibility(View.VISIBLE);
                adDownloadIcon.setVisibility(View.VISIBLE);
                desc.setVisibility(View.VISIBLE);
                adFacebookLayout.setVisibility(View.GONE);
                MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_BAIDU_SHOW", "广告显示位置为：" + "fx");
                MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "bd_fx");
                // These options cache in memory and on disk and decode RGB_565 bitmaps, which use
                // two bytes per pixel instead of the four of ARGB_8888.
                DisplayImageOptions loadOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true)
                        .build();
                VideoEditorApplication.getInstance().displayImage(baiduAd.getIconUrl(), imageView, loadOptions);
                title.setText(AdUtil.showAdNametitle(context, baiduAd.getTitle(), "baidu", "" + BaiduAdMaterialList.getInstance().mBaiduID));
                desc.setText(baiduAd.getShortDesc());
                baiduAd.registerViewForInteraction(videoView);
            } else {
                videoView.setVisibility(View.GONE);
            }

        } else if (AdMobMaterialListAd.getInstance().isLoaded()) {
            UnifiedNativeAd unifiedNativeAd = AdMobMaterialListAd.getInstance().getNativeAppInstallAd();
            if (unifiedNativeAd != null) {
                MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "am_install_fx");
                bindAdMobView(videoView, unifiedNativeAd, "am", AdMobMaterialListAd.getInstance().mPalcementId);
            } else {
                videoView.setVisibility(View.GONE);
            }
        } else if (AdMobMaterialListAdDef.getInstance().isLoaded()) {
            UnifiedNativeAd unifiedNativeAd = AdMobMaterialListAdDef.getInstance().getNativeAppInstallAd();
            if (unifiedNativeAd != null) {
                MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "am_def_install_fx");
                bindAdMobView(videoView, unifiedNativeAd, "amd", AdMobMaterialListAdDef.getInstance().mPalcementId);
            } else {
                videoView.setVisibility(View.GONE);
            }
        } else if (AdTimingMaterialListAd.getInstance().isLoaded()) {
            bindAdTimingView(adLayout);
        } else {
            // No source is loaded, so the whole ad card is hidden and the row takes no taps.
            videoView.setVisibility(View.GONE);
        }
    }


    private NativeAd facebookAd = null;
    private DuNativeAd baiduAd = null;

    /**
     * @param facebookType     0:facebook ，1:facebook_def
     */
    private void bindFacebookAdView(CardView videoView, final RelativeLayout adLayout, ImageView coverImage, TextView title, TextView desc,
                                    LinearLayout adChoices, TextView fbInstallButton, ImageView adDownloadIcon,
                                    FrameLayout adFacebookLayout, final TextView fbInstallText, FrameLayout adProgressLayout, int facebookType) {
        // Switches the row to the facebook layout: install button and facebook frame shown;
        // download icon, progress layout and description hidden. The placement id used for the
        // title comes from the list that facebookType names.
        if (facebookAd != null) {

            fbInstallButton.setVisibility(View.VISIBLE);
            adDownloadIcon.setVisibility(View.GONE);
            adProgressLayout.setVisibility(View.GONE);
            adFacebookLayout.setVisibility(View.VISIBLE);
            adLayout.setBackgroundResource(R.drawable.shape_theme_facebook_ads_bg);
            MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_FACEBOOK_SHOW", "广告显示位置为：" + "fx");
            MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "fb_fx");
            String facebookTypeStr = "facebook";
            String placementId = "";
            if (facebookType == 0) {
                facebookTypeStr = "facebook";
                placementId = FaceBookAdMaterialList.getInstace().mPalcementId;
            } else {
                facebookTypeStr = "facebook_def";
                placementId = FaceBookAdMaterialListDef.getInstace().mPalcementId;
            }
            title.setText(AdUtil.showAdNametitle(context, facebookAd.getAdTitle(), facebookTypeStr, placementId));
            NativeAd.downloadAndDisplayImage(facebookAd.getAdCoverImage(), coverImage);
            desc.setVisibility(View.GONE);
            fbInstallButton.setText(facebookAd.getAdCallToAction());
            adChoices.setVisibility(View.VISIBLE);
            // The AdChoices container is emptied before a new view is added, because a recycled
            // row would otherwise collect one per binding.
            adChoices.removeAllViews();
            adChoices.addView(new AdChoicesView(context, facebookAd, true));
            // The card is registered as the ad's container, with adProgressLayout as the only view
            // in the click list.
            List<View> clickViews = new ArrayList<View>();
            clickViews.add(adProgressLayout);
            facebookAd.registerViewForInteraction(videoView, clickViews);
        } else {
            videoView.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates a fresh UnifiedNativeAdView on every binding and sizes its preview to the same
     * square getView computes. It then wires the headline, body, media and call-to-action views,
     * and swaps the view into the card in place of the card's own children.
     */
    private void bindAdMobView(CardView videoView, UnifiedNativeAd unifiedNativeAd, String type, String placementId) {
        //set admob view in the card view
        UnifiedNativeAdView admobView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.admob_install_native_material_list_fx, null);
        int reIconWidth = VideoEditorApplication.getScreenWidth(context, true) - DensityUtil.dip2px(context, 26);
        reIconWidth = reIconWidth / 2;
        int gridMarginH = context.getResources().getInteger(
                R.integer.material_grid_margin2);
        gridMarginH = DensityUtil.dip2px(context, gridMarginH);
        reIconWidth = reIconWidth - gridMarginH * 2;
        RelativeLayout.LayoutParams reParams = new RelativeLayout.LayoutParams(
                reIconWidth, reIconWidth);
        admobView.findViewById(R.id.ad_fl_preview_material_item).setLayoutParams(reParams);
        if (unifiedNativeAd != null && admobView != null) {
            admobView.setHeadlineView(admobView.findViewById(R.id.tv_ad_material_name));
            admobView.setBodyView(admobView.findViewById(R.id.ad_tv_name_material_item));
            admobView.setMediaView((MediaView) admobView.findViewById(R.id.iv_cover_material_item));
            ((TextView) admobView.getHeadlineView()).setText(AdUtil.showAdNametitle(context, unifiedNativeAd.getHeadline() + "", type, placementId));
            if (admobView.getBodyView() != null) {
                ((TextView) admobView.getBodyView()).setText(unifiedNativeAd.getBody());
            }
            admobView.setCallToActionView(admobView.findViewById(R.id.iv_download_ad_material_item));
            admobView.setNativeAd(unifiedNativeAd);
            // keepAdChildren runs before removeAllViews so the card's original children are
            // captured. In the reverse order it would save an empty list, and the material layout
            // could never be restored.
            keepAdChildren(videoView);
            videoView.removeAllViews();
            videoView.addView(admobView);
        }

    }

    /**
     * Every row shares the one mNativeAdView held by AdTimingMaterialListAd. Binding an ad row
     * moves that view into this row, and a null ad hides the layout instead.
     */
    private void bindAdTimingView(RelativeLayout adLayout) {
        AdInfo nativeAd = AdTimingMaterialListAd.getInstance().getNextNativeAd();
        if (nativeAd != null) {
            MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "atm");

            // A View can have only one parent, so the shared view is detached from whichever row
            // held it before. Adding it while still attached would throw IllegalStateException.
            ViewParent parent = AdTimingMaterialListAd.getInstance().mNativeAdView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) parent;
                viewGroup.removeView(AdTimingMaterialListAd.getInstance().mNativeAdView);
            }
            // A fresh content layout is inflated and filled for each binding and then placed
            // inside the shared native view.
            RelativeLayout contentVeiw = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.adtiming_install_native_material_list_theme, null);
            ImageView iconView = (ImageView) contentVeiw.findViewById(R.id.ad_iv_cover_material_icon);
            TextView titleView = (TextView) contentVeiw.findViewById(R.id.tv_ad_material_name_title);
            TextView descView = (TextView) contentVeiw.findViewById(R.id.ad_tv_name_material_desc);
            titleView.setText(AdUtil.showAdNametitle(context, nativeAd.getTitle(), "adtiming", AdTimingMaterialListAd.getInstance().mAdTimingID));
            descView.setText(nativeAd.getDesc());
            DisplayImageOptions loadOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true)
                    .build();
            VideoEditorApplication.getInstance().displayImage(nativeAd.getIconUrl(), iconView, loadOptions);
            AdTimingMaterialListAd.getInstance().mNativeAdView.addAdView(contentVeiw);
            List<View> callToActionViews = new ArrayList<View>();
            // The whole adLayout serves as the call-to-action area.
            callToActionViews.add(adLayout);
            AdTimingMaterialListAd.getInstance().mNativeAdView.setCallToActionViews(callToActionViews);
            // The layout's own children are saved before it is emptied, so restoreAdChildren can
            // rebuild it the next time the row is bound.
            keepAdChildren(adLayout);
            adLayout.removeAllViews();
            adLayout.addView(AdTimingMaterialListAd.getInstance().mNativeAdView);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the group's current children, in order, into the group's own tag, overwriting any
     * earlier tag. It must run before the children are replaced, and only after any earlier save
     * has been restored, or the saved list would contain the injected ad view.
     */
    private void keepAdChildren(ViewGroup group) {
        List<View> children = new ArrayList<View>();
        for (int i = 0; i < group.getChildCount(); i++) {
            children.add(group.getChildAt(i));
        }
        group.setTag(children);
    }

    /**
     * Does nothing unless the tag holds a saved List. Otherwise it drops every current child,
     * including an injected ad view, re-adds the saved children in their old order and clears the
     * tag, so a second call does nothing. A group saved as [a, b] and now holding [ad] ends as [a,
     * b] with a null tag.
     */
    private void restoreAdChildren(ViewGroup group) {
        if (group.getTag() instanceof List) {
            group.removeAllViews();
            for (Object child : (List<?>) group.getTag()) {
                group.addView((View) child);
            }
            group.setTag(null);
        }
    }
}
