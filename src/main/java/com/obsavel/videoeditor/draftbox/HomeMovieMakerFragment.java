/*
 * Builds a video editor's home screen: it inflates the layout, sizes its bands from the screen
 * height and its tiles from the screen width, and sends each tile click to the editor, camera,
 * material store, studio, converter, compressor, trim or settings screen. A click may first be
 * diverted to a promotion activity, whose request code onActivityResult maps back to the same
 * action. It may instead be held behind an interstitial ad, and an EventBus message then replays
 * the action stored in pendingAction. On creation it loads server cache codes and then fetches the
 * house-ad list from the network or from a preference cache. A later broadcast lays out up to six
 * app icons in three columns. A recording path restored from instance state is imported into a
 * media database and opened in the editor.
 */
package com.obsavel.videoeditor.draftbox;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.ActivityNavigator;
import com.obsavel.videoeditor.activity.CameraActivity;
import com.obsavel.videoeditor.activity.EditorActivity;
import com.obsavel.videoeditor.activity.EditorChooseActivityTab;
import com.obsavel.videoeditor.activity.GoogleVipPromotionsActivity;
import com.obsavel.videoeditor.activity.MainActivity;
import com.obsavel.videoeditor.activity.MaterialActivity;
import com.obsavel.videoeditor.activity.MyStudioActivity;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.ads.AdMySelfControl;
import com.obsavel.videoeditor.ads.AdTimingInterstitialAdForHome;
import com.obsavel.videoeditor.ads.AdmobInterstitialAdForHome;
import com.obsavel.videoeditor.ads.AppPowerWallControl;
import com.obsavel.videoeditor.ads.BaiDuAdVipNew;
import com.obsavel.videoeditor.ads.BaiduInterstitialAdForHome;
import com.obsavel.videoeditor.ads.FaceBookInterstitialAdForFeature;
import com.obsavel.videoeditor.ads.FaceBookInterstitialAdForHome;
import com.obsavel.videoeditor.bean.MySelfAdResponse;
import com.obsavel.videoeditor.control.CacheCodeManager;
import com.obsavel.videoeditor.control.ControlCallbacks;
import com.obsavel.videoeditor.event.MessageEvent;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.tool.ConvertPopupWindow;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AdPageTracker;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.CameraUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.ImageOptionsFactory;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.util.PermissionUtil;
import com.obsavel.videoeditor.view.MyHorizontalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xvideo.videoeditor.database.MediaClip;
import org.xvideo.videoeditor.database.MediaDatabase;

public class HomeMovieMakerFragment extends BaseHomeFragment implements View.OnClickListener {
    /**
     * Set in onAttach before any other callback runs, and used for every intent, receiver
     * registration, permission check and preference call below.
     */
    public Activity activity;
    /**
     * Static, so every instance and other screens share it. importRecord passes it to addClip and
     * to the editor intent, and openMyStudio and openVideoEdit force it to "image/video".
     */
    public static String loadType = "";
    /**
     * Static gate read in onActivityCreated: a restored recording is imported only while it is
     * false.
     */
    private static boolean recordHandled = false;
    /**
     * Written to instance state in onSaveInstanceState and read back in onActivityCreated.
     * importRecord sets it to "" on success, so a later save carries an empty path that is then
     * skipped.
     */
    private String recordPath;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout adViewLayout;
    private RelativeLayout materialLayout;
    private RelativeLayout cameraLayout;
    private RelativeLayout ribbonLayout;
    private RelativeLayout materialMoreLayout;
    private RelativeLayout studioMoreLayout;
    private ImageView giftImage;
    private ImageView settingImage;
    private RelativeLayout gifItemLayout;
    private int pendingIndex = 0;
    private ImageView videoEditImage;
    private View editorView;
    private int screenWidth;
    private LinearLayout editorContainer;
    private View rootView;
    /**
     * Height of the ad band, derived from the screen height in initViews.
     */
    private int editorViewHeight = 0;
    /**
     * Set to true only when showInterstitialAd shows the first ad in its chain. It is reset at the
     * start of every click and cleared again by onEventMessage before the held action replays.
     */
    private boolean adShown = false;
    private DisplayImageOptions imageOptions;
    /**
     * Action code chosen by onClick and replayed by onEventMessage. It uses its own numbering (0
     * featured apps, 1 material, 2 studio, 3 settings, 4 convert, 5 video edit, 6 trim, 7
     * compress, 8 camera), which differs from the promotion request codes.
     */
    private int pendingAction = 0;
    private ImageView homeAdIconImage;
    private RelativeLayout adScrollLayout;
    private TextView scrollTextView, scrollTopTextView;
    private MyHorizontalScrollView scrollView;

    @Override
    public void onAttach(Activity activity) {
        // The reference is kept before the base call so that the fields and helpers depending on
        // it are ready before onCreateView.
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public boolean shouldInterceptBack() {
        // Returning false leaves back-press handling to the host instead of consuming it here.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_movie_maker_005, container, false);
        // Runs first because it only needs the handler field, which is built when the fragment is
        // constructed. The cache-code request and the delayed tracking begin before the views
        // exist.
        initAdData();
        // Must come before refreshAdIcon and setClickListeners, which use the views it finds and
        // the tiles it inflates.
        initViews();
        refreshAdIcon();
        setClickListeners();
        // Registered after the views exist because both handled broadcasts touch homeAdIconImage,
        // adScrollLayout and editorContainer.
        registerAdReceiver();
        // The guard avoids registering twice when the view is recreated, which EventBus rejects.
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        return rootView;
    }

    /**
     * Gives a tile half the given width; with a width of 1080 px the tile becomes 540 px wide. It
     * assumes the layout already has layout params from inflation.
     */
    private void setLayoutHalfWidth(int screenWidth, RelativeLayout layout) {
        android.view.ViewGroup.LayoutParams params = layout.getLayoutParams();
        params.width = screenWidth / 2;
        layout.setLayoutParams(params);
    }

    private void initViews() {
        settingImage = (ImageView) rootView.findViewById(R.id.iv_setting);
        videoEditImage = (ImageView) rootView.findViewById(R.id.fl_home_video_edit);
        giftImage = (ImageView) rootView.findViewById(R.id.rl_gift);
        homeAdIconImage = (ImageView) rootView.findViewById(R.id.im_homead_icon_ad);
        adViewLayout = (RelativeLayout) rootView.findViewById(R.id.home_adv_view5);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.home_bottom);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home_top);
        scrollView = (MyHorizontalScrollView) rootView.findViewById(R.id.hsl_scrollview);
        adScrollLayout = (RelativeLayout) rootView.findViewById(R.id.rl_scroll_view);
        scrollTextView = (TextView) rootView.findViewById(R.id.tv_scroll_view);
        scrollTopTextView = (TextView) rootView.findViewById(R.id.tv_scroll_view_top);
        // Pins the overlay label to the left or right edge of the ad strip depending on how far
        // the strip has scrolled.
        scrollView.setScrollViewListener(new MyHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                int scrollX = scrollView.getScrollX();
                int width = scrollView.getWidth();
                Log.i("hsl_scrollview", "===scrollX=" + scrollX + "==width=" + width + "==x==" + x + "==y==" + y);
                // A third of the visible width sets the threshold. For a width of 900 px the
                // margin is 300, so once scrollX passes 290 the label moves right by the strip
                // width minus the label width; otherwise it sits at 0.
                int margin = width / 3;
                RelativeLayout.LayoutParams text = (RelativeLayout.LayoutParams) scrollTopTextView.getLayoutParams();
                if (scrollX > (margin - 10))
                    text.leftMargin = adScrollLayout.getWidth() - scrollTopTextView.getWidth();
                else
                    text.leftMargin = 0;
                scrollTopTextView.setLayoutParams(text);
            }

        });
        // Built once and reused for every app icon that addAdItems loads through the application's
        // image loader.
        if (imageOptions == null) {
            imageOptions = ImageOptionsFactory.create(R.drawable.ex4, true, true, true);
        }
        editorContainer = (LinearLayout) rootView.findViewById(R.id.ll_editor_view);
        // The ad band keeps a 600/1920 share of the screen height; for a 1280 px tall screen,
        // 1280*600/1920 = 400 px.
        editorViewHeight = VideoEditorApplication.screenHeight * 600 / 1920;
        adViewLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, editorViewHeight));

        // The bottom band gets 296/1920 of the height and is pinned to the parent bottom; for 1280
        // px that is 197 px after integer division. The top band below uses 147/1920, which gives
        // 98 px.
        RelativeLayout.LayoutParams bottomLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VideoEditorApplication.screenHeight * 296 / 1920);
        bottomLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomLayout.setLayoutParams(bottomLP);
        topLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, VideoEditorApplication.screenHeight * 147 / 1920));

        // The width comes from the activity's display metrics, while the heights above use the
        // application's stored screenHeight.
        DisplayMetrics dm = new DisplayMetrics();
        activity.
            getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        Log.i("widthPixels", "====" + screenWidth);
        // Inflated with no parent and added to editorContainer last. Ad columns that addAdItems
        // inflates later are appended after it.
        editorView = LayoutInflater.from(activity).inflate(R.layout.layout_editor_view, null);
        cameraLayout = (RelativeLayout) editorView.findViewById(R.id.rl_home_camera);
        materialMoreLayout = (RelativeLayout) editorView.findViewById(R.id.tv_home_material_more);
        gifItemLayout = (RelativeLayout) editorView.findViewById(R.id.gif_item_layout);
        studioMoreLayout = (RelativeLayout) editorView.findViewById(R.id.tv_home_mystudio_more);
        // The four tiles each take half the screen width, so they lay out as two per row.
        setLayoutHalfWidth(screenWidth, cameraLayout);
        setLayoutHalfWidth(screenWidth, materialMoreLayout);
        setLayoutHalfWidth(screenWidth, gifItemLayout);
        setLayoutHalfWidth(screenWidth, studioMoreLayout);
        editorContainer.addView(editorView);
    }

    /**
     * Every clickable view routes to onClick, which tells them apart by id. The trim and compress
     * views are found in rootView, and the other tiles in the inflated editorView.
     */
    private void setClickListeners() {
        videoEditImage.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        materialMoreLayout.setOnClickListener(this);
        gifItemLayout.setOnClickListener(this);
        studioMoreLayout.setOnClickListener(this);
        settingImage.setOnClickListener(this);
        giftImage.setOnClickListener(this);
        rootView.findViewById(R.id.rl_home_trim).setOnClickListener(this);
        rootView.findViewById(R.id.compress_video_layout).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        LogUtil.info("HomeItemFragment5", "onActivityCreated===>" + savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        // Instance state only exists after the fragment was recreated, such as after the process
        // or activity was killed while the camera was open.
        if (savedInstanceState != null) {
            recordPath = savedInstanceState.getString("recordPath");
            // A null or empty path skips the import, as does the static gate being set.
            if (!recordHandled && recordPath != null && !"".equals(recordPath)) {
                importRecord(recordPath);
                // Clears the path in the restored bundle so that this bundle does not repeat the
                // import.
                savedInstanceState.putString("recordPath", "");
                recordHandled = false;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.info("HomeItemFragment5", "onSaveInstanceState===>");
        super.onSaveInstanceState(outState);
        // recordPath may be null or "", and onActivityCreated skips both.
        outState.putString("recordPath", recordPath);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        LogUtil.info("HomeItemFragment5", "isVisibleToUser=" + isVisibleToUser);
        // Make sure that we are currently visible
        if (isVisibleToUser) {
            // Logged each time the page becomes visible; the hint is passed to the base class
            // afterwards.
            MobclickAgent.onEvent(getActivity(), "INTO_MAINPAGE");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        LogUtil.info("HomeItemFragment5", "onPause");
        super.onPause();
    }


    @Override
    public void onResume() {
        LogUtil.info("HomeItemFragment5", "onResume");
        super.onResume();
        // Resumes the ad page tracker that initAdData starts and stops once after creation.
        resumeAdTracking();
        // In debug builds every resume shows a toast with a fixed SDK version label.
        if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
            ToastUtil.show("百度广告SDK版本：V1.0.9.5");
        }
    }

    //===========================Home Ad===============================================

    private void refreshAdIcon() {
        // Posting runs the check on the view's thread after it is attached. This lets the
        // broadcast receiver call it again whenever the stored status changes.
        homeAdIconImage.post(new Runnable() {
            @Override
            public void run() {
                if (UserPrefs.getHomeAppAdIconStatus(VideoEditorApplication.getInstance())) {
                    homeAdIconImage.setVisibility(View.VISIBLE);
                } else {
                    homeAdIconImage.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills up to three columns of two icons each; column j holds list items 2*j and 2*j+1. The
     * flags only decide whether a column's second slot is filled, and the size checks return as
     * soon as the list runs out. For 3 items with (true,false,false), column 0 fills items 0 and
     * 1, column 1 fills item 2, and it returns at size 3, leaving the second slot of column 1 with
     * its layout defaults.
     */
    private void addAdItems(final List<MySelfAdResponse.HomeAppListBean> appBeanList, boolean isShowSec, boolean isShowFourth, boolean isShowSix) {
        MySelfAdResponse.HomeAppListBean first, second, three, four, five, six;
        ImageView firstImage, secImage;
        TextView firstTitle, secTitle;
        LinearLayout firstLinearLayout, secLinearLayout;
        // Each column is inflated and added to the container before it is filled, so a return
        // inside an iteration still leaves that column visible.
        for (int j = 0; j < 3; j++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_item_editor_view, null);
            LinearLayout adEditorLayout = (LinearLayout) view.findViewById(R.id.ll_edit_view);
            firstLinearLayout = (LinearLayout) view.findViewById(R.id.ll_icon_1);
            firstImage = (ImageView) view.findViewById(R.id.iv_icon_1);
            firstTitle = (TextView) view.findViewById(R.id.tv_icon_1);
            secLinearLayout = (LinearLayout) view.findViewById(R.id.ll_icon_2);
            secImage = (ImageView) view.findViewById(R.id.iv_icon_2);
            secTitle = (TextView) view.findViewById(R.id.tv_icon_2);
            android.widget.LinearLayout.LayoutParams ll = (android.widget.LinearLayout.LayoutParams) adEditorLayout.getLayoutParams();
            // Each column is a third of the screen width; on a 1080 px screen that is 360 px.
            ll.width = screenWidth / 3;
            adEditorLayout.setLayoutParams(ll);
            editorContainer.addView(view);
            if (j == 0) {
                first = appBeanList.get(0);
                VideoEditorApplication.getInstance().displayImage(first.getIcon_url(), firstImage, imageOptions);
                firstTitle.setText("" + first.getApp_name());
                firstLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click handler reads the list again when tapped, so it opens whatever
                        // item sits at that index then.
                        openAppLink(appBeanList.get(0));
                    }
                });
                // With a single item, only the first slot of the first column is used.
                if (appBeanList.size() == 1) {
                    return;
                }
                if (isShowSec) {
                    second = appBeanList.get(1);
                    VideoEditorApplication.getInstance().displayImage(second.getIcon_url(), secImage, imageOptions);
                    secTitle.setText("" + second.getApp_name());

                    secLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppLink(appBeanList.get(1));
                        }
                    });
                }
                if (appBeanList.size() == 2) {
                    return;
                }
            } else if (j == 1) {
                // The second column starts at item 2, and is reached only when the list has at
                // least three items.
                three = appBeanList.get(2);
                VideoEditorApplication.getInstance().displayImage(three.getIcon_url(), firstImage, imageOptions);
                firstTitle.setText("" + three.getApp_name());
                firstLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAppLink(appBeanList.get(2));
                    }
                });
                if (appBeanList.size() == 3) {
                    return;
                }
                if (isShowFourth) {
                    four = appBeanList.get(3);
                    VideoEditorApplication.getInstance().displayImage(four.getIcon_url(), secImage, imageOptions);
                    secTitle.setText("" + four.getApp_name());
                    secLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppLink(appBeanList.get(3));
                        }
                    });
                }
                if (appBeanList.size() == 4) {
                    return;
                }
            } else {
                // The third column starts at item 4, and is reached only when the list has at
                // least five items.
                five = appBeanList.get(4);
                VideoEditorApplication.getInstance().displayImage(five.getIcon_url(), firstImage, imageOptions);
                firstTitle.setText("" + five.getApp_name());
                firstLinearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openAppLink(appBeanList.get(4));
                    }
                });
                if (appBeanList.size() == 5) {
                    return;
                }
                if (isShowSix) {
                    six = appBeanList.get(5);
                    VideoEditorApplication.getInstance().displayImage(six.getIcon_url(), secImage, imageOptions);
                    secTitle.setText("" + six.getApp_name());
                    secLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openAppLink(appBeanList.get(5));
                        }
                    });
                }
            }
        }
    }

    /**
     * Handles two actions. The icon-status broadcast re-reads the preference, and the ad broadcast
     * lays out the house-ad list kept in the application instance.
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // A switch on a null action string throws, and the catch below absorbs it along
                // with any other failure in this method.
                switch (action) {
                    case "home_ad_icon_status":
                        refreshAdIcon();
                        break;
                    case "com.obsavel.videoeditor.intent_broadcast_ad":
                        // Posted through the handler so the columns are added on the thread that
                        // created the fragment.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                List<MySelfAdResponse.HomeAppListBean> appBeanList = VideoEditorApplication.getInstance().homeAppDataList;
                                if (appBeanList != null && appBeanList.size() != 0) {
                                    // An empty list, or one longer than six, leaves the strip
                                    // hidden and adds no columns.
                                    if (appBeanList.size() > 6) return;
                                    adScrollLayout.setVisibility(View.VISIBLE);
                                    MobclickAgent.onEvent(getActivity(), "AD_OWN_SHOW_SUCCESS");
                                    int size = VideoEditorApplication.getInstance().homeAppDataList.size();
                                    // Maps the list size to addAdItems' flags. Each flag turns on
                                    // once the list is long enough for that slot: sizes 2 to 3
                                    // enable the second slot, 4 to 5 also the fourth, and 6 all
                                    // three.
                                    if (size == 1) {
                                        addAdItems(appBeanList, false, false, false);
                                    } else if (size == 2) {
                                        addAdItems(appBeanList, true, false, false);
                                    } else if (size == 3) {
                                        addAdItems(appBeanList, true, false, false);
                                    } else if (size == 4) {
                                        addAdItems(appBeanList, true, true, false);
                                    } else if (size == 5) {
                                        addAdItems(appBeanList, true, true, false);
                                    } else if (size == 6) {
                                        addAdItems(appBeanList, true, true, true);
                                    }
                                }
                            }
                        });
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void registerAdReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obsavel.videoeditor.intent_broadcast_ad");
        filter.addAction("home_ad_icon_status");
        // Registered on the activity in onCreateView and unregistered in onDestroy, so it stays
        // active across pause and resume.
        activity.registerReceiver(adReceiver, filter);
    }

    /**
     * Bound to the thread that constructs the fragment. It runs the ad-layout posts and the
     * delayed tracking, and it is handed to the house-ad network request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    //================================= Touchs ========================================

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns from GoogleVipPromotionsActivity arrive here with the request code onClick used,
        // and each code resumes that click's action regardless of resultCode: 1 camera, 2 trim, 3
        // material, 4 convert, 5 compress, 6 studio, 7 video edit.
        switch (requestCode) {
            case 1:
                openCamera();
                break;
            case 2:
                openTrim();
                break;
            case 3:
                openMaterial();
                break;
            case 4:
                showConvertPopup();
                break;
            case 5:
                openCompress();
                break;
            case 6:
                openMyStudio();
                break;
            case 7:
                openVideoEdit();
                break;
        }
    }

    private void importRecord(String record) {
        // The draft database lives in workspace 3, and its directory is created when missing
        // before MediaDatabase opens it.
        String workSpacePath = StoragePaths.getWorkspacePath(3);
        String mVideoEditorDbName = VideoEditorApplication.getVideoEditorDbName();
        //视频草稿保存路径
        File file = new File(workSpacePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        MediaDatabase mMediaDB = new MediaDatabase(workSpacePath, mVideoEditorDbName);
        // Non-zero results from 1 to 7 each end with a message and stop the import. Any other
        // value falls through and opens the editor.
        int result = mMediaDB.addClip(record, loadType, true);
        if (result == 1) {
            ToastUtil.show(getResources().getString(R.string.too_big_video), -1, 1);
            return;
        } else if (result == 2) {
            ToastUtil.show(getResources().getString(R.string.unregnizeformat), -1, 1);
            return;
        } else if (result == 3) {
            ToastUtil.show(getResources().getString(R.string.unregnizeformat), -1, 1);
            return;
        } else if (result == 4) {
            //多文件导入给一句导入限制的提示
            ToastUtil.show(R.string.exceed_cliplimit, -1, 1);
            return;
        } else if (result == 5) {
            ToastUtil.show(R.string.exceed_cliplimit_video, -1, 1);
            return;
        } else if (result == 6) {
            // For result 6 both "image" and "video" show the same format toast; any other loadType
            // returns silently.
            if ("image".equals(loadType)) {
                ToastUtil.show(R.string.add_video_format, -1, 1);
            } else if ("video".equals(loadType)) {
                ToastUtil.show(R.string.add_video_format, -1, 1);
            }
            return;
        } else if (result == 7) {
            //4k视频，提示购买pro版
            show4kProDialog();
            return;
        }

        // On success, the editor receives the whole serialized database together with loadType and
        // a fixed editor type.
        Intent intent = new Intent(getActivity(),
            EditorActivity.class);
        Bundle b = new Bundle();
        b.putString("load_type", loadType);
        b.putString("editor_type", "editor_video");
        //传递工作目录的参数列表到下一个Activty
        b.putSerializable("serializableImgData", mMediaDB);
        intent.putExtras(b);
        ArrayList<String> textList = new ArrayList<String>();
        // The playlist holds the first clip's path, or stays empty when the database has no clips.
        if (mMediaDB.getClipArray().size() > 0) {
            textList.add(((MediaClip) mMediaDB.getClipArray().get(0)).path);
        }
        intent.putExtra("selected", 0);
        intent.putExtra("playlist", textList);
        intent.putExtra("is_from_editor_choose", true);
        startActivity(intent);
        // The pending URI and recordPath are cleared only on success. A rejected import leaves
        // recordPath set, so a later save writes it again.
        MainActivity.sPendingUri = null;
        recordPath = "";
    }

    public void show4kProDialog() {
        MobclickAgent.onEvent(getActivity(), "EDITORCHOOSE_4KVIDEO_PRO_CLICK");
        String buttonTxt = getString(R.string.setting_purchase);
        String title = getString(R.string.choose_4k_buypro_title);
        //购买pro提示四K
        String content = getString(R.string.choose_4k_buypro_content);
        // The dialog's positive click records the event and starts the purchase flow with an
        // encoded campaign query; the cancel listener is null.
        Dialog alertDialog = DialogUtil.showDialog(getActivity(), title,
            content, true, false,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(getActivity(), "EDITORCHOOSE_4KVIDEO_PRO_BUY");
                    VideoEditorApplication.startPurchase(getActivity(), "utm_source%3D4kbanner%26utm_medium%3Dbanner");
                }
            },
            null);

        // The button with id bt_dialog_ok gets the purchase label, and the one with id
        // bt_dialog_cancel only gets the cancel text color.
        Button btnCancel = (Button) alertDialog
            .findViewById(R.id.bt_dialog_ok);
        btnCancel.setText(buttonTxt);

        Button btnOK = (Button) alertDialog
            .findViewById(R.id.bt_dialog_cancel);
        btnOK.setTextColor(getResources().getColor(
            R.color.bt_dialog_cancel_color));
    }

    @Override
    public void onClick(View view) {
        // The promotion route applies only when all three hold: the promotion ad is loaded,
        // promotions are enabled, and this is the user's first entry.
        boolean isGooglePromo = BaiDuAdVipNew.getInstance().isLoaded() && UserPrefs.isPromotionsVipOpen(activity) && UserPrefs.isFirstIntoPromotionsVip(activity);
        // Reset per click, so an ad shown by an earlier click cannot defer this one.
        adShown = false;
        switch (view.getId()) {
            case R.id.iv_setting:
                // Settings and the gift button have no promotion branch. With the promotion
                // active, interceptWithAd shows nothing and returns false, so the action runs at
                // once.
                pendingAction = 3;
                if (interceptWithAd(isGooglePromo)) return;
                openSettings();
                break;
            case R.id.rl_gift:
                pendingAction = 0;
                if (interceptWithAd(isGooglePromo)) return;
                openFeaturedApps();
                break;
            case R.id.rl_home_trim:
                pendingAction = 6;
                // Each feature tile sends a promotion user to GoogleVipPromotionsActivity with its
                // own request code and returns. onActivityResult then runs the feature, so no
                // interstitial is shown.
                if (isGooglePromo) {
                    startActivityForResult(new Intent(activity, GoogleVipPromotionsActivity.class), 2);
                    return;
                }
                if (interceptWithAd(isGooglePromo)) return;
                openTrim();
                break;
            case R.id.rl_home_camera:
                pendingAction = 8;
                if (isGooglePromo) {
                    startActivityForResult(new Intent(activity, GoogleVipPromotionsActivity.class), 1);
                    return;
                }
                if (interceptWithAd(isGooglePromo)) return;
                openCamera();
                break;
            case R.id.tv_home_material_more:
                pendingAction = 1;
                if (isGooglePromo) {
                    startActivityForResult(new Intent(activity, GoogleVipPromotionsActivity.class), 3);
                    return;
                }
                if (interceptWithAd(isGooglePromo)) return;
                openMaterial();
                break;
            case R.id.fl_home_video_edit:
                pendingAction = 5;
                if (isGooglePromo) {
                    startActivityForResult(new Intent(activity, GoogleVipPromotionsActivity.class), 7);
                    return;
                }
                if (interceptWithAd(isGooglePromo)) return;
                openVideoEdit();
                break;
            case R.id.gif_item_layout:
                pendingAction = 4;
                if (isGooglePromo) {
                    startActivityForResult(new Intent(activity, GoogleVipPromotionsActivity.class), 4);
                    return;
                }
                if (interceptWithAd(isGooglePromo)) return;
                showConvertPopup();
                break;
            case R.id.tv_home_mystudio_more:
                pendingAction = 2;
                if (isGooglePromo) {
                    startActivityForResult(new Intent(activity, GoogleVipPromotionsActivity.class), 6);
                    return;
                }
                if (interceptWithAd(isGooglePromo)) return;
                openMyStudio();
                break;
            case R.id.compress_video_layout:
                pendingAction = 7;
                if (isGooglePromo) {
                    startActivityForResult(new Intent(activity, GoogleVipPromotionsActivity.class), 5);
                    return;
                }
                if (interceptWithAd(isGooglePromo)) return;
                openCompress();
                break;
        }
    }

    /**
     * Shows an interstitial only when no promotion applies. It returns true only if the first ad
     * in the chain was shown; then the caller returns and waits for onEventMessage.
     */
    private boolean interceptWithAd(boolean isGooglePromo) {
        if (!isGooglePromo)
            showInterstitialAd();
        return adShown;
    }

    private void openSettings() {
        MobclickAgent.onEvent(getActivity(), "MAINACTIVITY_CLICK_SETTING");
        ActivityNavigator.openSettings(getActivity());
    }

    private void showInterstitialAd() {
        VideoEditorApplication.getInstance();
        // A global switch that turns off all home interstitials.
        if (VideoEditorApplication.homeInterstitialDisabled) {
            return;
        }
        // A recent store check or an interstitial already closed this session also suppresses the
        // ads.
        if (!UserPrefs.isGooglePlayRecent(activity) && !VideoEditorApplication.interstitialClosed)
            if (AdmobInterstitialAdForHome.getInstance().isLoaded()) {
                AdmobInterstitialAdForHome.getInstance().showAd(activity);
                adShown = true;
            } else if (FaceBookInterstitialAdForHome.getInstance().isLoaded()) {
                FaceBookInterstitialAdForHome.getInstance().showAd(activity);
            } else if (BaiduInterstitialAdForHome.getInstance().isLoaded()) {
                BaiduInterstitialAdForHome.getInstance().showAd(activity);
            } else if (AdTimingInterstitialAdForHome.getInstance().isLoaded()) {
                AdTimingInterstitialAdForHome.getInstance().showAd(activity);
            }
    }

    private void openMaterial() {
        MobclickAgent.onEvent(activity, "HOMEPAGE_SELECTED_MATERIAL_MORE_CLICK");
        Intent intent = new Intent(activity,
            MaterialActivity.class);
        intent.putExtra("isFromMainEffects", true);
        activity.startActivity(intent);
    }

    private void openFeaturedApps() {
        // Without a network, this toast is the only outcome, whatever the featured status.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtil.show(R.string.network_bad, -1, 0);
            return;
        }

        // appFeaturedStatus 1 opens the Mobvista wall. 0 shows the feature interstitial, or, when it
        // isn't loaded, reports the feature closed and asks for the premium fragment. -1 repeats
        // the network check that already passed above. Any other value does nothing.
        if (VideoEditorApplication.appFeaturedStatus == 1) {
            MobclickAgent.onEvent(activity,
                "UBA_HOMEPAGE_CLICK_FEATUREDAPPS");
            AppPowerWallControl.getInstace().onShowMobvista(activity, VideoEditorApplication.mobvistaWallId);
        } else if (VideoEditorApplication.appFeaturedStatus == -1) {
            if (!NetworkUtil.isNetworkConnected(activity)) {
                ToastUtil.show(R.string.network_bad, -1, 0);
            }
        } else if (VideoEditorApplication.appFeaturedStatus == 0) {
            if (FaceBookInterstitialAdForFeature.getInstance().isLoaded()) {
                FaceBookInterstitialAdForFeature.getInstance().showAd(activity);
            } else {
                //Featured 功能关闭
                MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_BUTPRO");
                ToastUtil.show(getString(R.string.string_feature_is_closed));
                activity.sendBroadcast(new Intent("action_premium_fragment"));
            }
        }
    }

    private void openMyStudio() {
        // The tracked event carries an empty JSON payload.
        JSONObject jobj = new JSONObject();
        Intent intent = new Intent();
        AnalyticsUtil.trackEvent("点击我的工作室", jobj);
        // loadType is forced to "image/video", and MainActivity.loadTypeChanged is raised only
        // when the value actually changes.
        if (!loadType.equals("image/video")) {
            loadType = "image/video";
            MainActivity.loadTypeChanged = true;
        }
        MobclickAgent.onEvent(getActivity(), "UBA_HOMEPAGE_CLICK_MYSTUDIO");
        MobclickAgent.onEvent(getActivity(), "CLICK_MAINMENU_MYSTUDIO");
        MobclickAgent.onEvent(getActivity(), "HOMEPAGE_DRAFTS_STUDIO_CLICK");
        intent.setClass(getActivity(), MyStudioActivity.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", loadType);
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor");
        getActivity().startActivity(intent);
    }

    private void showConvertPopup() {
        MobclickAgent.onEvent(activity,
            "CLICK_MAINMENU_VIDEO_CONVERT_TO_MP3_WINDOW");
        // The popup is lifted by the gap between the window bottom and the visible frame. With a
        // decor height of 1920 and a visible bottom of 1776, the offset is 144, so the popup
        // clears a 144 px navigation bar.
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView()
            .getWindowVisibleDisplayFrame(frame);
        int top = getActivity().getWindow().getDecorView().getHeight();
        ConvertPopupWindow mPop = new ConvertPopupWindow(getActivity());
        mPop.showAtLocation(getActivity().getWindow().getDecorView(),
            Gravity.BOTTOM, 0, top - frame.bottom);
    }

    /**
     * Shares the loadType reset with openMyStudio, but opens the media chooser with editor type
     * "editor_video".
     */
    private void openVideoEdit() {
        Intent intent = new Intent();
        if (!loadType.equals("image/video")) {
            loadType = "image/video";
            MainActivity.loadTypeChanged = true;
        }
        MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_VIDEOEDIT");
        MobclickAgent.onEvent(activity,
            "CLICK_MAINMENU_MAKE_VIDEO_MAKE_VIDEO");
        intent.setClass(activity, EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", loadType);
        intent.putExtra("bottom_show", "true");
        intent.putExtra("editortype", "editor_video");
        activity.startActivity(intent);
    }

    /**
     * Trim and compress open the same chooser with load_type "video" and the bottom bar hidden.
     * They differ only in editortype, and neither changes the static loadType.
     */
    private void openTrim() {
        Intent intent = new Intent();
        MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_FASTTRIM");
        intent.setClass(activity, EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "video");
        intent.putExtra("bottom_show", "false");
        intent.putExtra("editortype", "trim");
        startActivity(intent);
    }

    private void openCompress() {
        Intent intent = new Intent();
        MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_COMPRESSVIDEO");
        MobclickAgent.onEvent(activity, "CLICK_MAINMENU_VIDEO_CONVERT_TO_VIDEO_COMPRESS");
        intent.setClass(activity, EditorChooseActivityTab.class);
        intent.putExtra("type", "input");
        intent.putExtra("load_type", "video");
        intent.putExtra("bottom_show", "false");
        intent.putExtra("editortype", "compress");
        startActivity(intent);
    }

    private void openCamera() {
        JSONObject jobj = new JSONObject();
        // The click preference and analytics are recorded before the permission check, so they are
        // written even when the permissions are missing.
        UserPrefs.setClickMainShoot(activity, true);
        AnalyticsUtil.trackEvent("点击拍摄录像", jobj);
        MobclickAgent.onEvent(activity, "UBA_HOMEPAGE_CLICK_SHOOTVIDEO");
        MobclickAgent.onEvent(activity, "CLICK_SHOOT_BY_MAIN_SCREEN");
        // All three permissions are required. The camera opens only if the device reports a
        // camera; otherwise a tip toast is shown.
        if (PermissionUtil.hasPermission(activity, Manifest.permission.CAMERA)
            && PermissionUtil.hasPermission(activity, Manifest.permission.RECORD_AUDIO)
            && PermissionUtil.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
            Intent intent_camera = new Intent();
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.setAction("com.obsavel.videoeditor.intent.action.CAMERA");
            if (CameraUtil.hasCamera(activity)) {
                activity.startActivity(intent);
            } else {
                ToastUtil.show(R.string.camera_util_no_camera_tip);
            }
        } else {
            // When any permission is missing, all three are requested with code 1, and this call
            // does not open the camera afterwards.
            ActivityCompat.requestPermissions(
                activity,
                new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO
                },
                1
            );
        }
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreateView; the receiver field is set at
        // construction, so the null check always passes.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (adReceiver != null) activity.unregisterReceiver(adReceiver);
    }
    //===================================== Ad Module =========================================
    private void resumeAdTracking() {
        AdPageTracker.resume();
    }

    private void initAdData() {
        fetchCacheCodes();
        // Half a second after creation the page tracker is started and stopped at once; onResume
        // later resumes it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startAdPageTracking();
                stopAdPageTracking();
            }
        }, 500);
    }

    private void fetchCacheCodes() {
        // The response is a JSON object of version and cache codes stored in CacheCodeManager's
        // static fields. It also decides whether house ads are fetched from the network or from
        // preferences.
        CacheCodeManager.requestCacheCodes(VideoEditorApplication.getInstance(), new ControlCallbacks.DraftLoadCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(object));
                    // A key that is present but not an int makes getInt throw; the catch then
                    // skips every later assignment, the host callback and the ad loading. Missing
                    // keys become 0.
                    CacheCodeManager.discoverCacheCode = jsonObject.has("discoverCacheCode") ? jsonObject.getInt("discoverCacheCode") : 0;
                    CacheCodeManager.adCacheCode = jsonObject.has("adCacheCode") ? jsonObject.getInt("adCacheCode") : 0;
                    CacheCodeManager.materialCacheCode = jsonObject.has("materialCacheCode") ? jsonObject.getInt("materialCacheCode") : 0;
                    CacheCodeManager.materialArCacheCode = jsonObject.has("materialArCacheCode") ? jsonObject.getInt("materialArCacheCode") : 0;
                    CacheCodeManager.materialFaceCacheCode = jsonObject.has("materialFaceCacheCode") ? jsonObject.getInt("materialFaceCacheCode") : 0;
                    CacheCodeManager.materialFxCacheCode = jsonObject.has("materialFxCacheCode") ? jsonObject.getInt("materialFxCacheCode") : 0;
                    CacheCodeManager.materialMusicCacheCode = jsonObject.has("materialMusicCacheCode") ? jsonObject.getInt("materialMusicCacheCode") : 0;
                    CacheCodeManager.materialSoundCacheCode = jsonObject.has("materialSoundCacheCode") ? jsonObject.getInt("materialSoundCacheCode") : 0;
                    CacheCodeManager.materialSubtitleCacheCode = jsonObject.has("materialSubtitleCacheCode") ? jsonObject.getInt("materialSubtitleCacheCode") : 0;
                    CacheCodeManager.materialThemeCacheCode = jsonObject.has("materialThemeCacheCode") ? jsonObject.getInt("materialThemeCacheCode") : 0;
                    CacheCodeManager.newComerCacheCode = jsonObject.has("newComerCacheCode") ? jsonObject.getInt("newComerCacheCode") : 0;
                    CacheCodeManager.materialOperationCacheCode = jsonObject.has("materialOperationCacheCode") ? jsonObject.getInt("materialOperationCacheCode") : 0;
                    // The store's categories: their newest versions (a newer one is marked new) and counts.
                    CacheCodeManager.themeVersionCode = jsonObject.optInt("themeVersionCode");
                    CacheCodeManager.musicVersionCode = jsonObject.optInt("musicVersionCode");
                    CacheCodeManager.fxVersionCode = jsonObject.optInt("fxVersionCode");
                    CacheCodeManager.subtitleVersionCode = jsonObject.optInt("subtitleVersionCode");
                    CacheCodeManager.stickerVersionCode = jsonObject.optInt("stickerVersionCode");
                    CacheCodeManager.soundVersionCode = jsonObject.optInt("soundVersionCode");
                    // materialCount is stored as a string only when present. In that case
                    // stickerCount defaults to 100 when absent.
                    if (jsonObject.has("materialCount")) {
                        UserPrefs.setMaterialCount(activity, jsonObject.getString("materialCount"));
                        activity.getSharedPreferences("material_update_info", Context.MODE_PRIVATE).edit()
                                .putInt("stickerCount", jsonObject.optInt("stickerCount", 100)).apply();
                    }
                    // homeHost is told after all codes are stored and before house ads load, so it
                    // sees the new values.
                    homeHost.onCacheCodesLoaded();
                    // A changed ad cache code marks the cached house-ad data as stale: the new
                    // code is saved and the list is requested from the network.
                    if (CacheCodeManager.adCacheCode != UserPrefs.getMySelfAdCacheCode(activity)) {
                        UserPrefs.setMySelfAdCacheCode(activity, CacheCodeManager.adCacheCode);
                        LogUtil.debug("adMySelf", "网络获取自家广告物料");
                        AdMySelfControl.getInstace().getRequestData(activity, handler);
                    } else {
                        // With an unchanged code, the cached JSON is parsed with Gson and handed
                        // to the ad control. An empty cache falls back to the network request.
                        if (!TextUtils.isEmpty(UserPrefs.getMySelfAdData(activity))) {
                            Gson gson = new Gson();
                            MySelfAdResponse mySelfAdResponse = gson.fromJson(UserPrefs.getMySelfAdData(activity), MySelfAdResponse.class);
                            LogUtil.debug("adMySelf", "本地缓存获取自家广告物料");
                            AdMySelfControl.getInstace().parseMySelfData(activity, mySelfAdResponse);
                        } else {
                            LogUtil.debug("adMySelf", "网络获取自家广告物料");
                            AdMySelfControl.getInstace().getRequestData(activity, handler);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                // On failure only a log is written, and the static codes keep their previous
                // values.
                LogUtil.debug("adMySelf", "onFailed");
            }
        });
    }

    private void openAppLink(MySelfAdResponse.HomeAppListBean item) {
        // A null item is ignored, so no analytics event is sent.
        if (item == null) return;
        MobclickAgent.onEvent(getActivity(), "AD_OWN_CLICK");
        String detailAdUrl = item.getClick_url();
        String detailPkName = item.getPackage_name();
        Intent intent;
        intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The target link is chosen in order: the store's asset browser with the ad's click URL
        // when enabled, then a market link to the ad's package when package links are enabled and
        // a package name exists, otherwise a market link to this app's own package.
        if (VideoEditorApplication.useAssetBrowser()) {
            intent.setClassName("com.android.vending",
                "com.android.vending.AssetBrowserActivity");
            intent.setData(Uri.parse(detailAdUrl));
        } else {
            if (VideoEditorApplication.useAdPackageLink() && !TextUtils.isEmpty(detailPkName)) {
                intent.setData(Uri.parse("market://details?id=" + detailPkName));
            } else {
                intent.setData(Uri.parse("market://details?id=" + VideoEditorApplication.getInstance().getApplicationContext().getPackageName()));
            }
        }
        // no app can handle the market link, fall back to the store page
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent.setData(Uri.parse(VideoEditorApplication.SHARE_STORE_URL));
        }
        activity.startActivity(intent);
    }

    private void stopAdPageTracking() {
        AdPageTracker.stop(getActivity(), "HomeItemFragment5");
    }

    private void startAdPageTracking() {
        AdPageTracker.start(getActivity(), "HomeItemFragment5");
    }

    /**
     * Runs the action a click deferred while an Admob interstitial was showing. The case values
     * must match the pendingAction values set in onClick, not the request codes. The same ad shown
     * by the home's resume deferred nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(MessageEvent message) {
        // Any MessageEvent passes only while an ad from this page's click is pending. Clearing the
        // flag first means a second event runs nothing until another click shows an ad.
        if (!adShown) return;
        adShown = false;
        // Each case mirrors an onClick value. Values 0 and 3, used by featured apps and settings,
        // are replayed here too, even though they never go through the promotion route.
        switch (pendingAction) {
            case 0:
                openFeaturedApps();
                break;
            case 1:
                openMaterial();
                break;
            case 3:
                openSettings();
                break;
            case 4:
                showConvertPopup();
                break;
            case 7:
                openCompress();
                break;
            case 2:
                openMyStudio();
                break;
            case 6:
                openTrim();
                break;
            case 8:
                openCamera();
                break;
            case 5:
                openVideoEdit();
                break;
        }
    }

}
