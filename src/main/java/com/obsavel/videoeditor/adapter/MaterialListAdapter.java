/*
 * Fills a two-column grid of downloadable sticker materials, where each row shows either a
 * Material card or, when its ad type is 1, a native ad slot. getView inflates and sizes a recycled
 * ViewHolder, reads the material's download state from the application-wide state map and task
 * list, and copies it into holder.state. onClick uses that state and the shared clickedHolder
 * field to open the detail screen, return an id to the calling Activity, or start, pause or resume
 * a download. A new download goes through a short-lived thread that posts a message to handler,
 * which then calls downloadMaterial. Ad rows bind the first loaded ad source in a fixed order.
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
import android.view.Gravity;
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
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialStickerDetailActivity;
import com.obsavel.videoeditor.ads.AdMobMaterialListAd;
import com.obsavel.videoeditor.ads.AdMobMaterialListAdDef;
import com.obsavel.videoeditor.ads.AdTimingMaterialListAd;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiduAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialListDef;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.materialdownload.MaterialDownloader;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.ImageOptionsFactory;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸页面Listview对应的数据绑定Adapter
 */
// BaseAdapter to bind the material db  data into UI
public class MaterialListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Used for every row inflation; the constructor falls back to the context and then to the
     * application instance, so it is set even when the caller passes null.
     */
    private LayoutInflater inflater = null;
    private DisplayImageOptions imageOptions; // display options for the cover images
    /**
     * Cast to Activity in onClick for setResult, finish and startActivityForResult, so it must be
     * an Activity whenever those click paths run.
     */
    private Context context;
    /**
     * Written on every card click and download-branch click; handler reads it only when its
     * message arrives, so it refers to whichever holder was clicked most recently at that moment.
     */
    private ViewHolder clickedHolder = null;
    /**
     * Only read when a download starts successfully, to log one extra analytics event.
     */
    private Boolean fromPushMessage = false;
    private SuperHeaderGridview gridView;
    /**
     * Value 1 makes the state icon return the material id to the calling Activity; value 0 selects
     * the finish icon and any other value the add icon; it is also forwarded to the detail screen.
     */
    private int categoryType;
    private View.OnClickListener itemClickListener;
    /**
     * Typed as Object, but getView casts every entry to Material; only setList2 adds to it and
     * only clearList empties it.
     */
    private ArrayList<Object> items;
    /**
     * Fetched once from the first loaded Facebook list and then reused for every Facebook ad row
     * this adapter binds, until the adapter is discarded.
     */
    private NativeAd mFbnativeAd = null;
    /**
     * Same caching as the Facebook ad: fetched once when null, then re-registered on each Baidu ad
     * row.
     */
    private DuNativeAd mBaiduNativeAd = null;

    // Constructor of the adapter
    public MaterialListAdapter(LayoutInflater inflater, Context context, SuperHeaderGridview gridView, Boolean fromPushMessage, int categoryType, View.OnClickListener itemClickListener) {
        super();
        this.context = context;
        this.gridView = gridView;
        // Priority is the explicit inflater, then one built from the context, then one built from
        // the application instance.
        if (inflater != null) {
            this.inflater = inflater;
        } else if (context != null) {
            this.inflater = LayoutInflater.from(context);
        } else {
            this.inflater = LayoutInflater.from(VideoEditorApplication.getInstance());
        }

        // Starts empty, so getCount returns 0 until setList2 adds data.
        this.items = new ArrayList<Object>();
        // Create the display options for the cover images
        imageOptions = ImageOptionsFactory.createOptions(R.drawable.ic_load_bg, true, true, true);
        this.fromPushMessage = fromPushMessage;
        this.categoryType = categoryType;
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置素材列表adapter数据
     *
     * @param materialLst 列表list数据
     * @param setNotify   是否notify刷新界面
     */
    public void setList2(ArrayList<Material> materialLst, boolean setNotify) {
        // Appends rather than replaces; a null or empty list leaves items unchanged and skips the
        // refresh even when setNotify is true, so a replacement needs clearList first.
        if (materialLst != null && materialLst.size() > 0) {
            this.items.addAll(materialLst);

            LogUtil.debug("MaterialListViewAdapter", "setList() materialLst.size()" + items.size());
            // Without setNotify the grid keeps showing the old rows until something else calls
            // notifyDataSetChanged.
            if (setNotify) {
                //notify the adapter to refresh the UI
                this.notifyDataSetChanged();
            }
        }
    }

    /**
     * Does not notify the grid; the caller has to refresh it, for example by passing setNotify
     * true to the next setList2.
     */
    public void clearList() {
        this.items.clear();
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() minus 1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever entries are inserted or cleared.
        return position;
    }

    // the item view and operation for single material
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Every entry is treated as a Material; an entry of another type throws ClassCastException
        // here, while a null entry passes and is handled below.
        final Object object = getItem(position);
        final Material item = (Material) object;

        final ViewHolder holder;
        // Inflation, listener wiring and sizing happen only for a new view; recycled views keep
        // all of this and only get rebound below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.material_theme_fx_listview_item, parent, false);
            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_material_theme_fx_sticker_item);
            holder.cardView = (CardView) convertView.findViewById(R.id.fl_material_material_item);
            holder.materialLayout = (RelativeLayout) convertView.findViewById(R.id.rl_material_material_item);
            holder.adLayout = (RelativeLayout) convertView.findViewById(R.id.ad_rl_material_material_item);
            holder.previewLayout = (FrameLayout) convertView.findViewById(R.id.fl_preview_material_item);
            holder.adPreviewLayout = (FrameLayout) convertView.findViewById(R.id.ad_fl_preview_material_item);
            // Card clicks and state-icon clicks both go to this adapter's onClick, which tells
            // them apart by view id.
            holder.cardView.setOnClickListener(this);
            holder.coverImage = (ImageView) convertView
                    .findViewById(R.id.iv_cover_material_item);
            holder.adCoverImage = (ImageView) convertView
                    .findViewById(R.id.ad_iv_cover_material_item);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_name_material_item);
            holder.adNameText = (TextView) convertView
                    .findViewById(R.id.ad_tv_name_material_item);
            holder.downloadButton = (Button) convertView
                    .findViewById(R.id.btn_download_material_item);
            // The download and preview buttons stay hidden on every row; downloads are driven from
            // the card and state icon instead.
            holder.downloadButton.setVisibility(View.GONE);
            holder.downloadStateIcon = (ImageView) convertView
                    .findViewById(R.id.iv_download_state_material_item);
            holder.downloadStateIcon.setOnClickListener(this);
            holder.adDownloadIcon = (ImageView) convertView.findViewById(R.id.iv_download_ad_material_item);
            holder.fbInstallText = (TextView) convertView.findViewById(R.id.btn_fb_install);
            holder.previewButton = (Button) convertView
                    .findViewById(R.id.btn_preview_material_item);
            holder.previewButton.setVisibility(View.GONE);
            holder.newTagIcon = (ImageView) convertView
                    .findViewById(R.id.iv_new_material_item);
            holder.progressPie = (ProgressPieView) convertView
                    .findViewById(R.id.progressPieView_material_item);
            holder.progressPie.setShowImage(false);
            holder.progressPie.setVisibility(View.GONE);

            // Cell width is half of the screen width minus a 26 dp side gutter; for example a 720
            // px screen where dip2px gives 52 px yields 668 px in total and a 334 px cell.
            int gridTotalWidth = VideoEditorApplication.getScreenWidth(context, true) - DensityUtil.dip2px(context, 26.0F);
            //2表示GridView两列
            int gridWidth = gridTotalWidth / 2;
            // Row height is the square cell width plus a text strip of the integer resource plus
            // 10 dp, converted to pixels.
            int textHeight = context.getResources().getInteger(R.integer.material_grid_text_height) + 10;
            AbsListView.LayoutParams llLp = new AbsListView.LayoutParams(gridWidth, gridWidth + DensityUtil.dip2px(context, textHeight));
            holder.itemLayout.setLayoutParams(llLp);

            //设置预览的layout的宽高
            int margin = DensityUtil.dip2px(context, context.getResources().getInteger(R.integer.material_grid_margin2));
            // The preview square is the cell width minus the margin on both sides; the same params
            // object is applied to the material and ad preview frames so both line up.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(gridWidth - (margin * 2), gridWidth - (margin * 2));

            holder.previewLayout.setLayoutParams(layoutParams);
            holder.adPreviewLayout.setLayoutParams(layoutParams);

            //设置cover的宽高
            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(gridWidth * 35 / 47, gridWidth * 35 / 47);
            // The cover is 35/47 of the cell width, centred; with a 334 px cell that is 334 * 35 /
            // 47 = 248 px after integer division.
            flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

            holder.coverImage.setLayoutParams(flp);

            holder.adTitleText = (TextView) convertView.findViewById(R.id.tv_ad_material_name);
            holder.adChoicesLayout = (LinearLayout) convertView.findViewById(R.id.ad_choices);
            holder.fbAdLayout = (FrameLayout) convertView.findViewById(R.id.ad_facebook_material_item);
            holder.adProgressLayout = (FrameLayout) convertView.findViewById(R.id.ad_fl_progressbtn_material_item);
            holder.fbInstallBtnText = (TextView) convertView.findViewById(R.id.btn_facebook_install);

            // Stored so the else branch can recover the holder from a recycled view without new
            // findViewById calls.
            convertView.setTag(holder);
        } else {
            // get holder back...much faster than inflate
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry returns the row as it is, still showing whatever the recycled view
        // displayed before.
        if (item == null) {
            return convertView;
        }

        // Both branches set the card's visibility explicitly, because a recycled view may switch
        // between an ad row and a material row.
        if (item.getAdType() == 1) {
            holder.cardView.setVisibility(View.GONE);
            bindAdView(holder.adLayout, holder.adCoverImage, holder.adTitleText, holder.adNameText, holder.adChoicesLayout
                    , holder.fbInstallText, holder.adDownloadIcon, holder.fbAdLayout, holder.adProgressLayout, holder.fbInstallBtnText);
        } else {
            holder.cardView.setVisibility(View.VISIBLE);
            holder.adLayout.setVisibility(View.GONE);
            String name = item.getMaterial_name();
            holder.nameText.setText(name);
            holder.iconUrl = item.getMaterial_icon();
            // Only one badge is shown, chosen in the order pro, free, hot, new; a material flagged
            // both free and hot shows the free badge.
            if (item.getIs_pro() == 1) {
                holder.newTagIcon.setImageResource(R.drawable.bg_store_pro);
                holder.newTagIcon.setVisibility(View.VISIBLE);
            } else if (item.getIs_free() == 1) {
                holder.newTagIcon.setImageResource(R.drawable.bg_store_freetip);
                holder.newTagIcon.setVisibility(View.VISIBLE);
            } else if (item.getIs_hot() == 1) {
                holder.newTagIcon.setImageResource(R.drawable.bg_store_hottip);
                holder.newTagIcon.setVisibility(View.VISIBLE);
            } else if (item.getIs_new() == 1) {
                holder.newTagIcon.setImageResource(R.drawable.bg_store_newtip);
                holder.newTagIcon.setVisibility(View.VISIBLE);
            } else {
                holder.newTagIcon.setVisibility(View.GONE);
            }
            // load the cover image
            VideoEditorApplication.getInstance().displayImage(holder.iconUrl,
                    holder.coverImage, imageOptions);
            // Reset before the lookup so a recycled holder never keeps the state of the material
            // it showed before.
            holder.state = 0;
            //the default value of i is 0
            int i = 0;
            //we need to search with the material_id
            if (VideoEditorApplication.getInstance().getMaterialStateMap().get(
                    "" + item.getId()) != null) {

                // find the material_id in the download state map, need to check the state.
                i = VideoEditorApplication.getInstance().getMaterialStateMap().get(
                        "" + item.getId());
                // Map keys are the material id turned into a string, the same form
                // downloadMaterial uses for the task it creates.
                LogUtil.debug("MaterialListViewAdapter", "not null   getMaterial_name" + item.getMaterial_name() + ";   material_id" + item.getId() + ";  i" + i);
            } else {
                LogUtil.debug("MaterialListViewAdapter", "null   getMaterial_name" + item.getMaterial_name() + ";   material_id" + item.getId() + ";  i" + i);
            }

            // Map values 0 to 5 are copied into holder.state, with the task-list check in case 1;
            // any other value is treated as finished (3). Only state 3 and that default show the
            // state icon.
            switch (i) {
                case 0:     // no download state recorded for this material
                    LogUtil.debug("MaterialListViewAdapter", "case0   iv_new     holder.state = 0" + "  itemposition为" + position);

                    holder.downloadStateIcon
                            .setVisibility(View.GONE);
                    holder.state = 0;
                    break;
                case 1:
                    // When the task list holds this material with task state 6, holder.state stays
                    // 0; a later click then reaches the first download branch in onClick, which
                    // resumes that existing task.
                    if (VideoEditorApplication.getInstance().getTaskList().get(
                            "" + item.getId()) != null) {
                        SiteInfoBean taskItem = VideoEditorApplication.getInstance().getTaskList().get(
                                "" + item.getId());

                        if (taskItem.state == 6) {
                            LogUtil.debug("MaterialListViewAdapter", "taskList state=6");
                            // the holder state is left at 0
                            holder.downloadStateIcon.setVisibility(View.GONE);
                        } else {
                            holder.downloadStateIcon.setVisibility(View.GONE);
                            holder.state = 1;
                        }
                    } else {
                        holder.downloadStateIcon.setVisibility(View.GONE);
                        holder.state = 1;
                    }
                    break;
                case 2:
                    holder.state = 2;
                    holder.downloadStateIcon.setVisibility(View.GONE);
                    break;
                case 3:
                    // the task is finished, show the state icon
                    holder.state = 3;
                    holder.downloadStateIcon.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    holder.downloadStateIcon.setVisibility(View.GONE);
                    holder.state = 4;
                    break;
                case 5:
                    LogUtil.debug("MaterialListViewAdapter", "case1  iv_pause     holder.state = 5" + "  itemposition为" + position);
                    // the task is paused
                    holder.downloadStateIcon.setVisibility(View.GONE);
                    holder.state = 5;
                    break;
                default:
                    LogUtil.debug("MaterialListViewAdapter", "default  View.GONE    holder.state = 3    itemposition为" + position);
                    holder.state = 3;
                    holder.downloadStateIcon
                            .setVisibility(View.VISIBLE);
                    break;
            }
            // The icon image depends only on categoryType and is set on every bind, whether or not
            // the icon is visible.
            if (this.categoryType == 0) {
                holder.downloadStateIcon.setImageResource(R.drawable.ic_store_finish);
            } else {
                holder.downloadStateIcon.setImageResource(R.drawable.ic_store_add);
            }
            // onClick reads the material and position back from this holder through the view tags
            // set below.
            holder.material = item;
            holder.position = position;
            // The card and cover carry the holder, while the state icon carries the text "play"
            // followed by the id, which onClick strips with substring(4).
            holder.cardView.setTag(holder);
            holder.coverImage.setTag(holder);
            holder.downloadStateIcon.setTag("play" + item.getId());
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Clicks are dispatched by view id; views with other ids fall through to the default and
        // are ignored.
        int id = view.getId();
        switch (id) {
            case R.id.iv_download_state_material_item:
                // Only in category type 1: a tag of "play123" gives the id "123", returned as a
                // string extra "apply_new_material_id" with RESULT_OK before the hosting Activity
                // finishes. In other category types the tap does nothing.
                if (this.categoryType == 1) {
                    Object object = view.getTag();
                    String str = ((String) object);
                    // strip the "play" prefix to get the material id
                    String currentId = str.substring(4);
                    Intent data = new Intent();
                    data.putExtra("apply_new_material_id", currentId);
                    ((Activity) context).setResult(Activity.RESULT_OK, data);
                    ((Activity) context).finish();
                }
                break;
            case R.id.fl_material_material_item:
                // Opens the detail screen with the Material and the category type; request code 9
                // lets the hosting Activity receive the result.
                clickedHolder = (ViewHolder) view.getTag();
                Material item = clickedHolder.material;
                Intent intent = new Intent(context,
                        MaterialStickerDetailActivity.class);
                intent.putExtra("material", item);
                intent.putExtra("category_type", this.categoryType);
                ((Activity) this.context).startActivityForResult(intent, 9);
                // Records an analytics event for each card click.
                MobclickAgent.onEvent(context, "CLICK_MATERIAL_STICKER_DETAIL");
                break;
            // View.NO_ID is -1, so this branch serves a view without an id whose tag must be a
            // ViewHolder; it walks the download states using clickedHolder.state.
            case -1: // Download button
                // acquire the ViewHolder variable
                clickedHolder = (ViewHolder) view.getTag();
                VideoEditorApplication.getInstance().prepareMaterialDownload();
                if (VideoEditorApplication.getInstance().getTaskList().get(
                        "" + clickedHolder.material.getId()) != null) {
                    LogUtil.debug("MaterialListViewAdapter", "VideoEditorApplication.getInstance().getTaskList().get(holder1.item.getId()).state" + ((SiteInfoBean) VideoEditorApplication.getInstance().getTaskList().get("" + clickedHolder.material.getId())).state);
                }

                // First check: an existing task in state 6 for a holder that is not finished
                // resumes that task instead of creating a new one, whatever holder.state says.
                if (VideoEditorApplication.getInstance().getTaskList().get(
                        "" + clickedHolder.material.getId()) != null
                        && ((SiteInfoBean) VideoEditorApplication.getInstance()
                        .getTaskList().get("" + clickedHolder.material.getId())).state == 6
                        && clickedHolder.state != 3) {
                    LogUtil.debug("MaterialListViewAdapter", "holder1.item.getId()" + clickedHolder.material.getId());
                    LogUtil.debug("MaterialListViewAdapter", "holder1.state" + clickedHolder.state);
                    LogUtil.debug("MaterialListViewAdapter", "state == 6");

                    // When online, the state map entry is keyed by the task's materialID, the same
                    // id string downloadMaterial stores, then the task is resumed and the holder
                    // marked 1 (downloading). Offline, only a toast is shown.
                    if (NetworkUtil.isNetworkConnected(context)) {

                        // RETRIEVE FROM THE TASKLIST
                        SiteInfoBean b = (SiteInfoBean) VideoEditorApplication
                                .getInstance().getTaskList()
                                .get("" + clickedHolder.material.getId());

                        // add it into the material download map
                        VideoEditorApplication.getInstance().getMaterialStateMap()
                                .put(b.materialID, 1);

                        // JUST START THE Downloader THREAD
                        MaterialDownloader.resumeDownload(b, context);

                        // 按下开关，[1]设置状态为1
                        clickedHolder.state = 1;
                    } else {
                        ToastUtil.show(R.string.network_connect_error, -1, 0);
                    }

                } else if (clickedHolder.state == 0) {// local and remote: clickedHolder.state==0

                    // State 0 starts a fresh download: the thread only builds a message with
                    // oldVerCode 0, and handler performs the actual download start.
                    if (NetworkUtil.isNetworkConnected(context)) {
                        // 新建一个线程
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("oldVerCode", 0);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();

                    } else {
                        ToastUtil.show(R.string.network_bad, -1, 0);
                    }

                } else if (clickedHolder.state == 4) { // look up the previous version code in the database

                    // State 4 re-downloads: the previous version code comes from the stored site
                    // info record, or 0 when none exists, and is handed to handler through the
                    // message bundle.
                    if (NetworkUtil.isNetworkConnected(context)) {
                        LogUtil.debug("MaterialListViewAdapter", "holder1.item.getId()" + clickedHolder.material.getId());
                        final SiteInfoBean siteInfoBean = VideoEditorApplication.getInstance()
                                .getDownloadManager().siteInfoDao.getSiteInfo(clickedHolder.material.getId());

                        final int oldVerCode = siteInfoBean != null ? siteInfoBean.materialVerCode
                                : 0;

                        // generate a new thread to process the task
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Message msg = Message.obtain();
                                    msg.what = 1;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("oldVerCode", oldVerCode);
                                    msg.setData(bundle);
                                    handler.sendMessage(msg);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();

                    } else {
                        ToastUtil.show(R.string.network_bad, -1, 0);
                    }

                } else if (clickedHolder.state == 1) {
                    // State 1 pauses: the holder switches to 5 at once, the task from the task
                    // list is passed to pauseDownload even when it is null, and the map entry is
                    // set to 5 so the next bind shows the paused state.
                    LogUtil.debug("MaterialListViewAdapter", "设置holder1.state = 5");
                    LogUtil.debug("MaterialListViewAdapter", "holder1.item.getId()" + clickedHolder.material.getId());

                    // 按下开关，设置状态为5
                    clickedHolder.state = 5;
                    // get this item in taskList to check the state

                    final SiteInfoBean siteInfoBean = VideoEditorApplication
                            .getInstance().getTaskList()
                            .get("" + clickedHolder.material.getId());

                    LogUtil.debug("MaterialListViewAdapter", "siteInfoBean" + siteInfoBean);

                    // This null check only guards the logging; the pause call below runs either
                    // way.
                    if (siteInfoBean != null) {
                        LogUtil.debug("MaterialListViewAdapter", "siteInfoBean.materialID " + siteInfoBean.materialID);
                        LogUtil.debug("MaterialListViewAdapter", "siteInfoBean.state " + siteInfoBean.state);
                    }


                    // 关闭下载
                    VideoEditorApplication.getInstance().getDownloadManager()
                            .pauseDownload(siteInfoBean);

                    // 把 materialDownloaderItem中这个ID的record设置为状态rv - 5 : THE TASK IS PAUSED
                    VideoEditorApplication.getInstance().getMaterialStateMap()
                            .put("" + clickedHolder.material.getId(), 5);
                } else if (clickedHolder.state == 5) { // =5 : THE TASK IS PAUSED
                    // State 5 resumes only if the task is still in the task list; without it
                    // nothing changes and the holder stays at 5. Offline, a toast is shown.
                    if (NetworkUtil.isNetworkConnected(context)) {
                        // 开关按下状态为1
                        if (VideoEditorApplication.getInstance().getTaskList()
                                .get("" + clickedHolder.material.getId()) != null) {
                            clickedHolder.state = 1;

                            SiteInfoBean s = VideoEditorApplication
                                    .getInstance().getTaskList()
                                    .get("" + clickedHolder.material.getId());

                            // 把 materialDownloaderItem中这个ID的record设置为状态rv - 1: THE TASK IS IN DOWNLOADING
                            VideoEditorApplication.getInstance().getMaterialStateMap()
                                    .put("" + clickedHolder.material.getId(), 1);

                            // 将task item放到下载任务的队列中
                            MaterialDownloader
                                    .resumeDownload(
                                            VideoEditorApplication
                                                    .getInstance().getTaskList()
                                                    .get("" + clickedHolder.material.getId()),
                                            context);
                        }
                    } else {
                        ToastUtil.show(R.string.network_connect_error, -1, 0);
                    }
                } else if (clickedHolder.state == 2) {
                    // State 2 leaves everything as it is, so the click has no effect.
                    clickedHolder.state = 2;
                } else if (clickedHolder.state == 3) { //  this.state == 3 :THE TASK IS FINISHED
                    // go to the detail
                    Intent intent1 = new Intent(context,
                            MaterialStickerDetailActivity.class);
                    // A finished item opens the detail screen with startActivity, so unlike a card
                    // click no result comes back and no category type is sent.
                    intent1.putExtra("material", clickedHolder.material);
                    context.startActivity(intent1);
                }
                break;

            default:
                break;

        }

    }

    /**
     * Created without an explicit Looper, so it handles messages on the thread that built the
     * adapter, and downloadMaterial runs there rather than on the posting thread.
     */
    private Handler handler = new Handler() {
        // handleMessage(): 处理接收到的消息分支语句
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1 is handled; both the state 0 and state 4 branches send it.
            if (msg.what == 1) {
                LogUtil.debug("MaterialListViewAdapter", "msg.getData().getIntoldVerCode" + msg.getData().getInt("oldVerCode", 0));
                LogUtil.debug("MaterialListViewAdapter", "holder1.state" + clickedHolder.state);

                // Passes holder.state (0 or 4) on, which becomes the task state and decides
                // whether the task is marked "supdate".
                boolean downloadResult = downloadMaterial(clickedHolder.material,
                        clickedHolder.material.getMaterial_name(), clickedHolder.state,
                        msg.getData().getInt("oldVerCode", 0));

                // On success only the holder is set to 1 here, so a later click on the same holder
                // takes the pause branch.
                if (downloadResult) {
                    if (fromPushMessage) {
                        MobclickAgent.onEvent(context, "MATERIAL_DOWNLOAD_FROM_PUSH_MESSAGE");
                    }
                    clickedHolder.state = 1;
                }
            }
        }

        ;
    };


    /**
     * Builds a SiteInfoBean from the material and hands it to MaterialDownloader; returns true
     * only when the downloader reports "0" in slot 1 of its result.
     */
    private boolean downloadMaterial(Material item, String name, int state, int oldVerCode) {
        String urlString = item.getDown_zip_url();
        String savePath = StoragePaths.getMaterialDownloadDir();
        // Material types 5 and 14 are saved to the scene directory; every other type uses the
        // general material directory.
        if (item.getMaterial_type() == 5 || item.getMaterial_type() == 14) {
            savePath = StoragePaths.getSceneMaterialDownloadDir();
        }
        String materialID = "" + item.getId();
        String materialName = item.getMaterial_name();
        String materialIcon = item.getMaterial_icon();
        // The material id is reused as the small category id and passed as a string.
        int materialSmallCategoryId = item.getId();
        int materialKindId = item.getMaterial_type();
        int materialVerCode = item.getVer_code();

        // UNIT KB
        int materialSize = item.getFile_size();
        double materialPrice = item.getPrice();
        String appRequire = item.getMaterial_paper();
        String materialInfo = item.getMaterial_detail();
        String materialPubTime = item.getPub_time();
        // The label code is taken from the material's is_new flag.
        int materialLabelCode = item.getIs_new();
        String materialPic = item.getMaterial_pic();
        int material_num = item.getMaterial_sort();
        String music_timeStamp = item.getMusic_timeStamp();
        Gson gson = new Gson();
        String json = gson.toJson(item.getItemlist());
        // The item list must serialise to non-blank JSON; otherwise a retry toast is shown and no
        // task is created.
        if (json != null && json.trim().length() > 0) {

            // The bean records both the old and the new version code; the last argument is
            // "supdate" only when state is 4, and empty otherwise.
            SiteInfoBean siteInfoBean = new SiteInfoBean(0, "", urlString, savePath, materialID,
                    0, materialName, materialIcon, "" + materialSmallCategoryId, item.music_id, materialKindId, oldVerCode,
                    materialVerCode, materialPrice, appRequire, "", materialInfo, materialPubTime, materialLabelCode, materialPic, material_num, music_timeStamp, json,
                    materialSize, state, "", "", 1,
                    null, null, null,
                    state == 4 ? "supdate" : "");

            String[] params = MaterialDownloader.startDownload(siteInfoBean,
                    context);
            // Any other value in slot 1, including null, counts as failure and leaves the holder
            // state unchanged.
            if (params[1] != null && params[1].equals("0")) {
                return true;
            }
            return false;
        } else {
            ToastUtil.show(R.string.download_fail_try_again, -1, 0);
            return false;
        }
    }


    public void bindAdView(RelativeLayout parent, ImageView coverView, TextView titleView,
                           TextView desView, LinearLayout choiseLayout, TextView fbInstallText, ImageView adDownloadIcon, FrameLayout fbAdLayout, FrameLayout adbtnProgrssLayout, TextView fbInstallBtnText) {
        // Visibility and a white background are reset on each bind, because a recycled row may
        // have been hidden or given the Facebook background before.
        parent.setVisibility(View.VISIBLE);
        parent.setBackgroundResource(R.color.white);
        // Must run before any provider binds, so views added by a previous bind are removed and
        // the container's own children come back.
        restoreAdViews(parent);
        //先判断fb有没有加载好的广告
        if (FaceBookAdMaterialList.getInstace().isLoaded()) {
            if (mFbnativeAd == null) {
                mFbnativeAd = FaceBookAdMaterialList.getInstace().getNextNativeAd();
            }
            bindFacebookView(parent, coverView, titleView, desView, choiseLayout, fbInstallText, adDownloadIcon, fbAdLayout, adbtnProgrssLayout, fbInstallBtnText, 0);
            return;
        } else if (FaceBookAdMaterialListDef.getInstace().isLoaded()) {
            if (mFbnativeAd == null) {
                mFbnativeAd = FaceBookAdMaterialListDef.getInstace().getNextNativeAd();
            }
            bindFacebookView(parent, coverView, titleView, desView, choiseLayout, fbInstallText, adDownloadIcon, fbAdLayout, adbtnProgrssLayout, fbInstallBtnText, 1);
            return;
        }
        //判断百度有没有
        else if (BaiduAdMaterialList.getInstance().isLoaded()) {
            // unregisterView detaches the cached ad from its previous row before it is registered
            // on this container.
            if (mBaiduNativeAd == null) {
                mBaiduNativeAd = BaiduAdMaterialList.getInstance().getNativeAd();
            }
            if (mBaiduNativeAd != null) {
                mBaiduNativeAd.unregisterView();
                // Baidu rows show the download icon, its progress container and the description,
                // and hide the Facebook install text and layout.
                fbInstallText.setVisibility(View.GONE);
                adDownloadIcon.setVisibility(View.VISIBLE);
                adbtnProgrssLayout.setVisibility(View.VISIBLE);
                desView.setVisibility(View.VISIBLE);
                fbAdLayout.setVisibility(View.GONE);
                MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_BAIDU_SHOW", "广告显示位置为：sticker");
                MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "bd_sticker");
                // Icons are cached in memory and on disk and decoded as RGB_565; the options are
                // rebuilt on each bind.
                DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true).build();
                VideoEditorApplication.getInstance().displayImage(mBaiduNativeAd.getIconUrl(), coverView, options);
                // The title is built by AdUtil.showAdNametitle from the ad title, the provider tag
                // and the provider id.
                titleView.setText(AdUtil.showAdNametitle(context, mBaiduNativeAd.getTitle(), "baidu", BaiduAdMaterialList.getInstance().mBaiduID + ""));
                desView.setText(mBaiduNativeAd.getShortDesc());
                mBaiduNativeAd.registerViewForInteraction(parent);
            } else {
                parent.setVisibility(View.GONE);
            }
            return;
        }
        //判断am
        else if (AdMobMaterialListAd.getInstance().isLoaded()) {
            // Unlike Facebook and Baidu, a new AdMob ad is requested from the list on every bind;
            // a null ad hides the slot.
            UnifiedNativeAd nativeAppInstallAd = AdMobMaterialListAd.getInstance().getNativeAppInstallAd();
            if (nativeAppInstallAd != null) {
                MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "am_install_sticker");
                bindAdmobView(parent, nativeAppInstallAd, "am", AdMobMaterialListAd.getInstance().mPalcementId);
            } else {
                parent.setVisibility(View.GONE);
            }
        }
        //判断默认的am
        else if (AdMobMaterialListAdDef.getInstance().isLoaded()) {
            UnifiedNativeAd nativeAppInstallAd = AdMobMaterialListAdDef.getInstance().getNativeAppInstallAd();
            if (nativeAppInstallAd != null) {
                MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "am_def_install_sticker");
                // Same as the AdMob branch above, but with the default list and the tag "amd".
                bindAdmobView(parent, nativeAppInstallAd, "amd", AdMobMaterialListAdDef.getInstance().mPalcementId);
            } else {
                parent.setVisibility(View.GONE);
            }
        } else if (AdTimingMaterialListAd.getInstance().isLoaded()) {
            // AdTiming is the last source tried; bindAdTimingView hides the slot when it has no
            // ad.
            bindAdTimingView(parent);
        } else {
            // No source is loaded, so the ad row takes no space.
            parent.setVisibility(View.GONE);
        }
    }

    /**
     * Puts the container's own ad views back, replacing any provider view added by an earlier bind.
     */
    @SuppressWarnings("unchecked")
    private void restoreAdViews(RelativeLayout parent) {
        // The first call snapshots the container's children into its tag as a List<View>; this
        // works only while no provider view has been added and the tag is not used for anything
        // else.
        if (parent.getTag() == null) {
            List<View> views = new ArrayList<>();
            for (int i = 0; i < parent.getChildCount(); i++) {
                views.add(parent.getChildAt(i));
            }
            parent.setTag(views);
        }
        // Every later call removes all children, including inflated provider views, and re-adds
        // the snapshot in its order; for example children A, B replaced by an AdMob view become A,
        // B again.
        parent.removeAllViews();
        for (View v : (List<View>) parent.getTag()) {
            parent.addView(v);
        }
    }

    /**
     * Binds an AdMob unified native ad into the given container.
     */
    private void bindAdmobView(RelativeLayout parent, UnifiedNativeAd nativeAd, String tag, String placement) {
        // A fresh UnifiedNativeAdView is inflated on every bind, and its preview square uses the
        // same cell-width formula as getView.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.admob_install_native_material_list_fx, null);

        int gridTotalWidth = VideoEditorApplication.getScreenWidth(context, true) - DensityUtil.dip2px(context, 26.0F);
        //2表示GridView两列
        int gridWidth = gridTotalWidth / 2;

        //设置预览的layout的宽高
        int margin = DensityUtil.dip2px(context, context.getResources().getInteger(R.integer.material_grid_margin2));
        RelativeLayout.LayoutParams previewlayoutParams = new RelativeLayout.LayoutParams(gridWidth - (margin * 2), gridWidth - (margin * 2));

        adView.findViewById(R.id.ad_fl_preview_material_item).setLayoutParams(previewlayoutParams);

        // The caller already checks nativeAd; this also covers an inflation that did not yield a
        // view.
        if (nativeAd != null && adView != null) {

            // Headline, body, media and call-to-action views are registered before setNativeAd, so
            // the ad view knows its asset views when the ad is attached.
            adView.setHeadlineView(adView.findViewById(R.id.tv_ad_material_name));
            adView.setBodyView(adView.findViewById(R.id.ad_tv_name_material_item));
            // In this layout the cover id belongs to a MediaView, unlike the ImageView with the
            // same id in the row layout.
            adView.setMediaView((MediaView) adView.findViewById(R.id.iv_cover_material_item));
            ((TextView) adView.getHeadlineView()).setText(AdUtil.showAdNametitle(context, nativeAd.getHeadline() + "", tag, placement));
            if (adView.getBodyView() != null) {
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }
            adView.setCallToActionView(adView.findViewById(R.id.iv_download_ad_material_item));
            adView.setNativeAd(nativeAd);
            // Replaces the container's children with the ad view; restoreAdViews brings the
            // originals back on the next bind.
            parent.removeAllViews();
            parent.addView(adView);
        }

    }

    private void bindAdTimingView(RelativeLayout parent) {
        // The ad data comes from the list, but the view it is shown in is the single shared
        // mNativeAdView of the AdTiming singleton.
        AdInfo nativeAd = AdTimingMaterialListAd.getInstance().getNextNativeAd();
        if (nativeAd != null) {
            MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "atm");
            // The shared view is detached from its previous parent first, since a View can have
            // only one parent and addView would throw IllegalStateException otherwise.
            ViewParent viewParent = AdTimingMaterialListAd.getInstance().mNativeAdView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(AdTimingMaterialListAd.getInstance().mNativeAdView);
            }
            // A fresh content layout is inflated per bind; the title goes into the
            // tv_ad_material_name_title view and the description into ad_tv_name_material_desc.
            RelativeLayout adView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.adtiming_install_native_material_list_theme, null);
            ImageView coverImage = (ImageView) adView.findViewById(R.id.ad_iv_cover_material_icon);
            TextView desText = (TextView) adView.findViewById(R.id.tv_ad_material_name_title);
            TextView nameText = (TextView) adView.findViewById(R.id.ad_tv_name_material_desc);
            desText.setText(AdUtil.showAdNametitle(context, nativeAd.getTitle(), "adtiming", AdTimingMaterialListAd.getInstance().mAdTimingID));
            nameText.setText(nativeAd.getDesc());
            DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).cacheOnDisk(true).build();
            VideoEditorApplication.getInstance().displayImage(nativeAd.getIconUrl(), coverImage, options);
            // The whole container is registered as the click target, so a tap anywhere in the row
            // acts on the ad.
            AdTimingMaterialListAd.getInstance().mNativeAdView.addAdView(adView);
            List<View> clickViews = new ArrayList<>();
            clickViews.add(parent);
            AdTimingMaterialListAd.getInstance().mNativeAdView.setCallToActionViews(clickViews);
            // The container is cleared before the shared view is added, leaving it as the only
            // child until the next restoreAdViews.
            parent.removeAllViews();
            parent.addView(AdTimingMaterialListAd.getInstance().mNativeAdView);
        } else {
            // With no ad available the row is hidden.
            parent.setVisibility(View.GONE);
        }
    }

    private void bindFacebookView(RelativeLayout parent, ImageView coverView, TextView titleView,
                                  TextView desView, LinearLayout choiseLayout, TextView fbInstallText, ImageView adDownloadIcon, FrameLayout fbAdLayout, FrameLayout adbtnProgrssLayout, TextView fbInstallBtnText, int type) {
        // Uses the cached mFbnativeAd; when it is null the slot is hidden instead.
        if (mFbnativeAd != null) {
            // Facebook rows show the install text and Facebook layout and hide the download icon,
            // progress container and description, the reverse of the Baidu layout.
            fbInstallText.setVisibility(View.VISIBLE);
            adDownloadIcon.setVisibility(View.GONE);
            fbAdLayout.setVisibility(View.VISIBLE);
            adbtnProgrssLayout.setVisibility(View.GONE);
            desView.setVisibility(View.GONE);
            // bindAdView resets this background to white on the next bind of the row.
            parent.setBackgroundResource(R.drawable.shape_theme_facebook_ads_bg);
            MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_FACEBOOK_SHOW", "广告显示位置为：sticker");
            MobclickAgent.onEvent(context, "ADS_MATERIAL_LIST_SHOW", "fb_sticker");
            String tag = "";
            String placement = "";
            // Type 0 uses the tag "facebook" with the main list's placement id; any other type
            // uses "facebook_def" with the default list's placement id.
            if (type == 0) {
                tag = "facebook";
                placement = FaceBookAdMaterialList.getInstace().mPalcementId;
            } else {
                tag = "facebook_def";
                placement = FaceBookAdMaterialListDef.getInstace().mPalcementId;
            }
            titleView.setText(AdUtil.showAdNametitle(context, mFbnativeAd.getAdTitle(), tag, placement));
            NativeAd.downloadAndDisplayImage(mFbnativeAd.getAdCoverImage(), coverView);
            // The ad body goes into fbInstallBtnText and the call to action into fbInstallText.
            fbInstallBtnText.setText(mFbnativeAd.getAdBody());
            fbInstallText.setText(mFbnativeAd.getAdCallToAction());
            choiseLayout.setVisibility(View.VISIBLE);
            // Cleared first so a recycled row never holds more than one AdChoices view.
            choiseLayout.removeAllViews();
            choiseLayout.addView(new AdChoicesView(context, mFbnativeAd, true));
            List<View> clickViews = new ArrayList<>();
            clickViews.add(fbAdLayout);
            // Only the Facebook layout is registered as clickable, although the registration is
            // made on the whole container.
            mFbnativeAd.registerViewForInteraction(parent, clickViews);
        } else {
            parent.setVisibility(View.GONE);
        }
    }

    // ViewHolder for material listview item
    public class ViewHolder {
        /**
         * Tagged with this holder in getView and visible only on material rows.
         */
        public CardView cardView;//样式
        public LinearLayout itemLayout;//最外层的容器
        public LinearLayout adChoicesLayout; //广告选择的layout
        public RelativeLayout materialLayout;//普通的布局
        /**
         * Passed to bindAdView as the container; its tag holds the snapshot of original children
         * kept by restoreAdViews.
         */
        public RelativeLayout adLayout;//广告普通布局
        public FrameLayout previewLayout;//预览的Layout
        public FrameLayout adPreviewLayout;//广告预览的容器
        public ImageView coverImage;//封面的容器
        private FrameLayout adProgressLayout;//广告进度的容器
        public ImageView adCoverImage;//广告封面的容器
        public TextView adNameText;//广告引导的容器
        public TextView nameText; // Material Name贴纸名字
        public Button downloadButton; // The download button
        /**
         * Visible only in state 3 or an unknown state; its tag is "play" plus the material id.
         */
        public ImageView downloadStateIcon; //下载进度
        public ImageView adDownloadIcon;  //广告下载的进度
        public TextView fbInstallText;//FB安装的文字
        public TextView fbInstallBtnText;//FB安装按钮的文字
        public Button previewButton; // The preview button
        public ImageView newTagIcon;//标签
        /**
         * Progress view for the download of this item
         */
        public ProgressPieView progressPie;
        /**
         * holder item info
         */
        public Material material;
        /**
         * The position in GridView
         */
        public int position;


        /**
         * Receives the provider title on Facebook and Baidu rows.
         */
        private TextView adTitleText;
        /**
         * The only clickable area of a Facebook ad; hidden on Baidu rows.
         */
        private FrameLayout fbAdLayout;
        /**
         * download icon url
         */
        public String iconUrl;
        /**
         * The download state of the item:
         * 0 not downloaded, 1 downloading, 3 finished,
         * 4 download again, 5 paused
         */
        public int state = 0;
        /**
         * Indicate whether the item is pending
         */
        public boolean pending = false;
    }


}
