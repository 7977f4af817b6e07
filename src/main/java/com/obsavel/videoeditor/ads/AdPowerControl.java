/*
 * Requests the locker video ad data from the server and stores the raw response in UserPrefs
 * through setMaterialProUnlockRequest. One lazily created shared instance builds the same kind of
 * parameters as AdMySelfControl, but with a different action id. It registers a callback with
 * VSCommunityRequest and then sends the request. The callback stores the JSON on code 1 or an
 * empty string otherwise, then broadcasts "com.ad.power.action" in both cases so listeners can
 * reread the preference.
 */
package com.obsavel.videoeditor.ads;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;
import com.obsavel.videoeditor.bean.MySelfAdsRequestParam;
import com.obsavel.videoeditor.bean.PowerAdResponse;
import com.obsavel.videoeditor.UserPrefs;
import com.obsavel.videoeditor.tool.LogUtil;
import com.obsavel.videoeditor.util.RequestIdGenerator;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.FileUtil;

/**
 * Power广告数据请求
 */
public class AdPowerControl {
    private static final String TAG = "AdPowerControl";

    private static AdPowerControl mAdPowerControl;

    public static AdPowerControl getInstace() {
        if (mAdPowerControl == null)
            mAdPowerControl = new AdPowerControl();
        return mAdPowerControl;
    }

    /**
     * 请求广告数据，保存结果后发送广播
     */
    public void getRequestData(final Context mContext) {
        // 创建请求参数对象
        MySelfAdsRequestParam param = new MySelfAdsRequestParam();
        // The action id must be the same string as the path passed to sendRequest at the end of
        // this method.
        param.setActionId("/content/locker/video.htm");
        param.setPkgName(mContext.getPackageName());
        param.setUmengChannel(FileUtil.getConfigValue(mContext, "UMENG_CHANNEL", "GOOGLEPLAY"));
        param.setOsType("1");
        param.setAppVerName(AppVersionUtil.getVersionName(VideoEditorApplication.getInstance()));
        param.setAppVerCode(AppVersionUtil.getVersionCode(VideoEditorApplication.getInstance()));
        param.setLang(VideoEditorApplication.language);
        // 生成请求id
        param.setRequesId(RequestIdGenerator.generateId());
        // 获取VS请求类的实例
        VSCommunityRequest instance = VSCommunityRequest.getInstance();
        // The callback is registered before sendRequest so the response is delivered to it.
        instance.putParam(param, mContext, new VSApiInterFace() {
            @Override
            public void VideoShowActionApiCallBake(String actionID, int code, String msg) {
                // actionID请求的接口的名称，code 返回码,msg 返回内容
                LogUtil.info(TAG, code+"====="+ msg);
                if (code == 1) {
                    LogUtil.debug(TAG, msg);
                    Gson gson = new Gson();
                    // The decode runs before the save, so a body Gson cannot parse throws before
                    // the preference is written and before the broadcast.
                    PowerAdResponse decodedResponse = gson.fromJson(msg
                            .toString(), PowerAdResponse.class);
                    UserPrefs.setMaterialProUnlockRequest(mContext, msg);
                } else {
                    // An empty string tells readers of the preference that the last request did
                    // not return code 1.
                    UserPrefs.setMaterialProUnlockRequest(mContext, "");
                }

                // Sent after either branch, so receivers are notified on success and on failure
                // alike.
                Intent mIntent=new Intent("com.ad.power.action");
                mContext.sendBroadcast(mIntent);
            }
        });
        // 此处要填写传递过去的接口地址
        instance.sendRequest("/content/locker/video.htm");
    }
}
