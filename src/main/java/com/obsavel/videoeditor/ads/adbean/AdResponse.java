/*
 * Holds the parsed ad config for reading only: with no setter, every value comes from the parser.
 * A field the parser does not fill keeps the Java default: null for lists and strings, 0 for the
 * int switches and 0.0 for the flow value. The ad handles' setAdChannel takes such a list. There,
 * null keeps the list already held, and an empty list makes the handle fall back to its AdConfig
 * defaults. In a non-empty list whose second entry repeats the first provider's name, that second
 * entry is moved to the end.
 */
package com.obsavel.videoeditor.ads.adbean;

import com.obsavel.videoeditor.ads.AdItem;

import java.util.List;

/**
 * The server's ad config: per placement, its providers in order (with their ad unit ids), and the ad
 * switches. Field names are the answer's JSON keys.
 */
public class AdResponse {
    /**
     * Each AdItem gives a provider name and the ad unit id that is passed to that provider's load.
     * The handles compare the name with strings such as ADMOB, FACEBOOK, BAIDU, ADTIMING and
     * ADMOB_DEF, and the list order is the order in which the providers are tried.
     */
    private List<AdItem> materiallistchannellist;
    private List<AdItem> waterIncentiveAccSuportAdChannelsList;
    private List<AdItem> materialIncentiveAccSuportAdChannelsList;
    private List<AdItem> incentive1080pAccSuportAdChannelsList;
    private List<AdItem> gifIncentiveAccSuportAdChannelsList;
    private List<AdItem> exitappchannellist;
    private List<AdItem> materialchannellist;
    private List<AdItem> stickerClickSuportAdChannelsList;
    private List<AdItem> mystudiochannellist;
    private List<AdItem> sharechannellist;
    private List<AdItem> mosaicIncentiveAccSuportAdChannelsList;
    private List<AdItem> toolUnlockAccSuportAdChannelsList;
    private List<AdItem> shootResultIncentiveSuportAdChannelsList;
    private List<AdItem> appFeaturedSuportAdChannelsList;
    private List<AdItem> exportingSuportAdChannelsList;
    private List<AdItem> shootMaterialIncentiveAccSuportAdChannelsList;
    private List<AdItem> homeScreenSuportAdChannelsList;
    /**
     * Int switches as the server sends them; this class compares none of them, so any meaning of
     * their values lies with the callers.
     */
    private int materialpro_status;
    private int app_featured_status;
    private int charglock_app_featured_status;
    private int charglock_checkbox_status;
    private int charglock_country_status;
    private int new_gold_vip_status;
    private int app_ad_icon_status;
    private int exitapp_choose_status;
    /**
     * The one fractional value here, 0.0 when absent.
     */
    private double stickerClickSuportAdChannelsFlowVal;
    /** Home switches (1 = on): the new-user VIP pages, no home interstitial, one on start, no home advert. */
    private int new_user_vip_status;
    private int home_ad_skip_status;
    private int home_ad_start_status;
    private int operation_dialog_close_status;
    /** 1: the settings offer deleting one's data (in the GDPR region). */
    private int gdpr_switch;

    /**
     * The getters hand back the field itself, not a copy, so a caller that edits a list edits this
     * response. A list may be null when its key was missing.
     */
    public List<AdItem> getMateriallistchannellist() {
        return materiallistchannellist;
    }

    public List<AdItem> getWaterIncentiveAccSuportAdChannelsList() {
        return waterIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getMaterialIncentiveAccSuportAdChannelsList() {
        return materialIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getIncentive1080pAccSuportAdChannelsList() {
        return incentive1080pAccSuportAdChannelsList;
    }

    public List<AdItem> getGifIncentiveAccSuportAdChannelsList() {
        return gifIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getExitappchannellist() {
        return exitappchannellist;
    }

    public List<AdItem> getMaterialchannellist() {
        return materialchannellist;
    }

    public List<AdItem> getStickerClickSuportAdChannelsList() {
        return stickerClickSuportAdChannelsList;
    }

    public List<AdItem> getMystudiochannellist() {
        return mystudiochannellist;
    }

    public List<AdItem> getSharechannellist() {
        return sharechannellist;
    }

    public List<AdItem> getMosaicIncentiveAccSuportAdChannelsList() {
        return mosaicIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getToolUnlockAccSuportAdChannelsList() {
        return toolUnlockAccSuportAdChannelsList;
    }

    public List<AdItem> getShootResultIncentiveSuportAdChannelsList() {
        return shootResultIncentiveSuportAdChannelsList;
    }

    public List<AdItem> getAppFeaturedSuportAdChannelsList() {
        return appFeaturedSuportAdChannelsList;
    }

    public List<AdItem> getExportingSuportAdChannelsList() {
        return exportingSuportAdChannelsList;
    }

    public List<AdItem> getShootMaterialIncentiveAccSuportAdChannelsList() {
        return shootMaterialIncentiveAccSuportAdChannelsList;
    }

    public List<AdItem> getHomeScreenSuportAdChannelsList() {
        return homeScreenSuportAdChannelsList;
    }

    public int getMaterialpro_status() {
        return materialpro_status;
    }

    public int getApp_featured_status() {
        return app_featured_status;
    }

    public int getCharglock_app_featured_status() {
        return charglock_app_featured_status;
    }

    public int getCharglock_checkbox_status() {
        return charglock_checkbox_status;
    }

    public int getCharglock_country_status() {
        return charglock_country_status;
    }

    public int getNew_gold_vip_status() {
        return new_gold_vip_status;
    }

    public int getApp_ad_icon_status() {
        return app_ad_icon_status;
    }

    public int getExitapp_choose_status() {
        return exitapp_choose_status;
    }

    public double getStickerClickSuportAdChannelsFlowVal() {
        return stickerClickSuportAdChannelsFlowVal;
    }

    public int getNew_user_vip_status() {
        return new_user_vip_status;
    }

    public int getHome_ad_skip_status() {
        return home_ad_skip_status;
    }

    public int getHome_ad_start_status() {
        return home_ad_start_status;
    }

    public int getOperation_dialog_close_status() {
        return operation_dialog_close_status;
    }

    /**
     * The value is 0 when the key is absent, so a missing key never gives the value 1.
     */
    public int getGdpr_switch() {
        return gdpr_switch;
    }

    /** The VIP products (sku ids) the server chose; empty means the default. */
    private String ordinaryWeek;
    /**
     * The monthly and yearly product ids follow the same empty-means-default rule as ordinaryWeek.
     */
    private String ordinaryMonth;
    private String ordinaryYear;

    /**
     * Returns null, not an empty string, when the answer has no such key, so a caller that tests
     * only for an empty string must also handle null.
     */
    public String getOrdinaryWeek() {
        return ordinaryWeek;
    }

    public String getOrdinaryMonth() {
        return ordinaryMonth;
    }

    public String getOrdinaryYear() {
        return ordinaryYear;
    }
}
