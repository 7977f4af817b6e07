/*
 * Runs a foreground video or GIF export on a full-screen progress page and then routes the result
 * onward. onCreate derives the on-screen GL view size and the encoded output size from intent
 * extras and display metrics. initViews builds the ExportPreviewView and the progress UI, and the
 * first window focus starts PlayerController. Pipeline events come back as messages on one
 * Handler. It maps staged progress onto a single bar, falls back from hardware to software
 * encoding, and at the end reopens the editor after a cancel or opens a share target after
 * success. Static flags in FxConfig, EditorConfig and ExportPreviewView are set during export and
 * reset at its end and in onDestroy.
 */
package com.obsavel.videoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.EditorConfig;
import com.obsavel.videoeditor.PlayerController;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.AdTimingAdFullScreen;
import com.obsavel.videoeditor.ads.handle.FullScreenAdHandle;
import com.obsavel.videoeditor.bean.ExportNotifyBean;
import com.obsavel.videoeditor.manager.ExportNotification;
import com.obsavel.videoeditor.manager.ExportSurface;
import com.obsavel.videoeditor.manager.StoragePaths;
import com.obsavel.videoeditor.fullscreenad.FullScreenAdPresenter;
import com.obsavel.videoeditor.listener.ad.AdScrollListener;
import com.obsavel.videoeditor.tool.AdConfig2;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.CrashLogger;
import com.obsavel.videoeditor.util.FileUtil;
import com.obsavel.videoeditor.util.MessageDispatcher;
import com.obsavel.videoeditor.util.ScreenStateReceiver;
import com.obsavel.videoeditor.view.BezierImageView;
import com.obsavel.videoeditor.view.WaveLoadingView;

import hl.productor.fxlib.FxConfig;
import hl.productor.fxlib.HLRenderThread;
import hl.productor.fxlib.RenderManager;
import hl.productor.fxlib.RenderState;
import hl.productor.fxlib.VideoEncoder;
import hl.productor.view.ExportPreviewView;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;
import org.stagex.danmaku.helper.SystemUtility;
import org.stagex.danmaku.player.VideoMuxer;
import org.xvideo.videoeditor.database.MediaDatabase;

/**
 * Implements AdScrollListener so that FullScreenAdPresenter, which initViews constructs with this
 * activity as its listener, can hand each new ad view to onScrollAdView.
 */
public class FullScreenExportActivity extends BaseActivity implements AdScrollListener {
    /**
     * Static handle set in onCreate; the Messenger branch of the end-of-export share passes it to
     * MessengerUtils as the calling activity.
     */
    public static FullScreenExportActivity instance;
    /**
     * Encoded output size, fixed at the end of onCreate. It goes to ExportSurface,
     * PlayerController, glView.startOutput and the GIF size fields, and is forwarded as
     * glViewWidth and glViewHeight to ShareResultActivity.
     */
    private int glExportWidth;
    private int glExportHeight;
    private RelativeLayout exportContainer;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView exportTipsText;
    private Button cancelButton;
    private Button backstageButton;
    /**
     * Tip strings loaded from R.array.text_full_context and cycled by message 1000, with textIndex
     * wrapping back to 0.
     */
    private String[] fullContextTexts;
    private ScreenStateReceiver screenStateReceiver;
    private String exportPath;
    private PackageManager packageManager;
    /**
     * Marker extras from the caller. Only a case-insensitive match with the fixed strings
     * gif_video_activity, gif_photo_activity or single_video_to_gif turns on the matching GIF
     * mode; null means off.
     */
    private String gifVideoActivity;
    private String gifPhotoActivity;
    private String singleVideoToGif;
    private WaveLoadingView waveLoadingView;
    private BezierImageView leftFirstImage;
    private BezierImageView rightFirstImage;
    private BezierImageView leftSecondImage;
    private BezierImageView rightSecondImage;
    private BezierImageView middleImage;
    /**
     * Passed through unchanged to ShareResultActivity under editor_mode.
     */
    private String editorMode;
    private RelativeLayout stayInPageLayout;
    private RelativeLayout nextAdLayout;
    /**
     * Exists only when the device is not ad-free and the screen is not 480x320; every use checks
     * it for null.
     */
    private FullScreenAdPresenter adBannerController;
    /**
     * Built in initAdAnimations alongside the ad presenter and shared by the two ad containers, so
     * the incoming container slides in from the right while the outgoing one slides out to the
     * left.
     */
    private Animation translateInAnimation;
    private Animation translateOutAnimation;
    private RelativeLayout glContainer;
    private TextView fullContextText;
    /**
     * Size of the GL view on screen, scaled in onCreate to fit the display; in the landscape case
     * it is stored swapped so the view is laid out portrait.
     */
    private int glWidth;
    private int glHeight;
    /**
     * Display size from DisplayMetrics. onCreate swaps the two values when a wide output will not
     * fit the portrait width, and initAdAnimations uses screenWidth as the slide distance.
     */
    private int screenWidth;
    private int screenHeight;
    private String logTag = "FullScreenExportActivity";
    private ExportPreviewView glView = null;
    /**
     * Next tip to show; message 1000 resets it to 0 once it reaches the array length.
     */
    private int textIndex = 0;
    private PlayerController player = null;
    private MediaDatabase mediaDatabase = null;
    private Context context = null;
    /**
     * Set by initViews and consumed by the first focus gain, so the export starts exactly once,
     * after the window is laid out.
     */
    private boolean needsInit = false;
    /**
     * Created lazily by the first progress message on a hardware path and also published as
     * VideoEditorApplication.exportNotifier.
     */
    private ExportNotification exportNotification = null;
    /**
     * Marks an aborted run. Cancel and message 23 set it, and message 24 reads it to take the
     * return-to-editor path instead of the success path, then clears it.
     */
    private boolean exportFinished = false;
    /**
     * Gate for progress messages: true from startExport until message 24 ends the run.
     */
    private boolean exportRunning = false;
    /**
     * Current stage from the progress bundle: 0 while encoding, 1 while muxing, 2 while writing a
     * GIF. The cancel flow uses it to pick which abort call to make.
     */
    private int exportState = 0;
    /**
     * Quality from the exportvideoquality extra, default 1. Qualities 2 and 3 always use
     * FxConfig.outputSize, 3 shows the 1080p tip, and GIF exports map it to a 320, 480 or 640 cap.
     */
    private int exportVideoQuality = 1;
    /**
     * True for two seconds after the first back or cancel press on a 480x320 screen; a second
     * press inside that window aborts.
     */
    private boolean exitPending = false;
    /**
     * Updated by the ScreenStateReceiver listener registered in onCreate.
     */
    private boolean screenOn = true;
    private boolean focusHandled = false;
    /**
     * Mirrors the latest onWindowFocusChanged value.
     */
    private boolean windowHasFocus = true;
    /**
     * Share target chosen before export. 0 opens ShareActivity after success; any other value
     * selects a branch in message 24.
     */
    private int shareChannel = 0;
    /**
     * Parsed from the string extra exporttype; stays -1 when the extra is absent.
     */
    private int exportType = -1;
    private String editorType = "";
    String instagramLink = VideoEditorApplication.googlePlayUrl + "apps/details?id=com.instagram.android";
    String youtubeLink = VideoEditorApplication.googlePlayUrl + "apps/details?id=com.google.android.youtube";
    String facebookLink = VideoEditorApplication.googlePlayUrl + "apps/details?id=com.facebook.katana";
    String whatsappLink = VideoEditorApplication.googlePlayUrl + "apps/details?id=com.whatsapp";
    String lineLink = VideoEditorApplication.googlePlayUrl + "apps/details?id=jp.naver.line.android";
    String weixinLink = "http://weixin.qq.com/";
    String youkuLink = "http://mobile.youku.com/index/wireless";
    String weiboLink = "http://m.weibo.com/web/cellphone.php?topnav=1&wvr=4#android";
    /**
     * From the name extra and possibly null. It is handed to glView, and whether it is non-empty
     * is passed to onExportFinished.
     */
    private String exportName = "";
    /**
     * From the ordinal extra, default 0; it is only forwarded to onExportFinished.
     */
    private int exportOrdinal = 0;
    /**
     * Tells the ad animation listeners which container is incoming: true for nextAdLayout, false
     * for stayInPageLayout.
     */
    private boolean showNextAdView = true;
    boolean destroyed = false;
    /**
     * Set at the end of a successful run; the next onResume consumes it to open
     * ShareResultActivity.
     */
    private boolean exportSucceeded = false;
    /**
     * Screen-bright wake lock, held only between onResume and onPause.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Self-reposting runnable that drives tip rotation; kept so onDestroy can remove it.
     */
    private Runnable progressTicker = null;

    /**
     * All export events are handled here on the main thread. The codes are: -1 carries exception
     * text, 1000 rotates the tip, 21 marks the player prepared, 22 carries stage progress, 23
     * reports an abort, 24 ends the export, and 52 starts output on a worker thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1: {
                    if (msg.obj != null) {
                        String exInfo = (String) msg.obj;
                        LogUtil.i(null, "FullScreenExportActivity exInfo:" + exInfo);
                        // Only exception text naming MediaCodecRecorder or EncodeThread counts as
                        // an encoder failure; any other text is logged and ignored.
                        if (null != exInfo && (exInfo.contains("MediaCodecRecorder") || exInfo.contains("EncodeThread"))) {

                            ToastUtil.show(R.string.export_hw_encoder_err_auto_change_to_sw);
                            MobclickAgent.onEvent(context, "HW_ENCODER_ERR");
                            // Device details are sent to analytics as one string built by
                            // map.toString(), so the key order follows HashMap iteration.
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("osVersion", AppVersionUtil.getOsVersion() + " " + AppVersionUtil.getOsRelease());
                            map.put("device", AppVersionUtil.getDeviceModel());
                            map.put("cpuCommand", AppVersionUtil.getCpuCommand());

                            map.put("cpuName", AppVersionUtil.getCpuName());
                            map.put("cpuCoreNum", "" + AppVersionUtil.getCpuCoreNum());
                            map.put("romMemory", "" + FileUtil.convertSize(Tools.getRomSize(1), 1073741824L));
                            map.put("screenWH", AppVersionUtil.getScreenWidth(context) + "*" + AppVersionUtil.getScreenHeight(context));
                            MobclickAgent.onEvent(context, "HW_ENCODER_ERR_DEVICE_INFO", map.toString());

                            // Two-step fallback. A first encoder failure with a bitrate mode other
                            // than 2 only switches to mode 2 and retries on hardware. A failure
                            // already in mode 2 records the error in PreferenceUtil and switches
                            // this export to software encoding.
                            if (FxConfig.getBitrateMode() != 2) {
                                String flurryError = "EXPORT_VIDEO_NOT_BITRATE_MODE_CBR";
                                LogUtil.i(logTag, flurryError);
                                MobclickAgent.onEvent(context, flurryError);
                                FxConfig.setBitrateMode(2);
                            } else {
                                // The hardware error flag is stored, its count reset to 0, and the
                                // stored software-export count incremented.
                                PreferenceUtil.setHwEncodeError(context, true);
                                PreferenceUtil.setHwEncodeErrorCount(context, 0);
                                PreferenceUtil.setSwEncodeCount(context, PreferenceUtil.getSwEncodeCount(context) + 1);
                                // initViews adds the GL view to the container only when hardware
                                // encoding is off, so switching to software must attach it now.
                                // Testing the flag before clearing it keeps the view from being
                                // added twice.
                                if (FxConfig.video_hw_encode_enable) {
                                    glContainer.addView(glView.getGlView());
                                }
                                FxConfig.video_hw_encode_enable = false;
                                FxConfig.useSoftEncodeMode = true;
                                if (mediaDatabase != null) {
                                    // The software-encode choice is stored on the project and
                                    // saved to the draft on a background thread.
                                    mediaDatabase.isSWEncodeMode = true;
                                    saveDraft();
                                }
                            }
                            // After either step, message 52 restarts output on a worker thread
                            // with the new encoder settings.
                            handler.sendEmptyMessage(52);
                        }
                    }
                    break;
                }
                case 1000: {
                    // Wraps before reading, so the index is valid whenever the array is non-empty.
                    if (textIndex >= fullContextTexts.length) {
                        textIndex = 0;
                    }
                    String fullContext = fullContextTexts[textIndex];
                    // Each tip is a format string whose argument is the app name.
                    String showText = String.format(fullContext, getString(com.aiming.mdt.R.string.app_name));
                    fullContextText.setText(showText);
                    textIndex++;
                    break;
                }
                case 21: {
                    // Sent by startExport once the player is configured; it sets the editor state
                    // and reveals the export container.
                    EditorConfig.setState(4);

                    exportContainer.setVisibility(View.VISIBLE);
                    // Render info is logged to CrashLogger only when glView can supply it.
                    if (glView != null && glView.getRenderInfo() != null) {
                        CrashLogger.getInstance().log(glView.getRenderInfo(), 1);
                    }
                    MobclickAgent.onEvent(context, "FG_EXPORT_PREPARED");
                    break;
                }
                case 22: {
                    // Progress that arrives after message 24 cleared exportRunning is dropped, so
                    // it cannot overwrite the final UI.
                    if (!exportRunning)
                        break;
                    Bundle bundle = msg.getData();
                    // progress is 0..100 within the stage named by state and is remapped below
                    // onto the overall bar.
                    exportState = bundle.getInt("state");
                    int progress = bundle.getInt("progress");
                    LogUtil.i(logTag, "FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS progress1:" + progress);
                    // rate is the encoding stage's share of the bar. When the decode/encode flag
                    // is set it grows to 0.9 with a GIF or 0.95 without, leaving less for muxing.
                    float rate = 0.8f;
                    if (FxConfig.video_hw_decode_encode_asymutex_enable) {
                        if (EditorConfig.GIF_EXPORT_ENABLE) {
                            rate = 0.9f;
                        } else {
                            rate = 0.95f;
                        }
                    }
                    float rateGif = 0.0f;
                    // GIF exports take over the muxing share. A single-video GIF gives the whole
                    // bar to the GIF stage; otherwise the GIF stage takes 1 - rate, and the muxing
                    // band 1 - rate - rateGif shrinks to about zero.
                    if (EditorConfig.GIF_EXPORT_ENABLE) {
                        if (EditorConfig.GIF_SINGLE_ENABLE) {
                            rateGif = 1.0f;
                            rate = 0.0f;
                        } else {
                            rateGif = 1.0f - rate;
                        }
                    }

                    LogUtil.i(logTag, "FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS rate:" + rate + " rateGif:" + rateGif + " state:" + exportState);
                    // Each stage's 0..100 progress is mapped onto its own band of the overall bar.
                    // With the default rate 0.8 and no GIF, state 0 gives p*0.8 and state 1 gives
                    // p*0.2+80, so encoding at 50% shows 40 and muxing at 50% shows 90. For a
                    // video-then-GIF export (rate 0.8, rateGif 0.2), state 1 stays at 80 and state
                    // 2 runs 80..100. The sum is rounded: float bands such as 1 - 0.8f are a
                    // hair under 0.2, so a stage's end would otherwise show 99.
                    if (2 == exportState) {
                        progress = Math.round(progress * rateGif + 100 * (1 - rateGif));
                    } else if (1 == exportState) {
                        progress = Math.round(progress * (1 - rate - rateGif) + 100 * rate);
                    } else if (exportState == 0) {
                        // A single-video GIF reports stage 0 but is mapped through the GIF band.
                        // With rateGif 1 the value passes through unchanged, so 37 stays 37.
                        if (EditorConfig.GIF_SINGLE_ENABLE) {
                            progress = Math.round(progress * rateGif + 100 * (1 - rateGif));
                        } else {
                            progress = Math.round(progress * rate);
                        }
                    }
                    // The mapped value is recorded in CrashLogger before the UI update, so a crash
                    // report shows the last overall percentage.
                    CrashLogger.getInstance().recordProgress("" + progress);
                    updateProgress(progress);
                    LogUtil.i(null, "FX_STATE_VIDEO_EXPORT_UPDATE_PROGRESS progress2:" + progress);

                    // Notification updates are made only on hardware encode paths; software
                    // exports show progress on this page alone.
                    if (FxConfig.useHardDecodeFilterAndHardEncode
                            || FxConfig.video_hw_encode_enable) {
                        ExportNotifyBean notifyBean = new ExportNotifyBean();
                        notifyBean.title = getResources().getString(com.aiming.mdt.R.string.app_name);
                        notifyBean.progress = progress;
                        notifyBean.speedStr = "";
                        notifyBean.exportInfo = "";
                        // Stage 2 sets no tip on the bean.
                        if (1 == exportState) {
                            notifyBean.tip = getString(R.string.export_output_muxer_tip);
                        } else if (exportState == 0) {
                            notifyBean.tip = context.getString(R.string.export_output_title);
                        }
                        // Created on first use and shared through VideoEditorApplication, so the
                        // end handler and other code update the same notification.
                        if (exportNotification == null) {
                            exportNotification = new ExportNotification(context);
                            VideoEditorApplication.exportNotifier = exportNotification;
                        }

                        exportNotification.update(notifyBean, false);
                    }
                    break;
                }
                case 23: {
                    // Clears the progress notification, marks the run as aborted and forwards to
                    // message 24, so both outcomes share one teardown.
                    if (null != exportNotification) {
                        exportNotification.update(null, true);
                    }
                    exportFinished = true;
                    handler.sendEmptyMessage(24);
                    break;
                }
                case 24: {
                    // isDraftExportSuccessful is changed only while it is 0: an aborted run stores
                    // -1, a successful one stores 1, and the draft is saved in the background.
                    if (exportFinished) {
                        if (null != mediaDatabase && mediaDatabase.isDraftExportSuccessful == 0) {
                            mediaDatabase.isDraftExportSuccessful = -1;
                            saveDraft();
                        }
                    } else {
                        if (null != mediaDatabase && mediaDatabase.isDraftExportSuccessful == 0) {
                            mediaDatabase.isDraftExportSuccessful = 1;
                            saveDraft();
                        }
                    }
                    // One second later the hardware encode and decode flags are restored from
                    // their backup fields, undoing any fallback the -1 handler made for this
                    // export.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i(logTag, "FX_STATE_VIDEO_EXPORT_END FxConfig.video_hw_encode_enable:"
                                    + FxConfig.video_hw_encode_enable
                                    + " FxConfig.video_hw_encode_enable_bak:"
                                    + FxConfig.video_hw_encode_enable_bak);
                            FxConfig.video_hw_encode_enable = FxConfig.video_hw_encode_enable_bak;
                            LogUtil.i(logTag, "FX_STATE_VIDEO_EXPORT_END FxConfig.video_hw_decode_enable:"
                                    + FxConfig.video_hw_decode_enable
                                    + " FxConfig.video_hw_decode_enable_bak:"
                                    + FxConfig.video_hw_decode_enable_bak);
                            FxConfig.video_hw_decode_enable = FxConfig.video_hw_decode_enable_bak;
                        }
                    }, 1000);
                    // Teardown shared by success and abort: the progress record is cleared,
                    // encoding buffers are released, the GL color and depth buffers are cleared,
                    // and rendering returns to preview state.
                    CrashLogger.getInstance().clearProgress();
                    VideoEncoder.ReleaseEncodingBuffer();
                    GLES20.glClearColor(0f, 0f, 0f, 1f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                    RenderManager.setRenderState(RenderState.Preview);
                    // glView is stopped, released, detached and then nulled. HLRenderThread is
                    // released only on the hardware decode, filter and encode path.
                    if (null != glView) {
                        glView.setPlaying(false);
                        glView.release();
                        glContainer.removeView(glView.getGlView());
                        if (true == FxConfig.useHardDecodeFilterAndHardEncode
                                && null != glView.getGlView()) {
                            HLRenderThread.release();
                        }
                        glView = null;
                    }

                    // Aborted run: the partial output is deleted, the output flags are cleared,
                    // and the editor is reopened with the same project and draft entity before
                    // this activity finishes. The analytics event depends on the encode mode.
                    if (exportFinished) {
                        FileUtil.deleteFile(EditorConfig.exportOutputPath);
                        exportFinished = false;
                        LogUtil.i("FX_STATE_PLAY_RESET_MEDIABASE", "FX_STATE_VIDEO_EXPORT_END");
                        FxConfig.useHardDecodeFilterAndHardEncode = false;
                        ExportPreviewView.outputMode = false;
                        ExportPreviewView.outputStarted = false;
                        FxConfig.exportOutputEnabled = false;
                        LogUtil.i(logTag, "Set MyView.outPutMode----7 = " + ExportPreviewView.outputMode);

                        exportRunning = false;
                        // EditorActivity gets the project under serializableImgData, the same key
                        // onCreate read it from.
                        Intent i = new Intent(FullScreenExportActivity.this, EditorActivity.class);
                        i.putExtra("serializableImgData", FullScreenExportActivity.this.mediaDatabase);
                        i.putExtra("draftboxentity", VideoEditorApplication.getInstance().getDraftBox().getEntity());
                        startActivity(i);
                        finish();
                        if (!FxConfig.video_hw_encode_enable) {
                            MobclickAgent.onEvent(context, "EXPORT_SW_FG_CANCEL");
                        } else {
                            MobclickAgent.onEvent(context, "EXPORT_HW_BG_CANCEL");
                        }
                        break;
                    }
                    // From here the run succeeded. The first hardware success is remembered with
                    // setHwEncodeChecked.
                    if (!FxConfig.video_hw_encode_enable) {
                        MobclickAgent.onEvent(context, "EXPORT_SW_FG_SUCCESSFUL");
                    } else {
                        MobclickAgent.onEvent(context, "EXPORT_HW_BG_SUCCESSFUL");
                        if (!PreferenceUtil.isHwEncodeChecked(context)) {
                            PreferenceUtil.setHwEncodeChecked(context, true);
                        }
                    }
                    // The completion notification shows 100 and names activity.MyStudioActivity as
                    // its target class.
                    if ((FxConfig.useHardDecodeFilterAndHardEncode || FxConfig.video_hw_encode_enable)
                            && null != exportNotification) {
                        ExportNotifyBean notifyBean = new ExportNotifyBean();
                        notifyBean.title = getResources().getString(com.aiming.mdt.R.string.app_name);
                        notifyBean.progress = 100;
                        notifyBean.speedStr = "";
                        notifyBean.exportInfo = "";
                        notifyBean.tip = getResources().getString(R.string.export_output_complete);
                        notifyBean.clsName = "activity.MyStudioActivity";
                        exportNotification.update(notifyBean, false);
                    }
                    // The output flags are cleared on this path too, so the next export starts in
                    // preview state.
                    ExportPreviewView.outputMode = false;
                    ExportPreviewView.outputStarted = false;
                    FxConfig.exportOutputEnabled = false;
                    LogUtil.i(logTag, "Set MyView.outPutMode----8 = " + ExportPreviewView.outputMode);
                    exportRunning = false;
                    FxConfig.useHardDecodeFilterAndHardEncode = false;
                    MobclickAgent.onEvent(FullScreenExportActivity.this.context,
                            "VIDEO_EXPORT_SUCCESS_FULLSCREEN");
                    // Left true so that, if this activity is resumed again, onResume hands off to
                    // ShareResultActivity.
                    exportSucceeded = true;
                    UserPrefs.setAdRewardedPlaySuccess(FullScreenExportActivity.this.context, false);
                    // The output path stays in the field for the share branches and onResume,
                    // while EditorConfig.exportOutputPath is cleared below.
                    exportPath = EditorConfig.exportOutputPath;
                    String duration = "";
                    if (mediaDatabase != null) {
                        // duration stays empty when there is no project.
                        duration = SystemUtility.getTimeMinSecFormt(mediaDatabase.getTotalDuration());
                    }
                    // The second argument is true only for a non-null, non-empty export name.
                    VideoEditorApplication.getInstance().onExportFinished(exportPath, !TextUtils.isEmpty(exportName), exportOrdinal, duration);

                    // A GIF export also leaves an intermediate mp4 next to the output
                    if (EditorConfig.GIF_EXPORT_ENABLE && !EditorConfig.GIF_SINGLE_ENABLE) {
                        // Builds a sibling path with the same base name and an .mp4 extension; for
                        // example, /out/a.gif gives /out/a.mp4.
                        String mp4Path = FileUtil.getParentPath(exportPath) + File.separator
                                + FileUtil.removeExtension(FileUtil.getFileName(exportPath)) + ".mp4";
                        FileUtil.deleteFile(mp4Path);
                    }

                    EditorConfig.exportOutputPath = null;
                    // A nonzero channel picks a share target and breaks out of the case; 0 falls
                    // through to ShareActivity below.
                    if (shareChannel != 0) {
                        // Channel 1 opens ShareResultActivity directly with the export details and
                        // finishes this activity.
                        if (shareChannel == 1) {
                            Intent intent = new Intent();
                            intent.setClass(context, ShareResultActivity.class);
                            intent.putExtra("shareChannel", shareChannel);
                            intent.putExtra("export2share", true);
                            intent.putExtra("path", exportPath);
                            intent.putExtra("trimOrCompress", false);
                            intent.putExtra("exporttype", exportType);
                            intent.putExtra("editorType", editorType);
                            intent.putExtra("gif_video_activity", gifVideoActivity);
                            intent.putExtra("gif_photo_activity", gifPhotoActivity);
                            intent.putExtra("glViewWidth", glExportWidth);
                            intent.putExtra("glViewHeight", glExportHeight);
                            intent.putExtra("date", mediaDatabase);
                            intent.putExtra("exportvideoquality", exportVideoQuality);
                            intent.putExtra("editor_mode", editorMode);
                            // shareFlag is reset to 0 before leaving for a share screen, as on the
                            // channel-0 path.
                            VideoEditorApplication.shareFlag = 0;
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        } else if (shareChannel == 15) {
                        } else if (shareChannel == 2) {
                            if (exportPath != null) {
                                Intent shareIntent = new Intent();
                                ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                                shareIntent.setComponent(componentName);
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("video/*");
                                File file = new File(exportPath);
                                if (file != null && file.exists() && file.isFile()) {
                                    shareIntent.setType("video/*");
                                    Uri uri = Uri.fromFile(file);
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri = FileProvider.getUriForFile(
                                                context,
                                                context.getPackageName() + ".fileprovider",
                                                file);
                                    }
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(shareIntent);
                                }
                            }
                        } else if (shareChannel == 3) {
                            // Channels 3, 4, 5, 6, 7, 8 and 11 send to the activity described by
                            // the ResolveInfo in the paramResolveInfo extra, which must be present
                            // for them.
                            ResolveInfo resolveInfo = (ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo");
                            if (exportPath != null) {
                                ActivityInfo activity = resolveInfo.activityInfo;
                                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("video/*");
                                shareIntent.setComponent(name);
                                File file = new File(exportPath);
                                if (file != null && file.exists() && file.isFile()) {
                                    shareIntent.setType("video/*");
                                    Uri uri = Uri.fromFile(file);
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri = FileProvider.getUriForFile(
                                                context,
                                                context.getPackageName() + ".fileprovider",
                                                file);
                                    }
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(shareIntent);
                                }
                            }
                        } else if (shareChannel == 4) {
                            ResolveInfo resolveInfo = (ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo");
                            if (exportPath != null) {
                                Intent shareIntent = new Intent();
                                ActivityInfo activity = resolveInfo.activityInfo;
                                shareIntent.setComponent(new ComponentName(activity.applicationInfo.packageName, activity.name));
                                shareIntent.setAction(Intent.ACTION_SEND);
                                shareIntent.setType("video/*");
                                File file = new File(exportPath);
                                if (file != null && file.exists() && file.isFile()) {
                                    shareIntent.setType("video/*");
                                    Uri uri = Uri.fromFile(file);
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        uri = FileProvider.getUriForFile(
                                                context,
                                                context.getPackageName() + ".fileprovider",
                                                file);
                                    }
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(shareIntent);
                                }
                            }
                        } else if (shareChannel == 5) {
                            ResolveInfo resolveInfo = (ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo");
                            if (exportPath != null) {
                                Uri uri = Uri.fromFile(new File(exportPath));
                                ActivityInfo activity = resolveInfo.activityInfo;
                                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("video/*");
                                shareIntent.setComponent(name);
                                shareIntent.putExtra(Intent.EXTRA_TITLE, "Title");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "#clipmaker made with @clipmaker");
                                if (Build.VERSION.SDK_INT >= 24) {
                                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri = FileProvider.getUriForFile(context,
                                            context.getPackageName() + ".fileprovider", new File(exportPath));
                                }
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                startActivity(shareIntent);
                            }
                        } else if (shareChannel == 6) {
                            ContentValues content = new ContentValues(4);
                            content.put(MediaStore.Video.VideoColumns.DATE_ADDED,
                                    System.currentTimeMillis() / 1000);
                            content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                            LogUtil.i("cxs", "share path = " + exportPath);
                            content.put(MediaStore.Video.Media.DATA, exportPath);
                            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    content);
                            if (uri == null) {
                                String uriStr = queryVideoUri(context, exportPath);
                                if (uriStr == null) {
                                    ToastUtil.show(context.getResources()
                                            .getString(R.string.share_info_error), -1, 1);
                                    MobclickAgent.onEvent(context, "SHARE_VIA_YOUTUBE_FAIL");
                                    // return leaves handleMessage entirely, so no share and no
                                    // ShareActivity fallback follow.
                                    return;
                                }
                                uri = Uri.parse(uriStr);
                            }
                            ActivityInfo activity = ((ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo")).activityInfo;
                            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.setComponent(name);
                            shareIntent.putExtra(Intent.EXTRA_TITLE, "Title");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Created by ClipMaker:http://clipmaker.example/free");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "#clipmaker made with @clipmaker");
                            if (Build.VERSION.SDK_INT >= 24) {
                                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                uri = FileProvider.getUriForFile(
                                        context,
                                        context.getPackageName() + ".fileprovider",
                                        new File(exportPath));
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(shareIntent);
                        } else if (shareChannel == 8) {
                            Uri uri = Uri.fromFile(new File(exportPath));
                            ActivityInfo activity = ((ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo")).activityInfo;
                            ComponentName name = new ComponentName(activity.packageName, activity.name);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.setComponent(name);
                            shareIntent.putExtra(Intent.EXTRA_TITLE, "Title");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "#clipmaker made with @clipmaker");
                            if (Build.VERSION.SDK_INT >= 24) {
                                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                uri = FileProvider.getUriForFile(
                                        context,
                                        context.getPackageName() + ".fileprovider",
                                        new File(exportPath));
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(shareIntent);
                            }
                        } else if (shareChannel == 9) {
                            Uri uri = Uri.fromFile(new File(exportPath));
                            ComponentName componentName = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.setComponent(componentName);
                            shareIntent.putExtra(Intent.EXTRA_TITLE, "Title");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, "#clipmaker made with @clipmaker");
                            if (Build.VERSION.SDK_INT >= 24) {
                                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                uri = FileProvider.getUriForFile(
                                        context,
                                        context.getPackageName() + ".fileprovider",
                                        new File(exportPath));
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            try {
                                startActivity(shareIntent);
                            } catch (Exception e) {
                                LogUtil.e(logTag, e.toString());
                            }
                        } else if (shareChannel == 10) {
                            File videoFile = new File(exportPath);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:"));
                            shareIntent.putExtra("subject", videoFile.getName());
                            shareIntent.setType("video/*");
                            String sendToFriendText = context.getResources().getString(R.string.send_to_friend_sms);
                            shareIntent.putExtra("body", sendToFriendText);
                            Uri uri = Uri.fromFile(videoFile);
                            if (Build.VERSION.SDK_INT >= 24) {
                                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                uri = FileProvider.getUriForFile(
                                        context,
                                        context.getPackageName() + ".fileprovider",
                                        new File(exportPath));
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(shareIntent);
                        } else if (shareChannel == 11) {
                            ResolveInfo resolveInfo = (ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo");
                            Uri uri = Uri.fromFile(new File(exportPath));
                            ActivityInfo activity = resolveInfo.activityInfo;
                            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.setComponent(name);
                            String content = "#clipmaker made with @clipmaker";
                            shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                            if (Build.VERSION.SDK_INT >= 24) {
                                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                uri = FileProvider.getUriForFile(
                                        context,
                                        context.getPackageName() + ".fileprovider",
                                        new File(exportPath));
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(shareIntent);
                        } else if (shareChannel == 14) {
                            Uri outputFileUri = Uri.parse("file://" + exportPath);
                            if (Build.VERSION.SDK_INT >= 24) {
                                outputFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                                        new File(exportPath));
                            }

                            ShareToMessengerParams shareToMessengerParams =
                                    ShareToMessengerParams.newBuilder(outputFileUri, "video/mp4")
                                            .setMetaData("{ \"video\" : \"video\" }")
                                            .build();
                            MessengerUtils.shareToMessenger(
                                    instance,
                                    1,
                                    shareToMessengerParams);
                        } else if (shareChannel == 13) {
                            File videoFile = new File(exportPath);
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.putExtra("subject", videoFile.getName());
                            shareIntent.setType("video/*");
                            String sendToFriendText = context.getResources().getString(R.string.send_to_friend_sms);
                            shareIntent.putExtra("body", sendToFriendText);
                            Uri uri = Uri.fromFile(videoFile);
                            if (Build.VERSION.SDK_INT >= 24) {
                                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                uri = FileProvider.getUriForFile(
                                        context,
                                        context.getPackageName() + ".fileprovider",
                                        new File(exportPath));
                            }
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(shareIntent);
                        } else if (shareChannel == 7) {
                            ResolveInfo resolveInfo = (ResolveInfo) getIntent().getParcelableExtra("paramResolveInfo");
                            Uri uri = Uri.fromFile(new File(exportPath));
                            if (!resolveInfo.activityInfo.packageName.equals("com.google.android.youtube")) {
                                LogUtil.d("shareDefault", "packageName" + resolveInfo.activityInfo.packageName + "name" + resolveInfo.activityInfo.name);
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("video/*");
                                if (Build.VERSION.SDK_INT >= 24) {
                                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    uri = FileProvider.getUriForFile(
                                            context,
                                            context.getPackageName() + ".fileprovider",
                                            new File(exportPath));
                                }
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                shareIntent.putExtra(Intent.EXTRA_TEXT, "#clipmaker made with @clipmaker");
                                shareIntent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                                startActivity(shareIntent);
                                // break ends the case here, so the MediaStore steps below run only
                                // for the compared package.
                                break;
                            }
                            ContentValues content = new ContentValues(4);
                            content.put(MediaStore.Video.VideoColumns.DATE_ADDED,
                                    System.currentTimeMillis() / 1000);
                            content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                            LogUtil.i("cxs", "share path = " + exportPath);
                            content.put(MediaStore.Video.Media.DATA, exportPath);
                            Uri mUri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                    content);
                            if (mUri == null) {
                                String uriStr = queryVideoUri(context, exportPath);
                                if (uriStr == null) {
                                    ToastUtil.show(context.getResources()
                                            .getString(R.string.share_info_error), -1, 1);
                                    MobclickAgent.onEvent(context, "SHARE_VIA_YOUTUBE_FAIL");
                                    return;
                                }
                                mUri = Uri.parse(uriStr);
                            }
                            ActivityInfo activity = resolveInfo.activityInfo;
                            ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.setComponent(name);
                            share.putExtra(Intent.EXTRA_TITLE, "Title");
                            share.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                            share.putExtra(Intent.EXTRA_TEXT, "#clipmaker made with @clipmaker");
                            if (Build.VERSION.SDK_INT >= 24) {
                                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                mUri = FileProvider.getUriForFile(
                                        context,
                                        context.getPackageName() + ".fileprovider",
                                        new File(exportPath));
                            }
                            share.putExtra(Intent.EXTRA_STREAM, mUri);
                            startActivity(share);
                        }
                        break;
                    }
                    // Channel 0 opens ShareActivity with exporttype passed as the string 4 and
                    // isDraft, enableads and export2share set, then finishes this activity.
                    Intent i = new Intent();
                    i.setClass(context, ShareActivity.class);
                    i.putExtra("path", exportPath);
                    i.putExtra("exporttype", "4");
                    i.putExtra("date", mediaDatabase);
                    i.putExtra("isDraft", true);
                    i.putExtra("enableads", true);
                    i.putExtra("export2share", true);
                    i.putExtra("shareChannel", shareChannel);
                    VideoEditorApplication.shareFlag = 0;
                    context.startActivity(i);
                    ((Activity) context).finish();
                    EditorConfig.exportOutputPath = null;
                    break;
                }
                // Starts output off the main thread. The GIF flags are recomputed from the marker
                // extras on every start, so a restart after an encoder fallback keeps the same
                // mode.
                case 52: {
                    LogUtil.i(null, "Export FX_STATE_BACKGROUND_EXPORT_INIT_FINISHED received~");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != glView) {
                                LogUtil.i(null, "Export BeginOutput start~");
                                // GIF photo and GIF video exports set the same flag and use the
                                // export size as the GIF size.
                                if (gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) {
                                    EditorConfig.GIF_EXPORT_ENABLE = true;
                                    EditorConfig.GIF_WIDTH = glExportWidth;
                                    EditorConfig.GIF_HEIGHT = glExportHeight;
                                } else if (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity")) {
                                    EditorConfig.GIF_EXPORT_ENABLE = true;
                                    EditorConfig.GIF_WIDTH = glExportWidth;
                                    EditorConfig.GIF_HEIGHT = glExportHeight;
                                } else {
                                    EditorConfig.GIF_EXPORT_ENABLE = false;
                                }
                                if (singleVideoToGif != null && singleVideoToGif.equalsIgnoreCase("single_video_to_gif")) {
                                    EditorConfig.GIF_SINGLE_ENABLE = true;
                                    EditorConfig.GIF_WIDTH = glExportWidth;
                                    EditorConfig.GIF_HEIGHT = glExportHeight;
                                } else {
                                    EditorConfig.GIF_SINGLE_ENABLE = false;
                                }
                                // A single-video GIF is produced by startGifExport using the
                                // export and temp directories. Every other export starts glView's
                                // encoder with the chosen quality and export size.
                                if (EditorConfig.GIF_SINGLE_ENABLE) {
                                    EditorConfig.startGifExport(context,
                                            StoragePaths.getExportDir(),
                                            StoragePaths.getTempDir(),
                                            0, "");
                                } else {
                                    glView.startOutput(exportVideoQuality, glExportWidth, glExportHeight);
                                }
                            }
                        }
                    }).start();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i(logTag, "onCreate begin");

        super.onCreate(savedInstanceState);

        initActivity();

        context = this;
        instance = this;
        // Keeps the screen on during export, in addition to the wake lock taken in onResume.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Registers this handler with MessageDispatcher so the export messages handled above can
        // reach it.
        MessageDispatcher.getInstance().setHandler(handler);

        packageManager = getPackageManager();

        Intent intent = getIntent();
        // mediaDatabase may be null; the handler code checks it before use.
        mediaDatabase = (MediaDatabase) getIntent().getSerializableExtra("serializableImgData");
        exportVideoQuality = getIntent().getIntExtra("exportvideoquality", 1);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Without size extras the GL view defaults to the display size.
        glWidth = intent.getIntExtra("glViewWidth", screenWidth);
        glHeight = intent.getIntExtra("glViewHeight", screenHeight);
        boolean needRestoreImageSize = false;
        shareChannel = intent.getIntExtra("shareChannel", 0);
        exportName = intent.getStringExtra("name");
        exportOrdinal = intent.getIntExtra("ordinal", 0);
        gifVideoActivity = intent.getStringExtra("gif_video_activity");
        gifPhotoActivity = intent.getStringExtra("gif_photo_activity");
        singleVideoToGif = intent.getStringExtra("singleVideoToGif");
        editorMode = intent.getStringExtra("editor_mode");
        String exportTypeStr = intent.getStringExtra("exporttype");
        if (null != exportTypeStr) {
            // Integer.valueOf throws NumberFormatException if the extra is not a decimal number.
            exportType = Integer.valueOf(exportTypeStr);
        }
        editorType = intent.getStringExtra("editorType");
        if (null == editorType) {
            editorType = "";
        }
        boolean isLandscape = false;
        // Equal width and height count as portrait.
        if (glWidth > glHeight) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        if (isLandscape) {
            float scale = glWidth * 1.0f / glHeight;
            // baseSize times the aspect ratio gives the projected output width. Qualities 2 and 3
            // always use outputSize; others pick by aspect: below 1.3 square, below 1.7 standard,
            // otherwise wide.
            int baseSize = FxConfig.outputSize;
            if (exportVideoQuality == 2 || exportVideoQuality == 3) {
                baseSize = FxConfig.outputSize;
            } else {
                if (scale < 1.3f) {
                    baseSize = FxConfig.outputSizeSquare;
                } else if (scale < 1.7f) {
                    baseSize = FxConfig.outputSizeStandard;
                } else {
                    baseSize = FxConfig.outputSizeWide;
                }
            }
            // The projected width is rounded down to a multiple of 8; for example, base 720 with
            // scale 1.7778 gives 1279, then 1272.
            int w = (int) (baseSize * scale);
            w = (w / 8) * 8;
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            // If the output is wider than the portrait display, the display is treated as
            // landscape by swapping its sides, the view is fitted inside, and isLandscape stays
            // true. On 1080x1920 with a 1280x720 source, 720*1920/1280 = 1080 is not above 1080,
            // so the view becomes 1920x1080.
            if (w > screenWidth) {
                screenHeight = dm.widthPixels;
                screenWidth = dm.heightPixels;
                if (glHeight * screenWidth / glWidth > screenHeight) {
                    glWidth = glWidth * screenHeight / glHeight;
                    glHeight = screenHeight;
                } else {
                    glHeight = glHeight * screenWidth / glWidth;
                    glWidth = screenWidth;
                }
            } else {
                // Otherwise the source fits a portrait display; needRestoreImageSize records that
                // the export must still be landscape.
                if (glWidth * screenHeight / glHeight > screenWidth) {
                    glHeight = glHeight * screenWidth / glWidth;
                    glWidth = screenWidth;
                } else {
                    glWidth = glWidth * screenHeight / glHeight;
                    glHeight = screenHeight;
                }
                isLandscape = false;
                needRestoreImageSize = true;
            }
        } else {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            // Fit-inside: if scaling to full height would overflow the width, the view is
            // width-limited instead. For 720x1280 on 1080x1920, 720*1920/1280 = 1080 does not
            // exceed 1080, so the view becomes 1080x1920. Integer division truncates.
            if (glWidth * screenHeight / glHeight > screenWidth) {
                glHeight = glHeight * screenWidth / glWidth;
                glWidth = screenWidth;
            } else {
                glWidth = glWidth * screenHeight / glHeight;
                glHeight = screenHeight;
            }
        }
        LogUtil.i(logTag, "onCreate formatExportSize befor glWidth:" + glWidth + " glHeight:" + glHeight);

        // Sizes within 16 px of 720x1280 or 1080x1920, in either orientation, are snapped to the
        // exact size; for example, 1072x1906 becomes 1080x1920.
        if (Math.abs(glWidth - 720) <= 16 && Math.abs(glHeight - 1280) <= 16) {
            glWidth = 720;
            glHeight = 1280;
        } else if (Math.abs(glHeight - 720) <= 16 && Math.abs(glWidth - 1280) <= 16) {
            glWidth = 1280;
            glHeight = 720;
        }
        if (Math.abs(glWidth - 1080) <= 16 && Math.abs(glHeight - 1920) <= 16) {
            glWidth = 1080;
            glHeight = 1920;
        } else if (Math.abs(glHeight - 1080) <= 16 && Math.abs(glWidth - 1920) <= 16) {
            glWidth = 1920;
            glHeight = 1080;
        }
        LogUtil.i(logTag, "onCreate formatExportSize after glWidth:" + glWidth + " glHeight:" + glHeight);
        // Export orientation. Landscape takes the long side as width and lays the view out with
        // its sides swapped. needRestoreImageSize keeps the export landscape and leaves the view
        // unchanged. Portrait puts the long side in height. Continuing the 1920x1080 example, the
        // export is 1920x1080 and the view 1080x1920.
        if (isLandscape) {
            glExportWidth = Math.max(glWidth, glHeight);
            glExportHeight = Math.min(glWidth, glHeight);
            glWidth = glExportHeight;
            glHeight = glExportWidth;
        } else if (needRestoreImageSize) {
            glExportWidth = Math.max(glWidth, glHeight);
            glExportHeight = Math.min(glWidth, glHeight);
        } else {
            glExportWidth = Math.min(glWidth, glHeight);
            glExportHeight = Math.max(glWidth, glHeight);
        }
        // GIF exports cap the longer side at 320 for quality 1, 480 for quality 2 and 640
        // otherwise, and scale the other side by the aspect ratio, truncating. For example,
        // 1920x960 at quality 1 becomes 320x160. A square size takes the portrait branch and
        // becomes cap by cap.
        if (gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")
                || gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity")) {
            int maxExport = 640;
            switch (exportVideoQuality) {
                case 1:
                    maxExport = 320;
                    break;
                case 2:
                    maxExport = 480;
                    break;
                default:
                    break;
            }
            float scale = glExportWidth * 1.0f / glExportHeight;
            if (glExportWidth > glExportHeight) {
                glExportWidth = maxExport;
                glExportHeight = (int) (glExportWidth / scale);
            } else {
                glExportHeight = maxExport;
                glExportWidth = (int) (glExportHeight * scale);
            }
        }
        // 480x320 screens are detected by area, so both orientations match, and they get a reduced
        // layout. The same test elsewhere skips the wave view, animations and ads, which initViews
        // looks up only for other screens.
        if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight == 480 * 320) {
            setContentView(R.layout.activity_fullscreen_export_480x320);
        } else {
            setContentView(R.layout.activity_fullscreen_export);
        }
        initViews();
        // The listener keeps screenOn current; the receiver is unregistered in onDestroy.
        screenStateReceiver = new ScreenStateReceiver(this);
        screenStateReceiver.setScreenStateListener(new ScreenStateReceiver.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                LogUtil.i(logTag, "onScreenOn");
                screenOn = true;
            }

            @Override
            public void onScreenOff() {
                LogUtil.i(logTag, "onScreenOff");
                screenOn = false;
            }
        });
    }

    /**
     * Back is ignored for single-video GIF exports; otherwise it runs the same cancel flow as the
     * cancel button.
     */
    @Override
    public void onBackPressed() {
        if (null == singleVideoToGif || !singleVideoToGif.equals("single_video_to_gif")) {
            cancelExport();
        }
    }

    /**
     * The export starts on the first focus gain after initViews rather than in onCreate, so the
     * views are laid out when the animations read their positions. Later focus changes only update
     * windowHasFocus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i(logTag, "onWindowFocusChanged begin  hasFocus:" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        windowHasFocus = hasFocus;

        if (!hasFocus) {
            LogUtil.i(logTag, "onWindowFocusChanged-wh hasFocus == false");
            return;
        }
        if (needsInit) {
            needsInit = false;

            setupExportInfoTip();
            // The bar shows 0 before startExport sends message 21.
            updateProgress(0);

            startExport();
            if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight != 480 * 320) {
                // The five images start their flights in three waves, at 300, 800 and 1300 ms,
                // each lasting 1500 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftFirstImage.setVisibility(View.VISIBLE);
                        rightFirstImage.setVisibility(View.VISIBLE);
                        startBezierAnimation(leftFirstImage, 1500);
                        startBezierAnimation(rightFirstImage, 1500);
                    }
                }, 300);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        leftSecondImage.setVisibility(View.VISIBLE);
                        rightSecondImage.setVisibility(View.VISIBLE);
                        startBezierAnimation(leftSecondImage, 1500);
                        startBezierAnimation(rightSecondImage, 1500);
                    }
                }, 800);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        middleImage.setVisibility(View.VISIBLE);
                        startBezierAnimation(middleImage, 1500);
                    }
                }, 1300);
                // The ad-free decision depends on the distribution channel, each with its own
                // AdConfig2 check, and falls back to UserPrefs.isGooglePlayRecent; initViews makes
                // the same decision.
                boolean adFree;
                if (VideoEditorApplication.getInstance().isFirstChannel()) {
                    adFree = AdConfig2.isAdFreeFirstChannel(context);
                } else if (VideoEditorApplication.getInstance().isSecondChannel()) {
                    adFree = AdConfig2.isAdFreeSecondChannel(context);
                } else if (VideoEditorApplication.getInstance().isThirdChannel()) {
                    adFree = AdConfig2.isAdFreeThirdChannel(context);
                } else {
                    adFree = UserPrefs.isGooglePlayRecent(context).booleanValue();
                }
                if (!adFree) {
                    // Ads start only if the presenter exists and is not already running.
                    if (adBannerController != null && !adBannerController.running) {
                        adBannerController.scheduleAdShow();
                        adBannerController.showAd();
                    }
                }
            }
            LogUtil.i(logTag, "onWindowFocusChanged glWidth:" + glView.getGlView().getWidth() + " glHeight:" + glView.getGlView().getHeight() + " glExportWidth:" + glExportWidth + " glExportHeight:" + glExportHeight);
        }

        focusHandled = false;
    }

    private void initViews() {
        glContainer = (RelativeLayout) findViewById(R.id.rl_fx_openglview);

        // Arms the one-time export start in onWindowFocusChanged.
        needsInit = true;

        // ExportSurface is reset before the view is created and then given the export size, which
        // is separate from the view's on-screen layout size.
        ExportSurface.reset();
        glView = new ExportPreviewView(this, handler);
        glView.setExportName(exportName);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(glWidth, glHeight);
        glView.getGlView().setLayoutParams(lp);
        glView.getGlView().setVisibility(View.VISIBLE);
        ExportSurface.setSize(glExportWidth, glExportHeight);
        // Transparent but VISIBLE, so the GL view takes part in layout without showing over the
        // progress UI.
        glView.getGlView().setAlpha(0);
        // The view joins the container only for software encoding; the encoder-error handler
        // attaches it when falling back from hardware.
        if (!FxConfig.video_hw_encode_enable) {
            glContainer.addView(glView.getGlView());
        }

        exportContainer = (RelativeLayout) findViewById(R.id.fm_export);
        // The ad containers, bezier images and wave view are looked up only outside the 480x320
        // layout.
        if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight != 480 * 320) {
            stayInPageLayout = (RelativeLayout) findViewById(R.id.re_stay_in_this_page);
            nextAdLayout = (RelativeLayout) findViewById(R.id.re_next_ad);

            leftFirstImage = (BezierImageView) findViewById(R.id.riv_left_first);
            rightFirstImage = (BezierImageView) findViewById(R.id.riv_right_first);
            leftSecondImage = (BezierImageView) findViewById(R.id.riv_left_second);
            rightSecondImage = (BezierImageView) findViewById(R.id.riv_right_second);
            middleImage = (BezierImageView) findViewById(R.id.riv_middle);

            waveLoadingView = (WaveLoadingView) findViewById(R.id.waveLoadingView);
            boolean adFree;
            if (VideoEditorApplication.getInstance().isFirstChannel()) {
                adFree = AdConfig2.isAdFreeFirstChannel(context);
            } else if (VideoEditorApplication.getInstance().isSecondChannel()) {
                adFree = AdConfig2.isAdFreeSecondChannel(context);
            } else if (VideoEditorApplication.getInstance().isThirdChannel()) {
                adFree = AdConfig2.isAdFreeThirdChannel(context);
            } else {
                adFree = UserPrefs.isGooglePlayRecent(context).booleanValue();
            }
            // When the device is not ad-free, the slide animations are built before the presenter,
            // so onScrollAdView has them ready.
            if (!adFree) {
                initAdAnimations();
                adBannerController = new FullScreenAdPresenter(this, handler, this);
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.ProgressBar_circular);
        progressBar.setProgress(0);
        progressText = (TextView) findViewById(R.id.ProgressBar_circular_text);
        progressText.setText("0%");
        exportTipsText = (TextView) findViewById(R.id.tv_export_tips);
        // At quality 3, video exports show the 1080p tip in place of the general tip, while GIF
        // exports keep the general tip.
        if (exportVideoQuality == 3) {
            if (gifPhotoActivity != null && gifPhotoActivity.equalsIgnoreCase("gif_photo_activity")) {
                TextView export1080pTip = (TextView) findViewById(R.id.tv_export_1080p_tips);
                export1080pTip.setVisibility(View.INVISIBLE);
                exportTipsText.setVisibility(View.VISIBLE);
            } else if (gifVideoActivity != null && gifVideoActivity.equalsIgnoreCase("gif_video_activity")) {
                TextView export1080pTip = (TextView) findViewById(R.id.tv_export_1080p_tips);
                export1080pTip.setVisibility(View.INVISIBLE);
                exportTipsText.setVisibility(View.VISIBLE);
            } else {
                TextView export1080pTip = (TextView) findViewById(R.id.tv_export_1080p_tips);
                export1080pTip.setVisibility(View.VISIBLE);
                exportTipsText.setVisibility(View.INVISIBLE);
            }
        }

        cancelButton = (Button) findViewById(R.id.bt_export_cancel);
        backstageButton = (Button) findViewById(R.id.bt_export_backstage);
        // The backstage link is underlined and starts hidden; its click sends the user to the home
        // screen without stopping the export.
        backstageButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        backstageButton.getPaint().setAntiAlias(true);
        backstageButton.setVisibility(View.GONE);

        // Logs the clip count with the cancel event, then starts the cancel flow.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaDatabase != null && mediaDatabase.getClipArray() != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("片段数", mediaDatabase.getClipArray().size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AnalyticsUtil.logEvent("取消导出", jsonObject);
                }
                cancelExport();
            }
        });

        backstageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        });

        fullContextText = (TextView) findViewById(R.id.tv_full_context);

        fullContextTexts = getResources().getStringArray(R.array.text_full_context);

        // The tip ticker starts now, and its first rotation fires immediately.
        startProgressTicker();
    }

    /**
     * Flies the image from its current place to the bottom centre of the wave view over duration
     * ms. The end x centres the image over waveLoadingView: with left 100, right 500 and a 40 px
     * image, x = 100 + 200 - 20 = 280.
     */
    private void startBezierAnimation(BezierImageView imageView, int duration) {

        int[] startLocation = new int[2];
        imageView.getLocationInWindow(startLocation);
        // Start x comes from the window location; start y is the vertical centre taken from the
        // view's own top and bottom.
        Point startPoint = new Point(startLocation[0], imageView.getTop() + (imageView.getBottom() - imageView.getTop()) / 2);
        imageView.setStartPosition(startPoint);

        int[] endLocation = new int[2];
        waveLoadingView.getLocationInWindow(endLocation);
        Point endPoint = new Point(waveLoadingView.getLeft() + (waveLoadingView.getRight() - waveLoadingView.getLeft()) / 2 - imageView.getWidth() / 2,
                waveLoadingView.getBottom() - imageView.getHeight());

        imageView.setEndPosition(endPoint);
        imageView.playAnimation(duration);
    }

    /**
     * Exposed to JavaScript. Shows str as a short toast; the empty-string prefix turns a null
     * argument into the text null.
     */
    @JavascriptInterface
    public void add(String str) {
        try {
            Toast.makeText(context, "" + str, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        LogUtil.i(logTag, "onRestart begin");
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LogUtil.i(logTag, "onStart begin");
        super.onStart();
    }

    @Override
    protected void onPause() {
        LogUtil.i(logTag, "onPause begin");
        // The screen wake lock is held only while resumed: it is released here and acquired again
        // in onResume.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        LogUtil.i(logTag, "onResume begin");
        super.onResume();

        // SCREEN_BRIGHT_WAKE_LOCK is deprecated, hence the suppression; a lock is taken only when
        // none is held.
        if (wakeLock == null) {
            final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    getString(com.aiming.mdt.R.string.app_name) + ":XYTEST");
            wakeLock.acquire();
        }
        // After a successful export, a later resume opens ShareResultActivity with the export
        // details and finishes. The flag is cleared first, so this happens once.
        if (exportSucceeded) {
            exportSucceeded = false;
            UserPrefs.setAdRewardedPlaySuccess(context, false);
            Intent shareIntent = new Intent();
            shareIntent.setClass(context, ShareResultActivity.class);
            shareIntent.putExtra("gif_video_activity", gifVideoActivity);
            shareIntent.putExtra("gif_photo_activity", gifPhotoActivity);
            shareIntent.putExtra("shareChannel", shareChannel);
            shareIntent.putExtra("export2share", true);
            shareIntent.putExtra("path", exportPath);
            shareIntent.putExtra("trimOrCompress", false);
            shareIntent.putExtra("exporttype", exportType);
            shareIntent.putExtra("editorType", editorType);
            shareIntent.putExtra("glViewWidth", glExportWidth);
            shareIntent.putExtra("glViewHeight", glExportHeight);
            shareIntent.putExtra("date", mediaDatabase);
            shareIntent.putExtra("exportvideoquality", exportVideoQuality);
            shareIntent.putExtra("editor_mode", editorMode);
            context.startActivity(shareIntent);
            ((Activity) context).finish();
            EditorConfig.exportOutputPath = null;
        }
    }

    @Override
    protected void onStop() {
        LogUtil.i(logTag, "onStop begin");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the tip ticker, resets ad state and clears the static output flags, so a later
        // export begins in preview mode.
        LogUtil.i(logTag, "onDestroy begin");
        LogUtil.d("WebViewURLAd", "onDestroy");
        releaseActivity();
        // Both the repeating runnable and any queued rotation message are removed; otherwise the
        // ticker would keep posting to this handler after the activity is gone.
        handler.removeCallbacks(progressTicker);
        handler.removeMessages(1000);
        // The ad list position returns to the first ad.
        FullScreenAdHandle.getInstance().setAdListIndex(0);
        if (adBannerController != null) {
            adBannerController.resetAdCounters();
            adBannerController.setEnabled(false);
        }
        destroyed = false;
        ExportPreviewView.outputStarted = false;
        ExportPreviewView.outputMode = false;
        ExportPreviewView.outputSuspended = false;
        FxConfig.exportOutputEnabled = false;
        LogUtil.i(logTag, "Set MyView.outPutMode----6 = " + ExportPreviewView.outputMode);
        // The full-screen ad is destroyed only if FullScreenAdHandle reports one as shown.
        if (FullScreenAdHandle.getInstance().mAtmAdShow) {
            AdTimingAdFullScreen.getInstance().destroy();
        }
        super.onDestroy();
        screenStateReceiver.unregister();

        // Restore the output size saved before a 1080p export
        if (FxConfig.outputSize == 1080 && FxConfig.outputSizeBackup != 0 && FxConfig.outputSizeSecondaryBackup != 0) {
            // Restores only when outputSize is 1080 and both backups are nonzero; the backups are
            // then zeroed, so the restore runs once.
            FxConfig.outputSize = FxConfig.outputSizeBackup;
            FxConfig.outputSizeSecondary = FxConfig.outputSizeSecondaryBackup;
            FxConfig.outputSizeBackup = 0;
            FxConfig.outputSizeSecondaryBackup = 0;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i(logTag, "onConfigurationChanged begin");

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Test mode only: shows a toggle for FxConfig's export-info preference. The label switches
     * between two fixed texts according to the stored flag, and each click flips the flag and the
     * label together.
     */
    private void setupExportInfoTip() {
        if (!Tools.isTestMode(context)) {
            return;
        }
        RelativeLayout rlShowExportInfo = (RelativeLayout) findViewById(R.id.rl_show_exportinfo_tip);
        final TextView tipText = (TextView) findViewById(R.id.tv_show_exportinfo_tip);
        boolean openExportInfo = FxConfig.isShowExportInfo(context);
        if (openExportInfo) {
            tipText.setText("关闭导出详情");
        } else {
            tipText.setText("打开导出详情");
        }
        rlShowExportInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isOpenExportInfo = FxConfig.isShowExportInfo(context);
                if (!isOpenExportInfo) {
                    tipText.setText("关闭导出详情");
                } else {
                    tipText.setText("打开导出详情");
                }
                FxConfig.setShowExportInfo(context, !isOpenExportInfo);
            }
        });
        rlShowExportInfo.setVisibility(View.VISIBLE);
    }

    /**
     * Writes one 0..100 value to the circular bar and its text, and to the wave view outside the
     * 480x320 layout.
     */
    private void updateProgress(int progress) {
        progressBar.setProgress(progress);
        if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight != 480 * 320) {
            waveLoadingView.setProgressValue(progress);
        }
        progressText.setText(progress + "%");
    }

    /**
     * Runs once, because the player null check stops a second focus gain from building another
     * PlayerController. exportRunning is set before message 21, so progress messages are accepted
     * from the start.
     */
    private void startExport() {
        if (player == null) {
            glView.configure(0, 1);
            glView.setAudioEnabled(false);
            glView.setVideoEnabled(true);

            player = new PlayerController(this, glView, handler);
            // The player renders at the export size, not at the on-screen view size.
            player.setOutputSize(glExportWidth, glExportHeight);
            player.setMediaDatabase(mediaDatabase);
            player.setPlayMode(true, 0);

            exportRunning = true;

            Message playMessage = new Message();
            playMessage.what = 21;
            handler.sendMessage(playMessage);
        }
    }

    /**
     * Stops the running stage after confirmation: full layouts ask in a dialog, and the 480x320
     * layout needs two presses within two seconds. Muxing aborts VideoMuxer, and software encoding
     * calls VideoEncoder.AbortEncode. Hardware encoding clears
     * ExportPreviewView.encodeFrameIsNotEnded and, with the decode/encode flag set, also aborts
     * VideoMuxer and sets EditorConfig.exportAborted.
     */
    private void cancelExport() {
        if (VideoEditorApplication.getScreenWidth(context, true) * VideoEditorApplication.screenHeight != 480 * 320) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.quit_exporting_your_video)
                    .setPositiveButton(R.string.dialog_yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (1 == exportState) {
                                        LogUtil.i("JNIMsg", "VideoMuxer.nativeAbortTranscodingRunningInfo called");
                                        VideoMuxer.nativeAbortTranscodingRunningInfo();
                                    } else if (exportState == 0) {
                                        if (!FxConfig.video_hw_encode_enable) {
                                            LogUtil.i("JNIMsg", "VideoEncoder.AbortEncode called");
                                            VideoEncoder.AbortEncode();
                                        } else {
                                            LogUtil.i("JNIMsg", "hw VideoEncoder.AbortEncode called");
                                            ExportPreviewView.encodeFrameIsNotEnded = false;
                                            LogUtil.i(logTag, "Set encodeFrameIsNotEnded----9 = " + ExportPreviewView.encodeFrameIsNotEnded);
                                            LogUtil.i(logTag, "video_hw_decode_encode_asymutex_enable:" + FxConfig.video_hw_decode_encode_asymutex_enable);
                                            if (FxConfig.video_hw_decode_encode_asymutex_enable) {
                                                VideoMuxer.nativeAbortTranscodingRunningInfo();
                                                EditorConfig.exportAborted = true;
                                            }
                                        }
                                    }
                                    // exportFinished makes the later end message take the abort
                                    // path, which reopens the editor.
                                    exportFinished = true;
                                    MobclickAgent.onEvent(FullScreenExportActivity.this.context, "OUTPUT_STOP_EXPORTING");
                                    // Ad rotation is reset to the first ad and the presenter
                                    // disabled, so no new ad appears while the export winds down.
                                    FullScreenAdHandle.getInstance().setAdListIndex(0);
                                    if (adBannerController != null) {
                                        adBannerController.resetAdCounters();
                                        adBannerController.setEnabled(false);
                                    }
                                }
                            })
                    .setNegativeButton(R.string.dialog_no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            })
                    .show();
        } else {
            // A second press while exitPending is set performs the same stage-dependent abort as
            // the dialog's confirm button.
            if (exitPending) {
                if (1 == exportState) {
                    LogUtil.i("JNIMsg", "VideoMuxer.nativeAbortTranscodingRunningInfo called");
                    VideoMuxer.nativeAbortTranscodingRunningInfo();
                } else if (exportState == 0) {
                    if (!FxConfig.video_hw_encode_enable) {
                        LogUtil.i("JNIMsg", "VideoEncoder.AbortEncode called");
                        VideoEncoder.AbortEncode();
                    } else {
                        LogUtil.i("JNIMsg", "hw VideoEncoder.AbortEncode called");
                        ExportPreviewView.encodeFrameIsNotEnded = false;
                        LogUtil.i(logTag, "Set encodeFrameIsNotEnded----9 = " + ExportPreviewView.encodeFrameIsNotEnded);
                        LogUtil.i(logTag, "video_hw_decode_encode_asymutex_enable:" + FxConfig.video_hw_decode_encode_asymutex_enable);
                        if (FxConfig.video_hw_decode_encode_asymutex_enable) {
                            VideoMuxer.nativeAbortTranscodingRunningInfo();
                            EditorConfig.exportAborted = true;
                        }
                    }
                }
                exportFinished = true;
                MobclickAgent.onEvent(context, "OUTPUT_STOP_EXPORTING");
            } else {
                ToastUtil.show(context.getResources().getString(
                        R.string.stop_exporting_video_tip), -1, 1);
                // A second press within two seconds stops the export
                new Thread() {
                    @Override
                    public void run() {
                        // The flag is set on a worker thread and cleared after two seconds; an
                        // interrupt skips the clearing and leaves it set.
                        exitPending = true;
                        try {
                            Thread.sleep(2000);
                            exitPending = false;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
    }

    /**
     * Rotates the view 270 degrees about its centre in 10 ms and holds the end pose, which amounts
     * to setting a fixed rotation.
     */
    public void showAnimation(View view) {
        RotateAnimation ra = new RotateAnimation(0f, 270,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(10);
        ra.setFillAfter(true);
        view.startAnimation(ra);
    }

    /**
     * Finds the MediaStore row whose DATA column matches path and returns its content URI as text,
     * such as the external video URI plus /42. LIKE with the path as pattern matches literally
     * unless it contains % or _. Returns null when no row matches. On any exception, including a
     * null cursor, it toasts, logs the share-failure event and returns the value built so far,
     * normally null.
     */
    public static String queryVideoUri(Context context, String path) {
        ContentResolver resolver = context.getContentResolver();
        String videoUri = null;
        try {
            Uri uri = MediaStore.Video.Media
                    .getContentUri("external");
            String[] column = {MediaStore.Video.Media._ID};
            Cursor cursor = resolver.query(uri, column, MediaStore.Video.Media.DATA
                    + " LIKE ?", new String[]{path}, null);
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(column[0]);
            LogUtil.d("cxs", "columnIndex=" + column_index);
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            long videoId = cursor.getLong(column_index);
            cursor.close();
            if (videoId != -1) {
                videoUri = uri.toString() + "/" + videoId;
            }
            LogUtil.i("cxs", "videoUriStr=" + videoUri);
            return videoUri;
        } catch (Exception e) {
            ToastUtil.show(context.getResources().getString(
                    R.string.share_info_error), -1, 1);
            MobclickAgent.onEvent(context, "SHARE_VIA_YOUTUBE_FAIL");
            return videoUri;
        }
    }

    /**
     * Saves the project to the draft box on a new thread and returns at once, so callers continue
     * before the write ends.
     */
    public void saveDraft() {
        Thread saveDraft = new Thread() {
            @Override
            public void run() {
                VideoEditorApplication.getInstance().getDraftBox().saveToDraft(mediaDatabase);
            }
        };
        saveDraft.start();
    }

    /**
     * Does nothing if handler is null. The runnable sends message 1000 and reposts itself after
     * 5000 ms until onDestroy removes it.
     */
    private void startProgressTicker() {
        if (handler == null) {
            return;
        }
        // Rotates the tip text every five seconds
        progressTicker = new Runnable() {
            @Override
            public void run() {
                Message msg1 = new Message();
                msg1.what = 1000;
                handler.sendMessage(msg1);
                handler.postDelayed(this, 5000);
            }
        };
        handler.post(progressTicker);
    }

    /**
     * Swaps ads between two containers: the hidden one receives the new view and slides in from
     * the right while the other slides out to the left. showNextAdView records which one is
     * incoming, so the animation listeners show and clear the right container. Null views are
     * ignored.
     */
    @Override
    public void onScrollAdView(View view) {
        LogUtil.i("FullScreenAD", "切换");
        if (null == view) {
            return;
        }
        if (nextAdLayout.getVisibility() == View.GONE) {
            LogUtil.d("ViewAD", "gone");
            showNextAdView = true;
            nextAdLayout.removeAllViews();
            nextAdLayout.addView(view);
            stayInPageLayout.startAnimation(translateOutAnimation);
            nextAdLayout.startAnimation(translateInAnimation);

        } else {
            LogUtil.d("ViewAD", "visible");
            showNextAdView = false;
            stayInPageLayout.removeAllViews();
            stayInPageLayout.addView(view);
            nextAdLayout.startAnimation(translateOutAnimation);
            stayInPageLayout.startAnimation(translateInAnimation);

        }

    }

    private void initAdAnimations() {
        // Both slides take 3 s, run once and keep their end position. The distance is screenWidth
        // as set in onCreate, which is the display height when the display was treated as
        // landscape.
        translateInAnimation = new TranslateAnimation(screenWidth, 0, 0, 0);
        translateInAnimation.setDuration(3 * 1000);
        translateInAnimation.setRepeatCount(0);
        translateInAnimation.setFillAfter(true);
        translateInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // When the slide-in starts, the incoming container is made visible.
                if (showNextAdView) {
                    if (nextAdLayout != null) {
                        LogUtil.d("ViewAD", "gone-VISIBLE");
                        nextAdLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (stayInPageLayout != null) {
                        LogUtil.d("ViewAD", "visible-GONE");
                        stayInPageLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        translateOutAnimation = new TranslateAnimation(0, -screenWidth, 0, 0);
        translateOutAnimation.setDuration(3 * 1000);
        translateOutAnimation.setRepeatCount(0);
        translateOutAnimation.setFillAfter(true);
        translateOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the slide-out ends, the outgoing container is emptied and hidden, leaving
                // the new ad as the only one shown.
                if (showNextAdView) {
                    if (stayInPageLayout != null) {
                        stayInPageLayout.removeAllViews();
                        stayInPageLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (nextAdLayout != null) {
                        nextAdLayout.removeAllViews();
                        nextAdLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
