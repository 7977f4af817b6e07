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
}
