/*
 * Collects what the app sends when it asks for its ad config. It holds identity values (action id,
 * version name and code, channel, package, module), two int flags, and one string per placement of
 * provider names joined with commas. Every field has a setter and stays null or 0 until that
 * setter is called. Only actionId can be read back.
 */
package com.obsavel.videoeditor.ads.adbean;

/**
 * Body of the ad-config request: the app and, per placement, the providers it supports (names joined
 * with commas).
 */
public class AdRequestParam {
    /**
     * The one field with a getter, getActionId at the end of the class.
     */
    private String actionId;
    private String appVerName;
    private String umengChannel;
    private String pkgName;
    private String module;
    /**
     * The placement fields start here and run to homeScreenSuportAdChannels. Each holds provider
     * names in the order given, like "ADMOB,FACEBOOK", which are the same names the ad handles
     * compare when they pick a provider to load.
     */
    private String exitappSuportedChannels;
    private String shareSuportedChannels;
    private String materialSuportedChannels;
    private String materiallistSupportedChannels;
    private String mystudioSupportedChannels;
    /**
     * Most of these have a like-named list in AdResponse with List added, e.g.
     * waterIncentiveAccSuportAdChannels here and waterIncentiveAccSuportAdChannelsList there. The
     * five fields above answer to shorter names such as exitappchannellist and sharechannellist.
     */
    private String shootResultIncentiveSuportAdChannels;
    private String waterIncentiveAccSuportAdChannels;
    private String stickerClickSuportAdChannels;
    private String materialIncentiveAccSuportAdChannels;
    private String chargLockAppFeaturedSuportAdChannels;
    private String appFeaturedSuportAdChannels;
    private String incentive1080pAccSuportAdChannels;
    private String gifIncentiveAccSuportAdChannels;
    private String exportResultScreenAccSuportAdChannels;
    private String exportingSuportAdChannels;
    private String shootMaterialIncentiveAccSuportAdChannels;
    private String mosaicIncentiveAccSuportAdChannels;
    private String toolUnlockAccSuportAdChannels;
    private String homeScreenSuportAdChannels;
    /**
     * These are ints rather than booleans, so an unset flag is 0, and nothing in this class limits
     * them to 0 or 1.
     */
    private int isNeedZonecode;
    private int isNotShuffle;
    /**
     * Numeric version beside the text one in appVerName; it is 0 if never set.
     */
    private int appVerCode;

    /**
     * The setters only assign and none returns the object, so each value is set by its own
     * statement.
     */
    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public void setUmengChannel(String umengChannel) {
        this.umengChannel = umengChannel;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * The string is stored as given, with no splitting, trimming or check of the names, and
     * passing null clears the field.
     */
    public void setExitappSuportedChannels(String exitappSuportedChannels) {
        this.exitappSuportedChannels = exitappSuportedChannels;
    }

    public void setShareSuportedChannels(String shareSuportedChannels) {
        this.shareSuportedChannels = shareSuportedChannels;
    }

    public void setMaterialSuportedChannels(String materialSuportedChannels) {
        this.materialSuportedChannels = materialSuportedChannels;
    }

    public void setMateriallistSupportedChannels(String materiallistSupportedChannels) {
        this.materiallistSupportedChannels = materiallistSupportedChannels;
    }

    public void setMystudioSupportedChannels(String mystudioSupportedChannels) {
        this.mystudioSupportedChannels = mystudioSupportedChannels;
    }

    public void setShootResultIncentiveSuportAdChannels(String shootResultIncentiveSuportAdChannels) {
        this.shootResultIncentiveSuportAdChannels = shootResultIncentiveSuportAdChannels;
    }

    public void setWaterIncentiveAccSuportAdChannels(String waterIncentiveAccSuportAdChannels) {
        this.waterIncentiveAccSuportAdChannels = waterIncentiveAccSuportAdChannels;
    }

    public void setStickerClickSuportAdChannels(String stickerClickSuportAdChannels) {
        this.stickerClickSuportAdChannels = stickerClickSuportAdChannels;
    }

    public void setMaterialIncentiveAccSuportAdChannels(String materialIncentiveAccSuportAdChannels) {
        this.materialIncentiveAccSuportAdChannels = materialIncentiveAccSuportAdChannels;
    }

    public void setChargLockAppFeaturedSuportAdChannels(String chargLockAppFeaturedSuportAdChannels) {
        this.chargLockAppFeaturedSuportAdChannels = chargLockAppFeaturedSuportAdChannels;
    }

    public void setAppFeaturedSuportAdChannels(String appFeaturedSuportAdChannels) {
        this.appFeaturedSuportAdChannels = appFeaturedSuportAdChannels;
    }

    public void setIncentive1080pAccSuportAdChannels(String incentive1080pAccSuportAdChannels) {
        this.incentive1080pAccSuportAdChannels = incentive1080pAccSuportAdChannels;
    }

    public void setGifIncentiveAccSuportAdChannels(String gifIncentiveAccSuportAdChannels) {
        this.gifIncentiveAccSuportAdChannels = gifIncentiveAccSuportAdChannels;
    }

    public void setExportResultScreenAccSuportAdChannels(String exportResultScreenAccSuportAdChannels) {
        this.exportResultScreenAccSuportAdChannels = exportResultScreenAccSuportAdChannels;
    }

    public void setExportingSuportAdChannels(String exportingSuportAdChannels) {
        this.exportingSuportAdChannels = exportingSuportAdChannels;
    }

    public void setShootMaterialIncentiveAccSuportAdChannels(String shootMaterialIncentiveAccSuportAdChannels) {
        this.shootMaterialIncentiveAccSuportAdChannels = shootMaterialIncentiveAccSuportAdChannels;
    }

    public void setMosaicIncentiveAccSuportAdChannels(String mosaicIncentiveAccSuportAdChannels) {
        this.mosaicIncentiveAccSuportAdChannels = mosaicIncentiveAccSuportAdChannels;
    }

    public void setToolUnlockAccSuportAdChannels(String toolUnlockAccSuportAdChannels) {
        this.toolUnlockAccSuportAdChannels = toolUnlockAccSuportAdChannels;
    }

    public void setHomeScreenSuportAdChannels(String homeScreenSuportAdChannels) {
        this.homeScreenSuportAdChannels = homeScreenSuportAdChannels;
    }

    public void setIsNeedZonecode(int isNeedZonecode) {
        this.isNeedZonecode = isNeedZonecode;
    }

    public void setIsNotShuffle(int isNotShuffle) {
        this.isNotShuffle = isNotShuffle;
    }

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }

    /**
     * Returns null until setActionId has been called.
     */
    public String getActionId() {
        return actionId;
    }
}
