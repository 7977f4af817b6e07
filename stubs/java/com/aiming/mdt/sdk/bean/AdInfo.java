// Stand-in for the AdTiming SDK's AdInfo (no ad SDK here): the texts and images of a native ad.
package com.aiming.mdt.sdk.bean;

public class AdInfo {
    private final String title;
    private final String desc;
    private final String iconUrl;
    private final Img img;

    public AdInfo(String title, String desc, String iconUrl, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.iconUrl = iconUrl;
        this.img = new Img(imgUrl);
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Img getImg() {
        return img;
    }

    public static class Img {
        private final String url;

        public Img(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
