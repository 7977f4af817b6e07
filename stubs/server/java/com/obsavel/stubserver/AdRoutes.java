// Stand-in for the maker's ad-config service: answers "/shuffleClient/getShuffleInfo.htm" from
// stubs/server/data/shuffleClient/ad_config.json, keeping in each placement's provider list only the
// providers the request says the app supports.
package com.obsavel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdRoutes {

    public static final String SHUFFLE_INFO = "/shuffleClient/getShuffleInfo.htm";

    public static void register() {
        MakerServer.register(SHUFFLE_INFO, AdRoutes::shuffleInfo);
    }

    /**
     * A list "xchannellist" answers the parameter "xSuportedChannels" (or "xSupportedChannels"), a
     * list "yList" the parameter "y"; a placement whose parameter is missing gets no list.
     */
    static String shuffleInfo(Map<String, String> params, File dataDir) throws java.io.IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, "shuffleClient/ad_config.json").toPath()), "UTF-8");
        JsonObject config = new Gson().fromJson(text, JsonObject.class);
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, JsonElement> field : config.entrySet()) {
            String key = field.getKey();
            if (!field.getValue().isJsonArray()) {
                answer.add(key, field.getValue());
                continue;
            }
            String supported;
            if (key.endsWith("channellist")) {
                String placement = key.substring(0, key.length() - "channellist".length());
                supported = params.containsKey(placement + "SuportedChannels")
                        ? params.get(placement + "SuportedChannels") : params.get(placement + "SupportedChannels");
            } else {
                supported = params.get(key.substring(0, key.length() - "List".length()));
            }
            if (supported == null) {
                continue;
            }
            List<String> names = Arrays.asList(supported.split(","));
            JsonArray items = new JsonArray();
            for (JsonElement item : field.getValue().getAsJsonArray()) {
                if (names.contains(item.getAsJsonObject().get("name").getAsString())) {
                    items.add(item);
                }
            }
            answer.add(key, items);
        }
        return answer.toString();
    }
}
