/*
 * Holds the parsed answer's two lists. Both element types inherit every field from AppBean and add
 * nothing, so they differ only in which list holds them.
 */
package com.obsavel.videoeditor.bean;

import java.util.List;

/** The server's own-apps answer: apps promoted on the home screen and on the share result. */
public class MySelfAdResponse {
    /**
     * Null when the answer gives no such list.
     */
    private List<HomeAppListBean> homeAppList;
    private List<ShareAppListBean> shareAppList;

    public List<HomeAppListBean> getHomeAppList() {
        return homeAppList;
    }

    public List<ShareAppListBean> getShareAppList() {
        return shareAppList;
    }

    public static class AppBean {
        private String app_name;
        private String package_name;
        private String icon_url;
        private String click_url;
        /**
         * Plain ints with no meaning given here; they read 0 when the answer leaves them out.
         */
        private int is_ad;
        private int is_preload;

        public String getApp_name() {
            return app_name;
        }

        public String getPackage_name() {
            return package_name;
        }

        public String getIcon_url() {
            return icon_url;
        }

        public String getClick_url() {
            return click_url;
        }

        public int getIs_ad() {
            return is_ad;
        }

        public int getIs_preload() {
            return is_preload;
        }
    }

    public static class HomeAppListBean extends AppBean {
    }

    public static class ShareAppListBean extends AppBean {
    }
}
