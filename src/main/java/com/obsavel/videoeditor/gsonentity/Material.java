/*
 * Gson reads each field from the server's JSON key of the same name, and MaterialDbHelper writes
 * the whole object back as JSON into material_seen, so the field names are both the wire format
 * and the stored format. The transient font is skipped by Gson and by Java serialization, so it is
 * null after loading. getMusicPath is the only method that reaches outside the object, into the
 * application's download records.
 */
package com.obsavel.videoeditor.gsonentity;

import com.obsavel.videoeditor.VideoEditorApplication;
import com.xinmei365.fontsdk.bean.Font;

import java.io.Serializable;
import java.util.List;

/** A store material as the server lists it (Gson fields = JSON keys); adType 1 marks an ad cell. */
public class Material implements Serializable {

    private int id;
    private String material_name;
    private int material_type;
    private String material_icon;
    private String material_pic;
    private int is_new;
    private int is_pro;
    private int is_free;
    private int is_hot;
    private double price;
    private int ver_code;
    private String ver_update_lmt;
    private String pub_time;
    private int material_sort;
    private String material_paper;
    private String material_detail;
    private int file_size;
    private String down_zip_url;
    private String down_zip_music_url;
    private String music_timeStamp;
    /**
     * Gson fills a List<Object> with generic values such as maps, lists, strings and doubles, not
     * typed beans.
     */
    private List<Object> itemlist;
    /**
     * Unlike the other fields this one is public, but Gson still maps it by the same name.
     */
    public int music_id;
    private int adType;
    private transient Font font;

    public int getId() {
        return id;
    }

    public String getMaterial_name() {
        return material_name;
    }

    public int getMaterial_type() {
        return material_type;
    }

    public String getMaterial_icon() {
        return material_icon;
    }

    public void setMaterial_icon(String material_icon) {
        this.material_icon = material_icon;
    }

    public String getMaterial_pic() {
        return material_pic;
    }

    public void setMaterial_pic(String material_pic) {
        this.material_pic = material_pic;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public int getIs_pro() {
        return is_pro;
    }

    public int getIs_free() {
        return is_free;
    }

    public int getIs_hot() {
        return is_hot;
    }

    public double getPrice() {
        return price;
    }

    public int getVer_code() {
        return ver_code;
    }

    public String getVer_update_lmt() {
        // A missing ver_update_lmt reads as "", so callers can compare or show it without a null
        // check.
        return ver_update_lmt == null ? "" : ver_update_lmt;
    }

    public String getPub_time() {
        return pub_time;
    }

    public int getMaterial_sort() {
        return material_sort;
    }

    public String getMaterial_paper() {
        return material_paper;
    }

    public String getMaterial_detail() {
        return material_detail;
    }

    public int getFile_size() {
        return file_size;
    }

    public String getDown_zip_url() {
        return down_zip_url;
    }

    public String getDown_zip_music_url() {
        return down_zip_music_url;
    }

    public String getMusic_timeStamp() {
        return music_timeStamp;
    }

    public List<Object> getItemlist() {
        return itemlist;
    }

    public int getMusic_id() {
        return music_id;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /** The music file of this material's installed download, or "" while it is not downloaded. */
    public String getMusicPath() {
        // Looks up the download record by this material's int id on every call. With no record, or
        // a record with no music path, the result is "" rather than null.
        SiteInfoBean installed = VideoEditorApplication.getInstance().getDownloadManager().siteInfoDao.getSiteInfo(id);
        return installed == null || installed.musicPath == null ? "" : installed.musicPath;
    }
}
