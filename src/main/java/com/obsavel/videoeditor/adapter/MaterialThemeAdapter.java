/*
 * Feeds a two-column grid of theme materials with interleaved native ad slots, and drives each
 * material's download from its row. getView inflates or recycles a row, keeps one
 * MaterialViewHolder per row view, and picks the material card or the ad card from the item's ad
 * type. Material rows take their look from the application-wide material state map and task list.
 * Clicks on the download button, preview button and state image all come back to onClick, which
 * stores the clicked holder in a field before onDownloadClicked reads it. New downloads go through
 * downloadHandler to downloadMaterial, while pause and resume act on the task list entry directly
 * and write the new state back to the shared map.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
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
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obsavel.videoeditor.ActivityStack;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MaterialActivity;
import com.obsavel.videoeditor.activity.MaterialCategoryActivity;
import com.obsavel.videoeditor.activity.ThemeVideoPriviewDialogActivity;
import com.obsavel.videoeditor.ads.AdMobMaterialListAd;
import com.obsavel.videoeditor.ads.AdMobMaterialListAdDef;
import com.obsavel.videoeditor.ads.AdTimingMaterialListAd;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiduAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialListDef;
import com.obsavel.videoeditor.db.MaterialDbHelper;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.materialdownload.MaterialDownloader;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.ImageOptionsFactory;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.util.UpdateDialogUtil;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.stagex.danmaku.helper.SystemUtility;

/**
 * The adapter registers itself as the click listener of every row's download button, download
 * state image and preview button. One onClick therefore serves all rows and tells them apart by
 * view id.
 */
public class MaterialThemeAdapter extends BaseAdapter implements
        View.OnClickListener {
    /**
     * Store that receives a material when its new badge is cleared by a click.
     */
    private final MaterialDbHelper materialRecord;
    /**
     * When true, each successful download start also sends the push message download event.
     */
    private Boolean fromPushMessage = false;
    /**
     * Rows in display order. Entries are typed Object, but getView casts each one to Material, and
     * setMaterialList only ever adds Materials.
     */
    private ArrayList<Object> items;
    private Context context;
    private LayoutInflater inflater;
    private SuperHeaderGridview gridView;
    /**
     * Cover image options, built once from ic_load_bg and reused for every material row.
     */
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    /**
     * One ad object per source, fetched for the first ad slot bound and then reused for every
     * later ad slot. facebookNativeAd is shared by both Facebook sources and adMobNativeAd by both
     * AdMob sources, so whichever source fills the field first supplies the later slots.
     */
    private NativeAd facebookNativeAd = null;
    private DuNativeAd baiduNativeAd = null;
    private UnifiedNativeAd adMobNativeAd = null;
    /**
     * showEventSent makes the MATERIAL_SHOW event fire at most once per adapter; trackShowEvent,
     * set by setMaterialList, decides whether it fires at all.
     */
    private boolean showEventSent = false;
    private boolean trackShowEvent = false;
    /**
     * The holder of the most recently clicked download or preview button. onDownloadClicked acts
     * on this field, not on a parameter. Messages to downloadHandler carry the holder, material and
     * state captured at click time.
     */
    private MaterialViewHolder holder;

    public MaterialThemeAdapter(LayoutInflater inflater, Context context,
                                SuperHeaderGridview gridView, Boolean fromPushMessage, MaterialDbHelper materialRecord,
                                View.OnClickListener onClickListener) {
        this.context = context;
        this.gridView = gridView;
        // The inflater falls back to one built from the given context, then to one built from the
        // application instance, so a null inflater still yields a usable one.
        if (inflater != null) {
            this.inflater = inflater;
        } else {
            if (context != null) {
                this.inflater = LayoutInflater.from(context);
            } else {
                this.inflater = LayoutInflater.from(VideoEditorApplication.getInstance());
            }
        }

        // Starts empty; rows arrive only through setMaterialList.
        this.items = new ArrayList<Object>();
        this.imageOptions = ImageOptionsFactory.createOptions(
                R.drawable.ic_load_bg, true, true, true);
        this.fromPushMessage = fromPushMessage;
        this.materialRecord = materialRecord;
        this.clickListener = onClickListener;
    }

    /**
     * Appends to the existing rows instead of replacing them, so call clear first to replace them.
     * For example, two calls with 20 materials each leave 40 rows. A null or empty list changes
     * nothing, not even the tracking flag, and the grid refreshes only when notifyChange is true.
     */
    public void setMaterialList(ArrayList<Material> materialLst,
                                boolean notifyChange, boolean TrackShowEvent) {
        if (materialLst != null && materialLst.size() > 0) {
            this.items.addAll(materialLst);
            this.trackShowEvent = TrackShowEvent;

            LogUtil.log("MaterialThemeAdapter", "setList() materialLst.size()" + this.items.size());
            if (notifyChange) {
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the rows without notifying observers, so the grid keeps showing its old rows until
     * notifyDataSetChanged runs, for example through setMaterialList with notifyChange set.
     */
    public void clear() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int id) {
        // A position outside 0 to getCount() minus one makes ArrayList.get throw
        // IndexOutOfBoundsException.
        return items.get(id);
    }

    @Override
    public long getItemId(int id) {
        // The position doubles as the id, so an id follows the slot, not the material, when rows
        // are cleared and added again.
        return id;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The analytics event fires on the first row drawn after tracking was enabled, whatever
        // its position, and never again for this adapter.
        if (trackShowEvent && !showEventSent) {
            showEventSent = true;
            MobclickAgent.onEvent(context, "MATERIAL_SHOW", "MaterialTheme");
            LogUtil.log("isShowOnce", "==============22222222222222222============");
        }

        // This local holder hides the holder field of the same name; only clicks write the field.
        View view = null;
        Material material = (Material) getItem(position);
        MaterialViewHolder holder = null;
        // A new row view gets its holder built once and stored as the view's tag. A recycled
        // convertView hands its holder back through getTag, so the view lookups and size setup
        // below are skipped for it.
        if (convertView == null) {
            holder = new MaterialViewHolder();
            view = inflater.inflate(R.layout.material_theme_listview_item,
                    parent, false);
            holder.itemLayout = (LinearLayout) view
                    .findViewById(R.id.ll_material_theme_fx_sticker_item);
            holder.materialCardView = (CardView) view.findViewById(R.id.fl_material_material_item);
            holder.materialLayout = (RelativeLayout) view.findViewById(R.id.rl_material_material_item);
            holder.adCardView = (CardView) view.findViewById(R.id.ad_cd_material_item);
            holder.adLayout = (RelativeLayout) view.findViewById(R.id.ad_rl_material_material_item);
            holder.previewLayout = (FrameLayout) view.findViewById(R.id.fl_preview_material_item);
            holder.adPreviewLayout = (FrameLayout) view.findViewById(R.id.ad_fl_preview_material_item);

            holder.coverImage = (ImageView) view
                    .findViewById(R.id.iv_cover_material_item);
            holder.adCoverImage = (ImageView) view
                    .findViewById(R.id.ad_iv_cover_material_item);
            holder.nameText = (TextView) view
                    .findViewById(R.id.tv_name_material_item);
            holder.adNameText = (TextView) view
                    .findViewById(R.id.ad_tv_name_material_item);
            holder.descriptionText = (TextView) view
                    .findViewById(R.id.tv_description_material_item);
            holder.downloadButton = (Button) view
                    .findViewById(R.id.btn_download_material_item);
            // The download button, the state image and the preview button all report to this
            // adapter's onClick.
            holder.downloadButton.setOnClickListener(this);
            holder.downloadStateImage = (ImageView) view
                    .findViewById(R.id.iv_download_state_material_item);
            holder.adDownloadImage = (ImageView) view
                    .findViewById(R.id.iv_download_ad_material_item);
            holder.fbInstallText = (TextView) view
                    .findViewById(R.id.btn_fb_install);
            holder.downloadStateImage.setOnClickListener(this);

            holder.newTagImage = (ImageView) view
                    .findViewById(R.id.iv_new_material_item);
            holder.progressPie = (ProgressPieView) view
                    .findViewById(R.id.progressPieView_material_item);
            holder.progressPie.setShowImage(false);
            holder.previewButton = (Button) view
                    .findViewById(R.id.btn_preview_material_item);
            holder.previewButton.setOnClickListener(this);
            // Two columns share the screen width minus 26 dp. For example, on a 1080 px screen
            // where 26 dp converts to 78 px, each item is (1080 - 78) / 2 = 501 px wide.
            int materialItemWidth = (VideoEditorApplication.getScreenWidth(context,
                    true) - DensityUtil.dip2px(context, 26.0F)) / 2;
            int view_high = context.getResources().getInteger(R.integer.material_grid_text_height);
            // The item is as tall as it is wide, plus two text lines of material_grid_text_height
            // dp and 10 dp more, so the square cover keeps its full width above the text.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    materialItemWidth, materialItemWidth + DensityUtil.dip2px(context, (view_high * 2) + 10));
            holder.itemLayout.setLayoutParams(lp);
            // The cover frames are squares inset by the margin on both sides. With a 501 px item
            // and a 12 px margin they are 501 - 24 = 477 px each way. bindAdMobView builds the
            // same square for its cover frame.
            int leftMargin = DensityUtil.dip2px(context, context.getResources().getInteger(R.integer.material_grid_margin2));
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    materialItemWidth - leftMargin * 2, materialItemWidth - leftMargin * 2);
            holder.previewLayout.setLayoutParams(rlp);
            holder.adPreviewLayout.setLayoutParams(rlp);

            holder.adNameTitleText = (TextView) view
                    .findViewById(R.id.tv_ad_material_name);
            holder.adChoicesLayout = (LinearLayout) view.findViewById(R.id.ad_choices);
            holder.facebookAdLayout = (FrameLayout) view.findViewById(R.id.ad_facebook_material_item);
            holder.progressBtnLayout = (FrameLayout) view.findViewById(R.id.ad_fl_progressbtn_material_item);
            holder.facebookInstallText = (TextView) view
                    .findViewById(R.id.btn_facebook_install);
            holder.adLine = view.findViewById(R.id.ad_view_line);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (MaterialViewHolder) view.getTag();
        }
        // A null entry leaves the row view as it was, including whatever a recycled view last
        // showed.
        if (material != null) {
            // Ad type 1 marks an ad slot. Both cards exist in every row, and one of them is
            // hidden, so a recycled row can switch between a material and an ad.
            if (material.getAdType() == 1) {
                holder.materialCardView.setVisibility(View.GONE);
                holder.adCardView.setVisibility(View.VISIBLE);
                bindAdView(holder.adCardView, holder.adLayout, holder.adCoverImage, holder.adNameTitleText,
                        holder.adNameText, holder.adChoicesLayout, holder.fbInstallText, holder.adDownloadImage, holder.facebookAdLayout,
                        holder.facebookInstallText, holder.adLine, holder.progressBtnLayout);
            } else {
                holder.materialCardView.setVisibility(View.VISIBLE);
                holder.adCardView.setVisibility(View.GONE);
                holder.nameText.setText(material.getMaterial_name());
                holder.descriptionText.setText(material.getMaterial_paper());
                holder.materialIcon = material.getMaterial_icon();
                // Only one badge shows, chosen in the order pro, free, hot, new; a material that
                // is both hot and new shows the hot badge. With none of these the badge is set to
                // GONE, so a recycled row drops the previous material's badge.
                if (material.getIs_pro() == 1) {
                    holder.newTagImage.setImageResource(R.drawable.bg_store_pro);
                    holder.newTagImage.setVisibility(View.VISIBLE);
                } else if (material.getIs_free() == 1) {
                    holder.newTagImage.setImageResource(R.drawable.bg_store_freetip);
                    holder.newTagImage.setVisibility(View.VISIBLE);
                } else if (material.getIs_hot() == 1) {
                    holder.newTagImage.setImageResource(R.drawable.bg_store_hottip);
                    holder.newTagImage.setVisibility(View.VISIBLE);
                } else if (material.getIs_new() == 1) {
                    holder.newTagImage.setImageResource(R.drawable.bg_store_newtip);
                    holder.newTagImage.setVisibility(View.VISIBLE);
                } else {
                    holder.newTagImage.setVisibility(View.GONE);
                }

                VideoEditorApplication.getInstance().displayImage(holder.materialIcon,
                        holder.coverImage, imageOptions);

                // The state is reset before the switch so a recycled row never keeps the previous
                // material's state. Case 1 with a task in state 6 relies on this reset and leaves
                // it at 0.
                holder.state = 0;

                // The application-wide map is keyed by the material id as a string. A missing
                // entry counts as state 0, so a material never seen before shows the download
                // icon.
                int _state = 0;
                if (VideoEditorApplication.getInstance().getMaterialStateMap().get("" + material.getId()) != null) {
                    _state = VideoEditorApplication.getInstance().getMaterialStateMap().get("" + material.getId());
                    LogUtil.log("MaterialThemeAdapter", "not null   getMaterial_name" + material.getMaterial_name() + ";   material_id" + material.getId() + ";  i" + _state);
                } else {
                    LogUtil.log("MaterialThemeAdapter", "null   getMaterial_name" + material.getMaterial_name() + ";   material_id" + material.getId() + ";  i" + _state);
                }
                switch (_state) {
                    case 0:
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.downloadStateImage.setVisibility(View.VISIBLE);
                        holder.downloadStateImage
                                .setImageResource(R.drawable.ic_store_download);
                        holder.progressPie.setVisibility(View.GONE);
                        holder.state = 0;
                        break;
                    case 1:
                        // In state 1, the task list entry decides between the paused look and the
                        // progress pie.
                        if (VideoEditorApplication.getInstance().getTaskList().get(
                                "" + material.getId()) != null) {
                            // A task in state 6 draws the pause icon but leaves holder.state at 0.
                            // onDownloadClicked then finds the task in state 6 and resumes it.
                            if (VideoEditorApplication
                                    .getInstance()
                                    .getTaskList()
                                    .get("" + material.getId()).state == 6) {
                                LogUtil.log("MaterialThemeAdapter", "taskList state=6");
                                holder.downloadButton.setVisibility(View.VISIBLE);
                                holder.downloadStateImage.setVisibility(View.VISIBLE);
                                holder.progressPie.setVisibility(View.GONE);
                                holder.downloadStateImage
                                        .setImageResource(R.drawable.ic_store_pause);
                            } else {
                                holder.downloadButton.setVisibility(View.VISIBLE);
                                holder.downloadStateImage.setVisibility(View.GONE);
                                holder.state = 1;
                                holder.progressPie.setVisibility(View.VISIBLE);
                                SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance().getTaskList()
                                        .get("" + material.getId());
                                if (siteInfoBean != null) {
                                    // A zero fileSize shows 0 and skips the division below.
                                    if (siteInfoBean.fileSize == 0) {
                                        holder.progressPie.setProgress(0);
                                    } else {
                                        float download_progress_float;
                                        // Progress prefers the length of the partial file on disk,
                                        // and falls back to the recorded downloadLength when that
                                        // file does not exist.
                                        String path = siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName;
                                        File currentFile = new File(path);
                                        if (currentFile.exists()) {
                                            download_progress_float = currentFile.length();
                                        } else {
                                            download_progress_float = siteInfoBean.downloadLength;
                                        }
                                        // Scaling by 1000, flooring, then integer division by 10
                                        // gives a whole percent rounded down. For example, 1234 of
                                        // 2000 bytes gives 617.0, then 617, then 61.
                                        float percentOfDone = download_progress_float / siteInfoBean.fileSize * 1000;
                                        int percentOfDone_int = (int) Math.floor(percentOfDone);
                                        percentOfDone_int /= 10;
                                        holder.progressPie.setProgress(percentOfDone_int);
                                    }
                                } else {
                                    holder.progressPie.setProgress(0);
                                }
                            }
                        } else {
                            // With no task entry the row still shows the progress pie, and the
                            // lookup below finds no entry either, so the pie shows 0.
                            holder.downloadButton.setVisibility(View.VISIBLE);
                            holder.downloadStateImage.setVisibility(View.GONE);
                            holder.state = 1;
                            holder.progressPie.setVisibility(View.VISIBLE);
                            SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance()
                                    .getTaskList().get("" + material.getId());
                            if (siteInfoBean != null) {
                                if (siteInfoBean.fileSize == 0) {
                                    holder.progressPie.setProgress(0);
                                } else {
                                    float download_progress_float;
                                    String path = siteInfoBean.sFilePath + File.separator + siteInfoBean.sFileName;
                                    File currentFile = new File(path);
                                    if (currentFile.exists()) {
                                        download_progress_float = currentFile.length();
                                    } else {
                                        download_progress_float = siteInfoBean.downloadLength;
                                    }
                                    float percentOfDone = download_progress_float / siteInfoBean.fileSize * 1000;
                                    int percentOfDone_int = (int) Math.floor(percentOfDone);
                                    percentOfDone_int /= 10;
                                    holder.progressPie.setProgress(percentOfDone_int);
                                }
                            } else {
                                holder.progressPie.setProgress(0);
                            }
                        }

                        break;
                    // With the download button gone, only the state image stays clickable, and
                    // onClick applies the theme from it.
                    case 2:
                        LogUtil.log("MaterialThemeAdapter", "case1   View.GONE holder.state = 2  itemposition为" + position);
                        holder.state = 2;
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.downloadStateImage.setVisibility(View.VISIBLE);
                        holder.downloadStateImage
                                .setImageResource(R.drawable.ic_store_add);
                        holder.progressPie.setVisibility(View.GONE);
                        break;
                    case 3:
                        holder.state = 3;
                        holder.downloadStateImage.setVisibility(View.VISIBLE);
                        holder.downloadStateImage
                                .setImageResource(R.drawable.ic_store_add);
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.progressPie.setVisibility(View.GONE);
                        break;
                    // State 4 looks like state 0. A download click in this state, however, reads
                    // the stored version code and marks the new download as an update.
                    case 4:
                        holder.state = 4;
                        holder.progressPie.setVisibility(View.GONE);
                        holder.downloadStateImage.setVisibility(View.VISIBLE);
                        holder.downloadStateImage
                                .setImageResource(R.drawable.ic_store_download);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        break;
                    // State 5 is the value onDownloadClicked writes when it pauses a download; the
                    // next click resumes it.
                    case 5:
                        holder.downloadStateImage.setVisibility(View.VISIBLE);
                        holder.downloadStateImage
                                .setImageResource(R.drawable.ic_store_pause);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        holder.state = 5;
                        holder.progressPie.setVisibility(View.GONE);
                        break;
                    // Any unknown state shows the add icon with no download button, and is
                    // normalised to 3, which onDownloadClicked ignores.
                    default:
                        holder.progressPie.setVisibility(View.GONE);
                        holder.state = 3;
                        holder.downloadButton.setVisibility(View.GONE);
                        holder.downloadStateImage.setVisibility(View.VISIBLE);
                        holder.downloadStateImage
                                .setImageResource(R.drawable.ic_store_add);
                        break;
                }
                // Tags are refreshed on every bind so that a recycled row's buttons point at the
                // current material. The buttons and the cover carry the holder, the state image
                // carries the Material itself, and onClick casts each tag according to the view
                // id.
                holder.material = material;
                holder.position = position;
                holder.coverImage.setTag(holder);
                holder.previewButton.setTag(holder);
                holder.downloadButton.setTag(holder);
                holder.downloadStateImage.setTag(material);
                // The badge and the progress pie get string tags built from the material id
                // instead of the holder.
                holder.newTagImage.setTag("new_material" + material.getId());
                holder.progressPie.setTag("process"
                        + material.getId());
                view.setTag(holder);
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Each case casts the tag to the type getView stored on that view: a holder for the two
        // buttons, a Material for the state image.
        switch (v.getId()) {
            case R.id.btn_download_material_item:
                // The holder is stored in the field because onDownloadClicked takes no parameter
                // and reads it from there.
                holder = (MaterialViewHolder) v.getTag();
                // The new badge is cleared only when it is showing and the material is flagged
                // new. The material goes to materialRecord.save, and then its in-memory flag is
                // set to 0, so later binds of the same object show no new badge.
                if (holder.newTagImage.getVisibility() == View.VISIBLE) {
                    if (holder.material.getIs_new() == 1) {
                        holder.newTagImage.setVisibility(View.GONE);
                        materialRecord.save(holder.material);
                        holder.material.setIs_new(0);
                    }
                }
                onDownloadClicked();
                break;
            case R.id.btn_preview_material_item:
                holder = (MaterialViewHolder) v.getTag();
                // Returns without opening a preview when the holder was never bound to a material.
                Material material1 = holder.material;
                if (material1 == null) {
                    return;
                }
                if (holder.newTagImage.getVisibility() == View.VISIBLE) {
                    if (holder.material.getIs_new() == 1) {
                        holder.newTagImage.setVisibility(View.GONE);
                        materialRecord.save(holder.material);
                        holder.material.setIs_new(0);
                    }
                }
                // The preview opens for a result with request code 8. context must be an Activity,
                // or the cast below throws ClassCastException.
                Intent intent = new Intent(context,
                        ThemeVideoPriviewDialogActivity.class);
                intent.putExtra("material", material1);
                ((Activity) context).startActivityForResult(intent, 8);
                break;
            case R.id.iv_download_state_material_item:
                // The state image's tag is the Material itself, not the holder.
                Material am = (Material) v.getTag();
                int material_id = am.getId();
                // From the edit page, the chosen theme id goes back to the caller with result code
                // 14 and this screen closes. Otherwise the editor chooser starts with the theme
                // id, and both this screen and any MaterialActivity on the stack are finished.
                if (MaterialCategoryActivity.isFromEditPage) {
                    Intent it = new Intent();
                    it.putExtra("apply_new_theme_id", material_id);
                    ((Activity) context).setResult(14, it);
                    ((Activity) context).finish();
                } else {
                    Intent it = new Intent();
                    it.setClass(context, EditorChooseActivityTab.class);
                    it.putExtra("type", "input");
                    it.putExtra("load_type", "image/video");
                    it.putExtra("bottom_show", "true");
                    it.putExtra("apply_new_theme_id", material_id);
                    it.putExtra("load_type", "image/video");
                    it.putExtra("editortype", "editor_video");
                    it.putExtra("editor_mode",
                            "editor_mode_pro");
                    it.putExtra("apply_new_theme_id", material_id);
                    ((Activity) context).startActivity(it);
                    ((Activity) context).finish();
                    ActivityStack.getInstance().finishActivity(
                            MaterialActivity.class);
                }
                break;
            default:
                break;
        }
    }

    // Starts the download of the clicked material on the main thread
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The Handler is bound to the Looper of the thread that creates the adapter, and only
            // what 1 is handled. arg1 carries the holder state at click time, obj an array of the
            // holder and the material, and the bundle the old version code, which is 0 for a fresh
            // download.
            int what = msg.what;
            switch (what) {
                case 1:
                    LogUtil.log("MaterialThemeAdapter", "msg.getData().getIntoldVerCode" + msg.getData().getInt("oldVerCode", 0));
                    int vererCode = msg.getData().getInt("oldVerCode", 0);
                    Object[] data = (Object[]) msg.obj;
                    MaterialViewHolder clickedHolder = (MaterialViewHolder) data[0];
                    Material clickedMaterial = (Material) data[1];
                    int clickedState = msg.arg1;
                    LogUtil.log("MaterialThemeAdapter", "holder1.state" + clickedState);
                    // The holder, material and state are those captured when the message was sent.
                    // The state is passed as the type, so 4 marks the SiteInfoBean as an update
                    // ("supdate").
                    if (downloadMaterial(clickedMaterial,
                            clickedMaterial.getMaterial_name(), clickedState,
                            vererCode)) {
                        // The push event is sent only when startDownload reported success.
                        if (fromPushMessage) {
                            MobclickAgent.onEvent(context,
                                    "MATERIAL_DOWNLOAD_FROM_PUSH_MESSAGE");
                        }
                        // The grid may have rebound this holder to another material between the
                        // click and this message. Its views are updated only if it still shows the
                        // clicked material; otherwise the row is left to its own bind.
                        if (clickedHolder.material == clickedMaterial) {
                            clickedHolder.state = 1;
                            clickedHolder.downloadStateImage.setVisibility(View.GONE);
                            clickedHolder.progressPie.setVisibility(View.VISIBLE);
                            clickedHolder.progressPie.setProgress(0);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Acts on the holder field, so it must run right after onClick stores it. A material whose
     * ver_update_lmt is newer than the app version gets the update dialog and no download.
     */
    private void onDownloadClicked() {
        // Both version names go through getVersionNameCastNum, and the two results are compared as
        // numbers.
        if (SystemUtility.getVersionNameCastNum(VideoEditorApplication.versionName) < SystemUtility
                .getVersionNameCastNum(holder.material
                        .getVer_update_lmt())) {
            UpdateDialogUtil.show(context);
            return;
        }
        if (VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId()) != null) {
            LogUtil.log("MaterialThemeAdapter", "VideoEditorApplication.getInstance().getTaskList().get(holder1.item.getId()).state" + VideoEditorApplication.getInstance().getTaskList()
                    .get("" + holder.material.getId()).state);
        }
        // Stays 0 except in state 4, where it takes the stored materialVerCode.
        int vererCode = 0;
        // The holder, material and state are copied into finals for the worker thread, so a later
        // click that overwrites the holder field cannot change what this message carries.
        final MaterialViewHolder clickedHolder = holder;
        final Material clickedMaterial = holder.material;
        final int clickedState = holder.state;
        // A task in state 6 is resumed whatever holder.state says, except 3. This branch must come
        // before the state 0 check, because getView leaves such rows at holder.state 0.
        if (VideoEditorApplication.getInstance().getTaskList().get("" + holder.material.getId()) != null
                && VideoEditorApplication
                .getInstance()
                .getTaskList()
                .get("" + holder.material.getId()).state == 6
                && holder.state != 3) {
            LogUtil.log("MaterialThemeAdapter", "holder1.item.getId()" + holder.material.getId());
            LogUtil.log("MaterialThemeAdapter", "holder1.state" + holder.state);
            LogUtil.log("MaterialThemeAdapter", "state == 6");
            if (NetworkUtil.isConnected(context)) {
                SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance()
                        .getTaskList().get("" + holder.material.getId());
                // The shared map is set to 1 before resuming so that the next bind draws the
                // progress pie.
                VideoEditorApplication.getInstance().getMaterialStateMap().put(siteInfoBean.materialID, 1);
                MaterialDownloader.resumeDownload(siteInfoBean, context);
                holder.state = 1;
                holder.downloadStateImage.setVisibility(View.GONE);
                holder.progressPie.setVisibility(View.VISIBLE);
                holder.progressPie.setProgress(siteInfoBean
                        .getProgressText());
            } else {
                // Offline, nothing changes and only a toast is shown.
                ToastUtil.show(R.string.network_connect_error, -1, 0);
            }
        } else if (holder.state == 0) {
            if (NetworkUtil.isConnected(context)) {
                // The worker thread only builds and posts the message; downloadMaterial runs later
                // in downloadHandler, on the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            android.os.Message _message = android.os.Message.obtain();
                            _message.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putInt("oldVerCode", 0);
                            _message.setData(bundle);
                            _message.obj = new Object[]{clickedHolder, clickedMaterial};
                            _message.arg1 = clickedState;
                            downloadHandler.sendMessage(_message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                ToastUtil.show(R.string.network_bad, -1, 0);
            }
        } else if (holder.state == 4) {
            if (NetworkUtil.isConnected(context)) {
                LogUtil.log("MaterialThemeAdapter", "holder1.item.getId()" + holder.material.getId());
                // The old version code comes from the stored site record for this material, or
                // stays 0 when there is none.
                SiteInfoBean infoDetail = VideoEditorApplication
                        .getInstance().getDownloadManager().siteInfoDao.getSiteInfo(holder.material.getId());
                if (infoDetail != null) {
                    vererCode = infoDetail.materialVerCode;
                }
                final int oldVerCode = vererCode;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            android.os.Message _message = android.os.Message.obtain();
                            _message.what = 1;
                            Bundle bundle = new Bundle();
                            bundle.putInt("oldVerCode", oldVerCode);
                            _message.setData(bundle);
                            _message.obj = new Object[]{clickedHolder, clickedMaterial};
                            _message.arg1 = clickedState;
                            downloadHandler.sendMessage(_message);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                ToastUtil.show(R.string.network_bad, -1, 0);
            }
        } else if (holder.state == 1) {
            LogUtil.log("MaterialThemeAdapter", "设置holder1.state = 5");
            LogUtil.log("MaterialThemeAdapter", "holder1.item.getId()" + holder.material.getId());
            holder.state = 5;
            holder.progressPie.setVisibility(View.GONE);
            holder.downloadStateImage.setVisibility(View.VISIBLE);
            holder.downloadStateImage
                    .setImageResource(R.drawable.ic_store_pause);
            SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance()
                    .getTaskList().get("" + holder.material.getId());
            if (siteInfoBean != null) {
                LogUtil.log("MaterialThemeAdapter", "siteInfoBean.materialID " + siteInfoBean.materialID);
                LogUtil.log("MaterialThemeAdapter", "siteInfoBean.state " + siteInfoBean.state);
            }
            VideoEditorApplication.getInstance()
                    .getDownloadManager().pauseDownload(siteInfoBean);
            VideoEditorApplication.getInstance().getMaterialStateMap().put(""
                    + holder.material.getId(), 5);
        } else if (holder.state == 5) {
            if (NetworkUtil.isConnected(context)) {
                if (VideoEditorApplication
                        .getInstance()
                        .getTaskList()
                        .get("" + holder.material.getId()) != null) {
                    holder.state = 1;
                    SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance()
                            .getTaskList().get("" + holder.material.getId());
                    holder.downloadStateImage.setVisibility(View.GONE);
                    holder.progressPie.setVisibility(View.VISIBLE);
                    holder.progressPie.setProgress(siteInfoBean
                            .getProgressText());
                    VideoEditorApplication.getInstance().getMaterialStateMap()
                            .put("" + holder.material.getId(), 1);
                    MaterialDownloader.resumeDownload(siteInfoBean, context);
                }
            } else {
                ToastUtil.show(R.string.network_connect_error, -1, 0);
            }
        } else if (holder.state == 2) {
            holder.state = 2;
        } else if (holder.state == 3) {

        }
    }

    /**
     * Builds a SiteInfoBean from the material and hands it to MaterialDownloader.startDownload. It
     * returns true only when element 1 of the returned array equals "0". type is the holder state
     * from the click, and vercode the previously stored version code, 0 for a first download.
     */
    private boolean downloadMaterial(Material material, String materialStr,
                                     int type, int vercode) {
        // The zip bundled with music is used unless the theme's music is already downloaded
        Boolean isUpdate = true;

        // A material with no music id, that is 0 or less, keeps isUpdate true and so uses the
        // music zip.
        if (material.music_id > 0) {
            SiteInfoBean musicSite = VideoEditorApplication
                    .getInstance().getDownloadManager().siteInfoDao.getSiteInfo(
                            material.music_id);

            if (musicSite != null) {
                // A stored music record without a path is deleted, and the music zip is used
                // again.
                if (TextUtils.isEmpty(musicSite.getMusicPath())) {
                    VideoEditorApplication
                            .getInstance().getDownloadManager().siteInfoDao
                            .deleteSiteInfo(material.music_id);
                    isUpdate = true;
                } else {
                    isUpdate = false;
                }
            } else {
                isUpdate = true;
            }
        }
        String zipUrl;
        if (isUpdate) {
            zipUrl = material.getDown_zip_music_url();
        } else {
            zipUrl = material.getDown_zip_url();
        }
        String filePath = StoragePaths.getMaterialDownloadDir();
        // Material types 5 and 14 download into the scene material directory; every other type
        // goes to the material directory.
        if (material.getMaterial_type() == 5
                || material.getMaterial_type() == 14) {
            filePath = StoragePaths
                    .getSceneMaterialDownloadDir();
        }
        String materialID = material.getId() + "";
        String materialName = material.getMaterial_name();
        String materialIcon = material.getMaterial_icon();
        int materialID_int = material.getId();
        int materialType = material.getMaterial_type();
        int vercode_int = material.getVer_code();
        int materialSize = material.getFile_size();
        double price = material.getPrice();
        String description = material.getMaterial_paper();
        String materialURL = material.getMaterial_detail();
        String pubTime = material.getPub_time();
        int isNew = material.getIs_new();
        String materialPic = material.getMaterial_pic();
        int flimTheme = material.getMaterial_sort();
        String music_timeStamp = material.getMusic_timeStamp();
        // The item list is stored in the site record as JSON text.
        String Itemlist = new Gson().toJson(material.getItemlist());
        LogUtil.log("MaterialThemeAdapter", "itemList为" + Itemlist);
        // A blank JSON string fails the download with a toast, and false is returned.
        if (Itemlist != null && Itemlist.trim().length() > 0) {
            // Both the version code passed in and the material's own ver_code go into the record,
            // next to the chosen zip URL, the target directory and the material's display data.
            SiteInfoBean siteInfoBean = new SiteInfoBean(0, "", zipUrl, filePath,
                    materialID, 0, materialName, materialIcon, materialID_int + "",
                    material.music_id, materialType, vercode, vercode_int, price,
                    description, "", materialURL, pubTime, isNew,
                    materialPic, flimTheme, music_timeStamp, Itemlist, materialSize, type, "", "", 1,null,null,null,type==4?"supdate":"");

            String flag_2[] = MaterialDownloader.startDownload(siteInfoBean,
                    context);
            // A null second element counts as failure.
            if (flag_2[1] != null && flag_2[1].equals("0")) {
                return true;
            }
        } else {
            ToastUtil.show(R.string.download_fail_try_again, -1, 0);
        }
        return false;
    }

    /**
     * Fills the ad card from the first ready source in a fixed order: FaceBookAdMaterialList,
     * FaceBookAdMaterialListDef, BaiduAdMaterialList, AdMobMaterialListAd, AdMobMaterialListAdDef,
     * then AdTimingMaterialListAd; when none is loaded, the card is hidden. getView makes the card
     * visible before every call, so a card hidden here reappears if a later bind finds an ad.
     */
    public void bindAdView(CardView adCardView, RelativeLayout adMobAdLayout, ImageView fbAdCoverImage, TextView fbAdTitleText,
                           TextView fbAdBodyText, LinearLayout adChoiceView, TextView adMobAdInstallText, ImageView adDownloadImage,
                           FrameLayout facebookAdLayout, TextView facebookAdInstallText, View adLine,
                           FrameLayout progressBtnLayout) {
        adCardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        if (FaceBookAdMaterialList.getInstace().isLoaded()) {
            // Once facebookNativeAd is set it is reused, so getNextNativeAd runs only for the
            // first Facebook slot.
            if (facebookNativeAd == null) {
                facebookNativeAd = FaceBookAdMaterialList.getInstace()
                        .getNextNativeAd();
            }
            // The last argument, 0 or 1, tells bindFacebookAdView which placement id to label the
            // title with.
            bindFacebookAdView(adCardView, adMobAdLayout, fbAdCoverImage, fbAdTitleText, fbAdBodyText, adChoiceView,
                    adMobAdInstallText, adDownloadImage, facebookAdLayout, facebookAdInstallText, adLine, progressBtnLayout, 0);
        } else if (FaceBookAdMaterialListDef.getInstace().isLoaded()) {
            if (facebookNativeAd == null) {
                facebookNativeAd = FaceBookAdMaterialListDef.getInstace()
                        .getNextNativeAd();
            }
            bindFacebookAdView(adCardView, adMobAdLayout, fbAdCoverImage, fbAdTitleText, fbAdBodyText, adChoiceView,
                    adMobAdInstallText, adDownloadImage, facebookAdLayout, facebookAdInstallText, adLine, progressBtnLayout, 1);
        } else if (BaiduAdMaterialList.getInstance().isLoaded()) {
            if (baiduNativeAd == null) {
                baiduNativeAd = BaiduAdMaterialList.getInstance()
                        .getNativeAd();
            }
            if (baiduNativeAd != null) {
                // The same ad object is registered again below on this row's layout, so its
                // earlier registration is dropped first.
                baiduNativeAd.unregisterView();
                // These visibilities are the reverse of bindFacebookAdView's, because the same
                // recycled row may have shown a Facebook ad before.
                facebookAdLayout.setVisibility(View.GONE);
                adMobAdInstallText.setVisibility(View.GONE);
                progressBtnLayout.setVisibility(View.VISIBLE);
                adLine.setVisibility(View.VISIBLE);
                adDownloadImage.setVisibility(View.VISIBLE);
                fbAdBodyText.setVisibility(View.VISIBLE);

                MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "bd_theme");
                MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_BAIDU_SHOW", "广告显示位置为：theme");
                DisplayImageOptions fbOptions = new DisplayImageOptions.Builder()
                        .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                        .considerExifParams(true).cacheOnDisk(true).build();
                VideoEditorApplication.getInstance().displayImage(baiduNativeAd.getImageUrl(), fbAdCoverImage, fbOptions);
                fbAdTitleText.setText(AdUtil.showAdNametitle(context, baiduNativeAd.getTitle(), "baidu", "" + BaiduAdMaterialList.getInstance().mBaiduID));
                fbAdBodyText.setText(baiduNativeAd.getShortDesc());
                baiduNativeAd.registerViewForInteraction(adMobAdLayout);
            } else {
                adCardView.setVisibility(View.GONE);
            }
        } else if (AdMobMaterialListAd.getInstance().isLoaded()) {
            // adMobNativeAd is shared with the AdMobMaterialListAdDef branch, so an ad fetched by
            // either source is used here.
            if (adMobNativeAd == null) {
                adMobNativeAd = AdMobMaterialListAd.getInstance().getNativeAppInstallAd();
            }
            if (adMobNativeAd != null) {
                MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "am_install_theme");
                bindAdMobView(adMobAdLayout, adMobNativeAd, "am", AdMobMaterialListAd.getInstance().mPalcementId);
            } else {
                adCardView.setVisibility(View.GONE);
            }
        } else if (AdMobMaterialListAdDef.getInstance().isLoaded()) {
            if (adMobNativeAd == null) {
                adMobNativeAd = AdMobMaterialListAdDef.getInstance().getNativeAppInstallAd();
            }
            if (adMobNativeAd != null) {
                MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "am_def_install_theme");
                bindAdMobView(adMobAdLayout, adMobNativeAd, "amd", AdMobMaterialListAdDef.getInstance().mPalcementId);
            } else {
                adCardView.setVisibility(View.GONE);
            }
        } else if (AdTimingMaterialListAd.getInstance().isLoaded()) {
            // This adapter keeps no AdTimingMaterialListAd ad; each bind takes the next ad from
            // the source.
            bindAdTimingView(adMobAdLayout);
        } else {
            adCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the source's single shared native ad view with a freshly inflated layout and moves
     * that view into this row. Android lets a view have only one parent, so the view is first
     * removed from the row that held it; as a result, only the row bound last shows this ad.
     */
    private void bindAdTimingView(RelativeLayout adMobAdLayout) {
        AdInfo nativeAdInfo = AdTimingMaterialListAd.getInstance().getNextNativeAd();
        // With no ad, only adMobAdLayout is hidden, not the card around it.
        if (nativeAdInfo != null) {
            MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "atm");
            ViewParent nativeAdViewParent = AdTimingMaterialListAd.getInstance().mNativeAdView.getParent();
            if (nativeAdViewParent != null && nativeAdViewParent instanceof ViewGroup) {
                ((ViewGroup) nativeAdViewParent).removeView(AdTimingMaterialListAd.getInstance().mNativeAdView);
            }
            RelativeLayout adRV = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.adtiming_install_native_material_list_theme, null);
            ImageView fbAdCoverImage = (ImageView) adRV.findViewById(R.id.ad_iv_cover_material_icon);
            TextView fbAdTitleText = (TextView) adRV.findViewById(R.id.tv_ad_material_name_title);
            TextView fbAdBodyText = (TextView) adRV.findViewById(R.id.ad_tv_name_material_desc);
            fbAdTitleText.setText(AdUtil.showAdNametitle(context, nativeAdInfo.getTitle(), "adtiming", AdTimingMaterialListAd.getInstance().mAdTimingID));
            fbAdBodyText.setText(nativeAdInfo.getDesc());

            DisplayImageOptions fbOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true).cacheOnDisk(true).build();
            VideoEditorApplication.getInstance().displayImage(nativeAdInfo.getIconUrl(), fbAdCoverImage, fbOptions);
            // The inflated layout goes into the shared ad view, and the whole row layout is
            // registered as the click area.
            AdTimingMaterialListAd.getInstance().mNativeAdView.addAdView(adRV);
            List<View> clickViews = new ArrayList<>();
            clickViews.add(adMobAdLayout);
            AdTimingMaterialListAd.getInstance().mNativeAdView.setCallToActionViews(clickViews);
            // Earlier content of the row layout, from any ad source, is removed before the shared
            // view is added.
            adMobAdLayout.removeAllViews();
            adMobAdLayout.addView(AdTimingMaterialListAd.getInstance().mNativeAdView);

        } else {
            adMobAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A new UnifiedNativeAdView is inflated on each bind and replaces whatever the row layout
     * held. Its cover frame gets the same square size that getView computes for material covers.
     */
    private void bindAdMobView(RelativeLayout adMobAdLayout, UnifiedNativeAd unifiedAd, String adType, String placementID) {
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.admob_install_native_material_list_theme, null);

        int materialItemWidth = (VideoEditorApplication.getScreenWidth(context, true) - DensityUtil.dip2px(context, 26.0F)) / 2;
        int leftMargin = DensityUtil.dip2px(context, context.getResources().getInteger(R.integer.material_grid_margin2));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(materialItemWidth - leftMargin * 2, materialItemWidth - leftMargin * 2);
        if (adView != null) {
            adView.findViewById(R.id.ad_fl_preview_material_item).setLayoutParams(rlp);
        }

        // The sizing above runs even when unifiedAd is null, but the view is then never attached
        // and the row keeps its old content.
        if (unifiedAd == null || adView == null) {
            return;
        }
        // The headline, body, media and call-to-action views are all set on the ad view before
        // setNativeAd hands it the ad.
        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_material_name));
        adView.setBodyView(adView.findViewById(R.id.ad_tv_name_material_item));
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_iv_cover_material_item));
        ((TextView) adView.getHeadlineView()).setText(AdUtil.showAdNametitle(context, unifiedAd.getHeadline() + "", adType, placementID));
        // The body text is set only when the layout has a body view.
        if (adView.getBodyView()!=null) {
            ((TextView) adView.getBodyView()).setText(unifiedAd.getBody());
        }
        adView.setCallToActionView(adView.findViewById(R.id.bt_download_ad_material_item));
        adView.setNativeAd(unifiedAd);
        adMobAdLayout.removeAllViews();
        adMobAdLayout.addView(adView);
    }

    /**
     * Shows facebookNativeAd with the install text and the Facebook frame visible, and hides the
     * download image, progress frame, line and body text; with no ad, the card is hidden.
     * facebookPlacementID 0 labels the title with FaceBookAdMaterialList's placement, and any
     * other value with FaceBookAdMaterialListDef's.
     */
    private void bindFacebookAdView(CardView adCardView, RelativeLayout adMobAdLayout, ImageView fbAdCoverImage, TextView fbAdTitleText,
                                    TextView fbAdBodyText, LinearLayout fbChoicesLayout, TextView adMobAdInstallText,
                                    ImageView facebookAdInstallBtn, FrameLayout facebookAdLayout, TextView FBAdCallToAction, View adLine,
                                    FrameLayout progressBtnLayout, int facebookPlacementID) {
        if (facebookNativeAd != null) {
            adMobAdInstallText.setVisibility(View.VISIBLE);
            facebookAdInstallBtn.setVisibility(View.GONE);
            progressBtnLayout.setVisibility(View.GONE);
            adLine.setVisibility(View.GONE);
            fbAdBodyText.setVisibility(View.GONE);
            facebookAdLayout.setVisibility(View.VISIBLE);
            adMobAdLayout.setBackgroundResource(R.drawable.shape_theme_facebook_ads_bg);

            MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "fb_theme");
            MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_FACEBOOK_SHOW", "广告显示位置为：theme");
            String placementType;
            String placementID;
            if (facebookPlacementID == 0) {
                placementType = "facebook";
                placementID = FaceBookAdMaterialList.getInstace().mPalcementId;
            } else {
                placementType = "facebook_def";
                placementID = FaceBookAdMaterialListDef.getInstace().mPalcementId;
            }

            fbAdTitleText.setText(AdUtil.showAdNametitle(context, facebookNativeAd
                    .getAdTitle(), placementType, placementID));
            NativeAd.downloadAndDisplayImage(
                    facebookNativeAd.getAdCoverImage(),
                    fbAdCoverImage);
            // The ad body is written into the view passed as FBAdCallToAction, and the
            // call-to-action text into adMobAdInstallText.
            FBAdCallToAction.setText(facebookNativeAd.getAdBody());
            adMobAdInstallText
                    .setText(facebookNativeAd.getAdCallToAction());

            fbChoicesLayout.setVisibility(View.VISIBLE);
            // The choices layout is emptied before a new AdChoicesView is added, so rebinding the
            // row does not stack them.
            fbChoicesLayout.removeAllViews();
            fbChoicesLayout.addView(new AdChoicesView(context, facebookNativeAd, true));


            // adMobAdLayout is the registered ad container, but only facebookAdLayout is listed as
            // clickable.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(facebookAdLayout);
            facebookNativeAd
                    .registerViewForInteraction(adMobAdLayout,clickViews);
        } else {
            adCardView.setVisibility(View.GONE);
        }
    }

    /**
     * Per-row cache of views, plus the material and state last bound to the row. state takes the
     * value getView draws from the shared map and is changed in place by onDownloadClicked on
     * pause and resume.
     */
    public class MaterialViewHolder {
        public ImageView coverImage;
        public ImageView adCoverImage;
        public TextView nameText;
        public TextView adNameText;
        public TextView descriptionText;
        public Button downloadButton;
        public ImageView downloadStateImage;
        public ImageView adDownloadImage;
        public Button previewButton;
        public TextView fbInstallText;
        public LinearLayout itemLayout;
        public LinearLayout adChoicesLayout;
        public ImageView newTagImage;
        public ProgressPieView progressPie;
        /**
         * Compared by reference in downloadHandler to tell whether the row still shows the clicked
         * material.
         */
        public Material material;
        public String materialIcon;
        public int position;
        public int state = 0;
        public CardView materialCardView;
        public RelativeLayout materialLayout;
        public CardView adCardView;
        public RelativeLayout adLayout;
        public FrameLayout previewLayout;
        public FrameLayout adPreviewLayout;

        /**
         * These private fields are still read by the adapter, since Java lets an outer class
         * access its inner class's private members.
         */
        private FrameLayout facebookAdLayout;
        private FrameLayout progressBtnLayout;
        private TextView facebookInstallText;
        private TextView adNameTitleText;
        private View adLine;

    }

}
