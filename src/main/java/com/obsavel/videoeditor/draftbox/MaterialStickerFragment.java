/*
 * Shows a paged, pull-to-refresh grid of downloadable materials of one type, filled either from a
 * cached first page of the sticker list or from a background HTTP request to the material server.
 * Loading starts only once the view exists and the fragment is visible. The worker thread hands
 * the JSON to the handler as message 10 (replace the list) or 11 (append a page), and any failure
 * as message 2; the handler parses it with Gson, prefixes image URLs, syncs download states, may
 * insert one ad placeholder and refreshes the adapter. While visible, the fragment registers
 * itself as the app-wide download listener, and the download callbacks post messages 3, 4 and 5 to
 * the same handler, so that views are touched only there. A broadcast receiver registered between
 * onStart and onStop hides the banner, closes dialogs or shows a download-success dialog in answer
 * to ad events.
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
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.MaterialExportAdDialog;
import com.obsavel.videoeditor.activity.MaterialStickerDetailActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.adapter.MaterialListAdapter;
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
import com.obsavel.videoeditor.control.CacheCodeManager;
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
import com.obsavel.videoeditor.util.UrlUtil;
import com.obsavel.videoeditor.util.superlistviewandgridview.OnMoreListener;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.ConfigServer;

/**
 * The lint suppression is needed because the class has a constructor with arguments, which the
 * framework cannot call when it recreates the fragment; only the no-argument constructor is used
 * then.
 */
@SuppressLint("ValidFragment")
public class MaterialStickerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, MaterialDownloadListener, OnMoreListener {
    /**
     * Set by the constructor or by onAttach, and falls back to the application in onCreateView; it
     * is used for preferences, toasts and receiver registration.
     */
    private Context context;
    private Activity activity;

    /**
     * Last list JSON received, from the cache or the network; message 2 shows the no-data layout
     * only while this is still null or empty and the adapter is empty.
     */
    private String responseJson;
    private MaterialListAdapter adapter = null;
    /**
     * The full list shown by the adapter, including any ad placeholder inserted by message 10;
     * message 11 appends later pages to it.
     */
    private ArrayList<Material> materials;
    /**
     * Holds only the most recently fetched page, which is handed to the adapter on its own.
     */
    private ArrayList<Material> moreMaterials;//加载更多


    private SuperHeaderGridview materialGrid;
    private LoadingDialog loadingDialog;
    /**
     * Guards setUserVisibleHint against starting a second load; onAttach and onDestroyView clear
     * it, so after it is set, later visibility changes trigger no load until one of those runs.
     */
    private boolean loading;

    private Button reloadButton;
    private RelativeLayout noDataLayout;
    private int sourceType;//用于标识当前实例名字，调试使用

    /**
     * 视图是否已创建
     */
    private boolean viewCreated = false;


    private RelativeLayout bannerLayout;
    private ImageView bannerCloseImage;
    /**
     * Filled from the "category_material_id" argument; any listed material with this id opens its
     * detail page automatically through sendDetailMessage.
     */
    private int categoryMaterialId;
    /** The kind of material listed: stickers (1), or text styles or GIFs, which are listed alike. */
    private int materialType = 1;
    private Dialog purchaseDialog;

    /**
     * Kept in step with setUserVisibleHint; together with viewCreated it gates loadMaterials, and
     * onResume uses it to re-register the download listener.
     */
    private boolean visibleToUser = false;

    //加载更多
    private int pageIndex = 1;//当前页数
    /**
     * Also the divisor in onLoadMore that decides whether another page can exist.
     */
    private int pageSize = 50;//请求的数量

    /**
     * 展示详情页
     */
    private static final int MESSAGE_OPEN_DETAIL = 20;

    /**
     * 详情页控制，只能一次打开一个详情页
     */
    private boolean detailOpenable = true;

    /**
     * Passed unchanged to the adapter together with displayMode; the fragment itself never reads
     * them again.
     */
    private boolean adEnabled;
    private int displayMode;

    /**
     * Used when the framework recreates the fragment; context, activity, adEnabled and displayMode
     * then keep their defaults until onAttach and onCreateView fill the first two.
     */
    public MaterialStickerFragment() {
    }

    /**
     * The context must be an Activity, since it is cast without a check and a ClassCastException
     * follows otherwise.
     */
    @SuppressLint("ValidFragment")
    public MaterialStickerFragment(Context context, int source, Boolean adEnable, int showMode) {
        LogUtil.info("MaterialStickerFragment", source + "===>initFragment");

        this.context = context;
        activity = (Activity) context;
        sourceType = source;
        adEnabled = adEnable;
        displayMode = showMode;
    }

    /**
     * Refreshes context and activity from the real host and clears loading, so a reattached
     * fragment may load again when it becomes visible.
     */
    @Override
    public void onAttach(Activity activity) {
        LogUtil.info("MaterialStickerFragment", sourceType + "===>onAttach");
        this.activity = activity;
        context = this.activity;
        loading = false;
        super.onAttach(activity);
    }

    /**
     * Replaces at most one material-list ad: the networks are checked in a fixed order, and only
     * the first one found loaded has its flag cleared and a new load started, so a fresh ad is
     * ready the next time a list is built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.info("MaterialStickerFragment", sourceType + "===>onDestroyView");
        loading = false;
        // Each branch shows a debug-only toast naming the network before it reloads.
        if (BaiduAdMaterialList.getInstance().isLoaded()) {//百度广告
            if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                ToastUtil.show("加载素材列表广告：bd");
            }
            BaiduAdMaterialList.getInstance().setIsLoaded(false);
            BaiduAdMaterialList.getInstance().loadAd();
        } else if (FaceBookAdMaterialList.getInstace().isLoaded()) {//facebook广告
            if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                ToastUtil.show("加载素材列表广告：fb");
            }
            FaceBookAdMaterialList.getInstace().setIsLoaded(false);
            FaceBookAdMaterialList.getInstace().initNativeAd(activity,
                    AdTrafficControl.getInstace().getPlacementIdVersion(), "");
        } else if (FaceBookAdMaterialListDef.getInstace().isLoaded()) {//facebook广告
            if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                ToastUtil.show("加载素材列表广告：fb_def");
            }
            FaceBookAdMaterialListDef.getInstace().setIsLoaded(false);
            FaceBookAdMaterialListDef.getInstace().initNativeAd(activity,
                    AdTrafficControl.getInstace().getPlacementIdVersion(), "");
        } else if (AdMobMaterialListAd.getInstance().isLoaded()) {//admob广告

            if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                ToastUtil.show("加载素材列表广告：am");
            }
            AdMobMaterialListAd.getInstance().setIsLoaded(false);
            AdMobMaterialListAd.getInstance().initAds(activity, "");
        } else if (AdMobMaterialListAdDef.getInstance().isLoaded()) {//admob广告

            if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                ToastUtil.show("加载素材列表广告：am_def");
            }
            AdMobMaterialListAdDef.getInstance().setIsLoaded(false);
            AdMobMaterialListAdDef.getInstance().initAds(activity, "");
        } else if (AdTimingMaterialListAd.getInstance().isLoaded()) {//adtiming广告
            if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
                ToastUtil.show("加载素材列表广告：adtiming");
            }
            AdTimingMaterialListAd.getInstance().setIsLoaded(false);
            AdTimingMaterialListAd.getInstance().onLoadAd(activity, "");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LogUtil.info("MaterialStickerFragment", sourceType + "===>onDetach");
    }

    /**
     * The order of steps matters: initViews creates the grid, no-data layout and adapter, and the
     * loading dialog is created next, since loadMaterials uses all of them.
     */
    @Override// 定义在fragment类里的这是一段相当于本fragment版本的setContentView（）函数
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.info("MaterialStickerFragment", sourceType + "===>onCreateView");
        // 载入fragment的布局文件
        View rootView = inflater.inflate(R.layout.fragment_material_sticker, container, false);
        // A fragment built with the no-argument constructor reaches this point with context still
        // null unless onAttach ran; the host activity and then the application are the fallbacks.
        if (context == null) {
            context = getActivity();
        }
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }
        initViews(inflater, rootView);
        loadingDialog = LoadingDialog.create(context);//获取当前进度条对象
        loadingDialog.setCancelable(true);//设置物理按钮可以取消
        loadingDialog.setCanceledOnTouchOutside(false);
        // Set before loadMaterials so the gate there can pass when the fragment is already
        // visible.
        viewCreated = true;
        loadMaterials();
        // The banner views are bound after loadMaterials; the cache path only queues message 10,
        // and that message is handled after this method returns, by which time bannerLayout is
        // assigned.
        initBannerViews(rootView);
        return rootView;//实际返回的是视图对象
    }

    /**
     * Without arguments both fields keep their field defaults: categoryMaterialId 0 and
     * materialType 1.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            categoryMaterialId = bundle.getInt("category_material_id", -1);
            materialType = bundle.getInt("material_type", 1);
        }
    }

    /**
     * 仅当视图已创建且Fragment可见时才会去加载
     */
    private void loadMaterials() {
        // onCreateView and setUserVisibleHint both call this, so the call that comes second, once
        // both flags are true, does the actual load.
        if (!viewCreated || !visibleToUser) {
            return;
        }

        // The cache is used only for the sticker list's first page and only while the stored sticker
        // cache code still equals the current one. A changed code, any page after 1, or another
        // material type goes to the network instead.
        boolean cacheOk = materialType == 1 && CacheCodeManager.materialCacheCode == UserPrefs.getStickerCacheCode(activity)
                && pageIndex == 1;
        // An empty stored list counts as a cache miss even when the code matches, and the request
        // goes to the network.
        if (cacheOk && !UserPrefs.getStickerList(activity).isEmpty()) {
            responseJson = UserPrefs.getStickerList(activity);
            LogUtil.info("MaterialStickerFragment", responseJson.toString());
            // The message carries no object, so case 10 falls back to the responseJson field set
            // just above.
            Message msg = new Message();
            msg.what = 10;
            handler.sendMessage(msg);
        } else if (NetworkUtil.isNetworkAvailable(context)) {
            noDataLayout.setVisibility(View.GONE);
            // A list already on screen is not fetched again; only an empty adapter starts a fresh
            // first-page request with load type 0.
            if (adapter == null || adapter.getCount() == 0) {
                loadingDialog.show();
                pageIndex = 1;
                loading = true;
                fetchMaterialList(pageIndex, pageSize, materialType, 0);
            }
        } else {
            // Offline with items already shown keeps them and stays silent; the no-data layout and
            // toast appear only for an empty list.
            if (adapter == null || adapter.getCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                ToastUtil.show(R.string.network_bad);
            }
            dismissLoading();
        }
    }

    /**
     * 取消对话框
     */
    private void dismissLoading() {
        // Skips dismissing once the host activity is finishing or destroyed, when its window may
        // already be gone.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()
                    && activity != null
                    && !activity.isFinishing()
                    && !VideoEditorApplication.isActivityDestroyed(activity)) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 初始化控件对象
     *
     * @param rootView
     */
    public void initViews(LayoutInflater inflater, View rootView) {
        // Binds the grid, wires this fragment in as its refresh and load-more listener, and
        // creates the adapter, which receives adClickListener so an ad cell can open showAdDialog.
        materialGrid = (SuperHeaderGridview) rootView
                .findViewById(R.id.lv_emoji_list_material);
        materialGrid.setRefreshListener(this);
        materialGrid.setRefreshColors(getResources().getColor(R.color.orange), getResources().getColor(R.color.blue),
                getResources().getColor(R.color.green), getResources().getColor(R.color.red));

        materialGrid.setOnMoreListener(this, 1);
        materialGrid.getList().setSelector(R.drawable.listview_select);

        noDataLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_nodata_material);
        reloadButton = (Button) rootView
                .findViewById(R.id.btn_reload_material_list);
        adapter = new MaterialListAdapter(inflater, context, materialGrid, adEnabled, displayMode, adClickListener);
        materialGrid.setAdapter(adapter);

        reloadButton.setOnClickListener(this);
    }

    /**
     * The reload button appears only with the no-data layout; it always asks for page 1 with load
     * type 1, which replaces the whole list in message 10.
     */
    @Override
    public void onClick(View vId) {
        switch (vId.getId()) {
            case R.id.btn_reload_material_list:
                // 判断手机是否连接网络
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.show(R.string.network_bad, -1, 0);
                } else {
                    loadingDialog.show();//进度条显示
                    pageIndex = 1;
                    fetchMaterialList(pageIndex, pageSize, materialType, 1);
                }
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.info("MaterialStickerFragment", sourceType + "===>onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Becoming visible makes this fragment the application's single download listener, so download
     * callbacks reach the fragment the user is looking at.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.info("MaterialStickerFragment", sourceType + "===>setUserVisibleHint=" + isVisibleToUser);
        if (isVisibleToUser) {
            VideoEditorApplication videoEditorApplication = VideoEditorApplication.getInstance();
            videoEditorApplication.materialDownloadListener = this;
            visibleToUser = true;
        } else {
            visibleToUser = false;
        }
        // The load happens only on a visible transition while no load is in progress and a context
        // exists; loading is set first so a second call cannot start a duplicate request.
        if (isVisibleToUser && !loading && null != context) {
            loading = true;
            // If no activity is known yet and none is attached, the method returns before calling
            // super, and visibleToUser stays set so onCreateView can still load later.
            if (null == activity) {
                if (getActivity() == null) {
                    return;
                }
                activity = getActivity();
            }
            loadMaterials();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Re-registers the download listener after a pause, since another screen may have taken the
     * application-wide slot meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (visibleToUser) {
            VideoEditorApplication videoEditorApplication = VideoEditorApplication.getInstance();
            videoEditorApplication.materialDownloadListener = this;
        }
        // Session statistics are reported against the host activity in step with onPause.
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    /**
     * 广告显示/安装的广播
     */
    private BroadcastReceiver adStatusReceiver = new BroadcastReceiver() {
        // Reacts to three ad-related broadcasts: "ad_install_PRO" hides the banner,
        // "ad_install_material" closes the download-success dialog when the material-lock
        // preference is on, and "ad_download_to_gp" swaps the ad dialog for a success dialog.
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.debug("test", "Shareactity has reached ");
            String action = intent.getAction();
            if (action.equals("ad_install_PRO")) {
                bannerLayout.setVisibility(View.GONE);
            } else if (action.equals("ad_install_material")) {
                if (UserPrefs.isMaterialLockAd(context)) {
                    if (downloadSuccessDialog != null && downloadSuccessDialog.isShowing()) {
                        downloadSuccessDialog.dismiss();
                    }
                }
            } else if (action.equals("ad_download_to_gp")) {
                // 9 is the value showAdDialog stores, so this branch acts only while that setting
                // remains 9.
                if (AdConfig.AD_DIALOG_SHOW_ID == 9) {
                    if (null != adDialog && adDialog.isShowing()) {
                        adDialog.dismiss();
                    }
                    // The app name inserted into the message comes from the ad library's own
                    // string resource rather than this app's.
                    String app_name = context.getResources().getString(com.aiming.mdt.R.string.app_name);
                    String msg = String.format(getString(R.string.gp_down_success_dialog_3), app_name);
                    downloadSuccessDialog = DialogUtil.showDownloadSuccessDialog(MaterialStickerFragment.this.context, getString(R.string.gp_down_success_dialog_title)
                            , msg, true, false, "back_show");
                }
            }
        }
    };


    /**
     * The adapter is refreshed first so download states changed while the fragment was stopped are
     * redrawn before the receiver starts listening.
     */
    @Override
    public void onStart() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("ad_install_PRO");
        iFilter.addAction("ad_install_material");
        iFilter.addAction("ad_download_to_gp");
        // The receiver is registered on every start and removed on every stop.
        context.registerReceiver(adStatusReceiver, iFilter);
        super.onStart();
    }

    /**
     * Pairs with the registration in onStart; onDestroy tries again but catches the resulting
     * exception.
     */
    @Override
    public void onStop() {
        super.onStop();
        context.unregisterReceiver(adStatusReceiver);
    }

    /**
     * 获取素材列表
     *
     * @param page
     * @param item
     * @param type
     * @param loadType
     */
    private void fetchMaterialList(final int page, final int item, final int type, final int loadType) {
        // Runs the request on a new thread and reports back only through handler messages: 10 for
        // load types 0 and 1, 11 for type 2, and 2 for any failure. Load type 0 is the first load,
        // 1 a reload or refresh and 2 a further page.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient client = new DefaultHttpClient();
                try {
                    // Parameters are appended with "&" directly after "getMaterialList", so the
                    // base URL from ConfigServer must already carry a query string; only
                    // versionName is URL-encoded.
                    String url = ConfigServer.getMaterialUrl(true) + "getMaterialList";
                    String connectUrl = url + "&pkgname=" + VideoEditorApplication.packageName +
                            "&page=" + page +
                            "&item=" + item +
                            "&lang=" + VideoEditorApplication.language +
                            "&osType=" + "1" +
                            "&materialType=" + type +
                            "&versionCode=" + VideoEditorApplication.versionCode +
                            "&versionName=" + UrlUtil.encode(VideoEditorApplication.versionName) +
                            "&screenResolution=" + VideoEditorApplication.screenWidth + "*" + VideoEditorApplication.screenHeight;

                    // Sets a 15 000 ms connection timeout; a timeout raises an exception that ends
                    // in message 2.
                    client.getParams().setParameter("http.connection.timeout", 15000);
                    HttpGet request = new HttpGet(connectUrl);
                    HttpResponse response;
                    response = client.execute(request);
                    int resStatu = response.getStatusLine().getStatusCode();
                    if (resStatu == 200) {
                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            // The handler parses the copy carried by message 10 or 11, not a
                            // shared field.
                            String json = EntityUtils.toString(entity);
                            JSONObject jsonObject = new JSONObject(json);
                            // The server may hand back a new interface URL; an empty value clears
                            // hasInterfaceUrl rather than leaving the previous flag.
                            if (jsonObject.has("interface_url")) {
                                VideoEditorApplication.interfaceUrl = jsonObject.getString("interface_url");
                                if (!TextUtils.isEmpty(VideoEditorApplication.interfaceUrl)) {
                                    VideoEditorApplication.hasInterfaceUrl = true;
                                } else {
                                    VideoEditorApplication.hasInterfaceUrl = false;
                                }
                            }

                            // A missing "ret" field throws a JSONException, which the catch below
                            // turns into message 2 like any other failure.
                            int ret = jsonObject.getInt("ret");
                            if (ret == 1) {
                                // Only the sticker type (1) writes the raw JSON to the cache; the
                                // matching cache code is stored later by message 10, after parsing
                                // succeeded.
                                if (loadType == 0 || loadType == 1) {//有更新
                                    if (type == 1) {
                                        UserPrefs.setStickerList(context, json);
                                    }
                                    handler.obtainMessage(10, json).sendToTarget();
                                } else if (loadType == 2) {//加载更多
                                    handler.obtainMessage(11, json).sendToTarget();
                                }
                            } else {//获取失败 ,没有更新
                                LogUtil.info("MaterialStickerFragment", "获取失败,没有更新......");
                                // Any ret other than 1 is reported as a connection failure, with
                                // the same toast.
                                handler.sendEmptyMessage(2);
                            }
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.info("MaterialStickerFragment", "连接服务器失败.....");
                    // The swipe spinner is stopped through handler.post, because views may only be
                    // touched on the handler's thread.
                    if (materialGrid != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                materialGrid.getSwipeToRefresh().setRefreshing(false);
                            }
                        });
                    }
                    handler.sendEmptyMessage(2);
                } finally {
                    // The client is shut down on every path, success or failure, so its
                    // connections are released.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * 打开指定素材的详情
     *
     * @param material
     */
    private void sendDetailMessage(final Material material) {
        // Posts a message rather than starting the activity here, so the detail page opens after
        // the current message finishes; by then the same Material object already has its prefixed
        // icon and picture URLs. With no category argument, categoryMaterialId is 0 or -1 and
        // matches only a material with that id.
        if (material.getId() == categoryMaterialId && handler != null) {
            Message message = handler.obtainMessage();
            message.what = MESSAGE_OPEN_DETAIL;
            message.obj = material;
            handler.sendMessage(message);
        }
    }

    /**
     * Called from the download machinery; it only packages the values and lets the handler do any
     * view work.
     */
    @Override
    public void onDownloadProgress(Object downloadInfo) {
        SiteInfoBean downloadItem = (SiteInfoBean) downloadInfo;
        if (downloadItem == null) {
            return;
        }

        // The progress is divided by 10 with integer division, so for example 735 becomes 73 and 9
        // becomes 0.
        int process = downloadItem.getProgress() / 10;
        Message message = handler.obtainMessage();
        // materialID must be a decimal integer string; otherwise Integer.parseInt throws
        // NumberFormatException.
        message.getData().putInt("materialID", Integer.parseInt(downloadItem.materialID));
        message.getData().putInt("process", process);
        message.what = 5;
        handler.sendMessage(message);
    }


    /**
     * Marks the item with state 6 and sends it, with the error message, to case 3 inside a Bundle,
     * so the handler gets the item after this call returns.
     */
    @Override
    public synchronized void onDownloadError(Exception e, String msg,
                                             Object downloadInfo) {

        // 更新下载进度出错时，提示出错信息
        LogUtil.info("MaterialStickerFragment", "updateProcess(Exception e, String msg,Object object)");
        LogUtil.info("MaterialStickerFragment", "msg为" + msg);
        SiteInfoBean downloadItem = (SiteInfoBean) downloadInfo;
        if (downloadItem == null) {
            return;
        }
        LogUtil.info("MaterialStickerFragment", "bean.materialID为" + downloadItem.materialID);
        LogUtil.info("MaterialStickerFragment", "bean.state为" + downloadItem.state);

        downloadItem.state = 6;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        bundle.putSerializable("item", downloadItem);
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 3;
        handler.sendMessage(message);
    }

    /**
     * The locally built paths feed only the log output; the handler receives just the material id
     * in message 4.
     */
    @Override
    public void onDownloadFinish(Object downloadInfo) {

        LogUtil.info("MaterialStickerFragment", "updateFinish");
        SiteInfoBean downloadItem = (SiteInfoBean) downloadInfo;
        LogUtil.info("MaterialStickerFragment", "materialID" + downloadItem.materialID);
        LogUtil.info("MaterialStickerFragment", "bean.sFileName" + downloadItem.sFileName);//文件名称
        LogUtil.info("MaterialStickerFragment", "bean.sFilePath" + downloadItem.sFilePath);//文件存储路径
        LogUtil.info("MaterialStickerFragment", "bean.materialOldVerCode" + downloadItem.materialOldVerCode);//素材老码
        LogUtil.info("MaterialStickerFragment", "bean.materialVerCode" + downloadItem.materialVerCode);//素材新版本码
        LogUtil.info("MaterialStickerFragment", "bean.fileSize" + downloadItem.fileSize);//素材总大小
        LogUtil.info("MaterialStickerFragment", "filePath" + downloadItem.sFilePath + File.separator + downloadItem.sFileName);
        String zipPath = downloadItem.sFilePath;//储存键的路径
        String zipName = downloadItem.sFileName;
        String filePath = zipPath + File.separator + zipName;
        String sizeFilePath = filePath + ".size";
        LogUtil.info("MaterialStickerFragment", "filePath" + filePath);//zip的路径名称

        LogUtil.info("MaterialStickerFragment", "zipPath" + zipPath);
        LogUtil.info("MaterialStickerFragment", "zipName" + zipName);

        LogUtil.info("MaterialStickerFragment", "解压完成状态");

        // The downloaded length is reset to 0 before the finish is announced.
        downloadItem.downloadLength = 0;
        Bundle bundle = new Bundle();
        bundle.putInt("materialID", Integer.parseInt(downloadItem.materialID));
        Message message = Message.obtain();
        message.setData(bundle);
        message.what = 4;
        handler.sendMessage(message);
    }

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the fragment, and every case below runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shared by network failures and empty or failed responses; it always shows the
                // network toast, but the no-data layout only when nothing has ever been listed.
                case 2://连接服务器失败
                    dismissLoading();
                    if ((responseJson == null || responseJson.equals("")) && (adapter == null || adapter.getCount() == 0)) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.show(R.string.network_bad, -1, 0);
                    break;
                // Only the first matching material opens a detail page: detailOpenable is cleared
                // here and not set back to true in this class, so later matches return early.
                case MESSAGE_OPEN_DETAIL://打开指定素材的详情
                    if (!detailOpenable) {
                        return;
                    }
                    detailOpenable = false;
                    Intent intent = new Intent(context, MaterialStickerDetailActivity.class);
                    intent.putExtra("material", (Material) msg.obj);
                    startActivity(intent);
                    break;
                // Checks whether free storage covers the bytes still missing before blaming the
                // network. For example, with fileSize 10 000 000 and downloadLength 4 000 000 it
                // needs 6 000 000 bytes free, and otherwise shows the storage-full toast and
                // stops.
                case 3://更新下载素材失败，提示信息
                    SiteInfoBean itemError = (SiteInfoBean) msg.getData().getSerializable("item");
                    if (itemError == null) {
                        return;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }

                    if (DownloadStorage.getAvailableSize() < itemError.fileSize - itemError.downloadLength) {
                        ToastUtil.show(R.string.download_sd_full_fail, -1, 0);
                        return;
                    }
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        ToastUtil.show(R.string.network_bad, -1, 0);
                    }
                    break;
                // Finds the finished item's icon by its tag, for example "play42" for material 42,
                // shows the add icon on it, then redraws the whole grid so the adapter's own state
                // is applied.
                case 4://下载素材完成，刷新列表

                    int materialID = msg.getData().getInt("materialID");
                    if (materialGrid != null) {
                        ImageView img_store_list_item_download_album = (ImageView) materialGrid
                                .findViewWithTag("play" + materialID);
                        if (img_store_list_item_download_album != null) {
                            img_store_list_item_download_album.setVisibility(View.VISIBLE);
                            img_store_list_item_download_album
                                    .setImageResource(R.drawable.ic_store_add);
                        }
                    } else {
                        LogUtil.info("MaterialStickerFragment", "gv_album_list为空");
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        LogUtil.info("MaterialStickerFragment", "albumGridViewAdapter为空");
                    }
                    break;
                case 5://更新下载素材进度
                    int materialID1 = msg.getData().getInt("materialID");
                    int progress = msg.getData().getInt("process");
                    break;
                // Handles both the cache path, with no object, and network load types 0 and 1; the
                // list is rebuilt from page 1 either way.
                case 10://有更新
                    if (msg.obj != null) {
                        responseJson = (String) msg.obj;
                    }
                    // An empty or missing JSON string ends here with the failure display, before
                    // Gson is reached.
                    if ((responseJson == null || responseJson.equals(""))) {
                        dismissLoading();
                        if (adapter == null || adapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            ToastUtil.show(R.string.network_bad);
                        }
                        return;
                    }
                    dismissLoading();
                    noDataLayout.setVisibility(View.GONE);
                    Gson gson = new Gson();
                    MaterialResult result = gson.fromJson(responseJson, MaterialResult.class);
                    String resource_url = result.getResource_url();
                    materials = result.getMateriallist();
                    // Each material is first checked against the requested category, then gets
                    // resource_url prepended to its icon and picture names, so image fields hold
                    // full URLs from here on.
                    for (int i = 0; i < materials.size(); i++) {
                        Material material = materials.get(i);
                        sendDetailMessage(material);
                        material.setMaterial_icon(resource_url + material.getMaterial_icon());
                        material.setMaterial_pic(resource_url + material.getMaterial_pic());
                    }
                    // Marks which materials are already downloaded, so the adapter can draw their
                    // state.
                    DownloadStorage.updateDownloadStates(context, materials);

                    // 编辑中心下载页广告位广告加载成功之后再显示广告
                    boolean isAdSuccess;
                    // Each ad policy uses its own ad-free check, and the last branch falls back to
                    // VIP status; in every branch an ad is possible only if the list ad has
                    // loaded.
                    if (VideoEditorApplication.getInstance().usesPrimaryAdPolicy()) {
                        isAdSuccess = MaterialListAdHandle.getInstance().isAdSuccess() && !AdConfig2.isPrimaryAdFree(context);
                    } else if (VideoEditorApplication.getInstance().usesSecondaryAdPolicy()) {
                        isAdSuccess = MaterialListAdHandle.getInstance().isAdSuccess() && !AdConfig2.isSecondaryAdFree(context);
                    } else if (VideoEditorApplication.getInstance().usesTertiaryAdPolicy()) {
                        isAdSuccess = MaterialListAdHandle.getInstance().isAdSuccess() && !AdConfig2.isTertiaryAdFree(context);
                    } else {
                        isAdSuccess = MaterialListAdHandle.getInstance().isAdSuccess() && !UserPrefs.isVipUser(activity).booleanValue();
                    }
                    // 编辑中心下载页广告位控制
                    boolean isAddAdIntoAdapter;
                    // A list needs at least two materials to carry an ad.
                    if (isAdSuccess && materials.size() >= 2) {
                        isAddAdIntoAdapter = true;
                    } else {
                        isAddAdIntoAdapter = false;
                    }
                    // 插入广告
                    if (isAddAdIntoAdapter) {
                        int randomAdPosition;
                        // The position is 1 plus a random number, so the ad never comes first.
                        // With 3 materials it falls in 1 to 3 (3 appends it at the end); with 10
                        // it falls in 1 to 4. Because the list has at least two items, the index
                        // never exceeds the list size.
                        if (materials.size() <= 3) {
                            randomAdPosition = (int) (Math.random() * materials.size());
                            randomAdPosition = randomAdPosition + 1;
                        } else {
                            randomAdPosition = (int) (Math.random() * 4);
                            randomAdPosition = randomAdPosition + 1;
                        }
                        Material adMaterial = new Material();
                        adMaterial.setAdType(1);
                        // The placeholder is a bare Material marked only with ad type 1, and it is
                        // stored in materials too, so message 11 appends after it.
                        materials.add(randomAdPosition, adMaterial);
                    }

                    // The two channels differ only in which VIP check they use; in every outcome
                    // of either branch the banner ends up hidden, and only the non-empty, non-VIP
                    // case logs a show event.
                    if (VideoEditorApplication.isGooglePlayChannel()) {
                        if (UserPrefs.isGooglePlayVipUser(context)) {
                            bannerLayout.setVisibility(View.GONE);
                        } else if (materials.size() <= 0) {
                            bannerLayout.setVisibility(View.GONE);
                        } else {
                            MobclickAgent.onEvent(context, "MATERIAL_BANNER_SHOW", "sticker");
                            bannerLayout.setVisibility(View.GONE);
                        }

                    } else {
                        if (UserPrefs.isVipUser(activity)) {
                            bannerLayout.setVisibility(View.GONE);
                        } else if (materials.size() <= 0) {
                            bannerLayout.setVisibility(View.GONE);
                        } else {
                            MobclickAgent.onEvent(context, "MATERIAL_BANNER_SHOW", "sticker");
                            bannerLayout.setVisibility(View.GONE);
                        }
                    }
                    // Resets paging after a refresh or reload, so a later load-more asks for page
                    // 2.
                    pageIndex = 1;
                    adapter.clearList();
                    adapter.setList2(materials, true);
                    materialGrid.hideMoreProgress();

                    // The stored cache code is updated only after a successful parse, so the
                    // cached sticker list and its code are stored together.
                    if (materialType == 1) {
                        UserPrefs.setStickerCacheCode(context, CacheCodeManager.materialCacheCode);
                    }

                    break;
                // Appends one fetched page. It expects materials from an earlier message 10 and
                // adds the new page both to that list and to the adapter, with the same URL
                // prefixing and download-state pass as message 10.
                case 11://加载更多
                    if (msg.obj != null) {
                        responseJson = (String) msg.obj;
                    }
                    dismissLoading();
                    noDataLayout.setVisibility(View.GONE);
                    Gson gsonMore = new Gson();
                    MaterialResult resultMore = gsonMore.fromJson(responseJson, MaterialResult.class);
                    resource_url = resultMore.getResource_url();
                    moreMaterials = resultMore.getMateriallist();
                    for (int i = 0; i < moreMaterials.size(); i++) {
                        Material material = moreMaterials.get(i);
                        sendDetailMessage(material);
                        material.setMaterial_icon(resource_url + material.getMaterial_icon());
                        material.setMaterial_pic(resource_url + material.getMaterial_pic());
                    }
                    DownloadStorage.updateDownloadStates(context, moreMaterials);
                    materials.addAll(moreMaterials);
                    adapter.setList2(moreMaterials, true);
                    materialGrid.hideMoreProgress();
                    break;
            }
        }
    };

    /**
     * Fetches a further page only while the total count suggests one can exist; otherwise the
     * footer progress is hidden.
     */
    @Override
    public void onLoadMore(int total, int currentPage, int currentCount) {//加载更多

        // Integer division against pageIndex: with pageSize 50, total 100 and pageIndex 1, 2 >= 1
        // fetches page 2; if page 2 brought only 30 items, total 80 gives 1 >= 2, false, and
        // loading stops.
        if (total / pageSize >= pageIndex) {
            // 判断手机是否连接网络
            if (!NetworkUtil.isNetworkAvailable(context)) {
                ToastUtil.show(R.string.network_bad, -1, 0);
                materialGrid.hideMoreProgress();
            } else {
                // pageIndex is advanced before the request, so a failed request still leaves it on
                // the new page number.
                pageIndex = pageIndex + 1;
                materialGrid.showMoreProgress();
                fetchMaterialList(pageIndex, pageSize, materialType, 2);
            }
        } else {
            materialGrid.hideMoreProgress();
        }
    }

    /**
     * A pull-to-refresh always reloads from page 1 with load type 1, which replaces the list and
     * resets paging in message 10.
     */
    @Override
    public void onRefresh() {//下拉刷新

        // 判断手机是否连接网络
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (materialGrid != null) {
                materialGrid.getSwipeToRefresh().setRefreshing(false);
            }
            ToastUtil.show(R.string.network_bad, -1, 0);
        } else {
            // The swipe spinner is stopped here only on the offline path; on a network failure the
            // catch in fetchMaterialList stops it.
            pageIndex = 1;
            fetchMaterialList(pageIndex, pageSize, materialType, 1);
        }
    }

    /**
     * Must run after the view is inflated, since it binds the banner and its close icon, which
     * message 10 and the broadcast receiver use.
     */
    private void initBannerViews(View view) {
        bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_ad_banner_view);
        bannerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "MATERIAL_BANNER_CLICK", "sticker");

                // Google Play builds send the user to the store page with a campaign parameter;
                // other builds show the purchase dialog, except that with network and
                // subscriptions enabled only an analytics event is logged.
                if (VideoEditorApplication.isGooglePlayChannel()) {
                    VideoEditorApplication.openGooglePlayPro(getActivity(), "utm_source%3Dmaterial_banner");
                } else {
                    if (NetworkUtil.isNetworkAvailable(getActivity())) {
                        if (VideoEditorApplication.isSubscriptionEnabled()) {
                            MobclickAgent.onEvent(getActivity(), "SUB_PAGE_SUBSCRIBE_MONTH_CLICK", "material_banner");
                        } else {
                            showPurchaseDialog();
                        }
                    } else {
                        showPurchaseDialog();
                    }
                }

            }

        });

        bannerCloseImage = (ImageView) view.findViewById(R.id.iv_right);
        bannerCloseImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "MATERIAL_BANNER_SHOW", "sticker");
                // Closing only hides the layout; message 10 also hides it on every list load.
                bannerLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The dialog is created on first use and reused afterwards, so repeated banner clicks show the
     * same instance.
     */
    private void showPurchaseDialog() {
        MobclickAgent.onEvent(getActivity(), "PURCHASE_SHOW_INITIATE_WINDOW", "material_banner");
        if (null == purchaseDialog) {
            purchaseDialog = DialogUtil.createPurchaseDialog(getActivity(), true, null, null, null);
        }
        purchaseDialog.show();
    }

    /**
     * 显示广告对话框，没有广告加载成功时提示网络错误
     */
    private MaterialExportAdDialog adDialog;
    /**
     * Shown by the "ad_download_to_gp" broadcast and closed by "ad_install_material", so it stays
     * a field between those events.
     */
    private Dialog downloadSuccessDialog;

    /**
     * Opens the export ad dialog only when one of the two listed ad networks has an ad loaded;
     * otherwise a connection-error toast is shown.
     */
    private void showAdDialog() {
        if (!BaiDuAdMaterialPro.getInstance().isLoaded() &&
                !AdTimingMaterialProAd.getInstance().isLoaded()) {
            ToastUtil.show(R.string.network_connect_error, -1, 0);
            return;
        }
        // Storing 9 is what lets the "ad_download_to_gp" broadcast replace this dialog with the
        // success dialog.
        AdConfig.AD_DIALOG_SHOW_ID = 9;
        adDialog = new MaterialExportAdDialog(activity, R.style.fade_dialog_style);
        adDialog.show();
    }

    /**
     * Handed to the adapter, so tapping an ad cell in the grid opens showAdDialog.
     */
    private View.OnClickListener adClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAdDialog();
        }
    };

    /**
     * onStop normally unregisters the receiver already, and unregistering again throws
     * IllegalArgumentException, which the catch absorbs; the call matters only when the fragment
     * is destroyed without an onStop having unregistered it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            context.unregisterReceiver(adStatusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
