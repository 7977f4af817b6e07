/*
 * Holds one download's record: the URL and target file of the zip, the material fields it
 * installs, and the byte counts that getProgress turns into a share. Material.getMusicPath looks
 * these records up by id to find an installed music file.
 */
package com.obsavel.videoeditor.gsonentity;

import java.io.Serializable;

/**
 * One material download: where the zip comes from and goes, the material it installs, and its
 * progress. state: 1 downloading, 3 installed, 5 paused, 6 failed.
 */
public class SiteInfoBean implements Serializable {

    public String sURL;
    public String sFilePath;
    public String sFileName;
    public String materialID;
    public String materialName;
    public String materialIcon;
    public String materialPic;
    public int musicID;
    public int materialType;
    public int materialOldVerCode;
    public int materialVerCode;
    public String itemList;
    public int fileSize;
    public int downloadLength;
    /**
     * Volatile, so a write from one thread is seen by reads on other threads without locking; no
     * other field here has this.
     */
    public volatile int state;
    public String musicPath;

    public SiteInfoBean() {
    }

    /**
     * Arguments map by position, so swapping the adjacent String parameters (fileName, url,
     * filePath) still compiles but fills the wrong fields.
     */
    public SiteInfoBean(int downloadLength, String fileName, String url, String filePath,
                        String materialID, int unused1, String materialName, String materialIcon,
                        String categoryId, int musicID, int materialType, int materialOldVerCode,
                        int materialVerCode, double price, String paper, String unused2,
                        String detail, String pubTime, int isNew, String materialPic, int sort,
                        String musicTimeStamp, String itemList, int fileSize, int state,
                        String musicPath, String unused3, int unused4, Object unused5,
                        Object unused6, Object unused7, String updateFlag) {
        this.downloadLength = downloadLength;
        this.sFileName = fileName;
        this.sURL = url;
        this.sFilePath = filePath;
        this.materialID = materialID;
        this.materialName = materialName;
        this.materialIcon = materialIcon;
        this.musicID = musicID;
        this.materialType = materialType;
        this.materialOldVerCode = materialOldVerCode;
        this.materialVerCode = materialVerCode;
        this.materialPic = materialPic;
        this.itemList = itemList;
        this.fileSize = fileSize;
        this.state = state;
        this.musicPath = musicPath;
    }

    /** Downloaded share in tenths of a percent (0 to 1000). */
    public int getProgress() {
        // The long product keeps downloadLength * 1000 from overflowing int for files over about
        // 2.1 MB; for example, 1,500,000 of 4,000,000 bytes gives 375. A size of 0 or less gives 0
        // instead of dividing by zero.
        return fileSize <= 0 ? 0 : (int) (downloadLength * 1000L / fileSize);
    }

    /** Downloaded share in percent, as the pie shows it. */
    public int getProgressText() {
        // Integer division truncates, so 375 tenths shows as 37.
        return getProgress() / 10;
    }

    public String getMusicPath() {
        return musicPath;
    }
}
