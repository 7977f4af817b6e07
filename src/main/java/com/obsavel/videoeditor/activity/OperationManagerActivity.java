/*
 * Shows one operation page of downloadable materials: a poster header holding three horizontal
 * lists (themes, effects, text styles) above a music list. onCreate reads the operation id, name
 * and poster URL from the intent, then loadMaterials either replays JSON cached for that id or
 * asks the server for it; the request callback stores the reply and posts message 10, which parses
 * it and fills the four adapters. Download and music-service callbacks only pack their data into
 * Messages for messageHandler, which finds row views by string tags such as "play"+id or
 * "process"+id and updates them. A preview dialog plays one music item through the shared
 * MusicPlayer, and isPreviewing links that dialog to onItemClick, onPause and onResume.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.EffectAdapter;
import com.obsavel.videoeditor.adapter.MusicAdapter;
import com.obsavel.videoeditor.adapter.TextStyleAdapter;
import com.obsavel.videoeditor.adapter.ThemeAdapter;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdTimingMaterialProAd;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialPro;
import com.obsavel.videoeditor.bean.OperationRequestParam;
import com.obsavel.videoeditor.control.CacheCodeManager;
import com.obsavel.videoeditor.db.EffectDao;
import com.obsavel.videoeditor.db.MaterialDbHelper;
import com.obsavel.videoeditor.db.MusicDao;
import com.obsavel.videoeditor.db.TextStyleDao;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MusicInfoBean;
import com.obsavel.videoeditor.gsonentity.OperationMaterialResult;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.materialdownload.DownloadStorage;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.music.MusicPlayerListener;
import com.obsavel.videoeditor.music.PlayService;
import com.obsavel.videoeditor.tool.BaseDialog;
import com.obsavel.videoeditor.tool.LoadingDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.ImageOptionsFactory;
import com.obsavel.videoeditor.util.MaterialOpenTask;
import com.obsavel.videoeditor.util.MusicPlayer;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;

import org.stagex.danmaku.helper.SystemUtility;

/**
 * Implements many listener interfaces so the same instance can be handed to the refresh layout,
 * the music list, the request layer, the music adapter, the download system and the play service
 * as their callback.
 */
public class OperationManagerActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener,
		AdapterView.OnItemClickListener,
		VSApiInterFace,
		MusicAdapter.MusicAdapterListener,
		MaterialDownloadListener,
		MusicPlayerListener {

	/**
	 * Singleton obtained again on every request; this activity is registered on it as the
	 * VSApiInterFace callback.
	 */
	private VSCommunityRequest vsCommunityRequest;

	/**
	 * Message dialog built when an "ad_download_to_gp" broadcast arrives; kept here so a later
	 * "ad_install_material" broadcast can dismiss it.
	 */
	private Dialog gpDownloadDialog;
	/**
	 * Ad dialog opened by showAdDialog; the receiver dismisses it only while
	 * AdConfig.AD_DIALOG_SHOW_ID is still 12.
	 */
	private MaterialExportAdDialog adDialog;

	private Activity activity;

	/**
	 * Intent extras read in onCreate; operationId falls back to 0 and is the key for both the
	 * cached JSON and the server request.
	 */
	private String operationUrl;
	private String operationName;
	private int operationId;
	private DisplayImageOptions options;
	private Toolbar toolbar;
	public Handler handler = new Handler();
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView themeRecyclerView;
	private RecyclerView effectRecyclerView;
	private RecyclerView textStyleRecyclerView;
	private ThemeAdapter themeAdapter;
	private EffectAdapter effectAdapter;
	private TextStyleAdapter textStyleAdapter;
	private MusicAdapter musicAdapter;
	private MusicDao musicDao;
	private MaterialDbHelper themeDao;
	private EffectDao effectDao;
	private TextStyleDao textStyleDao;

	private Button reloadButton;
	private RelativeLayout noDataLayout;
	private ListView musicListView;
	private View headView;
	private ImageView posterView;

	private LoadingDialog loadingDialog;

	/**
	 * The four section lists are replaced on every parse of responseJson and may be null when the
	 * JSON lacks that list.
	 */
	private ArrayList<Material> themeMaterials;
	private ArrayList<Material> effectMaterials;
	private ArrayList<Material> subtitleMaterials;
	private ArrayList<Material> musicMaterials;

	private MusicPlayer musicPlayer;
	/**
	 * True while a preview dialog is open; onPause also overwrites it with whether the player was
	 * playing, so onResume knows to restart playback.
	 */
	private boolean isPreviewing;
	private TextView themeLabel;
	private TextView effectLabel;
	private TextView textStyleLabel;
	private TextView musicLabel;

	/**
	 * Passed to MaterialOpenTask when a music item is chosen.
	 */
	private String editorMode = "editor_mode_pro";

	/**
	 * Built with the no-argument Handler constructor while the activity is constructed, so it uses
	 * the main looper and every case below runs on the UI thread. The what codes: 2 load failure,
	 * 3 download error, 4 download finished, 5 download progress, 6 music prepared, 7 music
	 * progress, 8 music stopped, 9 music reset or finished, 10 JSON ready.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				// Posted by onDownloadError. The row's play icon is switched to the pause image in
				// whichever section the material type belongs to, then the free-space and network
				// checks pick the toast.
				case 3:
					Bundle bundle = msg.getData();

					SiteInfoBean siteInfoBean = (SiteInfoBean) bundle
							.getSerializable("item");
					// A message without an "item" bean is dropped before any view is touched.
					if (siteInfoBean == null) {
						return;
					}

					// Type 7 rows live in the music ListView; the other types below map to the
					// three header RecyclerViews.
					if (siteInfoBean.materialType == 7) {
						if (null != musicAdapter) {
							musicAdapter.notifyDataSetChanged();
						}

						if (null != musicListView) {
							ImageView imageView = (ImageView) musicListView
									.findViewWithTag("play"
											+ siteInfoBean.materialID);
							if (imageView != null) {
								imageView.setVisibility(View.VISIBLE);
								imageView
										.setImageResource(R.drawable.ic_store_pause);
							}
						}
					} else if (siteInfoBean.materialType == 5 || siteInfoBean.materialType == 14) {
						if (null != themeAdapter) {
							themeAdapter.notifyDataSetChanged();
						}

						if (null != themeRecyclerView) {
							ImageView imageView = (ImageView) themeRecyclerView
									.findViewWithTag("play"
											+ siteInfoBean.materialID);
							if (imageView != null) {
								imageView.setVisibility(View.VISIBLE);
								imageView
										.setImageResource(R.drawable.ic_store_pause);
							}
						}
					} else if (siteInfoBean.materialType == 10) {
						if (null != effectAdapter) {
							effectAdapter.notifyDataSetChanged();
						}

						if (null != effectRecyclerView) {
							ImageView imageView = (ImageView) effectRecyclerView
									.findViewWithTag("play"
											+ siteInfoBean.materialID);
							if (imageView != null) {
								imageView.setVisibility(View.VISIBLE);
								imageView
										.setImageResource(R.drawable.ic_store_pause);
							}
						}
					} else if (siteInfoBean.materialType == 8 || siteInfoBean.materialType == 11) {
						if (null != textStyleAdapter) {
							textStyleAdapter.notifyDataSetChanged();
						}

						if (null != textStyleRecyclerView) {
							ImageView imageView = (ImageView) textStyleRecyclerView
									.findViewWithTag("play"
											+ siteInfoBean.materialID);
							if (imageView != null) {
								imageView.setVisibility(View.VISIBLE);
								imageView
										.setImageResource(R.drawable.ic_store_pause);
							}
						}
					}

					// Bytes still needed are fileSize minus downloadLength; for example fileSize
					// 5,000,000 with 1,000,000 already downloaded needs 4,000,000, and less free
					// space than that shows the storage-full toast and returns before the network
					// check.
					if (DownloadStorage.getAvailableSize()
							< siteInfoBean.fileSize - siteInfoBean.downloadLength) {
						ToastUtil.show(R.string.download_sd_full_fail, -1, 0);
						return;
					}
					// Reached only when space suffices, so the network toast never stacks on top
					// of the storage toast.
					if (!NetworkUtil.isConnected(OperationManagerActivity.this)) {
						ToastUtil.show(R.string.network_bad, -1, 0);
					}
					break;
				// Posted when storing the server reply throws. The header is hidden and the
				// network toast always shows; noDataLayout and refreshLayout are toggled together,
				// visible only when there is no JSON and the music list is empty.
				case 2:
					headView.setVisibility(View.GONE);
					dismissLoading();
					refreshLayout.setRefreshing(false);
					if (null == responseJson || responseJson.equals("")) {
						if (musicAdapter != null && musicAdapter.getCount() != 0) {
							noDataLayout.setVisibility(View.GONE);
							refreshLayout.setVisibility(View.GONE);
						} else {
							noDataLayout.setVisibility(View.VISIBLE);
							refreshLayout.setVisibility(View.VISIBLE);
						}
					} else {
						noDataLayout.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.GONE);
					}
					ToastUtil.show(R.string.network_bad, -1, 0);
					break;
				// Shared success path for both cached and fresh JSON: the header becomes visible,
				// the poster is loaded again and the sections are rebuilt.
				case 10:
					headView.setVisibility(View.VISIBLE);
					VideoEditorApplication
							.getInstance()
							.displayImage(
									operationUrl,
									posterView, options);
					dismissLoading();
					refreshLayout.setRefreshing(false);
					// With no JSON, the no-data layout and toast appear only if the music list has
					// nothing to show; existing rows are left in place.
					if (null == responseJson || responseJson.equals("")) {
						if (musicAdapter == null || musicAdapter.getCount() == 0) {
							noDataLayout.setVisibility(View.VISIBLE);
							refreshLayout.setVisibility(View.VISIBLE);
							ToastUtil.show(R.string.network_bad);
						}
					} else {
						noDataLayout.setVisibility(View.GONE);
						refreshLayout.setVisibility(View.GONE);

						// A new Gson instance maps the whole reply onto OperationMaterialResult,
						// from which the four section lists are read.
						Gson gson = new Gson();
						OperationMaterialResult materialResult = gson.fromJson(responseJson, OperationMaterialResult.class);

						// The parsed list may be null when the JSON has no such field. A null or
						// empty list hides that section's label and RecyclerView.
						themeMaterials = materialResult.getThemeMaterialList();
						// Items already saved in the local table get is_new cleared, matching what
						// onItemClick does for music after saving, so only unsaved items keep the
						// new flag.
						if (themeMaterials != null && themeMaterials.size() > 0) {
							for (int i = 0; i < themeMaterials.size(); i++) {
								if (themeDao.findById(themeMaterials.get(i).getId()) != null) {
									themeMaterials.get(i).setIs_new(0);
								}
							}
							// Clearing first means a refresh replaces the section instead of
							// appending to it.
							themeAdapter.clear();
							themeAdapter.setList(themeMaterials, true);
						} else {
							themeLabel.setVisibility(View.GONE);
							themeRecyclerView.setVisibility(View.GONE);
						}

						effectMaterials = materialResult.getFxMaterialList();
						if (effectMaterials != null && effectMaterials.size() > 0) {
							for (int i = 0; i < effectMaterials.size(); i++) {
								if (effectDao.findById(effectMaterials.get(i).getId()) != null) {
									effectMaterials.get(i).setIs_new(0);
								}
							}
							effectAdapter.clear();
							effectAdapter.setList(effectMaterials, true);
						} else {
							effectLabel.setVisibility(View.GONE);
							effectRecyclerView.setVisibility(View.GONE);
						}

						subtitleMaterials = materialResult.getSubtitleMaterialList();
						if (subtitleMaterials != null && subtitleMaterials.size() > 0) {
							for (int i = 0; i < subtitleMaterials.size(); i++) {
								if (textStyleDao.findById(subtitleMaterials.get(i).getId()) != null) {
									subtitleMaterials.get(i).setIs_new(0);
								}
							}
							textStyleAdapter.clear();
							textStyleAdapter.setList(subtitleMaterials, true);
						} else {
							textStyleLabel.setVisibility(View.GONE);
							textStyleRecyclerView.setVisibility(View.GONE);
						}

						musicMaterials = materialResult.getMusicMaterialList();
						// Music has only a null check: an empty list still clears the adapter, and
						// the music label is never hidden.
						if (musicMaterials != null) {
							for (int i = 0; i < musicMaterials.size(); i++) {
								if (musicDao.findById(musicMaterials.get(i).getId()) != null) {
									musicMaterials.get(i).setIs_new(0);
								}
							}

							musicAdapter.clear();
							musicAdapter.setList(musicMaterials, true);
						}

						// Each section list is passed to DownloadStorage so its items carry the
						// current download state before the rows are drawn.
						DownloadStorage.updateDownloadStates(OperationManagerActivity.this, themeMaterials);
						DownloadStorage.updateDownloadStates(OperationManagerActivity.this, effectMaterials);
						DownloadStorage.updateDownloadStates(OperationManagerActivity.this, subtitleMaterials);
						DownloadStorage.updateDownloadStates(OperationManagerActivity.this, musicMaterials);

						//保存至缓存
						UserPrefs.setOperationCacheCode(activity, CacheCodeManager.materialOperationCacheCode);
					}
					break;
				// Posted by onDownloadProgress with the progress already divided by 10; updates
				// the pie view tagged "process"+id in the matching section.
				case 5:
					Bundle tempBundle = msg.getData();
					int materialId = tempBundle.getInt("materialID");
					int process = tempBundle.getInt("process");
					int mType = tempBundle.getInt("materialType");

					// Clamps the value for the pie view; for example a raw progress of 1005
					// arrives as 100 after division, and anything above that is cut to 100.
					if (process > 100) {
						process = 100;
					}

					if (mType == 7) {
						//process>0才能显示
						if (null != musicListView && process != 0) {
							ProgressPieView imageView = (ProgressPieView) musicListView
									.findViewWithTag("process" + materialId);

							if (imageView != null) {
								imageView.setProgress(process);
							}
						}
					} else if (mType == 5 || mType == 14) {
						//process>0才能显示
						if (null != themeRecyclerView && process != 0) {
							ProgressPieView imageView = (ProgressPieView) themeRecyclerView
									.findViewWithTag("process" + materialId);

							if (imageView != null) {
								imageView.setProgress(process);
							}
						}
					} else if (mType == 10) {
						//process>0才能显示
						if (null != effectRecyclerView && process != 0) {
							ProgressPieView imageView = (ProgressPieView) effectRecyclerView
									.findViewWithTag("process" + materialId);

							if (imageView != null) {
								imageView.setProgress(process);
							}
						}
					} else if (mType == 8 || mType == 11) {
						//process>0才能显示
						if (null != textStyleRecyclerView && process != 0) {
							ProgressPieView imageView = (ProgressPieView) textStyleRecyclerView
									.findViewWithTag("process" + materialId);

							if (imageView != null) {
								imageView.setProgress(process);
							}
						}
					}
					break;
				// Posted by onDownloadFinish. Logs an analytics event, then a per-section download
				// event, and switches the row's play icon to its finished image.
				case 4:
					MobclickAgent.onEvent(OperationManagerActivity.this, "DOWNLOAD_MATERIAL_AUDIO_SUCCESS");
					int completeMaterialID = msg.getData().getInt("materialID");
					int completeMaterialType = msg.getData().getInt("materialType");
					if (completeMaterialType == 7) {
						MobclickAgent.onEvent(activity, "OPER_PAGE_DOWNLOAD", "音乐");
						if (null != musicListView) {
							ImageView imageView = (ImageView) musicListView
									.findViewWithTag("play" + completeMaterialID);
							if (imageView != null) {
								imageView.setVisibility(View.VISIBLE);
								imageView
										.setImageResource(R.drawable.ic_store_finish);
							}
						}
						if (musicAdapter != null) {
							musicAdapter.notifyDataSetChanged();
						}
					} else if (completeMaterialType == 5 || completeMaterialType == 14) {
						MobclickAgent.onEvent(activity, "OPER_PAGE_DOWNLOAD", "主题");
						if (null != themeRecyclerView) {
							ImageView imageView = (ImageView) themeRecyclerView
									.findViewWithTag("play" + completeMaterialID);
							if (imageView != null) {
								imageView.setVisibility(View.VISIBLE);
								imageView
										.setImageResource(R.drawable.ic_store_add);
							}
						}
						if (themeAdapter != null) {
							themeAdapter.notifyDataSetChanged();
						}
					} else if (completeMaterialType == 10) {
						MobclickAgent.onEvent(activity, "OPER_PAGE_DOWNLOAD", "特效");
						if (null != effectRecyclerView) {
							ImageView imageView = (ImageView) effectRecyclerView
									.findViewWithTag("play" + completeMaterialID);
							if (imageView != null) {
								imageView.setVisibility(View.VISIBLE);
								imageView
										.setImageResource(R.drawable.ic_store_finish);
							}
						}
						if (effectAdapter != null) {
							effectAdapter.notifyDataSetChanged();
						}
					} else if (completeMaterialType == 8 || completeMaterialType == 11) {
						MobclickAgent.onEvent(activity, "OPER_PAGE_DOWNLOAD", "字幕特效");
						if (null != textStyleRecyclerView) {
							ImageView imageView = (ImageView) textStyleRecyclerView
									.findViewWithTag("play" + completeMaterialID);
							if (imageView != null) {
								imageView.setVisibility(View.VISIBLE);
								imageView
										.setImageResource(R.drawable.ic_store_finish);
							}
						}
						if (textStyleAdapter != null) {
							textStyleAdapter.notifyDataSetChanged();
						}
					}
					break;
				// Posted by onMusicPrepared; switches the music row from its tag label to its time
				// bar and playing icon.
				case 6:
					Bundle bundlePlayStart = msg.getData();
					MusicInfoBean musicInfoBeanStart = (MusicInfoBean) bundlePlayStart
							.getSerializable("musicInfoBean");
					if (musicInfoBeanStart == null) {
						return;
					}
					if (null != musicListView) {
						TextView tv_loading = (TextView) musicListView.findViewWithTag("tv_loading" + musicInfoBeanStart.getMaterialID());
						TextView tv_end = (TextView) musicListView.findViewWithTag("tv_end" + musicInfoBeanStart.getMaterialID());
						SeekBar seekbar = (SeekBar) musicListView.findViewWithTag("seekbar" + musicInfoBeanStart.getMaterialID());
						TextView tv_tag_group = (TextView) musicListView.findViewWithTag("tv_tag_group" + musicInfoBeanStart.getMaterialID());
						RelativeLayout rl_time = (RelativeLayout) musicListView.findViewWithTag("rl_time" + musicInfoBeanStart.getMaterialID());
						ImageView sound_icon = (ImageView) musicListView.findViewWithTag("sound_icon" + musicInfoBeanStart.getMaterialID());
						ImageView sound_play_icon = (ImageView) musicListView.findViewWithTag("sound_play_icon" + musicInfoBeanStart.getMaterialID());
						// The total time is filled in only while the row still shows the "--:--"
						// placeholder, so later prepare messages do not rewrite it.
						if (tv_end != null && "--:--".equals(tv_end.getText().toString())) {
							String time = SystemUtility.formatMsecToMinuteAndMsec(musicInfoBeanStart.getMusic_duration());
							tv_end.setText(time);
						}
						if (tv_loading != null && tv_loading.getVisibility() == View.VISIBLE) {
							String statString = getString(R.string.playing_music_preview_time);
							tv_loading.setText(statString);
						}
						// Buffering outside 0..100 is ignored so the seek bar's secondary progress
						// stays in range.
						if (seekbar != null && musicInfoBeanStart.getMusic_buffering_progress() >= 0 && musicInfoBeanStart.getMusic_buffering_progress() <= 100) {
							seekbar.setSecondaryProgress(musicInfoBeanStart.getMusic_buffering_progress());
						}
						if (tv_tag_group != null) {
							tv_tag_group.setVisibility(View.GONE);
						}
						if (rl_time != null) {
							rl_time.setVisibility(View.VISIBLE);
						}
						if (sound_icon != null) {
							sound_icon.setVisibility(View.GONE);
						}
						if (sound_play_icon != null) {
							sound_play_icon.setVisibility(View.VISIBLE);
						}
					}
					break;
				// Posted by onMusicProgress; a progress of 0 changes nothing on the row.
				case 7:
					Bundle bundle_progress = msg.getData();
					MusicInfoBean musicInfoBean = (MusicInfoBean) bundle_progress
							.getSerializable("musicInfoBean");
					if (musicInfoBean == null) {
						return;
					}
					if (null != musicListView) {
						TextView tv_progress = (TextView) musicListView.findViewWithTag("tv_start" + musicInfoBean.getMaterialID());
						TextView tv_total = (TextView) musicListView.findViewWithTag("tv_end" + musicInfoBean.getMaterialID());
						TextView tv_tag_group = (TextView) musicListView.findViewWithTag("tv_tag_group" + musicInfoBean.getMaterialID());
						RelativeLayout rl_time = (RelativeLayout) musicListView.findViewWithTag("rl_time" + musicInfoBean.getMaterialID());
						ImageView sound_icon = (ImageView) musicListView.findViewWithTag("sound_icon" + musicInfoBean.getMaterialID());
						ImageView sound_play_icon = (ImageView) musicListView.findViewWithTag("sound_play_icon" + musicInfoBean.getMaterialID());
						if (musicInfoBean.getMusic_progress() != 0) {
							SeekBar seekbar = (SeekBar) musicListView.findViewWithTag("seekbar" + musicInfoBean.getMaterialID());
							if (seekbar != null) {
								seekbar.setProgress(musicInfoBean.getMusic_progress());
							}

							// Elapsed time is duration times percent over 100 in integer math; for
							// example a 200000 ms track at 25 percent shows 50000 ms.
							String progress_time = SystemUtility.formatMsecToMinuteAndMsec(musicInfoBean.getMusic_duration() * musicInfoBean.getMusic_progress() / 100);
							if (tv_progress != null) {
								tv_progress.setText(progress_time);
							}
							String total_time = SystemUtility.formatMsecToMinuteAndMsec(musicInfoBean.getMusic_duration());
							if (tv_total != null) {
								tv_total.setText(total_time);
							}
							if (tv_tag_group != null) {
								tv_tag_group.setVisibility(View.GONE);
							}
							if (rl_time != null) {
								rl_time.setVisibility(View.VISIBLE);
							}
							if (sound_icon != null) {
								sound_icon.setVisibility(View.GONE);
							}
							if (sound_play_icon != null) {
								sound_play_icon.setVisibility(View.VISIBLE);
							}
						}
					}
					break;
				// Posted by onMusicStopped; the id was stored with putInt, and getSerializable
				// returns it boxed as an Integer for the cast.
				case 8:
					int material_id = (Integer) msg.getData().getSerializable("material_id");
					if (null != musicListView) {
						TextView tv_tag_group = (TextView) musicListView.findViewWithTag("tv_tag_group" + material_id);
						RelativeLayout rl_time = (RelativeLayout) musicListView.findViewWithTag("rl_time" + material_id);
						ImageView sound_icon = (ImageView) musicListView.findViewWithTag("sound_icon" + material_id);
						ImageView sound_play_icon = (ImageView) musicListView.findViewWithTag("sound_play_icon" + material_id);
						TextView tv_progress = (TextView) musicListView.findViewWithTag("tv_start" + material_id);
						// Returns the row to its idle look: tag label shown, time bar hidden,
						// start time "00:00", seek bar at 0, sound icon shown.
						if (tv_tag_group != null) {
							tv_tag_group.setVisibility(View.VISIBLE);
						}
						if (rl_time != null) {
							rl_time.setVisibility(View.GONE);
						}
						if (tv_progress != null) {
							tv_progress.setText("00:00");
						}
						SeekBar seekbar = (SeekBar) musicListView.findViewWithTag("seekbar" + material_id);
						if (seekbar != null) {
							seekbar.setProgress(0);
						}
						if (sound_icon != null) {
							sound_icon.setVisibility(View.VISIBLE);
						}
						// The playing icon's drawable is cast to AnimationDrawable and stopped
						// before the icon is hidden, so the row must give it an animation
						// drawable.
						if (sound_play_icon != null) {
							((AnimationDrawable) sound_play_icon.getDrawable()).stop();
							sound_play_icon.setVisibility(View.GONE);
						}
					}
					break;
				// Resets the row the same way as case 8; the guard makes the case do nothing when
				// the bundle carries no "material_id".
				case 9:
					//用于本地播放后，重置view的显示状态
					if (msg != null && msg.getData() != null && null != musicListView
							&& msg.getData().getSerializable("material_id") != null) {
						int id = (Integer) msg.getData().getSerializable("material_id");
						TextView tv_tag_group = (TextView) musicListView.findViewWithTag("tv_tag_group" + id);
						RelativeLayout rl_time = (RelativeLayout) musicListView.findViewWithTag("rl_time" + id);
						ImageView sound_icon = (ImageView) musicListView.findViewWithTag("sound_icon" + id);
						ImageView sound_play_icon = (ImageView) musicListView.findViewWithTag("sound_play_icon" + id);
						TextView tv_progress = (TextView) musicListView.findViewWithTag("tv_start" + id);
						if (tv_tag_group != null) {
							tv_tag_group.setVisibility(View.VISIBLE);
						}
						if (tv_progress != null) {
							tv_progress.setText("00:00");
						}
						if (rl_time != null) {
							rl_time.setVisibility(View.GONE);
						}
						SeekBar seekbar = (SeekBar) musicListView.findViewWithTag("seekbar" + id);
						if (seekbar != null) {
							seekbar.setProgress(0);
						}
						if (sound_icon != null) {
							sound_icon.setVisibility(View.VISIBLE);
						}
						if (sound_play_icon != null) {
							((AnimationDrawable) sound_play_icon.getDrawable()).stop();
							sound_play_icon.setVisibility(View.GONE);
						}
					}
					break;
			}
		}
	};

	/**
	 * Last operation JSON, from the prefs cache or the server; null or empty means none yet, and
	 * cases 2 and 10 branch on that.
	 */
	private String responseJson;

	/**
	 * Order matters: the DAOs exist before initViews builds MusicAdapter with musicDao, initViews
	 * inflates headView before initRecyclerViews looks up views in it, and loadingDialog exists
	 * before loadMaterials may show it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tools.init();
		setContentView(R.layout.activity_operation_manager);
		activity = OperationManagerActivity.this;

		operationId = this.getIntent().getIntExtra("operation_id", 0);
		operationName = this.getIntent().getStringExtra("operation_name");
		operationUrl = this.getIntent().getStringExtra("operation_url");

		options = ImageOptionsFactory.create(R.drawable.translucent_bg, true, true, true);

		themeDao = new MaterialDbHelper(this);
		effectDao = new EffectDao(this);
		textStyleDao = new TextStyleDao(this);
		musicDao = new MusicDao(this);

		initViews();
		initRecyclerViews();

		loadingDialog = LoadingDialog.create(this);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadMaterials();

		musicPlayer = MusicPlayer.getInstance();

		MobclickAgent.onEvent(activity,"OPER_PAGE_SHOW","活动ID:"+operationId);
	}

	/**
	 * The cache is used only when the stored cache code equals CacheCodeManager's current code and
	 * the JSON saved for this operationId is non-empty. The message is posted, so parsing runs
	 * after onCreate returns. Otherwise a request is sent only when online and the music list is
	 * empty; offline with an empty list shows the no-data layout.
	 */
	private void loadMaterials() {
		if (CacheCodeManager.materialOperationCacheCode == UserPrefs.getOperationCacheCode(activity)
				&& !UserPrefs.getOperationList(activity, operationId).isEmpty()) {
			responseJson = UserPrefs.getOperationList(activity, operationId);
			LogUtil.debug("MaterialMusicActivity", responseJson.toString());
			Message msg = new Message();
			msg.what = 10;
			messageHandler.sendMessage(msg);
		} else {
			if (NetworkUtil.isConnected(this)) {
				noDataLayout.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				if (musicAdapter == null || musicAdapter.getCount() == 0) {
					loadingDialog.show();
					requestOperationPage();
				}
			} else if (musicAdapter == null || musicAdapter.getCount() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				refreshLayout.setVisibility(View.VISIBLE);
				ToastUtil.show(R.string.network_bad);
			}
		}
	}

	/**
	 * Each resume makes this activity the application-wide material download listener and the play
	 * service's music listener, so download and playback callbacks reach the visible page.
	 */
	@Override
	public void onResume() {
		super.onResume();

		VideoEditorApplication.getInstance().materialDownloadListener = this;
		PlayService.setMusicListener(this);

		MobclickAgent.onResume(this);

		// Restarts a preview that was playing when the activity paused.
		if (isPreviewing) {
			musicPlayer.play();
		}
	}

	/**
	 * Records whether the preview was playing before pausing it, so onResume can restart it; the
	 * play service is also told to stop.
	 */
	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);

		isPreviewing = musicPlayer.isPlaying();
		musicPlayer.pause();

		if (musicAdapter != null) {
			stopPlayService();
		}
	}

	/**
	 * Sets up the toolbar, refresh layout, music list and reload button. The header is inflated
	 * against musicListView without attaching so it gets list layout params, added as a list
	 * header, and kept hidden until message 10 shows it.
	 */
	private void initViews() {
		//toolbar
		toolbar = (Toolbar) findViewById(com.aiming.mdt.R.id.toolbar);
		toolbar.setTitle(operationName);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_cross_black);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent),
				getResources().getColor(R.color.colorAccent),getResources().getColor(R.color.colorAccent));
		musicListView = (ListView) findViewById(R.id.lv_music_list_material);
		headView = getLayoutInflater().inflate(R.layout.item_operation_manager_headview, musicListView, false);
		musicListView.addHeaderView(headView);
		noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata_material);

		reloadButton = (Button) findViewById(R.id.btn_reload_material_list);
		// This activity is passed as the MusicAdapterListener, which is how a chosen item reaches
		// onMaterialSelected.
		musicAdapter = new MusicAdapter(this, false, 0, this, musicDao, "", "", adClickListener);
		musicListView.setAdapter(musicAdapter);
		musicListView.setOnItemClickListener(this);
		reloadButton.setOnClickListener(this);

		headView.setVisibility(View.GONE);
	}

	/**
	 * Each horizontal list gets its own LinearLayoutManager because RecyclerView does not allow
	 * one manager to be attached to two views.
	 */
	private void initRecyclerViews() {
		LinearLayoutManager themeManager = new LinearLayoutManager(activity);
		themeManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		LinearLayoutManager effectManager = new LinearLayoutManager(activity);
		effectManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		LinearLayoutManager textStyleManager = new LinearLayoutManager(activity);
		textStyleManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		posterView = (ImageView) headView.findViewById(R.id.iv_poster_logo);
		int posterWidth = VideoEditorApplication.getScreenWidth(activity, true);
		// Keeps the poster at a 1080:340 ratio of the screen width; for example a width of 720
		// gives 340*720/1080 = 226 after integer division.
		int posterHeight = 340 * posterWidth / 1080;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(posterWidth, posterHeight);
		posterView.setLayoutParams(params);
		VideoEditorApplication.getInstance().displayImage(operationUrl, posterView, options);

		themeRecyclerView = (RecyclerView) headView.findViewById(R.id.hl_theme_list_view);
		themeRecyclerView.setLayoutManager(themeManager);
		effectRecyclerView = (RecyclerView) headView.findViewById(R.id.hl_effect_list_view);
		effectRecyclerView.setLayoutManager(effectManager);
		textStyleRecyclerView = (RecyclerView) headView.findViewById(R.id.hl_text_style_list_view);
		textStyleRecyclerView.setLayoutManager(textStyleManager);
		// All three header adapters share adClickListener with the music adapter, so any ad entry
		// opens the same dialog.
		themeAdapter = new ThemeAdapter(this.getLayoutInflater(), activity, themeDao, adClickListener);
		themeRecyclerView.setAdapter(themeAdapter);

		effectAdapter = new EffectAdapter(this.getLayoutInflater(), activity, effectDao, adClickListener);
		effectRecyclerView.setAdapter(effectAdapter);

		textStyleAdapter = new TextStyleAdapter(this.getLayoutInflater(), activity, textStyleDao, adClickListener);
		textStyleRecyclerView.setAdapter(textStyleAdapter);

		themeLabel = (TextView) headView.findViewById(R.id.tv_select_theme);
		effectLabel = (TextView) headView.findViewById(R.id.tv_select_effect);
		textStyleLabel = (TextView) headView.findViewById(R.id.tv_select_text_style);
		musicLabel = (TextView) headView.findViewById(R.id.tv_select_music);

		themeLabel.setText(getString(R.string.material_category_theme));
		effectLabel.setText(getString(R.string.editor_fx));
		textStyleLabel.setText(getString(R.string.config_text_toolbox_effect));
		musicLabel.setText(getString(R.string.toolbox_music));
	}

	/**
	 * The toolbar's home button goes through onBackPressed, which hands the finish to
	 * VideoEditorApplication.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Fills the request with the app's language, package and version plus the operation id, then
	 * sends it; the reply arrives in VideoShowActionApiCallBake. Any exception while building or
	 * sending hides the loading dialog and the header.
	 */
	private void requestOperationPage() {
		try {
			OperationRequestParam operationRequestParam = new OperationRequestParam();

			operationRequestParam
					.setActionId("/materialOperationClient/getOperationPageMaterialData.htm");

			operationRequestParam.setLang(VideoEditorApplication.language);
			operationRequestParam.setPkgName(VideoEditorApplication.packageName);
			operationRequestParam.setVersionCode("" + VideoEditorApplication.versionCode);
			operationRequestParam.setVersionName(VideoEditorApplication.versionName);

			operationRequestParam.setMaterialOperationId(operationId);
			operationRequestParam.setIsClientVer(1);

			vsCommunityRequest = VSCommunityRequest.getInstance();
			vsCommunityRequest.putParam(operationRequestParam, activity, this);
			vsCommunityRequest
					.sendRequest("/materialOperationClient/getOperationPageMaterialData.htm");
		} catch (Exception ex) {
			ex.printStackTrace();
			dismissLoading();
			headView.setVisibility(View.GONE);
		}
	}

	/**
	 * Only a reply for this action id with action_code 1 counts as success; anything else
	 * dismisses the loading dialog, stops the refresh spinner and hides the header.
	 */
	@Override
	public void VideoShowActionApiCallBake(String actionId, int action_code,
										   String msg) {
		LogUtil.info("AppStoreFragment",
				String.format("actionID = %d and msg = %s", action_code, msg));

		if (actionId
				.equals("/materialOperationClient/getOperationPageMaterialData.htm") && action_code == 1) {
			try {
				responseJson = msg;
				// The reply is saved under operationId before parsing; message 10 then stores the
				// current cache code, which lets loadMaterials reuse this JSON next time.
				UserPrefs.setOperationList(activity, operationId, responseJson);
				messageHandler.sendEmptyMessage(10);
			} catch (Exception ex) {
				ex.printStackTrace();

				//否则加载失败的页面
				messageHandler.sendEmptyMessage(2);
				return;
			}
		} else {
			dismissLoading();
			refreshLayout.setRefreshing(false);
			headView.setVisibility(View.GONE);
		}

	}

	/**
	 * Dismisses only a showing dialog whose activity is neither finishing nor destroyed, since a
	 * dismiss after the window is gone can throw.
	 */
	private void dismissLoading() {
		if (null != loadingDialog && loadingDialog.isShowing()
				&& activity != null && !activity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(activity)) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Divides the progress by 10 before case 5 clamps it at 100; for example 550 becomes 55.
	 * materialID must be numeric, because Integer.parseInt throws on anything else.
	 */
	@Override
	public void onDownloadProgress(Object object) {
		SiteInfoBean siteInfoBean = (SiteInfoBean) object;
		if (siteInfoBean == null) {
			return;
		}
		int progress = siteInfoBean.getProgress() / 10;
		Message message = messageHandler.obtainMessage();
		message.getData().putInt("materialID",
				Integer.parseInt(siteInfoBean.materialID));
		message.getData().putInt("process", progress);
		message.getData().putInt("materialType", siteInfoBean.materialType);
		message.what = 5;
		messageHandler.sendMessage(message);
	}

	/**
	 * Marks the bean with state 6 and hands it to case 3, which updates the row icon and picks the
	 * storage or network toast.
	 */
	@Override
	public synchronized void onDownloadError(Exception ex, String msg, Object object) {

		LogUtil.info("MaterialMusicActivity",
				"updateProcess(Exception e, String msg,Object object)");
		LogUtil.info("MaterialMusicActivity", "msg为" + msg);

		SiteInfoBean siteInfoBean = (SiteInfoBean) object;
		if (siteInfoBean == null) {
			return;
		}

		LogUtil.info("MaterialMusicActivity", "bean.materialID为"
				+ siteInfoBean.materialID);

		LogUtil.info("MaterialMusicActivity", "bean.state为" + siteInfoBean.state);

		// The state is written on the callback's own bean object before it is posted.
		siteInfoBean.state = 6;

		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		bundle.putSerializable("item", siteInfoBean);
		Message msg1 = Message.obtain();
		msg1.setData(bundle);
		msg1.what = 3;
		messageHandler.sendMessage(msg1);
	}

	/**
	 * Clears downloadLength on the finished bean and posts case 4 with its numeric id and type;
	 * the bean must be non-null here, since its fields are read straight away.
	 */
	@Override
	public void onDownloadFinish(Object object) {

		LogUtil.info("MaterialMusicActivity", "updateFinish");
		SiteInfoBean bean = (SiteInfoBean) object;
		LogUtil.info("MaterialMusicActivity", "materialID" + bean.materialID);
		LogUtil.info("MaterialMusicActivity", "bean.sFileName" + bean.sFileName);
		LogUtil.info("MaterialMusicActivity", "bean.sFilePath" + bean.sFilePath);
		LogUtil.info("MaterialMusicActivity", "bean.materialOldVerCode"
				+ bean.materialOldVerCode);
		LogUtil.info("MaterialMusicActivity", "bean.materialVerCode"
				+ bean.materialVerCode);
		LogUtil.info("MaterialMusicActivity", "bean.fileSize" + bean.fileSize);
		LogUtil.info("MaterialMusicActivity", "filePath" + bean.sFilePath
				+ File.separator + bean.sFileName);

		String zipName = bean.sFileName;
		String zipPath = bean.sFilePath;
		String filePath = zipPath + File.separator + zipName;
		String fileSizePath = filePath + ".size";

		LogUtil.info("MaterialMusicActivity", "filePath" + filePath);
		LogUtil.info("MaterialMusicActivity", "zipPath" + zipPath);
		LogUtil.info("MaterialMusicActivity", "zipName" + zipName);

		LogUtil.info("MaterialMusicActivity", "解压完成状态");

		bean.downloadLength = 0;

		Bundle bundle = new Bundle();
		bundle.putInt("materialID", Integer.parseInt(bean.materialID));
		bundle.putInt("materialType", bean.materialType);
		Message msg1 = Message.obtain();
		msg1.setData(bundle);
		msg1.what = 4;
		messageHandler.sendMessage(msg1);
	}

	/**
	 * The reload button skips the cache and, unlike loadMaterials, requests even when the music
	 * list already has rows.
	 */
	@Override
	public void onClick(View v) {
		int btnId = v.getId();
		if (btnId == R.id.btn_reload_material_list) {
			if (NetworkUtil.isConnected(this)) {
				loadingDialog.show();
				requestOperationPage();
			} else {
				ToastUtil.show(R.string.network_bad, -1, 0);
			}
		}
	}

	/**
	 * Taps are ignored while a preview dialog is open. With one header, list position 1 maps to
	 * row 0, and a tap on the header itself maps to -1 and is dropped.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		if (isPreviewing) {
			return;
		}

		// The list's positions count the header first; the row index then serves the adapter.
		i -= musicListView.getHeaderViewsCount();
		if (i < 0) {
			return;
		}
		Material material = musicAdapter.getMaterial(i);
		// An item still flagged new is saved to the music table and unflagged, so the next parse
		// of the JSON also clears its flag.
		if (material.getIs_new() == 1) {
			musicDao.save(material);
			material.setIs_new(0);
			musicAdapter.notifyDataSetChanged();
		}

		showMusicPreview(material);
	}

	/**
	 * Builds and shows a preview dialog for one music item. Dismissing it clears the player
	 * callback, stops the player and resets isPreviewing. Every player callback returns early once
	 * the dialog is gone. The play button's selected state means playing.
	 */
	private void showMusicPreview(final Material musicMaterial) {
		isPreviewing = true;
		final Dialog dialog = new BaseDialog(this, R.style.fade_dialog_style);

		LayoutInflater factory = LayoutInflater.from(this);
		View playMusicView = factory.inflate(R.layout.dialog_play_music, null);
		TextView titleTextView = (TextView) playMusicView.findViewById(R.id.tv_music_title);
		final TextView loadingTextView = (TextView) playMusicView.findViewById(R.id.tv_loading);
		Button closeButton = (Button) playMusicView.findViewById(R.id.bt_close);
		final TextView startTimeTextView = (TextView) playMusicView.findViewById(R.id.tv_start);
		final TextView endTimeTextView = (TextView) playMusicView.findViewById(R.id.tv_end);
		final SeekBar seekBar = (SeekBar) playMusicView.findViewById(R.id.progressbar);
		final Button playPauseButton = (Button) playMusicView.findViewById(R.id.bt_play);

		dialog.setContentView(playMusicView);
		dialog.setCanceledOnTouchOutside(false);
		// Clearing the callback before stopping keeps late player events from updating views of a
		// closed dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				musicPlayer.setCallback(null);
				musicPlayer.stop();
				isPreviewing = false;
			}
		});

		titleTextView.setText(musicMaterial.getMaterial_name());
		startTimeTextView.setText(SystemUtility.formatMsecToMinuteAndMsec(0));
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		playPauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between pause and play and keeps the button's selected state matching
				// the player.
				if (playPauseButton.isSelected()) {
					playPauseButton.setSelected(false);
					musicPlayer.pause();
				} else {
					playPauseButton.setSelected(true);
					musicPlayer.play();
				}
			}
		});

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Only a finished drag seeks: progress 40 becomes 0.4 of the track, and the button is
			// shown as playing.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				float duration = seekBar.getProgress() / 100F;
				musicPlayer.seekTo(duration);

				playPauseButton.setSelected(true);
			}
		});

		musicPlayer.setCallback(new MusicPlayer.MusicPlayerCallback() {

			@Override
			public void onProgress(MediaPlayer mediaPlayer, float vs) {
				// vs is the played fraction; for example 0.5 of a 180000 ms track shows 90000 ms
				// and sets the seek bar to 50.
				if (vs == 0 || !dialog.isShowing()) {
					return;
				}

				String progress = SystemUtility.formatMsecToMinuteAndMsec((int) (mediaPlayer.getDuration() * vs));
				startTimeTextView.setText(progress);
				seekBar.setProgress((int) (vs * 100));
			}

			@Override
			public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
				if (!dialog.isShowing()) {
					return;
				}

				LogUtil.debug("MaterialMusicActivity", "onBufferingUpdate:" + mediaPlayer.getDuration() + "---" + i);
				String duration = endTimeTextView.getText().toString();
				// The total time is filled in only while the "--/--" placeholder that onError
				// writes is showing.
				if ("--/--".equals(duration)) {
					String time = SystemUtility.formatMsecToMinuteAndMsec(mediaPlayer.getDuration());
					endTimeTextView.setText(time);
				}

				if (loadingTextView.getVisibility() == View.VISIBLE) {
					String statString = getString(R.string.playing_music_preview_time);
					loadingTextView.setText(statString);
				}

				if (i >= 0 && i <= 100) {
					seekBar.setSecondaryProgress(i);
				}
			}

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				if (!dialog.isShowing()) {
					return;
				}

				// Starting play again on completion loops the preview while the dialog stays open.
				musicPlayer.play();
			}

			@Override
			public void onError(MediaPlayer mediaPlayer) {
				if (!dialog.isShowing()) {
					return;
				}

				// Writing the placeholder lets the next buffering update fill in the duration
				// again and brings back the loading text.
				endTimeTextView.setText("--/--");
				if (loadingTextView.getVisibility() == View.GONE) {
					loadingTextView.setVisibility(View.VISIBLE);
				}
				seekBar.setSecondaryProgress(0);
			}
		});

		LogUtil.debug(null, "音乐远程地址：" + musicMaterial.getMaterial_pic());

		// A local file at getMusicPath is played directly; otherwise the remote address in
		// getMaterial_pic is opened with the second argument true. The path must not be null,
		// since File's constructor rejects null.
		String filePath = musicMaterial.getMusicPath();
		File file = new File(filePath);
		if (file.exists()) {
			musicPlayer.open(filePath, false);
			loadingTextView.setVisibility(View.GONE);
		} else {
			musicPlayer.open(musicMaterial.getMaterial_pic(), true);
			loadingTextView.setVisibility(View.VISIBLE);
		}
		// The dialog opens in the playing state, matching the open call above.
		playPauseButton.setSelected(true);
		dialog.show();
	}

	/**
	 * A pull-to-refresh always asks the server when online; offline, the spinner is stopped and a
	 * network toast is shown.
	 */
	@Override
	public void onRefresh() {
		if (NetworkUtil.isConnected(this)) {
			refreshLayout.setEnabled(true);
			refreshLayout.setRefreshing(true);
			requestOperationPage();
		} else {
			if (musicListView != null) {
				refreshLayout.setRefreshing(false);
			}
			ToastUtil.show(R.string.network_bad, -1, 0);
		}
	}

	/**
	 * Opens the chosen material with editorMode, and once the task reports an Intent, returns it
	 * with result code 1 and closes this page.
	 */
	@Override
	public void onMaterialSelected(MusicAdapter musicAdapter, Material material) {
		new MaterialOpenTask(this, material, new MaterialOpenTask.MaterialOpenCallback() {

			@Override
			public void onOpen(Intent data) {
				setResult(1, data);

				finish();
			}
		}, editorMode).start();
	}

	/**
	 * Closing goes through VideoEditorApplication.finishActivity rather than the default back
	 * handling.
	 */
	@Override
	public void onBackPressed() {
		VideoEditorApplication.finishActivity(this);
	}

	/**
	 * Sends the stop action to PlayService through startService, which delivers the intent to the
	 * service.
	 */
	public void stopPlayService() {
		Intent intent2 = new Intent();
		intent2.setClass(activity, PlayService.class);
		intent2.setAction("com.obsavel.videoeditor.ACTION_MEDIA_STOP_SERVICE");
		activity.startService(intent2);
		activity.startService(intent2);
	}

	/**
	 * Forwards to case 7 so the row views are updated on the handler's main thread whatever thread
	 * calls this.
	 */
	@Override
	public void onMusicProgress(MusicInfoBean musicInfoBean) {
		Message msg = messageHandler.obtainMessage();
		msg.getData().putSerializable("musicInfoBean", musicInfoBean);
		msg.what = 7;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Forwards to case 6 on the handler's thread.
	 */
	@Override
	public void onMusicPrepared(MediaPlayer mediaPlayer, MusicInfoBean musicInfoBean) {
		Message msg = messageHandler.obtainMessage();
		msg.getData().putSerializable("musicInfoBean", musicInfoBean);
		msg.what = 6;
		messageHandler.sendMessage(msg);
	}


	@Override
	public void onMusicError(MusicInfoBean musicInfoBean) {

	}

	/**
	 * Posts case 9 with only the musicInfoBean in the bundle.
	 */
	@Override
	public void onMusicReset(MusicInfoBean musicInfoBean) {
		Message msg = Message.obtain();
		msg.getData().putSerializable("musicInfoBean", musicInfoBean);
		msg.what = 9;
		messageHandler.sendMessage(msg);
	}

	/**
	 * Posts case 8 with the id stored as an int.
	 */
	@Override
	public void onMusicStopped(int material_id) {
		Message msg = Message.obtain();
		msg.what = 8;
		msg.getData().putInt("material_id", material_id);
		messageHandler.sendMessage(msg);
	}

	/**
	 * Posts case 9 with the id, which resets the row to its idle look.
	 */
	@Override
	public void onMusicFinished(int material_id) {
		Message msg = Message.obtain();
		msg.getData().putInt("material_id", material_id);
		msg.what = 9;
		messageHandler.sendMessage(msg);
	}

	/**
	 * onStop has normally unregistered the receiver already, and Android throws
	 * IllegalArgumentException for an unregistered receiver; the catch absorbs that.
	 */
	@Override
	public void onDestroy() {
		try {
			unregisterReceiver(adReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered on every start and unregistered on every stop.
		IntentFilter filter = new IntentFilter();
		// Listens for the two ad broadcasts handled by adReceiver.
		filter.addAction("ad_install_material");
		filter.addAction("ad_download_to_gp");
		registerReceiver(adReceiver, filter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(adReceiver);
	}

	/**
	 * Shared by all four adapters; every ad click leads to showAdDialog.
	 */
	private View.OnClickListener adClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showAdDialog();
		}
	};

	/**
	 * Shows the ad dialog only if either ad singleton has an ad loaded, else an error toast.
	 * Setting AD_DIALOG_SHOW_ID to 12 marks the dialog as opened here, which the receiver checks
	 * before reacting.
	 */
	private void showAdDialog() {
		boolean isHasAd = BaiDuAdMaterialPro.getInstance()
				.isLoaded()
				|| AdTimingMaterialProAd
				.getInstance().isLoaded();
		if (!isHasAd) {
			ToastUtil.show(
					R.string.network_connect_error, -1, 0);
		} else {
			AdConfig.AD_DIALOG_SHOW_ID = 12;
			adDialog = new MaterialExportAdDialog(activity,
					R.style.fade_dialog_style);
			adDialog.show();
		}
	}

	/**
	 * Handles the two ad broadcasts registered in onStart; both only dismiss or show dialogs.
	 */
	private BroadcastReceiver adReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.verbose("test", "Shareactity has reached ");
			String action = intent.getAction();
			//安装素材应用
			if (action
					.equals("ad_install_material")) {
				// The message dialog is dismissed only when the material lock ad pref is set and
				// the dialog is showing.
				if (UserPrefs.isMaterialLockAd(context)) {
					if (null != gpDownloadDialog) {
						if (gpDownloadDialog.isShowing()) {
							gpDownloadDialog.dismiss();
						}
					}
				}
			} else if (action.equals("ad_download_to_gp")) {
				// Acts only when this page opened the ad dialog: the dialog is closed and a
				// message built from the app name is shown, kept in gpDownloadDialog for later
				// dismissal.
				if (AdConfig.AD_DIALOG_SHOW_ID == 12) {
					if (null != adDialog) {
						if (adDialog.isShowing()) {
							adDialog.dismiss();
						}
					}
					String msg = String
							.format(getString(R.string.gp_down_success_dialog_3),
									context.getResources().getString(
											com.aiming.mdt.R.string.app_name));
					gpDownloadDialog = DialogUtil
							.showMessageDialog(activity,
									getString(R.string.gp_down_success_dialog_title),
									msg, true, false, "back_show");
				}
			}
		}
	};

}
