package com.obsavel.videoeditor.control;

import com.obsavel.VsCommunity.Api.VSCommunityRequest;

import org.xvideo.videoeditor.database.ConfigServer;

import java.io.IOException;

/** Posts a JSON request to the maker's server and waits for the answer (call it off the main thread). */
public class HttpRequester {

    /** The answer to the JSON body posted to actionId (e.g. "/fxClient/getFxs.htm?"), or null when it fails. */
    public static String request(String actionId, String json) {
        try {
            String path = actionId.substring(1).replaceFirst("\\?$", "");
            return VSCommunityRequest.post(ConfigServer.getServerUrl() + path, json);
        } catch (IOException e) {
            return null;
        }
    }
}
