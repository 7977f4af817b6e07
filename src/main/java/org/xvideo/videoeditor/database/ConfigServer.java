package org.xvideo.videoeditor.database;

import com.makerperf.videoeditor.R;
import com.obsavel.videoeditor.VideoEditorApplication;

/** Addresses of the maker's server; the base address is the one setting res/values/config.xml server_url. */
public class ConfigServer {

    /** The server's base address, ending in "/". */
    public static String getServerUrl() {
        return VideoEditorApplication.getInstance().getString(R.string.server_url);
    }

    /** The material API's address; the method name and its parameters are appended to it. */
    public static String getMaterialUrl(boolean newApi) {
        return getServerUrl() + "materialClient/api.htm?method=";
    }

    /** Whether the debug settings switched the app to the server's relative-address mode. */
    public static boolean isConnRelUrl = false;

    /** The ffmpeg library download for ARMv6 (1) or x86 (2). */
    public static String getSoDownloadUrl(int type) {
        return getServerUrl() + "so/" + (type == 1 ? "libffmpegv6.so" : "libffmpegx86.so");
    }
}
