package com.obsavel.videoeditor.control;

import android.content.Context;

import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.bean.ThemeRequestParam;
import com.obsavel.videoeditor.util.AppVersionUtil;

/** Server calls whose answer comes back through a DraftLoadCallback (on the request's worker thread). */
public class ControlCallbacks {

    public interface DraftLoadCallback {
        void onSuccess(Object result);

        void onFailed(String error);
    }

    /** Asks the server for the newest app version: {version_name, version_code, app_down_url, version_info}. */
    public static void checkUpdate(Context context, DraftLoadCallback callback) {
        request(context, "/appUpdateClient/checkUpdate.htm", callback);
    }

    static void request(Context context, String actionId, final DraftLoadCallback callback) {
        ThemeRequestParam param = new ThemeRequestParam();
        param.setActionId(actionId);
        param.setPkgName(context.getPackageName());
        param.setVersionCode(String.valueOf(AppVersionUtil.getVersionCode(context)));
        param.setVersionName(AppVersionUtil.getVersionName(context));
        param.setLang(AppVersionUtil.getLanguage());
        send(param, context, actionId, callback);
    }

    /** Posts param to actionId; the answer reaches callback (status 1 success, else failure). */
    static void send(Object param, Context context, String actionId, final DraftLoadCallback callback) {
        VSCommunityRequest request = VSCommunityRequest.getInstance();
        request.putParam(param, context, new VSApiInterFace() {
            @Override
            public void VideoShowActionApiCallBake(String actionId, int status, String msg) {
                if (status == 1) {
                    callback.onSuccess(msg);
                } else {
                    callback.onFailed(msg);
                }
            }
        });
        request.sendRequest(actionId);
    }
}
