/*
 * Shows a paged grid of downloadable theme materials, taken from the community API or from a
 * cached first page, and tracks download progress and ad dialogs for them. Loading starts only
 * once the view exists and the fragment is visible. requestThemes sends the request,
 * VideoShowActionApiCallBake receives the body, and every later UI change goes through
 * messageHandler by message code. A first page is parsed, gets its URLs prefixed and possibly an
 * ad slot on a worker thread, then replaces the adapter contents; later pages are appended.
 * Download callbacks and broadcast actions likewise post messages or open and close dialogs.
 */
package com.obsavel.videoeditor.draftbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.BaseFragment;
import com.obsavel.videoeditor.activity.MaterialExportAdDialog;
import com.obsavel.videoeditor.activity.ThemeVideoPriviewDialogActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.adapter.MaterialThemeAdapter;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdMobMaterialListAd;
import com.obsavel.videoeditor.ads.AdMobMaterialListAdDef;
import com.obsavel.videoeditor.ads.AdTimingMaterialListAd;
import com.obsavel.videoeditor.ads.AdTimingMaterialProAd;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialPro;
import com.obsavel.videoeditor.ads.BaiduAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialList;
import com.obsavel.videoeditor.ads.FaceBookAdMaterialListDef;
import com.obsavel.videoeditor.ads.handle.MaterialListAdHandle;
import com.obsavel.videoeditor.bean.ThemeRequestParam;
import com.obsavel.videoeditor.control.CacheCodeManager;
import com.obsavel.videoeditor.db.MaterialDbHelper;
import com.obsavel.videoeditor.gsonentity.Material;
import com.obsavel.videoeditor.gsonentity.MaterialResult;
import com.obsavel.videoeditor.gsonentity.SiteInfoBean;
import com.obsavel.videoeditor.materialdownload.DownloadStorage;
import com.obsavel.videoeditor.materialdownload.MaterialDownloadListener;
import com.obsavel.videoeditor.tool.AdConfig2;
import com.obsavel.videoeditor.tool.LoadingDialog;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.util.superlistviewandgridview.OnMoreListener;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题Fragment
 *
 */
@SuppressLint("ValidFragment")
public class MaterialThemeFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
		AdapterView.OnItemClickListener, VSApiInterFace, MaterialDownloadListener,
		OnMoreListener {

	private SuperHeaderGridview gridView;
	private RelativeLayout noDataLayout;
	private Button reloadButton;

	private MaterialThemeAdapter adapter;
	private Dialog purchaseDialog;
	private Dialog successDialog;
	private Activity activity;
	private Context context;
	private VSCommunityRequest communityRequest;
	private LoadingDialog loadingDialog;
	private String jsonResult;
	/**
	 * Server cursor for paging. Zero asks for the first page, and each parsed response replaces it
	 * with the nextStartId from the JSON, which requestThemes sends on the next call.
	 */
	private int nextStartId = 0;
	private int categoryType = 0;
	private int categoryMaterialId;
	public Handler handler;
	private boolean isThemeList;
	/**
	 * Set once a visibility-triggered load has started, so later visibility changes don't load
	 * again. The constructor, onAttach and onDestroyView clear it.
	 */
	private boolean needReload;
	private boolean viewCreated = false;
	private boolean userVisible = false;
	/**
	 * Number of pages the grid is taken to hold. onLoadMore compares it with the last visible
	 * position divided by pageSize, and each full reload resets it to 1.
	 */
	private int pageIndex = 1;
	private int pageSize = 50;
	/**
	 * 0 means the response replaces the list and is cached (message 10); 1 means it is appended
	 * (message 11).
	 */
	private int requestType;

	/**
	 * firstRequest records that the tracked request event was sent. reportedSuccess records
	 * whether the success event was sent for the current list, and it is passed to the adapter.
	 */
	private boolean firstRequest = false;
	private boolean reportedSuccess = false;
	/**
	 * Lets message 20 open the preview at most once for this fragment instance.
	 */
	private boolean canPreview = true;
	private boolean trackEvents;
	/**
	 * newMaterials holds the page appended most recently; materials is the full list, replaced by
	 * message 1537 and extended by message 11.
	 */
	private ArrayList<Material> newMaterials;
	private ArrayList<Material> materials;
	private MaterialDbHelper materialDb;

	//广告
	private RelativeLayout adBannerLayout;
	private ImageView closeBannerButton;
	private MaterialExportAdDialog adDialog;

	// 定义一个空的构造函数，这是我们在ViewPager需要的（或者Fragment栈）
	// ，或者任何时候Android状态被保存/恢复。
	public MaterialThemeFragment() {
	}

	/**
	 * The context must be an Activity because it is cast directly, and isThemeList is unboxed into
	 * a boolean field, so a null would throw.
	 */
	public MaterialThemeFragment(Context context, int categoryType,
			Boolean isThemeList, boolean trackEvents) {
		this.trackEvents = trackEvents;
		LogUtil.v("MaterialThemeFragment", categoryType + "===>initFragment");
		this.context = context;
		activity = (Activity) context;
		needReload = false;
		this.categoryType = categoryType;
		this.isThemeList = isThemeList;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_material_theme,
				container, false);
		// The no-argument constructor leaves context null, so this falls back to the host activity
		// and then to the application.
		if(context == null){
			context = getActivity();
		}
		if (context == null) {
			context = VideoEditorApplication.getInstance();
		}

		// Views and the loading dialog are set up before loadThemes because it may show the dialog
		// or change noDataLayout.
		initViews(inflater, rootView);
		loadingDialog = LoadingDialog.create(context);
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		viewCreated = true;
		// TODO 查看Fragment生命周期
		loadThemes();
		// loadThemes only posts messages or starts an async request, so the banner view exists by
		// the time refreshView changes it.
		initBanner(rootView);
		return rootView;
	}

	private void loadThemes() {
		// Needs both a created view and visibility; whichever of onCreateView and
		// setUserVisibleHint runs second performs the load.
		if (!viewCreated || !userVisible) {
			return;
		}
		// Uses the cached first page only when its cache code matches the current one, no later
		// page has been fetched, and the cache is not empty. The cache is then replayed through
		// message 10 as if it had just arrived.
		if (UserPrefs.getThemeCacheCode(activity) == CacheCodeManager.materialThemeCacheCode
				&& nextStartId == 0 && !UserPrefs.getThemeList(activity).isEmpty()) {
			jsonResult = UserPrefs.getThemeList(activity);
			LogUtil.v("MaterialThemeFragment", jsonResult.toString());
			Message msg = new Message();
			msg.what = 10;
			messageHandler.sendMessage(msg);
		} else {
			if (NetworkUtil.isConnected(context)) {
				noDataLayout.setVisibility(View.GONE);
				// A network load runs only for an empty grid, so coming back to a filled tab
				// doesn't reset it.
				if (adapter == null || adapter.getCount() == 0) {
					nextStartId = 0;
					loadingDialog.show();
					pageIndex = 1;
					requestType = 0;
					needReload = true;
					if (trackEvents) {
						firstRequest = true;
						MobclickAgent.onEvent(context, "MATERIAL_REQUEST",
								"MaterialTheme");
					}
					requestThemes();
				}
			} else {
				// When offline with items already shown, the list stays as it is and only the
				// loading dialog closes.
				if (adapter == null || adapter.getCount() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
					ToastUtil.show(R.string.network_bad);
				}
				dismissLoading();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Id of the material to open in preview when it appears in a loaded page (see
			// dispatchMaterial). A missing argument or bundle leaves it 0.
			categoryMaterialId = bundle.getInt("category_material_id");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		needReload = false;
		context = this.activity;
		this.activity = activity;
		handler = new Handler();
		super.onAttach(activity);
		// The database helper is used by the adapter built in initViews and by the per-item check
		// for materials already stored.
		materialDb = new MaterialDbHelper(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The application keeps a single download listener, so the visible tab takes it back on
		// resume and redraws download states.
		if (userVisible) {
			VideoEditorApplication.getInstance().materialDownloadListener = this;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		MobclickAgent.onResume(activity);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(activity);
	}

	private void initViews(LayoutInflater inflater, View view) {
		gridView = (SuperHeaderGridview) view
				.findViewById(R.id.lv_theme_list_material);
		gridView.setRefreshListener(this);
		gridView.setRefreshColors(getResources().getColor(R.color.colorAccent), getResources()
				.getColor(R.color.colorAccent), getResources().getColor(
				R.color.colorAccent), getResources()
				.getColor(R.color.colorAccent));
		gridView.setOnMoreListener(this, 1);
		gridView.getList().setSelector(R.drawable.listview_select);
		// retryListener lets the adapter open the ad dialog from an item.
		adapter = new MaterialThemeAdapter(inflater, context, gridView,
				isThemeList, materialDb,retryListener);
		gridView.setAdapter(adapter);

		noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata_material);
		reloadButton = (Button) view.findViewById(R.id.btn_reload_material_list);
		reloadButton.setOnClickListener(this);
	}

	@Override
	public void onDestroyView() {
		// The receiver is registered in onStart; onStop, onDestroyView and onDestroy unregister
		// it. Unregistering a receiver that is not registered throws IllegalArgumentException,
		// which is why each call is wrapped.
		try{
			context.unregisterReceiver(adReceiver);
		}catch (Exception e){
			e.printStackTrace();
		}

		super.onDestroyView();
		needReload = false;
		// Reloads only the first list ad source found loaded, checked in this fixed order. It
		// clears that source's loaded flag and starts a fresh load so the next list gets a new ad.
		if (BaiduAdMaterialList.getInstance().isLoaded()) {
			if(Tools.isDebugMode(VideoEditorApplication.getInstance())){
				ToastUtil.show("加载素材列表广告：bd");
			}
			BaiduAdMaterialList.getInstance().setIsLoaded(false);
			BaiduAdMaterialList.getInstance().loadAd();
		} else if (FaceBookAdMaterialList.getInstace().isLoaded()) {
			if(Tools.isDebugMode(VideoEditorApplication.getInstance())){
				ToastUtil.show("加载素材列表广告：fb");
			}
			FaceBookAdMaterialList.getInstace().setIsLoaded(false);
			FaceBookAdMaterialList
					.getInstace()
					.initNativeAd(activity,
							AdTrafficControl.getInstace().getPlacementIdVersion(), "");
		} else if (FaceBookAdMaterialListDef.getInstace().isLoaded()) {
			if(Tools.isDebugMode(VideoEditorApplication.getInstance())){
				ToastUtil.show("加载素材列表广告：fb_def");
			}
			FaceBookAdMaterialListDef.getInstace().setIsLoaded(false);
			FaceBookAdMaterialListDef
					.getInstace()
					.initNativeAd(activity,
							AdTrafficControl.getInstace().getPlacementIdVersion(), "");
		} else if (AdMobMaterialListAd.getInstance().isLoaded()) {
			if(Tools.isDebugMode(VideoEditorApplication.getInstance())){
				ToastUtil.show("加载素材列表广告：am");
			}
			AdMobMaterialListAd.getInstance().setIsLoaded(false);
			AdMobMaterialListAd.getInstance().initAds(activity, "");
		} else if (AdMobMaterialListAdDef.getInstance().isLoaded()) {
			if(Tools.isDebugMode(VideoEditorApplication.getInstance())){
				ToastUtil.show("加载素材列表广告：am_def");
			}
			AdMobMaterialListAdDef.getInstance().setIsLoaded(false);
			AdMobMaterialListAdDef.getInstance().initAds(activity, "");
		}else if(AdTimingMaterialListAd.getInstance().isLoaded()){
			if(Tools.isDebugMode(VideoEditorApplication.getInstance())){
				ToastUtil.show("加载素材列表广告：adtiming");
			}
			AdTimingMaterialListAd.getInstance().setIsLoaded(false);
			AdTimingMaterialListAd.getInstance().onLoadAd(activity,"");
		}
	}

	@Override
	public void onStart() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Listens for the four actions that adReceiver handles.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("ad_install_material");
		intentFilter.addAction("ad_up");
		intentFilter.addAction("ad_install_PRO");
		intentFilter.addAction("ad_download_to_gp");
		context.registerReceiver(adReceiver, intentFilter);
		super.onStart();
	}

	/** Each start registers the receiver, so each stop unregisters it. */
	@Override
	public void onStop() {
		super.onStop();
		context.unregisterReceiver(adReceiver);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Becoming visible also hands the app-wide download listener to this fragment, so progress
		// messages reach the tab the user sees.
		if (isVisibleToUser) {
			userVisible = true;
			VideoEditorApplication.getInstance().materialDownloadListener = this;
		} else {
			userVisible = false;
		}
		// Loads once per needReload cycle. If the view isn't created yet, loadThemes returns early
		// and onCreateView repeats the call.
		if (isVisibleToUser && !needReload && context != null) {
			needReload = true;
			if (activity == null) {
				if (getActivity() == null)
					return;
				activity = getActivity();
			}
			loadThemes();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void requestThemes() {
		// When offline, an empty grid shows the no-data layout and stops the swipe spinner; a
		// filled grid is left untouched.
		if (!NetworkUtil.isConnected(context)) {
			if (adapter == null || adapter.getCount() == 0) {
				noDataLayout.setVisibility(View.VISIBLE);
				if (gridView != null) {
					gridView.getSwipeToRefresh().setRefreshing(false);
				}
				ToastUtil.show(R.string.network_bad);
				dismissLoading();
			}
		} else {
			try {
				ThemeRequestParam param = new ThemeRequestParam();
				// nextStartId is 0 for a first page or a refresh, and the last response's value
				// for load more.
				param.setStartId(nextStartId);
				param.setActionId("/themeClient/getThemes.htm");
				param.setLang(VideoEditorApplication.language);
				param.setMaterialType("5,14");
				param.setOsType("1");
				param.setPkgName(VideoEditorApplication.packageName);
				param.setVersionCode(VideoEditorApplication.versionCode
						+ "");
				param.setVersionName(VideoEditorApplication.versionName);
				param.setScreenResolution(VideoEditorApplication.screenWidth + "*"
						+ VideoEditorApplication.screenHeight);
				param.setIsClientVer(1);
				communityRequest = VSCommunityRequest.getInstance();
				// This fragment is registered as the callback, so the response arrives through
				// VideoShowActionApiCallBake.
				communityRequest.putParam(param, getActivity(), this);
				communityRequest.sendRequest("/themeClient/getThemes.htm");
			} catch (Exception e) {
				e.printStackTrace();
				dismissLoading();
			}
		}
	}

	@Override
	public void VideoShowActionApiCallBake(String actionId, int resultCode,
			String msg) {
		LogUtil.i("AppStoreFragment", String.format(
				"actionID = %d and msg = %s", resultCode, msg));

		// Any other action only closes the loading dialog, and the list keeps its state. A failed
		// result keeps the last response and posts message 2.
		if (actionId.equals("/themeClient/getThemes.htm")) {
			try {
				if (resultCode == 1) {
					jsonResult = msg;
					LogUtil.i("MaterialThemeFragment", "result" + msg);
					// Only responses to a first-page request are cached, so the cache holds the
					// start of the list that loadThemes and the ad_up broadcast replay.
					if (requestType == 0) {
						UserPrefs.setThemeList(activity, jsonResult);
						messageHandler.sendEmptyMessage(10);
					} else {
						messageHandler.sendEmptyMessage(11);
					}
				} else {
					LogUtil.i("MaterialThemeFragment", "获取失败,没有更新......");
					messageHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				// A parse or dispatch error is handled like a failed request.
				e.printStackTrace();
				messageHandler.sendEmptyMessage(2);
			}
		} else {
			dismissLoading();
		}
	}

	/**
	 * Posts message 20 for the material whose id matches categoryMaterialId, so a page that
	 * contains it opens its preview. It is also called from the worker thread, which is why it
	 * posts a message rather than starting the activity.
	 */
	private void dispatchMaterial(Material material) {
		if (material.getId() == categoryMaterialId && messageHandler != null) {
			Message message = messageHandler.obtainMessage();
			message.what = 20;
			message.obj = material;
			messageHandler.sendMessage(message);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after the fragment has left its activity are dropped, for
			// example a response that lands after the screen was closed.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			switch (msg.what) {
			// Sent by the worker thread started in message 10 once the page is prepared.
			case 1537:
				materials = (ArrayList<Material>) msg.obj;
				refreshView();
				break;
			case 20:
				if (canPreview) {
					canPreview = false;
					Intent intent = new Intent(context,
							ThemeVideoPriviewDialogActivity.class);
					intent.putExtra("material", (Material) msg.obj);
					// Request code 8 is passed through; onActivityResult only calls super.
					startActivityForResult(intent, 8);
				}
				break;
			case 10:// 获取成功
				dismissLoading();
				// An empty body shows the no-data state only when the grid is empty.
				if (jsonResult != null && !jsonResult.equals("")) {
					// 有数据，隐藏对话框
					noDataLayout.setVisibility(View.GONE);
					try {
						JSONObject dataJson = new JSONObject(jsonResult);
						// When interface_url is present, it updates the app-wide URL and its flag;
						// a present but empty value clears the flag.
						if (dataJson.has("interface_url")) {
							VideoEditorApplication.interfaceUrl = dataJson
									.getString("interface_url");
							if (!TextUtils
									.isEmpty(VideoEditorApplication.interfaceUrl)) {
								VideoEditorApplication.hasInterfaceUrl = true;
							} else {
								VideoEditorApplication.hasInterfaceUrl = false;
							}
						}
						// A missing nextStartId throws here, and the response is handled as a
						// failure through message 2.
						nextStartId = dataJson.getInt("nextStartId");
					} catch (JSONException e1) {
						e1.printStackTrace();
						messageHandler.sendEmptyMessage(2);
						break;
					}
				} else {
					if (adapter == null || adapter.getCount() == 0) {
						noDataLayout.setVisibility(View.VISIBLE);
						// 提示网络问题
						ToastUtil.show(R.string.network_bad);
					}
					break;
				}
				// Gson parses the same body again, this time into typed materials.
				MaterialResult bean = new Gson().fromJson(jsonResult,
						MaterialResult.class);
				final String resourceUrl = bean.getResource_url();
				final ArrayList<Material> pageMaterials = bean.getMateriallist();

				// Recomputed for every first page: true only when this fragment tracks events and
				// a tracked request was made.
				reportedSuccess = false;
				if (trackEvents && firstRequest) {
					reportedSuccess = true;
					MobclickAgent.onEvent(context,
							"MATERIAL_RECEIVE_SUCCESS","MaterialTheme");
					LogUtil.v("isShowOnce",
							"==============1111111111111111============");
				}
				// Prefixing, database lookups and the download-state update run off the UI thread,
				// and the list is handed back through message 1537.
				new Thread(new Runnable() {
					@Override
					public void run() {
						prefixResourceUrl(resourceUrl, pageMaterials);
						if (messageHandler != null) {
							messageHandler.sendMessage(messageHandler.obtainMessage(1537, pageMaterials));
						}
					}
				}).start();
				break;
			case 11:// 上拉加载更多
				dismissLoading();
				noDataLayout.setVisibility(View.GONE);
				JSONObject dataJson;
				try {
					dataJson = new JSONObject(jsonResult);
					if (dataJson.has("interface_url")) {
						VideoEditorApplication.interfaceUrl = dataJson
								.getString("interface_url");
						if (!TextUtils
								.isEmpty(VideoEditorApplication.interfaceUrl)) {
							VideoEditorApplication.hasInterfaceUrl = true;
						} else {
							VideoEditorApplication.hasInterfaceUrl = false;
						}
					}
					nextStartId = dataJson.getInt("nextStartId");
				} catch (JSONException e1) {
					e1.printStackTrace();
					messageHandler.sendEmptyMessage(2);
					break;
				}
				bean = new Gson().fromJson(jsonResult,
						MaterialResult.class);
				String resource_url = bean.getResource_url();
				newMaterials = bean.getMateriallist();
				// Unlike a first page, an appended page is prefixed on the UI thread and gets no
				// ad entry.
				int size = newMaterials.size();

				Material material;
				for (int j = 0; j < size; j++) {
					material = newMaterials.get(j);
					dispatchMaterial(material);
					material.setMaterial_icon(resource_url
							+ material.getMaterial_icon());
					material.setMaterial_pic(resource_url
							+ material.getMaterial_pic());
					if (materialDb.findById(material.getId()) != null) {
						material.setIs_new(0);
					}
				}
				DownloadStorage.updateDownloadStates(context, newMaterials);
				// materials must already hold the first page from message 1537. The adapter
				// receives only the new page, to append it.
				materials.addAll(newMaterials);
				adapter.setMaterialList(newMaterials, true, reportedSuccess);
				gridView.hideMoreProgress();
				break;
			case 2:// 获取失败
				dismissLoading();
				if (gridView != null) {
					gridView.hideMoreProgress();
					gridView.getSwipeToRefresh().setRefreshing(false);
				}
				// The no-data layout appears only when there is neither a stored response nor any
				// item; the toast is shown on every failure.
				if (jsonResult == null || jsonResult.equals("")) {
					if (adapter == null || adapter.getCount() == 0) {
						// 无数据提示
						noDataLayout.setVisibility(View.VISIBLE);
					}
				}
				// 提示网络问题
				ToastUtil.show(R.string.network_bad, -1, 0);
				break;
			case 3:// 下载失败状态
				SiteInfoBean bean2 = (SiteInfoBean) msg.getData()
						.getSerializable(("item"));
				if (bean2 == null) {
					return;
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if (gridView != null) {
					// Item views are found by tag: "play" plus the material id for the icon,
					// "process" plus the id for the progress pie.
					ImageView hintImageView = (ImageView) gridView
							.findViewWithTag(("play" + bean2.materialID));
					if (hintImageView != null) {
						hintImageView.setVisibility(View.VISIBLE);
						hintImageView.setImageResource(R.drawable.ic_store_pause);
					}
				}
				// The remaining bytes must fit. With fileSize 1000 and downloadLength 400, at
				// least 600 must be available; otherwise the storage-full toast ends the handling.
				if ((DownloadStorage.getAvailableSize()) < (bean2.fileSize - (bean2.downloadLength))) {
					ToastUtil.show(R.string.download_sd_full_fail,-1,0);
					return;
				}
				if (!NetworkUtil.isConnected(context)) {
					ToastUtil.show(R.string.network_bad,-1,0);
				}
				break;
			case 4:// 下载完成
				Bundle bundle = msg.getData();
				int materialID = bundle.getInt("materialID");
				if (gridView != null) {
					ImageView hintImageView = (ImageView) gridView
							.findViewWithTag(("play" + materialID));
					if (hintImageView != null) {
						hintImageView.setVisibility(View.VISIBLE);
						hintImageView.setImageResource(R.drawable.ic_store_add);
					}
				} else {
					LogUtil.i("MaterialThemeFragment", "gv_album_list为空");
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					LogUtil.i("MaterialThemeFragment", "albumGridViewAdapter为空");
				}
				break;
			case 5:// 更新进度
				int materialID2 = msg.getData().getInt("materialID");
				int process = msg.getData().getInt("process");
				// The value is clamped to 100 for the pie view, and a value of 0 leaves the view
				// unchanged.
				if (process > 100) {
					process = 100;
				}
				if (gridView != null) {
					if (process != 0) {
						ProgressPieView hintImageView = (ProgressPieView) gridView
								.findViewWithTag(("process" + materialID2));
						if (hintImageView != null) {
							hintImageView.setProgress(process);
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	void refreshView() {
		// Every branch hides the banner. They differ only in whether the banner show event is
		// logged, which happens when the paid or recent check fails and the list isn't empty.
		if (VideoEditorApplication.isLiteVersion()) {
			if(UserPrefs.isVideoShowProDownloadSuccess(context)){
				adBannerLayout.setVisibility(View.GONE);
			}else{
				if(materials.size() > 0){
					MobclickAgent.onEvent(context, "MATERIAL_BANNER_SHOW","theme");
					adBannerLayout.setVisibility(View.GONE);
				}else{
					adBannerLayout.setVisibility(View.GONE);
				}
			}
		} else {
			if(UserPrefs.isGooglePlayRecent(activity)){
				adBannerLayout.setVisibility(View.GONE);
			}else{
				if(materials.size() > 0){
					MobclickAgent.onEvent(context, "MATERIAL_BANNER_SHOW","theme");
					adBannerLayout.setVisibility(View.GONE);
				}else{
					adBannerLayout.setVisibility(View.GONE);
				}
			}
		}
		// A first page replaces the whole grid, so the page count restarts at 1 and old items are
		// cleared before the full list is set.
		pageIndex = 1;
		adapter.clear();
		adapter.setMaterialList(materials, true, reportedSuccess);
		gridView.hideMoreProgress();
		// Storing the cache code after display marks the cached first page as valid for the next
		// loadThemes.
		UserPrefs.setThemeCacheCode(context,
				CacheCodeManager.materialThemeCacheCode);
	}

	/**
	 * Runs on a worker thread started from message 10. It rewrites the entries of the given list
	 * in place and may insert one ad entry, so the adapter must not receive this list until
	 * message 1537 arrives.
	 */
	private void prefixResourceUrl(String resourceUrl, ArrayList<Material> materials) {
		boolean isLockAd = false;
		for (int i = 0; i < materials.size(); i++) {
			Material m = materials.get(i);
			dispatchMaterial(m);
			// Each icon and picture path becomes resourceUrl followed by its relative path.
			m.setMaterial_icon(resourceUrl + m.getMaterial_icon());
			m.setMaterial_pic(resourceUrl + m.getMaterial_pic());
			// A material already present in the local database is no longer marked new.
			if (materialDb.findById(m.getId()) != null) {
				m.setIs_new(0);
			}
		}
		DownloadStorage.updateDownloadStates(context, materials);

		// Only one pay check applies, chosen in this order. The ad entry is inserted when the list
		// ad has loaded and that check reports no payment.
		if(VideoEditorApplication.getInstance().usePrimaryPayCheck()) {
			if(MaterialListAdHandle.getInstance().isAdSuccess() && !AdConfig2.isPrimaryPaid(context) ) {
				isLockAd = true;
			}
		}else if(VideoEditorApplication.getInstance().useSecondaryPayCheck()){
			if(MaterialListAdHandle.getInstance().isAdSuccess() && !AdConfig2.isSecondaryPaid(context) ) {
				isLockAd = true;
			}
		}else if(VideoEditorApplication.getInstance().useTertiaryPayCheck()){
			if(MaterialListAdHandle.getInstance().isAdSuccess() && !AdConfig2.isTertiaryPaid(context) ) {
				isLockAd = true;
			}
		}else{
			if(MaterialListAdHandle.getInstance().isAdSuccess() && (!UserPrefs.isGooglePlayRecent(activity))) {
				isLockAd = true;
			}
		}

		if(isLockAd){
			// Lists of fewer than two items get no ad.
			if(materials.size() < 2){
				return ;
			}
			int size = materials.size();
			int index = 0;
			// The index is 1 to size for up to three items and 1 to 3 otherwise, so the ad is
			// never first. With 2 items the index is 1 or 2, and 2 appends it after the last item.
			if(size <= 3){
				double d = Math.random()*(size);
				index = (int) d +1;
			}else{
				double d = Math.random()*(3);
				index = (int) d +1;
			}
			// The ad entry is a bare Material with only its ad type set to 1.
			Material m = new Material();
			m.setAdType(1);
			materials.add(index,m);
		}
	}

	@Override
	public void onDownloadProgress(Object object) {
		SiteInfoBean bean = (SiteInfoBean) object;
		if (bean == null) {
			return;
		}
		int k = bean.getProgress();
		// Raw progress is divided by 10, so 550 becomes 55. A non-numeric materialID makes
		// parseInt throw.
		k = k / 10;
		Message msg = messageHandler.obtainMessage();
		msg.getData().putInt("materialID", Integer.parseInt(bean.materialID));
		msg.getData().putInt("process", k);
		msg.what = 5;
		messageHandler.sendMessage(msg);
	}

	@Override
	public synchronized void onDownloadError(Exception e, String msg,
			Object object) {
		LogUtil.i("MaterialThemeFragment",
				"updateProcess(Exception e, String msg,Object object)");
		LogUtil.i("MaterialThemeFragment", "msg为" + msg);
		SiteInfoBean bean1 = (SiteInfoBean) object;
		if (bean1 == null) {
			return;
		}
		LogUtil.i("MaterialThemeFragment", "bean.materialID为" + bean1.materialID);
		LogUtil.i("MaterialThemeFragment", "bean.state为" + bean1.state);
		// Sets state 6 on the bean before handing it to message 3, which shows the pause icon and
		// checks free space and network.
		bean1.state = 6;
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		bundle.putSerializable("item", bean1);
		Message msg1 = Message.obtain();
		msg1.setData(bundle);
		msg1.what = 3;
		messageHandler.sendMessage(msg1);
	}

	@Override
	public void onDownloadFinish(Object object) {
		LogUtil.i("MaterialThemeFragment", "updateFinish");
		SiteInfoBean bean2 = (SiteInfoBean) object;
		LogUtil.i("MaterialThemeFragment", "materialID" + bean2.materialID);
		LogUtil.i("MaterialThemeFragment", "bean.sFileName" + bean2.sFileName);
		LogUtil.i("MaterialThemeFragment", "bean.sFilePath" + bean2.sFilePath);
		LogUtil.i("MaterialThemeFragment",
				"bean.materialOldVerCode" + bean2.materialOldVerCode);
		LogUtil.i("MaterialThemeFragment",
				"bean.materialVerCode" + bean2.materialVerCode);
		LogUtil.i("MaterialThemeFragment", "bean.fileSize" + bean2.fileSize);
		LogUtil.i(
				"MaterialThemeFragment",
				"filePath" + bean2.sFilePath + File.separator
						+ bean2.sFileName);
		String zipName = bean2.sFileName;
		String zipPath = bean2.sFilePath;
		final String filePath = zipPath + File.separator + zipName;
		final String mstrPath = zipPath + File.separator + zipName + ".size";
		LogUtil.i("MaterialThemeFragment", "filePath" + filePath);
		LogUtil.i("MaterialThemeFragment", "zipPath" + zipPath);
		LogUtil.i("MaterialThemeFragment", "zipName" + zipName);
		LogUtil.i("MaterialThemeFragment", "解压完成状态");
		// The download length is reset before message 4 swaps the item's icon and redraws the
		// grid.
		bean2.downloadLength = 0;
		Bundle bundle = new Bundle();
		bundle.putInt("materialID", Integer.parseInt(bean2.materialID));
		Message msg4 = Message.obtain();
		msg4.setData(bundle);
		msg4.what = 4;
		messageHandler.sendMessage(msg4);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_reload_material_list:
			if (NetworkUtil.isConnected(context)) {
				// The no-data reload button restarts from the first page with the loading dialog
				// shown.
				loadingDialog.show();
				pageIndex = 1;
				nextStartId = 0;
				requestType = 0;
				requestThemes();
			} else {
				ToastUtil.show(R.string.network_bad,-1,0);
			}
			break;
		default:
			break;
		}
	}

	private void dismissLoading() {
		// Dismisses only while the dialog is showing and its activity is neither finishing nor
		// destroyed.
		if (loadingDialog != null && loadingDialog.isShowing()
				&& activity != null && !activity.isFinishing()
				&& !VideoEditorApplication.isActivityDestroyed(activity)) {
			loadingDialog.dismiss();
		}
	}

	@Override
	public void onLoadMore(int maxLastVisiblePosition, int firstViewTop,
			int maxTop) {
		// Requests more only when the last visible position has reached the loaded page count.
		// With pageSize 50 and pageIndex 1, position 49 gives 0 and only hides the spinner.
		// Position 50 gives 1, which raises pageIndex to 2 and requests with requestType 1.
		if (maxLastVisiblePosition / pageSize >= pageIndex) {
			if (NetworkUtil.isConnected(context)) {
				pageIndex++;
				gridView.showMoreProgress();
				requestType = 1;
				requestThemes();
			} else {
				ToastUtil.show(R.string.network_bad,-1,0);
				// 停止刷新动画
				gridView.hideMoreProgress();
			}
		} else {
			gridView.hideMoreProgress();
		}
	}

	@Override
	public void onRefresh() {
		if (NetworkUtil.isConnected(context)) {
			// A pull to refresh restarts from the first page; if it fails, message 2 stops the
			// spinner.
			pageIndex = 1;
			nextStartId = 0;
			requestType = 0;
			requestThemes();
		} else {
			if (gridView != null) {
				gridView.getSwipeToRefresh().setRefreshing(false);
			}
			ToastUtil.show(R.string.network_bad, -1, 0);
		}
	}

	private void bannerClick() {
		MobclickAgent.onEvent(context, "MATERIAL_BANNER_CLICK",
				"theme");
		// The lite build opens the pro app listing. Otherwise, when online with subscriptions
		// enabled only the click event is logged, and any other case opens the purchase dialog.
		if (VideoEditorApplication.isLiteVersion()) {
			VideoEditorApplication.openProAppInMarket(getActivity(), "utm_source%3Dmaterial_banner");
		} else {
			if (NetworkUtil.isConnected(getActivity()) && VideoEditorApplication.isSubscriptionEnabled()) {
				MobclickAgent.onEvent(getActivity(),"SUB_PAGE_SUBSCRIBE_MONTH_CLICK","material_banner");
			} else {
				showPurchaseDialog();
			}
		}
	}

	private void closeBanner() {
		// Logs the same event as a shown banner, then hides it.
		MobclickAgent.onEvent(context, "MATERIAL_BANNER_SHOW","theme");
		adBannerLayout.setVisibility(View.GONE);
	}

	private void initBanner(View rootView){
		adBannerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_ad_banner_view);
		adBannerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击事件
				bannerClick();
			}
		});
		closeBannerButton = (ImageView) rootView.findViewById(R.id.iv_right);
		closeBannerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeBanner();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showPurchaseDialog() {
		MobclickAgent.onEvent(getActivity(),"PURCHASE_SHOW_INITIATE_WINDOW","material_banner");
		// The purchase dialog is built once and reused on later clicks.
		if (purchaseDialog == null) {
			purchaseDialog = DialogUtil.createPurchaseDialog(getActivity(), true, null, null, null);
		}
		purchaseDialog.show();
	}

	private void showAdDialog(){
		// 符合条件才弹出广告对话框：
		if(BaiDuAdMaterialPro.getInstance().isLoaded() ||AdTimingMaterialProAd.getInstance().isLoaded()){
			// This id tells adReceiver that an ad_download_to_gp broadcast belongs to this dialog,
			// so the receiver closes it and shows the success dialog.
			AdConfig.AD_DIALOG_SHOW_ID = 11;
			adDialog = new MaterialExportAdDialog(activity, R.style.fade_dialog_style);
			adDialog.show();
		} else {
			ToastUtil.show(R.string.network_connect_error,-1,0);
		}
	}
	//下载到gp的广播
	private BroadcastReceiver adReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.d("test", "Shareactity has reached ");
			String action = intent.getAction();
			// ad_up rebuilds the list from the cached first page through message 10 (jsonResult
			// holds only the last page loaded).
			if (action.equals("ad_up")) {
				jsonResult = UserPrefs.getThemeList(activity);
				messageHandler.sendEmptyMessage(10);
				adBannerLayout.setVisibility(View.GONE);
			}else if(action.equals("ad_install_material")){
				// After an install action, the success dialog is closed only when the lock-ad
				// preference is set.
				if (UserPrefs.isMaterialLockAd(context)) {
					if(successDialog != null && successDialog.isShowing()){
						successDialog.dismiss();
					}
				}
			}else if(action.equals("ad_download_to_gp")){
				if(AdConfig.AD_DIALOG_SHOW_ID == 11){//素材广告dialog弹出广告
					if(adDialog != null && adDialog.isShowing()){
						adDialog.dismiss();
					}
					String dialogMsg = String.format(
							getString(R.string.gp_down_success_dialog_3),
							context.getResources().getString(
									com.aiming.mdt.R.string.app_name));
					// Uses the fragment's context field rather than the receiver's parameter,
					// which shadows it here.
					successDialog = DialogUtil.showDialog(MaterialThemeFragment.this.context,
							getString(R.string.gp_down_success_dialog_title),
							dialogMsg, true, false, "back_show");
				}
			}
		}
	};

	/**
	 * Given to the adapter in initViews. A click from an item opens the ad dialog when a pro ad
	 * has loaded, and shows an error toast otherwise.
	 */
	private View.OnClickListener retryListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			showAdDialog();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			context.unregisterReceiver(adReceiver);
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
