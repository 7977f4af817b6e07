/*
 * Shows the subscription purchase screen, adapting its banner, title and analytics labels to the
 * "type_key" extra passed in by the caller. It prices the shared year-or-week button from the
 * billing inventory and a price config stored in preferences. Plan taps go through startPurchase
 * to BillingManager, and the result returns in onActivityResult, which records the subscription or
 * permanent VIP, swaps the buy area for a success message and broadcasts "ad_up". A receiver
 * registered in onCreate and unregistered in onDestroy reacts to refresh, ad and download actions;
 * refreshState re-reads the inventory after refresh broadcasts and successful restores.
 */
package com.obsavel.videoeditor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.google.gson.Gson;
import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.billing.core.BillingManager;
import com.obsavel.billing.util.Inventory;
import com.obsavel.billing.util.Purchase;
import com.obsavel.billing.util.SkuDetails;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.adapter.VipAtuoPollAdapter;
import com.obsavel.videoeditor.ads.Utils.DialogAdUtils;
import com.obsavel.videoeditor.ads.adbean.AdResponse;
import com.obsavel.videoeditor.ads.adinterface.AdDiaLogListener;
import com.obsavel.videoeditor.ads.handle.ExportAdHandle;
import com.obsavel.videoeditor.ads.handle.ExportGifAdHandle;
import com.obsavel.videoeditor.ads.handle.ExportMosaicAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialProAdHandle;
import com.obsavel.videoeditor.analytics.AnalyticsTracker;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.DeviceUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.NetworkUtil;
import com.obsavel.videoeditor.view.AtuoPollRecyclerView.AutoPollRecyclerView;
import com.obsavel.videoeditor.view.RobotoBoldTextView;
import com.obsavel.videoeditor.view.RobotoRegularTextView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 新订阅规范页面
 */

public class GoogleVipBuyActivity extends BaseActivity {

    /**
     * Starts as this activity in onCreate and is reassigned in onActivityResult; the receiver,
     * dialogs, preferences and analytics calls all go through it.
     */
    private Context context;
    /**
     * ButterKnife fills these view fields in onCreate; they stay null before ButterKnife.bind
     * runs, so every init step that touches them must come after that call.
     */
    @BindView(R.id.rl_back) RelativeLayout rlBack;
    @BindView(R.id.iv_google_vip) ImageView ivGoogleVip;
    @BindView(R.id.tv_vip_subhead) TextView tvVipSubhead;
    @BindView(R.id.tv_google_free_trial) RobotoBoldTextView tvGoogleFreeTrial;
    @BindView(R.id.tv_year_week_price) RobotoBoldTextView tvYearWeekPrice;
    /**
     * Horizontal strip of VIP benefits built in initViews from vipIcons and vipTexts, started with
     * startPoll.
     */
    @BindView(R.id.rv_vip_auto_poll) AutoPollRecyclerView rvVipAutoPoll;
    @BindView(R.id.tv_vip_time_year_week) RobotoRegularTextView tvVipTimeYearWeek;
    @BindView(R.id.ll_vip_buy) LinearLayout llVipBuy;
    @BindView(R.id.tv_vip_buy_success) RobotoRegularTextView tvVipBuySuccess;
    /**
     * Month plan button; initLayoutSizes sets its height from its measured width, and a tap starts
     * a purchase of monthProductId.
     */
    @BindView(R.id.rl_purchase_month) RelativeLayout rlPurchaseMonth;
    /**
     * One button for two plans: a tap buys the week product when weeklyPlan is true and the year
     * product otherwise, and tvYearWeekPrice shows the matching price.
     */
    @BindView(R.id.rl_purchase_year_week) RelativeLayout rlPurchaseYearWeek;
    @BindView(R.id.rl_vip_restore) RelativeLayout rlVipRestore;
    @BindView(R.id.ll_en_vip_subhead) LinearLayout llEnVipSubhead;
    @BindView(R.id.tv_vip_title) RobotoBoldTextView tvVipTitle;
    @BindView(R.id.tv_vip_content_tip) RobotoRegularTextView tvVipContentTip;
    /**
     * Started at a full 24 hours in initCountdown on every creation of the screen.
     */
    @BindView(R.id.cdv_vip_keep_time) CountdownView cdvVipKeepTime;
    @BindView(R.id.rl_home_top) RelativeLayout rlHomeTop;
    /**
     * initLayoutSizes registers the month button's resize listener on this view's global layout
     * pass.
     */
    @BindView(R.id.gv_month_bg) GifImageView gvMonthBg;

    //0为购买月订阅，1为购买年订阅，2为购买周订阅
    private int purchaseType = 0;
    /**
     * True when the stored price config names a week product; set in updatePrices and read in
     * onViewClicked to choose between the week and year purchase.
     */
    private boolean weeklyPlan;
    /**
     * Snapshot of BillingManager's inventory taken in updatePrices. While it is null, updatePrices
     * and updatePurchaseStatus return early and the debug long-press does nothing.
     */
    private Inventory inventory;
    /**
     * Shown while a restore runs; purchaseResultHandler dismisses it first on any result it
     * receives.
     */
    private ProgressDialog progressDialog;
    /**
     * Built once by showVipDialog and reused on every later tap while offline or without Google
     * Play.
     */
    private Dialog purchaseDialog;
    //Download Materials Dialog
    private Dialog downloadDialog = null;
    /**
     * Ad dialog from the first back press; closed on "ad_download_to_gp" and, when the activity is
     * finishing, in onDestroy.
     */
    private Dialog adDialog = null;
    /**
     * True from onCreate so the first qualifying back press offers an ad; onBackPressed clears it,
     * so a second back press finishes the activity.
     */
    private boolean adPending = false;
    // 各个商品的id

    private String weekProductId = "videoshow.week1.3";
    private String monthProductId = "videoshow.month1.3";
    private String yearProductId = "videoshow.year1.3";

    /**
     * Entry i of vipIcons goes with entry i of vipTexts; both hold seven items and are handed
     * together to the adapter in initViews.
     */
    private final int[] vipIcons = new int[] {
            R.drawable.ic_vipicon_nowatermark,
            R.drawable.ic_vipicon_noad,
            R.drawable.ic_vipicon_1080p,
            R.drawable.ic_vipicon_materials,
            R.drawable.ic_vipicon_pixelate,
            R.drawable.ic_vipicon_gif,
            R.drawable.ic_vipicon_more };

    /**
     * Text labels matched by index to vipIcons, so an entry added to one array needs its partner
     * in the other.
     */
    private final int[] vipTexts = new int[] {
            R.string.no_watermark,
            R.string.no_ads,
            R.string.export_1080p,
            R.string.materials_10000,
            R.string.pixelate,
            R.string.gif_export,
            R.string.more_function };

    /**
     * Created during field initialisation on the main thread, so refreshState runs there. Only
     * what 0 is acted on, and returning false still lets the Handler's own handleMessage run.
     */
    private Handler refreshHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The receiver sends only what 0 here, for "home_google_play_up" and "ad_up".
            if (msg.what == 0) {
                refreshState();
            }
            return false;
        }
    });

    /**
     * Holds the "type_key" extra from onCreate; it chooses the title and banner, the analytics
     * labels and whether back press offers an ad.
     */
    private String entryType = "";

    /**
     * Runs setup in a fixed order: the layout is inflated and bound before any view is touched,
     * entryType is read before the methods that branch on it, and the receiver is registered once
     * the views exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_vip_buy);
        ButterKnife.bind(this);
        context = this;
        // Arms the one-time ad offer that onBackPressed checks.
        adPending = true;
        // Must precede initViews and the tracking calls below, which all branch on entryType.
        entryType = getIntent().getStringExtra("type_key");
        initViews();
        initLayoutSizes();
        initLongClickListener();
        // Shows prices at once if billing has already loaded an inventory; otherwise the
        // "home_google_play_up" or "ad_up" broadcasts trigger a later refresh.
        refreshState();
        registerActionReceiver();
        // Show events are sent once per creation: one through Umeng and one through
        // AnalyticsTracker as step 0.
        trackEvent("SUBSCRIBE_SHOW", "");
        trackSubscribeStep(0);
        initCountdown();
        // Stores false for the VIP badge flag once this screen has been opened.
        UserPrefs.setShowVipBadge(context, false);
    }

    /**
     * Counts down 24 * 60 * 60 * 1000 = 86,400,000 ms. Nothing saves the remaining time, so each
     * new creation restarts from 24 hours.
     */
    private void initCountdown() {
        cdvVipKeepTime.start(24 * 60 * 60 * 1000);
    }

    /**
     * Sends one Umeng event whose label is a fixed name for the entry type with extra appended and
     * no separator. For example, "ex1080p" with "purchase_time:1Months" gives
     * "export_1080ppurchase_time:1Months". Nothing is sent when Umeng is disabled, when entryType
     * is null, or for any type not listed.
     */
    private void trackEvent(String action, String extra) {
        if (!VideoEditorApplication.getInstance().isUmengEnabled()) {
            return;
        }
        if (entryType != null) {
            if (entryType.equalsIgnoreCase("home_vip")) {
                MobclickAgent.onEvent(context, action, "home" + extra);
            } else if (entryType.equalsIgnoreCase("ex1080p")) {
                MobclickAgent.onEvent(context, action, "export_1080p" + extra);
            } else if (entryType.equalsIgnoreCase("exgif")) {
                MobclickAgent.onEvent(context, action, "export_gif" + extra);
            } else if (entryType.equalsIgnoreCase("mosaic")) {
                MobclickAgent.onEvent(context, action, "mosaic" + extra);
            } else if (entryType.equalsIgnoreCase("promaterials")) {
                MobclickAgent.onEvent(context, action, "pro_materials" + extra);
            } else if (entryType.equalsIgnoreCase("watermaker")) {
                MobclickAgent.onEvent(context, action, "watermaker" + extra);
            }
        }
    }

    /**
     * Adds a long-press on the banner for consuming test purchases. Returning false leaves the
     * long press unconsumed.
     */
    private void initLongClickListener() {
        ivGoogleVip.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Works only in debug builds or with test mode switched on; in any other build the
                // long press does nothing.
                if (Tools.isDebugBuild(context) || UserPrefs.isTestModeEnabled(context)) {
                    if (inventory != null) {
                        ToastUtil.show("商品消耗 = " + inventory.getPurchaseMap().size(), 1);
                        // Consumes each owned purchase whose sku is in CONSUMABLE_SKUS, so that
                        // product can be bought again. The toast shows how many purchases the
                        // inventory holds before any are consumed.
                        for (int i = 0; i <BillingManager.CONSUMABLE_SKUS.length; i++) {
                            if (inventory.getPurchaseMap().containsKey(BillingManager.CONSUMABLE_SKUS[i])){
                                BillingManager.getInstance()
                                        .consumePurchase((Purchase) inventory.getPurchaseMap().get(BillingManager.CONSUMABLE_SKUS[i]));
                            }
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Returns true after showing the unavailable dialog when there is no network or Google Play is
     * unavailable. Callers return on true, so no purchase starts in that state.
     */
    private boolean showDialogIfNeeded() {
        if (!NetworkUtil.isNetworkConnected(context) || !VideoEditorApplication.isGooglePlayAvailable()) {
            showVipDialog();
            return true;
        }
        return false;
    }

    /**
     * Screens opened from anywhere but "home_vip" show the subhead and a different free-trial
     * text, and the five known types also set a matching title and banner. Other types keep the
     * title and banner from the layout. The home entry hides the subhead.
     */
    private void initViews() {
        if (!entryType.equals("home_vip")) {
            tvVipSubhead.setVisibility(View.VISIBLE);
            tvGoogleFreeTrial.setText(getString(R.string.string_vip_privilege_free));
            if (entryType.equalsIgnoreCase("ex1080p")) {
                tvVipTitle.setText(R.string.export_1080p);
                ivGoogleVip.setBackgroundResource(R.drawable.bg_vipbanner_1080p);
            } else if (entryType.equalsIgnoreCase("exgif")) {
                tvVipTitle.setText(R.string.export_gif);
                ivGoogleVip.setBackgroundResource(R.drawable.bg_vipbanner_gifexport);
            } else if (entryType.equalsIgnoreCase("promaterials")) {
                tvVipTitle.setText(R.string.materials_10000);
                ivGoogleVip.setBackgroundResource(R.drawable.bg_vipbanner_materials);
            } else if (entryType.equalsIgnoreCase("watermaker")) {
                tvVipTitle.setText(R.string.no_watermark);
                ivGoogleVip.setBackgroundResource(R.drawable.bg_vipbanner_nowatermark);
            } else if (entryType.equalsIgnoreCase("mosaic")) {
                tvVipTitle.setText(R.string.pixelate);
                ivGoogleVip.setBackgroundResource(R.drawable.bg_vipbanner_pixelate);
            }
        } else {
            tvVipSubhead.setVisibility(View.GONE);
            tvGoogleFreeTrial.setText(getString(R.string.string_vip_privilege_free_new));
        }

        // Sets up the benefit strip as a horizontal list with dividers, then sets the adapter and
        // starts scrolling.
        VipAtuoPollAdapter vipAutoPollAdapter = new VipAtuoPollAdapter(this, vipIcons, vipTexts);
        rvVipAutoPoll.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false));
        rvVipAutoPoll.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL));
        rvVipAutoPoll.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // getItemOffsets runs for every child, so each item gets the same right gap, sized
                // from the vip_1_text_margin_top dimension.
                outRect.right = context.getResources()
                        .getDimensionPixelSize(R.dimen.vip_1_text_margin_top);
            }
        });

        rvVipAutoPoll.setAdapter(vipAutoPollAdapter);
        rvVipAutoPoll.startPoll();
    }

    /**
     * Widths are unknown until the first layout pass, so both resizes are deferred to global
     * layout listeners.
     */
    private void initLayoutSizes() {

        LogUtil.info("GoogleVipBuyActivity", "---------mScreenHeight==" + DensityUtil.getScreenHeight(this));

        final ViewGroup.LayoutParams params = ivGoogleVip.getLayoutParams();
        ivGoogleVip.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first because setLayoutParams below starts a new layout pass,
                        // which would otherwise call this listener again.
                        ivGoogleVip.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = ivGoogleVip.getWidth();
                        LogUtil.info("GoogleVipBuyActivity",
                                "params1==" + ivGoogleVip.getWidth());
                        // Keeps the banner at a 9:4 ratio. For example, a width of 1080 px gives
                        // 1080 * 4 / 9 = 480 px high.
                        int expectHeight = ivGoogleVip.getWidth() * 4 / 9;
                        params.height = expectHeight;
                        ivGoogleVip.setLayoutParams(params);
                    }
                });

        final ViewGroup.LayoutParams params2 = rlPurchaseMonth.getLayoutParams();
        gvMonthBg.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        rlPurchaseMonth.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int width = rlPurchaseMonth.getWidth();
                        // Multiplies before dividing so the integer result keeps precision: a 1080
                        // px wide button gets 1080 * 190 / 960 = 213 px (213.75 rounded down).
                        int expectHeight = width * 190 / 960;
                        params2.height = expectHeight;
                        rlPurchaseMonth.setLayoutParams(params2);
                        rlPurchaseMonth.setLayoutParams(params2);
                    }
                });
    }

    /**
     * Logs its Umeng event directly without the isUmengEnabled check that trackEvent applies, then
     * shows the unavailable dialog, creating it only on the first call.
     */
    private void showVipDialog() {
        MobclickAgent.onEvent(context, "PURCHASE_SHOW_INITIATE_WINDOW", "主订阅页面");
        if (purchaseDialog == null) {
            purchaseDialog = DialogUtil.createUnavailableDialog(context, true, null, null, null);
        }
        purchaseDialog.show();
    }

    /**
     * 开始购买
     */
    private void startPurchase(String productId,String producType) {
        // Hands this activity, a result handler, the product id and the "subs" type to
        // BillingManager. The handler only shows toasts, for 1001 (init failure) and 1 (success).
        // Granting VIP happens in onActivityResult.
        BillingManager.getInstance()
                .purchase(this, new Handler() {
                    // new Handler() is created here on the main thread, so these toasts are
                    // delivered on its looper.
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        LogUtil.d("googleplay", msg.what + "");
                        switch (msg.what) {
                            case 1001:
                                ToastUtil.show("Google Play init failed,please try it again", 1);
                                break;
                            case 1:
                                ToastUtil.show("Google Play success", 1);
                                break;
                            default:
                                break;
                        }
                    }
                }, productId,producType);
    }

    /**
     * 刷新底栏按钮的文字和点击打开的活页面状态
     */
    private void refreshState() {
        // updatePrices must run first because it stores the inventory that updatePurchaseStatus
        // checks for null.
        updatePrices();
        updatePurchaseStatus();
    }

    private void updatePrices() {
        // Re-read on every refresh, so an inventory loaded after onCreate is picked up by the next
        // broadcast-driven refresh.
        inventory = BillingManager.getInstance().inventory;
        if (inventory == null) {
            return;
        }

        // 获取提交上来的数据
        String vipPricesJson = UserPrefs.getVipPriceConfig(context);
        AdResponse vipPrice = null;
        if (!TextUtils.isEmpty(vipPricesJson)) {
            //解析数据
            Gson gson = new Gson();
            // The stored price config is parsed as an AdResponse; an empty string skips parsing
            // and leads to the all-defaults branch below.
            vipPrice = gson.fromJson(vipPricesJson, AdResponse.class);
        }
        if (vipPrice != null) {
            // An empty week id means year mode: month and year ids come from the config, falling
            // back to defaults. For example, a config with no week id and year "videoshow.year2.3"
            // gives weeklyPlan false and yearProductId "videoshow.year2.3". yearProductId is left
            // as it was in week mode.
            if (TextUtils.isEmpty(vipPrice.getOrdinaryWeek())) {
                weeklyPlan=false;
                monthProductId =
                        TextUtils.isEmpty(vipPrice.getOrdinaryMonth()) ? "videoshow.month1.3"
                                : vipPrice.getOrdinaryMonth();
                yearProductId =
                        TextUtils.isEmpty(vipPrice.getOrdinaryYear()) ? "videoshow.year1.3"
                                : vipPrice.getOrdinaryYear();
            }else {
                weeklyPlan=true;
                // This is the branch where the week id is not empty, so the config value is always
                // the one chosen.
                weekProductId =TextUtils.isEmpty(vipPrice.getOrdinaryWeek()) ? "videoshow.week1.3"
                        : vipPrice.getOrdinaryWeek();
                monthProductId =
                        TextUtils.isEmpty(vipPrice.getOrdinaryMonth()) ? "videoshow.month1.3"
                                : vipPrice.getOrdinaryMonth();
            }
        } else {
            weeklyPlan=false;
            monthProductId ="videoshow.month1.3";
            yearProductId = "videoshow.year1.3";
        }

        // The price is shown only when the inventory's sku is one of the three listed ids for that
        // plan; otherwise tvYearWeekPrice keeps its previous text. The month button's price is not
        // written here.
        if (!weeklyPlan) {
            SkuDetails skuYearDetails = inventory.getSkuDetails(yearProductId);
            if (skuYearDetails != null) {
                // 防止服务器下发的sku id不对
                if (skuYearDetails.getSku().equals("videoshow.year1.3")
                        || skuYearDetails.getSku().equals("videoshow.year2.3")
                        || skuYearDetails.getSku().equals("videoshow.year3.3")) {
                    tvYearWeekPrice.setText(skuYearDetails.getCurrency() + " " + skuYearDetails.getPrice());
                }
            }
        }else {
            SkuDetails skuWeekDetails = inventory.getSkuDetails(weekProductId);
            if (skuWeekDetails != null) {
                // 防止服务器下发的sku id不对
                if (skuWeekDetails.getSku().equals("videoshow.week1.3")
                        || skuWeekDetails.getSku().equals("videoshow.week2.3")
                        || skuWeekDetails.getSku().equals("videoshow.week3.3")) {
                    tvYearWeekPrice.setText(skuWeekDetails.getCurrency() + " " + skuWeekDetails.getPrice());
                }
            }
        }

        if (weeklyPlan){
            tvVipTimeYearWeek.setText(getString(R.string.weekly));
        }else {
            // For country code "jp" no space goes between "12" and the months text; every other
            // country gets "12 " followed by the text.
            String country = AppVersionUtil.getCountryCode().toLowerCase().trim();
            if (country.equals("jp")) {
                tvVipTimeYearWeek.setText("12" + getString(R.string.months));
            } else {
                tvVipTimeYearWeek.setText("12 " + getString(R.string.months));
            }
        }
    }

    /**
     * Returns while inventory is null even when the device already records a subscription, so the
     * success state appears only after billing has loaded an inventory.
     */
    private void updatePurchaseStatus(){
        if (inventory == null) {
            return;
        }
        // 已购买时显示购买成功
        if (DeviceUtil.isForeverVip(context)
                || DeviceUtil.isSubscribed(context)) {
            showPurchaseSuccess();
        }
    }

    /**
     * Hides the whole buy area and shows the success text, with the app name filled into the
     * string's format slot.
     */
    private void showPurchaseSuccess() {
        llVipBuy.setVisibility(View.GONE);
        tvVipBuySuccess.setVisibility(View.VISIBLE);
        String buySuccess = String
                .format(getString(R.string.string_vip_for_three_success),
                        activityContext.getResources()
                                .getString(com.aiming.mdt.R.string.app_name));
        tvVipBuySuccess.setText(buySuccess);
    }

    /**
     * 注册广播
     */
    private void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("home_google_play_up");
        filter.addAction("ad_up");
        filter.addAction("download_pro_material");
        filter.addAction("download_remove_water");
        filter.addAction("download_export_1080p");
        filter.addAction("download_export_gif");
        filter.addAction("download_export_mosaic");

        filter.addAction("download_voice_effects");
        filter.addAction("download_use_10_effects");
        filter.addAction("download_face_pro");
        filter.addAction("download_4k_pro");
        filter.addAction("download_adjust");
        filter.addAction("download_scroll_text");
        filter.addAction("download_custom_water");
        filter.addAction("download_pip");
        filter.addAction("download_custom_cover");
        filter.addAction("ad_download_to_gp");
        filter.addAction("close_pro_material_screen_ad");
        context.registerReceiver(actionReceiver, filter);
    }

    /**
     * When the user is not subscribed, an ad is still pending and the entry is neither "home_vip"
     * nor "watermaker", the first back press shows an ad dialog instead of leaving.
     * super.onBackPressed is never called; leaving always goes through
     * VideoEditorApplication.finishActivity.
     */
    @Override
    public void onBackPressed() {
        if (!DeviceUtil.isSubscribed(context) && adPending && !entryType.equalsIgnoreCase("home_vip")
                && !entryType.equalsIgnoreCase("watermaker")
        ) {
            adDialog = DialogAdUtils.toggleAdDialog(context, new AdDiaLogListener() {
                @Override
                public void onShowDialogFail(String adKey) {
                    // If the ad cannot be shown, the screen closes at once rather than waiting for
                    // another back press.
                    adPending = false;
                    VideoEditorApplication.finishActivity((Activity) context);
                }

                @Override
                public void onShowAd(String adKey) {

                }

                @Override
                public void onDialogDismiss(String adKey) {
                    // On dismissal, the ad handle matching the key reloads its ad; keys outside
                    // these four do nothing.
                    if (adKey.equals("ex1080p")) {
                        ExportAdHandle.getInstance().onUpdateAd();
                    } else if (adKey.equals("promaterials")) {
                        MaterialProAdHandle.getInstance().onUpdateAd();
                    } else if (adKey.equals("mosaic")) {
                        ExportMosaicAdHandle.getInstance().onUpdateAd();
                    } else if (adKey.equals("exgif")) {
                        ExportGifAdHandle.getInstance().onUpdateAd();
                    }
                }
            }, null, entryType, "");
            // toggleAdDialog may return null; adPending is still cleared below, so the next back
            // press finishes the activity.
            if (adDialog != null) {
                adDialog.show();
            }
            adPending = false;
        } else {
            VideoEditorApplication.finishActivity((Activity) context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; the catch keeps that from
        // crashing teardown.
        try {
            context.unregisterReceiver(actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The ad dialog is dismissed only when the activity is finishing, so its window is not
        // left attached to a destroyed activity.
        if (isFinishing()) {
            if (adDialog != null && adDialog.isShowing()) {
                adDialog.dismiss();
                adDialog = null;
            }
        }
    }

    // 广播
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Every branch runs inside this try, so a null action, which makes the String switch
            // throw, or a failure in a dialog call is only printed.
            try {
                switch (intent.getAction()) {
                    case "home_google_play_up":
                    case "ad_up":
                        LogUtil.d("googletest", "UP_NEW_IMG==AD_UP_LIST_ITEM");
                        // Routes the refresh through refreshHandler with what 0, the only code its
                        // callback acts on.
                        refreshHandler.sendEmptyMessage(0);
                        break;
                    // Closes any ad dialog and shows a download-success dialog. The dialog is kept
                    // in downloadDialog so that a later download_* broadcast can close it.
                    case "ad_download_to_gp":
                        if (adDialog != null && adDialog.isShowing()) {
                            adDialog.dismiss();
                        }
                        String backshowMsg = String
                                .format(getString(R.string.gp_down_success_dialog_3),
                                        context.getResources()
                                                .getString(com.aiming.mdt.R.string.app_name));
                        downloadDialog = DialogUtil.showDownloadSuccessDialog(GoogleVipBuyActivity.this.context,
                                getString(R.string.gp_down_success_dialog_title), backshowMsg, true,
                                false, "back_show");
                        break;
                    // Updates the material screen ad, shows a toast and closes this screen.
                    case "close_pro_material_screen_ad":
                        MaterialProAdHandle.getInstance().onUpdateAdScreen();
                        ToastUtil.showDefault(getString(R.string.toast_finish_ad));
                        finish();
                        break;
                    // All of these download actions just close the download-success dialog if it
                    // is showing.
                    case "download_pro_material":
                    case "download_remove_water":
                    case "download_export_1080p":
                    case "download_export_gif":
                    case "download_export_mosaic":
                    case "download_voice_effects":
                    case "download_use_10_effects":
                    case "download_face_pro":
                    case "download_4k_pro":
                    case "download_custom_water":
                    case "download_pip":
                    case "download_custom_cover":
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            downloadDialog.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the purchase flow result. Only requestCode 1001 is processed, and only RESPONSE_CODE
     * 0 counts as success. On success the INAPP_PURCHASE_DATA JSON is parsed, and the product id
     * together with purchaseState 0 chooses the tracking step, the stored VIP flag and the dialog
     * type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        context = this;
        // FALL BACK TO THE APPLICATION IF CONTEXT IS NULL
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }
        // QUIT IF NO RESPONSE IS RECEIVED
        if (null == data) {
            // A cancelled or empty result with no Intent ends here without logging a failure.
            return;
        }

        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
            String responseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            // CHECK IF RESULT IS OK
            if (responseCode == 0) {
                try {
                    // GET VALUES OF THE PURCHASE
                    JSONObject purchaseData = new JSONObject(responseData);
                    String productId = purchaseData.getString("productId");
                    int purchaseState = purchaseData.getInt("purchaseState");

                    // Passed to createVipSuccessDialog: 1 for month, 2 for year or week, 3 for
                    // permanent. It stays 1 if no branch below matches.
                    int subscribeStype = 1;//1月 2年或周 3永久

                    // The month family also accepts "videoshow.month.3", besides the ids numbered
                    // 1 to 3 that updatePrices can choose.
                    if ((productId.equals("videoshow.month.3")
                            || productId.equals("videoshow.month1.3")
                            || productId.equals("videoshow.month2.3")
                            || productId.equals("videoshow.month3.3"))
                            && purchaseState == 0) {
                        LogUtil.d("GoogleVipBuyActivity", "========购买成功========");
                        trackEvent("SUBSCRIBE_SHOW_CLICK_PURCHAS_SUCCESS",
                                "purchase_time:1Months");
                        trackSubscribeStep(4);
                        subscribeStype=1;

                        // Storing the subscribed flag before the checks below lets the "ad_up"
                        // broadcast fire and lets a later refreshState show the success state.
                        DeviceUtil.setSubscribed(context, true);
                    } else if ((productId.equals("videoshow.year.3") ||
                            productId.equals("videoshow.year1.3")
                            || productId.equals("videoshow.year2.3")
                            || productId.equals("videoshow.year3.3"))
                            && purchaseState == 0) {
                        LogUtil.d("GoogleVipBuyActivity", "========购买成功========");
                        trackEvent("SUBSCRIBE_SHOW_CLICK_PURCHAS_SUCCESS",
                                "purchase_time:12Months");
                        trackSubscribeStep(5);
                        subscribeStype=2;
                        DeviceUtil.setSubscribed(context, true);
                    } else if ((productId.equals("videoshow.week1.3") ||
                            productId.equals("videoshow.week2.3")
                            || productId.equals("videoshow.week3.3"))
                            && purchaseState == 0){
                        LogUtil.d("GoogleVipBuyActivity", "========购买成功========");
                        trackEvent("SUBSCRIBE_SHOW_CLICK_PURCHAS_SUCCESS",
                                "purchase_time:12Months");
                        trackSubscribeStep(8);
                        subscribeStype=2;
                        DeviceUtil.setSubscribed(context, true);
                    }else if (productId.equals("videoshow.vip.1")
                            && purchaseState == 0) {
                        LogUtil.d("GoogleVipBuyActivity", "========永久购买成功========");
                        trackEvent("SUBSCRIBE_SHOW_CLICK_PURCHAS_SUCCESS",
                                "purchase_time:Foreve");
                        trackSubscribeStep(6);
                        subscribeStype=3;
                        DeviceUtil.setForeverVip(context, true);
                    }

                    // showPurchaseSuccess and the success dialog both run after the whole branch
                    // chain has finished.
                    showPurchaseSuccess();
                    // Showing a dialog on a finishing or destroyed activity would fail, so the
                    // success dialog is skipped in that case.
                    if (!isFinishing() && !VideoEditorApplication.isActivityDestroyed(this)) {
                        Dialog rateDialog = DialogUtil.createVipSuccessDialog(this, subscribeStype, 1, null);
                        rateDialog.show();
                    }

                    // Once either flag is set, "ad_up" is broadcast; this activity's own receiver
                    // also gets it and refreshes. A watermark entry additionally posts
                    // "ad_remove_water" on EventBus.
                    if (DeviceUtil.isSubscribed(context)
                            || DeviceUtil.isForeverVip(context)) {
                        LogUtil.d("GoogleVipBuyActivity", "AD_UP_LIST_ITEM");
                        Intent intent = new Intent("ad_up");
                        if (entryType != null && entryType.equalsIgnoreCase("watermaker")) {
                            EventBus.getDefault().post("ad_remove_water");
                        }
                        context.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    // Reached when the purchase data is missing, is not valid JSON or lacks
                    // productId or purchaseState. A watermark entry reports
                    // "ad_remove_water_failed" and closes the screen.
                    e.printStackTrace();
                    // 去除水印失败
                    if (entryType != null && entryType.equalsIgnoreCase("watermaker")) {
                        EventBus.getDefault().post("ad_remove_water_failed");
                        finish();
                    }
                    LogUtil.d("GoogleVipBuyActivity", "====e====Failed to purchase========");
                    // purchaseType picks the failure event name; the label says the purchase data
                    // could not be parsed.
                    if (purchaseType == 0) {
                        MobclickAgent.onEvent(context, "SUB_PAGE_SUBSCRIBE_MONTH_FAIL",
                                "主订阅页面:Failed to parse purchase data.");
                    } else if (purchaseType == 1) {
                        MobclickAgent.onEvent(context, "SUB_PAGE_SUBSCRIBE_YEAR_FAIL",
                                "主订阅页面:Failed to parse purchase data.");
                    } else if (purchaseType == 3) {
                        MobclickAgent.onEvent(context, "SUB_PAGE_PURCHASE_FAIL",
                                "主订阅页面:Failed to parse purchase data.");
                    }
                }

            } else {
                // 去除水印失败
                if (entryType != null && entryType.equalsIgnoreCase("watermaker")) {
                    EventBus.getDefault().post("ad_remove_water_failed");
                    finish();
                }

                if (purchaseType == 0) {
                    // Only the month failure label carries resultCode and responseCode; the other
                    // two use a fixed text.
                    MobclickAgent.onEvent(context, "SUB_PAGE_SUBSCRIBE_MONTH_FAIL",
                            "主订阅页面-resultCode:" + resultCode + "==responseCode:" + responseCode);
                } else if (purchaseType == 1) {
                    MobclickAgent.onEvent(context, "SUB_PAGE_SUBSCRIBE_YEAR_FAIL",
                            "主订阅页面:Failed to parse purchase data.");
                } else if (purchaseType == 3) {
                    MobclickAgent.onEvent(context, "SUB_PAGE_PURCHASE_FAIL",
                            "主订阅页面:Failed to parse purchase data.");
                }
            }
        }

    }

    /**
     * 设置订阅的打点
     *
     * @param step
     *            0 ：订阅界面初次显示 1：点击月订阅 2 年订阅 3 永久选择 4：月度订阅成功 5：全年订阅
     *            6：永久订阅成功 7 点击周订阅 8 周订阅成功
     */
    private void trackSubscribeStep(int step) {
        // Sends one AnalyticsTracker event named from the entry type and step; null, unknown types
        // and steps outside 0 to 8 send nothing. Names read SUBSCRIBE_SHOW_, SUBSCRIBE_CLICK_
        // (step 1 uses "FERR") or SUBSCRIBE_SUCCESS_ followed by the entry label. For example,
        // "home_vip" with step 5 sends "SUBSCRIBE_SUCCESS_home_12months".
        if (entryType != null) {
            if (entryType.equalsIgnoreCase("home_vip")) {
                if (step == 0) {
                    // 订阅界面显示
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SHOW_home", "订阅界面");
                } else if (step == 1) {
                    // 月订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_FERR_home", "订阅界面");
                } else if (step == 2) {
                    // 年订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_YEAR_home", "订阅界面");
                } else if (step == 3) {
                    // 终身订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_FOREVER_home", "订阅界面");
                } else if (step == 4) {
                    // 月订阅成功
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SUCCESS_home_1month", "订阅界面");
                } else if (step == 5) {
                    // 年订阅成功
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SUCCESS_home_12months", "订阅界面");
                } else if (step == 6) {
                    // 永久订阅成功
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SUCCESS_home_Forever", "订阅界面");
                } else if (step == 7) {
                    // 周订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_WEEK_home", "订阅界面");
                } else if (step == 8) {
                    // 周订阅成功
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SUCCESS_home_week", "订阅界面");
                }
            } else if (entryType.equalsIgnoreCase("ex1080p")) {
                // "ex1080p" uses the label "export_1080p", the same label trackEvent uses.
                if (step == 0) {
                    // 订阅界面显示
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SHOW_export_1080p", "订阅界面");
                } else if (step == 1) {
                    // 月订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_FERR_export_1080p", "订阅界面");
                } else if (step == 2) {
                    // 年订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_YEAR_export_1080p", "订阅界面");
                } else if (step == 3) {
                    // 终身订阅点击
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_CLICK_FOREVER_export_1080p", "订阅界面");
                } else if (step == 4) {
                    // 月订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_export_1080p_1month", "订阅界面");
                } else if (step == 5) {
                    // 年订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_export_1080p_12months", "订阅界面");
                } else if (step == 6) {
                    // 永久订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_export_1080p_Forever", "订阅界面");
                } else if (step == 7) {
                    // 周订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_WEEK_export_1080p", "订阅界面");
                } else if (step == 8) {
                    // 周订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_export_1080p_week", "订阅界面");
                }
            } else if (entryType.equalsIgnoreCase("exgif")) {
                // "exgif" uses the label "export_gif"; step 8, for example, sends
                // "SUBSCRIBE_SUCCESS_export_gif_week".
                if (step == 0) {
                    // 订阅界面显示
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SHOW_export_gif", "订阅界面");
                } else if (step == 1) {
                    // 月订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_FERR_export_gif", "订阅界面");
                } else if (step == 2) {
                    // 年订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_YEAR_export_gif", "订阅界面");
                } else if (step == 3) {
                    // 终身订阅点击
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_CLICK_FOREVER_export_gif", "订阅界面");
                } else if (step == 4) {
                    // 月订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_export_gif_1month", "订阅界面");
                } else if (step == 5) {
                    // 年订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_export_gif_12months", "订阅界面");
                } else if (step == 6) {
                    // 永久订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_export_gif_Forever", "订阅界面");
                } else if (step == 7) {
                    // 周订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_WEEK_export_gif", "订阅界面");
                } else if (step == 8) {
                    // 周订阅成功
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SUCCESS_export_gif_week", "订阅界面");
                }
            } else if (entryType.equalsIgnoreCase("mosaic")) {
                // "mosaic" keeps its own name as the label.
                if (step == 0) {
                    // 订阅界面显示
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SHOW_mosaic", "订阅界面");
                } else if (step == 1) {
                    // 月订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_FERR_mosaic", "订阅界面");
                } else if (step == 2) {
                    // 年订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_YEAR_mosaic", "订阅界面");
                } else if (step == 3) {
                    // 终身订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_FOREVER_mosaic", "订阅界面");
                } else if (step == 4) {
                    // 月订阅成功
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SUCCESS_mosaic_1month", "订阅界面");
                } else if (step == 5) {
                    // 年订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_mosaic_12months", "订阅界面");
                } else if (step == 6) {
                    // 永久订阅成功
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SUCCESS_mosaic_Forever", "订阅界面");
                } else if (step == 7) {
                    // 周订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_WEEK_mosaic", "订阅界面");
                } else if (step == 8) {
                    // 周订阅成功
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SUCCESS_mosaic_week", "订阅界面");
                }
            } else if (entryType.equalsIgnoreCase("promaterials")) {
                // "promaterials" uses the label "pro_materials".
                if (step == 0) {
                    // 订阅界面显示
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SHOW_pro_materials", "订阅界面");
                } else if (step == 1) {
                    // 月订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_FERR_pro_materials", "订阅界面");
                } else if (step == 2) {
                    // 年订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_YEAR_pro_materials", "订阅界面");
                } else if (step == 3) {
                    // 终身订阅点击
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_CLICK_FOREVER_pro_materials", "订阅界面");
                } else if (step == 4) {
                    // 月订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_pro_materials_1month", "订阅界面");
                } else if (step == 5) {
                    // 年订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_pro_materials_12months", "订阅界面");
                } else if (step == 6) {
                    // 永久订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_pro_materials_Forever", "订阅界面");
                } else if (step == 7) {
                    // 周订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_WEEK_pro_materials", "订阅界面");
                } else if (step == 8) {
                    // 周订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_pro_materials_week", "订阅界面");
                }
            } else if (entryType.equalsIgnoreCase("watermaker")) {
                // "watermaker" is labelled "watermark" here, while trackEvent keeps "watermaker".
                if (step == 0) {
                    // 订阅界面显示
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_SHOW_watermark", "订阅界面");
                } else if (step == 1) {
                    // 月订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_FERR_watermark", "订阅界面");
                } else if (step == 2) {
                    // 年订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_YEAR_watermark", "订阅界面");
                } else if (step == 3) {
                    // 终身订阅点击
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_CLICK_FOREVER_watermark", "订阅界面");
                } else if (step == 4) {
                    // 月订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_watermark_1month", "订阅界面");
                } else if (step == 5) {
                    // 年订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_watermark_12months", "订阅界面");
                } else if (step == 6) {
                    // 永久订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_watermark_Forever", "订阅界面");
                } else if (step == 7) {
                    // 周订阅点击
                    AnalyticsTracker.getInstance(context).trackEvent("SUBSCRIBE_CLICK_WEEK_watermark", "订阅界面");
                } else if (step == 8) {
                    // 周订阅成功
                    AnalyticsTracker.getInstance(context)
                            .trackEvent("SUBSCRIBE_SUCCESS_watermark_week", "订阅界面");
                }
            }
        }
    }

    /**
     * ButterKnife routes taps on the back, month, year-or-week and restore views here. Both
     * purchase branches return early, before setting purchaseType or tracking, when
     * showDialogIfNeeded shows the unavailable dialog.
     */
    @OnClick({ R.id.rl_back, R.id.rl_purchase_month, R.id.rl_purchase_year_week, R.id.rl_vip_restore })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                onBackPressed();
                break;
            case R.id.rl_purchase_month://月订阅
                if (showDialogIfNeeded()) {
                    return;
                }
                // Set before startPurchase so the failure paths in onActivityResult log the month
                // event.
                purchaseType = 0;
                trackEvent("SUBSCRIBE_SHOW_CLICK_PURCHAS_FREE", "");
                trackSubscribeStep(1);
                startPurchase(monthProductId, "subs");
                break;
            case R.id.rl_purchase_year_week://年订阅或周订阅
            if (showDialogIfNeeded()) {
                return;
            }

                // weeklyPlan, set by the last updatePrices, decides what this button buys: 2 and
                // the week id in week mode, or 1 and the year id otherwise.
                if (weeklyPlan){
                    purchaseType = 2;;
                    trackEvent("SUBSCRIBE_SHOW_CLICK_PURCHAS_WEEK", "");
                    trackSubscribeStep(7);
                    startPurchase(weekProductId, "subs");
                }else {
                    purchaseType = 1;
                    trackEvent("SUBSCRIBE_SHOW_CLICK_PURCHAS_YEAR", "");
                    trackSubscribeStep(2);
                    startPurchase(yearProductId, "subs");
                }

                break;
            case R.id.rl_vip_restore:
                // 无网络或者googleplay不可用是弹框提醒
                if (!NetworkUtil.isNetworkConnected(context) || !VideoEditorApplication.isGooglePlayAvailable()) {
                    showVipDialog();
                } else {
                    // 检查是否购买google商品
                    trackEvent("SUBSCRIBE_SHOW_CLICK_RESTORE", "");
                    // The progress dialog stays up until purchaseResultHandler receives the
                    // restore result.
                    progressDialog = ProgressDialog.show(context, "",
                            getString(R.string.remove_ads_checking));
                    BillingManager.getInstance().restorePurchases(purchaseResultHandler, this);
                }
                break;
            default:
                break;
        }
    }

    //恢复购买检查结果监听
    private Handler purchaseResultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // 检查看pro可用
                    ToastUtil.show(getString(R.string.remove_ads_checking_succeed), 1);
                    DeviceUtil.setSubscribed(context, true);
                    // With the flag now stored, refreshState shows the success state, provided
                    // BillingManager's inventory is not null.
                    refreshState();
                    break;
                case 1:
                    // A permanent purchase refreshes the screen without the success toast shown
                    // for code 0.
                    DeviceUtil.setForeverVip(context, true);
                    refreshState();
                    break;
                case 2:
                    ToastUtil.show(getString(R.string.remove_ads_checking_failed), 1);
                    break;
                case 100:
                    ToastUtil.show("Google Play init failed,please try it again", 1);
                    break;
            }
            return false;
        }
    });
}
