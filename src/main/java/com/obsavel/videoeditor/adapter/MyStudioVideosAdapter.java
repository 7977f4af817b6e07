/*
 * Backs the list of saved drafts and videos. Each DraftNameRecord becomes either a content row
 * (thumbnail, date, duration, optional title) or, when its adType is set, a native ad row. getView
 * inflates or reuses a ViewHolder and stores the path, position and display name as view tags. The
 * thumbnail, more-menu and share listeners read those tags at click time rather than holding
 * record references. Delete and rename run through dialogs that update the DraftNameStore, the
 * file on disk and the in-memory list, then refresh the rows. Some fetched ad objects are cached
 * in fields and reused by every later ad row of that kind.
 */
package com.obsavel.videoeditor.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aiming.mdt.sdk.bean.AdInfo;
import com.duapps.ad.DuNativeAd;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makerperf.videoeditor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.AdMobMyStudio;
import com.obsavel.videoeditor.ads.AdMobMyStudioDef;
import com.obsavel.videoeditor.ads.AdTimingMyVideo;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiduAdMyVideo;
import com.obsavel.videoeditor.ads.FaceBookAdMyStudio;
import com.obsavel.videoeditor.ads.FaceBookAdMyStudioDef;
import com.obsavel.videoeditor.control.DraftFileDeleter;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;

import org.xvideo.videoeditor.database.DraftNameRecord;

import hl.productor.fxlib.FxLibUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyStudioVideosAdapter extends BaseAdapter {
    /**
     * Log tag, used only when FileProvider rejects a path in ThumbnailClickListener.
     */
    private static final String TAG = "ak";
    private LayoutInflater inflater;
    /**
     * Replaced each time showMoreMenu runs, so it only ever holds the most recent popup.
     */
    private PopupMenu moreMenu;
    /**
     * Used to inflate ad layouts, read resources, send analytics events, reach the input method
     * service and start the viewer activity.
     */
    Context context;
    /**
     * The owning fragment: loadNextPage is called after every deletion, and startEditorForResult
     * launches the share screen.
     */
    com.obsavel.videoeditor.draftbox.MyStudioFragment listener;
    public enum ShareMode {ClientShare, Normal};
    /**
     * Stored without copying, so removeItem and updateItem change the caller's list too. It may be
     * null, in which case getCount reports no rows.
     */
    private List<org.xvideo.videoeditor.database.DraftNameRecord> videoItems;
    /**
     * Public so callers can reach it; release() frees it.
     */
    public com.obsavel.videoeditor.image.ImageLoader thumbnailLoader;
    /**
     * Unboxed in getView, so it must be non-null before the first row is drawn.
     */
    private Boolean selectMode;

    private ShareMode shareMode;

    /**
     * Store that every delete, rename uniqueness check and rename update goes through.
     */
    private org.xvideo.videoeditor.database.DraftNameStore videoDatabase;

    /**
     * Once non-null, reused for every later ad row of type 1 or 2. Because both types share this
     * field, whichever source fills it first supplies both.
     */
    private NativeAd facebookNativeAd = null;
    /**
     * Cached in the same way for type 3 rows; fetched only while still null.
     */
    private DuNativeAd baiduNativeAd = null;
    /**
     * Cached for type 9 rows by bindTimingAd.
     */
    private AdInfo timingNativeAd;

    //最后一次重命名新的名称
    private String lastRenamedName = "";

    /**
     * Keeps references to the list, fragment and store as given, and creates a thumbnail loader
     * bound to the same context.
     */
    public MyStudioVideosAdapter(Context c, List<org.xvideo.videoeditor.database.DraftNameRecord> videos, com.obsavel.videoeditor.draftbox.MyStudioFragment listener, ShareMode shareMode, Boolean select, org.xvideo.videoeditor.database.DraftNameStore videoDatabase) {
        inflater = LayoutInflater.from(c);
        thumbnailLoader = new com.obsavel.videoeditor.image.ImageLoader(c);
        videoItems = videos;
        context = c;
        this.listener = listener;
        this.selectMode = select;
        this.shareMode = shareMode;
        this.videoDatabase = videoDatabase;
    }


    /**
     * Does not redraw anything; the caller must notify the adapter for the selection overlay to
     * appear or disappear.
     */
    public void setSelectMode(Boolean select) {
        selectMode = select;
    }

    /**
     * Swaps in the new list and redraws. setItemsSilently below skips the notify, so the caller
     * must trigger it itself once the view may see the new count.
     */
    public void setItems(List<org.xvideo.videoeditor.database.DraftNameRecord> videos) {
        videoItems = videos;
        notifyDataSetChanged();
    }

    public void setItemsSilently(List<org.xvideo.videoeditor.database.DraftNameRecord> videos) {
        videoItems = videos;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than throwing.
        if (videoItems == null)
            return 0;
        else
            return videoItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are addressed only by position, which the view tags
        // carry.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Assumes a non-null list and a valid position; otherwise the List call throws.
        return videoItems.get(position);
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored silently: with three items, position 3 or -1 changes
        // nothing and triggers no redraw.
        if (position >= 0 && position < videoItems.size()) {
            videoItems.remove(position);
            notifyDataSetChanged();
        }
    }

    /**
     * Mutates the record in place, so the store's copy is untouched unless the caller updates it
     * separately; same bounds rule as removeItem.
     */
    public void updateItem(int position, String videoName , String filePath , int isShowName) {
        if (position >= 0 && position < videoItems.size()) {
            videoItems.get(position).videoName = videoName;
            videoItems.get(position).filePath = filePath;
            videoItems.get(position).isShowName = isShowName;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        String video_time_show = "";
        ViewHolder holder = null;
        final org.xvideo.videoeditor.database.DraftNameRecord draftNameRecord = videoItems.get(position);
        // Holds the record's file path, not its name; it feeds the thumbnail and every path tag.
        String videoName = draftNameRecord.filePath;
        // The visible title comes from the record's videoName, run through
        // FileUtil.getDisplayName.
        String video_name_show = com.obsavel.videoeditor.util.FileUtil.getDisplayName(draftNameRecord.videoName);
        long video_time_date = draftNameRecord.showTime;
        String video_size_show = draftNameRecord.fileSize;
        final int adType = draftNameRecord.adType;
        int isSelect = draftNameRecord.isSelect;
        String time_show = draftNameRecord.videoDuration;
        int isShowName = draftNameRecord.isShowName;
        String fileName = null;
        // Keeps only the text after the last slash, e.g. "/a/b/clip.mp4" gives "clip.mp4". A path
        // without a slash gets lastIndexOf -1 + 1 = 0, so the whole string is kept. A null path
        // leaves fileName null.
        if (videoName != null) {
            fileName = videoName.substring(videoName.lastIndexOf("/") + 1);
            //本地的文件
        }
        // Listeners are attached only when a row is first inflated. Because they read the tags
        // when clicked, a reused row only needs its tags refreshed in the else branch.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.mystudio_listview_item_new, null);
            holder = new ViewHolder();
            holder.selectBackView = (LinearLayout) vi.findViewById(R.id.selectBackView);
            holder.itemLayout = (RelativeLayout) vi.findViewById(R.id.ll_my_studo);
            holder.thumbLayout = (RelativeLayout) vi.findViewById(R.id.rela_thumb);
            //缩略图和路径名称
            holder.thumbView = (ImageView) vi.findViewById(R.id.iv_thumb);
            // Tag keys are resource ids reused as keys: R.id.iv_state_icon holds the path and
            // R.id.iv_share holds the position. ThumbnailClickListener reads exactly these two
            // keys.
            holder.thumbView.setTag(R.id.iv_state_icon, videoName); //暂时相当于path的作用
            holder.thumbView.setTag(R.id.iv_share, position);
            holder.thumbView.setOnClickListener(new ThumbnailClickListener());

            holder.stateIcon = (ImageView) vi.findViewById(R.id.iv_state_icon);
            holder.stateIcon.setTag(R.id.iv_state_icon, videoName); //暂时相当于path的作用
            holder.stateIcon.setTag(R.id.iv_share, position);
            holder.stateIcon.setOnClickListener(new ThumbnailClickListener());
            holder.gifIcon = (ImageView) vi.findViewById(R.id.iv_state_gif_icon);
            holder.moreLayout = (RelativeLayout) vi.findViewById(R.id.rl_more_menu);
            // For the more button, R.id.rl_more_menu holds the path, R.id.iv_share the position
            // and R.id.tv_title the display name; the popup handler reads all three from this
            // anchor view.
            holder.moreLayout.setTag(R.id.rl_more_menu, videoName);
            holder.moreLayout.setTag(R.id.iv_share, position);
            holder.moreLayout.setTag(R.id.tv_title, video_name_show);
            holder.moreLayout.setOnClickListener(new MoreClickListener());
            holder.shareLayout = (RelativeLayout) vi.findViewById(R.id.rl_share);
            holder.shareLayout.setVisibility(View.VISIBLE);
            // The share view uses a different key layout: iv_share holds the path, iv_state_icon
            // the position, iv_thumb the file name and tv_time the duration. ShareClickListener
            // reads them under the same keys.
            holder.shareLayout.setTag(R.id.iv_share, videoName);
            holder.shareLayout.setTag(R.id.iv_state_icon, position);
            holder.shareLayout.setTag(R.id.iv_thumb, fileName);
            holder.shareLayout.setTag(R.id.tv_time, time_show);
            holder.shareLayout.setOnClickListener(new ShareClickListener());
            holder.titleView = (TextView) vi.findViewById(R.id.tv_title);
            holder.emptyView = (View) vi.findViewById(R.id.view_empty);

            holder.durationLayout = (RelativeLayout) vi.findViewById(R.id.rl_duration);
            holder.timeView = (TextView) vi.findViewById(R.id.tv_time);
            holder.durationIcon = (ImageView) vi.findViewById(R.id.tv_duration_icon);
            //时间
            holder.durationView = (TextView) vi.findViewById(R.id.tv_duration);

            holder.adContainer = (FrameLayout) vi.findViewById(R.id.fl_ad);

            holder.adLayout = (RelativeLayout) vi.findViewById(R.id.rl_ad);
            holder.adCover = (ImageView) vi.findViewById(R.id.iv_ad_cover);
            holder.adName = (TextView) vi.findViewById(R.id.tv_ad_name);
            holder.adDescription = (TextView) vi.findViewById(R.id.tv_ad_paper);

            holder.adChoicesLayout = (LinearLayout) vi.findViewById(R.id.ad_choices);

            holder.installButton = (TextView) vi.findViewById(R.id.btn_fb_install);
            holder.adGotoView = (ImageView) vi.findViewById(R.id.iv_ad_goto);

            vi.setTag(holder);
        } else if (convertView != null) {
            // The holder comes from the reused view's tag, so only position-dependent tags need
            // rewriting; the listeners attached at inflation still apply.
            holder = (ViewHolder) convertView.getTag();
            holder.thumbLayout = (RelativeLayout) convertView.findViewById(R.id.rela_thumb);
            //缩略图和路径名称
            holder.thumbView.setTag(R.id.iv_state_icon, videoName); //暂时相当于path的作用
            holder.thumbView.setTag(R.id.iv_share, position);
            holder.stateIcon.setTag(R.id.iv_state_icon, videoName); //暂时相当于path的作用
            holder.stateIcon.setTag(R.id.iv_share, position);
            holder.moreLayout.setTag(R.id.rl_more_menu, videoName);
            holder.moreLayout.setTag(R.id.iv_share, position);
            holder.moreLayout.setTag(R.id.tv_title, video_name_show);
            holder.shareLayout.setVisibility(View.VISIBLE);
            holder.shareLayout.setTag(R.id.iv_share, videoName);
            holder.shareLayout.setTag(R.id.iv_state_icon, position);
            holder.shareLayout.setTag(R.id.iv_thumb, fileName);
            holder.shareLayout.setTag(R.id.tv_time, time_show);
        }

        // Resets the background on every bind because bindFacebookAd replaces it. Without this, a
        // recycled row would keep the ad background after becoming a content row or another ad.
        holder.adContainer.setBackgroundResource(R.color.white);

        // adType selects the row kind: 1 and 2 use the NativeAd sources, 3 the DuNativeAd source,
        // 5 and 6 UnifiedNativeAd sources, 9 the AdInfo source, and any other value a plain
        // content row. Every ad branch hides itemLayout. If no ad is available it also hides
        // adContainer, leaving the row with neither part visible.
        if (adType == 1) {
            //facebook 广告
            if (facebookNativeAd == null) {
                // Fetched only while the shared field is null; later type 1 rows reuse the same ad
                // object.
                facebookNativeAd = FaceBookAdMyStudio.getInstace().getNextNativeAd();
            }
            // 0 makes bindFacebookAd label the row with the primary placement; 1 uses the default
            // one.
            bindFacebookAd(holder,0);
        } else if (adType == 2) {
            //facebook Def 广告
            if (facebookNativeAd == null) {
                facebookNativeAd = FaceBookAdMyStudioDef.getInstace().getNextNativeAd();
            }
            bindFacebookAd(holder,1);
        } else if (adType == 3) {
            //百度广告
            if (baiduNativeAd == null) {
                baiduNativeAd = BaiduAdMyVideo.getInstance().getNativeAd();
            }

            // The cached ad is unregistered before it is registered again on this row's container,
            // since the same object is bound to a new container on each getView.
            if (baiduNativeAd != null) {
                baiduNativeAd.unregisterView();
                MobclickAgent.onEvent(context, "ADS_MY_STUDIO_BAIDU_SHOW", "type: MyStudioVideosAdapterNew");
                MobclickAgent.onEvent(context, "ADS_MY_STUDIO_SHOW","bd_video");
                holder.itemLayout.setVisibility(View.GONE);
                holder.adContainer.setVisibility(View.VISIBLE);
                holder.installButton.setVisibility(View.GONE);
                holder.adGotoView.setVisibility(View.VISIBLE);
                // Caches the icon in memory and on disk. RGB_565 uses two bytes per pixel instead
                // of four for ARGB_8888.
                DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true).build();
                VideoEditorApplication.getInstance().displayImage(baiduNativeAd.getIconUrl(), holder.adCover, imageOptions);
                holder.adName.setText(AdUtil.showAdNametitle(context, baiduNativeAd.getTitle(), "baidu", BaiduAdMyVideo.getInstance().mBaiduID + ""));
                holder.adDescription.setText(baiduNativeAd.getShortDesc());
                // Registers the whole ad container as the interaction area for this ad.
                baiduNativeAd.registerViewForInteraction(holder.adContainer);
            } else {
                holder.itemLayout.setVisibility(View.GONE);
                holder.adContainer.setVisibility(View.GONE);
            }
        } else if (adType == 5) {
            //admob 广告
            UnifiedNativeAd adMobNativeAd = AdMobMyStudio.getInstance().getNativeAppInstallAd();
            // Unlike types 1, 2, 3 and 9, this ad is fetched on every bind rather than cached in a
            // field.
            if (adMobNativeAd != null) {
                MobclickAgent.onEvent(context, "ADS_MY_STUDIO_SHOW","am_install_video");
                // A fresh UnifiedNativeAdView is inflated each bind; the container is cleared
                // below so only one ever sits in the row.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.item_admob_install_mystudio, null);
                holder.itemLayout.setVisibility(View.GONE);
                holder.adContainer.setVisibility(View.VISIBLE);
                holder.installButton.setVisibility(View.GONE);
                holder.adGotoView.setVisibility(View.VISIBLE);

                // The asset views are registered and filled before setNativeAd so the ad view
                // knows which child shows each asset when the ad is attached.
                adView.setHeadlineView(adView.findViewById(R.id.tv_ad_name));
                adView.setBodyView(adView.findViewById(R.id.tv_ad_paper));
                adView.setIconView(adView.findViewById(R.id.iv_ad_cover));
                adView.setCallToActionView(adView.findViewById(R.id.iv_ad_goto));

                ((TextView) adView.getHeadlineView()).setText(AdUtil.showAdNametitle(context, adMobNativeAd.getHeadline() + "", "admob", AdMobMyStudio.getInstance().mPalcementId + ""));
                ((TextView) adView.getBodyView()).setText(adMobNativeAd.getBody());
                // Ads without an icon fall back to a local placeholder drawable.
                if (adMobNativeAd.getIcon() != null) {
                    ((ImageView) adView.getIconView()).setImageDrawable(adMobNativeAd.getIcon().getDrawable());
                } else {
                    ((ImageView) adView.getIconView()).setImageResource(R.drawable.exit_empty_photo);
                }
                adView.setNativeAd(adMobNativeAd);

                // Clears what a previous bind added to this recycled container before adding the
                // new ad view.
                holder.adContainer.removeAllViews();
                holder.adContainer.addView(adView);
            } else {
                holder.itemLayout.setVisibility(View.GONE);
                holder.adContainer.setVisibility(View.GONE);
            }

        } else if (adType == 6) {
            //admob Def 广告
            UnifiedNativeAd adMobNativeAd = AdMobMyStudioDef.getInstance().getNativeAppInstallAd();
            // Same binding as type 5, but through bindAdMobAd with the default placement id and
            // event label.
            bindAdMobAd(holder,adMobNativeAd);

        } else if (adType == 9) {//AdTiming 广告
            // The holder's views are passed one by one; bindTimingAd decides their visibility
            // itself.
            bindTimingAd(context,holder.itemLayout, holder.adContainer, holder.adGotoView, holder.installButton);
        } else {
            // Plain content row: show the item and hide whatever ad a recycled row was showing.
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.adContainer.setVisibility(View.GONE);
        }



        // GIF files are decoded straight from the path into the thumbnail with the GIF badge
        // shown. Anything else goes through thumbnailLoader with a fixed tag string and no badge.
        if (Tools.isGif(fileName)) {
            Bitmap bmp = BitmapFactory.decodeFile(videoName);
            holder.thumbView.setImageBitmap(bmp);
            holder.gifIcon.setVisibility(View.VISIBLE);
        } else {
            thumbnailLoader.displayImage(videoName, holder.thumbView, "my_studio_videos");
            holder.gifIcon.setVisibility(View.GONE);
        }

        // showTime is treated as epoch milliseconds. The pattern gives two-digit month and day, a
        // four-digit year, three spaces and a 24-hour time, using the default locale and time
        // zone.
        Date date = new Date(video_time_date);
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy   HH:mm");
        video_time_show = sdf.format(date);
        holder.timeView.setText(video_time_show);
        holder.titleView.setText(video_name_show);
        // isShowName 1 shows the title with 12sp text and the with_title margins and icon; any
        // other value hides it and uses 14sp with the no_title variants. Fresh LayoutParams are
        // built every bind so a recycled row never keeps the other mode's spacing.
        if (isShowName == 1) {
            holder.titleView.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.timeView.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_with_title));
            holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Places the duration block below the time text, with a top margin that depends on
            // whether the title is shown.
            RelativeLayout.LayoutParams params_duration = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_duration.addRule(RelativeLayout.BELOW, R.id.tv_time);
            params_duration.addRule(RelativeLayout.CENTER_VERTICAL);
            params_duration.setMargins(0, (int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_with_title), 0, 0);
            holder.durationLayout.setLayoutParams(params_duration);
            holder.durationIcon.setImageResource(R.drawable.my_studio_time_icon);

            // Places the duration text to the right of its icon, with a left margin chosen by the
            // same title rule.
            RelativeLayout.LayoutParams params_duration1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_duration1.addRule(RelativeLayout.RIGHT_OF, R.id.tv_duration_icon);
            params_duration1.addRule(RelativeLayout.CENTER_VERTICAL);
            params_duration1.setMargins((int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_left_with_title), 0, 0, 0);
            holder.durationView.setLayoutParams(params_duration1);
            holder.durationView.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_with_title));
            holder.durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else{
            holder.titleView.setVisibility(View.GONE);
            holder.emptyView.setVisibility(View.GONE);
            holder.timeView.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_no_title));
            holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            RelativeLayout.LayoutParams params_duration = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_duration.addRule(RelativeLayout.BELOW, R.id.tv_time);
            params_duration.addRule(RelativeLayout.CENTER_VERTICAL);
            params_duration.setMargins(0, (int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_no_title), 0, 0);
            holder.durationLayout.setLayoutParams(params_duration);
            holder.durationIcon.setImageResource(R.drawable.my_studio_time_icon_no_title);

            RelativeLayout.LayoutParams params_duration1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_duration1.addRule(RelativeLayout.RIGHT_OF, R.id.tv_duration_icon);
            params_duration1.addRule(RelativeLayout.CENTER_VERTICAL);
            params_duration1.setMargins((int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_left_no_title), 0, 0, 0);
            holder.durationView.setLayoutParams(params_duration1);
            holder.durationView.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_no_title));
            holder.durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        holder.durationView.setText(time_show);

        //选中状态
        holder.selectBackView.setVisibility(View.GONE);
        // The overlay was just hidden, so recycled rows start clear. It appears only in select
        // mode and only for records whose isSelect is 1.
        if (selectMode) {
            if (isSelect == 1) {
                holder.selectBackView.setVisibility(View.VISIBLE);
            } else {
                holder.selectBackView.setVisibility(View.GONE);
            }
        }
        return vi;
    }

    /**
     * Fills the shared holder ad views from the cached NativeAd. ad_id 0 labels it with the
     * primary placement and site "facebook", any other value with the default placement. This is
     * the only ad path that shows the install button and the AdChoices view. With no cached ad,
     * both item and ad container are hidden.
     */
    private void bindFacebookAd(ViewHolder holder, int ad_id) {
        if (facebookNativeAd != null) {
            MobclickAgent.onEvent(context, "ADS_MY_STUDIO_FACEBOOK_SHOW", "type: MyStudioVideosAdapterNew");
            MobclickAgent.onEvent(context, "ADS_MY_STUDIO_SHOW","fb_video");
            holder.itemLayout.setVisibility(View.GONE);
            holder.adContainer.setVisibility(View.VISIBLE);
            holder.adContainer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_ad_facebook_studio_color));
            holder.installButton.setVisibility(View.VISIBLE);
            holder.adGotoView.setVisibility(View.GONE);
            String site;
            String ID;
            if(ad_id == 0){
                site = "facebook";
                ID = FaceBookAdMyStudio.getInstace().mPalcementId;
            } else {
                site = "facebook_def";
                ID = FaceBookAdMyStudioDef.getInstace().mPalcementId;
            }
            holder.adName.setText(AdUtil.showAdNametitle(context, facebookNativeAd.getAdTitle(), site, ID));
            holder.adDescription.setText(facebookNativeAd.getAdBody());
            NativeAd.downloadAndDisplayImage(facebookNativeAd.getAdIcon(), holder.adCover);
            // The call-to-action text from the ad becomes the install button label.
            holder.installButton.setText(facebookNativeAd.getAdCallToAction());

            holder.adChoicesLayout.setVisibility(View.VISIBLE);

            // Cleared first so a recycled row does not pile up AdChoicesView instances on every
            // bind.
            holder.adChoicesLayout.removeAllViews();
            AdChoicesView adChoicesView = new AdChoicesView(context, facebookNativeAd, true);
            holder.adChoicesLayout.addView(adChoicesView);

            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(holder.installButton);
            // Only the install button is passed as clickable, inside the container registered for
            // interaction.
            facebookNativeAd.registerViewForInteraction(holder.adContainer, clickableViews);
        } else {
            holder.itemLayout.setVisibility(View.GONE);
            holder.adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as the inline type 5 branch, but the title uses AdMobMyStudioDef's placement id
     * and a separate analytics label. A null ad hides both item and ad container.
     */
    private void bindAdMobAd(ViewHolder holder,UnifiedNativeAd adMobNativeAd){
        if (adMobNativeAd != null) {
            MobclickAgent.onEvent(context, "ADS_MY_STUDIO_SHOW","am_def_install_video");
            UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.item_admob_install_mystudio, null);
            holder.itemLayout.setVisibility(View.GONE);
            holder.adContainer.setVisibility(View.VISIBLE);
            holder.installButton.setVisibility(View.GONE);
            holder.adGotoView.setVisibility(View.VISIBLE);

            adView.setHeadlineView(adView.findViewById(R.id.tv_ad_name));
            adView.setBodyView(adView.findViewById(R.id.tv_ad_paper));
            adView.setIconView(adView.findViewById(R.id.iv_ad_cover));
            adView.setCallToActionView(adView.findViewById(R.id.iv_ad_goto));

            ((TextView) adView.getHeadlineView()).setText(AdUtil.showAdNametitle(context, adMobNativeAd.getHeadline() + "", "admob", AdMobMyStudioDef.getInstance().mPalcementId + ""));
            ((TextView) adView.getBodyView()).setText(adMobNativeAd.getBody());
            if (adMobNativeAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(adMobNativeAd.getIcon().getDrawable());
            } else {
                ((ImageView) adView.getIconView()).setImageResource(R.drawable.exit_empty_photo);
            }
            adView.setNativeAd(adMobNativeAd);

            holder.adContainer.removeAllViews();
            holder.adContainer.addView(adView);
        } else {
            holder.itemLayout.setVisibility(View.GONE);
            holder.adContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Anchors the popup to the tapped view so the menu handler can read its path, position and
     * title tags.
     */
    class MoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "CLICK_MYSTUDIO_PAGE_MORE_BUTTON");
            showMoreMenu(v);
        }

    }

    /**
     * Builds a two-item popup each time: id 1 deletes and id 2 renames. The handler reads the tags
     * from the anchor when an item is chosen, not when the menu opens.
     */
    private void showMoreMenu(final View anchorView) {
        moreMenu = new PopupMenu(context, anchorView, Gravity.BOTTOM | Gravity.RIGHT);
        Menu menu = moreMenu.getMenu();
        // The item ids 1 and 2 set here are the cases in the switch below.
        menu.add(0, 1, 0, context.getResources().getString(R.string.delete)); // groupId, itemId, order, title
        menu.add(0, 2, 1, context.getResources().getString(R.string.rename));
        moreMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String text = null;
                int position = 0;
                switch (item.getItemId()) {
                    case 1:
                        MobclickAgent.onEvent(context, "CLICK_MYSTUDIO_PAGE_MORE_DELETE");
                        text = (String)anchorView.getTag(R.id.rl_more_menu);
                        // The tag was stored as an int position and comes back boxed, so the cast
                        // unboxes it.
                        position = (int)anchorView.getTag(R.id.iv_share);
                        confirmDelete(context, position, text,MyStudioVideosAdapter.this);
                        break;
                    case 2:
                        MobclickAgent.onEvent(context, "CLICK_MYSTUDIO_PAGE_MORE_RENAME");
                        text = (String)anchorView.getTag(R.id.rl_more_menu);
                        position = (int)anchorView.getTag(R.id.iv_share);
                        String old_title = (String)anchorView.getTag(R.id.tv_title);
                        showRenameDialog(context, position, text, MyStudioVideosAdapter.this, old_title);
                        break;
                }

                return false;
            }
        });

        moreMenu.show();
    }

    /**
     * On confirm, the record is deleted from the store, its file removed and the row dropped, then
     * the fragment loads the next page. The store delete reads videoItems.get(position) before
     * removeItem shifts the list; reversing them would delete the next record from the store.
     */
    public void confirmDelete(Context context, int position, String filePath, MyStudioVideosAdapter adapter) {
        DialogUtil.showConfirmDialog(context, context.getString(R.string.sure_delete),
                     context.getString(R.string.sure_delete_file), false,
                     new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoDatabase.delete(videoItems.get(position));
                com.obsavel.videoeditor.util.FileUtil.deleteFile(filePath);
                adapter.removeItem(position);
                listener.loadNextPage();

                // Only the constructor runs; the instance is not kept.
                new DraftFileDeleter(context,new File(filePath));
                // Resets two static MainActivity fields after a deletion; renaming resets the same
                // pair.
                MainActivity.sFirstRun = true;
                MainActivity.sFlagText = "";
            }
        });
    }

    /**
     * Opens an edit dialog prefilled and fully selected with the current title, raises the
     * keyboard shortly after, and validates the new name on confirm. Only a non-empty, symbol-free
     * name that differs from the old one and is unused in the store renames anything.
     */
    public void showRenameDialog(final Context context, final int position, final String filePath, final MyStudioVideosAdapter adapter, final String old_title) {
        final Dialog dialog = com.obsavel.videoeditor.util.DialogUtil.showEditDialog(
                                  context,
                                  context.getString(R.string.rename_dialog_title), null, null,
                                  null);
        final EditText edt = (EditText) dialog.findViewById(R.id.dialog_edit);
        edt.setText(old_title);
        edt.selectAll();
        edt.requestFocus();
        edt.setFocusable(true);
        // The Handler binds to the calling thread's looper, so the keyboard toggle runs there 200
        // ms later. toggleSoftInput flips the current state, so it hides the keyboard if it was
        // already shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)MyStudioVideosAdapter.this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                //得到InputMethodManager的实例
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                //按一下输入法开关
            }
        }, 200);

        Button confirm = (Button) dialog.findViewById(R.id.bt_dialog_ok);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edt.getText().toString();
                // Checks run in order: empty name, special symbols, unchanged name, then name
                // already in the store. An unchanged name does nothing and shows no message.
                if (!TextUtils.isEmpty(name)) {
                    if (com.obsavel.videoeditor.util.FileUtil.containsSpecialSymbols(name)) {
                        //不支持特殊符
                        com.obsavel.videoeditor.tool.ToastUtil.show(
                            MyStudioVideosAdapter.this.context.getResources().getString(
                                R.string.special_symbols_not_supported));
                    } else if (!old_title.equals(name)) {
                        // Uniqueness is checked against names in the store, not against files in
                        // the folder.
                        if (videoDatabase.findByName(name) == null) {
                            //数据库中没有存储，可以用
                            String suffix = com.obsavel.videoeditor.util.FileUtil.getExtension(filePath);
                            // Keeps the old parent folder and extension and swaps only the base
                            // name. Renaming "/d/old.mp4" to "trip" gives "/d/trip.mp4".
                            String newFilePath = com.obsavel.videoeditor.util.FileUtil
                                                 .getParentPath(filePath)
                                                 + File.separator
                                                 + name
                                                 + "."
                                                 + suffix;
                            // The file is renamed before the record is changed and saved.
                            com.obsavel.videoeditor.util.FileUtil.renameFile(filePath, newFilePath);
                            // The record is mutated directly and saved. updateItem then writes the
                            // same three values again and triggers the redraw.
                            DraftNameRecord record = videoItems.get(position);
                            record.filePath = newFilePath;
                            record.videoName = name;
                            record.isShowName = 1;
                            record.newName = name;
                            lastRenamedName = name;
                            videoDatabase.update(record);//更新
                            adapter.updateItem(position, name, newFilePath, 1);
                            // A DraftFileDeleter is built for both the old and the new path.
                            new DraftFileDeleter(context,new File(filePath));
                            new DraftFileDeleter(context,new File(newFilePath));
                            MainActivity.sFirstRun = true;
                            MainActivity.sFlagText = "";
                        } else {
                            //已经被使用
                            com.obsavel.videoeditor.tool.ToastUtil.show(MyStudioVideosAdapter.this.context.getResources()
                                    .getString(R.string.rename_used_before));
                        }
                    }
                } else {
                    //名字为空
                    com.obsavel.videoeditor.tool.ToastUtil.show(
                        MyStudioVideosAdapter.this.context.getResources().getString(
                            R.string.rename_no_text));
                }
                // Runs in every branch, so a rejected name also closes the dialog and the user has
                // to open it again.
                dialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the share request from the tags on the share view and hands the intent to the
     * fragment's startEditorForResult rather than starting it here.
     */
    class ShareClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(context, "CLICK_MYSTUDIO_PAGE_SHARE_BUTTON");
            MobclickAgent.onEvent(context, "CLICK_SHARE_IN_MY_VIDEOS");
            String filepath = (String) v.getTag(R.id.iv_share);
            int position = (int) v.getTag(R.id.iv_state_icon);
            String videoName = (String)v.getTag(R.id.iv_thumb);
            String videoDuration = (String) v.getTag(R.id.tv_time);
            // GIF detection uses the file name taken from the path, not the record's display name.
            boolean isGif = Tools.isGif(videoName);
            Intent intent = new Intent();
            intent.setClass(context, ShareActivity.class);
            intent.putExtra("tag", 4);
            intent.putExtra("path", filepath);
            intent.putExtra("exporttype", "3");
            intent.putExtra("path", filepath);
            // The name extra is derived from the file name, so it can differ from the title shown
            // in the row.
            intent.putExtra("name", com.obsavel.videoeditor.util.FileUtil.getDisplayName(videoName));
            intent.putExtra("position", position);
            intent.putExtra("enableads", false);
            intent.putExtra("export2share", false);
            intent.putExtra("isGif", isGif);
            intent.putExtra("videoDuration", videoDuration);

            // Static flag on the application class, set to 0 before every launch from this screen.
            com.obsavel.videoeditor.VideoEditorApplication.shareFlag = 0;
            listener.startEditorForResult(intent);
        }
    }

    /**
     * Child views cached once per inflated row and stored as the row's tag, so reused rows skip
     * findViewById except for thumbLayout.
     */
    class ViewHolder {
        public RelativeLayout thumbLayout;
        public ImageView thumbView;
        public ImageView stateIcon;
        public ImageView gifIcon;
        public RelativeLayout moreLayout;
        public RelativeLayout shareLayout;
        public TextView titleView;
        public View emptyView;
        public RelativeLayout durationLayout;
        public TextView timeView;
        public TextView durationView;
        public ImageView durationIcon;
        public LinearLayout selectBackView;
        public RelativeLayout itemLayout;
        public FrameLayout adContainer;
        public RelativeLayout adLayout;
        public ImageView adCover;
        public TextView adName;
        public TextView adDescription;
        public ImageView adGotoView;
        public TextView installButton;
        public LinearLayout adChoicesLayout;
    }

    /**
     * Opens the tapped file in an external viewer. If the file no longer exists, it drops the
     * record from the store and the list instead.
     */
    class ThumbnailClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the two ImageViews that carry the path and position tags are handled.
            if (!(v instanceof ImageView)) {
                return;
            }
            ImageView imageView = (ImageView) v;

            // A view missing either tag is ignored rather than failing on the casts below.
            if (imageView.getTag(R.id.iv_state_icon) == null || imageView.getTag(R.id.iv_share) == null) {
                return;
            }
            final String filePath = (String)imageView.getTag(R.id.iv_state_icon);
            final int position = (int) imageView.getTag(R.id.iv_share);

            File file = new File(filePath);
            // Missing file: the store delete reads the record before removeItem shifts the list,
            // then the fragment loads more and the list is refreshed.
            if (!file.exists()) {
                ToastUtil.show(R.string.the_video_has_been_deleted);
                videoDatabase.delete(videoItems.get(position));
                removeItem(position);
                listener.loadNextPage();
                MyStudioVideosAdapter.this.notifyDataSetChanged();
                return;
            }

            // FxLibUtil.release runs on a separate thread and is not waited for; the viewer is
            // launched right away.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FxLibUtil.release();
                }
            }).start();

            Uri uri1 = null;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type;

            // getMediaType 0 maps to video and 2 to image; every other value is treated as audio.
            if (Tools.getMediaType(filePath) == 0) {
                type = "video/*";
            } else if (Tools.getMediaType(filePath) == 2) {
                type = "image/*";
            } else {
                type = "audio/*";
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    uri1 = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath));
                    intent.setDataAndType(uri1, type);
                } catch (IllegalArgumentException e) {
                    LogUtil.log(TAG, "IllegalArgumentException file path not add to xml config path:" + filePath);
                    return;
                }
            } else {
                // Older versions accept a plain file URI, so no permission flag is needed.
                intent.setDataAndType(Uri.fromFile(new File(filePath)), type);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Frees only the thumbnail loader; the cached ad objects are left as they are.
     */
    public void release() {
        if(thumbnailLoader!=null) {
            thumbnailLoader.release();
        }
    }

    /**
     * Caches one AdInfo and shows it inside AdTimingMyVideo's single shared mNativeAdView. A fresh
     * item layout is inflated and added each bind, and the whole layout becomes the
     * call-to-action. With no ad, appAdLayout and adMobNativeLayout are both hidden.
     */
    private void bindTimingAd(final Context context,RelativeLayout appAdLayout,FrameLayout adMobNativeLayout,ImageView imgGotoView,TextView tv_button){
        if(timingNativeAd == null){
            timingNativeAd = AdTimingMyVideo.getInstance().getNextNativeAd();
        }

        if (timingNativeAd != null) {

            // A view can have only one parent, so the shared ad view is detached from whichever
            // row held it before being added here. Only the most recently bound row shows it.
            ViewParent adParent = AdTimingMyVideo.getInstance().mNativeAdView.getParent();
            if(adParent != null && adParent instanceof ViewGroup){
                ((ViewGroup)adParent).removeView(AdTimingMyVideo.getInstance().mNativeAdView);
            }

            MobclickAgent.onEvent(context, "ADS_MY_STUDIO_SHOW", "adTiMing_video");
           // Inflated without a parent; it is attached through mNativeAdView further down.
           View view =  LayoutInflater.from(context).inflate(R.layout.item_atm_mystudio, null);

            appAdLayout.setVisibility(View.GONE);
            adMobNativeLayout.setVisibility(View.VISIBLE);
            tv_button.setVisibility(View.GONE);
            imgGotoView.setVisibility(View.VISIBLE);

            ((TextView) view.findViewById(R.id.tv_ad_name)).setText(AdUtil.showAdNametitle(context, timingNativeAd.getTitle(), "ATM", AdTimingMyVideo.getInstance().mAdTimingID + ""));
            ((TextView) view.findViewById(R.id.tv_ad_paper)).setText(timingNativeAd.getDesc());

            ImageView imgAdCover = (ImageView) view.findViewById(R.id.iv_ad_cover);

            DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true).build();
            // Same cache and RGB_565 options as the icon in the type 3 branch.
            VideoEditorApplication.getInstance().displayImage(timingNativeAd.getIconUrl(), imgAdCover, imageOptions);

            AdTimingMyVideo.getInstance().mNativeAdView.addAdView(view);
            List<View> callToActionViews = new ArrayList<>();
            // The whole inflated layout, not just a button, is registered as the call-to-action
            // view.
            callToActionViews.add(view);
            AdTimingMyVideo.getInstance().mNativeAdView.setCallToActionViews(callToActionViews);
            // Clears the recycled container before adding the shared ad view, so only one child
            // remains.
            adMobNativeLayout.removeAllViews();
            adMobNativeLayout.addView(AdTimingMyVideo.getInstance().mNativeAdView);
        } else {
            // No ad available: both the item and the ad container are hidden.
            appAdLayout.setVisibility(View.GONE);
            adMobNativeLayout.setVisibility(View.GONE);
        }
    }

}
