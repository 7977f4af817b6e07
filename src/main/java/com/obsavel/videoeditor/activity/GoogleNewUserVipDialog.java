/*
 * Shows a one-time promotional VIP screen that offers a monthly subscription, a yearly
 * subscription and a lifetime in-app purchase through BillingManager. onCreate binds the views,
 * sizes the layout from the screen height and wires the three purchase rows. It then fills prices
 * from the billing inventory and switches to a success layout if the user already holds VIP. A
 * purchase click starts BillingManager.purchase, and the result comes back through
 * onActivityResult, which sets the subscribed or lifetime flag in DeviceUtil, shows the success
 * state and broadcasts ad_up. A receiver registered in onCreate and removed in onDestroy posts
 * message 0 to the handler on ad_up or home_google_play_up, which reloads prices and VIP state on
 * the main thread.
 */
package com.obsavel.videoeditor.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.makerperf.videoeditor.R;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.billing.core.BillingManager;
import com.obsavel.billing.util.Inventory;
import com.obsavel.billing.util.SkuDetails;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.handle.MaterialProAdHandle;
import com.obsavel.videoeditor.analytics.AnalyticsTracker;
import com.obsavel.videoeditor.tool.DensityUtil;
import com.obsavel.videoeditor.tool.DeviceUtil;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.tool.ToastUtil;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.DialogUtil;
import com.obsavel.videoeditor.util.NetworkUtil;

import org.json.JSONObject;

/**
 * 新用户首次进入google play浮层
 */
public class GoogleNewUserVipDialog extends BaseActivity {
    /**
     * Set to this activity in onCreate and reassigned in onActivityResult; analytics calls, dialog
     * creation and receiver registration all use it, so it must be assigned before
     * registerAdReceiver runs.
     */
    private Context context;
    private RelativeLayout backLayout;//返回
    private RelativeLayout purchaseMonthLayout;//订阅月
    private RelativeLayout purchaseYearLayout;//订阅年
    private RelativeLayout purchaseForeverLayout;//永久会员
    private TextView yearPriceText;//年价格
    private TextView foreverPriceText;//永久价格
    private ImageView vipImage;//google vip图片
    private RelativeLayout vipBuyButtonLayout;//购买优惠大按钮
    private TextView halfYearText;
    private TextView yearText;//1年
    private TextView freeTrialText;//免费试用
    private TextView vipBuySuccessText;//购买成功提示
    private TextView successText;//800分辨正常提示
    /**
     * Holds the last clicked product: 0 monthly, 1 yearly, 3 lifetime. Only onActivityResult's
     * failure paths read it, to pick the analytics event name, so each click sets it before
     * purchase is called.
     */
    private int purchaseType = 0;//0月订阅1年订阅3永久会员
    private ImageView vipGuideImage;//引导图片
    private RelativeLayout dialogForOneLayout;//提示布局
    private RelativeLayout success800Layout;
    private ScrollView vipScrollView;
    /**
     * Cached from BillingManager by loadSkuDetails; refreshVipState returns early while it is
     * null.
     */
    private Inventory inventory;//sku数据
    //广告
    private Dialog downloadSuccessDialog = null;
    private Dialog gpDownloadDialog = null;
    /**
     * The field initializer runs while the activity is constructed on the main thread, so this
     * handler runs on the main looper and broadcast-triggered refreshes touch views on the UI
     * thread. Prices load first because refreshVipState depends on the inventory field that
     * loadSkuDetails assigns.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //刷新sku数据
                    loadSkuDetails();
                    //刷新购买成功布局状态
                    refreshVipState();
                    break;
            }
            // Returning false lets Handler.handleMessage run as well; the plain Handler's version
            // does nothing, so the value has no visible effect.
            return false;
        }
    });
    /**
     * Created lazily by showSubscribeDialog on first need and reused after that.
     */
    private Dialog mainSubscribeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gives the entry the same fade pair that onBackPressed applies on exit.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
        setContentView(R.layout.activity_google_new_user_vip_dialog);
        context = this;
        // initViews must run before initScreenLayout and setClickListeners, which dereference the
        // view fields it assigns; swapping them throws NullPointerException.
        initViews();
        initScreenLayout();
        //点击事件
        setClickListeners();
        //sku数据
        loadSkuDetails();
        //购买成功
        refreshVipState();
        //广告
        registerAdReceiver();
        // Clears the first-show flag as soon as the screen is built, so it reads false even if the
        // user leaves without buying.
        UserPrefs.setFirstInGoogleBuyVip(this, false);
        //埋点
        MobclickAgent.onEvent(context, "SUBSCRIBE_SHOW", "purchase_type:新用户订阅促销");
        AnalyticsTracker.getInstance(context).logEvent("SUBSCRIBE_SHOW_firstshow", "促销界面");


    }

    /**
     * 初始地屏幕
     */
    private void initScreenLayout() {
        int mScreenHeight = DensityUtil.getScreenHeight(this);
        LogUtil.info("GoogleNewUserVipDialog", "---------mScreenHeight==" + mScreenHeight);
        ViewGroup.LayoutParams params = dialogForOneLayout.getLayoutParams();
        // Only an exact 800-pixel screen height gets the shorter dialog and smaller price text.
        // With integer division, 800*5/6 gives 666; any other height, e.g. 1920, gets 1920*3/4 =
        // 1440.
        if (mScreenHeight == 800) {
            params.height = mScreenHeight * 5 / 6;
            //订阅价格
            yearPriceText.setTextSize(14);
            halfYearText.setTextSize(10);
            foreverPriceText.setTextSize(14);
            yearText.setTextSize(10);
        } else {
            params.height = mScreenHeight * 3 / 4;
        }
        dialogForOneLayout.setLayoutParams(params);
        final ViewGroup.LayoutParams imageLayoutParams = vipImage.getLayoutParams();
        // The image width is 0 until layout, so the height is set from a global layout listener.
        // Removing the listener first makes it run once; otherwise setLayoutParams would request a
        // new layout and trigger it again.
        vipImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        vipImage.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        vipImage.getWidth();
                        LogUtil.info("GoogleNewUserVipDialog", "params1==" + vipImage.getWidth());
                        // Keeps a 9:4 width-to-height ratio, e.g. a 1080 px wide image becomes
                        // 1080*4/9 = 480 px tall.
                        imageLayoutParams.height = vipImage.getWidth() * 4 / 9;
                        vipImage.setLayoutParams(imageLayoutParams);
                    }
                });
        // Each row is one fifteenth of the screen height, e.g. 1920/15 = 128 px or 800/15 = 53 px.
        // The same LayoutParams instance is set on all three rows, so they share it and a later
        // change to one row's params changes the others.
        ViewGroup.LayoutParams itemParams = purchaseYearLayout.getLayoutParams();
        itemParams.height = mScreenHeight / 15;
        purchaseYearLayout.setLayoutParams(itemParams);
        purchaseForeverLayout.setLayoutParams(itemParams);
        purchaseMonthLayout.setLayoutParams(itemParams);
    }

    private void setClickListeners() {
        //返回
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //订阅月
        purchaseMonthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each purchase row needs both a network connection and available billing;
                // otherwise it opens the shared purchase-unavailable dialog instead of starting a
                // purchase.
                if (NetworkUtil.isNetworkConnected(context) &&
                        VideoEditorApplication.isBillingAvailable()) {
                    AnalyticsTracker.getInstance(context).logEvent("SUBSCRIBE_CLICK_FERR_firstshow", "促销界面");
                    purchaseType = 0;
                    // The product ids used here must match the ones loadSkuDetails prices and
                    // onActivityResult compares against; subs marks the two subscriptions and
                    // inapp marks the lifetime item.
                    purchase("videoshow.month.3", "subs");

                } else {
                    showSubscribeDialog();
                }
            }
        });

        //年
        purchaseYearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkConnected(context) &&
                        VideoEditorApplication.isBillingAvailable()) {
                    purchaseType = 1;
                    MobclickAgent.onEvent(context, "SUBSCRIBE_SHOW_CLICK_PURCHAS_YEAR", "促销界面");
                    AnalyticsTracker.getInstance(context).logEvent("SUBSCRIBE_CLICK_YEAR_firstshow", "促销界面");
                    purchase("videoshow.year.new", "subs");
                } else {
                    showSubscribeDialog();
                }
            }
        });
        //永久
        purchaseForeverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isNetworkConnected(context) &&
                        VideoEditorApplication.isBillingAvailable()) {
                    purchaseType = 3;
                    MobclickAgent.onEvent(context, "SUBSCRIBE_SHOW_CLICK_PURCHAS_FOREVER", "促销界面");
                    AnalyticsTracker.getInstance(context).logEvent("SUBSCRIBE_CLICK_FOREVER_firstshow", "促销界面");
                    purchase("videoshow.vip.new1", "inapp");
                } else {
                    showSubscribeDialog();
                }
            }
        });
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        purchaseYearLayout = (RelativeLayout) findViewById(R.id.rl_purchase_year);
        purchaseMonthLayout = (RelativeLayout) findViewById(R.id.rl_purchase_month);
        purchaseForeverLayout = (RelativeLayout) findViewById(R.id.rl_purchase_forever);
        yearPriceText = (TextView) findViewById(R.id.tv_year_price);
        foreverPriceText = (TextView) findViewById(R.id.tv_forever_price);
        vipImage = (ImageView) findViewById(R.id.iv_google_vip);
        vipBuyButtonLayout = (RelativeLayout) findViewById(R.id.rl_vip_buy_btn);
        halfYearText = (TextView) findViewById(R.id.tv_vip_time_half_year);
        yearText = (TextView) findViewById(R.id.tv_vip_time_year);
        freeTrialText = (TextView) findViewById(R.id.tv_google_free_trial);
        vipBuySuccessText = (TextView) findViewById(R.id.tv_vip_buy_success);
        successText = (TextView) findViewById(R.id.tv_success);
        // The same formatted success message fills both the normal success text and the 800-pixel
        // success layout, so whichever state showVipSuccessState picks shows it.
        String msg = String.format(getString(R.string.string_vip_for_three_success),
                activityContext.getResources().getString(com.aiming.mdt.R.string.app_name));
        vipBuySuccessText.setText(msg);
        successText.setText(msg);
        vipGuideImage = (ImageView) findViewById(R.id.iv_google_vip_guide);
        dialogForOneLayout = (RelativeLayout) findViewById(R.id.rl_vip_dialog_for_one);
        success800Layout = (RelativeLayout) findViewById(R.id.rl_success_800);
        vipScrollView = (ScrollView) findViewById(R.id.sl_vip);
        //设置免费
        freeTrialText.setText(getString(R.string.free) + getString(R.string.trial));
        //设置12个月

        if (AppVersionUtil.getCountryCode().toLowerCase().trim().equals("jp")) {
            halfYearText.setText("12" + getString(R.string.months));
        } else {
            halfYearText.setText("12 " + getString(R.string.months));
        }
    }

    /**
     * Reached when the network or billing check fails; the dialog is built on the first tap and
     * shown again on later ones.
     */
    private void showSubscribeDialog() {
        MobclickAgent.onEvent(context, "PURCHASE_SHOW_INITIATE_WINDOW", "主订阅页面");
        if (mainSubscribeDialog == null) {
            mainSubscribeDialog = DialogUtil.createPurchaseUnavailableDialog(context, true, null, null, null);
        }
        mainSubscribeDialog.show();
    }

    /**
     * 购买商品或订阅
     */
    private void purchase(String productId, String productType) {
        // The anonymous Handler binds to the calling thread's looper, the main thread here since
        // purchase is only called from click listeners. Every message is logged; only 1 (success
        // toast) and 1001 (init-failed toast) get a response. No entitlement flag is set here;
        // onActivityResult does that.
        BillingManager.getInstance().purchase(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogUtil.debug("googleplay", "" + msg.what);
                switch (msg.what) {
                    case 1: {
                        ToastUtil.showToastWithDuration("购买成功", Toast.LENGTH_LONG);
                        break;
                    }
                    case 1001: {
                        String string = "Google Play init failed,please try it again";
                        ToastUtil.showToastWithDuration(string, Toast.LENGTH_LONG);
                        break;
                    }
                }
            }
        }, productId, productType);
    }

    /**
     * 获取google sku数据
     */
    private void loadSkuDetails() {
        // Reads the shared inventory from BillingManager; while it is null the price texts keep
        // whatever text they already had and refreshVipState also skips.
        inventory = BillingManager.getInstance().inventory;
        if (inventory == null) {
            return;
        }
        inventory.getSkuDetails("videoshow.month.3");
        //年
        SkuDetails purchaseYear = inventory.getSkuDetails("videoshow.year.new");
        if (purchaseYear != null) {
            yearPriceText.setText(purchaseYear.getPrice() + " " + purchaseYear.getPriceDetail());
        }
        //永久
        SkuDetails purchaseForever = inventory.getSkuDetails("videoshow.vip.new1");
        if (purchaseForever != null) {
            foreverPriceText.setText(purchaseForever.getPrice() + " " + purchaseForever.getPriceDetail());
        }

        inventory = BillingManager.getInstance().inventory;
    }


    /**
     * 刷新vip购买成功布局状态
     */
    private void refreshVipState() {
        // Returns early while inventory is null, even when DeviceUtil already marks the user as
        // VIP; the success state then appears only after a later message 0 finds the inventory.
        if (inventory == null) {
            return;
        }
        // Either a lifetime purchase or a subscription counts as VIP.
        if (DeviceUtil.isLifetimeVip(context) || DeviceUtil.isSubscribed(context)) {
            showVipSuccessState();
            return;
        }
    }

    /**
     * Hides the buy button and the guide image. On a screen exactly 800 pixels high the whole
     * scroll view is swapped for the compact success layout; on any other height only the success
     * text is made visible inside the existing layout.
     */
    private void showVipSuccessState() {
        vipBuyButtonLayout.setVisibility(View.GONE);
        int mScreenHeight = DensityUtil.getScreenHeight(this);
        if (mScreenHeight == 800) {
            success800Layout.setVisibility(View.VISIBLE);
            vipScrollView.setVisibility(View.GONE);
            vipBuyButtonLayout.setVisibility(View.GONE);
        } else {
            vipBuySuccessText.setVisibility(View.VISIBLE);
        }
        vipGuideImage.setVisibility(View.GONE);
    }

    /**
     * Registered on the activity context in onCreate and removed in onDestroy. Actions with no
     * matching case in the receiver's switch, such as download_adjust, pass through it and do
     * nothing.
     */
    private void registerAdReceiver() {
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction("home_google_play_up");
        myFilter.addAction("ad_up");
        myFilter.addAction("download_pro_material");
        myFilter.addAction("download_remove_water");
        myFilter.addAction("download_export_1080p");
        myFilter.addAction("download_export_gif");
        myFilter.addAction("download_export_mosaic");
        myFilter.addAction("download_voice_effects");
        myFilter.addAction("download_use_10_effects");
        myFilter.addAction("download_face_pro");
        myFilter.addAction("download_4k_pro");
        myFilter.addAction("download_adjust");
        myFilter.addAction("download_scroll_text");
        myFilter.addAction("download_custom_water");
        myFilter.addAction("download_pip");
        myFilter.addAction("download_custom_cover");
        myFilter.addAction("ad_download_to_gp");
        myFilter.addAction("close_pro_material_screen_ad");
        context.registerReceiver(receiver, myFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The try also covers a null action: switching on a null String throws
            // NullPointerException, which the catch absorbs.
            try {
                switch (intent.getAction()) {
                    case "home_google_play_up":
                    case "ad_up":
                        LogUtil.debug("googletest", "UP_NEW_IMG==AD_UP_LIST_ITEM");
                        // Posting to the handler defers the price and VIP refresh to message 0
                        // instead of running it inside onReceive.
                        handler.sendEmptyMessage(0);
                        break;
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
                        // The download_* actions only close the success dialog if it is showing;
                        // nothing else happens.
                        if (downloadSuccessDialog != null && downloadSuccessDialog.isShowing()) {
                            downloadSuccessDialog.dismiss();
                        }
                        break;
                    // Closes any showing download dialog, then replaces downloadSuccessDialog with
                    // a new message dialog, so only the newest reference is kept.
                    case "ad_download_to_gp":
                        if (gpDownloadDialog != null && gpDownloadDialog.isShowing()) {
                            gpDownloadDialog.dismiss();
                        }
                        // Here context is the receiver's parameter, which shadows the activity
                        // field of the same name.
                        String gpMsg = String.format(getString(R.string.gp_down_success_dialog_3),
                                context.getResources().getString(com.aiming.mdt.R.string.app_name));
                        downloadSuccessDialog = DialogUtil.showMessageDialog(context,
                                getString(R.string.gp_down_success_dialog_title),
                                gpMsg,
                                true,
                                false,
                                "back_show"
                        );
                        break;
                    case "close_pro_material_screen_ad":
                        // Notifies MaterialProAdHandle, shows a toast and closes this screen;
                        // onDestroy then unregisters the receiver.
                        MaterialProAdHandle.getInstance().onUpdateAdScreen();
                        ToastUtil.showToast(getString(R.string.toast_finish_ad));
                        finish();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; the catch keeps such a failure from crashing teardown.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode,
                                 final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        context = this;
        if (context == null) {
            context = VideoEditorApplication.getInstance();
        }
        // A null result intent ends handling with no analytics at all.
        if (data == null) return;
        // Only request code 1001 is handled. Its intent carries RESPONSE_CODE, which defaults to
        // -1 when absent, and the INAPP_PURCHASE_DATA JSON string.
        if (requestCode == 1001) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", -1);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            // Response code 0 leads to parsing; a missing productId or purchaseState key, or data
            // that cannot be parsed, throws and lands in the catch below.
            if (responseCode == 0) {//判断购买是否成功
                try {
                    JSONObject jo = new JSONObject(purchaseData);
                    String sku = jo.getString("productId"); //得到返回来的订阅商品id
                    int purchaseState = jo.getInt("purchaseState");
                    // A product counts only when its id matches and purchaseState is 0. For
                    // example, a yearly result with purchaseState 1 matches no branch and sets no
                    // flag. The month and year branches set the subscribed flag and the lifetime
                    // branch sets the lifetime flag; the second argument to createVipSuccessDialog
                    // is 1, 2 or 3 respectively.
                    if (sku.equals("videoshow.month.3") && purchaseState == 0) {//月订阅成功
                        LogUtil.debug("GoogleNewUserVipDialog", "========购买成功========");
                        // Umeng success events are sent only when analytics is enabled, while
                        // AnalyticsTracker events are logged every time.
                        if (VideoEditorApplication.getInstance().isAnalyticsEnabled()) {
                            MobclickAgent.onEvent(context, "SUBSCRIBE_SHOW_CLICK_PURCHAS_SUCCESS", "first_show:1month");
                        }
                        AnalyticsTracker.getInstance(context).logEvent("SUBSCRIBE_SUCCESS_firstshow_1month", "促销界面");
                        showVipSuccessState();
                        DeviceUtil.setSubscribed(context, true);
                        // The success dialog is shown only while the activity is neither finishing
                        // nor destroyed, since adding a dialog window to a dead activity throws.
                        if (!this.isFinishing() && !VideoEditorApplication.isActivityDestroyed(this)) {
                            DialogUtil.createVipSuccessDialog(this, 1, 1, null).show();
                        }
                    } else if (sku.equals("videoshow.year.new") && purchaseState == 0) {//年订阅成功
                        LogUtil.debug("GoogleNewUserVipDialog", "========购买成功========");
                        AnalyticsTracker.getInstance(context).logEvent("SUBSCRIBE_SUCCESS_firstshow_12months", "促销界面");
                        if (VideoEditorApplication.getInstance().isAnalyticsEnabled()) {
                            MobclickAgent.onEvent(context, "SUBSCRIBE_SHOW_CLICK_PURCHAS_SUCCESS", "first_show:12months");
                        }
                        showVipSuccessState();
                        DeviceUtil.setSubscribed(context, true);
                        if (!this.isFinishing() && !VideoEditorApplication.isActivityDestroyed(this)) {
                            DialogUtil.createVipSuccessDialog(this, 2, 1, null).show();
                        }
                    } else if (sku.equals("videoshow.vip.new1") && purchaseState == 0) {//永久购买成功
                        LogUtil.debug("GoogleNewUserVipDialog", "========永久购买成功========");
                        AnalyticsTracker.getInstance(context).logEvent("SUBSCRIBE_SUCCESS_firstshow_Forever", "促销界面");
                        if (VideoEditorApplication.getInstance().isAnalyticsEnabled()) {
                            MobclickAgent.onEvent(context, "SUBSCRIBE_SHOW_CLICK_PURCHAS_SUCCESS", "first_show:Forever");
                        }
                        showVipSuccessState();
                        DeviceUtil.setLifetimeVip(context, true);
                        if (!this.isFinishing() && !VideoEditorApplication.isActivityDestroyed(this)) {
                            DialogUtil.createVipSuccessDialog(this, 3, 1, null).show();
                        }
                    }
                    //更新广告标识
                    if (DeviceUtil.isSubscribed(context)
                            || DeviceUtil.isLifetimeVip(context)) {
                        // Checked after every branch, so a user who already held VIP still sends
                        // ad_up even when the returned product matched none. This activity's own
                        // receiver listens for ad_up, so the broadcast also reaches message 0 here
                        // and refreshes prices and state.
                        LogUtil.debug("GoogleNewUserVipDialog", "AD_UP_LIST_ITEM");
                        Intent intent = new Intent("ad_up");
                        context.sendBroadcast(intent);
                    }
                    // Returning here skips the failure logging below whenever parsing succeeds.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.debug("GoogleNewUserVipDialog", "====e====Failed to purchase========");
                    // The failure event is chosen by the last clicked product type; a value other
                    // than 0, 1 or 3 logs nothing.
                    if (purchaseType == 0) {
                        MobclickAgent.onEvent(context, "SUB_PAGE_SUBSCRIBE_MONTH_FAIL", "主订阅页面:Failed to parse purchase data.");
                    } else if (purchaseType == 1) {
                        MobclickAgent.onEvent(context, "SUB_PAGE_SUBSCRIBE_YEAR_FAIL", "主订阅页面:Failed to parse purchase data.");
                    } else if (purchaseType == 3) {
                        MobclickAgent.onEvent(context, "SUB_PAGE_PURCHASE_FAIL", "主订阅页面:Failed to parse purchase data.");
                    }
                }
            } else {
                // A nonzero response code lands here; only the monthly case includes the result
                // and response codes in the event text.
                if (purchaseType == 0) {
                    MobclickAgent.onEvent(context, "SUB_PAGE_SUBSCRIBE_MONTH_FAIL", "主订阅页面-resultCode:"
                            + resultCode + "==responseCode:" + responseCode);
                } else if (purchaseType == 1) {
                    MobclickAgent.onEvent(context, "SUB_PAGE_SUBSCRIBE_YEAR_FAIL", "主订阅页面:Failed to parse purchase data.");
                } else if (purchaseType == 3) {
                    MobclickAgent.onEvent(context, "SUB_PAGE_PURCHASE_FAIL", "主订阅页面:Failed to parse purchase data.");
                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // finish comes before overridePendingTransition because the animation applies to the
        // transition that finish starts; the base back handling is not called.
        finish();
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }
}
