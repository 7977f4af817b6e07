package com.obsavel.videoeditor.gsonentity;

import java.io.Serializable;

/**
 * One home advert from the server (the JSON keys are the field names): type 20 opens an operation
 * page, 1 a screen named by advert_activity, 2 an advert dialog, 3 a link (advert_url).
 */
public class HomePosterAndMaterial implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int type;
    private String pic_url;
    private String advert_activity;
    private String advert_url;
    private int material_operation_id;
    private String material_operation_name;
    private String material_operation_url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getAdvert_activity() {
        return advert_activity;
    }

    public String getAdvert_url() {
        return advert_url;
    }

    public int getMaterial_operation_id() {
        return material_operation_id;
    }

    public String getMaterial_operation_name() {
        return material_operation_name;
    }

    public String getMaterial_operation_url() {
        return material_operation_url;
    }
}
