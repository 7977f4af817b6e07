/*
 * Fetches the app's remote ad configuration, keeps the last good copy, and hands each ad placement
 * handler its list of ad channels. getShuffleAdType builds one request from the AdConfig channel
 * arrays and app identity, runs it on an IO thread and receives the answer on the main thread. A
 * non-null response is turned into JSON, stored with UserPrefs.setV7Md5, then passed to onInitAd.
 * A null response or an error replays the stored JSON instead. onInitAd either parses that JSON,
 * configures the handler singletons and saves server flags, or, when the string is empty, starts
 * the handlers with whatever channels they already hold; either way it ends with a broadcast.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.videoeditor.AppStoreUtil;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.ads.adbean.AdRequestParam;
import com.obsavel.videoeditor.ads.adbean.AdResponse;
import com.obsavel.videoeditor.ads.handle.ExitAdHandle;
import com.obsavel.videoeditor.ads.handle.ExportAdHandle;
import com.obsavel.videoeditor.ads.handle.ExportCameraAdHandle;
import com.obsavel.videoeditor.ads.handle.ExportGifAdHandle;
import com.obsavel.videoeditor.ads.handle.ExportMosaicAdHandle;
import com.obsavel.videoeditor.ads.handle.FaceMaterialProAdHandle;
import com.obsavel.videoeditor.ads.handle.FullScreenAdHandle;
import com.obsavel.videoeditor.ads.handle.HomeInterstitialAdHandle;
import com.obsavel.videoeditor.ads.handle.HomeWallAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialListAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialProAdHandle;
import com.obsavel.videoeditor.ads.handle.MaterialStoreAdHandle;
import com.obsavel.videoeditor.ads.handle.MyStudioAdHandle;
import com.obsavel.videoeditor.ads.handle.ShareAdHandle;
import com.obsavel.videoeditor.ads.handle.ShareResultScreenAdHandle;
import com.obsavel.videoeditor.ads.handle.StickerAdHandle;
import com.obsavel.videoeditor.ads.handle.VipNewAdHandle;
import com.obsavel.videoeditor.ads.handle.WaterMarkAdHandle;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.api.AdRequestClient;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.FileUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the most recent ad configuration in one shared instance, so any caller of getInstace reads
 * the same mAdResponse and handler.
 */
public class AdTrafficControl {

    /**
     * Stays null until the first getInstace call creates the instance.
     */
    private static AdTrafficControl adTrafficControl;
    /**
     * Starts as an empty AdResponse, so getmAdResponse never returns null before the config
     * arrives. Only the non-empty branch of onInitAd replaces it, so the default path keeps the
     * previous value.
     */
    private AdResponse mAdResponse = new AdResponse();
    /**
     * Only read and written through its getter and setter; nothing in this class uses it, and it
     * starts at 0.
     */
    private int MaterialTime = 0;
    /**
     * Set by getShuffleAdType and used later by onInitAd to post the feature interstitial setup.
     * On the getShuffleAdType path it is the same object as onInitAd's handler parameter.
     */
    private Handler myHandler;

    /**
     * Lazy creation: the first call builds the instance and every later call returns the stored
     * one.
     */
    public static AdTrafficControl getInstace() {
        if (adTrafficControl == null) {
            adTrafficControl = new AdTrafficControl();
        }
        return adTrafficControl;
    }

    public int getMaterialTime() {
        return MaterialTime;
    }

    public void setMaterialTime(int materialTime) {
        MaterialTime = materialTime;
    }

    /**
     * Returns as soon as the request is subscribed; the configuration is applied later on the main
     * thread through onInitAd. The handler must stay valid until then, because onInitAd posts work
     * to it.
     */
    public void getShuffleAdType(final Context mContext, final Handler handler) {
        LogUtil.info("video_show_ad_log", "获取全局广告配置开始");
        // Kept in the field because the Facebook feature interstitial post in onInitAd reads
        // myHandler, not the parameter.
        myHandler = handler;
        AdRequestParam adRequestParam = new AdRequestParam();
        //广告请求方式
        adRequestParam.setActionId("/shuffleClient/getShuffleInfo.htm");
        // Each block below joins one AdConfig array into a comma-separated string with no trailing
        // comma. For example, entries X, Y and Z give "X,Y,Z", one entry gives just that entry,
        // and an empty array sends "".
        String exitApp = "";
        for (int i = 0; i < AdConfig.EXITAPP_ADS.length; i++) {
            exitApp += AdConfig.EXITAPP_ADS[i];
            if (i != AdConfig.EXITAPP_ADS.length - 1) {
                exitApp += ",";
            }
        }
        adRequestParam.setExitappSuportedChannels(exitApp);

        String fb_share = "";
        for (int i = 0; i < AdConfig.SHARE_ADS.length; i++) {
            fb_share += AdConfig.SHARE_ADS[i];
            if (i != AdConfig.SHARE_ADS.length - 1) {
                fb_share += ",";
            }
        }
        adRequestParam.setShareSuportedChannels(fb_share);
        // Camera share channels are sent in the shoot-result incentive field.
        String shareCamera = "";
        for (int i = 0; i < AdConfig.SHARE_CAMERA_ADS.length; i++) {
            shareCamera += AdConfig.SHARE_CAMERA_ADS[i];
            if (i != AdConfig.SHARE_CAMERA_ADS.length - 1) {
                shareCamera += ",";
            }
        }
        adRequestParam.setShootResultIncentiveSuportAdChannels(shareCamera);

        String materialChannel = "";
        for (int i = 0; i < AdConfig.MATERIAL_ADS.length; i++) {
            materialChannel += AdConfig.MATERIAL_ADS[i];
            if (i != AdConfig.MATERIAL_ADS.length - 1) {
                materialChannel += ",";
            }
        }
        adRequestParam.setMaterialSuportedChannels(materialChannel);
        //去水印激励广告
        String clearWaterFlish = "";
        for (int i = 0; i < AdConfig.WATERMARK_ADS.length; i++) {
            clearWaterFlish += AdConfig.WATERMARK_ADS[i];
            if (i != AdConfig.WATERMARK_ADS.length - 1) {
                clearWaterFlish += ",";
            }
        }
        adRequestParam.setWaterIncentiveAccSuportAdChannels(clearWaterFlish);
        //素材商店广告
        String materialStore = "";
        for (int i = 0; i < AdConfig.MATERIAL_LIST_ADS.length; i++) {
            materialStore += AdConfig.MATERIAL_LIST_ADS[i];
            if (i != AdConfig.MATERIAL_LIST_ADS.length - 1) {
                materialStore += ",";
            }
        }
        adRequestParam.setMateriallistSupportedChannels(materialStore);
        // Sticker click channels; the response returns them through
        // getStickerClickSuportAdChannelsList.
        String stickerClickChannels = "";
        for (int i = 0; i < AdConfig.STICKER_CLICK_ADS.length; i++) {
            stickerClickChannels += AdConfig.STICKER_CLICK_ADS[i];
            if (i != AdConfig.STICKER_CLICK_ADS.length - 1) {
                stickerClickChannels += ",";
            }
        }
        adRequestParam.setStickerClickSuportAdChannels(stickerClickChannels);
        //Pro素材激励广告
        String materialShow = "";
        for (int i = 0; i < AdConfig.MATERIAL_PRO_ADS.length; i++) {
            materialShow += AdConfig.MATERIAL_PRO_ADS[i];
            if (i != AdConfig.MATERIAL_PRO_ADS.length - 1) {
                materialShow += ",";
            }
        }
        adRequestParam.setMaterialIncentiveAccSuportAdChannels(materialShow);
        //工作室广告
        String workroomStore = "";
        for (int i = 0; i < AdConfig.MySTUDIO_ADS.length; i++) {
            workroomStore += AdConfig.MySTUDIO_ADS[i];
            if (i != AdConfig.MySTUDIO_ADS.length - 1) {
                workroomStore += ",";
            }
        }
        adRequestParam.setMystudioSupportedChannels(workroomStore);
        //电量解锁应用推荐渠道
        String powerAppWallChannels = "";
        for (int i = 0; i < AdConfig.POWER_APP_WALL.length; i++) {
            powerAppWallChannels += AdConfig.POWER_APP_WALL[i];
            if (i != AdConfig.POWER_APP_WALL.length - 1) {
                powerAppWallChannels += ",";
            }
        }
        adRequestParam.setChargLockAppFeaturedSuportAdChannels(powerAppWallChannels);
        //首页应用墙推荐渠道
        String homeAppWallChannels = "";
        for (int i = 0; i < AdConfig.HOME_APP_WALL.length; i++) {
            homeAppWallChannels += AdConfig.HOME_APP_WALL[i];
            if (i != AdConfig.HOME_APP_WALL.length - 1) {
                homeAppWallChannels += ",";
            }
        }
        adRequestParam.setAppFeaturedSuportAdChannels(homeAppWallChannels);

        // EXPORT_CHANNEL_ADS is sent as the 1080p incentive channel list, the one ExportAdHandle
        // receives back.
        String exportChannels = "";
        for (int i = 0; i < AdConfig.EXPORT_CHANNEL_ADS.length; i++) {
            exportChannels += AdConfig.EXPORT_CHANNEL_ADS[i];
            if (i != AdConfig.EXPORT_CHANNEL_ADS.length - 1) {
                exportChannels += ",";
            }
        }
        adRequestParam.setIncentive1080pAccSuportAdChannels(exportChannels);
        //gif激励广告
        String exportGifChannels = "";
        for (int i = 0; i < AdConfig.EXPORT_GIF_CHANNEL_ADS.length; i++) {
            exportGifChannels += AdConfig.EXPORT_GIF_CHANNEL_ADS[i];
            if (i != AdConfig.EXPORT_GIF_CHANNEL_ADS.length - 1) {
                exportGifChannels += ",";
            }
        }
        adRequestParam.setGifIncentiveAccSuportAdChannels(exportGifChannels);
        //分享页结果广告
        String exportShareChannels = "";
        for (int i = 0; i < AdConfig.SHARE_RESULT_SCREEN_ADS.length; i++) {
            exportShareChannels += AdConfig.SHARE_RESULT_SCREEN_ADS[i];
            if (i != AdConfig.SHARE_RESULT_SCREEN_ADS.length - 1) {
                exportShareChannels += ",";
            }
        }
        adRequestParam.setExportResultScreenAccSuportAdChannels(exportShareChannels);
        //导出过程中广告
        String fullScreenChannels = "";
        for (int i = 0; i < AdConfig.FULL_SCREEN_ADS.length; i++) {
            fullScreenChannels += AdConfig.FULL_SCREEN_ADS[i];
            if (i != AdConfig.FULL_SCREEN_ADS.length - 1) {
                fullScreenChannels += ",";
            }
        }
        adRequestParam.setExportingSuportAdChannels(fullScreenChannels);
        //拍摄素材加载广告
        String ShootLoadChannels = "";
        for (int i = 0; i < AdConfig.FACE_PRO_CHANNEL_ADS.length; i++) {
            ShootLoadChannels += AdConfig.FACE_PRO_CHANNEL_ADS[i];
            if (i != AdConfig.FACE_PRO_CHANNEL_ADS.length - 1) {
                ShootLoadChannels += ",";
            }
        }
        adRequestParam.setShootMaterialIncentiveAccSuportAdChannels(ShootLoadChannels);
        //马赛克激励广告
        String mosaicChannels = "";
        for (int i = 0; i < AdConfig.EXPORT_MOSAIC_CHANNEL_ADS.length; i++) {
            mosaicChannels += AdConfig.EXPORT_MOSAIC_CHANNEL_ADS[i];
            if (i != AdConfig.EXPORT_MOSAIC_CHANNEL_ADS.length - 1) {
                mosaicChannels += ",";
            }
        }
        adRequestParam.setMosaicIncentiveAccSuportAdChannels(mosaicChannels);

        //新用户加载广告
        String vipNewChannels = "";
        for (int i = 0; i < AdConfig.VIPNEW_CHANNEL_ADS.length; i++) {
            vipNewChannels += AdConfig.VIPNEW_CHANNEL_ADS[i];
            if (i != AdConfig.VIPNEW_CHANNEL_ADS.length - 1) {
                vipNewChannels += ",";
            }
        }
        adRequestParam.setToolUnlockAccSuportAdChannels(vipNewChannels);
        //首页广告
        String homeScreenChannels = "";
        for (int i = 0; i < AdConfig.INTERSTITIAL_ADS.length; i++) {
            homeScreenChannels += AdConfig.INTERSTITIAL_ADS[i];
            if (i != AdConfig.INTERSTITIAL_ADS.length - 1) {
                homeScreenChannels += ",";
            }
        }
        adRequestParam.setHomeScreenSuportAdChannels(homeScreenChannels);


        // Both flags are sent as 0 on every request.
        adRequestParam.setIsNeedZonecode(0);
        adRequestParam.setIsNotShuffle(0);
        // Version name and code come from the application instance, not from mContext.
        adRequestParam.setAppVerName(AppVersionUtil.getAppVerName(VideoEditorApplication.getInstance()));
        adRequestParam.setAppVerCode(AppVersionUtil.getAppVerCode(VideoEditorApplication.getInstance()));
        //友盟的渠道id
        String umentChannle = FileUtil.getMetaData(mContext, "UMENG_CHANNEL", "GOOGLEPLAY");
        LogUtil.debug("AdTrafficControl", "umentChannle" + umentChannle);
        adRequestParam.setUmengChannel(umentChannle);
        //包名
        String packageName = mContext.getPackageName();
        LogUtil.debug("AdTrafficControl", "packageName" + packageName);
        adRequestParam.setPkgName(packageName);
        //模块化广告判断
        adRequestParam.setModule("1");
        // The network call runs on the RxJava IO scheduler, and both consumers run on the Android
        // main thread. So onInitAd, the handler setup and the broadcast all happen on the main
        // thread.
        AdRequestClient.getInstance()
                .request(adRequestParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AdResponse>() {
                               @Override
                               public void accept(AdResponse adResponse) throws Exception {
                                   // The response is serialized and saved before onInitAd runs, so
                                   // a later failed fetch can replay this copy. onInitAd then
                                   // re-parses the same JSON, which means the fresh and cached
                                   // paths share one parsing route.
                                   if (adResponse != null) {
                                       LogUtil.info("video_show_ad_log", "获取全局广告配置成功");
                                       String response = new Gson().toJson(adResponse);
                                       UserPrefs.setV7Md5(mContext, response);
                                       MobclickAgent.onEvent(mContext, "ADS_REQUEST_DATA_SUCCESS");
                                       onInitAd(mContext, response, handler);
                                   } else {
                                       LogUtil.info("video_show_ad_log", "获取全局广告配置失败");
                                       MobclickAgent.onEvent(mContext, "ADS_REQUEST_DATA_FAILED");
                                       // Falls back to the last stored JSON. If nothing was ever
                                       // stored, onInitAd gets whatever getV7Md5 returns, and an
                                       // empty or null string selects its default branch.
                                       String v7Md5 = UserPrefs.getV7Md5(mContext);
                                       onInitAd(mContext, v7Md5, handler);
                                   }


                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Network and parse errors end here and take the same
                                // cached-config fallback as a null response. Providing this
                                // consumer also keeps RxJava from rethrowing the error as
                                // unhandled.
                                LogUtil.info("video_show_ad_log", "获取全局广告配置失败");
                                MobclickAgent.onEvent(mContext, "ADS_REQUEST_DATA_FAILED");
                                String v7Md5 = UserPrefs.getV7Md5(mContext);
                                onInitAd(mContext, v7Md5, handler);
                            }
                        });
    }

    /**
     * 获取广告位id对应的版本号
     *
     * @return 广告序号，1-第一版，2-第二版，3-第三版
     */
    public int getPlacementIdVersion() {
        // The checks run in order and the first true one wins; if none is true the result is 1.
        // For example, if both the first and second checks are true, the result is 1.
        if (VideoEditorApplication.isFirstAdVersion()) {
            return 1;
        } else if (VideoEditorApplication.isSecondAdVersion()) {
            return 2;
        } else if (VideoEditorApplication.isThirdAdVersion()) {
            return 3;
        }
        return 1;
    }


    /**
     * Returns the current configuration. Before any config is applied, this is the empty instance
     * from the field initializer.
     */
    public AdResponse getmAdResponse() {
        return mAdResponse;
    }

    /**
     * Applies a configuration given as JSON. A non-empty string is parsed, and its channels and
     * flags are pushed into the handlers and preferences. An empty or null string starts the
     * handlers with their existing channels and sets default global statuses instead.
     */
    private void onInitAd(final Context mContext, String response, final Handler handler) {
        if (!TextUtils.isEmpty(response)) {
            // Replaces the shared configuration; every getmAdResponse call below reads this parsed
            // object.
            mAdResponse = new Gson().fromJson(response, AdResponse.class);
            LogUtil.info("video_show_ad_log", "获取素材商店列表广告物料");
            // Each handler gets its channel list before initAd, so loading starts with the
            // server's channels rather than the ones it held before.
            MaterialListAdHandle.getInstance().setAdChannel(getmAdResponse().getMateriallistchannellist());
            MaterialListAdHandle.getInstance().initAd();
            // The watermark incentive ad is configured only while the application reports it as
            // enabled.
            if (VideoEditorApplication.getInstance().isWatermarkAdEnabled()) {
                LogUtil.info("video_show_ad_log", "获取去水印激励广告物料");
                WaterMarkAdHandle.getInstance().setAdChannel(getmAdResponse().getWaterIncentiveAccSuportAdChannelsList());
                WaterMarkAdHandle.getInstance().initAd();
            }
            LogUtil.info("video_show_ad_log", "获取pro素材激励广告物料");
            // The status is stored globally, and the pro material ad loads only when it is 0. The
            // default branch instead calls initAd unconditionally and then sets the status to 1.
            VideoEditorApplication.materialProStatus = getmAdResponse().getMaterialpro_status();
            if (VideoEditorApplication.materialProStatus == 0) {
                MaterialProAdHandle.getInstance().setAdChannel(getmAdResponse().getMaterialIncentiveAccSuportAdChannelsList());
                MaterialProAdHandle.getInstance().initAd();
            }
            LogUtil.info("video_show_ad_log", "获取1080p激励广告");
            ExportAdHandle.getInstance().setAdChannel(getmAdResponse().getIncentive1080pAccSuportAdChannelsList());
            ExportAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log", "获取gif激励广告");
            ExportGifAdHandle.getInstance().setAdChannel(getmAdResponse().getGifIncentiveAccSuportAdChannelsList());
            ExportGifAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log", "获取退出广告物料");
            ExitAdHandle.getInstance().setAdChannel(getmAdResponse().getExitappchannellist());
            ExitAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log", "获取素材商店广告物料");
            MaterialStoreAdHandle.getInstance().setAdChannel(getmAdResponse().getMaterialchannellist());
            MaterialStoreAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log", "获取sticker点击广告物料");
            // Sticker click handling only receives its channel list here; no initAd is called for
            // it in this class.
            StickerAdHandle.getInstance().setAdChannel(getmAdResponse().getStickerClickSuportAdChannelsList());
            LogUtil.info("video_show_ad_log", "获取工作室广告物料");
            MyStudioAdHandle.getInstance().setAdChannel(getmAdResponse().getMystudiochannellist());
            MyStudioAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log","获取分享结果页广告物料");
            ShareAdHandle.getInstance().setAdChannel(getmAdResponse().getSharechannellist());
            ShareAdHandle.getInstance().initAd();
            // The share result screen loader takes no channel list from the response and is
            // started the same way on both branches.
            ShareResultScreenAdHandle.getInstance().onLoadAdHandle();
            LogUtil.info("video_show_ad_log", "获取马赛克导出结果页广告物料");
            ExportMosaicAdHandle.getInstance().setAdChannel(getmAdResponse().getMosaicIncentiveAccSuportAdChannelsList());
            ExportMosaicAdHandle.getInstance().initAd();
            // The new-user promotion ad is loaded only while UserPrefs.isGetPromotion is false.
            if (!UserPrefs.isGetPromotion(mContext)) {
                LogUtil.info("video_show_ad_log", "获取新用户促销界面广告物料");
                VipNewAdHandle.getInstance().setAdChannel(getmAdResponse().getToolUnlockAccSuportAdChannelsList());
                VipNewAdHandle.getInstance().initAd();
            }
            LogUtil.info("video_show_ad_log", "获取分享结果页广告物料_CAMERA");
            // The camera share handler only gets channels here, without initAd.
            ExportCameraAdHandle.getInstance().setAdChannel(getmAdResponse().getShootResultIncentiveSuportAdChannelsList());
            LogUtil.info("video_show_ad_log", "获取首页应用墙加载广告渠道");
            // The home wall channel is set now, but its initAd is queued on the handler, so it
            // runs later rather than inline with the rest of onInitAd.
            HomeWallAdHandle.getInstance().setAdChannel(getmAdResponse().getAppFeaturedSuportAdChannelsList());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HomeWallAdHandle.getInstance().initAd();
                }
            });
            LogUtil.info("video_show_ad_log", "获取导出加载广告渠道");
            FullScreenAdHandle.getInstance().setAdChannel(getmAdResponse().getExportingSuportAdChannelsList());
            FullScreenAdHandle.getInstance().initAd();

            LogUtil.info("video_show_ad_log", "获取应用墙加载广告渠道开关");
            // A status of 0 queues the Facebook feature interstitial setup on myHandler. The
            // default branch also sets 0, but it never posts this setup.
            VideoEditorApplication.appFeaturedStatus = getmAdResponse().getApp_featured_status();
            if (VideoEditorApplication.appFeaturedStatus == 0) {
                myHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MobclickAgent.onEvent(mContext, "ADS_HOME_WALL_INIT_FACEBOOK");
                        FaceBookInterstitialAdForFeature.getInstance().initInterstitialAd(mContext);

                    }
                });
            }
            LogUtil.info("video_show_ad_log", "获取face pro激励广告");
            // The face pro handler only receives channels here; it is not started by this method.
            FaceMaterialProAdHandle.getInstance().setAdChannel(getmAdResponse().getShootMaterialIncentiveAccSuportAdChannelsList());
            // The first call after the flag is set only clears it and skips the home interstitial;
            // every later call loads it. For example, on a fresh install the first config load
            // shows none, and the next run loads it with the current handler.
            if (UserPrefs.isFirstInitHomeAd(mContext)) {
                UserPrefs.setFirstInitHomeAd(mContext, false);
            } else {
                HomeInterstitialAdHandle.getInstance().setHandler(handler);
                HomeInterstitialAdHandle.getInstance().setAdChannel(getmAdResponse().getHomeScreenSuportAdChannelsList());
                HomeInterstitialAdHandle.getInstance().initAd();
            }
            // Server switches are copied into preferences so that other screens can read them
            // without this object. These values are saved only when a configuration was parsed.
            UserPrefs.setPowerAppWallStatus(mContext, getmAdResponse().getCharglock_app_featured_status());
            UserPrefs.setPowerChargLockCheckBox(mContext, getmAdResponse().getCharglock_checkbox_status());
            UserPrefs.setStickerClickSupportAdChannelsFlowVal(mContext, getmAdResponse().getStickerClickSuportAdChannelsFlowVal());
            UserPrefs.setChargLockCountryStatus(mContext, getmAdResponse().getCharglock_country_status());

            UserPrefs.setPromotionsVipOpen(mContext, getmAdResponse().getNew_gold_vip_status());
            UserPrefs.setNewUserVipEnabled(mContext, getmAdResponse().getNew_user_vip_status());
            UserPrefs.setHomeAdSkipped(mContext, getmAdResponse().getHome_ad_skip_status());
            UserPrefs.setShowHomeAdOnStart(mContext, getmAdResponse().getHome_ad_start_status());
            UserPrefs.setOperationDialogDisabled(mContext, getmAdResponse().getOperation_dialog_close_status());
            // The GDPR switch is stored through AppStoreUtil rather than UserPrefs.
            AppStoreUtil.setGdprSwitch(mContext, getmAdResponse().getGdpr_switch());
            UserPrefs.setHomeAppAdIconStatus(mContext, getmAdResponse().getApp_ad_icon_status());
        } else {
            // Empty-config path: mAdResponse is left unchanged, and the handlers load with
            // whatever channel lists they already had, possibly none.
            MobclickAgent.onEvent(mContext, "ADS_GET_DATA_DEDAULT_COMFIG");
            if (VideoEditorApplication.getInstance().isWatermarkAdEnabled()) {
                LogUtil.info("video_show_ad_log", "默认获取去水印激励广告物料");
                WaterMarkAdHandle.getInstance().initAd();
            }
            LogUtil.info("video_show_ad_log", "默认获取1080p激励广告物料");
            ExportAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log", "默认获取gif激励广告物料");
            ExportGifAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log", "默认获取pro素材激励广告物料");
            MaterialProAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log", "默认获取退出广告物料");
            ExitAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log", "默认获取素材商店广告物料");
            MaterialStoreAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log", "默认获取素材商店列表广告物料");
            MaterialListAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log", "默认获取sticker点击广告物料");
            LogUtil.info("video_show_ad_log", "默认获取工作室广告物料");
            MyStudioAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log","默认获取分享结果页广告物料");
            ShareAdHandle.getInstance().initAd();
            ShareResultScreenAdHandle.getInstance().onLoadAdHandle();
            LogUtil.info("video_show_ad_log", "获取马赛克导出结果页广告物料");
            ExportMosaicAdHandle.getInstance().initAd();
            if (!UserPrefs.isGetPromotion(mContext)) {
                LogUtil.info("video_show_ad_log", "新用户促销广告物料");
                VipNewAdHandle.getInstance().initAd();
            }
            LogUtil.info("video_show_ad_log", "默认获取分享结果页Camera广告物料");
            LogUtil.info("video_show_ad_log", "获取导出加载广告渠道");
            FullScreenAdHandle.getInstance().initAd();
            LogUtil.info("video_show_ad_log", "获取face pro激励广告");
            // This branch has the same first-run rule as the configured branch, but the home
            // interstitial keeps its existing channels.
            if (UserPrefs.isFirstInitHomeAd(mContext)) {
                UserPrefs.setFirstInitHomeAd(mContext, false);
            } else {
                HomeInterstitialAdHandle.getInstance().setHandler(handler);
                HomeInterstitialAdHandle.getInstance().initAd();
            }
            LogUtil.info("video_show_ad_log", "默认获取pro素材购买proApp");
            // These defaults replace any earlier global values: the pro status becomes 1, which
            // skips the pro ad on later checks, and app-featured becomes 0.
            VideoEditorApplication.materialProStatus = 1;
            LogUtil.info("video_show_ad_log", "默认获取应用墙加载广告渠道为Mobvista");
            VideoEditorApplication.appFeaturedStatus = 0;

        }
        // Runs after both branches, so listeners are notified even when only defaults were applied
        // and the icon status preference was not updated.
        sendBroadcast();
    }

    /**
     * Sends an implicit broadcast with the action "home_ad_icon_status" through the application
     * context, so it does not depend on the caller's context still being alive.
     */
    protected void sendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("home_ad_icon_status");
        VideoEditorApplication.getInstance().sendBroadcast(intent);
    }
}
