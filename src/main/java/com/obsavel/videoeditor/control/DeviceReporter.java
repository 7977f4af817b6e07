/*
 * Copies each top-level key of a device-facts JSON object into a parameter map and posts it
 * through ControlCallbacks.send, so the callback hears either the parse failure or the server's
 * answer.
 */
package com.obsavel.videoeditor.control;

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
                // Values keep their JSON types; a nested object or array goes in as a JSONObject
                // or JSONArray.
                param.put(key, json.get(key));
            }
        } catch (JSONException | NullPointerException e) {
            // String.valueOf turns a null message into the text "null"; the return means no
            // request is sent.
            callback.onFailed(String.valueOf(e.getMessage()));
            return;
        }
        ControlCallbacks.send(param, VideoEditorApplication.getInstance(), "/deviceClient/report.htm", callback);
    }
}
