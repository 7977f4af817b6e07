/*
 * Builds and runs the settings screen. onCreate reads the UMENG_CHANNEL manifest metadata and then
 * calls initViews. initViews binds the rows and decides which ones show, based on app edition, SDK
 * level, screen size, GDPR state and stored flags. Its listeners write choices straight to
 * PreferenceUtil and to the static FxLibConfig fields. Radio-choice rows share one listener that
 * records the tapped setting in the static currentSettingType, and showSettingDialog reads that
 * field to build the dialog and to decide which preference a checked radio writes. A language
 * change sends SETTING_LANGUAGE_BROADER, which this activity's own finishReceiver answers by
 * finishing the screen.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.debug.DebugInfoUtil;
import com.obsavel.videoeditor.AppStoreUtil;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.ChangelogAdapter;
import com.obsavel.videoeditor.ads.AdTrafficControl;
import com.obsavel.videoeditor.bean.PowerAdResponse;
import com.obsavel.videoeditor.gdpr.GdprManager;
import com.obsavel.videoeditor.tool.BaseDialog;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.LanguageUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.PreferenceUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AccountUtil;
import com.obsavel.videoeditor.util.AnalyticsUtil;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.FileUtil;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;
import org.xvideo.videoeditor.database.ConfigServer;

import hl.productor.fxlib.FxLibConfig;

/**
 * Implements OnClickListener so that the eight follow buttons can share the id switch in onClick.
 * Every other row gets its own anonymous listener inside initViews.
 */
public class SettingActivity extends BaseActivity implements OnClickListener {
	/**
	 * Log tag used by the changelog handler's debug output.
	 */
	final String tag = "SettingActivity";
	//添加水印
	private LinearLayout watermarkLayout;
	// 视频背景
	private LinearLayout videoBackgroundLayout;
	//加速硬件
    private RelativeLayout powerAccelLayout;
    /**
     * Visible only when initLockScreenSwitch finds a usable power-ad config. Its checked state
     * mirrors AppStoreUtil's fast-charge flag.
     */
    private SwitchButton powerAccelSwitch;
    /**
     * Marker shown until the power setting has been visited. The switch listener hides it on the
     * first toggle.
     */
    private ImageView newPowerIcon;
	private LinearLayout pathLayout;
	private LinearLayout buyProbetaLayout;
	private LinearLayout groupBuyLayout;
	private LinearLayout wipeoffWatermarkLayout;
	private LinearLayout editorLayout;
	private LinearLayout faceResolutionLayout;
	/**
	 * Shows the gif_quality entry at the stored face-resolution value. It is refreshed from the
	 * stored value after each pick in showFaceResolutionDialog.
	 */
	private TextView faceResolutionText;
	private LinearLayout editGuideLayout;
	private LinearLayout languageLayout;
	private LinearLayout rateLayout;
	private LinearLayout squareModeLayout;
	private LinearLayout pushLayout;
	/**
	 * Mirrors PreferenceUtil's push flag. Toggling it writes the flag straight back.
	 */
	private SwitchButton pushSwitch;
	private Button facebookButton;
	private Button twitterButton;
	private Button instagramButton;
	private Button youtubeButton;

	/**
	 * These four buttons are hidden in initViews but still receive this activity as their click
	 * listener.
	 */
	private Button qqButton;
	private Button wechatButton;
	private Button sinaButton;
	private Button youkuButton;
	
	private LinearLayout feedbackLayout;
	LinearLayout extraLayout;
	private LinearLayout reservedLayout;
	private LinearLayout guideLayout;
	private LinearLayout helpLayout;
	private LinearLayout termsPrivacyLayout;
	private LinearLayout changelogLayout;
	private RelativeLayout unusedRelativeLayout;
	/**
	 * Shown only when the stored file-scan mode is nonzero. Checked means mode 1 and unchecked
	 * means mode 2.
	 */
	private SwitchButton fileScanSwitch;
	private TextView probetaText;
	/**
	 * Label of the current export quality. It is rebuilt from the stored index after each change
	 * in showSettingDialog.
	 */
	private TextView qualitySubtitleText;
	/**
	 * Label of the chosen export path, taken from set_path_list at the stored index.
	 */
	private TextView exportSubtitleText;
	private LinearLayout spareLayout;
	private LinearLayout changelogSpareLayout;
	private LinearLayout hardwareAccelLayout;
	/**
	 * Hardware acceleration toggle. Its row is shown only on large enough screens with SDK 18 or
	 * newer (see the check in initViews).
	 */
	private SwitchButton hardwareAccelSwitch;
	private LinearLayout exportModeLayout;
	LinearLayout signOutLayout;
	private Toolbar toolbar;
	/**
	 * Transparent 56dp button added at the toolbar's right edge. Two taps on it within two seconds
	 * show a diagnostic toast.
	 */
	private Button toolbarOverlayButton;
	private LinearLayout deletePrivacyLayout;
	private LinearLayout languageSettingLayout;

	private Handler handler;

	TextView unusedTextView = null;

	/**
	 * Filled from manifest metadata in onCreate, before initViews runs. initViews compares it with
	 * a channel literal at its end.
	 */
	String umengChannel;

	/**
	 * Set to this activity before initViews, so the listeners and helper calls built there can use
	 * it as their Context.
	 */
	Context hostContext;

	private ImageView unusedImageView;

	boolean unusedFlag = false;


	/**
	 * Values for purchaseMode: optionOne for the free edition, optionTwo for beta and optionThree
	 * for pro. showPurchaseDialog sets texts and actions only for optionOne and optionTwo.
	 */
	final int optionNone = 0;
	final int optionOne = 1;
	final int optionTwo = 2;
    final int optionThree = 3;

	final int minKitKatSdk = 19;

	/**
	 * Chosen once in initViews from the edition checks. It is passed to showPurchaseDialog when
	 * the buy row is tapped.
	 */
	int purchaseMode = 0;		//0: 不显示按钮  1:Pro显示按钮   2:更新至普通版本


	// 连击与长按计时
	private long lastClickTime = 0;
	/**
	 * Timestamp of the last ACTION_DOWN on the terms row. It is reset to 0 on each ACTION_UP so
	 * that every press is measured on its own.
	 */
	private long touchDownTime = 0;

	/**
	 * 当前设置项类型
	 */
	private static int currentSettingType = 1;

	/**
	 * Codes stored into currentSettingType by the tabSwitch listener. Because that field is
	 * static, the last chosen code outlives this activity instance and is read again by the next
	 * dialog's listener.
	 */
	public final int typeEditor = 1;
	public final int typePath = 2;
	public final int typeLanguage = 3;
	public final int typePush = 4;
	public final int typeSquareMode = 5;
	public final int typeWatermark = 6;
	public final int typeVideoBackground = 7;
	public final int typeExportMode = 8;


	/**
	 * Order matters here: hostContext must be set before initViews, because the views and
	 * listeners built there read it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		handler = new Handler();
		hostContext = this;

		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// If the package lookup throws NameNotFoundException, the stack trace is printed and
			// umengChannel keeps its default value.
			umengChannel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		initViews();
	}

	/**
	 * Session timing is resumed here, paired with MobclickAgent.onPause below.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		try {
			// Listens for the language-change broadcast that showSettingDialog sends, so that a
			// language switch closes this screen. Registration failures are caught and printed.
			IntentFilter filter = new IntentFilter();
			filter.addAction("SETTING_LANGUAGE_BROADER");
			registerReceiver(finishReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * When the stored first-use flag is the string "false", MainActivity is started before this
	 * screen closes; otherwise the screen simply finishes. The delete-privacy action also writes
	 * that string.
	 */
	@Override
	public void onBackPressed() {
		if (PreferenceUtil.getFirstUseFlag(hostContext).equals("false")) {
			Intent intent = new Intent();
			intent.setClass(hostContext, MainActivity.class);
			startActivity(intent);
		}
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow is routed through onBackPressed, so it follows the same first-use
		// rule as the system back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Binds each settings row and sets its initial text and visibility. It then attaches the
	 * listeners that persist user choices. The edition check runs before the channel check at the
	 * end, because the channel check can hide the buy rows again.
	 */
	public void initViews() {
		// The toolbar id comes from the com.aiming.mdt resource class rather than this app's own
		// R.
		toolbar = (Toolbar)findViewById(com.aiming.mdt.R.id.toolbar);
		toolbar.setTitle(getResources().getText(R.string.setting));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.ic_back_white);

		// ---------触发隐藏调试窗口------------
		toolbarOverlayButton = new Button(hostContext);
		toolbarOverlayButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		// The 56dp size is converted to pixels with DensityUtil.dip2px, and right gravity places
		// the button over the toolbar's trailing edge.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(hostContext, 56.0F),
				DensityUtil.dip2px(hostContext, 56.0F));
		params.gravity = Gravity.RIGHT;
		toolbar.addView(toolbarOverlayButton, params);
		toolbarOverlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap only records its time. A tap within 2000 ms of the recorded one
				// shows the info and returns without updating lastClickTime, so a third quick tap
				// shows it again. Example: taps at 1000 and 2500 give 1500 ≤ 2000, so the toast
				// shows. Taps at 1000 and 3500 give 2500, so the time is re-recorded as 3500
				// instead.
				if (lastClickTime > 0) {
					if (System.currentTimeMillis() - lastClickTime <= 2000) {
						try {
							String debugInfo = "umeng:" + FileUtil.getMetaData(hostContext, "UMENG_CHANNEL", "GOOGLEPLAY");
							debugInfo += "\npackagename:"+getPackageName();
							debugInfo += "\nphoneModel:" + AppVersionUtil.getPhoneModel() + "\nProduct:" + AppVersionUtil.getProduct();
							debugInfo += "\nbrandHW:" + AppVersionUtil.getBrand();
							debugInfo += "\nAndroidId:" + AppVersionUtil.getAndroidId(hostContext);
							debugInfo += "\nAndroidOS:" + AppVersionUtil.getOsRelease() + "(" + AppVersionUtil.getSdkInt() + ")";
							// Screen size is initialized lazily, and only when either dimension
							// still reads 0.
							if(AppVersionUtil.getScreenHeight(hostContext)==0||AppVersionUtil.getScreenWidth(hostContext)==0){
								//首次初始化
								AppVersionUtil.initScreenSize(hostContext);
							}
							debugInfo += "\nwidthHeight="+AppVersionUtil.getScreenWidth(hostContext)+"*"+AppVersionUtil.getScreenHeight(hostContext);
							debugInfo += "\ncurCpuName:" + AppVersionUtil.getCpuName() + "\ncoreNum:" + AppVersionUtil.getCoreCount();
							debugInfo += "\ncommand=" +  AppVersionUtil.getCpuCommand() + "\nmaxCpu:" + AppVersionUtil.getMaxCpuFreq() + "\nminCpu:" + AppVersionUtil.getMinCpuFreq() + "\ncurCpu:" + AppVersionUtil.getCurCpuFreq();
							debugInfo += DebugInfoUtil.getDebugInfo(hostContext);
							debugInfo += "\nphoneNet="+AppVersionUtil.getNetworkType(hostContext)+"\n";
							// Any exception while gathering the device details is swallowed, so
							// the hidden gesture cannot crash the screen.
							ToastUtil.showToast(debugInfo, -1, 10000);
						} catch (Exception e) {
						}
						return;
					}
				}
				lastClickTime = System.currentTimeMillis();
			}
		});

		// 团购
		groupBuyLayout = (LinearLayout) findViewById(R.id.ln_setting_group_buy);
		// 购买Pro版/更新普通版
		buyProbetaLayout = (LinearLayout) findViewById(R.id.ln_setting_buyprobeta);
		// 购买Pro版/更新普通版 文字（内容根据版本变更）
		probetaText = (TextView) findViewById(R.id.tex_setting_probeta);
		// 去水印
		wipeoffWatermarkLayout = (LinearLayout) findViewById(R.id.ln_wipeoff_watermark);
		// 设置水印
		watermarkLayout = (LinearLayout) findViewById(R.id.ln_setting_watermark);
		// 视频背景
		videoBackgroundLayout = (LinearLayout) findViewById(R.id.ln_setting_video_background);
		//加速硬件
		powerAccelLayout = (RelativeLayout) findViewById(R.id.rl_setting_power_hardware_acceleration);
		powerAccelSwitch = (SwitchButton) findViewById(R.id.bt_setting_power_hardware_acceleration);
		newPowerIcon = (ImageView) findViewById(R.id.iv_new_power_setting);
		 // 隐私权限处理
		deletePrivacyLayout = (LinearLayout) findViewById(R.id.ln_setting_delete_privacy);
		// 设置语言
		languageSettingLayout = (LinearLayout) findViewById(R.id.ln_setting_language_setting);
		// Opens the separate SettingLanguageActivity. This is distinct from languageLayout, which
		// opens the radio dialog through tabSwitch.
		languageSettingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(hostContext, SettingLanguageActivity.class);
				startActivity(intent);
			}
		});

		// 满足GDPR条件且开关打开时显示删除隐私数据入口
		if(GdprManager.getInstance().isGdprRegion(hostContext) && AppStoreUtil.isGdprSwitchOn(hostContext)){
			deletePrivacyLayout.setVisibility(View.VISIBLE);
		}else{
			deletePrivacyLayout.setVisibility(View.GONE);
		}
		// Confirming clears the privacy agreement and sets the first-use flag to "false", then
		// ends the whole process with System.exit(0). Whatever is read on the next start therefore
		// comes from these two writes.
		deletePrivacyLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(hostContext, "SET_GDPR_CLICK");
				DialogUtil.createDeletePrivacyDialog(hostContext,
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								AppStoreUtil.setPrivacyAgreed(hostContext,false);
								PreferenceUtil.setFirstUseFlag(hostContext,"false");
								System.exit(0);
							}

						}).show();
			}
		});
		// Must run after powerAccelLayout, powerAccelSwitch and newPowerIcon are looked up above,
		// because it sets their visibility and state.
		initLockScreenSwitch();

		// Free edition: mode 1 and the buy rows are shown. Beta: mode 2, and the text is set to
		// the update label while the rows stay hidden. Pro: mode 3 and the rows are hidden. Any
		// other edition keeps mode 0 and hidden rows.
		if (VideoEditorApplication.isFreeVersion()) {
			purchaseMode = optionOne;
			probetaText.setText(R.string.setting_pay);
			setBuyLayoutVisible(true);
		} else if (VideoEditorApplication.isBetaVersion()) {
			purchaseMode = optionTwo;
			String text = getString(R.string.setting_updateto_normal_version, getString(com.aiming.mdt.R.string.app_name));
			probetaText.setText(text);
			setBuyLayoutVisible(false);
		} else if (VideoEditorApplication.isProVersion()) {
			purchaseMode = optionThree;
			setBuyLayoutVisible(false);
		} else {
			setBuyLayoutVisible(false);
		}

		// The watermark-removal row is hidden unconditionally. The channel check at the end hides
		// it again.
		wipeoffWatermarkLayout.setVisibility(View.GONE);
		editGuideLayout = (LinearLayout) findViewById(R.id.ln_setting_edit_guide);
		editorLayout = (LinearLayout) findViewById(R.id.ln_setting_editor);
		
		faceResolutionLayout = (LinearLayout) findViewById(R.id.ln_setting_face_resolution);
		faceResolutionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showFaceResolutionDialog();
			}
		});
		faceResolutionText = (TextView) findViewById(R.id.tv_setting_face_resolution);
		String[] resolutionList = getResources().getStringArray(R.array.gif_quality);
		// The stored face resolution defaults to 1 and is used directly as an index into
		// gif_quality.
		int faceResolutionValue = PreferenceUtil.getFaceResolution(hostContext, 1);
		faceResolutionText.setText(resolutionList[faceResolutionValue]);
		

		exportModeLayout = (LinearLayout) findViewById(R.id.ln_setting_export_mode);
		// The export-mode row is hidden only when the FxLibConfig flag is off and the availability
		// check also fails.
		if(!FxLibConfig.exportModeEnabled && !FxLibConfig.isExportModeAvailable(this)){
            exportModeLayout.setVisibility(View.GONE);
        }

		qualitySubtitleText = (TextView) findViewById(R.id.tv_setting_quality_subtitle);
		exportSubtitleText = (TextView)findViewById(R.id.tv_setting_export_subtitle);
		// Positions 0 to 2 match the stored export-quality values, so the stored value indexes
		// straight into this array.
		String[] qualityList = new String[3];
		qualityList[0] = getString(R.string.export_mode_manual);
		qualityList[1] = getString(R.string.export_mode_fast);
		qualityList[2] = getString(R.string.export_mode_hd);

		qualitySubtitleText.setText(qualityList[PreferenceUtil.getExportQuality(hostContext, 0)]);

		pathLayout = (LinearLayout) findViewById(R.id.ln_setting_path);
		//19及其之以上隐藏
		if(AppVersionUtil.getSdkInt()<19){
			if(VideoEditorApplication.hasExternalSdCard){
				pathLayout.setVisibility(View.VISIBLE);
			}else {
				pathLayout.setVisibility(View.GONE);
			}
		}else {
			pathLayout.setVisibility(View.GONE);
		}

		String[] pathList = getResources().getStringArray(R.array.set_path_list);
		int exportLocationPosition = PreferenceUtil.getExportPathIndex(hostContext, 0);
		// An out-of-range stored index falls back to 0. Example: with three entries and a stored
		// 5, the first entry is shown.
		if (exportLocationPosition >= pathList.length) {
			exportLocationPosition = 0;
		} else {
			exportLocationPosition = PreferenceUtil.getExportPathIndex(hostContext, 0);
		}
		exportSubtitleText.setText(pathList[exportLocationPosition]);
		languageLayout = (LinearLayout) findViewById(R.id.ln_setting_language);

		rateLayout = (LinearLayout) findViewById(R.id.ln_setting_rate);
		squareModeLayout = (LinearLayout) findViewById(R.id.ln_square_mode);
		pushLayout = (LinearLayout) findViewById(R.id.ln_setting_push_z);
		// Only in debug mode does a long press on this text toggle the static
		// ConfigServer.isConnRelUrl and report the new state in a toast. Returning false leaves
		// the long press unconsumed.
		if (Tools.isDebugMode(VideoEditorApplication.getInstance())) {
			TextView conn_debug_text = (TextView)findViewById(R.id.setting_open_conn_rel_url);
			conn_debug_text.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ConfigServer.isConnRelUrl = !ConfigServer.isConnRelUrl;
					String isConnRelUrlStr = "Release URL Open!";
					if(!ConfigServer.isConnRelUrl){
						isConnRelUrlStr = "Release URL Close!";
					}
					ToastUtil.showToast(isConnRelUrlStr);
					return false;
				}
			});
		}

		pushSwitch = (SwitchButton) findViewById(R.id.bt_setting_push_switch);
		fileScanSwitch = (SwitchButton) findViewById(R.id.bt_setting_file_scan);
		hardwareAccelLayout = (LinearLayout) findViewById(R.id.rl_setting_hardware_acceleration);
		hardwareAccelSwitch = (SwitchButton) findViewById(R.id.bt_setting_hardware_acceleration);
		facebookButton = (Button) findViewById(R.id.setting_follow_facebook);
		twitterButton = (Button) findViewById(R.id.setting_follow_twitter);
		instagramButton = (Button) findViewById(R.id.setting_follow_instagram);
		youtubeButton = (Button) findViewById(R.id.setting_follow_youtube);

		qqButton = (Button) findViewById(R.id.setting_follow_qq);
		wechatButton = (Button) findViewById(R.id.setting_follow_wechat);
		sinaButton = (Button) findViewById(R.id.setting_follow_sina);
		youkuButton = (Button) findViewById(R.id.setting_follow_youku);




		// Only the first three international buttons stay visible here. The YouTube button is
		// hidden near the end of this method, and the four others are hidden right below.
		facebookButton.setVisibility(View.VISIBLE);
		twitterButton.setVisibility(View.VISIBLE);
		instagramButton.setVisibility(View.VISIBLE);
		qqButton.setVisibility(View.GONE);
		wechatButton.setVisibility(View.GONE);
		sinaButton.setVisibility(View.GONE);
		youkuButton.setVisibility(View.GONE);

		guideLayout = (LinearLayout) findViewById(R.id.ln_setting_guide);
		feedbackLayout = (LinearLayout) findViewById(R.id.ln_setting_feekback);
		helpLayout = (LinearLayout) findViewById(R.id.ln_setting_help);
		termsPrivacyLayout = (LinearLayout) findViewById(R.id.ln_setting_terms_privacy);
		changelogLayout = (LinearLayout) findViewById(R.id.ln_setting_changelog);
		signOutLayout = (LinearLayout) findViewById(R.id.ln_setting_sign_out);
		// The sign-out row is hidden only when the login state is 0; any other state shows it.
		if (AccountUtil.getLoginState()==0) {
			signOutLayout.setVisibility(View.GONE);
		}else {
			signOutLayout.setVisibility(View.VISIBLE);
		}

		buyProbetaLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPurchaseDialog(purchaseMode);
			}
		});

        editGuideLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(hostContext, "SETTING_CLICK_EDIT_TIPS");
                ActivityNavigator.start(hostContext, EditGuideActivity.class);
            }
        });

		// 隐藏购买入口
		LinearLayout unusedButton = (LinearLayout) findViewById(R.id.la_setting_purchase);
		unusedButton.setVisibility(View.GONE);

		// 隐藏意见反馈
		feedbackLayout.setVisibility(View.GONE);


		// Maps the clicked row to a setting type and opens the shared dialog. The push id sets
		// typePush and returns without opening a dialog. An unknown id keeps the previous static
		// type and still opens the dialog.
		OnClickListener tabSwitch = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.ln_setting_editor:
					currentSettingType = typeEditor;
					break;
				case R.id.ln_setting_path:
					currentSettingType = typePath;
					break;
				case R.id.ln_setting_language:
					currentSettingType = typeLanguage;
					break;
				case R.id.ln_setting_export_mode:
					currentSettingType = typeExportMode;
					break;
				case R.id.ln_square_mode:
					currentSettingType = typeSquareMode;
					break;
				case R.id.ln_setting_watermark:
					currentSettingType = typeWatermark;
					break;
				case R.id.ln_setting_video_background:
					currentSettingType = typeVideoBackground;
					break;
				case R.id.ln_setting_push_z:
					currentSettingType = typePush;
					return;

				default:
					break;
				}

				showSettingDialog();
			}
		};

		editorLayout.setOnClickListener(tabSwitch);
		exportModeLayout.setOnClickListener(tabSwitch);
		watermarkLayout.setOnClickListener(tabSwitch);
		videoBackgroundLayout.setOnClickListener(tabSwitch);
		pathLayout.setOnClickListener(tabSwitch);
		squareModeLayout.setOnClickListener(tabSwitch);

		// The stored state is applied before the listener is attached, so setting the initial
		// position does not write the preference back.
		pushSwitch.setCheckedImmediately(PreferenceUtil.isPushEnabled(this));
		pushSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						PreferenceUtil.setPushEnabled(hostContext, isChecked);
					}
				});

		// 屏幕分辨率相乘
		int widthScreenHeightScreen = 0;
		// The product stays 0 when deviceResolution is missing or has fewer than two entries, and
		// that keeps the hardware row hidden below.
		if (VideoEditorApplication.deviceResolution != null&&VideoEditorApplication.deviceResolution.length>=2) {
			widthScreenHeightScreen = VideoEditorApplication.deviceResolution[0]
					* VideoEditorApplication.deviceResolution[1];
		}
		// Example: deviceResolution 720×1280 = 921600 with the same screen size passes, since
		// 921600 > 384000 and the SDK is at least 18, so the row shows. With 480×800 = 384000 on
		// both sides, the first test fails (not greater than and not different), so the row is
		// hidden.
		int videoSize = AppVersionUtil.getScreenWidth(hostContext)
				* AppVersionUtil.getScreenHeight(hostContext);
		/**
		 * 分辨率过低或android版本低于18时隐藏硬件加速开关
		 */
		if (((videoSize > 384000) || (videoSize != widthScreenHeightScreen))
				&& (widthScreenHeightScreen >= 384000)
				&& AppVersionUtil.getSdkInt() >= 18) {
			hardwareAccelLayout.setVisibility(View.VISIBLE);
			// Once FxLibConfig has been configured, its value wins and is copied into the
			// preference. Otherwise the stored preference sets the switch.
			if (FxLibConfig.hardwareAccelConfigured) {
				hardwareAccelSwitch
						.setCheckedImmediately(FxLibConfig.hardwareAccelEnabled);
				PreferenceUtil
						.setHardwareAccelEnabled(hostContext, FxLibConfig.hardwareAccelEnabled);
			} else {
				hardwareAccelSwitch
						.setCheckedImmediately(PreferenceUtil.isHardwareAccelEnabled(this));
			}

		} else {
			hardwareAccelLayout.setVisibility(View.GONE);
		}
		// The listener is attached even when the row is hidden. Each toggle writes the preference
		// and both FxLibConfig flags, then shows a toast that depends on the new state.
		hardwareAccelSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						PreferenceUtil.setHardwareAccelEnabled(hostContext, isChecked);

                        FxLibConfig.hardwareAccelEnabled=isChecked;
                        FxLibConfig.hardwareAccelSwitchOn = isChecked;
                        if(isChecked){
                            ToastUtil.showToast(R.string.setting_hw_acc_toast_2);
                        }else{
                            ToastUtil.showToast(R.string.setting_hw_acc_toast_1);
                        }
					}
				});

		// Mode 0 hides the row and attaches no listener. Mode 1 shows it checked, and any other
		// value shows it unchecked. Toggling writes only 1 or 2, never 0, so a visible row never
		// hides itself.
		int fileScanMode = PreferenceUtil.getFileScanMode(this);
		LinearLayout fileScanLayout = (LinearLayout) findViewById(R.id.rl_setting_file_scan);
		if (fileScanMode == 0) {
			fileScanLayout.setVisibility(View.GONE);
		} else {
			fileScanSwitch.setCheckedImmediately(fileScanMode == 1);
			fileScanSwitch
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean isChecked) {
							if (isChecked) {
								PreferenceUtil.setFileScanMode(hostContext, 1);
							} else {
								PreferenceUtil.setFileScanMode(hostContext, 2);
							}

						}
					});
		}

		// 支持切换语言时才显示语言设置
		if (LanguageUtil.isLanguageSwitchSupported()) {
			languageLayout.setOnClickListener(tabSwitch);
		} else {
			languageLayout.setVisibility(View.GONE);
		}


		rateLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(hostContext, "TELL_A_FRIEND");
				String shareString = hostContext.getResources().getString(
						R.string.settingg_share_friend_text);
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/*");
				intent.putExtra(
						Intent.EXTRA_SUBJECT,
						hostContext.getResources().getString(
								R.string.settingg_share_friend_title));
				intent.putExtra(Intent.EXTRA_TEXT, shareString);
				intent.putExtra(
						Intent.EXTRA_TITLE,
						hostContext.getResources().getString(
								R.string.settingg_share_friend_title));
				hostContext.startActivity(Intent.createChooser(intent,
						"Share Text"));
			}
		});


		SharedPreferences updateMsgData = hostContext.getSharedPreferences("update_info", MODE_PRIVATE);
		Boolean needUpdate = updateMsgData.getBoolean("need_update", false);
		if(needUpdate){

		}

		// Each of the eight follow buttons, hidden or not, goes through this activity's onClick
		// and its id switch.
		facebookButton.setOnClickListener(this);
		twitterButton.setOnClickListener(this);
		instagramButton.setOnClickListener(this);
		youtubeButton.setOnClickListener(this);
		qqButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		sinaButton.setOnClickListener(this);
		youkuButton.setOnClickListener(this);
		
		// 长按设置素材时间（仅调试模式）
		twitterButton.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				// Outside debug mode the long press does nothing. In debug mode it opens an edit
				// dialog whose OK button sets the ad material time.
				if(Tools.isDebugMode(VideoEditorApplication.getInstance())){
					final Dialog textDialog= DialogUtil.createEditDialog(hostContext,null,null);
					final EditText editText= (EditText) textDialog.findViewById(R.id.dialog_edit);
					Button btnOK=(Button) textDialog.findViewById(R.id.bt_dialog_ok);
					btnOK.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							String  extraLoadTime=editText.getText().toString();
							
							try {
								 // Example: "30" sets 30. Empty or non-numeric text throws
								 // NumberFormatException, and the value falls back to 0.
								 AdTrafficControl.getInstace().setMaterialTime(Integer.parseInt(extraLoadTime));
							} catch (Exception e) {
								e.printStackTrace();
								AdTrafficControl.getInstace().setMaterialTime(0);
							}
							textDialog.dismiss();
							
						}
					});
					Button btnCancel= (Button) textDialog.findViewById(R.id.bt_dialog_cancel);
					btnCancel.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
				}
						return false;
			}
		});



		// Sets twelve boolean keys in the app preferences to true, each with its own commit. It
		// then returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP.
		guideLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences = VideoEditorApplication.getAppPreferences();
				sharedPreferences.edit().putBoolean("main_menu", true).commit();
				sharedPreferences.edit().putBoolean("choose_menu", true).commit();
				sharedPreferences.edit().putBoolean("choose_menu_new", true).commit();
				sharedPreferences.edit().putBoolean("choose_menu_new_one", true).commit();
				sharedPreferences.edit().putBoolean("editop_menu", true).commit();
				sharedPreferences.edit().putBoolean("editop_trim", true).commit();
				sharedPreferences.edit().putBoolean("editop_text", true).commit();
				sharedPreferences.edit().putBoolean("editor_voice", true).commit();
				sharedPreferences.edit().putBoolean("editor_voice_set", true).commit();
				sharedPreferences.edit().putBoolean("editop_music", true).commit();
				sharedPreferences.edit().putBoolean("editop_fx", true).commit();
				sharedPreferences.edit().putBoolean("editor_text", true).commit();

				LogUtil.debug("jdoe", "--------------");

				Intent intent = new Intent();
				intent.setClass(hostContext, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		// Changelog
		changelogLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The changelog for the current language is read from assets. If that text is
				// empty, the path requested with true (the English one, which ships) is read instead.
				String path = Tools.getChangelogPath(hostContext, false);
				LogUtil.debug(tag, "filePath======" + path);
				path = Tools.readAssetText(hostContext, path);
				if ("".equals(path)) {
					String ChineseSimplifiedPath = Tools.getChangelogPath(hostContext, true);
					path = Tools.readAssetText(hostContext, ChineseSimplifiedPath);
				}
				// The parsed entries feed a ChangelogAdapter shown in a list dialog titled from
				// changelog_setting.
				ArrayList infs = Tools.parseChangelog(path);
				LogUtil.debug(tag, "infs======" + infs.size());
				ChangelogAdapter listAdapter = new ChangelogAdapter(hostContext, infs);
				BaseDialog baseDialog = (BaseDialog) DialogUtil.createListDialog(hostContext, getString(R.string.changelog_setting), listAdapter, null);
				baseDialog.configure(baseDialog, false);
			}
		});

		helpLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(hostContext, "SETTING_CLICK_FAQ");
				AnalyticsUtil.trackEvent("点击FAQ", new JSONObject());
				Intent intent = new Intent();
				intent.setClass(hostContext, SettingHelpActivity.class);
				startActivity(intent);
			}
		});

		// ACTION_DOWN only stamps the time. On ACTION_UP, a hold of 15000 ms or more opens the
		// test-settings dialog instead of the terms page. Example: down at 0 and up at 16000 opens
		// the test dialog, while up at 3000 opens SettingTermsPrivacyActivity.
		termsPrivacyLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//MotionEvent 类用于跟踪触摸屏事件，包括每一个x和y坐标的移动，时间发生点，压力，尺寸
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchDownTime = System.currentTimeMillis();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// 长按15秒以上打开隐藏设置
					if (System.currentTimeMillis() - touchDownTime >= 15000) {
						AppStoreUtil.isTestSettingEnabled(SettingActivity.this).booleanValue();
						DialogUtil.showTestSettingDialog(SettingActivity.this);

						touchDownTime = 0;
						return true;
					}
					touchDownTime = 0;
					//这里是需要触发的跳转

					MobclickAgent.onEvent(hostContext, "SETTING_CLICK_RRIVACY");
					Intent intent = new Intent();
					intent.setClass(hostContext, SettingTermsPrivacyActivity.class);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});

		// This runs last so the channel literal can override the edition-based visibility set
		// earlier. For that channel the watermark and buy rows stay hidden even on the free
		// edition.
		youtubeButton.setVisibility(View.GONE);
		if (umengChannel.equals("CHUANYIN")) {
			wipeoffWatermarkLayout.setVisibility(View.GONE);
			setBuyLayoutVisible(false);
		}

	}

	/**
	 * 购买布局显示或隐藏
	 *
	 * @param visible 是否显示
	 */
	private void setBuyLayoutVisible(boolean visible) {
		// The group-buy row and the pro/update row are always shown or hidden together.
		if (!visible) {
			groupBuyLayout.setVisibility(View.GONE);
			buyProbetaLayout.setVisibility(View.GONE);
		} else {
			buyProbetaLayout.setVisibility(View.VISIBLE);
			groupBuyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Mode 1 fills in the pro-purchase texts and mode 2 the update-to-normal texts, with the app
	 * name inserted. Any other mode leaves title, content and OK text empty. On confirm, mode 1
	 * opens the pro page with a setting source tag and mode 2 opens normalVersionUrl in the store.
	 */
	private void showPurchaseDialog(final int type) {
		String title = "";
		String content = "";
		String okText = "";

		switch (type) {
		case optionOne:
			MobclickAgent.onEvent(this, "SETTING_BUY_PRO_VERSION");
			okText = getString(R.string.setting_purchase);
			title = getString(R.string.app_pro_version);
			content = getString(R.string.buy_pro_tip_content_new);
			break;
		case optionTwo:
			MobclickAgent.onEvent(this, "SETTING_UPDATE_TO_NORMAL_VERSION");
			String appName = getString(com.aiming.mdt.R.string.app_name);
			okText = getString(R.string.setting_updateto_normal_version_ok, appName);
			title = getString(R.string.setting_updateto_normal_version_title, appName);
			content = getString(R.string.setting_updateto_normal_version_content, appName);
			break;
		}

		Dialog dialog = DialogUtil.createConfirmDialog(this, title, content, true, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == optionOne) {
					MobclickAgent.onEvent(SettingActivity.this, "SETTING_BUY_PRO_VERSION_OK");
					VideoEditorApplication.openProVersionPage(hostContext, "utm_source%3Dsetting_pro");
				} else if (type == optionTwo) {
					MobclickAgent.onEvent(SettingActivity.this, "SETTING_UPDATE_TO_NORMAL_VERSION_OK");
					openMarketUrl(VideoEditorApplication.normalVersionUrl);
				}
			}
		});

		// The OK and cancel buttons are looked up by id on the dialog returned by
		// createConfirmDialog. Their text and color are set only after the dialog is created.
		Button okButton = (Button) dialog.findViewById(R.id.bt_dialog_ok);
		okButton.setText(okText);

		Button cancelButton = (Button) dialog.findViewById(R.id.bt_dialog_cancel);
		cancelButton.setTextColor(getResources().getColor(R.color.bt_dialog_cancel_color));
	}

	/**
	 * 打开应用商店
	 *
	 * @param url 商店地址
	 */
	private void openMarketUrl(String url) {
		// A null URL is ignored. When Google Play is present, the VIEW intent is pinned to its
		// store activity. Any failure to start the activity is swallowed.
		if (url == null) {
			return;
		}

		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			if (VideoEditorApplication.hasGooglePlay()) {
				intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
			}
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds one radio dialog whose options, title and preselection depend on currentSettingType.
	 */
	private void showSettingDialog() {
		RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The type is read when a radio is checked, not when the dialog is built. Because
				// the field is static, it holds whatever row was tapped last.
				switch (currentSettingType) {
				case typeEditor:
					switch (checkedId) {
					// Radio ids rb_0 to rb_3 are stored as quality values 0 to 3.
					case R.id.rb_0:
						PreferenceUtil.setExportQuality(hostContext, 0);
						break;
					case R.id.rb_1:
						PreferenceUtil.setExportQuality(hostContext, 1);
						break;
					case R.id.rb_2:
						PreferenceUtil.setExportQuality(hostContext, 2);
						break;
					case R.id.rb_3:
						PreferenceUtil.setExportQuality(hostContext, 3);
						break;
					}

					String[] qualityList = new String[3];
					qualityList[0] = getString(R.string.export_mode_manual);
					qualityList[1] = getString(R.string.export_mode_fast);
					qualityList[2] = getString(R.string.export_mode_hd);

					// The label is refreshed from the stored value rather than from checkedId, so
					// it shows what was actually saved.
					qualitySubtitleText.setText(qualityList[PreferenceUtil.getExportQuality(hostContext, 0)]);
					break;
				case typePath:
					switch (checkedId) {
					case R.id.rb_0:
						PreferenceUtil.setExportPathIndex(hostContext, 0);
						break;
					case R.id.rb_1:
						PreferenceUtil.setExportPathIndex(hostContext, 1);
						break;
					case R.id.rb_2:
						PreferenceUtil.setExportPathIndex(hostContext, 2);
						break;
					}
					// 修改导出路径后重新初始化存储目录
					VideoEditorApplication.getInstance().resetStorage();
					VideoEditorApplication mVideoEditorApplication = (VideoEditorApplication) getApplicationContext();
					SplashActivity.upgradeDatabase(getApplicationContext());
					PreferenceUtil.setVersionInitState(hostContext, false, AppVersionUtil.getVersionName(hostContext));
					mVideoEditorApplication.initFolders(true, true, true, true, true);

					String[] pathList = getResources().getStringArray(R.array.set_path_list);
					int exportLocationPosition = PreferenceUtil.getExportPathIndex(hostContext, 0);
					exportSubtitleText.setText(pathList[exportLocationPosition]);
					break;
				// rb_0 selects automatic language. rb_1 selects English and also reports the
				// device locale. The broadcast that follows closes this screen through
				// finishReceiver.
				case typeLanguage:
					switch (checkedId) {
					case R.id.rb_0:
						LanguageUtil.setLanguage(hostContext, 0);
						break;
					case R.id.rb_1:
						LanguageUtil.setLanguage(hostContext, 1);
						reportDefaultLanguage();
						break;
					}
					sendBroadcast(new Intent("SETTING_LANGUAGE_BROADER"));
					break;
				case typePush:
					switch (checkedId) {
					case R.id.rb_0:
						PreferenceUtil.setPushEnabled(hostContext, true);
						MobclickAgent.onEvent(hostContext, "SETTING_RECEIVE_NOTIFICATIONS_ON");
						break;
					case R.id.rb_1:
						PreferenceUtil.setPushEnabled(hostContext, false);
						MobclickAgent.onEvent(hostContext, "SETTING_RECEIVE_NOTIFICATIONS_OFF");
						break;
					}
					break;
				// Stores 0, 1 or 2 for the manual, crop-on and crop-off modes, and logs a matching
				// event.
				case typeSquareMode:
					switch (checkedId) {
					case R.id.rb_0:
						PreferenceUtil.setSquareMode(hostContext, 0);

						MobclickAgent.onEvent(hostContext, "SETTING_SQUARE_MODE_MANUALLY");
						break;
					case R.id.rb_1:
						PreferenceUtil.setSquareMode(hostContext, 1);
						MobclickAgent.onEvent(hostContext, "SETTING_SQUARE_MODE_ON");
						break;
					case R.id.rb_2:
						PreferenceUtil.setSquareMode(hostContext, 2);
						MobclickAgent.onEvent(hostContext, "SETTING_SQUARE_MODE_OFF");
						break;
					}
					break;
				case typeWatermark:
					switch (checkedId) {
					case R.id.rb_0:
						PreferenceUtil.setWatermarkMode(hostContext, 0);
						MobclickAgent.onEvent(hostContext, "SETTING_WATERMARK_ON");
						break;
					case R.id.rb_1:
						PreferenceUtil.setWatermarkMode(hostContext, 1);
						MobclickAgent.onEvent(hostContext, "SETTING_WATERMARK_OFF");
						break;
					}
					break;
				// The stored value is the radio position plus one (1 to 3). blurBackground is set
				// only for 3, and videoBackgroundMode mirrors the stored value.
				case typeVideoBackground:
					switch (checkedId) {
					case R.id.rb_0:
						PreferenceUtil.setVideoBackground(hostContext, 1);
						hl.productor.fxlib.FxLibConfig.blurBackground = false;
						hl.productor.fxlib.FxLibConfig.videoBackgroundMode = 1;
						MobclickAgent.onEvent(hostContext, "SETTING_VIDEO_BACKGROUND_WHITE");
						break;
					case R.id.rb_1:
						PreferenceUtil.setVideoBackground(hostContext, 2);
						hl.productor.fxlib.FxLibConfig.blurBackground = false;
						hl.productor.fxlib.FxLibConfig.videoBackgroundMode = 2;
						MobclickAgent.onEvent(hostContext, "SETTING_VIDEO_BACKGROUND_BLACK");
						break;
					case R.id.rb_2:
						PreferenceUtil.setVideoBackground(hostContext, 3);
						hl.productor.fxlib.FxLibConfig.blurBackground = true;
						hl.productor.fxlib.FxLibConfig.videoBackgroundMode = 3;
						MobclickAgent.onEvent(hostContext, "SETTING_VIDEO_BACKGROUND_GAUSE");
						break;
					}
					break;
				// Stores the radio position 0 to 2 as the export mode.
				case typeExportMode:
					switch (checkedId) {
					case R.id.rb_0:
						PreferenceUtil.setExportMode(hostContext, 0);
						break;
					case R.id.rb_1:
						PreferenceUtil.setExportMode(hostContext, 1);
						break;
					case R.id.rb_2:
						PreferenceUtil.setExportMode(hostContext, 2);
						break;
					}
					break;
				}
			}
		};

		// The list starts empty, so an unmatched type shows a dialog with an empty title and no
		// options.
		String[] radioList = new String[0];
		int selectedIndex;
		String title;
		switch (currentSettingType) {
		case typeEditor:
			selectedIndex = PreferenceUtil.getExportQuality(this, 0);
			title = getString(R.string.set_quality_info1);

			String[] editorMode;
			if(FxLibConfig.hdExportEnabled){
				int miniSize = Math.min(VideoEditorApplication.screenWidth,VideoEditorApplication.screenHeight);
				if(miniSize >= 1080){
					editorMode = new String[]{
						getString(R.string.export_mode_manual),
						getString(R.string.export_mode_fast),
						getString(R.string.export_mode_hd)
					};
				}else{
					editorMode = new String[]{
						getString(R.string.export_mode_manual),
						getString(R.string.export_mode_fast),
						getString(R.string.export_mode_hd)
					};
				}
			}else{
				editorMode = new String[]{
					getString(R.string.export_mode_manual),
					getString(R.string.export_mode_fast),
					getString(R.string.export_mode_hd)
				};
			}

			// The three labels line up with stored export quality 0 to 2, which is also what
			// selectedIndex holds.
			radioList = editorMode;
			break;
		case typePath:
			// Only the first two set_path_list entries are offered, and the stored path index
			// preselects one of them.
			selectedIndex = PreferenceUtil.getExportPathIndex(this, 0);
			title = getString(R.string.export_output_set);
			String[] stringArray = getResources().getStringArray(R.array.set_path_list);
			radioList = new String[] { stringArray[0], stringArray[1] };
			break;
		case typeLanguage:
			// Position 0 is the automatic language and position 1 is English, matching the values
			// LanguageUtil stores.
			selectedIndex = LanguageUtil.getLanguage(this);
			title = getString(R.string.setting_language);
			radioList = new String[2];
			radioList[0] = getString(R.string.setting_language_auto);
			radioList[1] = getString(R.string.setting_language_english);
			break;
		case typeSquareMode:
			selectedIndex = PreferenceUtil.getSquareMode(this);
			title = getString(R.string.setting_edit_mode);
			radioList = new String[3];
			radioList[0] = getString(R.string.setting_edit_mode_manually);
			radioList[1] = getString(R.string.setting_edit_mode_crop);
			radioList[2] = getString(R.string.setting_edit_mode_fit);
			break;
		case typeWatermark:
			selectedIndex = PreferenceUtil.getWatermarkMode(this);
			title = getString(R.string.set_watermark);
			radioList = new String[2];
			radioList[0] = getString(R.string.setting_watermark_open);
			radioList[1] = getString(R.string.setting_watermark_close);

			break;
		case typeVideoBackground:
			// The stored value is 1 to 3 with a default of 3, so 1 is subtracted for the radio
			// index. Example: nothing stored gives 3 − 1 = 2, which preselects the blur option.
			selectedIndex = PreferenceUtil.getVideoBackground(this,3) - 1;
			title = getString(R.string.set_video_background);
			radioList = new String[3];
			radioList[0] = getString(R.string.setting_video_background_white);
			radioList[1] = getString(R.string.setting_video_background_black);
			radioList[2] = getString(R.string.setting_video_background_blur);
			break;
		case typeExportMode:
			selectedIndex = PreferenceUtil.getExportMode(this, 0);
			title = getString(R.string.set_export_mode);
			radioList = new String[2];
			radioList[0] = getString(R.string.export_mode_background);
			radioList[1] = getString(R.string.export_mode_foreground);
			break;
		default:
			selectedIndex = 0;
			title = "";
			break;
		}

		// The same checkedChangeListener serves every type. Its switch on currentSettingType
		// decides which preference a selection writes.
		DialogUtil.showRadioDialog(this, title, radioList, selectedIndex, checkedChangeListener);
	}

	/**
	 * 上报默认的语言
	 */
	private void reportDefaultLanguage() {
		String country = Locale.getDefault().getCountry();
		String language = Locale.getDefault().getLanguage();
		MobclickAgent.onEvent(hostContext, "SETTING_LANGUAGE_DEFAULT", language + "_" + country);
	}

	private void openUrl(String url) {
		if (url == null) {
			return;
		}

		// Builds a plain ACTION_VIEW intent from the URL, with no preferred target app.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are only logged; no request code is acted on.
		LogUtil.error("onActivityResult",
				"onActivityResult(" + requestCode + "," + resultCode + ","
						+ data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the registration in onResume. An unregister that fails (for example when the
		// receiver is not registered) is caught and printed.
		try {
			unregisterReceiver(finishReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any broadcast matching the language filter finishes this activity, so the next screen is
	 * built with the new language.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			SettingActivity.this.finish();
		}
	};


	@Override
	public void onClick(View v) {
		// Each follow button logs LEAD_SETTINGS_CLICK with the network name before opening that
		// network.
		switch (v.getId()) {

		case R.id.setting_follow_facebook:
			MobclickAgent.onEvent(hostContext, "LEAD_SETTINGS_CLICK","Facebook");
			try {
				// The app's page scheme is tried first. If startActivity throws, the web page is
				// opened instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + "123456789012345")));
			} catch (Exception e) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/exampleapp")));
			}
			break;

		case R.id.setting_follow_twitter:
			MobclickAgent.onEvent(hostContext, "LEAD_SETTINGS_CLICK","Twitter");
			openUrl("https://twitter.com/exampleapp");
			break;
		case R.id.setting_follow_instagram:
			MobclickAgent.onEvent(hostContext, "LEAD_SETTINGS_CLICK","Instagram");
			openUrl("https://www.instagram.com/exampleapp");
			break;
		case R.id.setting_follow_youtube:
			MobclickAgent.onEvent(hostContext, "LEAD_SETTINGS_CLICK","Youtube");
			openUrl("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID");
			break;

		case R.id.setting_follow_qq:
			// The group key and number come from PreferenceUtil and are formatted into the
			// join_qq_group_way message.
			String key = PreferenceUtil.getQqGroupKey();
			String number = PreferenceUtil.getQqGroupNumber();
			String info = String.format(getString(R.string.join_qq_group_way),key,number);
			DialogUtil.showMessageDialog(hostContext, info, true);
			break;
		case R.id.setting_follow_wechat:
			// The stored WeChat id is formatted into join_wechat_way and shown in a message
			// dialog.
			String wechatID = PreferenceUtil.getWechatId();
			String wechatInfo = String.format(getString(R.string.join_wechat_way), wechatID);
			DialogUtil.showMessageDialog(hostContext, wechatInfo, true);
			break;
		case R.id.setting_follow_sina:
			openUrl("http://www.weibo.com/u/1234567890");
			break;
		case R.id.setting_follow_youku:
			openUrl("http://i.youku.com/exampleapp");
			break;
		}
	}
	/**
	 * The switch appears only when the stored power-ad config string is non-empty, the power ad is
	 * enabled, and the config parsed by Gson has an unlock interval above 0. Otherwise the row is
	 * hidden.
	 */
	private void initLockScreenSwitch(){
		String str = AppStoreUtil.getPowerAdConfig(hostContext);
		if((!TextUtils.isEmpty(str))&&AppStoreUtil.isPowerAdEnabled(hostContext)){
			Gson gson = new Gson();
			PowerAdResponse powerAdResponse = gson.fromJson(str.toString(), PowerAdResponse.class);
			if(powerAdResponse.getUnlock_interval_day()>0){//unlock_interval_day大于0时才展示此功能
				powerAccelLayout.setVisibility(View.VISIBLE);
				if(!AppStoreUtil.isPowerSettingVisited(hostContext)){
					newPowerIcon.setVisibility(View.VISIBLE);
				}else{
					newPowerIcon.setVisibility(View.GONE);
				}
				// The checked state is set before the listener is attached, so this initial sync
				// does not mark the switch as touched.
				powerAccelSwitch.setChecked(AppStoreUtil.isFastChargeEnabled(SettingActivity.this));
				powerAccelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
	
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
													boolean isChecked) {
						// A toggle by the user marks the switch as touched and the setting as
						// visited, and hides the new marker. It then stores the fast-charge flag
						// and sends it to both analytics paths.
						AppStoreUtil.setPowerSwitchTouched(SettingActivity.this,true);//用户主动操作后置为true
						AppStoreUtil.setPowerSettingVisited(SettingActivity.this,true);
						if(newPowerIcon.getVisibility() == View.VISIBLE){
							newPowerIcon.setVisibility(View.GONE);
						}
						if(isChecked){
							MobclickAgent.onEvent(SettingActivity.this, "FAST_CHARGE_ON", "主页设置");
							AppStoreUtil.setFastChargeEnabled(SettingActivity.this,true);
							try {
								JSONObject jsonObject = new JSONObject();					
								jsonObject.put("是否打开锁屏", "是");
								AnalyticsUtil.trackEvent("锁屏相关事件", jsonObject);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else{
							MobclickAgent.onEvent(SettingActivity.this, "FAST_CHARGE_OFF", "主页设置");
							AppStoreUtil.setFastChargeEnabled(SettingActivity.this,false);
							try {
								JSONObject jsonObject = new JSONObject();					
								jsonObject.put("是否打开锁屏", "否");
								AnalyticsUtil.trackEvent("锁屏相关事件", jsonObject);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
				});
			}else{
				//隐藏加速充电开关
				powerAccelLayout.setVisibility(View.GONE);
			}
		}else{
			//隐藏加速充电开关
			powerAccelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The radio order is the reverse of the stored values. rb_0 stores 2, rb_1 stores 1 and rb_2
	 * stores 0, and the label is then read back from gif_quality at the stored value.
	 */
	private void showFaceResolutionDialog() {
		RadioGroup.OnCheckedChangeListener ccl = new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_0:
					PreferenceUtil.setFaceResolution(hostContext, 2);
					break;
				case R.id.rb_1:
					PreferenceUtil.setFaceResolution(hostContext, 1);
					break;
				case R.id.rb_2:
					PreferenceUtil.setFaceResolution(hostContext, 0);
					break;
				default:
					break;
				}
				String[] resolutionList = getResources().getStringArray(R.array.gif_quality);
				int faceResolutionValue = PreferenceUtil.getFaceResolution(hostContext, 1);
				faceResolutionText.setText(resolutionList[faceResolutionValue]);
			}

		};
		
		String[] resolutionList = hostContext.getResources().getStringArray(R.array.gif_quality);
		// Example: a stored 0 becomes radio index 2, which shows resolutionList[0] at that
		// position, so the preselected radio and the current label agree.
		String[] strList = {resolutionList[2], resolutionList[1], resolutionList[0]};
		int index = PreferenceUtil.getFaceResolution(hostContext, 1);
		// 选项顺序与存储值相反
		if (index == 0) {
			index = 2;
		} else if (index == 2) {
			index = 0;
		}
		
		DialogUtil.showRadioDialog(this, getResources().getString(R.string.set_face_resolution_info),
				strList, index, ccl);
	}

}
