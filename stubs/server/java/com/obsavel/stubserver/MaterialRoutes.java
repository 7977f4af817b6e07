// Stand-in for the maker's material-store server: theme, sticker, text style, GIF, FX, music, sound and operation-page lists, cache codes, the store's counts and versions and the font list, computed from stubs/server/data.
package com.obsavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * The material lists live in data/material (themes.json, stickers.json, gifs.json, fx.json, music.json, sounds.json and subtitles.json by category,
 * operation.json naming the materials of each operation page). Icons and pictures are served from
 * material/res/ (the answers' resource_url), zips from material/zip/, fonts from fonts/.
 */
public class MaterialRoutes {

    private static final int PAGE_SIZE = 50;

    public static void register() {
        MakerServer.register("/themeClient/getThemes.htm", MaterialRoutes::themes);
        MakerServer.register("/materialClient/api.htm", MaterialRoutes::materialApi);
        MakerServer.register("/fxClient/getFxs.htm", (params, data) -> byCategory(params, data, "fx.json"));
        MakerServer.register("/musicClient/getMusics.htm", (params, data) -> byCategory(params, data, "music.json"));
        MakerServer.register("/soundClient/getSounds.htm", (params, data) -> byCategory(params, data, "sounds.json"));
        MakerServer.register("/materialOperationClient/getOperationPageMaterialData.htm", MaterialRoutes::operationPage);
        MakerServer.register("/cacheCodeClient/getCacheCodes.htm", MaterialRoutes::cacheCodes);
        MakerServer.register("/fonts/list", MaterialRoutes::fonts);
    }

    /** Themes of the requested material types after startId (0: from the first), 50 a page. */
    static String themes(Map<String, String> params, File data) throws IOException {
        List<String> types = Arrays.asList(params.getOrDefault("materialType", "").split(","));
        JsonArray themes = new JsonArray();
        for (JsonElement theme : list(data, "themes.json")) {
            if (types.contains(theme.getAsJsonObject().get("material_type").getAsString())) {
                themes.add(theme);
            }
        }
        return afterStartId(themes, number(params.get("startId"))).toString();
    }

    /** method=getMaterialList: the page-th page of item stickers, text styles or GIFs of the requested material type. */
    static String materialApi(Map<String, String> params, File data) throws IOException {
        if (!"getMaterialList".equals(params.get("method"))) {
            return null;
        }
        int page = Math.max(1, number(params.get("page")));
        int item = params.containsKey("item") ? number(params.get("item")) : PAGE_SIZE;
        JsonArray page1 = new JsonArray();
        int index = 0;
        List<JsonElement> materials = all(json(data, "stickers.json"));
        materials.addAll(all(json(data, "subtitles.json")));
        materials.addAll(all(json(data, "gifs.json")));
        for (JsonElement material : materials) {
            if (material.getAsJsonObject().get("material_type").getAsString().equals(params.get("materialType"))
                    && index++ >= (page - 1) * item && page1.size() < item) {
                page1.add(withUrls(material));
            }
        }
        JsonObject answer = answer(page1);
        answer.addProperty("ret", 1);
        return answer.toString();
    }

    /** The FX, music or sounds of category typeId after startId. */
    static String byCategory(Map<String, String> params, File data, String file) throws IOException {
        JsonElement category = json(data, file).getAsJsonObject().get(String.valueOf(number(params.get("typeId"))));
        JsonObject answer = afterStartId(category == null ? new JsonArray() : category.getAsJsonArray(),
                number(params.get("startId")));
        answer.addProperty("retCode", 1);
        return answer.toString();
    }

    /** The themes, FX, text styles and music an operation page names, looked up in their lists. */
    static String operationPage(Map<String, String> params, File data) throws IOException {
        JsonElement page = json(data, "operation.json").getAsJsonObject()
                .get(String.valueOf(number(params.get("materialOperationId"))));
        if (page == null) {
            return null;
        }
        JsonObject answer = new JsonObject();
        String[][] lists = {{"themeMaterialList", "themes.json"}, {"fxMaterialList", "fx.json"},
                {"subtitleMaterialList", "subtitles.json"}, {"musicMaterialList", "music.json"}};
        for (String[] list : lists) {
            JsonArray found = new JsonArray();
            JsonElement ids = page.getAsJsonObject().get(list[0]);
            for (JsonElement id : ids == null ? new JsonArray() : ids.getAsJsonArray()) {
                for (JsonElement material : all(json(data, list[1]))) {
                    if (material.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) {
                        // This answer has no resource_url: its pictures come with their address.
                        JsonObject copy = withUrls(material);
                        for (String key : new String[]{"material_icon", "material_pic"}) {
                            copy.addProperty(key, base() + "material/res/" + copy.get(key).getAsString());
                        }
                        found.add(copy);
                    }
                }
            }
            answer.add(list[0], found);
        }
        return answer.toString();
    }

    /** Each list's cache code: a checksum of its data file, so it changes when the list does. */
    static String cacheCodes(Map<String, String> params, File data) throws IOException {
        String[][] codes = {{"materialCacheCode", "stickers.json"}, {"materialThemeCacheCode", "themes.json"},
                {"materialFxCacheCode", "fx.json"}, {"materialOperationCacheCode", "operation.json"},
                {"materialMusicCacheCode", "music.json"}, {"materialSoundCacheCode", "sounds.json"}};
        JsonObject answer = new JsonObject();
        for (String[] code : codes) {
            CRC32 crc = new CRC32();
            crc.update(Files.readAllBytes(new File(data, "material/" + code[1]).toPath()));
            answer.addProperty(code[0], (int) (crc.getValue() & 0x7fffffff));
        }
        // Each store category's version (the id of its newest material) and its count: the store's
        // counts are themes, music, FX, text styles, sounds and fonts; stickers count apart.
        String[][] categories = {{"theme", "themes.json"}, {"music", "music.json"}, {"fx", "fx.json"},
                {"subtitle", "subtitles.json"}, {"sound", "sounds.json"}, {"sticker", "stickers.json"}};
        StringBuilder counts = new StringBuilder();
        for (String[] category : categories) {
            int newest = 0;
            List<JsonElement> materials = all(json(data, category[1]));
            for (JsonElement material : materials) {
                newest = Math.max(newest, material.getAsJsonObject().get("id").getAsInt());
            }
            answer.addProperty(category[0] + "VersionCode", newest);
            if (category[0].equals("sticker")) {
                answer.addProperty("stickerCount", materials.size());
            } else {
                counts.append(materials.size()).append(',');
            }
        }
        answer.addProperty("materialCount", counts.toString() + new File(data, "fonts").list().length);
        return answer.toString();
    }

    /** The font files in data/fonts, by name. */
    static String fonts(Map<String, String> params, File data) {
        String[] files = new File(data, "fonts").list();
        Arrays.sort(files);
        JsonArray fonts = new JsonArray();
        for (String file : files) {
            JsonObject font = new JsonObject();
            String name = file.replaceFirst("\\.[^.]*$", "");
            font.addProperty("id", name);
            font.addProperty("name", name);
            font.addProperty("file", file);
            font.addProperty("url", "fonts/" + file);
            fonts.add(font);
        }
        JsonObject answer = new JsonObject();
        answer.add("fontlist", fonts);
        return answer.toString();
    }

    /** Up to a page of the materials with an id above startId; nextStartId is the last id given. */
    private static JsonObject afterStartId(JsonArray materials, int startId) {
        JsonArray page = new JsonArray();
        int nextStartId = startId;
        for (JsonElement material : materials) {
            int id = material.getAsJsonObject().get("id").getAsInt();
            if (id > startId && page.size() < PAGE_SIZE) {
                page.add(withUrls(material));
                nextStartId = id;
            }
        }
        JsonObject answer = answer(page);
        answer.addProperty("nextStartId", nextStartId);
        return answer;
    }

    private static JsonObject answer(JsonArray materials) {
        JsonObject answer = new JsonObject();
        answer.addProperty("interface_url", "");
        answer.addProperty("resource_url", base() + "material/res/");
        answer.add("materiallist", materials);
        return answer;
    }

    /** The material with its zip addresses made absolute (zips are served from material/zip/). */
    private static JsonObject withUrls(JsonElement material) {
        JsonObject copy = material.getAsJsonObject().deepCopy();
        for (String key : new String[]{"down_zip_url", "down_zip_music_url"}) {
            if (copy.has(key)) {
                copy.addProperty(key, base() + "material/zip/" + copy.get(key).getAsString());
            }
        }
        return copy;
    }

    private static JsonArray list(File data, String file) throws IOException {
        return json(data, file).getAsJsonArray();
    }

    /** Every material of a list file, whether it is one list or lists by category. */
    private static List<JsonElement> all(JsonElement json) {
        List<JsonElement> materials = new ArrayList<>();
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(materials::add);
        } else if (json.isJsonObject()) {
            for (Map.Entry<String, JsonElement> category : json.getAsJsonObject().entrySet()) {
                category.getValue().getAsJsonArray().forEach(materials::add);
            }
        }
        return materials;
    }

    private static JsonElement json(File data, String file) throws IOException {
        File path = new File(data, "material/" + file);
        if (!path.isFile()) {
            return new JsonArray();
        }
        return JsonParser.parseString(new String(Files.readAllBytes(path.toPath()), "UTF-8"));
    }

    private static int number(String value) {
        return value == null || value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }

    /** The server's own address: the app's one server setting. */
    private static String base() {
        try {
            String config = new String(Files.readAllBytes(new File("src/main/res/values/config.xml").toPath()), "UTF-8");
            Matcher url = Pattern.compile("name=\"server_url\"[^>]*>([^<]+)<").matcher(config);
            return url.find() ? url.group(1).trim() : "";
        } catch (IOException e) {
            return "";
        }
    }
}
