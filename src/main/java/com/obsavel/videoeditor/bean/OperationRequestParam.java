/*
 * Write-only, like the other request beans: callers set each field and the whole object is
 * serialized, so fields left unset go out as null or 0.
 */
package com.obsavel.videoeditor.bean;

/** The parameters of an operation page request (sent as JSON by VSCommunityRequest). */
public class OperationRequestParam {

    private String actionId;
    private String lang;
    private String pkgName;
    /**
     * A String, unlike the int appVerCode of MySelfAdsRequestParam.
     */
    private String versionCode;
    private String versionName;
    private int materialOperationId;
    /**
     * Whatever int the caller sets; 0 when it is never set.
     */
    private int isClientVer;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setLang(String lang) {
        this.lang = lang;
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

    /** The operation page asked for. */
    public void setMaterialOperationId(int materialOperationId) {
        this.materialOperationId = materialOperationId;
    }

    public void setIsClientVer(int isClientVer) {
        this.isClientVer = isClientVer;
    }
}
