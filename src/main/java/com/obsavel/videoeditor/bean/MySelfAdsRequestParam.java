/*
 * Write-only request body: setters fill the fields and no getters exist, so the values can only be
 * read by reflection, as a JSON serializer does. Strings that are never set stay null, and
 * appVerCode stays 0.
 */
package com.obsavel.videoeditor.bean;

/** Body of the own-apps and lock-screen requests to the maker's server. */
public class MySelfAdsRequestParam {
    private String actionId;
    private String pkgName;
    private String umengChannel;
    private String osType;
    private String appVerName;
    /**
     * An int here, while OperationRequestParam carries its version code as a String.
     */
    private int appVerCode;
    private String lang;
    private String requesId;

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setUmengChannel(String umengChannel) {
        this.umengChannel = umengChannel;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public void setAppVerName(String appVerName) {
        this.appVerName = appVerName;
    }

    public void setAppVerCode(int appVerCode) {
        this.appVerCode = appVerCode;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setRequesId(String requesId) {
        this.requesId = requesId;
    }
}
