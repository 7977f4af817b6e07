package com.obsavel.videoeditor.control;

import com.obsavel.VsCommunity.Api.VSApiInterFace;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.VideoEditorApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** Sends the device facts (labs builds) to the server. */
public class DeviceReporter {

    public static void report(String deviceJson, final ControlCallbacks.DraftLoadCallback callback) {
        Map<String, Object> param = new HashMap<>();
        try {
            JSONObject json = new JSONObject(deviceJson);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                param.put(key, json.get(key));
            }
        } catch (JSONException | NullPointerException e) {
            callback.onFailed(String.valueOf(e.getMessage()));
            return;
        }
        VSCommunityRequest request = VSCommunityRequest.getInstance();
        request.putParam(param, VideoEditorApplication.getInstance(), new VSApiInterFace() {
            @Override
            public void VideoShowActionApiCallBake(String actionId, int status, String msg) {
                if (status == 1) {
                    callback.onSuccess(msg);
                } else {
                    callback.onFailed(msg);
                }
            }
        });
        request.sendRequest("/deviceClient/report.htm");
    }
}
