package com.obsavel.videoeditor.control;

import org.xvideo.videoeditor.database.ConfigServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Posts a JSON request to the maker's server and waits for the answer (call it off the main thread). */
public class HttpRequester {

    /** The answer to the JSON body posted to actionId (e.g. "/fxClient/getFxs.htm?"), or null when it fails. */
    public static String request(String actionId, String json) {
        try {
            String path = actionId.substring(1).replaceFirst("\\?$", "");
            HttpURLConnection connection = (HttpURLConnection) new URL(ConfigServer.getServerUrl() + path)
                    .openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try {
                OutputStream out = connection.getOutputStream();
                out.write(json.getBytes("UTF-8"));
                out.close();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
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
        } catch (IOException e) {
            return null;
        }
    }
}
