package com.obsavel.VsCommunity.Api;

import android.content.Context;

import com.google.gson.Gson;

import org.xvideo.videoeditor.database.ConfigServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Client of the maker's community server: putParam sets the request's parameters and its listener,
 * sendRequest posts the parameters as JSON to the server's action path on a worker thread and hands
 * the answer to the listener on that thread.
 */
public class VSCommunityRequest {

    private Object param;
    private VSApiInterFace listener;

    public static VSCommunityRequest getInstance() {
        return new VSCommunityRequest();
    }

    public void putParam(Object param, Context context, VSApiInterFace listener) {
        this.param = param;
        this.listener = listener;
    }

    public void sendRequest(final String actionId) {
        final String body = new Gson().toJson(param);
        final VSApiInterFace callback = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String msg;
                try {
                    msg = post(ConfigServer.getServerUrl() + actionId.substring(1), body);
                    status = 1;
                } catch (IOException e) {
                    msg = String.valueOf(e.getMessage());
                }
                if (callback != null) {
                    callback.VideoShowActionApiCallBake(actionId, status, msg);
                }
            }
        }).start();
    }

    /** Posts the JSON body to the url; the answer, or an IOException when the server fails. */
    public static String post(String url, String body) throws IOException {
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
