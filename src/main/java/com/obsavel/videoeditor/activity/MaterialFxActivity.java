/*
 * Shows a grid of downloadable effect materials for one category, fetched page by page from a
 * server endpoint on a worker thread and rendered on the main thread through messageHandler.
 * requestMaterials builds a JSON request, stores the server cursor and the first-page response,
 * then posts message 10 to replace the list, 11 to append a page, or 2 on any failure. Download
 * callbacks arrive because onResume puts this activity in the application-wide listener slot; they
 * become messages 3, 4 and 5, which update icons and progress pies found by view tag. A receiver
 * registered in onStart and unregistered in onStop reacts to ad broadcasts, and tapping an item
 * opens a preview activity.
 */
package com.obsavel.videoeditor.activity;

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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.MaterialFxAdapter;
import com.obsavel.videoeditor.ads.AdConfig;
import com.obsavel.videoeditor.ads.AdTimingMaterialProAd;
import com.obsavel.videoeditor.ads.BaiDuAdMaterialPro;
import com.obsavel.videoeditor.ads.handle.MaterialListAdHandle;
import com.obsavel.videoeditor.control.HttpRequester;
import com.obsavel.videoeditor.db.EffectDao;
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
import com.obsavel.videoeditor.util.RequestIdGenerator;
import com.obsavel.videoeditor.util.MusicPlayer;
import com.obsavel.videoeditor.util.superlistviewandgridview.OnMoreListener;
import com.obsavel.videoeditor.util.superlistviewandgridview.SuperHeaderGridview;
import com.obsavel.videoeditor.view.ProgressPieView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MaterialFxActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        android.view.View.OnClickListener, AdapterView.OnItemClickListener, MaterialDownloadListener, OnMoreListener {

    /**
     * 是否是推送进入activity
     */
    private boolean isPushOpen;
    /**
     * Set to this in onCreate and used as the context for dialogs, intents and analytics events,
     * including from the anonymous listeners and the handler.
     */
    private Activity currentActivity;

    /**
     * Grid with swipe-to-refresh and load-more; its cells are looked up by tags built from a
     * prefix and the material id, such as "play" + id, "process" + id and "new_material" + id.
     */
    private SuperHeaderGridview materialGridView;
    /**
     * Created once in initViews; its item count decides whether the no-data layout appears after a
     * failed or empty load.
     */
    private MaterialFxAdapter materialAdapter;
    /**
     * 素材数据来源
     */
    private ArrayList<Material> materialList;
    /**
     * Holds only the most recently appended page; case 11 also adds the same items to
     * materialList.
     */
    private ArrayList<Material> moreMaterialList;

    /**
     * 数据请求 Type
     */
    private String responseJson;
    /**
     * Shown before a first-page request from loadInitialData or the reload button, and closed
     * through dismissProgress in cases 2, 10 and 11.
     */
    private LoadingDialog progressDialog;

    /**
     * 没有数据布局
     */
    private RelativeLayout noDataLayout;
    /**
     * 重新加载按钮
     */
    private Button reloadButton;

    public Handler handler = new Handler();
    private String categoryTitle;
    private int categoryType;
    /**
     * Sent as typeId in every request; defaults to -1 when the launching intent lacks the extra.
     */
    private int categoryMaterialTagId;
    /**
     * Id of a material whose preview opens automatically once it appears in a loaded page;
     * defaults to -1 when the extra is absent.
     */
    private int categoryMaterialId;
    /**
     * A material whose id is found here has its is_new flag cleared when a page loads; onItemClick
     * saves a material here when its new badge was visible.
     */
    private EffectDao materialDao;
    /**
     * Obtained in onCreate and released in onDestroy.
     */
    private MusicPlayer fxManager;

    /**
     * Server cursor returned as nextStartId; it is reset to 0 before each first-page request and
     * sent as startId only for later pages.
     */
    private int nextStartId = 0;
    /**
     * Guards requestSerial, the write of responseJson and the write of nextStartId, which worker
     * threads update while the main thread starts new requests.
     */
    private final Object requestLock = new Object();
    /**
     * Raised by each first-page request; a response whose captured serial no longer matches is
     * dropped. Example: a load-more starts with serial 2, a refresh then raises it to 3, so the
     * load-more reply is ignored and cannot overwrite the new cursor.
     */
    private int requestSerial = 0;
    /**
     * Items per page assumed by onLoadMore when it turns a scroll position into a page index.
     */
    private int pageSize = 50;
    /**
     * Passed to the adapter and as the "is_show_add_icon" extra to every preview intent.
     */
    private int isShowAddIcon = 0;
    /**
     * Count of pages requested so far; reset to 1 by every first-page load and raised by
     * onLoadMore before a further page is requested.
     */
    private int pageNumber = 1;
    //防止下载多次打开activity
    private boolean canOpenPreview = true;

    private Toolbar toolbar;
    private RelativeLayout adBannerLayout;
    private ImageView closeBannerButton;

    private Dialog gpSuccessDialog;
    private Dialog purchaseDialog;
    private MaterialExportAdDialog adDialog;

    /**
     * Handles three of the four registered actions: "ad_up" re-runs case 10 from the stored
     * response and hides the banner, "ad_install_material" closes the success dialog when the
     * material lock preference is set, and "ad_download_to_gp" swaps the ad dialog for a success
     * message. "ad_install_PRO" matches no branch, so it has no effect here.
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("test", "Shareactity has reached ");
            String action = intent.getAction();
            if (action.equals("ad_up")) {
                messageHandler.sendEmptyMessage(10);
                adBannerLayout.setVisibility(View.GONE);
            } else if (action.equals("ad_install_material")) {
                if (UserPrefs.isMaterialLockAd(context)) {
                    if (gpSuccessDialog != null && gpSuccessDialog.isShowing()) {
                        gpSuccessDialog.dismiss();
                    }
                }
            } else if (action.equals("ad_download_to_gp")) {
                // showAdDialog sets this id to 5, so this branch acts after an ad dialog was
                // offered from this screen's adapter.
                if (AdConfig.AD_DIALOG_SHOW_ID == 5) {
                    if (adDialog != null && adDialog.isShowing()) {
                        adDialog.dismiss();
                    }
                    // The app name comes from a resource class in another package, so the message
                    // names that app rather than this one.
                    String message = String.format(getString(R.string.gp_down_success_dialog_3), context.getResources().getString(com.aiming.mdt.R.string.app_name));
                    gpSuccessDialog = DialogUtil.showMessageDialog(currentActivity,
                            getString(R.string.gp_down_success_dialog_title),
                            message, true, false, "back_show");
                }
            }
        }
    };


    /**
     * Created when the activity is constructed on the main thread, so every message, whether
     * posted by the request thread or by download callbacks, is handled on the UI thread where
     * views may be touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Failure path: stops the refresh and load-more spinners, then shows the no-data
                // layout only when no first-page response was ever stored and the adapter is
                // empty.
                case 2:
                    //服务器无法获取最新的素材信息
                    dismissProgress();
                    if (materialGridView != null) {
                        materialGridView.getSwipeToRefresh().setRefreshing(false);
                        materialGridView.hideMoreProgress();
                    }
                    if (!(responseJson == null || responseJson.equals(""))) {
                        noDataLayout.setVisibility(View.GONE);
                    } else {
                        if (materialAdapter == null || materialAdapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                        }
                    }
                    ToastUtil.showToast(R.string.network_bad, -1, 0);
                    break;
                case 3://下载失败
                    // The bean arrives serialized in the bundle from onDownloadError, already
                    // marked with state 6.
                    SiteInfoBean errorInfo = (SiteInfoBean) msg.getData().getSerializable("item");
                    if (errorInfo == null) {
                        return;
                    }
                    if (materialAdapter != null) {
                        materialAdapter.notifyDataSetChanged();
                    }
                    if (materialGridView != null) {
                        // findViewWithTag only finds cells that are currently laid out; items
                        // scrolled away are refreshed through notifyDataSetChanged instead.
                        ImageView ivPlay = (ImageView) materialGridView
                                .findViewWithTag("play" + errorInfo.materialID);
                        if (ivPlay != null) {
                            ivPlay.setVisibility(View.VISIBLE);
                            ivPlay.setImageResource(R.drawable.ic_store_pause);
                        }
                    }
                    // Remaining bytes are fileSize minus downloadLength. Example: a 10 MB file
                    // with 4 MB downloaded needs 6 MB free; with less free space the storage toast
                    // shows and the network check is skipped.
                    if (DownloadStorage.getAvailableSize() < errorInfo.fileSize - errorInfo.downloadLength) {
                        ToastUtil.showToast(R.string.download_sd_full_fail, -1, 0);
                        return;
                    }
                    if (!NetworkUtil.isNetworkConnected(MaterialFxActivity.this)) {
                        ToastUtil.showToast(R.string.network_bad, -1, 0);
                    }
                    break;
                // Success path: the play icon becomes a finished mark when categoryType is 0 and
                // an add mark for any other type.
                case 4://下载成功后
                    MobclickAgent.onEvent(MaterialFxActivity.this, "DOWNLOAD_MATERIAL_AUDIO_SUCCESS");
                    int successId = msg.getData().getInt("materialID");
                    if (materialGridView != null) {
                        ImageView ivPlay = (ImageView) materialGridView
                                .findViewWithTag("play" + successId);
                        if (ivPlay != null) {
                            ivPlay.setVisibility(View.VISIBLE);
                            if (categoryType == 0) {
                                ivPlay.setImageResource(R.drawable.ic_store_finish);
                            } else {
                                ivPlay.setImageResource(R.drawable.ic_store_add);
                            }
                        }
                    } else {
                        LogUtil.e("MaterialFxActivity", "gv_album_list为空");
                    }
                    if (materialAdapter != null) {
                        materialAdapter.notifyDataSetChanged();
                    } else {
                        LogUtil.e("MaterialFxActivity", "albumGridViewAdapter为空");
                    }
                    break;

                case 5:
                    // onDownloadProgress has already divided the raw progress by 10, so a raw 1000
                    // arrives here as 100.
                    int materialIdKey = msg.getData().getInt("materialID");
                    int process = msg.getData().getInt("process");
                    // Values above 100 are clamped, and 0 is skipped so a fresh download does not
                    // redraw an empty pie.
                    if (process > 100) {
                        process = 100;
                    }
                    if (materialGridView != null) {
                        if (process != 0) {
                            ProgressPieView mProgressPieView = (ProgressPieView) materialGridView
                                    .findViewWithTag("process" + materialIdKey);
                            if (mProgressPieView != null) {
                                mProgressPieView.setProgress(process);
                            }
                        }
                    }
                    break;
                // Renders the stored first-page response; it runs after a successful first-page
                // request and again whenever the "ad_up" broadcast arrives.
                case 10:
                    dismissProgress();
                    if (!(responseJson == null || responseJson.equals(""))) {
                        noDataLayout.setVisibility(View.GONE);
                        // Each run reparses responseJson, so materialList is replaced by fresh
                        // objects and the adapter is rebuilt from scratch.
                        MaterialResult result = new Gson().fromJson(responseJson, MaterialResult.class);
                        String url = result.getResource_url();
                        materialList = result.getMateriallist();
                        for (int i = 0; i < materialList.size(); i++) {
                            Material sm = materialList.get(i);
                            // The preview message is handled only after this method returns, and
                            // this loop changes the same object next, so the preview intent
                            // carries the prefixed icon and picture paths.
                            sendPreviewMessage(sm);
                            //这里拼写图片地址
                            sm.setMaterial_icon(url + sm.getMaterial_icon());
                            sm.setMaterial_pic(url + sm.getMaterial_pic());
                            // A material already recorded in the dao is shown as not new.
                            if (materialDao.findById(sm.getId()) != null) {
                                sm.setIs_new(0);
                            }
                        }

                        DownloadStorage.updateDownloadStates(MaterialFxActivity.this, materialList);

                        // Each channel has its own rule: the list ad handle must report success
                        // and the user must lack that channel's paid status; channels outside the
                        // three named ones use the ad-free purchase preference instead.
                        boolean showAd = false;
                        if (VideoEditorApplication.getInstance().isVipChannel()) {
                            if (MaterialListAdHandle.getInstance().isAdSuccess() && !AdConfig2.isVipUser(currentActivity)) {
                                showAd = true;
                            }
                        } else if (VideoEditorApplication.getInstance().isProChannel()) {
                            if (MaterialListAdHandle.getInstance().isAdSuccess() && !AdConfig2.isProUser(currentActivity)) {
                                showAd = true;
                            }
                        } else if (VideoEditorApplication.getInstance().isSubscribeChannel()) {
                            if (MaterialListAdHandle.getInstance().isAdSuccess() && !AdConfig2.isSubscribedUser(currentActivity)) {
                                showAd = true;
                            }
                        } else if (MaterialListAdHandle.getInstance().isAdSuccess()
                                && !UserPrefs.isAdFreePurchased(currentActivity).booleanValue()) {
                            showAd = true;
                        }
                        // Inserts one placeholder Material with adType 1 into a list of two or
                        // more items. Math.random() times n, cast to int, gives 0 to n-1, plus 1
                        // gives 1 to n; so n = 3 yields index 1, 2 or 3 (3 appends at the end),
                        // and larger lists use 1 to 4.
                        if (showAd && materialList.size() >= 2) {
                            int adPosition = 1;
                            if (materialList.size() <= 3) {
                                adPosition = (int) (Math.random() * materialList.size()) + 1;
                            } else {
                                adPosition = (int) (Math.random() * 4) + 1;
                            }
                            Material ad = new Material();
                            ad.setAdType(1);
                            materialList.add(adPosition, ad);
                        }
                        if (VideoEditorApplication.isLiteVersion()) {
                            if (UserPrefs.isLiteAdRemoved(currentActivity)) {
                                adBannerLayout.setVisibility(View.GONE);
                            } else {
                                if (materialList.size() <= 0) {
                                    adBannerLayout.setVisibility(View.GONE);
                                } else {
                                    MobclickAgent.onEvent(currentActivity, "MATERIAL_BANNER_SHOW", "fx");
                                    adBannerLayout.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (UserPrefs.isAdFreePurchased(activityContext)) {
                                adBannerLayout.setVisibility(View.GONE);
                            } else {
                                if (materialList.size() <= 0) {
                                    adBannerLayout.setVisibility(View.GONE);
                                } else {
                                    MobclickAgent.onEvent(currentActivity, "MATERIAL_BANNER_SHOW", "fx");
                                    adBannerLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        // clearList before appendMaterials makes the first page replace the
                        // adapter contents rather than extend them.
                        pageNumber = 1;
                        materialAdapter.clearList();
                        materialAdapter.appendMaterials(materialList, true);
                        materialGridView.hideMoreProgress();
                    } else {

                        // Reached when case 10 runs before any first-page response was stored, for
                        // example when "ad_up" arrives first; the no-data layout and toast appear
                        // only if the adapter is still empty.
                        if (materialAdapter == null || materialAdapter.getCount() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            ToastUtil.showToast(R.string.network_bad);
                        }
                    }
                    break;
                // Appends a further page; the page's JSON travels in msg.obj so responseJson keeps
                // holding the first page for later re-renders.
                case 11:
                    dismissProgress();
                    MaterialResult result = new Gson().fromJson((String) msg.obj, MaterialResult.class);
                    String url = result.getResource_url();
                    moreMaterialList = result.getMateriallist();
                    for (int i = 0; i < moreMaterialList.size(); i++) {
                        Material sm = moreMaterialList.get(i);
                        sendPreviewMessage(sm);
                        //这里拼写图片地址
                        sm.setMaterial_icon(url + sm.getMaterial_icon());
                        sm.setMaterial_pic(url + sm.getMaterial_pic());
                        if (materialDao.findById(sm.getId()) != null) {
                            sm.setIs_new(0);
                        }
                    }
                    DownloadStorage.updateDownloadStates(MaterialFxActivity.this, moreMaterialList);

                    materialList.addAll(moreMaterialList);

                    // The adapter receives only the new page, while materialList accumulates all
                    // pages.
                    materialAdapter.setMaterials(moreMaterialList);
                    materialGridView.hideMoreProgress();
                    break;
                // Posted by sendPreviewMessage when a loaded material matches categoryMaterialId.
                case 20:
                    //如果一直处在点击状态，将打不开页面
                    if (canOpenPreview) {
                        canOpenPreview = false;
                        Intent intent = new Intent(currentActivity, ThemeVideoPriviewDialogActivity.class);
                        Material m = (Material) msg.obj;
                        intent.putExtra("material", m);
                        intent.putExtra("is_show_add_icon", isShowAddIcon);
                        startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }

    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before initViews because the toolbar title and the adapter use them;
        // initViews runs before loadInitialData, which touches noDataLayout and materialAdapter.
        // adBannerLayout is assigned in initBanner after the request starts, and case 10 still
        // finds it set because handler messages run only after onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_fx);
        currentActivity = this;
        //获取通知启动标记
        Bundle bundleData = getIntent().getExtras();
        if (bundleData != null) {
            isPushOpen = bundleData.getBoolean("pushOpen");
            categoryType = bundleData.getInt("category_type");
            categoryMaterialTagId = bundleData.getInt("category_material_tag_id", -1);
            categoryMaterialId = bundleData.getInt("category_material_id", -1);
            categoryTitle = bundleData.getString("categoryTitle", "");
            isShowAddIcon = bundleData.getInt("is_show_add_icon", 0);
        }
        initViews();
        progressDialog = LoadingDialog.newInstance(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        loadInitialData();
        initBanner();
        fxManager = MusicPlayer.getInstance();
    }

    /**
     * Requests the first page only when the adapter is empty; offline with an empty adapter it
     * shows the no-data layout and a toast instead.
     */
    private void loadInitialData() {
        //判断网络是否连接
        int internetState = 0;
        if (!NetworkUtil.isNetworkConnected(this)) {
            internetState = 0;
        } else {
            internetState = 1;
        }
        if (internetState == 1) {
            noDataLayout.setVisibility(View.GONE);
            if (materialAdapter == null || materialAdapter.getCount() == 0) {
                nextStartId = 0;
                pageNumber = 1;
                progressDialog.show();
                requestMaterials(0);
            }
        } else {
            if (materialAdapter == null || materialAdapter.getCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                ToastUtil.showToast(R.string.network_bad);
            }
        }
    }

    /**
     * Becoming topActivity and materialDownloadListener routes download callbacks here;
     * notifyDataSetChanged redraws states that changed while the screen was hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        VideoEditorApplication.getInstance().topActivity = this;
        VideoEditorApplication.getInstance().materialDownloadListener = this;
        if (materialAdapter != null) {
            materialAdapter.notifyDataSetChanged();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Sets up the toolbar, the grid with its refresh and load-more listeners, the no-data views
     * and the adapter; the dao is created first because the adapter constructor receives it.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(com.aiming.mdt.R.id.toolbar);
        toolbar.setTitle(categoryTitle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_back_black);
        materialGridView = (SuperHeaderGridview) findViewById(R.id.lv_fx_list_material);
        materialGridView.setRefreshListener(this);
        materialGridView.setRefreshColors(getResources().getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent),
                getResources()
                        .getColor(R.color.colorAccent), getResources().getColor(R.color.colorAccent));
        materialGridView.setOnMoreListener(this, 1);
        materialGridView.getList().setSelector(R.drawable.listview_select);

        noDataLayout = (RelativeLayout) findViewById(R.id.rl_nodata_material);
        reloadButton = (Button) findViewById(R.id.btn_reload_material_list);

        materialDao = new EffectDao(this);
        materialAdapter = new MaterialFxAdapter(currentActivity, isPushOpen, isShowAddIcon, materialDao,
                retryClickListener);
        materialGridView.setAdapter(materialAdapter);
        materialGridView.setOnItemClickListener(this);
        reloadButton.setOnClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * onStop has already unregistered the receiver, and unregistering a receiver that is not
     * registered throws IllegalArgumentException, so the call is wrapped and the exception only
     * printed.
     */
    @Override
    public void onDestroy() {
        try {
            unregisterReceiver(adReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        fxManager.release();
    }

    /**
     * Registers the receiver for four ad actions each time the activity becomes visible; onStop
     * undoes it.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("ad_install_material");
        intentfilter.addAction("ad_up");
        intentfilter.addAction("ad_install_PRO");
        intentfilter.addAction("ad_download_to_gp");
        registerReceiver(adReceiver, intentfilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart registers the receiver again, so each start is matched by one unregistration.
        unregisterReceiver(adReceiver);
    }

    /**
     * 从接口获取数据
     *
     * @param category
     */
    private void requestMaterials(final int category) {
        // Offline requests end here without starting a thread; the no-data layout and toast appear
        // only when nothing is displayed yet.
        if (!NetworkUtil.isNetworkConnected(this)) {
            if (materialAdapter == null || materialAdapter.getCount() == 0) {
                noDataLayout.setVisibility(View.VISIBLE);
                if (materialGridView != null)
                    materialGridView.getSwipeToRefresh().setRefreshing(false);
                ToastUtil.showToast(R.string.network_bad);
            }
            return;
        }
        // category 0 starts a new generation of requests; a load-more keeps the current serial, so
        // it is discarded if a first-page request starts before its reply arrives.
        final int serial;
        synchronized (requestLock) {
            if (category == 0) {
                requestSerial++;
            }
            serial = requestSerial;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                //媒体网络请求
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("versionName", VideoEditorApplication.versionName);
                    jsonObject.put("versionCode",
                            VideoEditorApplication.versionCode);
                    jsonObject.put("lang",
                            VideoEditorApplication.language);
                    jsonObject.put("typeId", categoryMaterialTagId);
                    // First pages always start at 0; later pages send the cursor from the last
                    // accepted response.
                    jsonObject.put("startId", category == 0 ? 0 : nextStartId);
                    jsonObject.put("actionId", "/fxClient/getFxs.htm?");
                    jsonObject.put("materialType", "10");
                    jsonObject.put("requestId", RequestIdGenerator.generate());
                    jsonObject.put("osType", 1);
                    jsonObject.put("pkgName",
                            VideoEditorApplication.packageName);
                    // A null or empty reply counts as a failure and posts message 2 without
                    // touching the stored cursor or response.
                    String tempResponseJson = HttpRequester
                            .request("/fxClient/getFxs.htm?", jsonObject.toString());
                    if (tempResponseJson == null || tempResponseJson.equals("")) {
                        LogUtil.e("MaterialFxActivity", "获取失败,没有更新......");
                        messageHandler.sendEmptyMessage(2);
                        return;
                    }
                    try {
                        // responseJson is written on this worker thread, only for a first-page
                        // request, and read later by the handler on the main thread. Case 10 can
                        // also be triggered again by the "ad_up" broadcast and re-renders from the
                        // last stored response without a new request.
                        JSONObject jsonRoot = new JSONObject(tempResponseJson);
                        // The endpoint may return an interface_url, which is stored
                        // application-wide; hasInterfaceUrl records whether it was non-empty.
                        if (jsonRoot.has("interface_url")) {
                            VideoEditorApplication.interfaceUrl = jsonRoot.getString("interface_url");
                            if (!TextUtils.isEmpty(VideoEditorApplication.interfaceUrl)) {
                                VideoEditorApplication.hasInterfaceUrl = true;
                            } else {
                                VideoEditorApplication.hasInterfaceUrl = false;
                            }
                        }
                        // nextStartId is taken from every parsed response not superseded by a
                        // later first-page request, including ones whose retCode is not 1. It is
                        // the server cursor sent as startId on the next request.
                        synchronized (requestLock) {
                            if (serial != requestSerial) {
                                return;
                            }
                            if (category == 0) {
                                responseJson = tempResponseJson;
                            }
                            nextStartId = jsonRoot.getInt("nextStartId");
                        }
                        // retCode 1 means success; any other value, a parse error in the inner
                        // try, or any exception while building the request posts message 2.
                        int resultCode = jsonRoot.getInt("retCode");
                        if (resultCode == 1) {
                            // category is fixed when requestMaterials is called. It decides
                            // whether the response replaces the list (10) or is appended as a
                            // further page (11).
                            if (category == 0) {
                                messageHandler.sendEmptyMessage(10);
                            } else {
                                messageHandler.sendMessage(messageHandler.obtainMessage(11, tempResponseJson));
                            }
                        } else {
                            LogUtil.e("MaterialFxActivity", "获取失败,没有更新......");
                            messageHandler.sendEmptyMessage(2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        messageHandler.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    messageHandler.sendEmptyMessage(2);
                }


            }
        }).start();
    }


    /**
     * 消失进度对话框
     */
    private void dismissProgress() {
        // Dismisses only a showing dialog, and only while the activity is neither finishing nor
        // destroyed, so a late reply after the screen closed does not touch a window that is gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            if (currentActivity != null) {
                if (!currentActivity.isFinishing() && !VideoEditorApplication.isActivityDestroyed(currentActivity)) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Posts message 20 carrying the material when its id equals the id passed in the launching
     * intent.
     */
    private void sendPreviewMessage(Material m) {
        if (m.getId() == categoryMaterialId) {
            if (messageHandler != null) {
                Message message = messageHandler.obtainMessage();
                message.what = 20;
                message.obj = m;
                messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * Runs on whatever thread reports progress and hands the values to the handler. The raw
     * progress is divided by 10 with integer division, so 457 becomes 45; materialID must be a
     * decimal integer string or Integer.parseInt throws.
     */
    @Override
    public void onDownloadProgress(Object data) {
        SiteInfoBean res = (SiteInfoBean) data;
        if (res == null) {
            return;
        }
        int progress = res.getProgress() / 10;
        Message message = messageHandler.obtainMessage();
        message.getData().putInt("materialID", Integer.parseInt(res.materialID));
        message.getData().putInt("process", progress);
        message.what = 5;
        messageHandler.sendMessage(message);
    }

    /**
     * Marks the bean with state 6 before posting message 3; the error text is also put in the
     * bundle, though case 3 reads only the bean.
     */
    @Override
    public synchronized void onDownloadError(Exception e, String msg, Object data) {
        LogUtil.e("MaterialFxActivity", "updateProcess(Exception e, String msg,Object object)");
        LogUtil.e("MaterialFxActivity", "msg为" + msg);
        SiteInfoBean siteInfoBean = (SiteInfoBean) data;
        if (siteInfoBean == null) {
            return;
        }
        LogUtil.e("MaterialFxActivity", "bean.materialID为" + siteInfoBean.materialID);
        LogUtil.e("MaterialFxActivity", "bean.state为" + siteInfoBean.state);
        siteInfoBean.state = 6;

        Bundle data1 = new Bundle();
        data1.putString("msg", msg);
        data1.putSerializable("item", siteInfoBean);
        Message msg1 = Message.obtain();
        msg1.setData(data1);
        msg1.what = 3;
        messageHandler.sendMessage(msg1);
    }

    /**
     * Builds the file paths only for logging, resets downloadLength to 0 and posts message 4 with
     * the numeric material id; materialID must parse as an integer.
     */
    @Override
    public void onDownloadFinish(Object download) {
        SiteInfoBean bean = (SiteInfoBean) download;
        LogUtil.i("MaterialFxActivity", "materialID" + bean.materialID);
        LogUtil.i("MaterialFxActivity", "bean.sFileName" + bean.sFileName);
        LogUtil.i("MaterialFxActivity", "bean.sFilePath" + bean.sFilePath);
        LogUtil.i("MaterialFxActivity", "bean.materialOldVerCode" + bean.materialOldVerCode);
        LogUtil.i("MaterialFxActivity", "bean.materialVerCode" + bean.materialVerCode);
        LogUtil.i("MaterialFxActivity", "bean.fileSize" + bean.fileSize);
        LogUtil.i("MaterialFxActivity", "filePath" + bean.sFilePath + File.separator + bean.sFileName);
        String zipName = bean.sFileName;
        String zipPath = bean.sFilePath;
        String filePath = zipPath + File.separator + zipName;
        String finishFilePath = filePath + ".size";
        LogUtil.i("MaterialFxActivity", "filePath" + filePath);
        LogUtil.i("MaterialFxActivity", "zipPath" + zipPath);
        LogUtil.i("MaterialFxActivity", "zipName" + zipName);
        LogUtil.i("MaterialFxActivity", "解压完成状态");
        bean.downloadLength = 0;
        Bundle data1 = new Bundle();
        data1.putInt("materialID", Integer.parseInt(bean.materialID));
        Message msg1 = Message.obtain();
        msg1.setData(data1);
        msg1.what = 4;
        messageHandler.sendMessage(msg1);

    }

    /**
     * Reload button: online it resets the page counter and cursor, shows the progress dialog and
     * requests the first page; offline it only shows a toast.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reload_material_list) {
            int retry_state = 0;
            if (!NetworkUtil.isNetworkConnected(this)) {
                retry_state = 0;
            } else {
                retry_state = 1;
            }
            if (retry_state == 1) {
                pageNumber = 1;
                progressDialog.show();
                nextStartId = 0;
                requestMaterials(0);
            } else {
                ToastUtil.showToast(R.string.network_bad, -1, 0);
            }
        }
    }

    /**
     * 适配器中点击后显示广告弹窗
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showAdDialog();
        }
    };

    /**
     * Swipe-to-refresh uses the grid's own spinner instead of the progress dialog; offline it
     * stops that spinner right away.
     */
    @Override
    public void onRefresh() {
        int internetState = 0;
        // 检测网络状态
        if (!NetworkUtil.isNetworkConnected(this)) {
            internetState = 0;
        } else {
            // 有网络
            internetState = 1;
        }
        if (internetState == 1) {
            pageNumber = 1;
            nextStartId = 0;
            requestMaterials(0);
        } else {
            if (materialGridView != null)
                materialGridView.getSwipeToRefresh().setRefreshing(false);
            ToastUtil.showToast(R.string.network_bad, -1, 0);
        }

    }

    /**
     * position divided by pageSize is the page index of the reported position. Example: with
     * pageNumber 1, position 30 gives 0, below 1, so nothing loads; position 50 gives 1, so
     * pageNumber becomes 2 and a further page is requested.
     */
    @Override
    public void onLoadMore(int position, int count, int total) {
        if (position / pageSize < pageNumber) {
            materialGridView.hideMoreProgress();
            return;
        }
        if (!NetworkUtil.isNetworkConnected(currentActivity)) {
            ToastUtil.showToast(R.string.network_bad, -1, 0);
            materialGridView.hideMoreProgress();
        } else {
            pageNumber++;
            materialGridView.showMoreProgress();
            requestMaterials(1);
        }

    }

    /**
     * Closing goes through the application's finishActivity helper.
     */
    @Override
    public void onBackPressed() {
        VideoEditorApplication.finishActivity(this);
    }

    /**
     * Ignores positions outside the adapter. When the item's new badge is visible, the material is
     * saved to the dao and its flag cleared so later loads show it as seen; then the preview opens
     * with request code 10.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (materialAdapter == null || position >= materialAdapter.getCount()) {
            return;
        }
        Material data = materialAdapter.getMaterial(position);
        if (data == null) {
            return;
        }
        ImageView mine_material_is_new = (ImageView) materialGridView.findViewWithTag("new_material" + data.getId());
        if (mine_material_is_new != null && mine_material_is_new.getVisibility() == View.VISIBLE) {
            materialDao.save(data);
            data.setIs_new(0);
            materialAdapter.notifyDataSetChanged();
        }
        if (mine_material_is_new != null) {
            mine_material_is_new.setVisibility(View.GONE);
        }
        //跳转到预览activity
        Intent intent = new Intent(currentActivity, ThemeVideoPriviewDialogActivity.class);
        intent.putExtra("material", data);
        intent.putExtra("is_show_add_icon", isShowAddIcon);
        startActivityForResult(intent, 10);
    }


    /**
     * Sets up the banner: a tap opens the market in the lite version; otherwise it shows the
     * purchase dialog when offline or when subscriptions are unsupported, and in the remaining
     * case only logs an event. The close icon just hides the banner.
     */
    private void initBanner() {
        adBannerLayout = (RelativeLayout) findViewById(R.id.rl_ad_banner_view);
        adBannerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "MATERIAL_BANNER_CLICK", "fx");
                if (VideoEditorApplication.isLiteVersion()) {
                    VideoEditorApplication.openProInMarket(currentActivity, "utm_source%3Dmaterial_banner");
                } else {
                    if (!NetworkUtil.isNetworkConnected(currentActivity)
                            || !VideoEditorApplication.isSubscriptionSupported()) {
                        showPurchaseDialog();
                    } else {
                        MobclickAgent.onEvent(currentActivity, "SUB_PAGE_SUBSCRIBE_MONTH_CLICK", "material_banner");
                    }
                }
            }
        });
        closeBannerButton = (ImageView) findViewById(R.id.iv_right);
        closeBannerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(currentActivity, "MATERIAL_BANNER_CLOSE", "fx");
                adBannerLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * A child returning result code 10 is passed on to this activity's caller with its data and
     * this screen finishes; requestCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 10) {
            setResult(10, data);
            finish();
        }

    }

    /**
     * The purchase dialog is created once and reused on later banner taps.
     */
    private void showPurchaseDialog() {
        MobclickAgent.onEvent(currentActivity, "PURCHASE_SHOW_INITIATE_WINDOW", "material_banner");
        if (purchaseDialog == null) {
            purchaseDialog = DialogUtil.createPurchaseDialog(currentActivity,
                    true, null,
                    null, null);
        }

        purchaseDialog.show();
    }


    /**
     * 显示广告弹窗
     */
    private void showAdDialog() {
        if (BaiDuAdMaterialPro.getInstance()
                .isLoaded() || AdTimingMaterialProAd.getInstance()
                .isLoaded()) {
            AdConfig.AD_DIALOG_SHOW_ID = 5;
            adDialog = new MaterialExportAdDialog(activityContext,
                    R.style.fade_dialog_style);
            adDialog.show();
        } else {
            ToastUtil.showToast(R.string.network_connect_error, -1, 0);
        }
    }
}
