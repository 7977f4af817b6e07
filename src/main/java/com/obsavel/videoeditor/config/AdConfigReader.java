package com.obsavel.videoeditor.config;

import com.obsavel.videoeditor.VideoEditorApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The bundled default ad unit ids, by placement key, from the asset ad_config.json
 * ({"Material_list": "unit id", ...}). A key it does not hold, or no such asset, gives "".
 */
public class AdConfigReader {

    private static AdConfigReader instance;
    private JSONObject config;

    public static AdConfigReader getInstance() {
        if (instance == null) {
            instance = new AdConfigReader();
        }
        return instance;
    }

    public String getPlacementId(String key) {
        if (config == null) {
            config = new JSONObject();
            try {
                InputStream in = VideoEditorApplication.getInstance().getAssets().open("ad_config.json");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
                config = new JSONObject(bytes.toString("UTF-8"));
            } catch (IOException | org.json.JSONException e) {
                // no bundled ids
            }
        }
        return config.optString(key, "");
    }

    public String readPlacementId(String key) {
        return getPlacementId(key);
    }
}
