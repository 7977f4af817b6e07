/*
 * Shows the saved editing drafts in a paged list that can hold one native ad row, and lets the
 * user open, share, copy, rename and delete drafts, either one at a time or as a long-press batch.
 * The first page is read from DraftDatabase on a worker thread and kept in cachedDrafts. Once
 * bound, that same list object is also the adapter's items and the fragment's drafts field, so a
 * change made through any of these names shows up in the others. Later pages, and refills after
 * deletions, are read on worker threads and passed to the fragment's handler, which appends them.
 * Batch changes are announced through EventCenter codes 24 and 25, while codes 28 and 29 from
 * elsewhere trigger batch delete and batch exit.
 */
package com.obsavel.videoeditor.draftbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.ShareActivity;
import com.obsavel.videoeditor.ads.AdMobMyStudio;
import com.obsavel.videoeditor.ads.AdMobMyStudioDef;
import com.obsavel.videoeditor.ads.AdTimingMyDraft;
import com.obsavel.videoeditor.ads.AdUtil;
import com.obsavel.videoeditor.ads.BaiduAdMyDraft;
import com.obsavel.videoeditor.ads.FaceBookAdMyStudio;
import com.obsavel.videoeditor.ads.FaceBookAdMyStudioDef;
import com.obsavel.videoeditor.control.ControlCallbacks;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventData;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.gsonentity.MyStudioBatchDeleteInfo;
import com.obsavel.videoeditor.image.ImageLoader;
import com.obsavel.videoeditor.tool.AdConfig2;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.FxStickerEntity;
import org.xvideo.videoeditor.database.MediaDatabase;
import org.xvideo.videoeditor.database.TextEntity;
import org.xvideo.videoeditor.draft.DraftDatabase;
import org.xvideo.videoeditor.draft.DraftEntity;
import org.xvideo.videoeditor.database.DraftNameRecord;
import org.xvideo.videoeditor.database.DraftNameStore;

/**
 * Holds the list views, the paging counters and the batch-selection state. The inner adapter and
 * listeners read and write these fields directly, so DraftAdapter only works inside an attached
 * instance of this fragment.
 */
@SuppressLint("ValidFragment")
public class DraftBoxFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach, with getActivity as a fallback in onCreateView. Used as the context for
     * database queries, dialogs, vibration and the intents that leave this screen.
     */
    private Activity activity;
    private ListView listView;
    private LinearLayout emptyLayout;
    private TextView createOneView;
    private ProgressBar progressBar;
    /**
     * Stays null until the delayed runnable in loadDrafts creates it. Menu, batch and delete
     * handlers call it directly, so they depend on the first page having been bound.
     */
    private DraftAdapter adapter;
    /**
     * Serves as a loading row. It is added in onCreateView, removed once the first page is bound,
     * added again by the scroll listener while another page loads, and removed by the handler when
     * that page arrives.
     */
    private View footerView;
    /**
     * Stops setUserVisibleHint from starting a second load while one is already under way. It is
     * cleared in onAttach and onDestroy so that a reattached fragment loads again.
     */
    private boolean loading;
    /**
     * 弹出菜单
     */
    private PopupMenu popupMenu;
    /**
     * The row chosen by the long press that started batch mode, or -1 once the tap handler has
     * consumed it.
     */
    private int selectedPosition;
    /**
     * Filled by showTimingAd the first time it finds an ad, then reused on every redraw of that
     * row.
     */
    private AdInfo nextNativeAd;

    /**
     * listview的分页
     */
    private int pageSize = 10; // 分页查询的每页数据条数
    /**
     * Stays 1 unless the first page came back full. At 1 the scroll listener returns at once, so
     * no further pages are requested.
     */
    private int totalPages = 1; // 总页数
    /**
     * Cleared by the scroll listener when a page query starts, and set again by the handler after
     * that page's rows have been appended.
     */
    private boolean canLoadMore = true; // 如果在查询或不需要再分页查询  防止还在查询数据时再去执行查询
    /**
     * Only 0 or 1, because insertAdItem adds at most one ad row. It is subtracted from adapter
     * counts to turn row positions into database offsets.
     */
    private int adOffset = 0; //adapter中广告的个数

    /**
     * loadDrafts builds the adapter only when this is true, so a load that finishes before the
     * views exist leaves binding for a later call.
     */
    private boolean viewCreated = false;

    private boolean visible = false;

    private boolean paused = true;
    /**
     * Set by a long press and cleared by exitBatchMode. While it is true, taps toggle selection
     * and getView draws the selection overlay.
     */
    public boolean batchMode = false;
    /**
     * The entities whose isSelect is 1. Its size is sent with event 24 after every change, and it
     * is emptied when batch mode ends.
     */
    final List<DraftEntity> selectedDrafts = new ArrayList<DraftEntity>();
    /**
     * Replaced in setData by the adapter's list, so it is the same object as the adapter's items.
     * Until then it is empty, so taps and long presses find no rows.
     */
    private List<DraftEntity> drafts = new ArrayList<DraftEntity>();
    /**
     * The name passed to the editor or share screen. A rename sets it, and opening or sharing a
     * row with a shown name recomputes it. It keeps its value from one click to the next.
     */
    private String draftName = "";
    /**
     * The uuid of the renamed draft (its row moves when drafts are copied or deleted)
     */
    private String renameUuid = null;
    /**
     * Sent together with draftName. It changes only when a DraftNameStore record is found for the
     * draft's name.
     */
    private int ordinal = 0;

    /**
     * Registered for codes 28 and 29 in onCreateView and unregistered in onDestroy.
     */
    private EventListener eventListener = new DraftEventListener();

    /**
     * Keeps the host so that background callbacks and dialogs have a context. Clearing loading
     * here lets the first visibility change start a load.
     */
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        this.loading = false;
        super.onAttach(activity);
    }

    /**
     * Inflates the layout, subscribes to events, finds the views and starts the first load. The
     * order matters: the views and viewCreated must be ready before loadDrafts runs, because its
     * callback may bind the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shots, null);

        registerEvents();

        listView = (ListView) view.findViewById(R.id.draftbox_listview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.layout_my_studio_null);
        createOneView = (TextView) view.findViewById(R.id.tv_create_one);

        AbsListView.OnScrollListener listener = new ScrollListener();
        listView.setOnScrollListener(listener);


        progressBar = (ProgressBar) view.findViewById(R.id.pb_load_videos);
        footerView = inflater.inflate(R.layout.draftbox_listview_footer, null);
        // The footer is added before any adapter exists, so the list shows only the loading row
        // until the first page is bound.
        listView.addFooterView(footerView);

        if (activity == null) {
            activity = getActivity();
        }

        // Set before loadDrafts, because the load callback checks this flag before binding the
        // adapter.
        viewCreated = true;
        loadDrafts();
        initListeners();
        return view;
    }

    /**
     * Runs whenever the fragment's visibility to the user changes, possibly before onCreateView.
     * When visible, with an activity and no load running, it calls loadDrafts. Otherwise it
     * retries only while nothing is cached. loadDrafts answers from the cache when one exists and
     * binds only once the views are ready, so repeated calls do little.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            visible = true;



            if (!loading && activity != null) {
                loading = true;

                if (activity == null) {
                    if (getActivity() == null) {
                        return;
                    }
                    activity = getActivity();
                }

                loadDrafts();
            } else {
                // A null cache here means no query has delivered yet, so another query is started.
                if (cachedDrafts == null) {
                    loadDrafts();
                }

            }

        } else {
            visible = false;
        }

        if (isVisibleToUser && !userVisibleOnce) {
            userVisibleOnce = true;

        }

    }

    /**
     * Holds the first page plus any inserted ad row, and is null until the first query succeeds.
     * While it is non-null, queryDrafts returns it without touching the database.
     */
    List<DraftEntity> cachedDrafts = null;


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * the fragment. Worker threads send it pages with code 100 and the list in obj. It appends
     * them, redraws, drops the footer and re-enables paging.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every sender in this class puts a List<DraftEntity> in obj, which is what this
            // unchecked cast relies on.
            List<DraftEntity> list = (List<DraftEntity>) msg.obj;
            adapter.addData(list);
            adapter.notifyDataSetChanged();
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }

            canLoadMore = true;
        }
    };

    /**
     * 0 until the first load settles, 1 once the list has been bound, and 2 when the query threw.
     */
    private int loadState = 0;

    private boolean userVisibleOnce = false;


    /**
     * Gets the first page through queryDrafts and, on the first success only, inserts an ad row
     * chosen by the application's ad style. Binding is posted 250 ms later through the handler,
     * because onSuccess may run on the query thread, where views must not be touched.
     */
    private void loadDrafts() {

        queryDrafts(activity, new ControlCallbacks.DraftLoadCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The ad is inserted only when a fresh list first becomes cachedDrafts. Later
                // calls get the cached list back and skip this block, so a second ad row is never
                // added.
                if (cachedDrafts == null) {
                    cachedDrafts = (List<DraftEntity>) obj;

                    //载入一条广告
                    if (VideoEditorApplication.getInstance().isMyDraftDefAdStyle()) {
                        // The default style checks the MyDraftDef switch and the plain draft style
                        // checks the MyDraft switch. When neither style is on, insertDefaultAd
                        // runs instead and checks only the ad-free preference.
                        insertAdWithCheck(true);
                    } else if (VideoEditorApplication.getInstance().isMyDraftAdStyle()) {
                        insertAdWithCheck(false);
                    } else {
                        insertDefaultAd();
                    }

                }

                // Binding happens only when views exist, the list is known and nothing is bound
                // yet. A repeated load with an adapter already in place leaves the list as it is.
                if (viewCreated && cachedDrafts != null && (adapter == null || listView.getAdapter() == null)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the runnable, because two loads can each post
                            // one before either runs. A filled adapter that is already bound is
                            // kept.
                            if (adapter != null && adapter.getCount() > 0 && listView.getAdapter() != null) {
                                return;
                            }
                            // A new adapter is made each time this point is reached. setData below
                            // gives it cachedDrafts and points the fragment's drafts at the same
                            // list.
                            adapter = new DraftAdapter(activity);
                            // if null, show the empty view.
                            if (cachedDrafts == null
                                    || cachedDrafts.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }

                            // Set just before the adapter is attached, together with hiding the
                            // progress bar.
                            loadState = 1;
                            listView.setAdapter(adapter);
                            progressBar.setVisibility(View.GONE);

                            adapter.setData(cachedDrafts);
                            // The whole first page is now visible, so the loading footer goes
                            // away. The scroll listener adds it back only while another page
                            // loads.
                            listView.removeFooterView(footerView);
                        }
                    }, 250);
                }
            }

            @Override
            public void onFailed(String reason) {
                // Only records the failure. The progress bar and footer keep their current state.
                loadState = 2;
            }
        });

    }

    /** 加载草稿箱界面广告，分两种情况：
     * 1、如果开启myDraftDefStyle广告样式，就加载myDraftDef端广告始终不变
     * 2、如果没有开启myDraftDefStyle广告样式，草稿箱页面就加载myDraft样式广告
     */
    private void insertAdWithCheck(boolean defeat) {
        // Returns early when the matching config switch turns draft ads off. Otherwise the first
        // loaded slot wins, checked in a fixed order: FaceBookAdMyStudio 1, FaceBookAdMyStudioDef
        // 2, BaiduAdMyDraft 3, AdMobMyStudio 5, AdMobMyStudioDef 6, AdTimingMyDraft 9. These codes
        // become adType, which getView switches on. Draft rows use 0, and none of these branches
        // produce 0.
        boolean hasAd = false;
        int ad = 0;
        if (defeat) {
            if (AdConfig2.isMyDraftDefAdClosed(activity)) { //MyDraftDef端没开广告
                return;
            }
        } else {
            if (AdConfig2.isMyDraftAdClosed(activity)) { //MyDraft端没开广告
                return;
            }
        }

        if (FaceBookAdMyStudio.getInstace().isLoaded()) {   // FB(Native)
            hasAd = true;
            ad = 1;
        } else if (FaceBookAdMyStudioDef.getInstace().isLoaded()) { // FB(Native)defeat style
            hasAd = true;
            ad = 2;
        } else if (BaiduAdMyDraft.getInstance().isLoaded()) { // BD
            hasAd = true;
            ad = 3;
        } else if (AdMobMyStudio.getInstance().isLoaded()) {
            //AdMob
            hasAd = true;
            ad = 5;
        } else if (AdMobMyStudioDef.getInstance().isLoaded()) {
            //AdMob
            hasAd = true;
            ad = 6;
        } else if (AdTimingMyDraft.getInstance().isLoaded()) {
            hasAd = true;
            ad = 9;
        }

        // When no slot is loaded, hasAd stays false and insertAdItem adds nothing.
        insertAdItem(hasAd, ad);
    }

    /**
     * Puts one otherwise-empty DraftEntity carrying only adType into cachedDrafts and sets
     * adOffset to 1.
     */
    private void insertAdItem(boolean hasAd, int ad) {
        // An empty draft list gets no ad row, so adOffset stays 0 and the empty view can show.
        if (hasAd && cachedDrafts.size() >= 1) {
            adOffset = 1;
            // 当列表item个数小于等于3时,广告安排在随机的一条item上；大于3时，广告安排在前4条中随机的一个位置
            int n = 0;
            if (cachedDrafts.size() <= 3) {
                // n is never 0, so the ad never heads the list. Example with 2 drafts:
                // Math.random()*2 lies in [0,2), which casts to 0 or 1, so n is 1 or 2. An n equal
                // to the size appends after the last draft, which List.add allows. With 10 drafts,
                // n falls in 1..4.
                n = (int) (Math.random() * cachedDrafts.size()) + 1;
            } else {
                n = (int) (Math.random() * 4) + 1;
            }

            //根据选择广告，载入一条广告
            DraftEntity adEntry = new DraftEntity();

            adEntry.adType = ad;
            // Every draft after n moves down one row, which is why database offsets elsewhere
            // subtract adOffset.
            cachedDrafts.add(n, adEntry);
        }
    }

    /**
     * Uses the same slot order and codes as insertAdWithCheck. Instead of the config switches,
     * each branch requires that the user is not ad-free, so an ad-free user gets no ad row.
     */
    private void insertDefaultAd() {
        boolean hasAd = false;
        int ad = 0;
        if (FaceBookAdMyStudio.getInstace().isLoaded()
                && !UserPrefs.isAdFree(activity)) {    // FB(Native)
            hasAd = true;
            ad = 1;
        } else if (FaceBookAdMyStudioDef.getInstace().isLoaded()
                && !UserPrefs.isAdFree(activity)) { // FB(Native)defeat style
            hasAd = true;
            ad = 2;
        } else if (BaiduAdMyDraft.getInstance().isLoaded()
                && !UserPrefs.isAdFree(activity)) { // BD
            hasAd = true;
            ad = 3;
        } else if (AdMobMyStudio.getInstance().isLoaded()
                && !UserPrefs.isAdFree(activity)) {
            //AdMob
            hasAd = true;
            ad = 5;
        } else if (AdMobMyStudioDef.getInstance().isLoaded()
                && !UserPrefs.isAdFree(activity)) {
            //AdMob defead
            hasAd = true;
            ad = 6;
        } else if (AdTimingMyDraft.getInstance().isLoaded()
                && !UserPrefs.isAdFree(activity)) {
            hasAd = true;
            ad = 9;
        }
        insertAdItem(hasAd, ad);
    }

    /**
     * 每页查询数据
     */
    public void queryDrafts(final Context context, final ControlCallbacks.DraftLoadCallback callback) {
        // A cached first page is handed back at once on the caller's thread. Otherwise the
        // callback runs on the worker thread below, so onSuccess must not touch views directly.
        if (cachedDrafts != null) {
            callback.onSuccess(cachedDrafts);
            return;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DraftDatabase db = VideoEditorApplication.getInstance().getDraftDatabase();
                    // Reads only the first page: offset 0, up to pageSize rows. Later pages come
                    // from the scroll listener.
                    List<DraftEntity> list = db.getDrafts(0, pageSize);
                    //程序执行到这里的时候才说明查询成功
                    callback.onSuccess(list);
                    // totalPages is worked out after onSuccess has already run, and only when the
                    // page was full. A short first page means everything fits and paging stays
                    // off. Example: 23 drafts give 23 / 10 = 2 with remainder 3, so totalPages is
                    // 3.
                    if (list.size() >= pageSize) {
                        int total = db.getDraftCount();
                        totalPages = (total % pageSize == 0) ? (total / pageSize) : (total / pageSize + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from the database calls, or from the callback itself, ends up
                    // here with a fixed reason string.
                    callback.onFailed("ERROR");
                }
            }
        });
        thread.start();
    }

    /**
     * Wires up tap, long press and the create button, after onCreateView has found the views. Tap
     * and long press index the fragment's drafts list, which is the adapter's list, so a list
     * position is also an index into drafts.
     */
    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Taps matter only in batch mode and only on draft rows (adType 0). Ad rows are
                // skipped, and so is the footer position, which lies past drafts.size().
                if (batchMode && position < drafts.size() && drafts.get(position).adType == 0) {
                    // The long-press handler records its row in selectedPosition and returns
                    // false. A tap later delivered for that same row is absorbed once, by
                    // resetting selectedPosition to -1, instead of unselecting the row that was
                    // just selected.
                    if (selectedPosition != position) {
                        // The overlay is changed directly for instant feedback. isSelect is set as
                        // well so that getView draws the same state when the row is redrawn.
                        if (drafts.get(position).isSelect == 1) {
                            view.findViewById(R.id.selectBackView).setVisibility(View.GONE);
                            (drafts.get(position)).isSelect = 0;
                            selectedDrafts.remove(drafts.get(position));
                        } else {
                            view.findViewById(R.id.selectBackView).setVisibility(View.VISIBLE);
                            (drafts.get(position)).isSelect = 1;
                            selectedDrafts.add(drafts.get(position));
                        }
                        // After every toggle, event 24 carries type 1 and the new selection count.
                        MyStudioBatchDeleteInfo deleteInfo = new MyStudioBatchDeleteInfo();
                        deleteInfo.setType(1);
                        deleteInfo.setSize(selectedDrafts.size());
                        EventCenter.getInstance().post(24, deleteInfo);
                    } else {
                        selectedPosition = -1;
                    }

                }
            }
        });
        //长按范围选择
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Batch mode starts only from normal mode and only on a draft row. The pressed row
                // becomes the first selected entry.
                if (!batchMode && i < drafts.size() && drafts.get(i).adType == 0) {
                    //震动反馈
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);

                    batchMode = true;
                    selectedPosition = i;
                    view.findViewById(R.id.selectBackView).setVisibility(View.VISIBLE);
                    (drafts.get(i)).isSelect = 1;
                    selectedDrafts.add(drafts.get(i));
                    // Redraws every row, because getView draws selection overlays only while
                    // batchMode is true.
                    adapter.notifyDataSetChanged();
                    MyStudioBatchDeleteInfo deleteInfo = new MyStudioBatchDeleteInfo();
                    deleteInfo.setType(1);
                    deleteInfo.setSize(selectedDrafts.size());
                    EventCenter.getInstance().post(24, deleteInfo);
                }

                // Returning false leaves the gesture unconsumed. The selectedPosition check in the
                // tap handler deals with the tap that can follow.
                return false;
            }
        });

        /* 创建一个视频点击  */
        createOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // 打开素材选择界面
                Intent intent = new Intent();
                // Opens the media picker set up for a new video edit, then finishes the host
                // activity.
                intent.setClass(getActivity(), EditorChooseActivityTab.class);
                intent.putExtra("type", "input");
                intent.putExtra("load_type", "image/video");
                intent.putExtra("bottom_show", "true");
                intent.putExtra("editortype", "editor_video");
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The session is tracked with MobclickAgent here and closed in onPause.
        MobclickAgent.onResume(activity);
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    /**
     * Code 28 leads to confirmBatchDelete and code 29 to exitBatchMode through DraftEventListener.
     * unregisterEvents, called from onDestroy, drops the listener again.
     */
    private void registerEvents() {
        EventCenter.getInstance().register(Integer.valueOf(28), this.eventListener);
        EventCenter.getInstance().register(Integer.valueOf(29), this.eventListener);
    }

    private void unregisterEvents() {
        EventCenter.getInstance().unregister(28, this.eventListener);
        EventCenter.getInstance().unregister(29, this.eventListener);
    }

    /**
     * 确认删除草稿箱
     */
    public void confirmDeleteDraft(Context context, final int position, final DraftEntity entity) {

        // Nothing changes until the user confirms. The row then leaves the adapter at once, and
        // the database delete runs afterwards on a worker thread.
        DialogUtil.showConfirmDialog(context, context.getString(R.string.sure_delete),
                context.getString(R.string.sure_delete_file), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adapter.removeItem(position);
                        adapter.notifyDataSetChanged();
                        // When only the ad row, or nothing at all, remains, the count is at most
                        // adOffset and the empty view replaces the list.
                        if (adapter.getCount() <= adOffset) {
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        deleteDraftFiles(entity);
                    }
                });

    }

    /**
     * 在后台保存草稿的数据记录
     */
    private void deleteDraftEntry(final DraftEntity entity) {
        // Used after a rename. It redraws the row now, then writes the changed entity on a worker
        // thread, first with saveDraft and then with updateDraft. Failures are only printed.
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DraftDatabase db = VideoEditorApplication.getInstance().getDraftDatabase();
                    LogUtil.d("ShotsFragment", "deleteDraftBoxDataFile: " + db.saveDraft(entity));
                    db.updateDraft(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 删除草稿箱
     */
    private void deleteDraftFiles(final DraftEntity entity) {
        // Deletes one draft on a worker thread, then either recounts the pages or tops up the list
        // so that the loaded rows stay a contiguous run from the start.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DraftDatabase db = VideoEditorApplication.getInstance().getDraftDatabase();
                    db.getUuid(entity.filePath);

                    LogUtil.d("ShotsFragment", "deleteDraftBoxDataFile: " + db.deleteDraft(entity));

                    // 重新查询数据库数据条数，计算总页数
                    if (adapter.getCount() + 1 >= pageSize + adOffset) {
                        // Example with pageSize 10 and one ad row: a count of 10 after the removal
                        // gives 10 + 1 >= 11, so at least a full page is still loaded and only
                        // totalPages is recomputed. A shorter list goes to the refill branch.
                        int total = db.getDraftCount();
                        totalPages = (total % pageSize == 0) ? (total / pageSize) : (total / pageSize + 1);
                    } else {  // 否则补充加载列表后面的数据
                        // The refill starts at adapter count - adOffset. For example, a count
                        // of 5 with adOffset 1 starts the query at offset 4 and asks for up to
                        // pageSize rows. Whatever comes back is appended through the handler on
                        // the main thread.
                        List<DraftEntity> unfilledPageEntities = db.getDrafts(adapter.getCount() - adOffset, pageSize);
                        if (unfilledPageEntities != null && unfilledPageEntities.size() > 0) {
                            // Only a non-empty result is sent, and the handler appends it on its
                            // own thread.
                            handler.sendMessage(handler.obtainMessage(100, unfilledPageEntities));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 删除草稿箱数据库
     */
    private void deleteDraftEntries(final List<DraftEntity> mDraftEntitys) {
        // The database handle is fetched on the calling thread. The delete, page recount and
        // refill then follow deleteDraftFiles for a whole selection. confirmBatchDelete has
        // already removed these entities from the list, so the adapter counts seen here are after
        // removal.
        final DraftDatabase db = VideoEditorApplication.getInstance().getDraftDatabase();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    db.deleteDrafts(mDraftEntitys);

                    // 重新查询数据库数据条数，计算总页数
                    if (adapter.getCount() + 1 >= pageSize + adOffset) {
                        int total = db.getDraftCount();
                        totalPages = (total % pageSize == 0) ? (total / pageSize) : (total / pageSize + 1);
                    } else {  // 否则补充加载列表后面的数据
                        List<DraftEntity> unfilledPageEntities = db.getDrafts(adapter.getCount() - adOffset, pageSize);
                        if (unfilledPageEntities != null && unfilledPageEntities.size() > 0) {
                            handler.sendMessage(handler.obtainMessage(100, unfilledPageEntities));
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 事件监听器
     */
    private class DraftEventListener implements EventListener {
        @Override
        public void onEvent(EventData event) {
            // 28 asks for confirmation before deleting the selection, and 29 leaves batch mode
            // without deleting.
            switch (event.getCode()) {
                case 28:
                    confirmBatchDelete();
                    break;
                case 29:
                    exitBatchMode();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 草稿箱列表适配器
     */
    public class DraftAdapter extends BaseAdapter {

        /**
         * Draws draft rows and ad rows from one list, where a row is an ad when its adType is
         * nonzero. It also owns the menu, rename, open and share handlers, which find their row
         * from the position tag on the clicked view. After setData this list is the same object as
         * drafts and cachedDrafts.
         */
        private List<DraftEntity> items;
        private int adSlot = 0;

        /**
         * Each of these is fetched the first time an ad row of its kind is drawn, then reused on
         * every redraw, so scrolling does not pull a new ad each time.
         */
        private DuNativeAd baiduAd = null;
        private NativeAd facebookAd = null;
        public int selectedIndex = -1;
        public ImageLoader imageLoader;
        private LayoutInflater inflater;
        private final Context context;

        /**
         * imageLoader is released in destroy, which onDestroy calls.
         */
        public DraftAdapter(Context c) {
            this.context = c;
            imageLoader = new ImageLoader(this.context);
            inflater = LayoutInflater.from(context);
        }

        /**
         * Points both the adapter and the fragment's drafts at the given list, so later add or
         * remove calls through either name change the same rows.
         */
        public void setData(List<DraftEntity> list) {
            drafts = list;
            this.items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Before setData, items is null and the list reports zero rows.
            if (items != null) {
                return items.size();
            } else {
                return 0;
            }
        }

        /**
         * Appends without redrawing, because the handler calls notifyDataSetChanged right after.
         * It needs setData to have run first so that items is non-null.
         */
        public void addData(List<DraftEntity> list) {
            items.addAll(list);
        }

        @Override
        public Object getItem(int item) {
            return items.get(item);
        }

        @Override
        public long getItemId(int id) {
            // The row position doubles as the id.
            return id;
        }

        public void removeItem(int position) {
            // Positions past the end are ignored, so a stale position does nothing.
            if (position < items.size())
                items.remove(position);
        }

        /**
         * Reuses row views through ViewHolder. Click listeners are attached once per inflated view
         * and read the row position from view tags at click time. The row is then drawn as an ad
         * (chosen by adType) or as a draft, and the batch overlay is applied last.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.mystudio_listview_item_new, null);
                holder = new ViewHolder();
                holder.draftLayout = (RelativeLayout) view.findViewById(R.id.ll_my_studo);
                holder.selectBackView = (LinearLayout) view.findViewById(R.id.selectBackView);
                holder.thumbView = (ImageView) view.findViewById(R.id.iv_thumb);
                // The listeners carry no position of their own. They read it from getTag when
                // clicked, so the tag must always match the row currently shown.
                holder.thumbView.setOnClickListener(new ItemOpenClickListener());
                holder.thumbView.setTag(position);
                holder.stateIconView = (ImageView) view.findViewById(R.id.iv_state_icon);
                holder.stateIconView.setOnClickListener(new ItemOpenClickListener());
                holder.stateIconView.setTag(position);
                holder.stateIconView.setBackgroundResource(R.drawable.my_studio_edit_icon);

                holder.moreMenuView = (RelativeLayout) view.findViewById(R.id.rl_more_menu);
                holder.moreMenuView.setOnClickListener(new MoreButtonClickListener());
                holder.moreMenuView.setTag(position);
                holder.shareView = (RelativeLayout) view.findViewById(R.id.rl_share);
                holder.shareView.setTag(position);
                holder.shareView.setOnClickListener(new ItemShareClickListener());
                holder.titleView = (TextView) view.findViewById(R.id.tv_title);
                holder.emptyView = (View) view.findViewById(R.id.view_empty);
                holder.durationLayout = (RelativeLayout) view.findViewById(R.id.rl_duration);
                holder.timeView = (TextView) view.findViewById(R.id.tv_time);
                holder.durationIcon = (ImageView) view.findViewById(R.id.tv_duration_icon);
                holder.durationView = (TextView) view.findViewById(R.id.tv_duration);
                holder.adContainer = (FrameLayout) view.findViewById(R.id.fl_ad);
                holder.adLayout = (RelativeLayout) view.findViewById(R.id.rl_ad);
                holder.adCover = (ImageView) view.findViewById(R.id.iv_ad_cover);
                holder.adName = (TextView) view.findViewById(R.id.tv_ad_name);
                holder.adDescription = (TextView) view.findViewById(R.id.tv_ad_paper);
                holder.adChoicesContainer = (LinearLayout) view.findViewById(R.id.ad_choices);
                holder.fbInstallButton = (TextView) view.findViewById(R.id.btn_fb_install);
                holder.adGotoIcon = (ImageView) view.findViewById(R.id.iv_ad_goto);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                // A recycled view may now be showing another row, so every clickable view gets the
                // current position again.
                holder.thumbView.setTag(position);
                holder.stateIconView.setTag(position);
                holder.moreMenuView.setTag(position);
                holder.shareView.setTag(position);
            }

            DraftEntity entity = items.get(position);

            if (entity != null) {
                // Types 1 and 2 share one cached facebookAd. Whichever type is drawn first decides
                // which slot it comes from.
                if (entity.adType == 1) {
                    holder.adContainer.setBackgroundResource(R.color.white);
                    if (facebookAd == null) {
                        facebookAd = FaceBookAdMyStudio.getInstace().getNextNativeAd();
                    }
                    showFacebookAd(holder, 0);

                } else if (entity.adType == 2) {
                    if (facebookAd == null) {
                        facebookAd = FaceBookAdMyStudioDef.getInstace().getNextNativeAd();
                    }
                    showFacebookAd(holder, 1);
                } else if (entity.adType == 3) {
                    if (baiduAd == null) {
                        baiduAd = BaiduAdMyDraft.getInstance().getNativeAd();
                    }

                    if (baiduAd != null) {

                        // The ad is unregistered before it is bound again below to this row's
                        // container. It is also counted twice with MobclickAgent, under the
                        // Baidu-specific event and the general show event.
                        baiduAd.unregisterView();
                        MobclickAgent.onEvent(context, "ADS_MY_STUDIO_BAIDU_SHOW", "type: ShotsFragment");
                        MobclickAgent.onEvent(context, "ADS_MY_STUDIO_SHOW", "bd_draft");

                        // 显示广告的布局文件
                        holder.draftLayout.setVisibility(View.GONE);
                        holder.adContainer.setVisibility(View.VISIBLE);
                        holder.fbInstallButton.setVisibility(View.GONE);
                        holder.adGotoIcon.setVisibility(View.VISIBLE);

                        // 请求缩略图显示
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true).build();
                        // The icon is loaded with the Universal Image Loader options built above:
                        // memory and disk cache, EXIF orientation honoured, and RGB_565 at two
                        // bytes per pixel instead of four for ARGB_8888.
                        VideoEditorApplication.getInstance().displayImage(baiduAd.getIconUrl(), holder.adCover, options);
                        holder.adName.setText(AdUtil
                                .showAdNametitle(getActivity(), baiduAd.getTitle(),
                                        "baidu", BaiduAdMyDraft.getInstance().mBaiduID + ""));
                        holder.adDescription.setText(baiduAd.getShortDesc());
                        baiduAd.registerViewForInteraction(holder.adContainer);
                    } else {
                        // With no ad available, both the draft layout and the ad container are
                        // hidden, so the row shows neither.
                        holder.draftLayout.setVisibility(View.GONE);
                        holder.adContainer.setVisibility(View.GONE);
                    }
                } else if (entity.adType == 5) {
                    // The AdMob ad is fetched on every draw rather than cached in the adapter. A
                    // new UnifiedNativeAdView is inflated each time and replaces the container's
                    // children.
                    UnifiedNativeAd unifiedNativeAd = AdMobMyStudio.getInstance().getNativeAppInstallAd();
                    if (unifiedNativeAd != null) {
                        MobclickAgent.onEvent(context, "ADS_MY_STUDIO_SHOW", "am_install_video");
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.item_admob_install_mystudio, null);

                        holder.draftLayout.setVisibility(View.GONE);
                        holder.adContainer.setVisibility(View.VISIBLE);
                        holder.fbInstallButton.setVisibility(View.GONE);
                        holder.adGotoIcon.setVisibility(View.VISIBLE);

                        // The asset views are registered with the UnifiedNativeAdView before
                        // setNativeAd, which links the ad to those views for clicks and
                        // impressions.
                        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_name));
                        adView.setBodyView(adView.findViewById(R.id.tv_ad_paper));
                        adView.setIconView(adView.findViewById(R.id.iv_ad_cover));
                        adView.setCallToActionView(adView.findViewById(R.id.iv_ad_goto));

                        if (adView != null && adView.getHeadlineView() != null) {
                            ((TextView) adView.getHeadlineView()).setText(AdUtil.showAdNametitle(context, unifiedNativeAd.getHeadline() + "", "admob", AdMobMyStudio.getInstance().mPalcementId + ""));
                        }
                        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                        if (unifiedNativeAd.getIcon() != null) {
                            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                        } else {
                            ((ImageView) adView.getIconView()).setImageResource(R.drawable.exit_empty_photo);
                        }

                        // Called after the headline, body and icon are filled in, so the bound
                        // view already shows the ad's content.
                        adView.setNativeAd(unifiedNativeAd);

                        // The container is cleared first so that a recycled row does not keep an
                        // older ad view alongside the new one.
                        holder.adContainer.removeAllViews();
                        holder.adContainer.addView(adView);
                    } else {
                        holder.draftLayout.setVisibility(View.GONE);
                        holder.adContainer.setVisibility(View.GONE);
                    }
                } else if (entity.adType == 6) {
                    // Same steps as type 5, but it takes the ad from AdMobMyStudioDef, labels it
                    // with that slot's placement, and logs a different analytics label.
                    UnifiedNativeAd unifiedNativeAd = AdMobMyStudioDef.getInstance().getNativeAppInstallAd();
                    if (unifiedNativeAd != null) {
                        MobclickAgent.onEvent(context, "ADS_MY_STUDIO_SHOW", "am_def_install_video");
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.item_admob_install_mystudio, null);

                        holder.draftLayout.setVisibility(View.GONE);
                        holder.adContainer.setVisibility(View.VISIBLE);
                        holder.fbInstallButton.setVisibility(View.GONE);
                        holder.adGotoIcon.setVisibility(View.VISIBLE);

                        adView.setHeadlineView(adView.findViewById(R.id.tv_ad_name));
                        adView.setBodyView(adView.findViewById(R.id.tv_ad_paper));
                        adView.setIconView(adView.findViewById(R.id.iv_ad_cover));
                        adView.setCallToActionView(adView.findViewById(R.id.iv_ad_goto));

                        ((TextView) adView.getHeadlineView()).setText(AdUtil.showAdNametitle(context, unifiedNativeAd.getHeadline() + "", "admob", AdMobMyStudioDef.getInstance().mPalcementId + ""));
                        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                        if (unifiedNativeAd.getIcon() != null) {
                            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                        } else {
                            ((ImageView) adView.getIconView()).setImageResource(R.drawable.exit_empty_photo);
                        }

                        adView.setNativeAd(unifiedNativeAd);

                        holder.adContainer.removeAllViews();
                        holder.adContainer.addView(adView);
                    } else {
                        holder.draftLayout.setVisibility(View.GONE);
                        holder.adContainer.setVisibility(View.GONE);
                    }

                } else if (entity.adType == 9) {
                    //timing ad
                    showTimingAd(context, holder.draftLayout, holder.adContainer, holder.adGotoIcon, holder.fbInstallButton);
                } else { //正常的item
                    // A plain draft row shows its layout and hides the ad container.
                    holder.draftLayout.setVisibility(View.VISIBLE);
                    holder.adContainer.setVisibility(View.GONE);
                }

                /*
                 * 缩略图
                 */
                String filePath = entity.showPicPath;
                // This also runs for ad rows. Their draft layout is hidden, so whatever gets
                // written here stays out of sight.
                imageLoader.displayImage(filePath, holder.thumbView, "hsview_big");

                /*
                 * 时间
                 */
                SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy   HH:mm");
                // showTime is read as epoch milliseconds and shown as month/day/year, three
                // spaces, then 24-hour time.
                String createTime = formatter.format(new Date(entity.showTime));
                holder.timeView.setText(createTime);

                /*
                 * 名称
                 */
                holder.titleView.setText(entity.drafName);
                // Rows with a shown name display the title at 12sp with title colours and margins.
                // Rows without one hide the title and use 14sp. Both branches rebuild the
                // LayoutParams because a recycled view may carry the other branch's layout.
                if (entity.isShowName == 1) {
                    holder.titleView.setVisibility(View.VISIBLE);
                    holder.emptyView.setVisibility(View.VISIBLE);
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_with_title));
                    holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    // In both branches the duration block sits below the time and is centred
                    // vertically, and the duration text sits right of its icon.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.BELOW, R.id.tv_time);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.setMargins(0, (int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_with_title), 0, 0);
                    holder.durationLayout.setLayoutParams(params);
                    holder.durationIcon.setImageResource(R.drawable.my_studio_time_icon);

                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.RIGHT_OF, R.id.tv_duration_icon);
                    params2.addRule(RelativeLayout.CENTER_VERTICAL);
                    params2.setMargins((int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_left_with_title), 0, 0, 0);
                    holder.durationView.setLayoutParams(params2);
                    holder.durationView.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_with_title));
                    holder.durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                } else {
                    holder.titleView.setVisibility(View.GONE);
                    holder.emptyView.setVisibility(View.GONE);
                    holder.timeView.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_no_title));
                    holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.BELOW, R.id.tv_time);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.setMargins(0, (int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_no_title), 0, 0);
                    holder.durationLayout.setLayoutParams(params);
                    holder.durationIcon.setImageResource(R.drawable.my_studio_time_icon_no_title);

                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params2.addRule(RelativeLayout.RIGHT_OF, R.id.tv_duration_icon);
                    params2.addRule(RelativeLayout.CENTER_VERTICAL);
                    params2.setMargins((int) context.getResources().getDimension(R.dimen.mystudio_item_duration_margin_left_no_title), 0, 0, 0);
                    holder.durationView.setLayoutParams(params2);
                    holder.durationView.setTextColor(context.getResources().getColor(R.color.mystudio_item_text_no_title));
                    holder.durationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                }

                // A zero duration hides the duration block. Otherwise it is formatted as minutes
                // and seconds by SystemUtility.
                if (entity.drafDuration == 0) {
                    holder.durationLayout.setVisibility(View.GONE);
                } else {
                    holder.durationLayout.setVisibility(View.VISIBLE);
                    holder.durationView.setText(SystemUtility.getTimeMinSecFormt(entity.drafDuration));
                }
            }

            /*
             * 批量操作是否选中状态
             */
            holder.selectBackView.setVisibility(View.GONE);
            // The overlay is reset first so that a recycled row never keeps an earlier selection.
            // It shows only in batch mode for rows whose isSelect is 1.
            if (batchMode) {
                if (entity.isSelect == 1) {
                    holder.selectBackView.setVisibility(View.VISIBLE);
                } else {
                    holder.selectBackView.setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Caches the child views of one row so that rebinding avoids repeated findViewById calls.
         */
        class ViewHolder {
            public ImageView thumbView;
            public ImageView stateIconView;
            public RelativeLayout moreMenuView, shareView;
            public TextView titleView;
            public View emptyView;
            public TextView timeView;
            public RelativeLayout durationLayout;
            public ImageView durationIcon;
            public TextView durationView;
            public RelativeLayout draftLayout;
            public LinearLayout selectBackView;
            public FrameLayout adContainer;
            public RelativeLayout adLayout;
            public ImageView adCover;
            public TextView adName;
            public TextView adDescription;
            public ImageView adGotoIcon;
            public TextView fbInstallButton;
            public LinearLayout adChoicesContainer;
        }

        /**
         * With adStyleType 0 the title is labelled with FaceBookAdMyStudio's placement and the
         * source "facebook". Any other value uses the Def slot's placement and "facebook_def".
         * Unlike the other ad types, it shows the install button instead of the arrow icon.
         */
        private void showFacebookAd(ViewHolder holder, int adStyleType) {
            if (facebookAd != null) {
                MobclickAgent.onEvent(context, "ADS_MY_STUDIO_FACEBOOK_SHOW", "type: ShotsFragment");
                MobclickAgent.onEvent(context, "ADS_MY_STUDIO_SHOW", "fb_draft");

                // 显示广告的布局文件
                holder.draftLayout.setVisibility(View.GONE);
                holder.adContainer.setVisibility(View.VISIBLE);

                holder.adContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_ad_facebook_studio_color));
                holder.fbInstallButton.setVisibility(View.VISIBLE);
                holder.adGotoIcon.setVisibility(View.GONE);
                // 将广告的文字显示在布局中的控件
                String placementId;
                if (adStyleType == 0) {
                    placementId = FaceBookAdMyStudio.getInstace().mPalcementId;
                    holder.adName.setText(AdUtil.showAdNametitle(context, facebookAd.getAdTitle(), "facebook", placementId));
                } else {
                    placementId = FaceBookAdMyStudioDef.getInstace().mPalcementId;
                    holder.adName.setText(AdUtil.showAdNametitle(context, facebookAd.getAdTitle(), "facebook_def", placementId));
                }

                holder.adDescription.setText(facebookAd.getAdBody());
                NativeAd.downloadAndDisplayImage(facebookAd.getAdIcon(), holder.adCover);
                holder.fbInstallButton.setText(facebookAd.getAdCallToAction());

                //广告choices
                holder.adChoicesContainer.setVisibility(View.VISIBLE);
                // Cleared before adding so that a recycled row does not pile up several
                // AdChoicesView instances.
                holder.adChoicesContainer.removeAllViews();
                AdChoicesView adchoice = new AdChoicesView(context, facebookAd, true);
                holder.adChoicesContainer.addView(adchoice);

                //fb注册
                List<View> clickableViews = new ArrayList<View>();
                clickableViews.add(holder.fbInstallButton);
                // Only the install button is registered as clickable inside the container.
                facebookAd.registerViewForInteraction(holder.adContainer, clickableViews);

            } else {
                // Without an ad, both layouts are hidden.
                holder.draftLayout.setVisibility(View.GONE);
                holder.adContainer.setVisibility(View.GONE);
            }
        }

        /**
         * Logs the tap, then opens the row menu anchored to the tapped button.
         */
        public class MoreButtonClickListener implements View.OnClickListener {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "CLICK_MYDRAFT_PAGE_MORE_BUTTON");
                showMoreMenu(v);
            }
        }

        /**
         * Builds a three-item popup anchored to the more button. The row is read from that
         * button's tag when an item is chosen, not when the menu opens.
         */
        private void showMoreMenu(final View v) {
            popupMenu = new PopupMenu(context, v, Gravity.TOP | Gravity.RIGHT);

            Menu menu = popupMenu.getMenu();

            // Item ids 1, 2 and 3 select the copy, delete and rename branches of the switch below.
            menu.add(Menu.NONE, 1, 0, context.getResources().getString(R.string.editor_clip_copy));
            menu.add(Menu.NONE, 2, 1, context.getResources().getString(R.string.delete));
            menu.add(Menu.NONE, 3, 2, context.getResources().getString(R.string.rename));

            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case 1:
                            // 复制草稿数据
                            AnalyticsUtil.trackEvent("使用草稿复制功能", new JSONObject());
                            MobclickAgent.onEvent(context, "CLICK_MYDRAFT_PAGE_MORE_COPY");
                            // The tag holds the position stored in getView. The bounds check
                            // covers a list that has shrunk since then.
                            int position = (Integer) ((RelativeLayout) v).getTag();
                            if (position > adapter.getCount() - 1) {
                                return false;
                            }
                            Object path = adapter.getItem(position);
                            if (path == null) {
                                return false;
                            }

                            DraftDatabase db = VideoEditorApplication.getInstance().getDraftDatabase();
                            DraftEntity oldEntity = (DraftEntity) path;
                            DraftEntity draftEntity = null;
                            if (oldEntity != null) {
                                // The row's entity is used only to find the stored draft, via a
                                // uuid looked up from filePath. Copying goes ahead only when that
                                // draft has a media database.
                                String uuid = db.getUuid(oldEntity.filePath);
                                draftEntity = db.findDraft(uuid);
                            }
                            if (oldEntity != null && draftEntity != null && draftEntity.getMediaDatabase() != null) {
                                // 拷贝草稿数据
                                db.refresh();
                                db.copyProject(draftEntity.previewProjectDatabase);
                                DraftEntity newEntity = db.getCopiedDraft();
                                // A null result from getCopiedDraft ends the copy without any
                                // message to the user.
                                if (newEntity == null) {
                                    break;
                                }

                                // select ordinal and ordinalName from the saved entity.
                                DraftEntity savedEntity = db.findDraftByName(TextUtils.isEmpty(oldEntity.ordinalName) ? oldEntity.drafName : oldEntity.ordinalName);
                                //草稿复制名称优化
                                if (savedEntity != null) {
                                    // The copy's name is counted up from a base name. Example:
                                    // copying "Trip", whose stored record has ordinal 0 and no
                                    // ordinalName, gives ordinal 1, ordinalName "Trip" and the
                                    // name "Trip(1)".
                                    newEntity.ordinal = savedEntity.ordinal + 1;
                                    if (TextUtils.isEmpty(savedEntity.ordinalName)) {
                                        newEntity.ordinalName = savedEntity.drafName;
                                    } else {
                                        newEntity.ordinalName = savedEntity.ordinalName;
                                    }
                                    newEntity.drafName = newEntity.ordinalName + "(" + newEntity.ordinal + ")";
                                } else {
                                    // When no stored record matches, the old row's own ordinal
                                    // plus one is appended to its current name, and that name
                                    // becomes the copy's base.
                                    newEntity.ordinal = oldEntity.ordinal + 1;
                                    newEntity.drafName = oldEntity.drafName + "(" + newEntity.ordinal + ")";
                                    newEntity.ordinalName = oldEntity.drafName;
                                }
                                newEntity.isShowName = oldEntity.isShowName;
                                // The copy is saved without previewProjectDatabase.
                                newEntity.previewProjectDatabase = null;
                                // save
                                db.saveDraft(newEntity);

                                db.refresh();
                                // 复制成功后刷新下列表的数据
                                items.add(0, newEntity);
                                // The copy is placed at index 0, ahead of the ad row, so every row
                                // below it, the ad included, moves down one.
                                adapter.notifyDataSetChanged();
                            } else {
                                // Shown when the stored draft or its media database is missing.
                                // The key listener dismisses the tip on any key.
                                DialogUtil.showTipDialog(context,
                                        getString(R.string.draftbox_is_null_tip_revert),
                                        new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(
                                                    DialogInterface dialog,
                                                    int keyCode,
                                                    KeyEvent event) {
                                                dialog.dismiss();
                                                return false;
                                            }
                                        });
                            }
                            break;
                        case 2:
                            // 删除草稿数据
                            MobclickAgent.onEvent(context, "CLICK_MYDRAFT_PAGE_MORE_DELETE");
                            int pos = (Integer) ((RelativeLayout) v).getTag();
                            if (pos > adapter.getCount() - 1) {
                                return false;
                            }
                            Object obj = adapter.getItem(pos);
                            if (obj == null) {
                                return false;
                            }
                            final DraftEntity entity = (DraftEntity) obj;
                            // Deletion goes through the confirmation dialog, using the host
                            // activity as the dialog context.
                            confirmDeleteDraft(activity, pos, entity);
                            break;
                        case 3:
                            // 重命名
                            MobclickAgent.onEvent(context, "CLICK_MYDRAFT_PAGE_MORE_RENAME");
                            int position1 = (Integer) ((RelativeLayout) v).getTag();
                            // showRenameDialog does its own bounds and null checks on the
                            // position.
                            showRenameDialog(context, position1, adapter);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
            popupMenu.show();
        }

        /**
         * 弹出重命名草稿箱对话框
         */
        public void showRenameDialog(Context context, final int position, DraftAdapter adapter) {
            // Positions outside the list return without showing a dialog.
            if (position >= adapter.getCount()) {
                return;
            }

            Object obj = adapter.getItem(position);
            if (obj == null) {
                return;
            }

            final DraftEntity entity = (DraftEntity) obj;
            String name = entity.drafName;
            // Names that begin with "AutoDraft" are not offered for editing, so the field starts
            // empty for those drafts.
            if (name != null && name.startsWith("AutoDraft")) {
                name = "";
            }

            final Dialog dialog = DialogUtil.showEditDialog(context,
                    context.getString(R.string.rename_dialog_title), name, null, null);

            final EditText edit = (EditText) dialog.findViewById(R.id.dialog_edit);
            edit.setText(name);
            edit.selectAll();
            edit.requestFocus();
            edit.setFocusable(true);

            // The soft keyboard is toggled 200 ms later, after the dialog is showing and the field
            // has asked for focus.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) DraftAdapter.this.context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 200);

            Button ok = (Button) dialog.findViewById(R.id.bt_dialog_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String edittext = edit.getText().toString();
                    // The checks run in this order: empty text shows a toast; special characters,
                    // as judged by FileUtil, show a toast; an unchanged name does nothing; a name
                    // already used by a draft or a DraftNameStore record shows a toast. The dialog
                    // closes after every outcome.
                    if (!TextUtils.isEmpty(edittext)) {
                        // 检测是否有特殊符号，有则给出提示
                        if (FileUtil.containsSpecialChars(edittext)) {
                            ToastUtil.showToast(DraftAdapter.this.context.getResources().getString(R.string.special_symbols_not_supported));
                        } else if (!edittext.equals(entity.drafName)) {
                            // 检测草稿名称是否被占用
                            DraftDatabase draftDb = VideoEditorApplication.getInstance().getDraftDatabase();
                            DraftNameStore store = new DraftNameStore(DraftAdapter.this.context);
                            if (draftDb.findDraftByName(edittext) == null && store.findByName(edittext) == null) {
                                if (entity == null) {
                                    return;
                                }

                                // ordinal is reset to 0 and ordinalName becomes the new name. A
                                // later copy of this draft can then start numbering from it, as in
                                // "Name(1)".
                                entity.drafName = edittext;
                                entity.isShowName = 1;
                                entity.ordinal = 0;
                                entity.ordinalName = edittext;

                                // Remembered so that opening or sharing this row passes the new
                                // name on. No rename yet lets any row pass draftName.
                                draftName = edittext;
                                // Ties draftName to this draft only. Open and share compare this
                                // uuid with the entity they are about to launch.
                                renameUuid = entity.uuid;
                                // Redraws the row and persists the renamed entity in the
                                // background.
                                deleteDraftEntry(entity);
                            } else {
                                ToastUtil.showToast(DraftAdapter.this.context.getResources().getString(R.string.rename_used_before));
                            }
                        }
                    } else {
                        ToastUtil.showToast(DraftAdapter.this.context.getResources().getString(R.string.rename_no_text));
                    }

                    dialog.dismiss();
                }
            });
        }


        /**
         * Opens a draft in EditorActivity. It reloads the stored draft by uuid, copies the row's
         * display fields onto it, drops an unusable theme, moves version-0 positions, works out
         * the name to pass on, then starts the editor and finishes the host.
         */
        public class ItemOpenClickListener implements View.OnClickListener {

            @Override
            public void onClick(View view) {
                final int position = (Integer) ((ImageView) view).getTag();
                DraftEntity item = null;
                // A position past the end of the list leaves item null. entity then stays null and
                // the tip dialog is shown.
                if (adapter.getCount() > position) {
                    item = (DraftEntity) adapter.getItem(position);
                } else if (items.size() > position) {
                    item = items.get(position);
                }

                DraftDatabase db = VideoEditorApplication.getInstance().getDraftDatabase();
                DraftEntity entity = null;
                if (item != null) {
                    String uuid = db.getUuid(item.filePath);
                    entity = db.findDraft(uuid);
                }

                if (entity != null && entity.getMediaDatabase() != null) {
                    if (item != null) {
                        // The display fields from the list row take precedence over those in the
                        // stored copy.
                        entity.drafName = item.drafName;
                        entity.drafDuration = item.drafDuration;
                        entity.isShowName = item.isShowName;
                        entity.ordinal = item.ordinal;
                        entity.ordinalName = item.ordinalName;
                    }

                    MediaDatabase dbMediaDatabase = entity.getMediaDatabase();

                    if (dbMediaDatabase == null) {
                        return;
                    }

                    // A theme with an id above 1, a non-empty path and no config.json under that
                    // path is removed, and the theme is initialised empty before the editor
                    // starts.
                    if (dbMediaDatabase.getFxThemeU3DEntity() != null && dbMediaDatabase.getFxThemeU3DEntity().fxThemeId > 1
                            && !TextUtils.isEmpty(dbMediaDatabase.getFxThemeU3DEntity().u3dThemePath)
                            && !new File(dbMediaDatabase.getFxThemeU3DEntity().u3dThemePath + "config.json").exists()) {
                        dbMediaDatabase.setThemeU3dEntity(null);
                        dbMediaDatabase.initThemeU3D(null, true, false, false);
                    }

                    dbMediaDatabase.isDraft = true;
                    // 如果版本号==0，进入编辑之前做特效属性转换操作
                    if (entity.versionCode == 0) {
                        // For drafts with versionCode 0, each text whose config_offset_x is
                        // nonzero gets its config_* position and size copied into the live fields,
                        // and the config_* fields are then zeroed, so opening the draft again
                        // finds zero and skips it. Example: config_offset_x 120 becomes offset_x
                        // 120, and config_offset_x becomes 0.
                        List<TextEntity> textEntityList = dbMediaDatabase.getTextList();
                        for (TextEntity tempTextEntity : textEntityList) {
                            if (tempTextEntity.config_offset_x != 0) {
                                tempTextEntity.offset_x = tempTextEntity.config_offset_x;
                                tempTextEntity.offset_y = tempTextEntity.config_offset_y;
                                tempTextEntity.size = tempTextEntity.config_size;
                                tempTextEntity.config_offset_x = 0;
                                tempTextEntity.config_offset_y = 0;
                                tempTextEntity.config_size = 0;
                            }
                        }
                        List<FxStickerEntity> fxStickerEntityList = dbMediaDatabase.getStickerList();
                        for (FxStickerEntity tempFxStickerEntity : fxStickerEntityList) {
                            if (tempFxStickerEntity.configStickerPosX != 0) {
                                tempFxStickerEntity.stickerPosX = tempFxStickerEntity.configStickerPosX;
                                tempFxStickerEntity.stickerPosY = tempFxStickerEntity.configStickerPosY;
                                tempFxStickerEntity.stickerWidth = tempFxStickerEntity.configStickerWidth;
                                tempFxStickerEntity.stickerHeight = tempFxStickerEntity.configStickerHeight;
                                tempFxStickerEntity.configStickerPosX = 0;
                                tempFxStickerEntity.configStickerPosY = 0;
                                tempFxStickerEntity.configStickerWidth = 0;
                                tempFxStickerEntity.configStickerHeight = 0;
                            }
                        }
                        // Draw stickers follow the same rule as the stickers above, keyed on
                        // configStickerPosX.
                        List<FxStickerEntity> drawStickerList = dbMediaDatabase.getDrawStickerList();
                        for (FxStickerEntity tempFxStickerEntity : drawStickerList) {
                            if (tempFxStickerEntity.configStickerPosX != 0) {
                                tempFxStickerEntity.stickerPosX = tempFxStickerEntity.configStickerPosX;
                                tempFxStickerEntity.stickerPosY = tempFxStickerEntity.configStickerPosY;
                                tempFxStickerEntity.stickerWidth = tempFxStickerEntity.configStickerWidth;
                                tempFxStickerEntity.stickerHeight = tempFxStickerEntity.configStickerHeight;
                                tempFxStickerEntity.configStickerPosX = 0;
                                tempFxStickerEntity.configStickerPosY = 0;
                                tempFxStickerEntity.configStickerWidth = 0;
                                tempFxStickerEntity.configStickerHeight = 0;
                            }
                        }
                    }
                    // Only rows with a shown name recompute draftName. With a DraftNameStore
                    // record, the next ordinal is used: a record ordinal of 0 gives newName +
                    // "(1)" and ordinal 1, and a record ordinal of 2 gives newName + "(3)" and
                    // ordinal 3. Without a record, draftName is the plain name and the ordinal
                    // field keeps its previous value.
                    if (items.get(position).isShowName == 1) {
                        DraftNameStore store = new DraftNameStore(DraftAdapter.this.context);
                        draftName = entity.drafName;
                        DraftNameRecord record = store.findByName(draftName);
                        if (record != null) {
                            String temp = record.newName;
                            int recordOrdinal = record.ordinal;
                            if (recordOrdinal == 0) {
                                draftName = temp + "(1)";
                                ordinal = 1;
                            } else {
                                draftName = temp + "(" + ++recordOrdinal + ")";
                                ordinal = recordOrdinal;
                            }
                        }
                    }

                    Intent openIntent = new Intent(activity, EditorActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("draftboxentity", entity);
                    openIntent.putExtras(bundle);
                    openIntent.putExtra("selected", 0);
                    openIntent.putExtra("isone_clip", "false");
                    // When a different draft was renamed, an empty name goes out, but the ordinal
                    // is sent unchanged either way.
                    openIntent.putExtra("name", (renameUuid == null || renameUuid.equals(entity.uuid)) ? draftName : "");
                    openIntent.putExtra("ordinal", ordinal);
                    openIntent.putExtra("isClipDel", DraftDatabase.isClipDel);

                    // The editor is started from the host activity, and the host is then finished.
                    activity.startActivity(openIntent);
                    activity.finish();
                } else {
                    DialogUtil.showTipDialog(context,
                            getString(R.string.draftbox_is_null_tip_revert),
                            new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(
                                        DialogInterface dialog,
                                        int keyCode,
                                        KeyEvent event) {
                                    dialog.dismiss();
                                    return false;
                                }
                            });
                }

            }

        }

        /**
         * Follows the same reload, migration and naming steps as opening a draft, without the
         * theme check. It first writes the row back with updateDraft before reading the stored
         * draft. It then starts ShareActivity with the media database, tag 3 and exporttype "4",
         * and finishes the host.
         */
        class ItemShareClickListener implements View.OnClickListener {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(context, "CLICK_MYSTUDIO_PAGE_SHARE_BUTTON");
                MobclickAgent.onEvent(context, "CLICK_EXPORT_IN_MY_DRATFS");
                final int position = (Integer) view.getTag();

                DraftEntity item = null;
                if (adapter.getCount() > position) {
                    item = (DraftEntity) adapter.getItem(position);
                } else if (items.size() > position) {
                    item = items.get(position);
                }

                DraftDatabase db = VideoEditorApplication.getInstance().getDraftDatabase();
                // Writes the row's current state before the stored draft is read back below.
                db.updateDraft(item);
                DraftEntity entity = null;
                if (item != null) {
                    String uuid = db.getUuid(item.filePath);
                    entity = db.findDraft(uuid);
                }

                if (entity != null && entity.getMediaDatabase() != null) {
                    if (item != null) {
                        entity.drafName = item.drafName;
                        entity.drafDuration = item.drafDuration;
                        entity.isShowName = item.isShowName;
                        entity.ordinal = item.ordinal;
                        entity.ordinalName = item.ordinalName;
                    }

                    MediaDatabase dbMediaDatabase = entity.getMediaDatabase();

                    if (dbMediaDatabase == null) {
                        return;
                    }

                    dbMediaDatabase.isDraft = true;
                    // 如果版本号==0，进入编辑之前做特效属性转换操作
                    if (entity.versionCode == 0) {
                        // The same one-time move of config_* values into the live position fields
                        // as in ItemOpenClickListener.
                        List<TextEntity> textEntityList = dbMediaDatabase.getTextList();
                        for (TextEntity tempTextEntity : textEntityList) {
                            if (tempTextEntity.config_offset_x != 0) {
                                tempTextEntity.offset_x = tempTextEntity.config_offset_x;
                                tempTextEntity.offset_y = tempTextEntity.config_offset_y;
                                tempTextEntity.size = tempTextEntity.config_size;
                                tempTextEntity.config_offset_x = 0;
                                tempTextEntity.config_offset_y = 0;
                                tempTextEntity.config_size = 0;
                            }
                        }
                        List<FxStickerEntity> fxStickerEntityList = dbMediaDatabase.getStickerList();
                        for (FxStickerEntity tempFxStickerEntity : fxStickerEntityList) {
                            if (tempFxStickerEntity.configStickerPosX != 0) {
                                tempFxStickerEntity.stickerPosX = tempFxStickerEntity.configStickerPosX;
                                tempFxStickerEntity.stickerPosY = tempFxStickerEntity.configStickerPosY;
                                tempFxStickerEntity.stickerWidth = tempFxStickerEntity.configStickerWidth;
                                tempFxStickerEntity.stickerHeight = tempFxStickerEntity.configStickerHeight;
                                tempFxStickerEntity.configStickerPosX = 0;
                                tempFxStickerEntity.configStickerPosY = 0;
                                tempFxStickerEntity.configStickerWidth = 0;
                                tempFxStickerEntity.configStickerHeight = 0;
                            }
                        }
                        List<FxStickerEntity> drawStickerList = dbMediaDatabase.getDrawStickerList();
                        for (FxStickerEntity tempFxStickerEntity : drawStickerList) {
                            if (tempFxStickerEntity.configStickerPosX != 0) {
                                tempFxStickerEntity.stickerPosX = tempFxStickerEntity.configStickerPosX;
                                tempFxStickerEntity.stickerPosY = tempFxStickerEntity.configStickerPosY;
                                tempFxStickerEntity.stickerWidth = tempFxStickerEntity.configStickerWidth;
                                tempFxStickerEntity.stickerHeight = tempFxStickerEntity.configStickerHeight;
                                tempFxStickerEntity.configStickerPosX = 0;
                                tempFxStickerEntity.configStickerPosY = 0;
                                tempFxStickerEntity.configStickerWidth = 0;
                                tempFxStickerEntity.configStickerHeight = 0;
                            }
                        }
                    }
                    // The name and ordinal are derived exactly as when opening a draft, and stored
                    // in the same shared fragment fields.
                    if (items.get(position).isShowName == 1) {
                        DraftNameStore store = new DraftNameStore(DraftAdapter.this.context);
                        draftName = entity.drafName;
                        DraftNameRecord record = store.findByName(draftName);
                        if (record != null) {
                            String temp = record.newName;
                            int recordOrdinal = record.ordinal;
                            if (recordOrdinal == 0) {
                                draftName = temp + "(1)";
                                ordinal = 1;
                            } else {
                                draftName = temp + "(" + ++recordOrdinal + ")";
                                ordinal = recordOrdinal;
                            }
                        }
                    }

                    // The third element of getClipType() must be a Boolean. It is passed to the
                    // share screen as isClip1080p.
                    boolean isClip1080p = ((Boolean) dbMediaDatabase.getClipType()[2]).booleanValue();
                    Intent intent = new Intent();
                    intent.setClass(context, ShareActivity.class);
                    intent.putExtra("tag", 3);
                    intent.putExtra("serializableImgData", dbMediaDatabase);
                    intent.putExtra("exporttype", "4");

                    intent.putExtra("name", (renameUuid == null || renameUuid.equals(entity.uuid)) ? draftName : "");
                    intent.putExtra("ordinal", ordinal);
                    intent.putExtra("isClip1080p", isClip1080p);
                    // The application-wide share flag is reset to 0 before ShareActivity starts.
                    VideoEditorApplication.shareFlag = 0;
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    DialogUtil.showTipDialog(context,
                            getString(R.string.draftbox_is_null_tip_revert),
                            new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(
                                        DialogInterface dialog,
                                        int keyCode,
                                        KeyEvent event) {
                                    dialog.dismiss();
                                    return false;
                                }
                            });
                }
            }
        }

        /**
         * Releases the row image loader. The adapter should not draw rows after this call.
         */
        public void destroy() {
            if (imageLoader != null) {
                imageLoader.release();
            }
        }
    }

    /**
     * Drops the event subscriptions, clears loading so that a later attach loads again, and
     * releases the adapter's image loader when an adapter exists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEvents();
        loading = false;

        // clean data
        if (adapter != null) {
            adapter.destroy();
        }

    }

    /*
     * Handling click
     */
    @Override
    public void onClick(View v) {
        // The cancel and delete buttons map to the same actions as events 29 and 28.
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            exitBatchMode();

        } else if (id == R.id.btn_delete) {
            confirmBatchDelete();

        }
    }

    /**
     * Clears every selection flag and the selection list, then redraws. When only the ad row or
     * nothing remains, the empty view replaces the list.
     */
    public void exitBatchMode() {
        if (batchMode) {
            for (DraftEntity mDraft : selectedDrafts) {
                mDraft.isSelect = 0;
            }
            selectedDrafts.clear();
            batchMode = false;
            adapter.notifyDataSetChanged();
            if (adapter.getCount() <= adOffset) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
        // Event 25 is posted even when batch mode was already off.
        EventCenter.getInstance().post(25, null);
    }

    /**
     * Deletes the whole selection after confirmation. The chosen rows disappear from the list
     * first, and the database work follows in the background.
     */
    public void confirmBatchDelete() {
        DialogUtil.showConfirmDialog(activity,
                activity.getString(R.string.sure_delete),
                activity.getString(R.string.sure_delete_file), false, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // drafts is the adapter's own list, so removing from it removes the rows
                        // from the adapter too.
                        for (DraftEntity draftEntity : selectedDrafts) {
                            drafts.remove(draftEntity);
                        }

                        // Passes back the list the adapter already holds, which mainly triggers a
                        // redraw.
                        adapter.setData(drafts);
                        List<DraftEntity> list = new ArrayList<DraftEntity>();
                        list.addAll(selectedDrafts);
                        // A copy of the selection is passed in because exitBatchMode, called right
                        // after, clears selectedDrafts while the worker thread may still be
                        // reading.
                        deleteDraftEntries(list);
                        MainActivity.sFirstRun = true;
                        MainActivity.sFlagText = "";
                        exitBatchMode();
                    }
                });

    }

    /**
     * Starts loading the next page when the list has been scrolled to its end.
     */
    private final class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, final int totalItemCount) {
            //判断加载更多
            if (totalPages <= 1) {
                // A list that fits in one page never requests more.
                return;
            }
            // Runs when the last shown position is the final item and at least one non-ad row
            // exists. Example with pageSize 10, one ad and totalItemCount 11: there are 10 data
            // rows, so totalPagesTemp is 1. With totalPages 3, 1 + 1 <= 3 holds, and the query
            // reads from offset 10.
            if (listView.getLastVisiblePosition() + 1 == totalItemCount && (totalItemCount - adOffset) > 0) {
                int totalPagesTemp = (totalItemCount - adOffset) % pageSize == 0 ? ((totalItemCount - adOffset) / pageSize)
                        : ((totalItemCount - adOffset) / pageSize + 1);
                if (totalPagesTemp + 1 <= totalPages) {
                    // onScroll fires repeatedly, so canLoadMore lets only one page query run at a
                    // time. The footer shows progress until the handler removes it.
                    if (canLoadMore) {
                        canLoadMore = false;
                        listView.addFooterView(footerView);
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    DraftDatabase db = VideoEditorApplication.getInstance().getDraftDatabase();
                                    List<DraftEntity> list = db
                                            .getDrafts(totalItemCount - adOffset, pageSize);
                                    // Whatever comes back is sent to the handler, which appends it
                                    // and re-enables paging.
                                    handler.sendMessage(handler.obtainMessage(100, list));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        thread.start();
                    }
                }
            }

        }
    }

    /**
     * Draws the AdTimingMyDraft ad into a row. nextNativeAd is fetched once and cached in the
     * fragment, and every draw reuses the slot's single mNativeAdView.
     */
    private void showTimingAd(Context context, RelativeLayout draftLayout, FrameLayout adContainer, ImageView adGotoIcon, TextView fbInstallButton) {
        if (nextNativeAd == null) {
            nextNativeAd = AdTimingMyDraft.getInstance().getNextNativeAd();
        }
        if (nextNativeAd != null) {
            // A view can have only one parent, and adding one that already has a parent throws
            // IllegalStateException. The shared ad view is therefore detached from its previous
            // row first.
            ViewParent viewParent = (ViewParent) AdTimingMyDraft.getInstance().mNativeAdView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(AdTimingMyDraft.getInstance().mNativeAdView);
            }

            MobclickAgent.onEvent(context, "ADS_MY_DRAFT_SHOW", "adTiMing_draft");

            View adView = LayoutInflater.from(context).inflate(R.layout.item_atm_mystudio, null);

            draftLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.VISIBLE);
            fbInstallButton.setVisibility(View.GONE);
            adGotoIcon.setVisibility(View.VISIBLE);

            TextView tvAdName = (TextView) adView.findViewById(R.id.tv_ad_name);
            tvAdName.setText(AdUtil.showAdNametitle(context, nextNativeAd.getTitle(), "ATM", AdTimingMyDraft.getInstance().mAdTimingID + ""));

            TextView tvAdPaper = (TextView) adView.findViewById(R.id.tv_ad_paper);
            tvAdPaper.setText(nextNativeAd.getDesc());

            ImageView ivCover = (ImageView) adView.findViewById(R.id.iv_ad_cover);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .cacheOnDisk(true).build();
            VideoEditorApplication.getInstance().displayImage(nextNativeAd.getIconUrl(), ivCover, options);

            // The new item view goes inside the shared ad view and becomes its call-to-action
            // view. The shared view then becomes the only child of this row's container.
            AdTimingMyDraft.getInstance().mNativeAdView.addAdView(adView);
            List<View> views = new ArrayList<View>();
            views.add(adView);
            AdTimingMyDraft.getInstance().mNativeAdView.setCallToActionViews(views);
            adContainer.removeAllViews();
            adContainer.addView(AdTimingMyDraft.getInstance().mNativeAdView);
        } else {
            // Without an ad, both the draft layout and the ad container are hidden.
            draftLayout.setVisibility(View.GONE);
            adContainer.setVisibility(View.GONE);
        }
    }
}
