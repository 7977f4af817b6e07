/*
 * Fetches the app's own promotion list from the server and filters it into the home-page and
 * share-page lists held on VideoEditorApplication. getRequestData builds the request parameters,
 * registers a callback with VSCommunityRequest and then sends the request. When the callback gets
 * code 1, it saves the raw JSON in UserPrefs, decodes it with Gson into MySelfAdResponse and
 * passes it to parseMySelfData. parseMySelfData rebuilds both lists without apps already
 * installed, preloads icons for entries with is_preload 1 and then broadcasts an intent so other
 * components can reread the lists.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.activity.Tools;
import com.obsavel.videoeditor.bean.MySelfAdResponse;
import com.obsavel.videoeditor.bean.MySelfAdsRequestParam;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.tool.DeviceUtil;
import com.obsavel.videoeditor.tool.ToastHelper;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.RequestIdGenerator;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.FileUtil;

/**
 * 自己广告逻辑
 */
public class AdMySelfControl {
    private static final String TAG = "AdMySelfControl";

    private static AdMySelfControl sAdMySelfControl;

    //是否请求失败
    public boolean mIsRequestFailed = false;
    /**
     * Package names stored by setShareClickPackageName and setHoemClickPackageName; they stay
     * empty until set.
     */
    private String mShareClickPackageName = "";
    private String mHoemClickPackageName = "";

    /**
     * Creates the instance on first use and then returns the same object to every caller.
     */
    public static AdMySelfControl getInstace() {
        if (sAdMySelfControl == null)
            sAdMySelfControl = new AdMySelfControl();
        return sAdMySelfControl;
    }

    /**
     * 获取自己广告数据
     */
    public void getRequestData(final Context context, final Handler parammyHandler) {
        MobclickAgent.onEvent(context, "ADS_MY_SELF_REQUEST_DATA");
        // 创建请求参数对象
        MySelfAdsRequestParam param = new MySelfAdsRequestParam();
        // The action id must be the same string as the path passed to sendRequest at the end of
        // this method.
        param.setActionId("/shuffleClient/getAppInfo.htm");
        param.setPkgName(context.getPackageName());
        param.setUmengChannel(FileUtil.getConfigValue(context, "UMENG_CHANNEL", "GOOGLEPLAY"));
        param.setOsType("1");
        param.setAppVerName(AppVersionUtil.getVersionName(VideoEditorApplication.getInstance()));
        param.setAppVerCode(AppVersionUtil.getVersionCode(VideoEditorApplication.getInstance()));
        param.setLang(VideoEditorApplication.language);
        // 生成请求id
        param.setRequesId(RequestIdGenerator.generateId());
        // 获取VS请求类的实例
        VSCommunityRequest instance = VSCommunityRequest.getInstance();
        // The callback is registered through putParam before sendRequest, so the response has a
        // handler to reach.
        instance.putParam(param, context, new VSApiInterFace() {
            @Override
            public void VideoShowActionApiCallBake(String actionID, int code, String msg) {
                // actionID请求的接口的名称，code 返回码,msg 返回内容
                if (code == 1) {
                    // Code 1 means success; any other code takes the failure branch below.
                    LogUtil.debug(TAG, String.format("actionID=%s,code =%d,msg = %s", actionID, code, msg));
                    LogUtil.info("video_show_ad_log", "获取自己广告加载成功");
                    LogUtil.info("myselfAd", "获取自己广告加载成功" + msg.toString());
                    MobclickAgent.onEvent(context, "AD_OWN_LOADING_SUCCESS");
                    // Toasts are shown only in debug and are posted through the caller's Handler,
                    // so parammyHandler must be non-null whenever debug is enabled.
                    if (Tools.isDebugEnabled(VideoEditorApplication.getInstance())) {
                        parammyHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.show(context, "自己广告加载成功", false);
                            }
                        });
                    }

                    // The raw JSON is saved before decoding, so the stored copy is written even if
                    // decoding or filtering later throws.
                    UserPrefs.setMySelfAdData(context, msg);

                    Gson gson = new Gson();
                    MySelfAdResponse decodedResponse = gson.fromJson(msg
                            .toString(), MySelfAdResponse.class);

                    // Filtering and the list-ready broadcast happen only on this success path; a
                    // failed request leaves both shared lists as they were.
                    parseMySelfData(context, decodedResponse);
                } else {
                    LogUtil.info("video_show_ad_log", "获取自己广告加载失败");
                    MobclickAgent.onEvent(context, "ADS_MY_SELF_REQUEST_DATA_FAILD");
                    if (Tools.isDebugEnabled(VideoEditorApplication.getInstance())) {
                        parammyHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.show(context, "自己广告加载失败", false);
                            }
                        });
                    }
                }
                // Runs after both the success branch and the failure branch, so it follows
                // the response code.
                mIsRequestFailed = code != 1;
            }
        });
        // 此处要填写传递过去的接口地址
        instance.sendRequest("/shuffleClient/getAppInfo.htm");
    }

    /**
     * 图片预加载
     */
    private void onPreloadImage(final String tyge, String iconUrl) {
        // Loads the icon through the app's image loader with no target view, so it is only fetched
        // ahead of display. Each listener method only logs, using the home message when tyge is
        // "home" and the share message for any other value.
        VideoEditorApplication.getInstance().loadImage(iconUrl, null, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (tyge.equals("home")) {
                    LogUtil.info("video_show_ad_log", "获取首页自己广告图片预加载开始");
                } else {
                    LogUtil.info("video_show_ad_log", "获取结果页自己广告图片预加载开始");
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (tyge.equals("home")) {
                    LogUtil.info("video_show_ad_log", "获取首页自己广告图片预加载结束");
                } else {
                    LogUtil.info("video_show_ad_log", "获取结果页自己广告图片预加载结束");
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (tyge.equals("home")) {
                    LogUtil.info("video_show_ad_log", "获取首页自己广告图片预加载成功");
                } else {
                    LogUtil.info("video_show_ad_log", "获取结果页自己广告图片预加载成功");
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (tyge.equals("home")) {
                    LogUtil.info("video_show_ad_log", "获取首页自己广告图片预加载取消");
                } else {
                    LogUtil.info("video_show_ad_log", "获取结果页自己广告图片预加载取消");
                }
            }
        });
    }


    public String getShareClickPackageName() {
        return mShareClickPackageName;
    }

    public void setShareClickPackageName(String PackageName) {
        mShareClickPackageName = PackageName;
    }

    public String getHoemClickPackageName() {
        return mHoemClickPackageName;
    }

    public void setHoemClickPackageName(String PackageName) {
        mHoemClickPackageName = PackageName;
    }




    /**
     * 对获取的自己广告数据进行逻辑过滤
     *
     * @param context
     * @param decodedResponse
     */
    public void parseMySelfData(Context context, MySelfAdResponse decodedResponse) {

        //先对首页自己广告数据进行过滤
        if (decodedResponse.getHomeAppList() != null && decodedResponse.getHomeAppList().size() >= 0) {
            // Because size() is never negative, the size test always holds and only the null check
            // decides. A null home list leaves the previous homeAppDataList untouched, and
            // decodedResponse itself must be non-null.
            LogUtil.info("video_show_ad_log", "首页自己广告过滤是否以安装开始 = " + decodedResponse.getHomeAppList().size());
            // The clear() after the loop leaves the list empty whatever the index-based removals
            // took out, so the filtered entries below replace all old data.
            if (VideoEditorApplication.getInstance().homeAppDataList != null) {
                for (int i = 0; i < VideoEditorApplication.getInstance().homeAppDataList.size(); i++) {
                    VideoEditorApplication.getInstance().homeAppDataList.remove(i);
                }
                VideoEditorApplication.getInstance().homeAppDataList.clear();
            }
            for (int i = 0; i < decodedResponse.getHomeAppList().size(); i++) {

                // Each entry's package is checked against installed apps; apps the user already
                // has are never promoted.
                boolean isInstall = VideoEditorApplication.isPackageInstalled(decodedResponse.getHomeAppList().get(i).getPackage_name());
                //未安装时候添加数据
                //1.package_name未安装;2.isGooglePlayRecent()为false;
                // 3.isBlockedDevice()为true时不添加is_ad为1的广告
                if (!isInstall && !UserPrefs.isGooglePlayRecent(context)
                        && (!DeviceUtil.isBlockedDevice(context) || decodedResponse.getHomeAppList().get(i).getIs_ad() != 1)) {
                    // Example: an uninstalled entry with is_ad 1 is skipped on a device where
                    // isBlockedDevice is true, while the same entry with is_ad 0 is kept. When
                    // isGooglePlayRecent is true, no home entry is kept at all.
                    VideoEditorApplication.getInstance().homeAppDataList.add(decodedResponse.getHomeAppList().get(i));

                    //图片预加载
                    if (decodedResponse.getHomeAppList().get(i).getIs_preload() == 1) {
                        // Preloading happens only for entries that passed the filter and have
                        // is_preload 1.
                        LogUtil.info("video_show_ad_log", "首页自己广告图片预加载package_name =" + decodedResponse.getHomeAppList().get(i).getPackage_name());
                        onPreloadImage("home", decodedResponse.getHomeAppList().get(i).getIcon_url());
                    }
                }
            }
            // Logs the size after filtering, which can be smaller than the size logged before.
            LogUtil.debug(TAG, "首页自己广告过滤是否以安装结束 = " + VideoEditorApplication.getInstance().homeAppDataList.size());
        }

        //对结果分享页自己广告数据进行过滤
        if (decodedResponse.getShareAppList() != null && decodedResponse.getShareAppList().size() >= 0) {

            // The share list gets only the installed-app check, not the device or preference
            // checks used for the home list.
            LogUtil.info("video_show_ad_log", "结果页自己广告过滤是否以安装开始 = " + decodedResponse.getShareAppList().size());
            // Emptied the same way as the home list, so the share list holds only this response's
            // filtered entries.
            if (VideoEditorApplication.getInstance().shareAppDataList != null) {
                for (int i = 0; i < VideoEditorApplication.getInstance().shareAppDataList.size(); i++) {
                    VideoEditorApplication.getInstance().shareAppDataList.remove(i);
                }
                VideoEditorApplication.getInstance().shareAppDataList.clear();
            }
            for (int i = 0; i < decodedResponse.getShareAppList().size(); i++) {

                boolean isInstall = VideoEditorApplication.isPackageInstalled(decodedResponse.getShareAppList().get(i).getPackage_name());
                //未安装时候添加数据
                if (!isInstall) {
                    VideoEditorApplication.getInstance().shareAppDataList.add(decodedResponse.getShareAppList().get(i));
                    //图片预加载
                    if (decodedResponse.getShareAppList().get(i).getIs_preload() == 1) {
                        LogUtil.info("video_show_ad_log", "结果页自己广告图片预加载package_name =" + decodedResponse.getShareAppList().get(i).getPackage_name());
                        onPreloadImage("share", decodedResponse.getShareAppList().get(i).getIcon_url());
                    }
                }
            }
            LogUtil.info("video_show_ad_log", "结果页自己广告过滤是否以安装结束 = " + VideoEditorApplication.getInstance().shareAppDataList.size());
        }

        // Sent after both lists are rebuilt, and also when either list in the response was null.
        context.sendBroadcast(new Intent("com.obsavel.videoeditor.intent_broadcast_ad"));
    }
}
