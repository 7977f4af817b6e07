/*
 * Lists the user's saved video records from a local store in pages, lets the user select rows by
 * long press for batch deletion, and on first use seeds the store by scanning device video
 * folders. The first page loads on a background thread once the view exists and the fragment is
 * visible; a promoted row may be inserted near the top, and later pages are appended when the list
 * is scrolled to its end. Background threads return pages through a Handler that appends them on
 * the thread that built the fragment. Selection changes and batch-mode exits are broadcast through
 * the event center, and two incoming event codes trigger delete and cancel.
 */
package com.obsavel.videoeditor.draftbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.adapter.MyStudioVideosAdapter;
import com.obsavel.videoeditor.ads.AdMobMyStudio;
import com.obsavel.videoeditor.ads.AdMobMyStudioDef;
import com.obsavel.videoeditor.ads.AdTimingMyVideo;
import com.obsavel.videoeditor.ads.BaiduAdMyVideo;
import com.obsavel.videoeditor.ads.FaceBookAdMyStudio;
import com.obsavel.videoeditor.ads.FaceBookAdMyStudioDef;
import com.obsavel.videoeditor.control.DraftFileDeleter;
import com.obsavel.videoeditor.control.ControlCallbacks.DraftLoadCallback;
import com.obsavel.videoeditor.event.EventCenter;
import com.obsavel.videoeditor.event.EventData;
import com.obsavel.videoeditor.event.EventListener;
import com.obsavel.videoeditor.gsonentity.MyStudioBatchDeleteInfo;
import com.obsavel.videoeditor.media.MediaInfoUtils;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.tool.AdCheckUtil;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.stagex.danmaku.helper.SystemUtility;
import org.xvideo.videoeditor.database.DraftNameRecord;
import org.xvideo.videoeditor.database.DraftNameStore;

// 草稿箱fragment
@SuppressLint("ValidFragment")
public class MyStudioFragment extends Fragment implements OnClickListener {
    /**
     * Passed to startActivityForResult; with the default of -1 the platform starts the activity
     * without delivering a result.
     */
    public int requestCode = -1;
    private DraftNameStore dataManager;
    /**
     * Rows currently shown, possibly with one ad placeholder record at its inserted index. The
     * first load replaces the whole list; later pages are appended to it on the handler's thread.
     */
    private List<DraftNameRecord> items = new ArrayList<DraftNameRecord>();
    private MyStudioVideosAdapter adapter;
    /**
     * True while the list is in batch-selection mode, which a long press turns on and
     * cancelBatchMode turns off.
     */
    public boolean inEditMode = false;
    private ListView listView;
    private LinearLayout emptyLayout;
    private TextView createOneView;
    private View footerView;
    private ProgressBar progressBar;
    /**
     * Records the user has ticked in edit mode; each one also has isSelect set to 1, and both are
     * cleared together in cancelBatchMode.
     */
    final List<DraftNameRecord> selectedItems = new ArrayList<DraftNameRecord>();
    /**
     * Guards against starting the first load twice; reset on attach and destroy.
     */
    private boolean dataLoaded;
    private Activity activity;
    /**
     * Row that began edit mode, so the click that can follow that long press does not untick it;
     * -1 once consumed.
     */
    private int lastLongClickPosition;
    /**
     * Receives event codes 26 and 27 while registered between onCreateView and onDestroy.
     */
    private MyStudioEventListener eventListener = new MyStudioEventListener();

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        dataLoaded = false;
        super.onAttach(activity);
    }

    /**
     * Starts the first page load only when both onCreateView and a visible hint have happened,
     * since whichever comes last calls this; the result is applied on the handler's thread because
     * the loader calls back from a worker thread.
     */
    private void loadDataIfReady() {
        if (viewCreated && visibleToUser) {
            dataLoaded = true;
            loadDataAsync(activity, new DraftLoadCallback() {
                @Override
                public void onSuccess(final Object data) {
                    final List<DraftNameRecord> list = (List<DraftNameRecord>) data;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Reset before insertion so headCount is 1 only if insertAd actually
                            // adds a placeholder in this load.
                            headCount = 0;
                            // The application's ad-check mode picks the path: modes one to three
                            // each have their own ad-free check, and otherwise the ad-removed
                            // preference decides.
                            if (VideoEditorApplication.getInstance().isAdCheckModeOne()) {
                                insertAdForType(list, 1);
                            } else if (VideoEditorApplication.getInstance().isAdCheckModeTwo()) {
                                insertAdForType(list, 2);
                            } else if (VideoEditorApplication.getInstance().isAdCheckModeThree()) {
                                insertAdForType(list, 3);
                            } else {
                                insertAdIfAvailable(list);
                            }

                            // The inserted placeholder is part of this list, so the adapter shows
                            // it as a row and paging offsets must subtract headCount.
                            items = list;
                            if (items == null || items.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                            }
                            // A new adapter is built on each full load and picks up the current
                            // edit mode, so a reload keeps selection mode consistent.
                            adapter = new MyStudioVideosAdapter(activity, items, MyStudioFragment.this, MyStudioVideosAdapter.ShareMode.Normal, inEditMode, dataManager);
                            listView.setAdapter(adapter);
                            // Drops the loading footer added in onCreateView now that the first
                            // page is shown.
                            listView.removeFooterView(footerView);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onFailed(String error) {
                    // Hides the spinner and shows the empty layout only when nothing is listed,
                    // on the handler's thread like onSuccess.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (items == null || items.size() == 0) {
                                progressBar.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Picks the first loaded ad source in a fixed order (codes 1, 2, 3, 5, 6, 9) as long as ads
     * are not removed; if none is loaded, nothing is inserted.
     */
    private void insertAdIfAvailable(List<DraftNameRecord> list) {
        boolean toAd = true;
        int adType = 0;
        if (FaceBookAdMyStudio.getInstace().isLoaded() && !(UserPrefs.isAdRemoved(activity))) {
            adType = 1;
        } else if (FaceBookAdMyStudioDef.getInstace().isLoaded() && !(UserPrefs.isAdRemoved(activity))) {
            adType = 2;
        } else if (BaiduAdMyVideo.getInstance().isLoaded() && !(UserPrefs.isAdRemoved(activity))) {
            adType = 3;
        } else if (AdMobMyStudio.getInstance().isLoaded() && !(UserPrefs.isAdRemoved(activity))) {
            adType = 5;
        } else if (AdMobMyStudioDef.getInstance().isLoaded() && !UserPrefs.isAdRemoved(activity)) {
            adType = 6;
        } else if (AdTimingMyVideo.getInstance().isLoaded() && !UserPrefs.isAdRemoved(activity)) {
            adType = 9;
        } else {
            toAd = false;
        }
        insertAd(list, toAd, adType);
    }

    /**
     * Adds one placeholder record carrying adType at a random index, only when ads are wanted and
     * the list is not empty.
     */
    private void insertAd(List<DraftNameRecord> list, boolean toAd, int adType) {
        if (toAd && list.size() >= 1) {
            headCount = 1;
            int adLoc;
            // For up to three drafts the index is 1..size, so the ad never sits first and may be
            // last; e.g. size 2 gives index 1 or 2. Longer lists use 1..4, e.g. size 10 gives an
            // index from 1 to 4.
            if (list.size() <= 3) {
                adLoc = (int) (Math.random() * list.size()) + 1;
            } else {
                adLoc = (int) (Math.random() * 4) + 1;
            }
            // A bare record whose only set field is adType marks the row as an ad for the adapter.
            DraftNameRecord inAd = new DraftNameRecord();
            // 设置为广告类型
            inAd.adType = adType;
            // 插入广告占位符
            list.add(adLoc, inAd);
        }
    }

    /**
     * The adType argument first selects which mode's ad-free check to run, then is reused to hold
     * the code of the first loaded ad source.
     */
    private void insertAdForType(List<DraftNameRecord> list, int adType) {
        boolean toAd = false;
        switch (adType) {
            case 1:
                toAd = !AdCheckUtil.isModeOneAdFree(activity);
                break;
            case 2:
                toAd = !AdCheckUtil.isModeTwoAdFree(activity);
                break;
            case 3:
                toAd = !AdCheckUtil.isModeThreeAdFree(activity);
                break;
            default:
                break;
        }
        // When the current mode's check reports ad-free, no source is consulted and no placeholder
        // is added.
        if (!toAd) return;
        // Same source order and codes as insertAdIfAvailable, but without the ad-removed
        // preference check, which the mode check replaces here.
        if (FaceBookAdMyStudio.getInstace().isLoaded()) {
            adType = 1;
        } else if (FaceBookAdMyStudioDef.getInstace().isLoaded()) {
            adType = 2;
        } else if (BaiduAdMyVideo.getInstance().isLoaded()) {
            adType = 3;
        } else if (AdMobMyStudio.getInstance().isLoaded()) {
            adType = 5;
        } else if (AdMobMyStudioDef.getInstance().isLoaded()) {
            adType = 6;
        } else if (AdTimingMyVideo.getInstance().isLoaded()) {
            adType = 9;
        } else {
            adType = 0;
            toAd = false;
        }
        insertAd(list, toAd, adType);
    }

    // 从数据库读取数据
    private void loadDataAsync(final Context context, final DraftLoadCallback callback) {
        // Runs the store queries off the calling thread; results and errors reach the UI only
        // through the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The count is read before any scan so seeding runs only when the store is
                    // empty and the init flag is still unset.
                    final int size = dataManager.getCount();
                    // 数据库为空且尚未扫描过时，扫描本地视频
                    if (!UserPrefs.isMyVideoDataInit(context) && size == 0) {
                        scanLocalVideos();
                        UserPrefs.setMyVideoDataInit(context, Boolean.valueOf(true));
                    }
                    // First page starts at offset 0 with pageSize records.
                    final List<DraftNameRecord> draftItems = dataManager
                            .queryPage(0, pageSize);
                    callback.onSuccess(draftItems);
                    // pageCount is recomputed only when the first page came back full; e.g. 25
                    // records with pageSize 10 give 25 % 10 = 5, so 25 / 10 + 1 = 3 pages. Shorter
                    // first pages leave pageCount at its current value.
                    if (draftItems.size() >= pageSize) {
                        int all = dataManager.getCount();
                        pageCount = all % pageSize == 0 ? all
                                / pageSize : all / pageSize + 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailed("ERROR");
                }
            }
        })
                .start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout parameters come from the default
        // rather than the container.
        View result = inflater.inflate(R.layout.fragment_shots, null);

        // Registered on every view creation and unregistered only in onDestroy.
        registerEvents();

        listView = (ListView) result.findViewById(R.id.draftbox_listview);
        listView.setOnScrollListener(new ScrollLoadListener());
        emptyLayout = (LinearLayout) result.findViewById(R.id.layout_my_studio_null);
        createOneView = (TextView) result.findViewById(R.id.tv_create_one);
        progressBar = (ProgressBar) result.findViewById(R.id.pb_load_videos);
        footerView = inflater.inflate(R.layout.draftbox_listview_footer, null);
        // The footer is shown from the start as a loading indicator; onSuccess removes it after
        // the first page arrives.
        listView.addFooterView(footerView);

        if (activity == null)
            activity = getActivity();

        // Set before loadDataIfReady, and dataManager is fetched first because the load thread
        // queries it.
        viewCreated = true;
        dataManager = VideoEditorApplication.getInstance().getDraftNameStore();
        loadDataIfReady();

        setItemListeners();

        return result;
    }

    /**
     * Wires tap-to-toggle selection, long-press entry into edit mode and the create-video link.
     */
    private void setItemListeners() {
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                if (inEditMode) {
                    // The long-press handler returns false, so the list may still deliver a click
                    // for the same row on release; this check consumes that one click by clearing
                    // the marker instead of toggling.
                    if (lastLongClickPosition != position) {
                        // Toggles the row's highlight, its isSelect flag and its membership in
                        // selectedItems together so the three stay in step.
                        if (items.get(position).isSelect == 1) {
                            arg1.findViewById(R.id.selectBackView).setVisibility(View.GONE);
                            items.get(position).isSelect = 0;
                            selectedItems.remove(items.get(position));
                        } else {
                            arg1.findViewById(R.id.selectBackView).setVisibility(View.VISIBLE);
                            items.get(position).isSelect = 1;
                            selectedItems.add(items.get(position));
                        }
                        // After each toggle, event 24 is posted with type 0 and the new selection
                        // count.
                        MyStudioBatchDeleteInfo msbdinfo = new MyStudioBatchDeleteInfo();
                        msbdinfo.setType(0);
                        msbdinfo.setSize(selectedItems.size());
                        EventCenter.getInstance().post(24, msbdinfo);
                    } else {
                        lastLongClickPosition = -1;
                    }
                }
            }
        });

        // A long press only acts outside edit mode; inside edit mode rows are toggled by plain
        // clicks.
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long id) {
                // Gives a 50 ms vibration as feedback for entering edit mode.
                if (!inEditMode) {
                    Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);

                    inEditMode = true;
                    // Switches the adapter to selection mode before notifyDataSetChanged so every
                    // row redraws with the new mode.
                    adapter.setSelectMode(inEditMode);
                    // Remembered so the click that can follow this long press is ignored in
                    // onItemClick.
                    lastLongClickPosition = position;
                    if (arg1 != null && arg1.findViewById(R.id.selectBackView) != null) {
                        arg1.findViewById(R.id.selectBackView).setVisibility(View.VISIBLE);
                    }
                    // The pressed row becomes the first selected item, and the count posted below
                    // is therefore at least 1.
                    items.get(position).isSelect = 1;
                    selectedItems.add(items.get(position));
                    adapter.notifyDataSetChanged();

                    MyStudioBatchDeleteInfo msbdinfo = new MyStudioBatchDeleteInfo();
                    msbdinfo.setType(0);
                    msbdinfo.setSize(selectedItems.size());
                    EventCenter.getInstance().post(24, msbdinfo);
                }
                // Returning false leaves the event unconsumed, which is why the click guard above
                // is needed.
                return false;
            }
        });

        // 创建视频点击监听
        createOneView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the media chooser for video editing with image and video input, then
                // finishes the host activity.
                Intent intent = new Intent();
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
        // Reports resume and pause to the analytics agent with the host activity.
        MobclickAgent.onResume(activity);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(activity);
    }

    /**
     * Only codes 26 and 27 are handled by MyStudioEventListener.
     */
    private void registerEvents() {
        EventCenter.getInstance().register(26, eventListener);
        EventCenter.getInstance().register(27, eventListener);
    }

    private void unregisterEvents() {
        EventCenter.getInstance().unregister(26, eventListener);
        EventCenter.getInstance().unregister(27, eventListener);
    }

    /**
     * Both must be true before loadDataIfReady starts the first load.
     */
    private boolean viewCreated = false, visibleToUser = false;

    @Override
    public void setUserVisibleHint(boolean isVisible) {
        // A visible hint can arrive before onCreateView; in that case loadDataIfReady does nothing
        // and the load starts from onCreateView instead.
        super.setUserVisibleHint(isVisible);

        if (isVisible) {
            visibleToUser = true;
            // Starts loading only on the first visible hint after attach, and only once an
            // activity has been stored.
            if (!dataLoaded && activity != null) {
                dataLoaded = true;
                if (activity == null) {
                    if (getActivity() == null)
                        return;
                    activity = getActivity();
                }
                loadDataIfReady();
            }
        } else {
            visibleToUser = false;
        }
        if (isVisible) {
            if (!hasBeenVisible) {
                hasBeenVisible = true;
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * pageSize records per query; pageCount is the total page count, 1 until recounted from the
     * store.
     */
    private int pageSize = 10;
    private int pageCount = 1;
    /**
     * Cleared when a scroll-triggered load starts and set again in handleMessage, so only one
     * scroll load runs at a time.
     */
    private boolean canLoadMore = true;
    /**
     * Number of ad rows before the draft rows, 0 or 1, subtracted from adapter and list counts to
     * get store offsets.
     */
    private int headCount = 0;

    /**
     * Bound to the looper of the thread that constructs the fragment; worker threads send pages
     * here so the list and adapter are only changed on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<DraftNameRecord> draftItems2 = (List<DraftNameRecord>) msg.obj;
            // msg.what is not checked; any message's obj is treated as a page of records and
            // appended to items.
            items.addAll(draftItems2);
            adapter.setItemsSilently(items);
            adapter.notifyDataSetChanged();
            // The footer is removed only if present, since loadNextPage sends pages without having
            // added it.
            if (listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
            // Re-enables scroll loading after the page is applied, even when the page was empty.
            canLoadMore = true;
        }
    };
    /**
     * Set on the first visible hint and never read within this class.
     */
    private boolean hasBeenVisible = false; // 是否已经可见过

    // 分页加载
    public void loadNextPage() {
        // Shows the empty layout when the adapter has no rows; the background query still runs.
        if (adapter.getCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the adapter already holds at least a full page plus the ad row, only
                    // pageCount is refreshed; e.g. count 11, pageSize 10, headCount 1 gives 12 >=
                    // 11.
                    if (adapter.getCount() + 1 >= pageSize + headCount) {
                        int all = dataManager.getCount();
                        pageCount = all % pageSize == 0 ? all / pageSize
                                : all / pageSize + 1;
                    } else {
                        // Otherwise fetches the records after those already shown; e.g. count 5
                        // with headCount 1 queries from offset 4.
                        final List<DraftNameRecord> draftItems2 = dataManager
                                .queryPage(adapter.getCount()
                                        - headCount, pageSize);
                        // Only non-empty results are posted, so an exhausted store leaves the list
                        // untouched.
                        if (draftItems2 != null && draftItems2.size() > 0) {
                            Message msg = handler.obtainMessage(100, draftItems2);
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    // 从数据库中更新pageCount
    private void refreshPageCount() {
        // Recounts pages on a worker thread after deletions so scroll loading uses the current
        // total.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same threshold as loadNextPage: a full page plus the ad row means the store
                    // may hold more, so pageCount is recomputed from the total.
                    if (adapter.getCount() + 1 >= pageSize + headCount) {
                        int all = dataManager.getCount();
                        pageCount = all % pageSize == 0 ? all / pageSize
                                : all / pageSize + 1;
                    } else {
                        // 如果记录少于一页，则恢复成1
                        pageCount = 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    // 滚动时加载
    private final class ScrollLoadListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, final int firstVisibleItem,
                             final int visibleItemCount, final int totalItemCount) {
            // With a single page there is nothing more to fetch, so scrolling does no work.
            if (pageCount <= 1)
                return;
            // Acts only when the last item is on screen; totalItemCount counts the ad row, which
            // headCount removes below.
            if ((listView.getLastVisiblePosition() + 1) == totalItemCount) {
                if (totalItemCount - headCount > 0) {
                    // Pages already shown, rounded up; e.g. 11 rows with one ad give 10 drafts, 10
                    // % 10 = 0, so page 1, and with pageCount 3 page 2 is fetched.
                    int page = (totalItemCount - headCount) % pageSize == 0 ? (totalItemCount - headCount)
                            / pageSize : (totalItemCount - headCount) / pageSize + 1;
                    if (page + 1 <= pageCount) {
                        // Claims the single load slot before adding the footer, so later scroll
                        // callbacks before the page arrives do nothing.
                        if (canLoadMore) {
                            canLoadMore = false;
                            listView.addFooterView(footerView);
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Queries from the number of draft rows already shown, so
                                        // the ad row does not shift the offset.
                                        List<DraftNameRecord> draftItems2 = dataManager
                                                .queryPage(totalItemCount - headCount,
                                                        pageSize);
                                        Message msg = handler.obtainMessage(100, draftItems2);
                                        handler.sendMessage(msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            t.start();
                        }
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops receiving events 26 and 27 and lets the adapter free its resources.
        unregisterEvents();
        dataLoaded = false;
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the batch-mode cancel and delete buttons when this fragment is set as their
        // click listener.
        switch (v.getId()) {
            case R.id.btn_cancel:
                cancelBatchMode();
                break;

            case R.id.btn_delete:
                deleteSelected();
                break;
        }
    }

    // 取消选中
    public void cancelBatchMode() {
        // Clears every selected record's isSelect before emptying selectedItems so no row stays
        // marked as selected.
        if (inEditMode) {
            for (DraftNameRecord note : selectedItems) {
                note.isSelect = 0;
            }
            selectedItems.clear();
            inEditMode = false;
            adapter.setSelectMode(inEditMode);
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        // Event 25 is posted even when edit mode was not active.
        EventCenter.getInstance().post(25, null);
    }

    // 删除选中的
    public void deleteSelected() {
        // Deletion runs only after the user confirms in the dialog; the store is updated before
        // the files are removed.
        DialogUtil.showConfirmDialog(activity,
                activity.getString(R.string.sure_delete),
                activity.getString(R.string.sure_delete_file), false,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records are removed from the store in one call before the loop deletes
                        // their files and rows.
                        dataManager.delete(selectedItems);
                        for (DraftNameRecord item : selectedItems) {
                            String path = item.filePath;
                            FileUtil.deleteFile(path);
                            items.remove(item);
                            // Starts one background recount per deleted item, each reading the
                            // adapter and store on its own thread.
                            refreshPageCount();
                            if (path != null)
                                new DraftFileDeleter(activity,
                                        new File(path));
                        }
                        // Hands the pruned list to the adapter after all removals, so the list
                        // redraws once.
                        adapter.setItems(items);
                        MainActivity.sFirstRun = true;
                        MainActivity.sFlagText = "";
                        // Must run after the loop, because it clears selectedItems, which the loop
                        // iterates.
                        cancelBatchMode();
                    }
                });
    }

    /**
     * Scans the first video directory, then the second one when a second storage exists and
     * differs from the first; if it is missing or equal, the second directory is created instead.
     * Errors on the second storage are ignored.
     */
    public void scanLocalVideos() {
        String scanPath = StoragePaths.getVideoDir(1);
        scanDirectory(new File(scanPath));
        if (VideoEditorApplication.hasSecondStorage) {
            try {
                String scanPath2 = StoragePaths.getVideoDir(2);
                if (FileUtil.isFileExist(scanPath2) && !scanPath.equals(scanPath2)) {
                    scanDirectory(new File(scanPath2));
                } else {
                    FileUtil.createDir(scanPath2);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Uses listFiles only for the filter's side effects: every supported, playable, non-empty
     * video is inserted into the store, and each subdirectory is scanned recursively. The returned
     * array is discarded.
     */
    private void scanDirectory(File flist) {
        // 包含指定后缀的文件过滤
        flist.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Files without a dot in the name are skipped, because the extension decides
                // support.
                boolean isSupported = false;
                String si = file.getName();
                if (si.indexOf('.') != -1 && !file.isDirectory()) {
                    String suffix = FileUtil.getFileExtension(si);
                    isSupported = SystemUtility.isSupVideoFormat(suffix);
                    if (isSupported) {
                        // Empty supported files are accepted by the filter but never inserted.
                        if (file.length() == 0)
                            return true;
                        String filePath = file.getAbsolutePath();
                        if (AppVersionUtil.isVideoAvailable(filePath)) {
                            DraftNameRecord temp = new DraftNameRecord();
                            temp.filePath = filePath;
                            temp.fileSize = formatFileSize(file.length());
                            temp.videoName = file.getName();
                            temp.showTime = file.lastModified();

                            // 获取视频的时长
                            try {
                                // Duration comes from element 3 of the array from Tools; if that
                                // throws, MediaInfoUtils is tried, and if both fail the duration
                                // is left unset.
                                Tools.init();
                                int[] outvideo_duration = Tools
                                        .getVideoRealWidthHeight(file.getAbsolutePath());
                                temp.videoDuration = SystemUtility
                                        .getMinSecFormtTime(outvideo_duration[3]);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                try {
                                    int[] mediaInfo = MediaInfoUtils
                                            .getVideoInfo(file.getAbsolutePath());
                                    temp.videoDuration = SystemUtility
                                            .getMinSecFormtTime(mediaInfo[3]);
                                } catch (Exception e2) {
                                    e1.printStackTrace();
                                }
                            }
                            temp.isShowName = 0;
                            temp.newName = FileUtil.getFileNameNoExt(file.getName());
                            // Each playable file becomes one store record, named after the file
                            // without its extension, with isShowName 0.
                            dataManager.insert(temp);
                        }
                        return true;
                    }
                } else if (file.isDirectory()) {
                    // Directories recurse and return false, so they are never part of the
                    // discarded result.
                    scanDirectory(file);
                }
                return false;
            }
        });
    }

    /**
     * Picks the largest unit the size reaches, using 1024 as the step, with two decimals; e.g.
     * 1536 bytes gives 1.5 in K, formatted as 1.50K, and 3145728 bytes gives 3.00M.
     */
    public String formatFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "K";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Maps event 26 to the delete confirmation and event 27 to leaving batch mode.
     */
    private class MyStudioEventListener implements EventListener {
        @Override
        public void onEvent(EventData event) {
            switch (event.getCode()) {
                case 26:
                    deleteSelected();
                    break;
                case 27:
                    cancelBatchMode();
                    break;
            }
        }
    }

    /**
     * Started through the host activity, so any result is delivered to the activity rather than to
     * this fragment.
     */
    public void startEditorForResult(Intent intent) {
        activity.startActivityForResult(intent, requestCode);
    }
}
