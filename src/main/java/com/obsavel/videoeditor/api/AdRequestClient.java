package com.obsavel.videoeditor.api;

import com.google.gson.Gson;
import com.obsavel.videoeditor.ads.adbean.AdRequestParam;
import com.obsavel.videoeditor.ads.adbean.AdResponse;

import org.xvideo.videoeditor.database.ConfigServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
                return new Gson().fromJson(post(url, new Gson().toJson(param)), AdResponse.class);
            }
        });
    }

    private static String post(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try {
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
