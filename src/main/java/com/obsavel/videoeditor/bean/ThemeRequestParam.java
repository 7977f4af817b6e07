package com.obsavel.videoeditor.bean;

/** The parameters of a material list request (sent as JSON by VSCommunityRequest). */
public class ThemeRequestParam {

    private String actionId;
    private int startId;
    private String lang;
    private String materialType;
    private String osType;
    private String pkgName;
    private String versionCode;
    private String versionName;
    private String screenResolution;
    private int isClientVer;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /** The id after which the page starts (the previous answer's nextStartId; 0 for the first page). */
    public void setStartId(int startId) {
        this.startId = startId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /** The material types asked for, comma separated. */
    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public void setIsClientVer(int isClientVer) {
        this.isClientVer = isClientVer;
    }
}
