package com.obsavel.videoeditor.activity;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.StatFs;
import com.obsavel.videoeditor.util.AppVersionUtil;
import com.obsavel.videoeditor.util.FileUtil;
import hl.productor.fxlib.FxLibUtil;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Tools {

    /** Ad debug flags (ad url, ad provider name) default to on only in a debuggable build. */
    public static boolean defaultAdFlag(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** True in a debuggable build: debug toasts and logs are shown. */
    public static boolean isDebugMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugEnabled(Context context) {
        return isDebugMode(context);
    }

    public static boolean isDebuggable(Context context) {
        return isDebugMode(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return com.obsavel.videoeditor.util.NetworkUtil.isConnected(context);
    }

    /** Free bytes of the internal storage, or its total size when type is 1. */
    public static long getRomSize(int type) {
        android.os.StatFs stat = new android.os.StatFs(android.os.Environment.getDataDirectory().getPath());
        return type == 1 ? stat.getTotalBytes() : stat.getAvailableBytes();
    }

    /** Test mode (the export info switch and similar tools) is on in a debuggable build. */
    public static boolean isTestMode(Context context) {
        return isDebugMode(context);
    }

    public static boolean isDebugBuild(Context context) {
        return isDebugMode(context);
    }

    /** 6 on an ARMv6 device, otherwise 7. */
    public static int getArmVersion() {
        return AppVersionUtil.getArmArch();
    }

    /** Free space in KB on the primary (1) or the secondary (2) storage; 0 when there is none. */
    public static long getAvailableSpaceKb(int storage) {
        java.io.File card = storage == 2 ? com.obsavel.videoeditor.manager.StoragePaths.getSdCardDir() : null;
        if (card != null && (card.isDirectory() || card.mkdirs())) {
            return new StatFs(card.getPath()).getAvailableBytes() / 1024;
        }
        if (storage != 1 || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes() / 1024;
    }

    /** Loads the engine's libraries again after a failed load. */
    public static void reloadLibraries() {
        FxLibUtil.loadLibraries();
    }

    /** Prepares the media probe that getVideoRealWidthHeight uses. */
    public static void init() {
        FxLibUtil.loadLibraries();
    }

    /** {width, height, rotation, duration ms} of a video. */
    public static int[] getVideoRealWidthHeight(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return new int[]{parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)),
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)),
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)),
                    parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))};
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static int parse(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    public static boolean isGif(String path) {
        return "gif".equals(FileUtil.getFileExtension(path));
    }

    /** 0 video, 1 audio, 2 image, by the file's extension. */
    public static int getMediaType(String path) {
        String ext = FileUtil.getFileExtension(path);
        if (Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp").contains(ext)) {
            return 2;
        }
        if (Arrays.asList("mp3", "aac", "m4a", "wav", "ogg", "amr", "flac").contains(ext)) {
            return 1;
        }
        return 0;
    }

    /** The changelog asset for the app language, or the one that ships for every language (English). */
    public static String getChangelogPath(Context context, boolean simplifiedChinese) {
        return "changelog/changelog_" + (simplifiedChinese ? "en"
                : context.getResources().getConfiguration().locale.getLanguage().toLowerCase(Locale.US)) + ".txt";
    }

    /** The asset's text; "" when it is missing. */
    public static String readAssetText(Context context, String path) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(path), "UTF-8"));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
            reader.close();
            return text.toString();
        } catch (IOException e) {
            return "";
        }
    }

    /** The changelog's entries: blocks of lines separated by an empty line. */
    public static ArrayList<String> parseChangelog(String text) {
        ArrayList<String> entries = new ArrayList<>();
        for (String block : text.split("\n\\s*\n")) {
            if (!block.trim().isEmpty()) {
                entries.add(block.trim());
            }
        }
        return entries;
    }
}
