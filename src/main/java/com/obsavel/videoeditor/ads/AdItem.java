package com.obsavel.videoeditor.ads;

/** One entry of a placement's provider list: the provider's name and its ad unit id ("" = the default). */
public class AdItem {
    private String name;
    private String ad_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }
}
