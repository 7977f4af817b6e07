package com.obsavel.videoeditor.api;

import com.google.gson.Gson;
import com.obsavel.VsCommunity.Api.VSCommunityRequest;
import com.obsavel.videoeditor.ads.adbean.AdRequestParam;
import com.obsavel.videoeditor.ads.adbean.AdResponse;

import org.xvideo.videoeditor.database.ConfigServer;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * Client of the maker's ad-config service: posts the request as JSON to the server's action path
 * (the one server setting, ConfigServer) when subscribed, and emits the parsed answer.
 */
public class AdRequestClient {

    private static AdRequestClient instance;

    public static synchronized AdRequestClient getInstance() {
        if (instance == null) {
            instance = new AdRequestClient();
        }
        return instance;
    }

    public Observable<AdResponse> request(final AdRequestParam param) {
        return Observable.fromCallable(new Callable<AdResponse>() {
            @Override
            public AdResponse call() throws Exception {
                String url = ConfigServer.getServerUrl() + param.getActionId().substring(1);
                return new Gson().fromJson(VSCommunityRequest.post(url, new Gson().toJson(param)), AdResponse.class);
            }
        });
    }
}
